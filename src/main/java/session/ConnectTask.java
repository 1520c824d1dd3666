package session;

import transport.Request;

/**
 * Hands a request that found no network back for its next attempt.
 */
public final class ConnectTask implements Runnable {
    private final PlayerSession session;
    private final Request request;
    private final int attempt;

    public ConnectTask(PlayerSession session, Request request, int attempt) {
        this.session = session;
        this.request = request;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        session.failureHandler.handle(request, attempt + 1, false);
    }
}
