package com.open.opensdk.api.utils;

/**
 * Base64 (standard alphabet, no line breaks) for the REST client's headers.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
