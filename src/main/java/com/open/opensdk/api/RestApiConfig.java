package com.open.opensdk.api;

/**
 * Where the native business layer sends its own REST requests: host, port and URI prefix.
 */
public class RestApiConfig {
    private String lcopen_host = "";
    private int lcopen_port;
    private String lcopen_prefix = "/openapi/";

    public String getLcopen_host() {
        return lcopen_host;
    }

    public void setLcopen_host(String lcopen_host) {
        this.lcopen_host = lcopen_host;
    }

    public int getLcopen_port() {
        return lcopen_port;
    }

    public void setLcopen_port(int lcopen_port) {
        this.lcopen_port = lcopen_port;
    }

    public String getLcopen_prefix() {
        return lcopen_prefix;
    }

    public void setLcopen_prefix(String lcopen_prefix) {
        this.lcopen_prefix = lcopen_prefix;
    }
}
