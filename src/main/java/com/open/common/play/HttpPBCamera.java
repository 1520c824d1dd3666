/*
 * Stores DHHTTP playback settings through setters and concatenates them into JSON in a fixed key
 * order, with HttpExtInfo adding a nested object. It matches HttpRTCamera except that it also
 * carries offsetTime and speed for playback.
 */
package com.open.common.play;

/**
 * Playback settings for a DHHTTP source, written as the "HttpPBCamera" section of the player JSON
 * (toInsideJson without the braces, for the download JSON).
 */
public class HttpPBCamera implements BaseCamera {
    private String httpURL;
    private String handleKey;
    private String psk;
    private int encryptType;
    private String username;
    private String pwd;
    private double offsetTime;
    /**
     * speed starts at 1; the other numbers and flags start at 0 and false, and the strings have no
     * default.
     */
    private int speed = 1;
    private boolean isTls;
    private int sharedLinkMode;
    private boolean isRTSVEncrypt;
    private int transportProtocol;
    private int connTimeout;
    /**
     * Starts non-null so toInsideJson can call its toJson; a null passed to setHttpExtInfo makes
     * that call throw.
     */
    private HttpExtInfo httpExtInfo = new HttpExtInfo();

    public static class HttpExtInfo {
        private String deviceSN;

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }

        public String toJson() {
            // An unset deviceSN is written as "null".
            return "{\"deviceSN\":\"" + this.deviceSN + "\"}";
        }
    }

    public void setHttpURL(String httpURL) {
        this.httpURL = httpURL;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setOffsetTime(double offsetTime) {
        this.offsetTime = offsetTime;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTls(boolean isTls) {
        this.isTls = isTls;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public void setRTSVEncrypt(boolean isRTSVEncrypt) {
        this.isRTSVEncrypt = isRTSVEncrypt;
    }

    public void setTransportProtocol(int transportProtocol) {
        this.transportProtocol = transportProtocol;
    }

    public void setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public void setHttpExtInfo(HttpExtInfo httpExtInfo) {
        this.httpExtInfo = httpExtInfo;
    }

    public String toInsideJson() {
        // Only username and pwd pass through BaseCamera.escapeJson, so a password a"b is written
        // as a\"b, and an unset username gives "null". The other strings are inserted as they are.
        // offsetTime is a double, so 5 is written as 5.0.
        return "\"httpURL\":\"" + this.httpURL + "\",\"handleKey\":\"" + this.handleKey + "\",\"psk\":\"" + this.psk + "\",\"encryptType\":" + this.encryptType + ",\"username\":\"" + BaseCamera.escapeJson(this.username) + "\",\"pwd\":\"" + BaseCamera.escapeJson(this.pwd) + "\",\"offsetTime\":" + this.offsetTime + ",\"speed\":" + this.speed + ",\"isTls\":" + this.isTls + ",\"sharedLinkMode\":" + this.sharedLinkMode + ",\"isRTSVEncrypt\":" + this.isRTSVEncrypt + ",\"transportProtocol\":" + this.transportProtocol + ",\"connTimeout\":" + this.connTimeout + ",\"httpExtInfo\":" + this.httpExtInfo.toJson();
    }

    @Override
    public String toJson() {
        // Braces turn the member text into the player's section object.
        return "{" + toInsideJson() + "}";
    }
}
