// Stand-in for the maker's client library (com.lc.stl), which no registry serves: Base64 that ignores line breaks.
package com.lc.stl.util.encrypt;

public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
