package com.open.opensdk;

import com.open.opensdk.api.RestApiConfig;

/**
 * The REST settings handed to the native business layer, taken from the host configured in
 * OpenSDK_Api. Each call returns a new object, which callers may change.
 */
public class OpenSDK_RestApiParameter {
    public static RestApiConfig getConfig() {
        RestApiConfig config = new RestApiConfig();
        String host = OpenSDK_Api.getOpenApiHost();
        config.setLcopen_host(host == null ? "" : host);
        config.setLcopen_port(OpenSDK_Api.getPort());
        config.setLcopen_prefix("/openapi/");
        return config;
    }
}
