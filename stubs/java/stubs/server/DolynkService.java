package stubs.server;

import com.dorlenex.portero.dolynk.DolynkApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Dolynk cloud service (what DolynkApi calls) and for the stream-URL API the SDK
 * asks on the same host (/openapi/transferStream). It holds one account, from settings (system
 * properties, read when the service is made):
 * standin.dolynk.accessKey (demo-ak), standin.dolynk.secretKey (demo-sk),
 * standin.dolynk.productId (1001), standin.dolynk.devices (DEV0001; comma list, "SN:gb" for a GB
 * device); and, read per request, standin.dolynk.talkAddress (host:port put in talk stream URLs;
 * this server's own by default). Every answer is computed from the request: the signature (DolynkApi's scheme) is
 * checked against the account's secret key, tokens are the ones this service issued, play info and
 * stream tokens are derived from the device serial. Bad key, bad sign, bad token, unknown product
 * or device get an error reply. Play info and P2P info are served unencrypted (the decrypter
 * stand-in copies them through).
 */
public class DolynkService {
    public static final String TRANSFER_STREAM_PATH = "/openapi/transferStream";

    private final String accessKey = System.getProperty("standin.dolynk.accessKey", "demo-ak");
    private final String secretKey = System.getProperty("standin.dolynk.secretKey", "demo-sk");
    private final String productId = System.getProperty("standin.dolynk.productId", "1001");
    private final Map<String, String> devices = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private String address;

    public DolynkService() {
        for (String entry : System.getProperty("standin.dolynk.devices", "DEV0001").split(",")) {
            String[] parts = entry.trim().split(":", 2);
            if (!parts[0].isEmpty()) devices.put(parts[0], parts.length > 1 ? parts[1] : "ipc");
        }
    }

    /** Serves the service on server, whose address is "host:port" (StandInServer points DolynkApi at it). */
    public void register(HttpServer server, String address) {
        this.address = address;
        server.createContext(DolynkApi.PATH_APP_ACCESS_TOKEN, exchange -> answer(exchange, this::appAccessToken));
        server.createContext(DolynkApi.PATH_P2P_INFO, exchange -> answer(exchange, this::p2pInfo));
        server.createContext(DolynkApi.PATH_DEVICE_LIST, exchange -> answer(exchange, this::deviceList));
        server.createContext(TRANSFER_STREAM_PATH, exchange -> answer(exchange, this::transferStream));
    }

    private interface Handler {
        Reply handle(HttpExchange exchange, String body) throws JSONException;
    }

