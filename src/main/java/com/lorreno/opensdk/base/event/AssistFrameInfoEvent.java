/*
 * Carries the assist-frame text the player reported, tagged with the context string of the play
 * session that produced it.
 */
package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class AssistFrameInfoEvent {
    private final String context;
    private final String assistInfo;

    public AssistFrameInfoEvent(String context, String assistInfo) {
        this.context = context;
        this.assistInfo = assistInfo;
    }

    public String getContext() {
        return context;
    }

    public String getAssistInfo() {
        return assistInfo;
    }
}
