package com.lorreno.lcsdk;

/**
 * Extra stream settings of a device recording play. The window may replace encryptMode_1 by
 * encryptMode_2 when mode 4 is not available.
 */
public class LCSDK_DevStreamByFileParam {
    public int encryptMode_1;
    public int encryptMode_2;
    public String devicePid = "";

    @Override
    public String toString() {
        return "LCSDK_DevStreamByFileParam{encryptMode_1=" + encryptMode_1 + ", encryptMode_2=" + encryptMode_2 + ", devicePid=" + devicePid + "}";
    }
}
