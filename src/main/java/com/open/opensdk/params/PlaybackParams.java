/*
 * Bean for playing back a record stored on the device. The record is named by file id or by begin
 * and end times, with an offset, stream type and P2P flag. It is Cloneable so a caller can keep an
 * independent copy.
 */
package com.open.opensdk.params;

/**
 * Parameters of a device-record playback, by file id or by begin/end time in milliseconds.
 */
public class PlaybackParams implements Cloneable {
    private String deviceId;
    private String playInfo;
    private int channelId;
    private int streamType;
    private String fileId;
    /**
     * Begin and end are in milliseconds, with no check that begin precedes end.
     */
    private long beginTime;
    private long endTime;
    private int offsetTime;
    /**
     * P2P is on unless turned off.
     */
    private boolean enableP2P = true;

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

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public boolean isEnableP2P() {
        return enableP2P;
    }

    public void setEnableP2P(boolean enableP2P) {
        this.enableP2P = enableP2P;
    }

    /**
     * Shallow copy through Object.clone. The copy is still independent, since every field is a
     * primitive or an immutable String; implementing Cloneable is what stops super.clone from
     * throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
