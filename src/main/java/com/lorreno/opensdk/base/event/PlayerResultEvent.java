/*
 * Carries a player result: a string code and an int resultSource, the same pair
 * BasePlayProxy.onPlayFail takes, tagged with the context of the play session that produced it.
 */
package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class PlayerResultEvent {
    private final String context;
    private final String code;
    private final int resultSource;

    public PlayerResultEvent(String context, String code, int resultSource) {
        this.context = context;
        this.code = code;
        this.resultSource = resultSource;
    }

    public String getContext() {
        return context;
    }

    public String getCode() {
        return code;
    }

    public int getResultSource() {
        return resultSource;
    }
}
