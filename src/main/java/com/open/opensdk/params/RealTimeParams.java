/*
 * Bean for a live play: device, channel, stream type, encrypted play info, P2P switch and timeout,
 * and a shared-link opt-out. Its clone lets a holder keep the settings for a later replay.
 */
package com.open.opensdk.params;

/**
 * Parameters of a live play. The window keeps a clone so it can replay over MTS after a P2P failure.
 */
public class RealTimeParams implements Cloneable {
    private String deviceId;
    private String playInfo;
    private int channelId;
    private int streamType;
    /**
     * P2P is on unless turned off.
     */
    private boolean enableP2P = true;
    /**
     * Starts at 100 unless set; no range check is made.
     */
    private int p2PTimeout = 100;
    /**
     * Defaults to false, so shared links stay allowed unless this is set.
     */
    private boolean disableSharedLink;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(String playInfo) {
        this.playInfo = playInfo;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public boolean isEnableP2P() {
        return enableP2P;
    }

    public void setEnableP2P(boolean enableP2P) {
        this.enableP2P = enableP2P;
    }

    public int getP2PTimeout() {
        return p2PTimeout;
    }

    public void setP2PTimeout(int p2PTimeout) {
        this.p2PTimeout = p2PTimeout;
    }

    public boolean isDisableSharedLink() {
        return disableSharedLink;
    }

    public void setDisableSharedLink(boolean disableSharedLink) {
        this.disableSharedLink = disableSharedLink;
    }

    /**
     * Shallow Object.clone. The copy is independent because all fields are primitives or immutable
     * Strings.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
