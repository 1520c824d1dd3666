package com.dorlenex.portero.dolynk;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The plugin's client of the Dolynk cloud service (all static; call off the main thread). Three
 * calls: the app access token, the P2P service info and the device list, whose entries carry each
 * device's encrypted play info.
 *
 * Every call is an HTTPS POST of a JSON body to {@link #getHost()} + path, signed with headers:
 * {@code AccessKey}, {@code Timestamp} (epoch ms), {@code Nonce} (random), {@code Version: v1},
 * {@code X-TraceId-Header} and {@code Sign} = lowercase hex HMAC-SHA256, keyed by the secret key,
 * of accessKey + timestamp + nonce + body. The P2P and device calls add {@code AppAccessToken}.
 * Replies are {@code {"code":"200","success":true,"msg":...,"data":{...}}}; any other code is an
 * error. Each call returns the reply body (error replies too), or null when no reply came.
 */
public final class DolynkApi {
    private static final String TAG = "DolynkApi";

    /** Setting (system property) that points the client at another host; "http://" or "https://" may lead it. */
    public static final String HOST_PROPERTY = "dolynk.host";
    private static final String DEFAULT_HOST = "openapi.dolynk.com";

    public static final String PATH_APP_ACCESS_TOKEN = "/open-api/api-iam/app/getAppAccessToken";
    public static final String PATH_P2P_INFO = "/open-api/api-aiot/p2p/info";
    public static final String PATH_DEVICE_LIST = "/open-api/api-aiot/device/list";
    public static final String SUCCESS_CODE = "200";

    private static final int CONNECT_TIMEOUT_MS = 8000;
    private static final int READ_TIMEOUT_MS = 10000;
    private static final int PAGE_SIZE = 100;

    private DolynkApi() {
    }

    public static String getHost() {
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }

    /** Body: {"productId"}; data: {"appAccessToken", "expireTime" (s)}. */
    public static String getAppAccessToken(String accessKey, String secretKey, String productId) {
        JSONObject body = new JSONObject();
        try {
            body.put("productId", productId);
        } catch (JSONException e) {
            return null;
        }
        return post(PATH_APP_ACCESS_TOKEN, accessKey, secretKey, null, body);
    }

    public static String extractToken(String body) {
        JSONObject data = successData(body);
        if (data == null) return null;
        String token = data.optString("appAccessToken", "");
        return token.isEmpty() ? null : token;
    }

    /** Body: {"productId", "clientId", "type"}; data: {"p2pKey", "p2pInfo"}. */
    public static String getP2PServiceInfo(String accessKey, String secretKey, String token, String productId,
                                           String clientId, int type) {
        JSONObject body = new JSONObject();
        try {
            body.put("productId", productId);
            body.put("clientId", clientId);
            body.put("type", type);
        } catch (JSONException e) {
            return null;
        }
        return post(PATH_P2P_INFO, accessKey, secretKey, token, body);
    }

    /** {p2pKey, p2pInfo}, or null when the reply is an error or lacks either. */
    public static String[] extractP2PInfo(String body) {
        JSONObject data = successData(body);
        if (data == null) return null;
        String key = data.optString("p2pKey", "");
        String info = data.optString("p2pInfo", "");
        if (key.isEmpty() || info.isEmpty()) return null;
        return new String[] {key, info};
    }

    /**
     * Body: {"productId", "page", "pageSize"[, "deviceId" when sn is given]}; data: {"count",
     * "deviceList": [{"deviceId", "playInfo", "secondCategoryCode", ...}]}.
     */
    public static String getDeviceList(String accessKey, String secretKey, String token, String productId,
                                       String sn) {
        JSONObject body = new JSONObject();
        try {
            body.put("productId", productId);
            body.put("page", 1);
            body.put("pageSize", PAGE_SIZE);
            if (sn != null) body.put("deviceId", sn);
        } catch (JSONException e) {
            return null;
        }
        return post(PATH_DEVICE_LIST, accessKey, secretKey, token, body);
    }

    /** The device's playInfo, or null when the device is not in the list or has none. */
    public static String extractPlayInfo(String body, String sn) {
        JSONObject device = findDevice(body, sn);
        if (device == null) return null;
        String playInfo = device.optString("playInfo", "");
        return playInfo.isEmpty() ? null : playInfo;
    }

    /** The list entry whose deviceId is sn (case ignored), or null. */
    public static JSONObject findDevice(String body, String sn) {
        JSONObject data = successData(body);
        if (data == null || sn == null) return null;
        JSONArray devices = data.optJSONArray("deviceList");
        if (devices == null) return null;
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            if (device != null && sn.equalsIgnoreCase(device.optString("deviceId"))) return device;
        }
        return null;
    }

    /** The "data" object of a success reply, or null. */
    private static JSONObject successData(String body) {
        if (body == null) return null;
        try {
            JSONObject reply = new JSONObject(body);
            if (!SUCCESS_CODE.equals(reply.optString("code"))) return null;
            return reply.optJSONObject("data");
        } catch (JSONException e) {
            return null;
        }
    }

    /** Lowercase hex HMAC-SHA256 of accessKey + timestamp + nonce + body, keyed by secretKey. */
    public static String sign(String accessKey, String secretKey, String timestamp, String nonce, String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal((accessKey + timestamp + nonce + body).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) hex.append(String.format("%02x", b & 0xFF));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }

    private static String post(String path, String accessKey, String secretKey, String token, JSONObject json) {
        String host = getHost();
        String base = host.startsWith("http://") || host.startsWith("https://") ? host : "https://" + host;
        String body = json.toString();
        String timestamp = Long.toString(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("Version", "v1");
            connection.setRequestProperty("AccessKey", accessKey);
            connection.setRequestProperty("Timestamp", timestamp);
            connection.setRequestProperty("Nonce", nonce);
            connection.setRequestProperty("X-TraceId-Header", UUID.randomUUID().toString());
            connection.setRequestProperty("Sign", sign(accessKey, secretKey, timestamp, nonce, body));
            if (token != null) connection.setRequestProperty("AppAccessToken", token);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String reply = in == null ? "" : readAll(in);
            Log.d(TAG, path + " -> HTTP " + code);
            return reply;
        } catch (IOException e) {
            Log.e(TAG, path + " failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
