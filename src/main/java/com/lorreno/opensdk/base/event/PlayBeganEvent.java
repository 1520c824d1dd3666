package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class PlayBeganEvent {
    private final String context;

    public PlayBeganEvent(String context) {
        this.context = context;
    }

    public String getContext() {
        return context;
    }
}
