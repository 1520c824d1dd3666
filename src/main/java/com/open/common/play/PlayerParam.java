/*
 * Builds the JSON description of one video source that a player is configured with. Each public
 * constructor picks one inner Camera subclass (HTTP, RTSP live or RTSP playback, cloud playback,
 * local file, or direct-login live or playback) and stores it as the single mCamera. The setters
 * then change the shared base fields of that camera. toEscapedJsonString asks the camera to
 * serialize its current fields, so setContext and setUrl must be called before it to be reflected.
 * Each subclass also has a string-concatenation toJsonString, but the outer class only exposes the
 * JSONObject-based form.
 */
package com.open.common.play;

import com.open.opensdk.OpenSDK_Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A holder whose constructor overloads differ only in parameter lists; the chosen overload alone
 * decides which camera kind, and therefore which JSON layout, this instance produces.
 */
@Deprecated
public class PlayerParam {
    /**
     * Final and set exactly once by whichever constructor ran, so the camera kind cannot change
     * after construction; only its base fields can be altered through setContext and setUrl.
     */
    private final Camera mCamera;

    /**
     * The parameter names differ from the HTTPCamera fields they fill: prefixPath becomes sslPath,
     * modeFlag becomes sharedLinkMode, desHex becomes handleKey and usingTls becomes isTls.
     */
    public PlayerParam(String token, boolean isPlayBack, String url, String username, String password, int encryptType, String psk, double offsetTime, String deviceSN, String prefixPath, int modeFlag, String desHex, boolean usingTls) {
        this.mCamera = new HTTPCamera(token, isPlayBack, url, username, password, encryptType, psk, offsetTime, deviceSN, prefixPath, modeFlag, desHex, usingTls);
    }

    /**
     * Builds an RTSPRTCamera; compared with the playback overload below, it has no isReverse,
     * speed, beginTime, endTime or fileId.
     */
    public PlayerParam(String token, String url, String userName, String pwd, int encryptType, String psk, double offsetTime, String deviceId, int channelId, int streamType, boolean isForceMts) {
        this.mCamera = new RTSPRTCamera(token, url, userName, pwd, encryptType, psk, offsetTime, deviceId, channelId, streamType, isForceMts);
    }

    /**
     * Builds an RTSPPBCamera, adding direction, speed, a time range and a file id to the live RTSP
     * parameters.
     */
    public PlayerParam(String token, String url, String userName, String pwd, int encryptType, String psk, double offsetTime, boolean isReverse, int speed, String deviceId, int channelId, int streamType, boolean isForceMts, long beginTime, long endTime, String fileId) {
        this.mCamera = new RTSPPBCamera(token, url, userName, pwd, encryptType, psk, offsetTime, isReverse, speed, deviceId, channelId, streamType, isForceMts, beginTime, endTime, fileId);
    }

    /**
     * Builds a CloudPBCamera; unlike the other stream overloads, offsetTime is an int here, so it
     * serializes as a whole number.
     */
    public PlayerParam(String token, String url, String slicePrefix, int encryptType, String psk, int offsetTime, int timeout, int iProtoType, int speed, String deviceId, int channelId, String recordId, int recordType, String pwd) {
        this.mCamera = new CloudPBCamera(token, url, slicePrefix, encryptType, psk, offsetTime, timeout, iProtoType, speed, deviceId, channelId, recordId, recordType, pwd);
    }

    /**
     * The only overload without a token, so the FileCamera's token stays null and is carried into
     * its JSON that way.
     */
    public PlayerParam(String url, int fileFormat, int encryptType, String psk) {
        this.mCamera = new FileCamera(url, fileFormat, encryptType, psk);
    }

    /**
     * Same leading parameters as the DirectRTCamera overload below, plus startTime, endTime and
     * recordType, which the two overloads are told apart by.
     */
    public PlayerParam(String token, int channel, int streamType, long loginHandle, String deviceId, String username, String pwd, long startTime, long endTime, int recordType) {
        this.mCamera = new DirectPBCamera(token, channel, streamType, loginHandle, deviceId, username, pwd, startTime, endTime, recordType);
    }

