package com.open.opensdk;

import com.open.common.log.Logger;
import com.open.opensdk.media.DevicePlayInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the play, talk, download and login parts: the decrypted play info, log masking
 * and the stream save directory.
 */
public class OpenSDK_Utils {
    private static final String TAG = "OpenSDK_Utils";
    private static volatile String sStreamSaveDirectory = "";

    public static String getStreamSaveDirectory() {
        return sStreamSaveDirectory;
    }

    public static void setStreamSaveDirectory(String directory) {
        sStreamSaveDirectory = directory == null ? "" : directory;
    }

    /**
     * Fills info from the decrypted play info JSON (keys deviceId, token, platForm, devLoginName,
     * devLoginPassword, ability as a comma list, encryptType, encryptMode, sourceType, p2pPort,
     * port, rtspPort, httpPort, streamPort, streamInfo). streamInfo is kept as a JSON string and a
     * streamEntryAddr in it marks a long-link address. Returns 0, or -1 when the text is not JSON
     * or carries no deviceId.
     */
    public static int parsePlayInfo(DevicePlayInfo info, String playInfo) {
        try {
            JSONObject json = new JSONObject(playInfo);
            String deviceId = json.optString("deviceId", "");
            if (deviceId.isEmpty()) {
                Logger.e(TAG, "playInfo has no deviceId");
                return -1;
            }
            info.setDeviceId(deviceId);
            info.setToken(json.optString("token", ""));
            info.setPlatForm(json.optInt("platForm", -1));
            info.setLoginName(json.optString("devLoginName", ""));
            info.setLoginPassword(json.optString("devLoginPassword", ""));
            String ability = json.optString("ability", "");
            info.setAbility(ability);
            List<String> abilities = new ArrayList<>();
            for (String item : ability.split(",")) {
                if (!item.trim().isEmpty()) abilities.add(item.trim());
            }
            info.setAbilities(abilities);
            info.setEncryptType(json.optInt("encryptType", 0));
            info.setEncryptMode(json.optInt("encryptMode", 0));
            info.setSourceType(json.optInt("sourceType", 0));
            info.setP2pPort(json.optInt("p2pPort", 0));
            info.setPort(json.optInt("port", 0));
            info.setRtspPort(json.optInt("rtspPort", 0));
            info.setHttpPort(json.optInt("httpPort", 0));
            info.setStreamPort(json.optInt("streamPort", 0));
            JSONObject streamInfo = json.optJSONObject("streamInfo");
            info.setStreamInfo(streamInfo == null ? "" : streamInfo.toString());
            info.setHasLongLinkAddress(streamInfo != null && !streamInfo.optString("streamEntryAddr", "").isEmpty());
            return 0;
        } catch (JSONException e) {
            Logger.e(TAG, "parsePlayInfo: " + e.getMessage());
            return -1;
        }
    }

    /**
     * The text with the values of the given keys blanked at any depth, for logs. Text that is not
     * JSON comes back as it is.
     */
    public static String removeSensitiveOfString(String text, String[] keys) {
        if (text == null) return null;
        try {
            JSONObject json = new JSONObject(text);
            mask(json, Arrays.asList(keys));
            return json.toString();
        } catch (JSONException e) {
            return text;
        }
    }

    private static void mask(Object node, List<String> keys) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject json = (JSONObject) node;
            Iterator<String> names = json.keys();
            List<String> found = new ArrayList<>();
            while (names.hasNext()) found.add(names.next());
            for (String name : found) {
                if (keys.contains(name)) json.put(name, "******");
                else mask(json.get(name), keys);
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) mask(array.get(i), keys);
        }
    }

    /**
     * The streamEntryAddr of a stream info JSON, or "" when there is none.
     */
    public static String getStreamEntryAddress(String streamInfo) {
        try {
            return new JSONObject(streamInfo).optString("streamEntryAddr", "");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString());
            return "";
        }
    }
}
