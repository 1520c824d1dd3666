package com.lorreno.lcsdk;

/**
 * Extra parameters of a cloud record stream.
 */
public class LCSDK_StreamCloudParam {
    public String devicePid = "";
}
