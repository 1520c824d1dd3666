/*
 * Holds raw stream bytes of one session. The array reference is stored and returned as given with
 * no copy, and the window listener receives data and len together.
 */
package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class StreamCallbackEvent {
    private final String context;
    private final byte[] data;
    private final int len;

    public StreamCallbackEvent(String context, byte[] data, int len) {
        this.context = context;
        this.data = data;
        this.len = len;
    }

    public String getContext() {
        return context;
    }

    public byte[] getData() {
        return data;
    }

    public int getLen() {
        return len;
    }
}
