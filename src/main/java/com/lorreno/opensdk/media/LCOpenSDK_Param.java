/*
 * Holds the parameters for starting a live play: credentials, target device and channel, a
 * pre-shared key, the play address and a TLS switch. It is a plain mutable holder with no
 * validation, and LCOpenSDK_ParamRecord extends it.
 */
package com.lorreno.opensdk.media;

/**
 * 实况播放相关参数
 **/
public class LCOpenSDK_Param {

    /**
     * 通行证token
     */
    private String accessToken;
    /**
     * 播放的通道的设备id
     */
    private String deviceID;
    /**
     * 具体播放的逻辑通道号
     */
    private int channelId;
    /**
     * 预共享密钥
     */
    private String psk;

    /**
     * 直播或回放地址
     */
    private String playToken;

    /**
     * 是否开启 tls 加密
     */
    private boolean tlsEnable;

    /**
     * 实况播放相关参数
     *
     * @param accessToken 通行证
     * @param deviceID    设备ID
     * @param channelId   播放视频通道号
     * @param psk         预共享密钥
     * @param playToken   直播或回放地址
     */
    public LCOpenSDK_Param(String accessToken, String deviceID, int channelId, String psk, String playToken, boolean tlsEnable) {
        // Values are stored as given. Null strings and any channel number, including zero or
        // negative ones, are accepted.
        this.accessToken = accessToken;
        this.deviceID = deviceID;
        this.channelId = channelId;
        this.psk = psk;
        this.playToken = playToken;
        this.tlsEnable = tlsEnable;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final int getChannelId() {
        return channelId;
    }

    public final String getDeviceID() {
        return deviceID;
    }

    public final String getPlayToken() {
        return playToken;
    }

    public final String getPsk() {
        return psk;
    }

    /**
     * Unlike the other accessors, getTlsEnable and setTlsEnable are not final, so subclasses may
     * override them. toString reads the flag through this getter.
     */
    public boolean getTlsEnable() {
        return tlsEnable;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public final void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public final void setPlayToken(String playToken) {
        this.playToken = playToken;
    }

    public final void setPsk(String psk) {
        this.psk = psk;
    }

    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    @Override
    public String toString() {
        // Every field is included as is, the access token and psk among them. The boolean is
        // quoted, for example tlsEnable='true', and the channel appears under the label channel.
        return "LCOpenSDK_Param{" +
                "accessToken='" + accessToken + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", channel=" + channelId +
                ", psk='" + psk + '\'' +
                ", playToken='" + playToken + '\'' +
                ", tlsEnable='" + getTlsEnable() + '\'' +
                '}';
    }
}
