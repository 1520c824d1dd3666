/*
 * Holds one device's connection and login details as plain mutable fields with getter/setter
 * pairs, plus one check derived from the platform code and a text dump. Each setter stores its
 * argument as given, with no checks. Fields that are never set keep the Java defaults of null, 0
 * or false. The one exception is ability, which starts as an empty string.
 */
package com.open.opensdk.media;

/**
 * 设备信息
 */
@Deprecated
public class Device {
    /**
     * Only reachable through its accessor pair; toString leaves this field out, as it does
     * streamInfo and isValidAddr.
     */
    int deviceSource;
    // 通信加密信息
    int encryptType = 0;
    // 加密算法
    int encryptMode;
    // 平台
    int platForm;
    // 设备上登陆的用户名
    String devLoginName;
    // 设备上登陆的用户密码
    String devLoginPassword;
    // 设备支持的音视频能力标识组合
    String ability = "";
    // RTSP媒体流服务器端口
    int rtspPort;
    // 设备端口
    int port;
    // HTTP端口
    int httpPort;
    // 视频流服务器端口
    int streamPort;
    String streamInfo;
    /**
     * The accessors are named isValidAddr and setValidAddr, so bean-style tools see this property
     * as validAddr.
     */
    boolean isValidAddr;

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public int getPlatForm() {
        return platForm;
    }

    public void setPlatForm(int platForm) {
        this.platForm = platForm;
    }

    public String getDevLoginName() {
        return devLoginName;
    }

    public void setDevLoginName(String devLoginName) {
        this.devLoginName = devLoginName;
    }

    public String getDevLoginPassword() {
        return devLoginPassword;
    }

    public void setDevLoginPassword(String devLoginPassword) {
        this.devLoginPassword = devLoginPassword;
    }

    /**
     * Returns an empty string until setAbility is called, because the field starts empty; after
     * setAbility(null) it returns null.
     */
    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public int getRtspPort() {
        return rtspPort;
    }

    public void setRtspPort(int rtspPort) {
        this.rtspPort = rtspPort;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public void setStreamPort(int streamPort) {
        this.streamPort = streamPort;
    }

    public int getDeviceSource() {
        return deviceSource;
    }

    public void setDeviceSource(int deviceSource) {
        this.deviceSource = deviceSource;
    }

    /**
     * 是否是Easy4ip设备
     *
     * @return true: 是Easy4ip设备, false: 非Easy4ip设备
     */
    public boolean isEasy4ipDevice() {
        // True only for platform codes 0 and 1; any other stored value, such as 2 or -1, gives
        // false, and it reads whatever setPlatForm last stored.
        return platForm == 0 || platForm == 1;
    }

    @Override
    public String toString() {
        // Prints ten fields in declaration order; a string field that was never set prints as
        // null.
        return "Device{" +
                "encryptType=" + encryptType +
                ", encryptMode=" + encryptMode +
                ", platForm=" + platForm +
                ", devLoginName='" + devLoginName + '\'' +
                ", devLoginPassword='" + devLoginPassword + '\'' +
                ", ability='" + ability + '\'' +
                ", rtspPort=" + rtspPort +
                ", port=" + port +
                ", httpPort=" + httpPort +
                ", streamPort=" + streamPort +
                '}';
    }

    /**
     * 播放流信息
     *
     * @return 播放流信息
     */
    public String getStreamInfo() {
        return streamInfo;
    }

    /**
     * get the value isValidAddr
     */
    public boolean isValidAddr() {
        return isValidAddr;
    }

    /**
     * set the value isValidAddr
     */
    public void setValidAddr(boolean isValidAddr) {
        this.isValidAddr = isValidAddr;
    }

    public void setStreamInfo(String streamInfo) {
        this.streamInfo = streamInfo;
    }
}
