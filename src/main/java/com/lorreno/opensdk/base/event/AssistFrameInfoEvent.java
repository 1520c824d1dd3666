package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class AssistFrameInfoEvent {
    private final int context;
    private final String assistInfo;

    public AssistFrameInfoEvent(int context, String assistInfo) {
        this.context = context;
        this.assistInfo = assistInfo;
    }

    public int getContext() {
        return context;
    }

    public String getAssistInfo() {
        return assistInfo;
    }
}