    private static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        Reply reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) reply = error(405, "405", "POST only");
            else reply = handler.handle(exchange, read(exchange.getRequestBody()));
        } catch (JSONException e) {
            reply = error(400, "400", "bad JSON: " + e.getMessage());
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Reply ok(JSONObject data) throws JSONException {
        return new Reply(200, new JSONObject().put("code", DolynkApi.SUCCESS_CODE).put("success", true)
                .put("msg", "ok").put("data", data).toString());
    }

    private static Reply error(int status, String code, String msg) {
        try {
            return new Reply(status, new JSONObject().put("code", code).put("success", false).put("msg", msg).toString());
        } catch (JSONException e) {
            return new Reply(status, "{}");
        }
    }

    /** null when the AccessKey and Sign headers are this account's, else the error reply. */
    private Reply checkSign(HttpExchange exchange, String body) {
        String ak = exchange.getRequestHeaders().getFirst("AccessKey");
        String timestamp = exchange.getRequestHeaders().getFirst("Timestamp");
        String nonce = exchange.getRequestHeaders().getFirst("Nonce");
        String sign = exchange.getRequestHeaders().getFirst("Sign");
        if (!accessKey.equals(ak)) return error(401, "AK1001", "unknown access key");
        if (timestamp == null || nonce == null || sign == null
                || !sign.equals(DolynkApi.sign(accessKey, secretKey, timestamp, nonce, body))) {
            return error(401, "AK1002", "bad sign");
        }
        return null;
    }

    private Reply checkToken(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("AppAccessToken");
        Long expiry = token == null ? null : tokens.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) return error(401, "TK1002", "bad app access token");
        return null;
    }

    private Reply checkProduct(JSONObject request) {
        return productId.equals(request.optString("productId")) ? null : error(400, "PD1001", "unknown product");
    }

    private Reply appAccessToken(HttpExchange exchange, String body) throws JSONException {
        Reply failure = checkSign(exchange, body);
        if (failure == null) failure = checkProduct(new JSONObject(body));
        if (failure != null) return failure;
        String token = "at_" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + 7200_000L);
        return ok(new JSONObject().put("appAccessToken", token).put("expireTime", 7200));
    }

    private Reply p2pInfo(HttpExchange exchange, String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        Reply failure = checkSign(exchange, body);
        if (failure == null) failure = checkToken(exchange);
        if (failure == null) failure = checkProduct(request);
        if (failure != null) return failure;
        String clientId = request.optString("clientId");
        if (!clientId.matches("[0-9a-fA-F]{32}")) return error(400, "P2P1001", "clientId must be 32 hex digits");
        String p2pKey = DolynkApi.sign(accessKey, secretKey, "p2p", clientId, "").substring(0, 16);
        String[] hostPort = p2pServer().split(":");
        JSONArray servers = new JSONArray().put(new JSONObject().put("p2pKey", p2pKey).put("host", hostPort[0])
                .put("port", hostPort[1]).put("p2pAuthId", clientId).put("type", "2").put("userAuthId", ""));
        return ok(new JSONObject().put("p2pKey", p2pKey).put("p2pInfo", servers.toString()));
    }

    private Reply deviceList(HttpExchange exchange, String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        Reply failure = checkSign(exchange, body);
        if (failure == null) failure = checkToken(exchange);
        if (failure == null) failure = checkProduct(request);
        if (failure != null) return failure;
        String filter = request.optString("deviceId", "");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> device : devices.entrySet()) {
            if (!filter.isEmpty() && !filter.equalsIgnoreCase(device.getKey())) continue;
            list.put(new JSONObject().put("deviceId", device.getKey()).put("deviceName", device.getKey())
                    .put("channelNum", 1).put("status", "online").put("secondCategoryCode", device.getValue())
                    .put("playInfo", playInfo(device.getKey()).toString()));
        }
        return ok(new JSONObject().put("count", list.length()).put("deviceList", list));
    }

    /** What the SDK needs to reach the device's streams; RTSP, no encryption, stream token per serial. */
    private JSONObject playInfo(String sn) throws JSONException {
        return new JSONObject().put("deviceId", sn).put("token", streamToken(sn)).put("platForm", 3)
                .put("encryptMode", 0).put("encryptType", 0).put("devLoginName", "admin")
                .put("devLoginPassword", "").put("ability", "AudioTalk").put("sourceType", 3)
                .put("p2pPort", 554).put("streamPort", 554);
    }

    /** The P2P server ("host:port") this service hands out: its own address. */
    String p2pServer() {
        return address;
    }

    /** The serials of the account's devices. */
    java.util.Set<String> deviceSerials() {
        return devices.keySet();
    }

    /** The serial as this service knows it (serials match case-insensitively), or null. */
    String knownDevice(String sn) {
        for (String known : devices.keySet()) if (known.equalsIgnoreCase(sn)) return known;
        return null;
    }

    /** The token a stream URL of this service carries for deviceSn + path. */
    String urlToken(String deviceSnAndPath) {
        return DolynkApi.sign(accessKey, secretKey, "url", deviceSnAndPath, "").substring(0, 16);
    }

    String streamToken(String sn) {
        return DolynkApi.sign(accessKey, secretKey, "stream", sn, "").substring(0, 32);
    }

    /** Body {"params": {token, appendUrl, deviceId, ahEncrypt, design, talkType}}; reply in the OpenAPI "result" form. */
    private Reply transferStream(HttpExchange exchange, String body) throws JSONException {
        JSONObject params = new JSONObject(body).optJSONObject("params");
        if (params == null) return result("SN1000", "no params", null);
        String sn = params.optString("deviceId");
        String deviceSn = null;
        for (String known : devices.keySet()) if (known.equalsIgnoreCase(sn)) deviceSn = known;
        if (deviceSn == null) return result("DV1002", "device not found", null);
        if (!streamToken(deviceSn).equals(params.optString("token"))) return result("TK1003", "bad stream token", null);
        String appendUrl = params.optString("appendUrl");
        if (!appendUrl.startsWith("/real/") && !appendUrl.startsWith("/talk") && !appendUrl.startsWith("/playback/")) {
            return result("SN1001", "unknown stream " + appendUrl, null);
        }
        boolean talk = appendUrl.startsWith("/talk");
        String scheme = appendUrl.contains("/RTSV1") || appendUrl.contains("/PBSV1") ? "http" : "rtsp";
        String talkAddress = System.getProperty("standin.dolynk.talkAddress", address);
        String url = scheme + "://" + (talk ? talkAddress : address) + "/" + deviceSn + appendUrl + "?token="
                + urlToken(deviceSn + appendUrl);
        return result("0", "", new JSONObject().put("url", url).put("tlsUrl", ""));
    }

    private static Reply result(String code, String msg, JSONObject data) throws JSONException {
        JSONObject result = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) result.put("data", data);
        return new Reply(200, new JSONObject().put("result", result).toString());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
