package stubs.shadows;

import com.open.common.business.BusinessManager;
import com.open.opensdk.api.RestApiConfig;
import com.open.opensdk.login.ServerInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native side of com.open.common.business.BusinessManager (libBusiness): makes a
 * handle, takes the business name and REST settings, "prepares" a play or talk JSON by handing it
 * back with code "0" (its URL already in it), answers the server lookup with no servers, and does
 * the HMAC-SHA256 (Base64) it is asked for.
 */
@Implements(BusinessManager.class)
public class ShadowOpenBusinessManager {
    private static long sHandles = 0;

    @Implementation
    protected static synchronized long createObject() {
        return ++sHandles;
    }

    @Implementation
    protected static void createBusiness(String businessName, long handle) {
    }

    @Implementation
    protected static void destroyObject(long handle) {
    }

    @Implementation
    protected static boolean initRestApi(RestApiConfig config, long handle) {
        return config != null;
    }

    @Implementation
    protected static boolean uninitRestApi(long handle) {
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
