// Stand-in for the platform's signed REST service and the IoT/API services the lcsdk layer calls: the civil JSON
// interface (POST /civil/{method}, x-pcs-* HMAC-SHA256 signature), the device-management XML interface
// (GET /device/{id}/transfer-stream/..., x-hs-* HMAC-SHA1 signature), the JSON API of the maker's client library
// (POST /lc/api/{method}), the IoT service (POST /lc/iot/{service}) and the files the addresses it hands out name
// (GET /lc/record/...). Every answer is computed from the request: a bad signature gives HTTP 401, an unknown device
// the error code DEVICE_UNKNOWN (HTTP 404 on the XML interface).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class RestService implements HttpHandler {
    /** Platform error code of a request naming a device the service does not know. */
    public static final int DEVICE_UNKNOWN = 11002;
    public static final String[] PATHS = {"/civil/", "/device/", "/lc/"};

    private final String user;
    private final String password;
    private final Map<String, String> devicePasswords;
    private final String passwordIv;
    private final List<String> reports = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * @param user            the platform user requests are signed as
     * @param password        that user's password (requests are signed with its MD5)
     * @param devicePasswords the known devices: serial to device password
     * @param passwordIv      the 16-character IV device passwords are encrypted with (LCSDK_Utils.setEncryptIV)
     */
    public RestService(String user, String password, Map<String, String> devicePasswords, String passwordIv) {
        this.user = user;
        this.password = password;
        this.devicePasswords = devicePasswords;
        this.passwordIv = passwordIv;
    }

    /** The pull-stream reports received, as "pull|stop:deviceId:clientId". */
    public List<String> reports() {
        return reports;
    }

    public void register(HttpServer server) {
        for (String path : PATHS) {
            server.createContext(path, this);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/civil/")) {
                civil(exchange, new String(body, StandardCharsets.UTF_8));
            } else if (path.startsWith("/device/")) {
                dms(exchange);
            } else if (path.startsWith("/lc/api/")) {
                api(exchange, new JSONObject(new String(body, StandardCharsets.UTF_8)));
            } else if (path.startsWith("/lc/iot/")) {
                iot(exchange, new JSONObject(new String(body, StandardCharsets.UTF_8)));
            } else if (path.startsWith("/lc/record/")) {
                record(exchange);
            } else if (path.startsWith("/lc/report/")) {
                JSONObject report = new JSONObject(new String(body, StandardCharsets.UTF_8));
                reports.add(path.substring("/lc/report/".length()) + ":" + report.optString("deviceId") + ":" + report.optString("clientId"));
                send(exchange, devicePasswords.containsKey(report.optString("deviceId")) ? 200 : 404, "text/plain", "");
            } else {
                send(exchange, 404, "text/plain", "no such service");
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", "bad request: " + e);
        }
    }

    // ---- civil JSON interface ----

    private void civil(HttpExchange exchange, String body) throws Exception {
        String method = exchange.getRequestURI().getPath().substring("/civil/".length());
        String expected = saasSignature(exchange, body);
        if (!expected.equals(header(exchange, "x-pcs-signature")) || !user.equals(header(exchange, "x-pcs-username"))) {
            send(exchange, 401, "text/plain", "bad signature");
            return;
        }
        JSONObject params = new JSONObject(body).getJSONObject("params");
        String host = host(exchange);
        JSONObject data = new JSONObject();
        String deviceId = params.optString("deviceId");
        if (!method.equals("civil.server.GetServerConfig") && !devicePasswords.containsKey(deviceId)) {
            civilResult(exchange, DEVICE_UNKNOWN, "device not found", null);
            return;
        }
        switch (method) {
            case "civil.stream.GetRealTransferStream":
                data.put("resource", "rtsp://" + host + "/lc/live/" + deviceId + "/" + params.optString("channelId")
                        + "?stream=" + params.optString("streamId") + "&encrypt=" + params.optString("encryptType"));
                break;
            case "civil.stream.GetPlaybackTransferStreamUrlByTime":
                data.put("resource", "http://" + host + "/lc/record/" + deviceId + "/" + params.optString("channelId") + "/"
                        + params.optString("startTime") + "-" + params.optString("endTime") + ".dav");
                break;
            case "civil.stream.GetPlaybackTransferStreamUrlByFile":
                data.put("resource", "http://" + host + "/lc/record/" + deviceId + "/" + params.optString("channelId") + "/"
                        + params.optString("recordId") + ".dav");
                break;
            case "civil.record.GenerateRecordUrlById":
            case "civil.clouddisk.GetCloudDiskUrlById":
                String id = params.has("recordId") ? params.optString("recordId") : params.optString("fileId");
                data.put("url", "http://" + host + "/lc/record/" + deviceId + "/" + params.optString("channelId") + "/cloud-" + id + ".m3u8");
                data.put("token", md5Hex(deviceId + "/" + id + "/" + password));
                break;
            case "civil.server.GetServerConfig":
                String[] hostPort = host.split(":");
                JSONArray servers = new JSONArray();
                servers.put(new JSONObject().put("type", "p2p").put("host", hostPort[0]).put("port", Integer.parseInt(hostPort[1])));
                servers.put(new JSONObject().put("type", "pss").put("host", hostPort[0]).put("port", Integer.parseInt(hostPort[1])));
                data.put("servers", servers);
                break;
            default:
                civilResult(exchange, 404, "unknown method " + method, null);
                return;
        }
        civilResult(exchange, 1000, "OK", data);
    }

    private void civilResult(HttpExchange exchange, int code, String msg, JSONObject data) throws Exception {
        JSONObject result = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            result.put("data", data);
        }
        exchange.getResponseHeaders().set("x-pcs-session-id", md5Hex(user + "/" + password).substring(0, 16));
        send(exchange, 200, "application/json", new JSONObject().put("result", result).toString());
    }

    /** The x-pcs-* signature of a civil request, as its sender computes it. */
    private String saasSignature(HttpExchange exchange, String body) throws Exception {
        String contentType = header(exchange, "Content-Type");
        String data = exchange.getRequestMethod() + "\n" + signedUri(exchange.getRequestURI()) + "\n"
                + base64Md5(body) + "\n" + (contentType == null ? "" : contentType) + "\n"
                + "x-pcs-apiver:" + header(exchange, "x-pcs-apiver") + "\n"
                + "x-pcs-client-ua:" + nullToEmpty(header(exchange, "x-pcs-client-ua")) + "\n"
                + "x-pcs-date:" + header(exchange, "x-pcs-date") + "\n"
                + "x-pcs-nonce:" + header(exchange, "x-pcs-nonce") + "\n";
        String session = header(exchange, "x-pcs-session-id");
        if (session != null) {
            data += "x-pcs-session-id:" + session + "\n";
        }
        data += "x-pcs-username:" + header(exchange, "x-pcs-username") + "\n";
        return hmac("HmacSHA256", data, md5Hex(password));
    }

    // ---- device-management XML interface ----

    private void dms(HttpExchange exchange) throws Exception {
        String data = exchange.getRequestMethod() + "\n" + signedUri(exchange.getRequestURI()) + "\n"
                + "x-hs-apiver:" + header(exchange, "x-hs-apiver") + "\n";
        String clientUa = header(exchange, "x-hs-client-ua");
        if (clientUa != null && !clientUa.isEmpty()) {
            data += "x-hs-client-ua:" + clientUa + "\n";
        }
        data += "x-hs-contentmd5:" + nullToEmpty(header(exchange, "x-hs-contentmd5")) + "\n"
                + "x-hs-date:" + header(exchange, "x-hs-date") + "\n"
                + "x-hs-nonce:" + header(exchange, "x-hs-nonce") + "\n"
                + "x-hs-username:" + header(exchange, "x-hs-username") + "\n";
        if (!hmac("HmacSHA1", data, md5Hex(password)).equals(header(exchange, "x-hs-signature"))
                || !user.equals(header(exchange, "x-hs-username"))) {
            send(exchange, 401, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body><code>401</code></body>");
            return;
        }
        // /device/{id}/transfer-stream[/{kind}/{channel}]
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String deviceId = parts.length > 2 ? parts[2] : "";
        if (!devicePasswords.containsKey(deviceId) || parts.length < 4 || !"transfer-stream".equals(parts[3])) {
            send(exchange, 404, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body><code>" + DEVICE_UNKNOWN + "</code></body>");
            return;
        }
        String kind = parts.length > 4 ? parts[4] : "live";
        String channel = parts.length > 5 ? parts[5] : "0";
        String resource = "rtsp://" + host(exchange) + "/lc/" + kind + "/" + deviceId + "/" + channel;
        send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body><Resource>" + resource + "</Resource></body>");
    }

    // ---- client library API and IoT service ----

    private void api(HttpExchange exchange, JSONObject request) throws Exception {
        String method = exchange.getRequestURI().getPath().substring("/lc/api/".length());
        JSONObject params = request.optJSONObject("params");
        if (!"iot.control.DevicePasswordGet".equals(method) || params == null) {
            send(exchange, 200, "application/json", new JSONObject().put("code", 404).put("msg", "unknown method").toString());
            return;
        }
        String deviceId = params.optString("deviceId");
        String devicePassword = devicePasswords.get(deviceId);
        if (devicePassword == null) {
            send(exchange, 200, "application/json", new JSONObject().put("code", DEVICE_UNKNOWN).put("msg", "device not found").toString());
            return;
        }
        JSONObject data = new JSONObject()
                .put("deviceUsername", encryptForDevice("admin", deviceId))
                .put("devicePassword", encryptForDevice(devicePassword, deviceId));
        send(exchange, 200, "application/json", new JSONObject().put("code", 0).put("data", data).toString());
    }

    private void iot(HttpExchange exchange, JSONObject request) throws Exception {
        String service = exchange.getRequestURI().getPath().substring("/lc/iot/".length());
        String deviceId = request.optString("deviceId");
        if (!devicePasswords.containsKey(deviceId)) {
            send(exchange, 200, "application/json", new JSONObject().put("code", DEVICE_UNKNOWN).put("msg", "device not found").toString());
            return;
        }
        String kind;
        switch (service) {
            case "cm_getTalkTransferStreamUrl":
                kind = "talk";
                break;
            case "cm_getRealTransferStreamUrl":
                kind = "live";
                break;
            case "cm_getPlaybackTransferStreamUrlByTime":
            case "cm_getPlaybackTransferStreamUrlByFile":
                kind = "playback";
                break;
            default:
                send(exchange, 200, "application/json", new JSONObject().put("code", 404).put("msg", "unknown service").toString());
                return;
        }
        String resource = "rtsp://" + host(exchange) + "/lc/" + kind + "/" + deviceId + "/" + request.optString("channelId");
        JSONObject data = new JSONObject().put("resource", resource).put("tlsResource", resource.replace("rtsp://", "rtsps://"))
                .put("quicResource", resource.replace("rtsp://", "quic://"));
        send(exchange, 200, "application/json", new JSONObject().put("code", 0).put("data", data).toString());
    }

    /** A record file: its bytes are the path repeated, so a download can be checked against the address. */
    private void record(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String deviceId = path.split("/").length > 3 ? path.split("/")[3] : "";
        if (!devicePasswords.containsKey(deviceId)) {
            send(exchange, 404, "text/plain", "no such record");
            return;
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // The body is the request path plus a newline, written 64 times, with no media in it,
        // unlike a real record server, which returns the recorded video. The same address
        // therefore always gives the same bytes, so a client's download can be checked only
        // against the address it asked for, not played back.
        for (int i = 0; i < 64; i++) {
            content.write((path + "\n").getBytes(StandardCharsets.UTF_8));
        }
        byte[] bytes = content.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- helpers ----

    /** The URI as the client signs it: path, then the query parameters sorted by key. */
    private static String signedUri(URI uri) {
        String query = uri.getRawQuery();
        if (query == null || query.isEmpty()) {
            return uri.getRawPath();
        }
        List<String> pairs = new ArrayList<>();
        Collections.addAll(pairs, query.split("&"));
        Collections.sort(pairs);
        return uri.getRawPath() + "?" + String.join("&", pairs);
    }

    private String encryptForDevice(String text, String deviceId) throws Exception {
        String key = md5Hex(deviceId.toUpperCase(Locale.US) + "DAHUAKEY").toLowerCase(Locale.US);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(passwordIv.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort();
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static String hmac(String algorithm, String data, String key) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key.getBytes(), algorithm));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes()));
    }

    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String base64Md5(String text) throws Exception {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
