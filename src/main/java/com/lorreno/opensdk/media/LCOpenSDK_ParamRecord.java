package com.lorreno.opensdk.media;

/**
 * Shared base for record playback parameters. It adds only multiFlag to the live playback fields.
 */
public class LCOpenSDK_ParamRecord extends LCOpenSDK_Param {

    private boolean multiFlag;

    /**
     * 录像播放相关参数
     *
     * @param accessToken 通行证
     * @param deviceID    设备ID
     * @param channelId   播放视频通道号
     * @param psk         预共享密钥
     * @param playToken   直播或回放地址
     */
    public LCOpenSDK_ParamRecord(String accessToken, String deviceID, int channelId, String psk, String playToken, boolean tlsEnable, boolean multiFlag) {
        // multiFlag follows tlsEnable in the constructor. Both are booleans, so a swapped pair
        // still compiles.
        super(accessToken, deviceID, channelId, psk, playToken, tlsEnable);
        this.multiFlag = multiFlag;
    }

    public final boolean getMultiFlag() {
        return multiFlag;
    }

    public final void setMultiFlag(boolean multiFlag) {
        this.multiFlag = multiFlag;
    }
}
