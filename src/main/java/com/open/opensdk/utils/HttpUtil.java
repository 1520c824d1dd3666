/*
 * Sends a JSON body by POST to the developer-platform host and returns the response text. The
 * host, port and http/https choice are read from OpenSDK_Api when the object is built, and the
 * token goes in the AppAccessToken header. Each request gets a fresh random trace id, a fresh
 * random nonce and a millisecond timestamp as headers. The result is null when no host is
 * configured, when the status is not 200, or when I/O fails.
 */
package com.open.opensdk.utils;

import com.open.common.log.Logger;
import com.open.opensdk.OpenSDK_Api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HttpUtil {

    private static final String tag = "HttpUtil";
    private static int READ_TIMEOUT = 5000;
    private static int CONNECT_TIMEOUT = 5000;

    private String mHost;
    private int mPort;
    private String mToken;
    private boolean mIsHttps;

    public HttpUtil(String token) {
        this.mHost = OpenSDK_Api.getDeveloperPlatformHost();
        this.mPort = OpenSDK_Api.getPort();
        // A protocol type of 1 selects https; any other value gives http.
        this.mIsHttps = OpenSDK_Api.getProtoType() == 1;
        this.mToken = token;
    }

    public String requestDeveloperPlatform(String urlPath, String params) {
        String ret = null;
        // Returns null at once when OpenSDK_Api reports no host, before any connection is made.
        if (OpenSDK_Api.getDeveloperPlatformHost() == null) {
            return null;
        }
        HttpURLConnection connection = null;
        OutputStream output = null;
        InputStream input = null;
        try {
            Logger.d(tag, "host: " + mHost + " port: " + mPort + " path: " + urlPath);
            Logger.d(tag, "params: " + params);
            String prototype = mIsHttps ? "https" : "http";
            URL url = new URL(prototype, mHost, mPort, urlPath);
            connection = (HttpURLConnection) url.openConnection();
            String traceId = UUID.randomUUID().toString();
            // Current epoch milliseconds as a decimal string, sent in the Timestamp header.
            String timestamp = java.lang.Long.toString(System.currentTimeMillis());
            String nonce = UUID.randomUUID().toString();

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Method", "POST");
            connection.setRequestProperty("Version", "v1");
            connection.setRequestProperty("AppAccessToken", mToken);
            connection.setRequestProperty("X-TraceId-Header", traceId);
            connection.setRequestProperty("Timestamp", timestamp);
            connection.setRequestProperty("Nonce", nonce);
            Logger.d(tag, "X-TraceId-Header: " + traceId);
            output = connection.getOutputStream();
            // params must not be null, or getBytes throws before any request is sent; the body is
            // encoded as UTF-8.
            output.write(params.getBytes(StandardCharsets.UTF_8));
            // For error statuses HttpURLConnection throws an IOException here, so those responses
            // end in the catch below, are logged, and give null.
            input = connection.getInputStream();
            if (connection.getResponseCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
                StringBuilder buffer = new StringBuilder();
                String line;
                // readLine strips line breaks, so a multi-line response comes back joined without
                // separators.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                ret = buffer.toString();
            }
        } catch (IOException e) {
            Logger.e(tag, e.toString());
        } finally {
            // Both streams are closed in the finally block so they are released on success and on
            // failure; a failure while closing is only logged.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e2) {
                Logger.e(tag,  e2.toString());
            }
        }

        return ret;
    }
}
