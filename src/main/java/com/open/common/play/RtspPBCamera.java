/*
 * Describes an RTSP playback request and turns it into the JSON string passed on through the
 * BaseCamera interface. The outer class holds the address, credentials and playback controls, and
 * RtspExtInfo holds its own identifiers plus the beginTime and endTime values. toInsideJson writes
 * the outer fields and then embeds RtspExtInfo.toJson, and toJson only adds the surrounding
 * braces. rtspExtInfo starts null, so setRtspExtInfo must be called before either method.
 */
package com.open.common.play;

/**
 * Playback settings for an RTSP source. toJson and toInsideJson build JSON by plain string
 * concatenation; toInsideJson escapes its string values, while RtspExtInfo puts them between
 * quotes exactly as stored.
 */
public class RtspPBCamera implements BaseCamera {
    private int encryptType;
    private boolean isReverse;
    private double offsetTime;
    private String psk;
    private String pwd;
    /**
     * There is no default instance; left null, it makes toInsideJson throw NullPointerException
     * when it calls rtspExtInfo.toJson().
     */
    private RtspExtInfo rtspExtInfo;
    private String rtspURL;
    private int speed;
    private String username;

    public static class RtspExtInfo {
        private long beginTime;
        private int channelId;
        /**
         * deviceSN starts as an empty string, so an unset value serialises as "deviceSN":"". An
         * unset fileId starts null and gives "fileId":"null".
         */
        private String deviceSN = "";
        private long endTime;
        private String fileId;
        private boolean isForceMts;
        private int streamType;

        public String toJson() {
            // Only deviceSN and fileId are quoted. The five numeric and boolean fields go in as
            // Java's string conversion writes them.
            return "{\"deviceSN\":\"" + this.deviceSN + "\",\"channelId\":" + this.channelId + ",\"streamType\":" + this.streamType + ",\"isForceMts\":" + this.isForceMts + ",\"beginTime\":" + this.beginTime + ",\"endTime\":" + this.endTime + ",\"fileId\":\"" + this.fileId + "\"}";
        }

        public long getBeginTime() {
            return this.beginTime;
        }

        public int getChannelId() {
            return this.channelId;
        }

        public String getDeviceSN() {
            return this.deviceSN;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public String getFileId() {
            return this.fileId;
        }

        public int getStreamType() {
            return this.streamType;
        }

        public boolean isForceMts() {
            return this.isForceMts;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setForceMts(boolean isForceMts) {
            this.isForceMts = isForceMts;
        }

        public void setStreamType(int streamType) {
            this.streamType = streamType;
        }
    }

    /**
     * username and pwd start empty rather than null, so escapeJson gets non-null values for them
     * unless a setter passes null. psk and rtspURL have no such default.
     */
    public RtspPBCamera() {
        this.username = "";
        this.pwd = "";
    }

    public int getEncryptType() {
        return this.encryptType;
    }

    public double getOffsetTime() {
        return this.offsetTime;
    }

    public String getPsk() {
        return this.psk;
    }

    public String getPwd() {
        return this.pwd;
    }

    public RtspExtInfo getRtspExtInfo() {
        return this.rtspExtInfo;
    }

    public String getRtspURL() {
        return this.rtspURL;
    }

    public int getSpeed() {
        return this.speed;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isReverse() {
        return this.isReverse;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setOffsetTime(double offsetTime) {
        this.offsetTime = offsetTime;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    public void setRtspExtInfo(RtspExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String toInsideJson() {
        // Returns the members without enclosing braces, ending with the nested rtspExtInfo object.
        // offsetTime is a double, so 2 is written as 2.0 and 1.5 as 1.5. speed and encryptType are
        // ints written as plain digits.
        return "\"rtspURL\":\"" + BaseCamera.escapeJson(this.rtspURL) + "\",\"encryptType\":" + this.encryptType + ",\"psk\":\"" + BaseCamera.escapeJson(this.psk) + "\",\"offsetTime\":" + this.offsetTime + ",\"username\":\"" + BaseCamera.escapeJson(this.username) + "\",\"pwd\":\"" + BaseCamera.escapeJson(this.pwd) + "\",\"isReverse\":" + this.isReverse + ",\"speed\":" + this.speed + ",\"rtspExtInfo\":" + this.rtspExtInfo.toJson();
    }

    public String toJson() {
        return "{" + toInsideJson() + "}";
    }
}
