package com.lorreno.lc_common.rest.utils;

/**
 * Base64 (standard alphabet, no line breaks).
 */
public class Base64_inside {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
