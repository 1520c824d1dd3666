/*
 * Bean for a talk session: device, channel, play info, talk type, P2P switch and shared-link
 * opt-out. It is Cloneable for keeping a copy.
 */
package com.open.opensdk.params;

/**
 * Parameters of a talk. A channel id of -1 asks for a device-level talk.
 */
public class TalkParams implements Cloneable {
    private String deviceId;
    /**
     * Defaults to 0, not -1, so a device-level talk must be asked for explicitly.
     */
    private int channelId;
    private String playInfo;
    /**
     * Defaults to "talk" when no type is set.
     */
    private String talkType = "talk";
    /**
     * P2P is on unless turned off.
     */
    private boolean enableP2P = true;
    private boolean disableSharedLink;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(String playInfo) {
        this.playInfo = playInfo;
    }

    public String getTalkType() {
        return talkType;
    }

    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }

    public boolean isEnableP2P() {
        return enableP2P;
    }

    public void setEnableP2P(boolean enableP2P) {
        this.enableP2P = enableP2P;
    }

    public boolean isDisableSharedLink() {
        return disableSharedLink;
    }

    public void setDisableSharedLink(boolean disableSharedLink) {
        this.disableSharedLink = disableSharedLink;
    }

    /**
     * Shallow Object.clone over primitives and Strings, so the copy does not share mutable state.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
