package com.lorreno.opensdk.media;

/**
 * 实况播放参数
 */
public final class LCOpenSDK_ParamReal extends LCOpenSDK_Param {

    /**
     * 0 main stream, 1 sub stream.
     */
    private final int streamType;
    private final boolean isOpt;
    /**
     * -1 leaves the image size unset.
     */
    private final int imageSize;
    private final String productId;

    /**
     * @param accessToken 通行证
     * @param deviceID    设备ID
     * @param channelId   播放视频通道号
     * @param psk         预共享密钥
     * @param playToken   直播地址 (empty: the device is looked up over the open API)
     * @param streamType  码流类型, 0 main / 1 sub
     * @param isOpt       是否为优化的流
     * @param tlsEnable   是否开启 tls 加密
     * @param imageSize   图像大小, -1 unset
     * @param productId   产品ID
     */
    public LCOpenSDK_ParamReal(String accessToken, String deviceID, int channelId, String psk, String playToken,
                               int streamType, boolean isOpt, boolean tlsEnable, int imageSize, String productId) {
        super(accessToken, deviceID, channelId, psk, playToken, tlsEnable);
        this.streamType = streamType;
        this.isOpt = isOpt;
        this.imageSize = imageSize;
        this.productId = productId;
    }

    public int getStreamType() {
        return streamType;
    }

    public boolean isOpt() {
        return isOpt;
    }

    public int getImageSize() {
        return imageSize;
    }

    public String getProductId() {
        return productId;
    }
}
