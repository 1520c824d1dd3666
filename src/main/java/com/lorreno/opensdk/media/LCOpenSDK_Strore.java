/*
 * A process-wide map from access token to the key for its play tokens. A null token reads as no
 * key, while putKey hands its arguments straight to ConcurrentHashMap, which rejects a null key or
 * value.
 */
package com.lorreno.opensdk.media;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys that decode play tokens, stored per access token.
 */
public final class LCOpenSDK_Strore {
    private static final LCOpenSDK_Strore INSTANCE = new LCOpenSDK_Strore();
    private final ConcurrentHashMap<String, String> keys = new ConcurrentHashMap<>();

    private LCOpenSDK_Strore() {
    }

    public static LCOpenSDK_Strore getInstance() {
        return INSTANCE;
    }

    public String getKey(String accessToken) {
        return accessToken == null ? null : keys.get(accessToken);
    }

    public void putKey(String accessToken, String key) {
        keys.put(accessToken, key);
    }
}
