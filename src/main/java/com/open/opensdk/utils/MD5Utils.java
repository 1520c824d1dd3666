package com.open.opensdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 hex digits (uppercase; callers lowercase it where they need to).
 */
public class MD5Utils {
    public static String getMD5(String str) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
        StringBuilder hexString = new StringBuilder(2 * digest.length);
        for (byte b : digest) {
            hexString.append(String.format("%02X", b & 0xFF));
        }
        return hexString.toString();
    }
}
