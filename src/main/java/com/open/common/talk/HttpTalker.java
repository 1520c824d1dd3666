/*
 * Carries the settings for an HTTP-based talk session and renders them as a JSON object from
 * toString. The fields are filled through setters. toString writes them in a fixed order, ending
 * with the nested HttpExtInfo object produced by that object's own toString.
 */
package com.open.common.talk;

public class HttpTalker extends BaseTalker {
    /**
     * deviceSn and talkType here are separate from the deviceSN and talkType inside httpExtInfo.
     * Setting one pair leaves the other unchanged, and toString writes both.
     */
    private String deviceSn;
    private int encryptType;
    /**
     * This field has no setter, so its values are changed through getHttpExtInfo(). Because
     * HttpExtInfo is an inner class, each instance belongs to an enclosing HttpTalker.
     */
    private HttpExtInfo httpExtInfo = new HttpExtInfo();
    private String httpURL;
    private boolean isRTSVEncrypt;
    private boolean isTls;
    private String psk;
    private String pwd;
    private int sharedLinkMode;
    private int subType;
    private String talkType;
    private int transportProtocol;
    private String userName;
    /**
     * Starts null, so unless it is set it appears in the output as "handleKey":"null".
     */
    private String handleKey = null;

    public class HttpExtInfo {
        private String deviceSN;
        private String talkType;

        public String getDeviceSN() {
            return this.deviceSN;
        }

        public String getTalkType() {
            return this.talkType;
        }

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }

        public void setTalkType(String talkType) {
            this.talkType = talkType;
        }

        public String toString() {
            // Both values go between quotes as stored, and unset ones read "null".
            return "{\"deviceSN\":\"" + this.deviceSN + "\",\"talkType\":\"" + this.talkType + "\"}";
        }
    }

    public String getDeviceSn() {
        return this.deviceSn;
    }

    public int getEncryptType() {
        return this.encryptType;
    }

    public String getHandleKey() {
        return this.handleKey;
    }

    public HttpExtInfo getHttpExtInfo() {
        return this.httpExtInfo;
    }

    public String getHttpURL() {
        return this.httpURL;
    }

    public String getPsk() {
        return this.psk;
    }

    public String getPwd() {
        return this.pwd;
    }

    public int getSharedLinkMode() {
        return this.sharedLinkMode;
    }

    public int getSubType() {
        return this.subType;
    }

    public String getTalkType() {
        return this.talkType;
    }

    public int getTransportProtocol() {
        return this.transportProtocol;
    }

    public String getUserName() {
        return this.userName;
    }

    public boolean isRTSVEncrypt() {
        return this.isRTSVEncrypt;
    }

    public boolean isTls() {
        return this.isTls;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public void setHttpURL(String httpURL) {
        this.httpURL = httpURL;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRTSVEncrypt(boolean isRTSVEncrypt) {
        this.isRTSVEncrypt = isRTSVEncrypt;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }

    public void setTls(boolean isTls) {
        this.isTls = isTls;
    }

    public void setTransportProtocol(int transportProtocol) {
        this.transportProtocol = transportProtocol;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String toString() {
        // Every string, psk and pwd included, is inserted between quotes without escaping, and
        // ints and booleans are written bare. Concatenating httpExtInfo calls its toString. With
        // deviceSN A1 and talkType unset, the output ends
        // ,"httpExtInfo":{"deviceSN":"A1","talkType":"null"}}.
        return "{\"httpURL\":\"" + this.httpURL + "\",\"deviceSn\":\"" + this.deviceSn + "\",\"encryptType\":" + this.encryptType + ",\"psk\":\"" + this.psk + "\",\"userName\":\"" + this.userName + "\",\"pwd\":\"" + this.pwd + "\",\"subType\":" + this.subType + ",\"talkType\":\"" + this.talkType + "\",\"sharedLinkMode\":" + this.sharedLinkMode + ",\"handleKey\":\"" + this.handleKey + "\",\"isTls\":" + this.isTls + ",\"transportProtocol\":" + this.transportProtocol + ",\"isRTSVEncrypt\":" + this.isRTSVEncrypt + ",\"httpExtInfo\":" + this.httpExtInfo + "}";
    }
}
