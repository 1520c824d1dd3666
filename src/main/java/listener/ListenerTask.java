package listener;

import app.talk.TalkListener;

/**
 * A notification of a TalkListener's observers posted to the main thread; id 2 tells them the talk was stopped.
 */
public final class ListenerTask implements Runnable {
    private final TalkListener listener;
    private final int id;
    private final int arg;

    public ListenerTask(TalkListener listener, int id, int arg) {
        this.listener = listener;
        this.id = id;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (id == 2) {
            listener.talkState = "STOPPED";
            listener.markPending();
            listener.drainPending(observer -> observer.onTalkStopped());
        }
    }
}