    /**
     * Builds a DirectRTCamera from a login handle plus credentials instead of a URL, so Url stays
     * null for this kind.
     */
    public PlayerParam(String token, int channel, int streamType, long loginHandle, String deviceId, String username, String pwd) {
        this.mCamera = new DirectRTCamera(token, channel, streamType, loginHandle, deviceId, username, pwd);
    }

    /**
     * A non-static inner class, so every camera needs an enclosing PlayerParam; the constructors
     * above supply it implicitly. It holds the fields that every subclass serializes at its top
     * level.
     */
    public abstract class Camera {
        /**
         * Shared address slot read by getUrl and replaced by setUrl; subclasses write it under
         * different JSON keys (rtspURL, m3uUrl, filePath).
         */
        String Url;

        String token;
        /**
         * Null until setContext is called; it is not set by any constructor.
         */
        String context;
        /**
         * These flags start false and nothing in this class changes them, so every subclass
         * serializes them as false unless other code in the package assigns them.
         */
        boolean useMiniMemory = false;
        boolean isEnableLargePicAdjustment = false;
        boolean useAVSyncByAudioTimeStamp = false;

        /**
         * Returns the camera as a JSON string built with JSONObject, or null when building it
         * throws JSONException.
         */
        public abstract String toEscapedJsonString();
    }

    /**
     * Chooses its JSON class name from isPlayBack, so one subclass covers two layouts that differ
     * only in that name.
     */
    public class HTTPCamera extends Camera {

        boolean isPlayBack;
        String url;

        int encryptType;
        String psk;
        double offsetTime;

        String username;
        String password;
        String deviceSn;

        String sslPath;
        int sharedLinkMode;
        String handleKey;
        /**
         * Starts at 1 and is not changed in this class; it is written as a number inside the
         * nested object.
         */
        int isAuth = 1;
        boolean isTls;

        public HTTPCamera(String token, boolean isPlayBack, String url, String username, String password, int encryptType, String psk, double offsetTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls) {
            this.token = token;
            this.isPlayBack = isPlayBack;
            this.url = url;
            this.encryptType = encryptType;
            this.psk = psk;
            this.offsetTime = offsetTime;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.isTls = isTls;

        }

        /**
         * Assembles JSON by plain concatenation, so values are inserted raw; a null String becomes
         * the text null inside quotes, e.g. a null handleKey yields "handleKey":"null", and a
         * quote character in any value would end its string early.
         */
        private String toJsonString() {
            StringBuilder cameraInfo = new StringBuilder();
            // isPlayBack true gives "HttpPBCamera", false gives "HttpRTCamera"; the same name is
            // reused as the key of the nested object below.
            String className = isPlayBack ? "HttpPBCamera" : "HttpRTCamera";
            cameraInfo.append("{\"className\":\"" + className + "\",");
            cameraInfo.append("\"token\":\"" + token + "\",");
            cameraInfo.append("\"useMiniMemory\":" + useMiniMemory + ",");
            cameraInfo.append("\"isEnableLargePicAdjustment\":" + isEnableLargePicAdjustment + ",");
            cameraInfo.append("\"context\":\"" + context + "\",");
            cameraInfo.append("\"streamSaveDirectory\":\"" + OpenSDK_Utils.getStreamSaveDirectory() + "\",");
            cameraInfo.append("\"useAVSyncByAudioTimeStamp\":" + useAVSyncByAudioTimeStamp + ",");
            // Opens the nested object keyed by the class name, so the output looks like
            // {"className":"HttpRTCamera",...,"HttpRTCamera":{"httpURL":...}}.
            cameraInfo.append("\"" + className + "\":{\"httpURL\":\"" + url + "\",");
            cameraInfo.append("\"encryptType\":" + encryptType + ",");
            cameraInfo.append("\"psk\":\"" + psk + "\",");
            cameraInfo.append("\"username\":\"" + username + "\",");
            cameraInfo.append("\"pwd\":\"" + password + "\",");
            cameraInfo.append("\"offsetTime\":" + offsetTime + ",");
            cameraInfo.append("\"sharedLinkMode\":" + sharedLinkMode + ",");
            cameraInfo.append("\"isTls\":" + isTls + ",");
            cameraInfo.append("\"isAuth\":" + isAuth + ",");
            cameraInfo.append("\"handleKey\":\"" + handleKey + "\",");
            // Closes three levels at once: httpExtInfo, the nested class object and the top-level
            // object.
            cameraInfo.append("\"httpExtInfo\":{\"deviceSN\":\"" + deviceSn + "\"}}}");
            return cameraInfo.toString();
        }

