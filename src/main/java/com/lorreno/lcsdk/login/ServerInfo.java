package com.lorreno.lcsdk.login;

/**
 * One server entry of the platform's server configuration (type "p2p", "pss", ...).
 */
public class ServerInfo {
    public String type = "";
    public String host = "";
    public int port;
}
