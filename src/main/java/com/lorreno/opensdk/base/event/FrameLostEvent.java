package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class FrameLostEvent {
    private final String context;

    public FrameLostEvent(String context) {
        this.context = context;
    }

    public String getContext() {
        return context;
    }
}