        @Override
        public String toEscapedJsonString() {
            // JSONObject escapes quotes and control characters in string values. A null value
            // passed to put removes the key instead of writing it, so an unset context is left out
            // of the output.
            JSONObject jsonObject = new JSONObject();
            try {
                // Recomputed here with the same rule as toJsonString; the nested key and className
                // must match.
                String className = isPlayBack ? "HttpPBCamera" : "HttpRTCamera";
                jsonObject.put("className", className);
                jsonObject.put("token", token);
                jsonObject.put("useMiniMemory", useMiniMemory);
                jsonObject.put("isEnableLargePicAdjustment", isEnableLargePicAdjustment);
                jsonObject.put("context", context);
                jsonObject.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
                jsonObject.put("useAVSyncByAudioTimeStamp", useAVSyncByAudioTimeStamp);

                JSONObject obj1 = new JSONObject();
                // Attached before it is filled; JSONObject keeps the reference, so the later puts
                // into obj1 still appear when toString runs.
                jsonObject.put(className, obj1);
                obj1.put("httpURL", url);
                obj1.put("encryptType", encryptType);
                obj1.put("psk", psk);
                obj1.put("username", username);
                obj1.put("pwd", password);
                // A non-finite offsetTime (NaN or infinity) makes put throw JSONException, which
                // sends the method to the catch below and makes it return null.
                obj1.put("offsetTime", offsetTime);
                obj1.put("sharedLinkMode", sharedLinkMode);
                obj1.put("isTls", isTls);
                obj1.put("isAuth", isAuth);
                obj1.put("handleKey", handleKey);

                JSONObject obj2 = new JSONObject();
                obj1.put("httpExtInfo", obj2);
                obj2.put("deviceSN", deviceSn);

            } catch (JSONException e) {
                // The stack trace is printed and the caller gets null rather than partial JSON, so
                // callers must handle a null result.
                e.printStackTrace();
                return null;
            }
            return jsonObject.toString();
        }
    }

    /**
     * Live RTSP source; the address is stored in the shared Url field rather than a subclass
     * field.
     */
    public class RTSPRTCamera extends Camera {

        String userName;
        String pwd;

        int encryptType;
        String psk;
        double offsetTime;

        String deviceId;
        int channelId;
        int streamType;
        boolean isForceMts;

        public RTSPRTCamera(String token, String url, String userName, String pwd, int encryptType, String psk, double offsetTime, String deviceId, int channelId, int streamType, boolean isForceMts) {
            this.token = token;
            this.Url = url;
            this.userName = userName;
            this.pwd = pwd;
            this.encryptType = encryptType;
            this.psk = psk;
            this.offsetTime = offsetTime;
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.streamType = streamType;
            this.isForceMts = isForceMts;

        }

        /**
         * Concatenated form; the nested object is always keyed "RTSPRTCamera", matching the
         * className value.
         */
        public String toJsonString() {
            StringBuilder cameraInfo = new StringBuilder();
            cameraInfo.append("{\"className\":\"RTSPRTCamera\",");
            cameraInfo.append("\"token\":\"" + token + "\",");
            cameraInfo.append("\"useMiniMemory\":" + useMiniMemory + ",");
            cameraInfo.append("\"isEnableLargePicAdjustment\":" + isEnableLargePicAdjustment + ",");
            cameraInfo.append("\"context\":\"" + context + "\",");
            cameraInfo.append("\"streamSaveDirectory\":\"" + OpenSDK_Utils.getStreamSaveDirectory() + "\",");
            cameraInfo.append("\"useAVSyncByAudioTimeStamp\":" + useAVSyncByAudioTimeStamp + ",");
            cameraInfo.append("\"RTSPRTCamera\":{\"rtspURL\":\"" + Url + "\",");
            cameraInfo.append("\"encryptType\":" + encryptType + ",");
            cameraInfo.append("\"psk\":\"" + psk + "\",");
            cameraInfo.append("\"username\":\"" + userName + "\",");
            cameraInfo.append("\"pwd\":\"" + pwd + "\",");
            cameraInfo.append("\"offsetTime\":" + offsetTime + ",");

            // deviceId is written under the key deviceSN inside rtspExtInfo, alongside channel,
            // stream type and isForceMts.
            cameraInfo.append("\"rtspExtInfo\":{\"deviceSN\":\"" + deviceId + "\",");
            cameraInfo.append("\"channelId\":" + channelId + ",");
            cameraInfo.append("\"streamType\":" + streamType + ",");
            cameraInfo.append("\"isForceMts\":" + isForceMts + "}}}");
            return cameraInfo.toString();
        }

