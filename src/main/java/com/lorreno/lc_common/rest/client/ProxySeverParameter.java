package com.lorreno.lc_common.rest.client;

/**
 * The proxy server a REST or talk request goes through (host, port, protocol, keep-alive, access source, URI
 * prefix), plus the MQTT host and port of the IoT service. Same fields as
 * com.open.opensdk.api.client.ProxyServerParameter (a final class of the other SDK layer) with the MQTT pair added.
 */
public final class ProxySeverParameter {
    public String AccessSource = "lc";
    public String UriPrefix = "/openapi/";
    private String Host;
    private int Port;
    private String Protocol;
    private int KeepAlive = 1;
    private String MqttHost;
    private int MqttPort;

    public String getAccessSource() {
        return AccessSource;
    }

    public void setAccessSource(String accessSource) {
        this.AccessSource = accessSource;
    }

    public String getHost() {
        return Host;
    }

    public void setHost(String host) {
        this.Host = host;
    }

    public int getKeepAlive() {
        return KeepAlive;
    }

    public void setKeepAlive(int keepAlive) {
        this.KeepAlive = keepAlive;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        this.Port = port;
    }

    public String getProtocol() {
        return Protocol;
    }

    public void setProtocol(String protocol) {
        this.Protocol = protocol;
    }

    public String getUriPrefix() {
        return UriPrefix;
    }

    public void setUriPrefix(String uriPrefix) {
        this.UriPrefix = uriPrefix;
    }

    public String getMqttHost() {
        return MqttHost;
    }

    public void setMqttHost(String mqttHost) {
        this.MqttHost = mqttHost;
    }

    public int getMqttPort() {
        return MqttPort;
    }

    public void setMqttPort(int mqttPort) {
        this.MqttPort = mqttPort;
    }

    @Override
    public String toString() {
        return "ServerParameter{" +
                "AccessSource='" + AccessSource + '\'' +
                "Host='" + Host + '\'' +
                ", Port=" + Port +
                "UriPrefix='" + UriPrefix + '\'' +
                ", Protocol=" + Protocol +
                ", KeepAlive=" + KeepAlive +
                ", MqttHost='" + MqttHost + '\'' +
                ", MqttPort=" + MqttPort +
                '}';
    }
}
