// Stand-in for the maker's open API: the access-token call of ImouNativeView (POST /openapi/accessToken) and the
// methods the open SDK clients send as POST /openapi/<method> with {"params":{...}} (com.lorreno.opensdk's
// LCOpenSDK_Api.request, com.open.opensdk.api.OpenSDK_Api_Impl / Client): device info, stream URLs (getRtspUrl,
// transferStream: live, playback and talk) and record URLs, each with or without the "opensdk/" prefix.
// It holds one app and a small device list, from settings read when the service is made:
// standin.openapi.appId (demo-app), standin.openapi.appSecret (demo-secret), standin.openapi.devices (DEV0001; comma
// list, "SN:n" for a device with n channels, 1 by default). Every answer is computed from the request: the token
// call checks the app and the MD5 sign over time, nonce and the app's secret; the other methods check the token (one
// this service issued for the app, not expired), the device and its channel. Replies are HTTP 200 with
// {"result":{"code","msg","data"}}; code "0" is success.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public class OpenApiService implements StandInServer.Service {
    public static final String PATH = "/openapi/";
    /** The setting ImouNativeView reads for its token URL. */
    public static final String TOKEN_URL_SETTING = "imou.tokenUrl";
    public static final long TOKEN_SECONDS = 7200;

    public static final String CODE_OK = "0";
    public static final String CODE_NO_PARAMS = "SN1000";
    public static final String CODE_UNKNOWN_APP = "SN1001";
    public static final String CODE_BAD_SIGN = "SN1002";
    public static final String CODE_BAD_TOKEN = "TK1002";
    public static final String CODE_UNKNOWN_DEVICE = "DV1002";
    public static final String CODE_UNKNOWN_CHANNEL = "DV1003";
    public static final String CODE_BAD_STREAM = "DV1004";
    public static final String CODE_UNKNOWN_METHOD = "OP1009";

    private final String appId = System.getProperty("standin.openapi.appId", "demo-app");
    private final String appSecret = System.getProperty("standin.openapi.appSecret", "demo-secret");
    /** Serial to channel count. */
    private final Map<String, Integer> devices = new LinkedHashMap<>();
    private String address;

    public OpenApiService() {
        for (String entry : System.getProperty("standin.openapi.devices", "DEV0001").split(",")) {
            String[] parts = entry.trim().split(":", 2);
            if (!parts[0].isEmpty()) devices.put(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
        }
    }

    @Override
    public void register(StandInServer server) {
        address = server.address();
        server.handle(PATH, this::handle);
        server.setting(TOKEN_URL_SETTING, server.baseUrl() + PATH + "accessToken");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring(PATH.length());
        if (method.startsWith("opensdk/")) method = method.substring("opensdk/".length());
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(StandInServer.body(exchange));
            reply = answer(method, request);
            reply.put("id", request.optString("id"));
        } catch (JSONException e) {
            reply = result(CODE_NO_PARAMS, "bad JSON: " + e.getMessage(), null);
        }
        StandInServer.reply(exchange, 200, "application/json;charset=UTF-8", reply.toString());
    }

    private JSONObject answer(String method, JSONObject request) throws JSONException {
        if ("accessToken".equals(method)) return accessToken(request);
        JSONObject params = request.optJSONObject("params");
        if (params == null) return result(CODE_NO_PARAMS, "no params", null);
        if (!tokenValid(params.optString("token"))) return result(CODE_BAD_TOKEN, "bad or expired token", null);
        String sn = params.optString("deviceId");
        if (!devices.containsKey(sn)) return result(CODE_UNKNOWN_DEVICE, "device not found: " + sn, null);
        switch (method) {
            case "deviceInfo":
            case "getDeviceInfo":
            case "deviceStatus":
            case "getDeviceStatus":
            case "deviceOnline":
                return deviceInfo(sn, params);
            case "getRtspUrl":
                return rtspUrl(sn, params);
            case "transferStream":
                return transferStream(sn, params);
            case "generateRecordUrlById":
                return recordUrl(sn, params);
            default:
                return result(CODE_UNKNOWN_METHOD, "unknown method " + method, null);
        }
    }

    /** Body {id, system{ver, sign, appId, time, nonce}, params{appSecret}}; data {accessToken, expireTime, currentDomain}. */
    private JSONObject accessToken(JSONObject request) throws JSONException {
        JSONObject system = request.optJSONObject("system");
        if (system == null) return result(CODE_NO_PARAMS, "no system", null);
        if (!appId.equals(system.optString("appId"))) return result(CODE_UNKNOWN_APP, "unknown app", null);
        String signed = "time:" + system.optLong("time") + ",nonce:" + system.optString("nonce") + ",appSecret:" + appSecret;
        if (!md5(signed).equals(system.optString("sign"))) return result(CODE_BAD_SIGN, "bad sign", null);
        long expiry = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        return result(CODE_OK, "", new JSONObject().put("accessToken", token(expiry))
                .put("expireTime", TOKEN_SECONDS).put("currentDomain", "http://" + address));
    }

    /** "at_<expiry>_<md5 of app id, expiry and secret>": checkable without state, so it outlives a restart. */
    private String token(long expiry) {
        return "at_" + expiry + "_" + md5(appId + ":" + expiry + ":" + appSecret);
    }

    private boolean tokenValid(String token) {
        String[] parts = token.split("_");
        if (parts.length != 3 || !parts[1].matches("\\d{1,18}")) return false;
        long expiry = Long.parseLong(parts[1]);
        return token.equals(token(expiry)) && expiry > System.currentTimeMillis() / 1000;
    }

    /** The channel named by params (empty means 0), or -1 when the device has no such channel. */
    private int channel(String sn, String channelId) {
        if (channelId.isEmpty()) return 0;
        if (!channelId.matches("\\d{1,9}")) return -1;
        int channel = Integer.parseInt(channelId);
        return channel < devices.get(sn) ? channel : -1;
    }

    private JSONObject deviceInfo(String sn, JSONObject params) throws JSONException {
        int channel = channel(sn, params.optString("channelId"));
        if (channel < 0) return result(CODE_UNKNOWN_CHANNEL, "channel not found", null);
        JSONObject streamInfo = new JSONObject().put("channelId", "" + channel).put("streamId", "0")
                .put("requestType", "real").put("streamAddr", address);
        return result(CODE_OK, "", new JSONObject().put("deviceId", sn).put("productId", "")
                .put("channelId", "" + channel).put("channelNum", devices.get(sn)).put("status", "online")
                .put("platForm", 3).put("encryptMode", 0).put("tlsEnable", false).put("ability", "AudioTalk")
                .put("deviceCatalog", "IPC").put("devLoginName", "admin").put("devLoginPassword", "")
                .put("streamInfo", streamInfo));
    }

    /** params {deviceId, channelId, streamId, requestType, talkType, type, startTime, endTime, recordId, ...}. */
    private JSONObject rtspUrl(String sn, JSONObject params) throws JSONException {
        // Stream "5" is the talk stream; a talk to the device itself names channel "-1".
        boolean talk = !params.optString("talkType").isEmpty() || "5".equals(params.optString("streamId"));
        int channel = talk && "-1".equals(params.optString("channelId")) ? 0 : channel(sn, params.optString("channelId"));
        if (channel < 0) return result(CODE_UNKNOWN_CHANNEL, "channel not found", null);
        String streamId = params.optString("streamId", "0");
        if (!talk && !streamId.isEmpty() && !"0".equals(streamId) && !"1".equals(streamId)) {
            return result(CODE_BAD_STREAM, "unknown stream " + streamId, null);
        }
        String kind = talk ? "talk" : params.optString("requestType", "real");
        if (kind.isEmpty()) kind = "real";
        StringBuilder path = new StringBuilder("/" + kind + "/" + channel + "/" + (streamId.isEmpty() ? "0" : streamId));
        if (!params.optString("recordId").isEmpty()) path.append("/record/").append(params.optString("recordId"));
        if (!params.optString("startTime").isEmpty()) {
            path.append("/").append(params.optString("startTime")).append("-").append(params.optString("endTime"));
        }
        return streamUrls(sn, path.toString(), "RTSV1".equals(params.optString("type")));
    }

    /** params {deviceId, appendUrl ("/real/<ch>/<stream>/..." or "/talk..."), talkType, design, ahEncrypt, ...}. */
    private JSONObject transferStream(String sn, JSONObject params) throws JSONException {
        String appendUrl = params.optString("appendUrl");
        String[] segments = appendUrl.split("/");
        if (appendUrl.startsWith("/real/") || appendUrl.startsWith("/playback/")) {
            if (segments.length < 3 || channel(sn, segments[2]) < 0) {
                return result(CODE_UNKNOWN_CHANNEL, "channel not found", null);
            }
        } else if (!appendUrl.startsWith("/talk")) {
            return result(CODE_BAD_STREAM, "unknown stream " + appendUrl, null);
        }
        return streamUrls(sn, appendUrl, appendUrl.contains("/RTSV1"));
    }

    /** params {deviceId, channelId, recordRegionId, type}; data {url} of the record's playlist. */
    private JSONObject recordUrl(String sn, JSONObject params) throws JSONException {
        int channel = channel(sn, params.optString("channelId"));
        if (channel < 0) return result(CODE_UNKNOWN_CHANNEL, "channel not found", null);
        String recordRegionId = params.optString("recordRegionId");
        if (recordRegionId.isEmpty()) return result(CODE_BAD_STREAM, "no recordRegionId", null);
        String path = "/record/" + sn + "/" + channel + "/" + recordRegionId + ".m3u8";
        return result(CODE_OK, "", new JSONObject().put("url", "http://" + address + path + "?token=" + urlToken(sn, path)));
    }

    /** data {url, tlsUrl} for the device's stream at path; DHHTTP (http) for RTSV streams, RTSP otherwise. */
    private JSONObject streamUrls(String sn, String path, boolean http) throws JSONException {
        String query = "?token=" + urlToken(sn, path);
        String url = (http ? "http" : "rtsp") + "://" + address + "/" + sn + path + query;
        String tlsUrl = (http ? "https" : "rtsps") + "://" + address + "/" + sn + path + query;
        return result(CODE_OK, "", new JSONObject().put("url", url).put("tlsUrl", tlsUrl));
    }

    private String urlToken(String sn, String path) {
        return md5(sn + path + ":" + appSecret).substring(0, 16);
    }

    private static JSONObject result(String code, String msg, JSONObject data) {
        try {
            JSONObject result = new JSONObject().put("code", code).put("msg", msg);
            if (data != null) result.put("data", data);
            return new JSONObject().put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
