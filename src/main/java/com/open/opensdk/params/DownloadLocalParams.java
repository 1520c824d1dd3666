/*
 * Bean describing a download of a record stored on the device. The record is named by fileId or by
 * its begin and end times, and the need times pick the part to keep. It also holds the output file
 * and thumbnail paths and the P2P and cache flags. Values are stored as given, without validation.
 */
package com.open.opensdk.params;

/**
 * Parameters of a device-record download: the record by file id (with its begin and end) or by
 * time, the part of it wanted (need begin/end, ms) and the file to write.
 */
public class DownloadLocalParams {
    private String deviceId;
    private String playInfo;
    private int channelId;
    private int streamType;
    /**
     * Left null when the record is chosen by time instead of by file id.
     */
    private String fileId;
    /**
     * The record's own bounds, separate from the need span below that selects the part actually
     * downloaded.
     */
    private long beginTime;
    private long endTime;
    private long needBeginTime;
    private long needEndTime;
    private String filePath;
    private String thumbnailFilePath;
    /**
     * Defaults to false, unlike PlaybackParams, RealTimeParams and TalkParams, where enableP2P
     * starts true.
     */
    private boolean enableP2P;
    /**
     * Defaults to false.
     */
    private boolean enableCache;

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

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getNeedBeginTime() {
        return needBeginTime;
    }

    public void setNeedBeginTime(long needBeginTime) {
        this.needBeginTime = needBeginTime;
    }

    public long getNeedEndTime() {
        return needEndTime;
    }

    public void setNeedEndTime(long needEndTime) {
        this.needEndTime = needEndTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnailFilePath() {
        return thumbnailFilePath;
    }

    public void setThumbnailFilePath(String thumbnailFilePath) {
        this.thumbnailFilePath = thumbnailFilePath;
    }

    public boolean isEnableP2P() {
        return enableP2P;
    }

    public void setEnableP2P(boolean enableP2P) {
        this.enableP2P = enableP2P;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }
}
