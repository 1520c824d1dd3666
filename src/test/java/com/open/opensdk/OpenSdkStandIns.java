package com.open.opensdk;

import com.dorlenex.portero.dolynk.DolynkApi;

import java.io.IOException;

import stubs.server.StandInServer;

/** The stand-in server for the com.open layer's tests, started once, and what a client gets from it. */
final class OpenSdkStandIns {
    static final String DEVICE = "DEV0001";
    static StandInServer sServer;

    /** Points the SDK and DolynkApi at the stand-in server; returns its "host:port". */
    static synchronized String start() throws IOException {
        if (sServer == null) sServer = new StandInServer().start();
        System.setProperty(DolynkApi.HOST_PROPERTY, sServer.baseUrl());
        OpenSDK_Api.configureWithHost(DolynkApi.getHost(), 443, true);
        return sServer.address();
    }

    private static String appToken() throws IOException {
        start();
        return DolynkApi.extractToken(DolynkApi.getAppAccessToken("demo-ak", "demo-sk", "1001"));
    }

    /** The device's play info as the cloud service lists it. */
    static String playInfo() throws IOException {
        return DolynkApi.extractPlayInfo(DolynkApi.getDeviceList("demo-ak", "demo-sk", appToken(), "1001", DEVICE), DEVICE);
    }

    /** The P2P key and server info the cloud service gives a client. */
    static String[] p2pInfo() throws IOException {
        return DolynkApi.extractP2PInfo(DolynkApi.getP2PServiceInfo("demo-ak", "demo-sk", appToken(), "1001", "0123456789abcdef0123456789abcdef", 1));
    }
}
