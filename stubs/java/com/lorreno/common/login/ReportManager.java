// Stand-in for the native pull-stream reporter (com.lorreno.common.login; its arguments arrive client id first, as
// ReportService passes them through Login): each report is one JSON POST to the report
// server it was initialised with, at http://{host}:{port}/lc/report/{pull|stop}.
package com.lorreno.common.login;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    private volatile String host;
    private volatile int port;
    private volatile int timeout = 3000;

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void init(String host, int port, int type, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    public void unInit() {
        host = null;
    }

    public boolean reportPullStream(String clientId, String deviceId, int channelId, int streamMode, Integer streamType) {
        try {
            return post("pull", new JSONObject().put("deviceId", deviceId).put("clientId", clientId)
                    .put("streamType", streamType).put("channelId", channelId).put("streamMode", streamMode));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean reportStopPullStream(String clientId, String deviceId, int channelId, int streamMode) {
        try {
            return post("stop", new JSONObject().put("deviceId", deviceId).put("clientId", clientId)
                    .put("streamMode", streamMode).put("channelId", channelId));
        } catch (Exception e) {
            return false;
        }
    }

    private boolean post(String kind, JSONObject report) {
        String server = host;
        if (server == null || server.isEmpty()) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + server + ":" + port + "/lc/report/" + kind).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
