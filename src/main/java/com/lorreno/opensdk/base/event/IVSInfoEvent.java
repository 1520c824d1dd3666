/*
 * Carries IVS info text from the player with its type and two lengths, len and realLen, tagged
 * with the play-session context.
 */
package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class IVSInfoEvent {
    private final String context;
    private final String ivsInfo;
    private final long type;
    private final long len;
    private final long realLen;

    /**
     * All five values are kept exactly as passed; no relation between len and realLen is enforced.
     */
    public IVSInfoEvent(String context, String ivsInfo, long type, long len, long realLen) {
        this.context = context;
        this.ivsInfo = ivsInfo;
        this.type = type;
        this.len = len;
        this.realLen = realLen;
    }

    public String getContext() {
        return context;
    }

    public String getIvsInfo() {
        return ivsInfo;
    }

    public long getType() {
        return type;
    }

    public long getLen() {
        return len;
    }

    public long getRealLen() {
        return realLen;
    }
}
