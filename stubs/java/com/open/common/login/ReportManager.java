package com.open.common.login;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SDK's native stream-report client (libLoginComponent). After init with the
 * report server's host and port, each report is sent to it as an HTTP POST of a JSON body
 * ({"clientId","deviceId","channelId","streamMode"[,"relayType"]}) to /report/pull or /report/stop;
 * a report answers true when the server took it (HTTP 200). Without init nothing is sent.
 */
public class ReportManager {
    private static final String TAG = "ReportManager(stand-in)";
    private static final ReportManager sInstance = new ReportManager();
    private volatile String mServer;
    private volatile int mTimeout = 3000;

    public static ReportManager getInstance() {
        return sInstance;
    }

    public void init(String host, char port, int type, int timeout) {
        mServer = host == null || host.isEmpty() ? null : "http://" + host + ":" + (int) port;
        if (timeout > 0) mTimeout = timeout;
    }

    public void unInit() {
        mServer = null;
    }

    public void addDeviceInfo(String json) {
    }

    public int getStreamMode(String playJson, int channelId, int playUrlInfoCount, int type) {
        return -1;
    }

    public boolean reportPullStream(String snId, String deviceId, int channelId, int isDirectType, Integer relayType) {
        return report("/report/pull", snId, deviceId, channelId, isDirectType, relayType);
    }

    public boolean reportStopPullStream(String snId, String deviceId, int channelId, int isDirectType) {
        return report("/report/stop", snId, deviceId, channelId, isDirectType, null);
    }

    private boolean report(String path, String clientId, String deviceId, int channelId, int streamMode, Integer relayType) {
        String server = mServer;
        if (server == null) return false;
        try {
            JSONObject body = new JSONObject().put("clientId", clientId).put("deviceId", deviceId)
                    .put("channelId", channelId).put("streamMode", streamMode);
            if (relayType != null) body.put("relayType", relayType.intValue());
            HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
            connection.setConnectTimeout(mTimeout);
            connection.setReadTimeout(mTimeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            boolean taken = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
            return taken;
        } catch (IOException | JSONException e) {
            Log.w(TAG, "report to " + server + path + " failed: " + e);
            return false;
        }
    }
}
