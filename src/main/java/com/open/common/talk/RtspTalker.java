/*
 * Holds RTSP talk settings and renders them as a JSON object from toString, with the nested
 * RtspExtInfo written through its own toString.
 */
package com.open.common.talk;

public class RtspTalker extends BaseTalker {
    private int encryptType;
    private String psk;
    private String pwd;
    /**
     * Created together with the talker and, having no setter, changed only through
     * getRtspExtInfo(). Its deviceSN is null until set and then prints as "null".
     */
    private RtspExtInfo rtspExtInfo = new RtspExtInfo();
    private String rtspURL;
    private String username;

    public class RtspExtInfo {
        private String deviceSN;

        public String getDeviceSN() {
            return this.deviceSN;
        }

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }

        public String toString() {
            return "{\"deviceSN\":\"" + this.deviceSN + "\"}";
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

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String toString() {
        // Strings go between quotes without escaping, and encryptType is written bare. For
        // example, encryptType 1 with rtspURL unset gives {"rtspURL":"null","encryptType":1,...}.
        return "{\"rtspURL\":\"" + this.rtspURL + "\",\"encryptType\":" + this.encryptType + ",\"psk\":\"" + this.psk + "\",\"username\":\"" + this.username + "\",\"pwd\":\"" + this.pwd + "\",\"rtspExtInfo\":" + this.rtspExtInfo + "}";
    }
}
