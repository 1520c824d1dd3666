// Stand-in for the native request proxy behind the signed REST client (HsviewClient_inside.requestEx /
// requestWithUri): one HTTP(S) exchange per request over java.net.HttpURLConnection, with the signed header block
// ("name:value" lines) set on the request and the response header block handed back as text.
package com.lorreno.lc_common.rest.client;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpUrlConnectProxy_inside {
    private final String host;
    private final String ip;
    private final int protoType;
    private boolean connected;

    public HttpUrlConnectProxy_inside(String host, String ip, int protoType) {
        this.host = host;
        this.ip = ip;
        this.protoType = protoType;
    }

    public static void resetAllAliveLogin() {
    }

    public boolean createConnection() {
        connected = host != null && !host.isEmpty();
        return connected;
    }

    public void setAuth(String userName, String password) {
    }

    public HttpUrlConnectProxyResponse_inside request(String url, String method, String contentType, String headers, String body,
                                                     boolean supportGzip, int timeout, int keepAlive) {
        if (!connected) {
            return null;
        }
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (timeout > 0) {
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
            }
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (supportGzip) {
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }
            connection.setRequestProperty("Connection", keepAlive > 0 ? "keep-alive" : "close");
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    connection.setRequestProperty(line.substring(0, colon), line.substring(colon + 1));
                }
            }
            if ("POST".equals(method) && body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                connection.connect();
            }
            int code = connection.getResponseCode();
            long connected = System.currentTimeMillis();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null && "gzip".equals(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(buffer);
                in.close();
            }
            StringBuilder header = new StringBuilder();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    header.append(entry.getKey().toLowerCase()).append(": ").append(String.join(",", entry.getValue())).append("\r\n");
                }
            }
            HttpUrlConnectProxyResponse_inside response = new HttpUrlConnectProxyResponse_inside();
            response.setRespCode(String.valueOf(code));
            response.setRespMsg(connection.getResponseMessage());
            response.setRespContent(buffer.toString(StandardCharsets.UTF_8));
            response.setRespHeader(header.toString());
            response.setSslCost((int) (connected - start));
            response.setApiCost((int) (System.currentTimeMillis() - start));
            response.setAliveUseType(keepAlive);
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    public void close() {
        connected = false;
    }
}
