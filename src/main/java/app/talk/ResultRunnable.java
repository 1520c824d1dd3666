package app.talk;

/**
 * Hands one talk result code to the observers of a TalkListener; posted to the main thread. The (listener, id, byte)
 * form is the success callback (code 0).
 */
public final class ResultRunnable implements Runnable {
    private final TalkListener listener;
    private final int code;

    public ResultRunnable(TalkListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    public ResultRunnable(TalkListener listener, int id, byte unused) {
        this(listener, 0);
    }

    @Override
    public void run() {
        listener.markPending();
        listener.drainPending(observer -> observer.onTalkCode(code));
    }
}
