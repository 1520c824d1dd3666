package com.open.opensdk;

import com.dorlenex.portero.dolynk.DolynkApi;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import stubs.server.DolynkService;
import stubs.server.OpenRecordService;
import stubs.server.OpenReportService;

/** The stand-in servers for the com.open layer's tests, started once, and a device's play info from them. */
final class OpenSdkStandIns {
    static final String DEVICE = "DEV0001";
    private static String sAddress;
    static OpenReportService sReports;

    /** Points the SDK and DolynkApi at the stand-ins; returns their "host:port". */
    static synchronized String start() throws IOException {
        if (sAddress == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sAddress = "127.0.0.1:" + server.getAddress().getPort();
            DolynkService dolynk = new DolynkService();
            dolynk.register(server, sAddress);
            new OpenRecordService(dolynk).register(server, sAddress);
            sReports = new OpenReportService(dolynk);
            sReports.register(server);
            server.start();
        }
        System.setProperty(DolynkApi.HOST_PROPERTY, "http://" + sAddress);
        OpenSDK_Api.configureWithHost(DolynkApi.getHost(), 443, true);
        return sAddress;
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
