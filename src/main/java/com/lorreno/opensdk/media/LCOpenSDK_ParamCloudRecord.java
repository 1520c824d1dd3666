/*
 * Carries the parameters for replaying a cloud-stored event recording. It adds region, record
 * type, offset, timeout, product id and pair key to the shared record parameters. The constructor
 * passes the common values, the TLS flag and the multi flag to the record base class and stores
 * the rest as given. The class cannot be subclassed, and every accessor it declares is final.
 */
package com.lorreno.opensdk.media;

public final class LCOpenSDK_ParamCloudRecord extends LCOpenSDK_ParamRecord {

    private String recordRegionId;

    private int recordType;

    private int offsetTime;

    /**
     * Stored without unit conversion or range check, so zero or negative values pass through
     * unchanged.
     */
    private int timeout;

    private String productId;
    private String pairKey;

    /**
     * 云存储事件录像回放参数
     *
     * @param accessToken    通行证
     * @param deviceID       设备ID
     * @param channelId      播放视频通道号
     * @param psk            预共享密钥
     * @param playToken      直播或回放地址
     * @param recordRegionId 云存储接口中的regionId
     * @param recordType     录像类型
     * @param offsetTime     如果指定时刻播放，需要指定
     * @param timeout        超时时间
     * @param productId      产品ID
     */
    public LCOpenSDK_ParamCloudRecord(String accessToken, String deviceID, int channelId, String psk, String playToken, String recordRegionId, int recordType, int offsetTime, int timeout, String productId, boolean tlsEnable, boolean multiFlag, String pairKey) {
        // tlsEnable and multiFlag go up to the base classes, even though they sit after productId
        // in the argument list.
        super(accessToken, deviceID, channelId, psk, playToken, tlsEnable, multiFlag);
        this.recordRegionId = recordRegionId;
        this.recordType = recordType;
        this.offsetTime = offsetTime;
        this.timeout = timeout;
        this.productId = productId;
        this.pairKey = pairKey;
    }

    public final int getOffsetTime() {
        return offsetTime;
    }

    public final String getPairKey() {
        return pairKey;
    }

    public final String getProductId() {
        return productId;
    }

    public final String getRecordRegionId() {
        return recordRegionId;
    }

    public final int getRecordType() {
        return recordType;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public final void setPairKey(String pairKey) {
        this.pairKey = pairKey;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final void setRecordRegionId(String recordRegionId) {
        this.recordRegionId = recordRegionId;
    }

    public final void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // Prints only the region and the three cloud numbers. productId, pairKey and every
        // inherited value, including the token, psk and multi flag, are left out.
        return "LCOpenSDK_ParamCloudRecord{" +
                "recordRegionId='" + recordRegionId + '\'' +
                ", recordType=" + recordType +
                ", offsetTime=" + offsetTime +
                ", timeout=" + timeout +
                '}';
    }
}
