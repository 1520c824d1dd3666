/*
 * Holds one progress status of a player session, its context and its text; the window listener
 * receives the text as onProgressStatus.
 */
package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class ProgressStatusEvent {
    private final String context;
    private final String logMessage;

    public ProgressStatusEvent(String context, String logMessage) {
        this.context = context;
        this.logMessage = logMessage;
    }

    public String getContext() {
        return context;
    }

    public String getLogMessage() {
        return logMessage;
    }
}
