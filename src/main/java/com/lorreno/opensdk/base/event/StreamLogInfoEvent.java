/*
 * Holds one stream log line of a session; its constructor takes the message first and the context
 * second, the reverse of ProgressStatusEvent.
 */
package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class StreamLogInfoEvent {
    private final String logMessage;
    private final String context;

    public StreamLogInfoEvent(String logMessage, String context) {
        this.logMessage = logMessage;
        this.context = context;
    }

    public String getLogMessage() {
        return logMessage;
    }

    public String getContext() {
        return context;
    }
}
