package com.open.opensdk.params;

/**
 * A device to register for P2P: its id and its encrypted play info.
 */
public class P2PParams {
    private String deviceId;
    private String playInfo;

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
}
