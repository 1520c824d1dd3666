package com.open.opensdk;

import com.open.opensdk.api.OpenSDK_Api_Impl;
import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.api.client.Client;
import com.open.opensdk.api.client.ProxyServerParameter;

/**
 * Entry point of the SDK's REST side: the host the stream-URL and developer-platform requests go
 * to, and the requests themselves (over OpenSDK_Api_Impl's shared client).
 */
public class OpenSDK_Api {
    private static volatile String sHost;
    private static volatile int sPort;
    private static volatile int sProtoType = Client.PROTO_HTTP;

    /**
     * Port 443 means https. bTest marks a test environment; nothing reads it.
     */
    public static void configureWithHost(String host, int port, boolean bTest) {
        sHost = host;
        sPort = port;
        sProtoType = port == 443 ? Client.PROTO_HTTPS : Client.PROTO_HTTP;
        OpenSDK_Api_Impl.setHost(host, port);
    }

    public static String getOpenApiHost() {
        return sHost;
    }

    public static String getDeveloperPlatformHost() {
        return sHost;
    }

    public static int getPort() {
        return sPort;
    }

    public static int getProtoType() {
        return sProtoType;
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseRequest, R extends BaseResponse> R request(T request, int timeout) throws Exception {
        return (R) OpenSDK_Api_Impl.request(request, timeout);
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseRequest, R extends BaseResponse> R request(T request, int timeout,
            ProxyServerParameter serverParameter) throws Exception {
        return (R) OpenSDK_Api_Impl.request(request, timeout, serverParameter);
    }
}
