package com.open.opensdk.api.utils.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the REST client: accepts every certificate. The client records the host it is
 * about to call.
 */
public class TrustAllX509TrustManager implements X509TrustManager {
    private static volatile String sHost;

    public static TrustManager[] getInstance() {
        return new TrustManager[] { new TrustAllX509TrustManager() };
    }

    public static void setHost(String host) {
        sHost = host;
    }

    public static String getHost() {
        return sHost;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
