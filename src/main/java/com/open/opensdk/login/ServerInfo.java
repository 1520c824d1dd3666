package com.open.opensdk.login;

/**
 * Server settings the native business layer returns: the P2P server and the stream-report server.
 */
public class ServerInfo {
    public String code = "";
    public String p2pHost = "";
    public int p2pPort;
    public String pssHost = "";
    public int pssPort;
}
