// Stand-in for the native device LAN client (com.lorreno.common.HttpWsseClient): the upgrade calls are one HTTP POST
// to the device at http://{ip}:{port}/lc/upgrade/{action}/{deviceId}; the device's JSON answer is returned, or an
// error JSON when the device cannot be reached.
package com.lorreno.common.HttpWsseClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class ClientInterface {
    private ClientInterface() {
    }

    public static String upgradeDevice(String deviceId, int port, boolean isTls, String ip, String user, String pwd) {
        return call("start", deviceId, port, isTls, ip, user, pwd);
    }

    public static String queryUpgradeProcess(String deviceId, int port, boolean isTls, String ip, String user, String pwd) {
        return call("process", deviceId, port, isTls, ip, user, pwd);
    }

    private static String call(String action, String deviceId, int port, boolean isTls, String ip, String user, String pwd) {
        try {
            URL url = new URL((isTls ? "https://" : "http://") + ip + ":" + port + "/lc/upgrade/" + action + "/" + deviceId);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("{\"user\":\"" + user + "\",\"pwd\":\"" + pwd + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return in == null ? "{\"code\":" + connection.getResponseCode() + "}" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "{\"code\":-1,\"desc\":\"device not reachable\"}";
        }
    }
}
