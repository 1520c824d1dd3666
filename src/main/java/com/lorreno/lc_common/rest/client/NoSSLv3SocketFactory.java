/*
 * Wraps the platform's default SSL socket factory so that SSLv3 is removed from every SSL socket
 * it hands out. Each createSocket overload lets the default factory build the socket, then passes
 * it through noSslV3, which trims the enabled protocols and stamps sslEnd. The cipher-suite
 * queries forward unchanged, so callers see the default factory's suites.
 */
package com.lorreno.lc_common.rest.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The default SSL socket factory with SSLv3 taken off every socket; it notes when the last socket was made
 * (getSslEnd), which the client counts as the end of the TLS set-up.
 */
public class NoSSLv3SocketFactory extends SSLSocketFactory {
    /**
     * Read once in the constructor, so a default factory installed later does not affect an
     * instance that already exists.
     */
    private final SSLSocketFactory delegate;
    /**
     * Volatile so that a thread calling getSslEnd sees the stamp written by whichever thread made
     * the latest socket; it stays 0 until the first socket is made.
     */
    private volatile long sslEnd;

    public NoSSLv3SocketFactory() {
        this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    public long getSslEnd() {
        return sslEnd;
    }

    /**
     * Keeps every enabled protocol except the exact, case-sensitive name "SSLv3", so enabled
     * {TLSv1.2, TLSv1.3, SSLv3} becomes {TLSv1.2, TLSv1.3}; a socket that is not an SSLSocket is
     * returned untouched, but its time is still recorded.
     */
    private Socket noSslV3(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<>();
            for (String protocol : sslSocket.getEnabledProtocols()) {
                if (!"SSLv3".equals(protocol)) {
                    protocols.add(protocol);
                }
            }
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        // The stamp is taken on every call, whether or not the socket was an SSLSocket.
        sslEnd = System.currentTimeMillis();
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The layered overload wraps the existing socket s; autoClose decides whether closing the
        // SSL socket also closes s.
        return noSslV3(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return noSslV3(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return noSslV3(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return noSslV3(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return noSslV3(delegate.createSocket(address, port, localAddress, localPort));
    }
}