        @Override
        public String toEscapedJsonString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("className", "RTSPRTCamera");
                jsonObject.put("token", token);
                jsonObject.put("useMiniMemory", useMiniMemory);
                jsonObject.put("isEnableLargePicAdjustment", isEnableLargePicAdjustment);
                jsonObject.put("context", context);
                jsonObject.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
                jsonObject.put("useAVSyncByAudioTimeStamp", useAVSyncByAudioTimeStamp);

                JSONObject obj1 = new JSONObject();
                jsonObject.put("RTSPRTCamera", obj1);
                obj1.put("rtspURL", Url);
                obj1.put("encryptType", encryptType);
                obj1.put("psk", psk);
                obj1.put("username", userName);
                obj1.put("pwd", pwd);

                JSONObject obj2 = new JSONObject();
                obj1.put("rtspExtInfo", obj2);
                // The deviceId field is written under the key deviceSN, the name used by the other
                // camera kinds too.
                obj2.put("deviceSN", deviceId);
                obj2.put("channelId", channelId);
                obj2.put("streamType", streamType);
                obj2.put("isForceMts", isForceMts);

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return jsonObject.toString();
        }
    }

    /**
     * Playback RTSP source; same layout as RTSPRTCamera plus isReverse and speed in the nested
     * object and a time range and file id in rtspExtInfo.
     */
    public class RTSPPBCamera extends Camera {

        String userName;
        String pwd;

        int encryptType;
        String psk;
        double offsetTime;

        boolean isReverse;
        int speed;

        String deviceId;
        int channelId;
        int streamType;
        boolean isForceMts;
        long beginTime;
        long endTime;
        String fileId;

        public RTSPPBCamera(String token, String url, String userName, String pwd, int encryptType, String psk, double offsetTime, boolean isReverse, int speed, String deviceId, int channelId, int streamType, boolean isForceMts, long beginTime, long endTime, String fileId) {

            this.token = token;
            this.Url = url;
            this.userName = userName;
            this.pwd = pwd;
            this.encryptType = encryptType;
            this.psk = psk;
            this.offsetTime = offsetTime;
            this.isReverse = isReverse;
            this.speed = speed;
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.streamType = streamType;
            this.isForceMts = isForceMts;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.fileId = fileId;

        }

        /**
         * Concatenated form with keys in the same nesting as toEscapedJsonString below; null
         * Strings such as fileId print as "null" in quotes.
         */
        public String toJsonString() {
            StringBuilder cameraInfo = new StringBuilder();
            cameraInfo.append("{\"className\":\"RTSPPBCamera\",");
            cameraInfo.append("\"token\":\"" + token + "\",");
            cameraInfo.append("\"useMiniMemory\":" + useMiniMemory + ",");
            cameraInfo.append("\"isEnableLargePicAdjustment\":" + isEnableLargePicAdjustment + ",");
            cameraInfo.append("\"context\":\"" + context + "\",");
            cameraInfo.append("\"streamSaveDirectory\":\"" + OpenSDK_Utils.getStreamSaveDirectory() + "\",");
            cameraInfo.append("\"useAVSyncByAudioTimeStamp\":" + useAVSyncByAudioTimeStamp + ",");
            cameraInfo.append("\"RTSPPBCamera\":{\"rtspURL\":\"" + Url + "\",");
            cameraInfo.append("\"encryptType\":" + encryptType + ",");
            cameraInfo.append("\"psk\":\"" + psk + "\",");
            cameraInfo.append("\"username\":\"" + userName + "\",");
            cameraInfo.append("\"pwd\":\"" + pwd + "\",");
            cameraInfo.append("\"offsetTime\":" + offsetTime + ",");
            // isReverse and speed sit beside the credentials, not in rtspExtInfo.
            cameraInfo.append("\"isReverse\":" + isReverse + ",");
            cameraInfo.append("\"speed\":" + speed + ",");
            cameraInfo.append("\"rtspExtInfo\":{\"deviceSN\":\"" + deviceId + "\",");
            cameraInfo.append("\"channelId\":" + channelId + ",");
            cameraInfo.append("\"streamType\":" + streamType + ",");
            cameraInfo.append("\"isForceMts\":" + isForceMts + ",");
            // beginTime and endTime are longs written as bare numbers; no check here that
            // beginTime precedes endTime.
            cameraInfo.append("\"beginTime\":" + beginTime + ",");
            cameraInfo.append("\"endTime\":" + endTime + ",");
            cameraInfo.append("\"fileId\":\"" + fileId + "\"}}}");
            return cameraInfo.toString();
        }

        @Override
        public String toEscapedJsonString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("className", "RTSPPBCamera");
                jsonObject.put("token", token);
                jsonObject.put("useMiniMemory", useMiniMemory);
                jsonObject.put("isEnableLargePicAdjustment", isEnableLargePicAdjustment);
                jsonObject.put("context", context);
                jsonObject.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
                jsonObject.put("useAVSyncByAudioTimeStamp", useAVSyncByAudioTimeStamp);

                JSONObject obj1 = new JSONObject();
                jsonObject.put("RTSPPBCamera", obj1);
                obj1.put("rtspURL", Url);
                obj1.put("encryptType", encryptType);
                obj1.put("psk", psk);
                obj1.put("username", userName);
                obj1.put("pwd", pwd);
                obj1.put("isReverse", isReverse);
                obj1.put("speed", speed);

                JSONObject obj2 = new JSONObject();
                obj1.put("rtspExtInfo", obj2);
                obj2.put("deviceSN", deviceId);
                obj2.put("channelId", channelId);
                obj2.put("streamType", streamType);
                obj2.put("isForceMts", isForceMts);
                // Long values are put as JSON numbers, so large timestamps keep their full value.
                obj2.put("beginTime", beginTime);
                obj2.put("endTime", endTime);
                obj2.put("fileId", fileId);

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return jsonObject.toString();
        }
    }

    /**
     * Cloud playback source described by an m3u address plus a slice prefix, a timeout and a
     * protocol type.
     */
    public class CloudPBCamera extends Camera {

        int encryptType;
        String psk;
        /**
         * Declared int here, unlike the double in the other camera kinds, so 5 is written as 5
         * rather than 5.0 in the concatenated form.
         */
        int offsetTime;
        int timeout;
        int iProtoType;
        int speed;

        String deviceId;
        int channelId;
        String recordId;
        int recordType;

        String slicePrefix;
        String pwd;

        public CloudPBCamera(String token, String url, String slicePrefix, int encryptType, String psk, int offsetTime, int timeout, int iProtoType, int speed, String deviceId, int channelId, String recordId, int recordType, String pwd) {
            this.token = token;
            this.Url = url;
            this.slicePrefix = slicePrefix;
            this.encryptType = encryptType;
            this.psk = psk;
            this.offsetTime = offsetTime;
            this.timeout = timeout;
            this.iProtoType = iProtoType;
            this.speed = speed;
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.recordId = recordId;
            this.recordType = recordType;
            this.pwd = pwd;
        }

        /**
         * Concatenated form; the nested object is keyed "CloudPBCamera" and the extra info object
         * is called m3uExtInfo.
         */
        public String toJsonString() {
            StringBuilder cameraInfo = new StringBuilder();
            cameraInfo.append("{\"className\":\"CloudPBCamera\",");
            cameraInfo.append("\"token\":\"" + token + "\",");
            cameraInfo.append("\"useMiniMemory\":" + useMiniMemory + ",");
            cameraInfo.append("\"isEnableLargePicAdjustment\":" + isEnableLargePicAdjustment + ",");
            cameraInfo.append("\"context\":\"" + context + "\",");
            cameraInfo.append("\"streamSaveDirectory\":\"" + OpenSDK_Utils.getStreamSaveDirectory() + "\",");
            cameraInfo.append("\"useAVSyncByAudioTimeStamp\":" + useAVSyncByAudioTimeStamp + ",");
            // The shared Url field is written under the key m3uUrl.
            cameraInfo.append("\"CloudPBCamera\":{\"m3uUrl\":\"" + Url + "\",");
            cameraInfo.append("\"slicePrefix\":\"" + slicePrefix + "\",");
            cameraInfo.append("\"encryptType\":" + encryptType + ",");
            cameraInfo.append("\"psk\":\"" + psk + "\",");
            cameraInfo.append("\"offsetTime\":" + offsetTime + ",");
            cameraInfo.append("\"timeout\":" + timeout + ",");
            cameraInfo.append("\"iProtoType\":" + iProtoType + ",");
            cameraInfo.append("\"speed\":" + speed + ",");
            cameraInfo.append("\"pwd\":\"" + pwd + "\",");
            // deviceId goes under deviceSN; recordId is quoted as a string while recordType is a
            // bare number.
            cameraInfo.append("\"m3uExtInfo\":{\"deviceSN\":\"" + deviceId + "\",");
            cameraInfo.append("\"channelId\":" + channelId + ",");
            cameraInfo.append("\"recordId\":\"" + recordId + "\",");
            cameraInfo.append("\"recordType\":" + recordType + "}}}");
            return cameraInfo.toString();
        }

        @Override
        public String toEscapedJsonString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("className", "CloudPBCamera");
                jsonObject.put("token", token);
                jsonObject.put("useMiniMemory", useMiniMemory);
                jsonObject.put("isEnableLargePicAdjustment", isEnableLargePicAdjustment);
                jsonObject.put("context", context);
                jsonObject.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
                jsonObject.put("useAVSyncByAudioTimeStamp", useAVSyncByAudioTimeStamp);

                JSONObject obj1 = new JSONObject();
                jsonObject.put("CloudPBCamera", obj1);
                obj1.put("m3uUrl", Url);
                obj1.put("slicePrefix", slicePrefix);
                obj1.put("encryptType", encryptType);
                obj1.put("psk", psk);
                obj1.put("offsetTime", offsetTime);
                obj1.put("timeout", timeout);
                obj1.put("iProtoType", iProtoType);
                obj1.put("speed", speed);
                obj1.put("pwd", pwd);

                JSONObject obj2 = new JSONObject();
                obj1.put("m3uExtInfo", obj2);
                obj2.put("deviceSN", deviceId);
                obj2.put("channelId", channelId);
                obj2.put("recordId", recordId);
                obj2.put("recordType", recordType);

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return jsonObject.toString();
        }
    }

    /**
     * Local file source; it has no token or device fields, and the file path is kept in the shared
     * Url field.
     */
    public class FileCamera extends Camera {

        int fileType;
        int encryptType;
        String psk;

        public FileCamera(String url, int fileType, int encryptType, String psk) {
            this.Url = url;
            this.fileType = fileType;
            this.encryptType = encryptType;
            this.psk = psk;

        }

        /**
         * In this concatenated form filePath, fileType, encryptType and psk sit at the top level
         * beside className, with no nested object.
         */
        public String toJsonString() {
            StringBuilder cameraInfo = new StringBuilder();
            cameraInfo.append("{\"className\":\"FileCamera\",");
            cameraInfo.append("\"token\":\"" + token + "\",");
            cameraInfo.append("\"useMiniMemory\":" + useMiniMemory + ",");
            cameraInfo.append("\"isEnableLargePicAdjustment\":" + isEnableLargePicAdjustment + ",");
            cameraInfo.append("\"context\":\"" + context + "\",");
            cameraInfo.append("\"streamSaveDirectory\":\"" + OpenSDK_Utils.getStreamSaveDirectory() + "\",");
            cameraInfo.append("\"useAVSyncByAudioTimeStamp\":" + useAVSyncByAudioTimeStamp + ",");
            cameraInfo.append("\"filePath\":\"" + Url + "\",");
            cameraInfo.append("\"fileType\":" + fileType + ",");
            cameraInfo.append("\"encryptType\":" + encryptType + ",");
            cameraInfo.append("\"psk\":\"" + psk + "\"}");
            return cameraInfo.toString();
        }

        @Override
        public String toEscapedJsonString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("className", "FileCamera");
                jsonObject.put("token", token);
                jsonObject.put("useMiniMemory", useMiniMemory);
                jsonObject.put("isEnableLargePicAdjustment", isEnableLargePicAdjustment);
                jsonObject.put("context", context);
                jsonObject.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
                jsonObject.put("useAVSyncByAudioTimeStamp", useAVSyncByAudioTimeStamp);

                // Attached before being filled; the later puts still appear because JSONObject
                // stores the reference.
                JSONObject obj = new JSONObject();
                jsonObject.put("FileCamera", obj);
                obj.put("filePath", Url);
                obj.put("fileType", fileType);
                obj.put("encryptType", encryptType);
                obj.put("psk", psk);

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return jsonObject.toString();
        }
    }

    /**
     * Live source addressed through an existing login handle, channel and stream type rather than
     * a URL.
     */
    public class DirectRTCamera extends Camera {

        long loginHandle;
        String deviceId;
        String username;
        String pwd;
        int channel;
        int streamType;

        public DirectRTCamera(String token, int channel, int streamType, long loginHandle, String deviceId, String username, String pwd) {
            this.token = token;
            this.channel = channel;
            this.streamType = streamType;
            this.loginHandle = loginHandle;
            this.deviceId = deviceId;
            this.username = username;
            this.pwd = pwd;
        }

        /**
         * Writes literal false for useMiniMemory and isEnableLargePicAdjustment instead of reading
         * the fields, and writes no streamSaveDirectory or useAVSyncByAudioTimeStamp.
         */
        private String toJsonString() {

            StringBuilder cameraInfo = new StringBuilder();
            cameraInfo.append("{\"className\":\"DirectRTCamera\",");
            cameraInfo.append("\"token\":\"" + token + "\",");
            cameraInfo.append("\"useMiniMemory\":" + false + ",");
            cameraInfo.append("\"isEnableLargePicAdjustment\":" + false + ",");
            cameraInfo.append("\"context\":\"" + context + "\",");
            cameraInfo.append("\"DirectRTCamera\":{\"channel\":" + channel + ",");
            cameraInfo.append("\"streamType\":" + streamType + ",");
            // loginHandle is wrapped in quotes here, so it appears as a JSON string in this form.
            cameraInfo.append("\"loginHandle\":\"" + loginHandle + "\",");
            cameraInfo.append("\"loginExtInfo\":\"{\"deviceSN\":\"" + deviceId + "\",");
            cameraInfo.append("\"userName\":\"" + username + "\",");
            cameraInfo.append("\"pwd\":\"" + pwd + "\"}}}");

            return cameraInfo.toString();
        }

        @Override
        public String toEscapedJsonString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("className", "DirectRTCamera");
                jsonObject.put("token", token);
                jsonObject.put("useMiniMemory", useMiniMemory);
                jsonObject.put("isEnableLargePicAdjustment", isEnableLargePicAdjustment);
                jsonObject.put("context", context);
                jsonObject.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
                jsonObject.put("useAVSyncByAudioTimeStamp", useAVSyncByAudioTimeStamp);

                JSONObject obj1 = new JSONObject();
                jsonObject.put("DirectRTCamera", obj1);
                // loginHandle is put as a long, so it appears as a JSON number here, e.g. 12345
                // rather than "12345".
                obj1.put("loginHandle", loginHandle);
                obj1.put("channel", channel);
                obj1.put("streamType", streamType);

                JSONObject obj2 = new JSONObject();
                // Device id, user name and password are grouped in a nested loginExtInfo object
                // under the DirectRTCamera object.
                obj1.put("loginExtInfo", obj2);
                obj2.put("deviceSN", deviceId);
                obj2.put("userName", username);
                obj2.put("pwd", pwd);

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return jsonObject.toString();
        }
    }

    /**
     * Playback counterpart of DirectRTCamera; it adds startTime, endTime and recordType to the
     * login fields.
     */
    public class DirectPBCamera extends Camera {

        long loginHandle;
        String deviceId;
        String username;
        String pwd;
        int channel;
        int streamType;
        long startTime;
        long endTime;
        int recordType;

        public DirectPBCamera(String token, int channel, int streamType, long loginHandle, String deviceId, String username, String pwd, long startTime, long endTime, int recordType) {
            this.token = token;
            this.channel = channel;
            this.streamType = streamType;
            this.loginHandle = loginHandle;
            this.deviceId = deviceId;
            this.username = username;
            this.pwd = pwd;
            this.startTime = startTime;
            this.endTime = endTime;
            this.recordType = recordType;
        }

        /**
         * Same literal false flags and omitted shared fields as DirectRTCamera's concatenated
         * form; the time range and record type are appended inside loginExtInfo.
         */
        private String toJsonString() {
            StringBuilder cameraInfo = new StringBuilder();
            cameraInfo.append("{\"className\":\"DirectPBCamera\",");
            cameraInfo.append("\"token\":\"" + token + "\",");
            cameraInfo.append("\"useMiniMemory\":" + false + ",");
            cameraInfo.append("\"isEnableLargePicAdjustment\":" + false + ",");
            cameraInfo.append("\"context\":\"" + context + "\",");
            cameraInfo.append("\"DirectPBCamera\":{\"channel\":" + channel + ",");
            cameraInfo.append("\"streamType\":" + streamType + ",");
            // loginHandle is quoted here, while the JSONObject form below writes it as a number.
            cameraInfo.append("\"loginHandle\":\"" + loginHandle + "\",");
            cameraInfo.append("\"loginExtInfo\":{\"deviceSN\":\"" + deviceId + "\",");
            cameraInfo.append("\"userName\":\"" + username + "\",");
            cameraInfo.append("\"pwd\":\"" + pwd + "\",");
            cameraInfo.append("\"startTime\":" + startTime + ",");
            cameraInfo.append("\"endTime\":" + endTime + ",");
            cameraInfo.append("\"recordType\":" + recordType + "}}}");
            return cameraInfo.toString();
        }

        @Override
        public String toEscapedJsonString() {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("className", "DirectPBCamera");
                jsonObject.put("token", token);
                jsonObject.put("useMiniMemory", useMiniMemory);
                jsonObject.put("isEnableLargePicAdjustment", isEnableLargePicAdjustment);
                jsonObject.put("context", context);
                jsonObject.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
                jsonObject.put("useAVSyncByAudioTimeStamp", useAVSyncByAudioTimeStamp);

                JSONObject obj1 = new JSONObject();
                jsonObject.put("DirectPBCamera", obj1);
                obj1.put("loginHandle", loginHandle);
                obj1.put("channel", channel);
                obj1.put("streamType", streamType);

                JSONObject obj2 = new JSONObject();
                obj1.put("loginExtInfo", obj2);
                obj2.put("deviceSN", deviceId);
                obj2.put("userName", username);
                obj2.put("pwd", pwd);
                // startTime and endTime are written as given; no ordering or range check is done
                // before serializing.
                obj2.put("startTime", startTime);
                obj2.put("endTime", endTime);
                obj2.put("recordType", recordType);

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return jsonObject.toString();
        }
    }

    /**
     * Reads the shared base field, which is null for camera kinds whose constructor did not assign
     * it.
     */
    public String getUrl() {
        return mCamera.Url;
    }

    /**
     * Mutates the one camera in place; the value is only used by the next toEscapedJsonString
     * call, so call this first.
     */
    public void setContext(String context) {
        mCamera.context = context;
    }

    /**
     * Replaces the shared Url in place; later serializations write the new value under that camera
     * kind's address key.
     */
    public void setUrl(String url) {
        mCamera.Url = url;
    }

    /**
     * Delegates to the camera chosen at construction and passes back its result, including null
     * when JSON building fails.
     */
    public String toEscapedJsonString() {
        return mCamera.toEscapedJsonString();
    }
}
