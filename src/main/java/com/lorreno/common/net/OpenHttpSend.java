package com.lorreno.common.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorreno.common.log.LCLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP to a device on the local network: a GET when there are no parameters, else a POST of the
 * parameters as JSON. The reply is read as a JSON object.
 */
public class OpenHttpSend {
    private static final String TAG = "OpenHttpSend";

    /**
     * @return the device's JSON reply, or null when the request failed or the reply is no JSON
     * object
     */
    public static JsonObject executeIot(Map<String, Object> params, String url, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (params != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new Gson().toJson(params).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(body);
                }
            }
            String reply = body.toString(StandardCharsets.UTF_8.name());
            LCLogger.d(TAG, "executeIot " + url + " -> " + status + " " + reply);
            if (status != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return JsonParser.parseString(reply).getAsJsonObject();
        } catch (Exception e) {
            LCLogger.e(TAG, "executeIot " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
