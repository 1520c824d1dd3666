/*
 * Carries the connection details the player reported for a request: its request id, the IP, and
 * the local and remote ports, tagged with the context of the play session.
 */
package com.lorreno.opensdk.base.event;

/**
 * Player event published by LCMediaPlayListener to its observers. Immutable.
 */
public final class ConnectInfoConfigEvent {
    private final String context;
    private final String requestId;
    private final String ip;
    private final int localPort;
    private final int remotePort;

    /**
     * Both ports are stored exactly as given; nothing here checks their range.
     */
    public ConnectInfoConfigEvent(String context, String requestId, String ip, int localPort, int remotePort) {
        this.context = context;
        this.requestId = requestId;
        this.ip = ip;
        this.localPort = localPort;
        this.remotePort = remotePort;
    }

    public String getContext() {
        return context;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getIp() {
        return ip;
    }

    public int getLocalPort() {
        return localPort;
    }

    public int getRemotePort() {
        return remotePort;
    }
}
