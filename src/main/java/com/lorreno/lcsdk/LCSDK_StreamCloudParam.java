package com.lorreno.lcsdk;

/**
 * Extra settings of a cloud recording play or download.
 */
public class LCSDK_StreamCloudParam {
    public String devicePid = "";
}
