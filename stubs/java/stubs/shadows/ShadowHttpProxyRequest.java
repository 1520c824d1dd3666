/*
 * Serves the proxy client's native calls in-process for Robolectric tests: createConnection hands
 * out a handle from a shared counter and records its scheme, host and optional port, and destroy
 * forgets it. request() looks that origin up and completes a relative URL with it, adding the
 * static URL prefix unless the path starts with "/". It then sends the call over HttpURLConnection
 * and copies the code, message, body and lowercased header lines into the response. An unknown
 * handle, a null URL or an IOException gives false.
 */
package stubs.shadows;

import com.open.opensdk.api.client.HttpProxyRequest;
import com.open.opensdk.api.client.HttpProxyResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native side of com.open.opensdk.api.client.HttpProxyRequest (libOpenApiClient, the SDK's HTTP
 * proxy client): each connection handle keeps its host, port and scheme; request() sends the request over
 * HttpURLConnection (headers given as "Name:Value" lines split by CRLF; a relative URL is completed with the URL
 * prefix and the connection's host) and fills the response with the status code, message, body and the headers as
 * "name: value\r\n" lines. A request that cannot be sent returns false.
 */
@Implements(HttpProxyRequest.class)
public class ShadowHttpProxyRequest {
    private static final AtomicLong sHandles = new AtomicLong();
    private static final Map<Long, String> sConnections = new ConcurrentHashMap<>();
    private static volatile String sUrlPrefix = "";

    @Implementation
    protected static long createConnection(String host, int port, int https, String sourcetype) {
        if (host == null || host.isEmpty()) return 0;
        long handle = sHandles.incrementAndGet();
        sConnections.put(handle, (https == 1 ? "https://" : "http://") + host + (port > 0 ? ":" + port : ""));
        return handle;
    }

    @Implementation
    protected static void destroy(long handle) {
        sConnections.remove(handle);
    }

    @Implementation
    protected static void initLongConnection(String jsonString) {
    }

    @Implementation
    protected static void setLogFile(String filepath) {
    }

    @Implementation
    protected static void setLogLevel(int level) {
    }

    @Implementation
    protected static void setUrlPrefix(String urlPrefix) {
        sUrlPrefix = urlPrefix == null ? "" : urlPrefix;
    }

    @Implementation
    protected static boolean request(long handle, String url, String method, String contentType, String headers,
                                     String bodys, boolean isforceHttp, HttpProxyResponse oResp, int timeout,
                                     int isKeepAlive, int readTimeout, int writeTimeout) {
        String origin = sConnections.get(handle);
        if (origin == null || url == null) return false;
        String fullUrl = url.contains("://") ? url : origin + (url.startsWith("/") ? url : sUrlPrefix + url);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setRequestMethod(method == null || method.isEmpty() ? "POST" : method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (contentType != null && !contentType.isEmpty()) conn.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (String line : headers.split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) conn.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            conn.setRequestProperty("Connection", isKeepAlive == 1 ? "keep-alive" : "close");
            if (bodys != null && !bodys.isEmpty() && !"GET".equals(conn.getRequestMethod())) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bodys.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            StringBuilder header = new StringBuilder();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() == null) continue;
                for (String value : entry.getValue()) {
                    header.append(entry.getKey().toLowerCase(Locale.ROOT)).append(": ").append(value).append("\r\n");
                }
            }
            oResp.setRespCode(String.valueOf(code));
            oResp.setRespMsg(conn.getResponseMessage() == null ? "" : conn.getResponseMessage());
            oResp.setRespContent(read(code < 400 ? conn.getInputStream() : conn.getErrorStream()));
            oResp.setRespHeader(header.toString());
            conn.disconnect();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
