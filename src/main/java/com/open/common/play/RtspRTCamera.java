/*
 * Describes an RTSP source as BaseCamera JSON. toJson writes the address, encryption type and
 * credentials, passing each string through BaseCamera.escapeJson, and then embeds the nested
 * RtspExtInfo object. Unlike RtspPBCamera it carries no speed, offsetTime or isReverse. Its
 * RtspExtInfo is a separate nested type without time fields or fileId.
 */
package com.open.common.play;

public class RtspRTCamera implements BaseCamera {
    private int encryptType;
    private String psk;
    private String pwd;
    /**
     * Created eagerly so toJson works without a setter call. Passing null to setRtspExtInfo would
     * make toJson throw NullPointerException.
     */
    private RtspExtInfo rtspExtInfo = new RtspExtInfo();
    private String rtspURL;
    private String username;

    public static class RtspExtInfo {
        private int channelId;
        /**
         * There is no default, so an unset deviceSN is written as "deviceSN":"null". It is
         * inserted without escaping, unlike the outer string fields.
         */
        private String deviceSN;
        private boolean isForceMts;
        private int streamType;

        public int getChannelId() {
            return this.channelId;
        }

        public String getDeviceSN() {
            return this.deviceSN;
        }

        public int getStreamType() {
            return this.streamType;
        }

        public boolean isForceMts() {
            return this.isForceMts;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }

        public void setForceMts(boolean isForceMts) {
            this.isForceMts = isForceMts;
        }

        public void setStreamType(int streamType) {
            this.streamType = streamType;
        }

        public String toJson() {
            // channelId, streamType and isForceMts are written unquoted. With channelId 1,
            // streamType 0 and isForceMts false, the tail reads
            // ,"channelId":1,"streamType":0,"isForceMts":false}.
            return "{\"deviceSN\":\"" + this.deviceSN + "\",\"channelId\":" + this.channelId + ",\"streamType\":" + this.streamType + ",\"isForceMts\":" + this.isForceMts + "}";
        }
    }

    public int getEncryptType() {
        return this.encryptType;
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

    public String getUsername() {
        return this.username;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRtspExtInfo(RtspExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String toJson() {
        return "{\"rtspURL\":\"" + BaseCamera.escapeJson(this.rtspURL) + "\",\"encryptType\":" + this.encryptType + ",\"psk\":\"" + BaseCamera.escapeJson(this.psk) + "\",\"username\":\"" + BaseCamera.escapeJson(this.username) + "\",\"pwd\":\"" + BaseCamera.escapeJson(this.pwd) + "\",\"rtspExtInfo\":" + this.rtspExtInfo.toJson() + "}";
    }
}
