/*
 * Holds the settings of a talk stream as public fields with matching getters and setters, so
 * either style reads and writes the same state. The string fields start empty rather than null.
 */
package com.lorreno.lcsdk;

import bind.DeviceBindInfo;

/**
 * Stream parameters of a talk: first and secondary encryption mode, product id, terminal id and the device the
 * talk goes through (by default none).
 */
public class LCSDK_TalkStreamParam {
    public int encryptMode_1;
    public int encryptMode_2;
    public String devicePid = "";
    public String terminalId = "";
    /**
     * Each instance gets its own DeviceBindInfo built with 0, so two params never share one by
     * default.
     */
    public DeviceBindInfo bindDeviceInfo = new DeviceBindInfo(0);

    public int getEncryptMode_1() { return encryptMode_1; }
    public void setEncryptMode_1(int encryptMode_1) { this.encryptMode_1 = encryptMode_1; }
    public int getEncryptMode_2() { return encryptMode_2; }
    public void setEncryptMode_2(int encryptMode_2) { this.encryptMode_2 = encryptMode_2; }
    public String getDevicePid() { return devicePid; }
    public void setDevicePid(String devicePid) { this.devicePid = devicePid; }
    public String getTerminalId() { return terminalId; }
    public void setTerminalId(String terminalId) { this.terminalId = terminalId; }
    public DeviceBindInfo getBindDeviceInfo() { return bindDeviceInfo; }
    public void setBindDeviceInfo(DeviceBindInfo bindDeviceInfo) { this.bindDeviceInfo = bindDeviceInfo; }

    @Override
    public String toString() {
        // Leaves out bindDeviceInfo, so two params that differ only in the bound device print
        // alike.
        return "LCSDK_TalkStreamParam{encryptMode_1=" + encryptMode_1 + ", encryptMode_2=" + encryptMode_2
                + ", devicePid='" + devicePid + "', terminalId='" + terminalId + "'}";
    }
}
