/*
 * Builds the parameter object a player is configured from and turns it into JSON. Each constructor
 * fills exactly one of six nested camera descriptions (RTSP, HTTP, cloud, direct live, direct
 * playback, local file) and records its kind as a string in className. toJsonString then clears
 * every camera field except the one className names. It also copies the process-wide stream save
 * directory into an instance field and serializes the whole object with one shared Gson instance.
 * The save directory is static state that is read only inside toJsonString, so set it before that
 * call.
 */
package com.lorreno.open_sdk.media;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;

import util.StringBuilderFactory;

/**
 * <p>
 * 关于Player参数类型
 * </p>
 */
public class LOPlayerParam {
    public static final int USE_SIGNAL_LINK = 0;
    public static final int USE_SHARE_MAIN_LINK = 1;
    public static final int USE_SHARE_SUB_LINK = 2;
    /**
     * Shared by every instance. toJsonString copies it into streamSaveDirectory because Gson skips
     * static fields by default, so this value would never reach the JSON on its own. It stays an
     * empty string until setStreamSaveDirectory is called.
     */
    private static String streamSaveDirectory_static = "";
    private static final String rootPath = "/sdcard/data/";   // 文件保存路径
    /**
     * A single Gson instance, built once when the class loads and reused by every toJsonString
     * call.
     */
    private static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        // The flag set here cannot be told from the tree; this one keeps Gson's output for ordinary values.
        builder.serializeSpecialFloatingPointValues();
        gson = builder.create();
    }

    /**
     * toJsonString compares this exactly against the six literals the constructors set; note the
     * HTTP form is spelled "HttpCamera". A new constructor must reuse one of these exact strings,
     * or no field is cleared. It must be non-null when toJsonString runs, because equals is called
     * on it.
     */
    String className = null;
    /**
     * Each constructor sets exactly one of these six camera fields and leaves the rest null. Gson
     * omits null fields by default, so only the chosen camera appears in the JSON, under its field
     * name as key.
     */
    CloudCamera cloudCamera = null;
    RTSPCamera rtspCamera = null;
    HTTPCamera httpCamera = null;
    DirectRTCamera directRTCamera = null;
    DirectPBCamera directPBCamera = null;
    FileCamera fileCamera = null;
    /**
     * This class has no setter for these two flags. They stay false unless code in the same
     * package writes them, and they are always written to JSON as plain booleans.
     */
    boolean useMiniMemory = false;
    boolean isEnableLargePicAdjustment = false;
    /**
     * Top-level context string, set through setContext and serialized as is. It is separate from
     * Camera.context, which this class never assigns.
     */
    String context = "";

    /**
     * Instance copy of the static directory. It is filled only in toJsonString so that the value
     * travels in the JSON.
     */
    private String streamSaveDirectory = "";

    public static String getStreamSaveDirectory() {
        return streamSaveDirectory_static;
    }

    /**
     * Changes the directory for every instance, including ones already built. Each later
     * toJsonString call picks up the value current at that moment.
     */
    public static void setStreamSaveDirectory(String streamSaveDirectory) {
        LOPlayerParam.streamSaveDirectory_static = streamSaveDirectory;
    }

    /**
     * RTSP without credentials. The RTSPCamera form used here computes no filePath, so that key is
     * absent from the JSON, and isTls stays false.
     */
    public LOPlayerParam(boolean isPlayBack, String url, int encryptMode, String psk, double timeStamp, float speed) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, encryptMode, psk, timeStamp, speed);
        this.className = "RTSPCamera";
    }

    /**
     * RTSP with a P2P URI. speed stays 0, and useMTS becomes forceMTS 1 or 0.
     */
    public LOPlayerParam(boolean isPlayBack, String url, int encryptMode, String psk, double timeStamp, String optionalP2PUri, boolean useMTS) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, encryptMode, psk, timeStamp, optionalP2PUri, useMTS);
        this.className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String url, int encryptMode, String psk, double timeStamp, String optionalP2PUri, boolean useMTS,
                         boolean isTls) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, encryptMode, psk, timeStamp, optionalP2PUri, useMTS, isTls);
        this.className = "RTSPCamera";
    }

    /**
     * Passes empty login and password so that the credential-taking RTSPCamera form is used. That
     * form also builds filePath from psk and the PB or RT mode, which the credential-free forms do
     * not.
     */
    public LOPlayerParam(boolean isPlayBack, String url, int encryptMode, String psk, double timeStamp, boolean isTls) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, "", "", encryptMode, psk, timeStamp, isTls);
        this.className = "RTSPCamera";
    }

    /**
     * Same as the TLS form above, with key stored as the camera's requestId.
     */
    public LOPlayerParam(boolean isPlayBack, String url, int encryptMode, String psk, double timeStamp, boolean isTls, String key) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, "", "", encryptMode, psk, timeStamp, isTls, key);
        this.className = "RTSPCamera";
    }

    /**
     * Credentialed RTSP with a playback speed. filePath is built, and isTls stays false.
     */
    public LOPlayerParam(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, float speed) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, login, pwd, encryptMode, psk, timeStamp, speed);
        this.className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, String optionalP2PUri,
                         boolean useMTS) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, login, pwd, encryptMode, psk, timeStamp, optionalP2PUri, useMTS);
        this.className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, boolean isTls) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, login, pwd, encryptMode, psk, timeStamp, isTls);
        this.className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, boolean isTls,
                         String key) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, login, pwd, encryptMode, psk, timeStamp, isTls, key);
        this.className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, float speed,
                         float speed1) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, login, pwd, encryptMode, psk, timeStamp, speed);
        this.className = "RTSPCamera";
    }

    /**
     * Adds an end time. Login and password are empty strings, as in the TLS forms above.
     */
    public LOPlayerParam(boolean isPlayBack, String url, int encryptMode, String psk, double timeStamp, double endTime, boolean isTls, String key) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, "", "", encryptMode, psk, timeStamp, endTime, isTls, key);
        this.className = "RTSPCamera";
    }

    /**
     * HTTP camera with a speed and no P2P URI, so optionalP2PUri stays null and forceMTS stays 0.
     * linkStr is stored as handleKey, and shareLinkModel as sharedLinkMode.
     */
    public LOPlayerParam(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, String deviceSN,
                         String sslPath, int shareLinkModel, String linkStr, boolean useTLS, String wsseKey, float speed) {
        this.httpCamera = new HTTPCamera(isPlayBack, url, login, pwd, encryptMode, psk, timeStamp, deviceSN, sslPath, shareLinkModel, linkStr, useTLS,
                wsseKey, speed);
        this.className = "HttpCamera";
    }

    /**
     * HTTP camera with a P2P URI and MTS flag. speed stays 0 and the sample configs stay null.
     */
    public LOPlayerParam(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, String deviceSN,
                         String sslPath, int shareLinkModel, String linkStr, boolean useTLS, String optionalP2PUri,
                         boolean useMTS,
                         String wsseKey) {
        this.httpCamera = new HTTPCamera(isPlayBack, url, login, pwd, encryptMode, psk, timeStamp, deviceSN, sslPath, shareLinkModel, linkStr, useTLS,
                optionalP2PUri, useMTS, wsseKey);
        this.className = "HttpCamera";
    }

    // 未指定视频编码配置时不带音视频配置
    public LOPlayerParam(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, String deviceSN,
                         String sslPath, int shareLinkModel, String linkStr, boolean useTLS, String optionalP2PUri,
                         boolean useMTS,
                         String wsseKey, AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
        // The choice of form hangs only on videoSampleCfg. With audio set and video null, the
        // shorter form is used and the JSON carries neither config.
        if (videoSampleCfg != null) {
            this.httpCamera = new HTTPCamera(isPlayBack, url, login, pwd, encryptMode, psk, timeStamp, deviceSN, sslPath, shareLinkModel, linkStr, useTLS,
                    optionalP2PUri, useMTS, wsseKey, audioSampleCfg, videoSampleCfg);
        } else {
            this.httpCamera = new HTTPCamera(isPlayBack, url, login, pwd, encryptMode, psk, timeStamp, deviceSN, sslPath, shareLinkModel, linkStr, useTLS,
                    optionalP2PUri, useMTS, wsseKey);
        }
        this.className = "HttpCamera";
    }

    /**
     * Local file playback. fileName is stored unchanged as filePath.
     */
    public LOPlayerParam(String fileName) {
        this.fileCamera = new FileCamera(fileName);
        this.className = "FileCamera";
    }

    /**
     * Cloud playback with only the stream fields. No filePath is built and speed stays 0.
     */
    public LOPlayerParam(String m3u8Url, String slicePrefix, String key, int encryptionMode, int startTime, int timeout, int iProtoType
    ) {
        this.cloudCamera = new CloudCamera(m3u8Url, slicePrefix, key, encryptionMode, startTime, timeout, iProtoType);
        this.className = "CloudCamera";
    }

    public LOPlayerParam(String m3u8Url, String slicePrefix, String key, int encryptionMode, int startTime, int timeout, int iProtoType,
                         String userName, String psw, String deviceSn, String productId,
                         float speed, int playframeRate) {
        this.cloudCamera = new CloudCamera(m3u8Url, slicePrefix, key, encryptionMode, startTime, timeout, iProtoType, userName, psw, deviceSn,
                productId, speed, playframeRate);
        this.className = "CloudCamera";
    }

    /**
     * The form above at speed 1 and frame rate 0.
     */
    public LOPlayerParam(String m3u8Url, String slicePrefix, String key, int encryptionMode, int startTime, int timeout, int iProtoType,
                         String userName, String psw, String deviceSn, String productId) {
        this(m3u8Url, slicePrefix, key, encryptionMode, startTime, timeout, iProtoType, userName, psw, deviceSn, productId, 1, 0);
    }

    /**
     * Token form. It is the only CloudCamera path that builds filePath, and the int speed widens
     * to float (2 becomes 2.0).
     */
    public LOPlayerParam(String m3u8Url, String slicePrefix, String key, int encryptionMode, int startTime, int timeout, int iProtoType,
                         String extraInfo, String token,
                         int speed) {
        this.cloudCamera = new CloudCamera(m3u8Url, slicePrefix, key, encryptionMode, startTime, timeout, iProtoType, extraInfo, token,
                speed);
        this.className = "CloudCamera";
    }

    /**
     * The token form at speed 1.
     */
    public LOPlayerParam(String m3u8Url, String slicePrefix, String key, int encryptionMode, int startTime, int timeout, int iProtoType,
                         String extraInfo, String token) {
        this.cloudCamera = new CloudCamera(m3u8Url, slicePrefix, key, encryptionMode, startTime, timeout, iProtoType, extraInfo, token, 1);
        this.className = "CloudCamera";
    }


    /**
     * Live stream from a device through an existing login handle. The long is carried in the JSON
     * as a string; see DirectRTCamera.
     */
    public LOPlayerParam(int channelId, int streamType, long loginHandle) {
        this.directRTCamera = new DirectRTCamera(channelId, streamType, loginHandle);
        this.className = "DirectRTCamera";
    }

    // 设备储存回放
    public LOPlayerParam(int channelId, int streamType, long loginHandle, long startTime, long endTime, int recordType) {
        // startTime, endTime and recordType are passed through unchanged.
        this.directPBCamera = new DirectPBCamera(channelId, streamType, loginHandle, startTime, endTime, recordType);
        this.className = "DirectPBCamera";
    }


    /**
     * Only has an effect on JSON produced after this call, since the field is read during
     * serialization.
     */
    public void setContext(String context) {
        this.context = context;
    }

    /**
     * RTSP source description. Its fields become the nested rtspCamera JSON object under their own
     * names, plus the inherited context. As a non-static inner class it holds a synthetic
     * reference to the enclosing object, which Gson skips.
     */
    public class RTSPCamera extends Camera {
        String optionalP2PUri = "";
        boolean isPlayBack; // 是否为录像
        String rtspURL;
        int encryptMode;
        String psk; // 加密秘钥
        double startTime = 0; // 开始时间
        float speed;
        /**
         * Stored as 1 or 0 rather than a boolean, so the JSON carries a number.
         */
        int forceMTS;
        boolean isTls = false;
        String userName;
        String psw;
        /**
         * Set only by the constructors that take login and password. It is null otherwise and is
         * then omitted from the JSON.
         */
        String filePath;
        double endTime;
        String requestId;

        public RTSPCamera(boolean isPlayBack, String url, int encryptMode, String psk, double timeStamp, float speed) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = timeStamp;
            this.speed = speed;
        }

        public RTSPCamera(boolean isPlayBack, String url, int encryptMode, String psk, double timeStamp, String optionalP2PUri, boolean useMTS) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = timeStamp;
            this.optionalP2PUri = optionalP2PUri;
            this.forceMTS = useMTS ? 1 : 0;
        }

        public RTSPCamera(boolean isPlayBack, String url, int encryptMode, String psk, double timeStamp, String optionalP2PUri, boolean useMTS,
                          boolean isTls) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = timeStamp;
            this.optionalP2PUri = optionalP2PUri;
            this.forceMTS = useMTS ? 1 : 0;
            this.isTls = isTls;
        }

        public RTSPCamera(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, boolean isTls, String key) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = timeStamp;
            this.userName = login;
            this.psw = pwd;
            // StringBuilderFactory builds the path from the fixed RTSP directory, PB for playback
            // or RT for live, the psk, and the .dav suffix. For example, isPlayBack true selects
            // PB.
            this.filePath = StringBuilderFactory.buildPath("/sdcard/data/RTSP", isPlayBack ? "PB" : "RT", psk, ".dav");
            this.isTls = isTls;
            // The key argument is kept under the name requestId.
            this.requestId = key;
        }

        public RTSPCamera(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, float speed) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = timeStamp;
            this.userName = login;
            this.psw = pwd;
            this.filePath = StringBuilderFactory.buildPath("/sdcard/data/RTSP", isPlayBack ? "PB" : "RT", psk, ".dav");
            this.speed = speed;
        }

        public RTSPCamera(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, String optionalP2PUri,
                          boolean useMTS) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = timeStamp;
            this.userName = login;
            this.psw = pwd;
            this.filePath = StringBuilderFactory.buildPath("/sdcard/data/RTSP", isPlayBack ? "PB" : "RT", psk, ".dav");
            this.optionalP2PUri = optionalP2PUri;
            this.forceMTS = useMTS ? 1 : 0;
        }

        public RTSPCamera(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, double endTime) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = timeStamp;
            this.userName = login;
            this.psw = pwd;
            this.filePath = StringBuilderFactory.buildPath("/sdcard/data/RTSP", isPlayBack ? "PB" : "RT", psk, ".dav");
            this.endTime = endTime;
        }

        public RTSPCamera(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, double endTime, boolean isTls,
                          String key) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = timeStamp;
            this.userName = login;
            this.psw = pwd;
            this.filePath = StringBuilderFactory.buildPath("/sdcard/data/RTSP", isPlayBack ? "PB" : "RT", psk, ".dav");
            this.endTime = endTime;
            this.isTls = isTls;
            this.requestId = key;
        }

        public RTSPCamera(boolean isPlayBack, String url, String login, String pwd, int encryptMode, String psk, double timeStamp, boolean isTls) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = timeStamp;
            this.userName = login;
            this.psw = pwd;
            this.filePath = StringBuilderFactory.buildPath("/sdcard/data/RTSP", isPlayBack ? "PB" : "RT", psk, ".dav");
            this.isTls = isTls;
        }
    }

    /**
     * HTTP source description. isAuth starts at 1, and no constructor here changes it.
     */
    public class HTTPCamera extends Camera {
        String requestId;
        int isAuth = 1;
        boolean isPlayBack; // 是否为录像
        String url;
        int encryptMode;
        String psk; // 加密秘钥
        double startTime = 0; // 开始时间
        String username;
        String password;
        String deviceSn;
        String sslPath;
        int sharedLinkMode;
        String handleKey;
        String filePath;
        boolean isTls;
        String wsseKey;
        float speed;
        String optionalP2PUri;
        int forceMTS;
        AudioSampleCfg audioSampleCfg;
        VideoSampleCfg videoSampleCfg;

        public HTTPCamera(boolean isPlayBack, String url, String username, String password, int encryptMode, String psk, double startTime, String deviceSn,
                          String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String wsseKey, float speed) {
            this.isPlayBack = isPlayBack;
            this.url = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            // Same path scheme as RTSPCamera, but under the HTTP directory, with PB or RT chosen
            // by isPlayBack.
            this.filePath = StringBuilderFactory.buildPath("/sdcard/data/HTTP", isPlayBack ? "PB" : "RT", psk, ".dav");
            this.isTls = isTls;
            this.wsseKey = wsseKey;
            this.speed = speed;
        }

        public HTTPCamera(boolean isPlayBack, String url, String username, String password, int encryptMode, String psk, double startTime, String deviceSn,
                          String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String optionalP2PUri, boolean useMTS,
                          String wsseKey) {
            this.isPlayBack = isPlayBack;
            this.url = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.filePath = StringBuilderFactory.buildPath("/sdcard/data/HTTP", isPlayBack ? "PB" : "RT", psk, ".dav");
            this.isTls = isTls;
            // Unlike the first form, this one sets the P2P URI and MTS flag but leaves speed at 0.
            this.optionalP2PUri = optionalP2PUri;
            this.forceMTS = useMTS ? 1 : 0;
            this.wsseKey = wsseKey;
        }

        public HTTPCamera(boolean isPlayBack, String url, String username, String password, int encryptMode, String psk, double startTime, String deviceSn,
                          String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String optionalP2PUri, boolean useMTS,
                          String wsseKey,
                          AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
            this.isPlayBack = isPlayBack;
            this.url = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.filePath = StringBuilderFactory.buildPath("/sdcard/data/HTTP", isPlayBack ? "PB" : "RT", psk, ".dav");
            this.isTls = isTls;
            this.optionalP2PUri = optionalP2PUri;
            this.forceMTS = useMTS ? 1 : 0;
            this.wsseKey = wsseKey;
            // The sample configs are set only in this form; the other two leave them null, so Gson
            // drops them.
            this.audioSampleCfg = audioSampleCfg;
            this.videoSampleCfg = videoSampleCfg;
        }
    }

    /**
     * Cloud source description. decryptKey is final, so every constructor must assign it exactly
     * once, and a new constructor that skips it will not compile.
     */
    public class CloudCamera extends Camera {
        String m3uUrl; // m3u8访问路径
        String slicePrefix; // 分片前缀
        final String decryptKey; // 加密秘钥
        int encryptMode;
        int startTime; // 开始时间
        int timeout; // 超时时间
        int iProtoType;
        String extraInfo;
        String token;
        String filePath;
        float speed;
        String userName;
        String psw;
        String deviceSn;
        String productId;
        int playframeRate;

        public CloudCamera(String m3uUrlStr, String slicePrefixStr, String keyFileInPath, int encryptMode, int startTime, int timeout, int iProtoType) {
            this.m3uUrl = m3uUrlStr;
            this.slicePrefix = slicePrefixStr;
            this.decryptKey = keyFileInPath;
            this.encryptMode = encryptMode;
            this.startTime = startTime;
            this.timeout = timeout;
            this.iProtoType = iProtoType;
        }

        public CloudCamera(String m3uUrlStr, String slicePrefixStr, String keyFileInPath, int encryptMode, int startTime, int timeout, int iProtoType,
                           String userName, String psw, String deviceSn, String productId, float speed, int playframeRate) {
            this.m3uUrl = m3uUrlStr;
            this.slicePrefix = slicePrefixStr;
            this.decryptKey = keyFileInPath;
            this.encryptMode = encryptMode;
            this.startTime = startTime;
            this.timeout = timeout;
            this.iProtoType = iProtoType;
            this.userName = userName;
            this.psw = psw;
            this.deviceSn = deviceSn;
            this.productId = productId;
            this.speed = speed;
            this.playframeRate = playframeRate;
        }

        public CloudCamera(String m3uUrlStr, String slicePrefixStr, String keyFileInPath, int encryptMode, int startTime, int timeout, int iProtoType,
                           String extraInfo, String token, int speed) {
            this.m3uUrl = m3uUrlStr;
            this.slicePrefix = slicePrefixStr;
            this.decryptKey = keyFileInPath;
            this.encryptMode = encryptMode;
            this.startTime = startTime;
            this.timeout = timeout;
            this.iProtoType = iProtoType;
            this.extraInfo = extraInfo;
            this.token = token;
            // iProtoType 3 selects the Live subdirectory and any other value selects Cloud; for
            // example, 3 gives Live and 0 gives Cloud. The key argument serves as a path component
            // here.
            this.filePath = StringBuilderFactory.buildPath("/sdcard/data/HLS", iProtoType == 3 ? "Live" : "Cloud", keyFileInPath, ".dav");
            this.speed = speed;
        }
    }

    /**
     * Live stream from a device that is already logged in. loginHandle is stored as the decimal
     * text of the long, so 123456789 becomes "123456789" and the JSON holds a string, not a
     * number.
     */
    public class DirectRTCamera extends Camera {
        int channel;
        int streamType;
        String loginHandle;

        public DirectRTCamera(int channelId, int streamType, long loginId) {
            this.channel = channelId;
            this.streamType = streamType;
            this.loginHandle = String.valueOf(loginId);
        }
    }

    /**
     * Playback counterpart of DirectRTCamera. It adds a time range and recordType, stored as
     * given, and converts the handle to text the same way.
     */
    public class DirectPBCamera extends Camera {
        int channel;
        int streamType;
        String loginHandle;
        long startTime;
        long endTime;
        int recordType;

        public DirectPBCamera(int channelId, int streamType, long loginId, long startTime, long endTime, int recordType) {
            this.channel = channelId;
            this.streamType = streamType;
            this.loginHandle = String.valueOf(loginId);
            this.startTime = startTime;
            this.endTime = endTime;
            this.recordType = recordType;
        }
    }

    public class FileCamera extends Camera {
        String filePath;

        public FileCamera(String fileName) {
            this.filePath = fileName;
        }
    }

    /**
     * Common base of the six camera kinds. The private constructor means only classes nested in
     * LOPlayerParam can extend it. Its context field is serialized with every camera, but nothing
     * here sets it, so Gson omits it while it is null.
     */
    public abstract class Camera {
        String context; // 上下文参数

        private Camera() {}
    }

    /**
     * Serializes this object to JSON, with a side effect: it permanently nulls every camera field
     * except the one className names. An unknown className matches no branch, so nothing is
     * cleared. Repeated calls give the same JSON unless the static directory changes in between.
     */
    public String toJsonString() {
        String jsonString;
        // 只保留当前类型的Camera参数
        if (className.equals("RTSPCamera")) {
            httpCamera = null;
            cloudCamera = null;
            directRTCamera = null;
            directPBCamera = null;
            fileCamera = null;
        } else if (className.equals("HttpCamera")) {
            cloudCamera = null;
            rtspCamera = null;
            directRTCamera = null;
            directPBCamera = null;
            fileCamera = null;
        } else if (className.equals("CloudCamera")) {
            rtspCamera = null;
            httpCamera = null;
            directRTCamera = null;
            directPBCamera = null;
            fileCamera = null;
        } else if (className.equals("FileCamera")) {
            cloudCamera = null;
            rtspCamera = null;
            httpCamera = null;
            directRTCamera = null;
            directPBCamera = null;
        } else if (className.equals("DirectRTCamera")) {
            cloudCamera = null;
            rtspCamera = null;
            httpCamera = null;
            directPBCamera = null;
            fileCamera = null;
        } else if (className.equals("DirectPBCamera")) {
            cloudCamera = null;
            rtspCamera = null;
            httpCamera = null;
            directRTCamera = null;
            fileCamera = null;
        }
        // Copies the static directory just before serializing. Gson skips static fields, so this
        // instance field is what carries the value.
        this.streamSaveDirectory = streamSaveDirectory_static;
        // JSON keys are the Java field names and null fields are left out, since the builder sets
        // no naming policy and no serializeNulls. Renaming any field therefore changes the JSON
        // that the receiving side reads.
        jsonString = gson.toJson(this);
        return jsonString;
    }
}
