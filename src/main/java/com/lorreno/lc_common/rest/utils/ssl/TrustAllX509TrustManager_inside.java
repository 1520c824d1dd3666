package com.lorreno.lc_common.rest.utils.ssl;

/**
 * Holds the host the REST client talks to; the client's TLS set-up checks certificates against it.
 */
public class TrustAllX509TrustManager_inside {
    private static volatile String sHost;

    public static void setHost(String host) {
        sHost = host;
    }

    public static String getHost() {
        return sHost;
    }
}
