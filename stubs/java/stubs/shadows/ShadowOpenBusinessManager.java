package stubs.shadows;

import android.util.Log;

import com.open.common.business.BusinessManager;
import com.open.opensdk.api.RestApiConfig;
import com.open.opensdk.login.ServerInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native side of com.open.common.business.BusinessManager (libBusiness): makes a
 * handle, takes the business name and REST settings, "prepares" a play or talk JSON by handing it
 * back with code "0" (its URL already in it), and does the HMAC-SHA256 (Base64) it is asked for.
 * The server lookup asks the REST platform of the handle's initRestApi (POST
 * {prefix}getServerConfig {"type","deviceId"}, host and port as the SDK's client builds them) and
 * answers code "OK" with the P2P and report servers it names; "NoServer" when the handle has no
 * platform or the platform does not answer with code "0".
 */
@Implements(BusinessManager.class)
public class ShadowOpenBusinessManager {
    private static long sHandles = 0;
    /** The REST platform ("scheme://host:port/prefix") each handle was given. */
    private static final Map<Long, String> sPlatforms = new ConcurrentHashMap<>();

    @Implementation
    protected static synchronized long createObject() {
        return ++sHandles;
    }

    @Implementation
    protected static void createBusiness(String businessName, long handle) {
    }

    @Implementation
    protected static void destroyObject(long handle) {
        sPlatforms.remove(handle);
    }

    @Implementation
    protected static boolean initRestApi(RestApiConfig config, long handle) {
        if (config == null) return false;
        String host = config.getLcopen_host();
        int port = config.getLcopen_port();
        if (host == null || host.isEmpty()) {
            sPlatforms.remove(handle);
            return true;
        }
        String base = host.contains("://") ? host : (port == 443 ? "https://" : "http://") + host;
        if (base.indexOf(':', base.indexOf("://") + 3) < 0 && port > 0) base += ":" + port;
        sPlatforms.put(handle, base + config.getLcopen_prefix());
        return true;
    }

    @Implementation
    protected static boolean uninitRestApi(long handle) {
        sPlatforms.remove(handle);
        return true;
    }

    @Implementation
    protected static int checkHeartBeat(long handle) {
        return 0;
    }

    @Implementation
    protected static String prepare(String json, long handle) {
        try {
            return new JSONObject(json).put("code", "0").put("type", "0").toString();
        } catch (JSONException e) {
            return "{\"code\":\"-1\",\"type\":\"99\"}";
        }
    }

    @Implementation
    protected static ServerInfo getServerConfig(int type, String deviceId, long handle) {
        ServerInfo info = new ServerInfo();
        info.code = "NoServer";
        String platform = sPlatforms.get(handle);
        if (platform == null) return info;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(platform + "getServerConfig").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            String body = new JSONObject().put("type", type).put("deviceId", deviceId == null ? "" : deviceId).toString();
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return info;
            JSONObject result = new JSONObject(new String(connection.getInputStream().readAllBytes(),
                    StandardCharsets.UTF_8)).optJSONObject("result");
            connection.disconnect();
            JSONObject data = result == null ? null : result.optJSONObject("data");
            if (data == null || !"0".equals(result.optString("code"))) return info;
            info.p2pHost = data.optString("p2pHost");
            info.p2pPort = data.optInt("p2pPort");
            info.pssHost = data.optString("pssHost");
            info.pssPort = data.optInt("pssPort");
            info.code = "OK";
        } catch (IOException | JSONException e) {
            Log.w("BusinessManager(stand-in)", "server lookup at " + platform + ": " + e);
        }
        return info;
    }

    @Implementation
    protected static int hmacSha256Base64Encrypt(long handle, byte[] source, byte[] key, byte[] dest, int[] dlen) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] out = java.util.Base64.getEncoder().encode(mac.doFinal(source));
            int n = Math.min(out.length, dest.length);
            System.arraycopy(out, 0, dest, 0, n);
            dlen[0] = n;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
