package session;

import transport.Request;

/**
 * Schedules a request's next attempt.
 */
public interface FailureHandler {
    void handle(Request request, int attempt, boolean force);
}
