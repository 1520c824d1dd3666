/*
 * Holds one shared, stateless instance: getInstance returns that same object on each call, and
 * verify returns true for any host name and session it is given.
 */
package com.open.opensdk.api.utils.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Host-name verifier of the REST client: accepts every host name.
 */
public class TrustAllX509HostnameVerifier implements HostnameVerifier {
    private static final TrustAllX509HostnameVerifier sInstance = new TrustAllX509HostnameVerifier();

    public static HostnameVerifier getInstance() {
        return sInstance;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
