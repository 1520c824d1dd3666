/*
 * Carries the parameters for replaying a recording stored on the device. On top of the shared
 * record parameters it adds a file id, a start and end time, a start offset, a stream definition
 * mode, an optimisation flag and a product id. The constructor forwards the common values, with
 * the TLS and multi flags, to the record base class and stores the rest unchecked. The class is
 * final, and every accessor it declares is final.
 */
package com.lorreno.opensdk.media;

public final class LCOpenSDK_ParamDeviceRecord extends LCOpenSDK_ParamRecord {

    private String fileId;
    /**
     * Times are kept as long while offsetTime is an int. Nothing here checks that startTime is not
     * after endTime, or that the offset falls inside that window.
     */
    private long startTime;
    private long endTime;

    private int offsetTime;
    private int definitionMode;
    /**
     * Read through isOpt() and written through setOpt(), following the boolean getter convention
     * rather than the field name.
     */
    private boolean isOpt;
    private String productId;

    /**
     * 设备端回放参数
     *
     * @param accessToken    通行证
     * @param deviceID       设备ID
     * @param channelId      播放视频通道号
     * @param psk            预共享密钥
     * @param playToken      直播或回放地址
     * @param fileId         回放视频的唯一子Id(文件的唯一标识)
     * @param startTime      回放视频的开始时间
     * @param endTime        回放视频的结束时间
     * @param offsetTime     录像播放的起始偏移时间
     * @param definitionMode 录像流码流控制
     * @param isOpt          是否为优化的大视频
     * @param productId      产品ID
     */
    public LCOpenSDK_ParamDeviceRecord(String accessToken, String deviceID, int channelId, String psk, String playToken,
                                       String fileId, long startTime, long endTime, int offsetTime,
                                       int definitionMode, boolean isOpt, String productId, boolean tlsEnable, boolean multiFlag) {
        // This one call sends multiFlag to the record base class and tlsEnable on to the base
        // parameter class.
        super(accessToken, deviceID, channelId, psk, playToken, tlsEnable, multiFlag);
        this.fileId = fileId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.offsetTime = offsetTime;
        this.definitionMode = definitionMode;
        this.isOpt = isOpt;
        this.productId = productId;
    }

    public final int getDefinitionMode() {
        return definitionMode;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final String getFileId() {
        return fileId;
    }

    public final int getOffsetTime() {
        return offsetTime;
    }

    public final String getProductId() {
        return productId;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final boolean isOpt() {
        return isOpt;
    }

    public final void setDefinitionMode(int definitionMode) {
        this.definitionMode = definitionMode;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public final void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public final void setOpt(boolean opt) {
        isOpt = opt;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // The inherited multi flag is included through super.getMultiFlag(). productId and the
        // base fields, such as the token, psk and channel, are left out.
        return "LCOpenSDK_ParamDeviceRecord{" +
                "fileId='" + fileId + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", offsetTime=" + offsetTime +
                ", definitionMode=" + definitionMode +
                ", isOpt=" + isOpt +
                ", multiFlag=" + super.getMultiFlag() +
                '}';
    }
}
