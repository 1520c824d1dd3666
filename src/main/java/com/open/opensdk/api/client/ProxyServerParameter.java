package com.open.opensdk.api.client;

/**
 * @Description: 请求代理服务器参数
 */
public final class ProxyServerParameter {
    /**
     * 标识来源
     */
    public String AccessSource = "lc";
    /**
     * 构造公共前缀
     */
    public String UriPrefix = "/openapi/";
    /**
     * 代理服务器ip
     */
    private String Host;
    /**
     * 代理服务器port
     */
    private int Port;
    /**
     * 代理服务器协议
     */
    private String Protocol;

    /**
     * 长链接保持状态
     */
    private int KeepAlive = 1;

    /**
     * 获取标识来源
     *
     * @return String 返回标识来源
     */
    public String getAccessSource() {
        // AccessSource and UriPrefix are public, so they can change without going through the
        // setters. AccessSource defaults to "lc".
        return AccessSource;
    }


    /**
     * 设置标识来源
     *
     * @param accessSource String-来源值key
     */
    public void setAccessSource(String accessSource) {
        this.AccessSource = accessSource;
    }

    /**
     * 获取ip服务器
     *
     * @return String 返回ip服务器
     */
    public String getHost() {
        return Host;
    }

    /**
     * 设置ip服务器
     *
     * @param host String 服务器地址
     */
    public void setHost(String host) {
        this.Host = host;
    }

    /**
     * 获取长链接保持状态
     *
     * @return int 返回 --长链接保持状态
     */
    public int getKeepAlive() {
        // Defaults to 1 until setKeepAlive changes it.
        return KeepAlive;
    }

    /**
     * 设置长链接保持状态
     *
     * @param keepAlive int- 长链接保持状态
     */
    public void setKeepAlive(int keepAlive) {
        this.KeepAlive = keepAlive;
    }

    /**
     * 获取端口服务器
     *
     * @return int 返回端口服务器
     */
    public int getPort() {
        // This is 0 until setPort is called. Host and Protocol stay null until they are set.
        return Port;
    }

    /**
     * 设置端口服务器
     *
     * @param port int 服务器端口
     */
    public void setPort(int port) {
        this.Port = port;
    }

    /**
     * 获取协议服务器
     *
     * @return String 返回协议服务器
     */
    public String getProtocol() {
        return Protocol;
    }

    /**
     * 设置协议服务器
     *
     * @param protocol String 服务器协议
     */
    public void setProtocol(String protocol) {
        this.Protocol = protocol;
    }

    /**
     * 获取uri前缀
     *
     * @return String 返回uri前缀
     */
    public String getUriPrefix() {
        // Defaults to "/openapi/", the same value as ClientEnvironment's prefixUri.
        return UriPrefix;
    }

    /**
     * 设置uri前缀
     *
     * @param uriPrefix String- uri前缀
     */
    public void setUriPrefix(String uriPrefix) {
        this.UriPrefix = uriPrefix;
    }

    /**
     * 获取请求代理服务器解析ServerParameter对象
     *
     * @return String 请求代理服务器解析ServerParameter对象
     */
    @Override
    public String toString() {
        return "ServerParameter{" +
                "AccessSource='" + AccessSource + '\'' +
                "Host='" + Host + '\'' +
                ", Port=" + Port +
                "UriPrefix='" + UriPrefix + '\'' +
                ", Protocol=" + Protocol +
                ", KeepAlive=" + KeepAlive +
                '}';
    }
}
