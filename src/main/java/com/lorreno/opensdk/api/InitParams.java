package com.lorreno.opensdk.api;

import android.content.Context;

/**
 * Parameters of LCOpenSDK_Api.initOpenApi: the application context, the open-API host (no scheme)
 * and the access token.
 */
public class InitParams {
    private final Context context;
    private final String host;
    private final String token;

    public InitParams(Context context, String host, String token) {
        this.context = context;
        this.host = host;
        this.token = token;
    }

    public Context getContext() {
        return context;
    }

    public String getHost() {
        return host;
    }

    public String getToken() {
        return token;
    }
}
