/*
 * Mutable holder for one device's access data: ports, login credentials, encryption settings, a
 * platform code, link strings for live view, talk and PTZ, and stream and NVR details taken from
 * DeviceInfo. Most String fields start as "" rather than null, except the login name and password,
 * and the ability list is queried through hasOneOfAbilitys.
 */
package com.lorreno.open_sdk.media;

import android.text.TextUtils;

public class Device {

    private int encryptMode;
    /**
     * Drives isEasy4ipDevice, where the values 0 and 1 return true.
     */
    private int platForm;
    private int port;
    private int rtspPort;
    private int httpPort;
    private boolean tlsEnable;      //是否启用TLS
    /**
     * Starts as null, unlike most other String fields, so callers must handle a missing
     * credential.
     */
    private String devLoginName;
    private String devLoginPassword;
    private String ability = "";   // 设备的能力集
    private String deviceId = "";
    private String realLink = ""; // 监视的链接
    private String talkLink = "";// 对讲的链接
    private String ptzLink = ""; // 操作云台的链接
    private int streamPort;
    private int p2pPort;
    private String deviceCatalog="";
    private DeviceInfo.ResponseData.StreamInfo streamInfo;
    private DeviceInfo.ResponseData.NvrDeviceInfo nvrDeviceInfo;
    /**
     * Stored and set separately from encryptMode, so the two values can differ.
     */
    private boolean isEncrypt;
    private String salt="";
    private String productId="";

    public String getAbility() {
        return ability;
    }

    public String getDeviceCatalog() {
        return deviceCatalog;
    }

    public void setDeviceCatalog(String deviceCatalog) {
        this.deviceCatalog = deviceCatalog;
    }

    /**
     * Splits ability on commas and returns true when any token equals any argument, ignoring case.
     * Tokens are not trimmed, so "WLAN, PTZ" has " PTZ" and does not match "PTZ", while "WLAN,PTZ"
     * does. An empty or null ability, or no arguments, gives false, and a null argument throws
     * once a comparison reaches it.
     */
    public boolean hasOneOfAbilitys(String... abilitys) {
        if (TextUtils.isEmpty(ability)) {
            return false;
        }
        String[] abilityArr = ability.split(",");
        for (String string : abilityArr) {
            for (String str : abilitys) {
                if (str.equalsIgnoreCase(string)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevLoginName() {
        return devLoginName;
    }

    public String getDevLoginPassword() {
        return devLoginPassword;
    }

    public String getRealLink() {
        return realLink;
    }

    public String getTalkLink() {
        return talkLink;
    }

    public int getRtspPort() {
        return rtspPort;
    }

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getPort() {
        return port;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDevLoginName(String devLoginName) {
        this.devLoginName = devLoginName;
    }

    public void setDevLoginPassword(String devLoginPassword) {
        this.devLoginPassword = devLoginPassword;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setRealLink(String realLink) {
        this.realLink = realLink;
    }

    public void setTalkLink(String talkLink) {
        this.talkLink = talkLink;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public int getP2pPort() {
        return p2pPort;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setRtspPort(int rtspPort) {
        this.rtspPort = rtspPort;
    }

    public void setStreamPort(int streamPort) {
        this.streamPort = streamPort;
    }

    public void setP2pPort(int p2pPort) {
        this.p2pPort = p2pPort;
    }

    public int getPlatForm() {
        return platForm;
    }

    public void setPlatForm(int platForm) {
        this.platForm = platForm;
    }

    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    public DeviceInfo.ResponseData.StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(DeviceInfo.ResponseData.StreamInfo streamInfo) {
        this.streamInfo = streamInfo;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public DeviceInfo.ResponseData.NvrDeviceInfo getNvrDeviceInfo() {
        return nvrDeviceInfo;
    }

    public void setNvrDeviceInfo(DeviceInfo.ResponseData.NvrDeviceInfo nvrDeviceInfo) {
        this.nvrDeviceInfo = nvrDeviceInfo;
    }

    public String getPtzLink() {
        return ptzLink;
    }

    public void setPtzLink(String ptzLink) {
        this.ptzLink = ptzLink;
    }

    /**
     * platForm defaults to 0, so a Device whose platform was never set returns true here.
     */
    public boolean isEasy4ipDevice(){
        return this.platForm == 0 || this.platForm == 1;
    }

    /**
     * Prints only some fields: deviceId, the link strings, tlsEnable, p2pPort, deviceCatalog and
     * nvrDeviceInfo are left out.
     */
    @Override
    public String toString() {
        return "Device{" +
                "isEncrypt=" + isEncrypt +
                ", encryptMode=" + encryptMode +
                ", platForm=" + platForm +
                ", devLoginName='" + devLoginName + '\'' +
                ", devLoginPassword='" + devLoginPassword + '\'' +
                ", ability='" + ability + '\'' +
                ", rtspPort=" + rtspPort +
                ", port=" + port +
                ", httpPort=" + httpPort +
                ", streamPort=" + streamPort +
                ", streamInfo=" + streamInfo +
                ", salt=" + salt +
                ", productId=" + productId +
                '}';
    }
}
