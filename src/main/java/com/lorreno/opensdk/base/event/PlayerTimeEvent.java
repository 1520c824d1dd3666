package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class PlayerTimeEvent {
    private final String context;
    private final long playTime;

    public PlayerTimeEvent(String context, long playTime) {
        this.context = context;
        this.playTime = playTime;
    }

    public String getContext() {
        return context;
    }

    public long getPlayTime() {
        return playTime;
    }
}
