package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class BadFileEvent {
    private final String context;

    public BadFileEvent(String context) {
        this.context = context;
    }

    public String getContext() {
        return context;
    }
}
