// Stand-in for the maker's client library (com.lc.stl), which no registry serves: the string helper whose
// decodeRTSPAuthString is the same function as the SDK's LCSDK_Utils.decodeRTSPAuthString (joined to it).
package com.lc.stl.util.lang;

import com.lorreno.lcsdk.LCSDK_Utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static String decodeRTSPAuthString(String iv, String cipherText, String deviceSn) {
        return LCSDK_Utils.decodeRTSPAuthString(iv, cipherText, deviceSn);
    }
}
