// Stand-in for the native share-link module (com.lorreno.common.ShareMediaLink): no share-link handle is open here,
// so every handle check answers false and talks and plays take the ordinary link.
package com.lorreno.common.ShareMediaLink;

public final class NativeShareLink {
    private NativeShareLink() {
    }

    public static boolean isOptHandleOK(String handleKey) {
        return false;
    }

    public static boolean isOptHandleOKEx(String handleKey, int type) {
        return false;
    }
}
