/*
 * Bean for playing a cloud record. The record is named either by id, region and path or by an M3U
 * URL already in hand, and an offset sets where play starts. Which form wins is decided by the
 * code that reads these values, not here.
 */
package com.open.opensdk.params;

/**
 * Parameters of a cloud-record playback: the record by id, region and path, or a ready M3U URL.
 */
public class PlayCloudParams {
    private String deviceId;
    private String playInfo;
    private int channelId;
    /**
     * Stored as an int, with no range check.
     */
    private int offsetTime;
    private String recordId;
    private String recordRegionId;
    private String recordPath;
    /**
     * Left null when the record is named by id, region and path instead.
     */
    private String m3uUrl;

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

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordRegionId() {
        return recordRegionId;
    }

    public void setRecordRegionId(String recordRegionId) {
        this.recordRegionId = recordRegionId;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getM3uUrl() {
        return m3uUrl;
    }

    public void setM3uUrl(String m3uUrl) {
        this.m3uUrl = m3uUrl;
    }
}
