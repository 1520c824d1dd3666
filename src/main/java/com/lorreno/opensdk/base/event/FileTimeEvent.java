/*
 * Carries a file's begin and end time as the player reported them, tagged with the play-session
 * context; the values are stored unchecked, so begin is not guaranteed to precede end.
 */
package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class FileTimeEvent {
    private final String context;
    private final long beginTime;
    private final long endTime;

    public FileTimeEvent(String context, long beginTime, long endTime) {
        this.context = context;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getContext() {
        return context;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
