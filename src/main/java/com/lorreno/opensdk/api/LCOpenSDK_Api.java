/*
 * Holds the process-wide open-API settings in static volatile fields and passes each request on to
 * OpenSDK_Api_Impl. initOpenApi stores the context, host and token and hands the split host and
 * port to OpenSDK_Api_Impl. The getters only read back what was last stored.
 */
package com.lorreno.opensdk.api;

import android.content.Context;

import com.lorreno.common.log.LCLogger;
import com.open.opensdk.api.OpenSDK_Api_Impl;
import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.api.client.ProxyServerParameter;

/**
 * Entry of the open API: initOpenApi sets the host every later request goes to, over the REST
 * client of com.open.opensdk.api.
 */
public final class LCOpenSDK_Api {
    private static final String TAG = "LCOpenSDK_Api";

    private static volatile Context sContext;
    private static volatile String sHost;
    private static volatile String sToken;
    private static volatile String sClientSafeCode;

    private LCOpenSDK_Api() {
    }

    /**
     * The host comes without scheme: https on 443 unless it names another port ("host:port").
     */
    public static void initOpenApi(InitParams params) {
        sContext = params.getContext();
        sHost = params.getHost();
        sToken = params.getToken();
        // Only a colon after index 0 splits off a port: "h:8443" gives host "h" and port 8443,
        // while "h" (colon -1) keeps the whole string with port 443.
        int colon = sHost.lastIndexOf(':');
        // A non-numeric port makes parseInt throw after the three fields are already assigned, so
        // getHost then returns the unsplit value.
        OpenSDK_Api_Impl.setHost(colon > 0 ? sHost.substring(0, colon) : sHost, colon > 0 ? Integer.parseInt(sHost.substring(colon + 1)) : 443);
        LCLogger.d(TAG, "initOpenApi host:" + sHost);
    }

    public static void setClientSafeCode(String clientSafeCode) {
        sClientSafeCode = clientSafeCode;
    }

    public static String getClientSafeCode() {
        return sClientSafeCode;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getHost() {
        return sHost;
    }

    public static String getToken() {
        return sToken;
    }

    public static BaseResponse request(BaseRequest request, int timeout) throws Exception {
        return OpenSDK_Api_Impl.request(request, timeout);
    }

    public static BaseResponse request(BaseRequest request, int timeout, ProxyServerParameter serverParameter) throws Exception {
        return OpenSDK_Api_Impl.request(request, timeout, serverParameter);
    }
}
