package com.lorreno.lcsdk;

/**
 * Extra stream settings of a live play (playRealTimeStream). The window may replace encryptMode_1
 * by encryptMode_2 when mode 4 is not available.
 */
public class LCSDK_StreamRTParam {
    public int encryptMode_1;
    public int encryptMode_2;
    public int imageSize = -1;
    public String devicePid = "";
}
