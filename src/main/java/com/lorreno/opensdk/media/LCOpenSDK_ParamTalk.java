package com.lorreno.opensdk.media;

/**
 * 对讲参数
 */
public final class LCOpenSDK_ParamTalk extends LCOpenSDK_Param {

    private final boolean isOpt;
    private final String productId;
    private final String talkType;

    /**
     * @param accessToken 通行证
     * @param deviceID    设备ID
     * @param channelId   对讲通道号
     * @param psk         预共享密钥
     * @param playToken   对讲地址 (empty: the device is looked up over the open API)
     * @param isOpt       是否为优化的流
     * @param productId   产品ID
     * @param talkType    对讲类型 ("" for the device's own talk)
     * @param tlsEnable   是否开启 tls 加密
     */
    public LCOpenSDK_ParamTalk(String accessToken, String deviceID, int channelId, String psk, String playToken,
                               boolean isOpt, String productId, String talkType, boolean tlsEnable) {
        super(accessToken, deviceID, channelId, psk, playToken, tlsEnable);
        this.isOpt = isOpt;
        this.productId = productId;
        this.talkType = talkType;
    }

    public boolean isOpt() {
        return isOpt;
    }

    public String getProductId() {
        return productId;
    }

    public String getTalkType() {
        return talkType;
    }
}
