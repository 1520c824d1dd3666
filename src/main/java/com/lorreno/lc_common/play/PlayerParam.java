/*
 * Builds a set of player parameters and serializes it to JSON. Each constructor fills one nested
 * camera description, such as cloud HLS, RTSP, HTTP, plain HTTP, smart device, direct live, direct
 * playback, local file or stream client, and records its kind in className. toJsonString then
 * writes the whole object with one shared Gson instance. Gson skips null fields by default, so the
 * output holds the filled camera and the top-level fields that are not null. Many constructors
 * replace a null or empty user name with "admin", and several nested types build a local .dav file
 * path from fixed prefixes. setContext must run before toJsonString for its value to appear.
 */
package com.lorreno.lc_common.play;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import android.os.Environment;
import android.text.TextUtils;

import util.LogOutlines;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.lorreno.lcsdk.utils.Utils;

import java.io.File;

import util.StringBuilderFactory;

public class PlayerParam {

    /**
     * Prefix for the direct live and direct playback file paths. Gson leaves static fields out by
     * default, so it never appears in the JSON.
     */
    private static final String rootPath = "/sdcard/data/";

    /**
     * Pattern given to Utils.long2String for SmartCamera playback times: year, month, day, hour,
     * minute and second joined by underscores.
     */
    public static final String NETSDK_TIME_FORMAT = "yyyy_MM_dd_HH_mm_ss";
    /**
     * Evaluated once per instance, before any constructor body runs. It holds the public Downloads
     * directory path plus a trailing separator when LCSDK_Utils.getSaveStreamFlag() is true, and
     * an empty string otherwise. It is serialized with the other fields.
     */
    private String streamSaveDirectory = getStreamSaveDirectory();

    /**
     * Shared by every instance and created once in the static block below.
     */
    private static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        // The flag set here cannot be told from the tree; this one keeps Gson's output for ordinary values.
        builder.serializeSpecialFloatingPointValues();
        gson = builder.create();
    }

    /**
     * Local-file playback: the path is stored as given in FileCamera.filePath, with no prefix and
     * no .dav derivation.
     */
    public PlayerParam(String filename){
        fileCamera = new FileCamera(filename);
        className = "FileCamera";
    }

    private String getStreamSaveDirectory(){

        if(LCSDK_Utils.getSaveStreamFlag()) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+File.separator;
        }
        return "";
    }

    /**
     * Only stores the string. It reaches the JSON only if set before toJsonString, and a null here
     * makes Gson drop the key.
     */
    public void setContext(String context){

        this.context = context;
    }

    /**
     * Null camera fields and static fields are left out. The JSON therefore carries className, the
     * single populated camera object, streamSaveDirectory, the two flags and context.
     */
    public String toJsonString(){
        return gson.toJson(this);
    }

    /**
     * The long streamClient becomes a decimal string inside StreamClientCamera, and forceMST is
     * stored in the nested forceMTS field.
     */
    public PlayerParam(long streamClient, long playPort, String p2pUri, String pid, int forceMST){
        streamClientCamera = new StreamClientCamera(streamClient, playPort, p2pUri, pid, forceMST);
        className = "StreamClientCamera";
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either one becomes "admin" before
     * RTSPCamera copies it. This form passes no requestId, so that key stays null and is omitted.
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String username, String password, int encryptMode,
                       String psk, double startTime, boolean isTls, String deviceSn, String p2pUri, String pid, int forceMST, int retry){
        // an empty user name falls back to the default account
        if (TextUtils.isEmpty(username)) {
            username = "admin";
        }

        rtspCamera = new RTSPCamera(isPlayBack, url, urlV6, username, password, encryptMode, psk, startTime, isTls, deviceSn, p2pUri, pid, forceMST, retry);
        className = "RTSPCamera";
   }

    /**
     * Same as the previous RTSP form, plus requestId. endTime stays 0.0 and speed keeps its 1.0
     * default.
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String username, String password,
                       int encryptMode, String psk, double startTime, boolean isTls, String requestId, String deviceSn, String p2pUri, String pid, int forceMST, int retry){

        if (TextUtils.isEmpty(username)) {
            username = "admin";
        }

        rtspCamera = new RTSPCamera(isPlayBack, url, urlV6, username, password, encryptMode, psk, startTime, isTls, requestId, deviceSn, p2pUri, pid, forceMST, retry);
        className = "RTSPCamera";
    }

    /**
     * The only RTSP form that passes endTime and a caller-chosen playback speed.
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String username, String password,
                       int encryptMode, String psk, double startTime, double endTime, boolean isTls, String requestId, float speed, String deviceSn, String p2pUri, String pid, int forceMST, int retry){
        if (TextUtils.isEmpty(username)) {
            username = "admin";
        }

        rtspCamera = new RTSPCamera(isPlayBack, url, urlV6, username, password, encryptMode, psk, startTime, endTime, isTls, requestId, speed, deviceSn, p2pUri, pid, forceMST, retry);
        className = "RTSPCamera";
    }

    /**
     * HTTP form without QUIC addresses. quicUrl and quicUrlV6 keep their "" defaults, while
     * requestId, wsseKey and both sample configs stay null and are absent from the JSON.
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String username, String password,
                       int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int useSharedLink, String handleKey, boolean isTls, String p2pUri, String pid, int forceMST, int retry, int mixStream, boolean mixStreamAbility){
        if (TextUtils.isEmpty(username)) {
            username = "admin";
        }

        httpCamera = new HTTPCamera(isPlayBack, url, urlV6, username, password, encryptMode, psk, startTime, deviceSn, sslPath, useSharedLink, handleKey, isTls, p2pUri, pid, forceMST, retry, mixStream, mixStreamAbility);
        className = "HttpCamera";
    }

    /**
     * Matched by position, pathPlatFormID is stored as HTTPCamera.requestId and sign as wsseKey.
     * The audio and video sample configs are passed through unchanged.
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String quicUrl, String quicUrlV6, String username, String password, int encryptMode,
                       String psk, double startTime, String deviceSn, String sslPath, int useSharedLink, String handleKey, boolean isTls, String pathPlatFormID, String sign,
                       String p2pUri, String pid, int forceMST, int retry, int mixStream, boolean mixStreamAbility, AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg){
        if (TextUtils.isEmpty(username)) {
            username = "admin";
        }

        httpCamera = new HTTPCamera(isPlayBack, url, urlV6, quicUrl, quicUrlV6, username, password, encryptMode, psk, startTime, deviceSn, sslPath, useSharedLink, handleKey, isTls, pathPlatFormID, sign, p2pUri, pid, forceMST, retry, mixStream, mixStreamAbility, audioSampleCfg, videoSampleCfg);
        className = "HttpCamera";
    }

    /**
     * Fixes sharedLinkMode to 0 and handleKey to "". authenticationMode is stored in encryptMode,
     * pathPlatFormID in requestId and sign in wsseKey. The sample configs stay null.
     */
    public PlayerParam(boolean isPlayBack, String httpsUrl, String httpsUrlv6, String quicUrl, String quicUrlV6, String username, String password, int authenticationMode,
                       String psk, double startTime, String deviceSn, String sslPath, boolean isTls, String pathPlatFormID, float speed, String sign,
                       String p2pUri, String pid, int forceMST, int retry, int mixStream, boolean mixStreamAbility){
        if (TextUtils.isEmpty(username)) {
            username = "admin";
        }

        httpCamera = new HTTPCamera(isPlayBack, httpsUrl, httpsUrlv6, quicUrl, quicUrlV6, username, password, authenticationMode, psk, startTime, deviceSn, sslPath, 0, "", isTls, pathPlatFormID, speed, sign, p2pUri, pid, forceMST, retry, mixStream, mixStreamAbility);
        className = "HttpCamera";
    }

    /**
     * Cloud HLS form. CloudCamera derives its file path from iProtoType and decryptKey.
     */
    public PlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout,
                       int iProtoType, String extraInfo, String token, float speed, String username, String psw, String deviceSn, int playframeRate){
        if (TextUtils.isEmpty(username)) {
            username = "admin";
        }

        cloudCamera = new CloudCamera(m3uUrl, slicePrefix, decryptKey, encryptMode, startTime, timeout, iProtoType, extraInfo, token, speed, username, psw, deviceSn, playframeRate);
        className = "CloudCamera";
    }

    /**
     * Extends the previous cloud form with the storage fields that only the longer CloudCamera
     * constructor sets.
     */
    public PlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token,
                       float speed, String username, String psw, String deviceSn, int playframeRate, String m3uPath, String authUsrName, String fileToken, String expireTime, String regionId, String m3uLocalPath){
        if (TextUtils.isEmpty(username)) {
            username = "admin";
        }

        cloudCamera = new CloudCamera(m3uUrl, slicePrefix, decryptKey, encryptMode, startTime, timeout, iProtoType, extraInfo, token, speed, username, psw, deviceSn, playframeRate, m3uPath, authUsrName, fileToken, expireTime, regionId, m3uLocalPath);
        className = "CloudCamera";
    }

    /**
     * isPlayBack picks the kind. Playback goes to StdHttpCamera, and connType is then dropped.
     * Live goes to the three-argument RTSPCamera, which leaves credentials, the IPv6 URL and
     * filePath null.
     */
    public PlayerParam(boolean isPlayBack, String rtspUrl, int connType){
        if (isPlayBack) {
            stdHttpCamera = new StdHttpCamera(isPlayBack, rtspUrl);
            className = "StdHttpCamera";
        } else {
            rtspCamera = new RTSPCamera(isPlayBack, rtspUrl, connType);
            className = "RTSPCamera";
        }
    }

    /**
     * Minimal cloud form. It fixes speed at 1, playframeRate at 0, and user name, password and
     * device serial at "". The "admin" fallback is not applied here, so userName is serialized as
     * "".
     */
    public PlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token){
        cloudCamera = new CloudCamera(m3uUrl, slicePrefix, decryptKey, encryptMode, startTime, timeout, iProtoType, extraInfo, token, 1, "", "", "", 0);
        className = "CloudCamera";
    }

    public PlayerParam(int channel, int streamType, long loginID){
        directRTCamera = new DirectRTCamera(channel, streamType, loginID);
        // Debug log of the direct live parameters, written before className is set.
        LCLogger.d("......VideoComponent", LogOutlines.newBuilder("directRTCamera", channel, ".....", streamType, ".......").append(loginID).toString());
        className = "DirectRTCamera";
    }

    /**
     * Direct playback. startTime and endTime pass through as raw longs, whereas SmartCamera
     * formats its times as strings.
     */
    public PlayerParam(int channel, int streamType, long loginID, long startTime, long endTime, int recordType){
        directPBCamera = new DirectPBCamera(channel, streamType, loginID, startTime, endTime, recordType);
        className = "DirectPBCamera";
    }

    /**
     * Live smart-camera form. SmartCamera receives isPlayBack false, so startTime and endTime stay
     * null.
     */
    public PlayerParam(String ip, int port, int httpPort, String username, String password, String deviceSn, int channel, int streamType, boolean isUseTLS){

        if (TextUtils.isEmpty(username)) {
            username = "admin";
        }
        smartCamera = new SmartCamera(ip, port, httpPort, username, password, deviceSn, channel, streamType, isUseTLS,false);
        className = "SmartCamera";
    }

    /**
     * Playback form. SmartCamera receives isPlayBack true and formats startTime and endTime with
     * NETSDK_TIME_FORMAT.
     */
    public PlayerParam(String ip, int port, int httpPort, String username, String password, String deviceSn, int channel,
                       int streamType, boolean isUseTLS, long startTime, long endTime, int messageTimeout){
        if (TextUtils.isEmpty(username)) {
            username = "admin";
        }
        smartCamera = new SmartCamera(ip, port, httpPort, username, password, deviceSn, channel, streamType, isUseTLS,true, startTime, endTime, messageTimeout);
        className = "SmartCamera";
    }

    /**
     * Cloud HLS description. Its fields are package-private with no getters, so they are read only
     * through Gson serialization.
     */
    public class CloudCamera {
        String m3uUrl;
        String slicePrefix;
        String decryptKey;
        int encryptMode;
        int startTime;
        int timeout;
        int iProtoType;
        String extraInfo;
        String token;
        String filePath;
        String userName;
        String psw;
        String deviceSn;
        float speed;
        int playframeRate;


        public CloudCamera(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token, float speed, String userName, String psw, String deviceSn, int playframeRate) {
            this.m3uUrl = m3uUrl;
            this.slicePrefix = slicePrefix;
            this.decryptKey = decryptKey;
            this.encryptMode = encryptMode;
            this.startTime = startTime;
            this.timeout = timeout;
            this.iProtoType = iProtoType;
            this.extraInfo = extraInfo;
            this.token = token;
            // filePath is built from /sdcard/data/HLS, then Live when iProtoType is 3 and Cloud
            // for any other value, then decryptKey and .dav.
            this.filePath = StringBuilderFactory.concat("/sdcard/data/HLS", iProtoType == 3 ? "Live" : "Cloud", decryptKey, ".dav");
            this.speed = speed;
            this.userName = userName;
            this.psw = psw;
            this.deviceSn = deviceSn;
            this.playframeRate = playframeRate;
        }

        /**
         * These fields and m3uLocalPath are set only by the longer constructor. With the shorter
         * one they stay null and are left out of the JSON.
         */
        String m3uPath;
        String authUsrName;
        String fileToken;
        String expireTime;
        String regionId;
        public CloudCamera(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token, float speed, String userName, String psw, String deviceSn, int playframeRate, String m3uPath, String authUsrName, String fileToken, String expireTime, String regionId, String m3uLocalPath) {
            this.m3uUrl = m3uUrl;
            this.slicePrefix = slicePrefix;
            this.decryptKey = decryptKey;
            this.encryptMode = encryptMode;
            this.startTime = startTime;
            this.timeout = timeout;
            this.iProtoType = iProtoType;
            this.extraInfo = extraInfo;
            this.token = token;
            this.filePath = StringBuilderFactory.concat("/sdcard/data/HLS", iProtoType == 3 ? "Live" : "Cloud", decryptKey, ".dav");
            this.speed = speed;
            this.userName = userName;
            this.psw = psw;
            this.deviceSn = deviceSn;
            this.playframeRate = playframeRate;
            this.m3uPath = m3uPath;
            this.authUsrName = authUsrName;
            this.fileToken = fileToken;
            this.expireTime = expireTime;
            this.regionId = regionId;
            this.m3uLocalPath = m3uLocalPath;
        }

        /**
         * Set together with m3uPath and the other storage fields, even though it is declared after
         * the constructors.
         */
        String m3uLocalPath;
    }

    /**
     * speed starts at 1.0 and forceMTS at 0 unless a constructor overrides them. Every constructor
     * except the three-argument one sets connType to 0.
     */
    public class RTSPCamera {
        int connType;
        boolean isPlayBack;
        String rtspURL;
        String rtspURLV6;
        float speed = 1.0f;
        int encryptMode;
        String psk;
        double startTime;
        double endTime;
        boolean isTls;
        String userName;
        String psw;
        String filePath;
        String requestId;
        String deviceSn;
        String optionalP2PUri;
        int forceMTS = 0;
        String pid;
        int retry;


        /**
         * Sets only the flag, URL and connType. The string fields stay null, and only these plus
         * the primitive defaults reach the JSON.
         */
        public RTSPCamera(boolean isPlayBack, String rtspURL, int connType){
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.connType = connType;
        }

        public RTSPCamera(boolean isPlayBack, String rtspURL, String rtspURLV6, String userName, String psw,
                          int encryptMode, String psk, double startTime, boolean isTls, String requestId, String deviceSn, String optionalP2PUri, String pid, int forceMTS, int retry){
            connType = 0;
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.rtspURLV6 = rtspURLV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.userName = userName;
            this.psw = psw;
            // The path uses RT for live and PB for playback, then appends psk and .dav. Two
            // streams with the same psk and mode therefore get the same path name.
            this.filePath = StringBuilderFactory.concat("/sdcard/data/RTSP", !isPlayBack ? "RT" : "PB", psk, ".dav");
            this.isTls = isTls;
            this.requestId = requestId;
            this.deviceSn = deviceSn;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
            this.retry = retry;
        }

        /**
         * Stores endTime and the given speed, replacing the 1.0 default.
         */
        public RTSPCamera(boolean isPlayBack, String rtspURL, String rtspURLV6, String userName, String psw,
                          int encryptMode, String psk, double startTime, double endTime, boolean isTls, String requestId, float speed, String deviceSn, String optionalP2PUri, String pid, int forceMTS, int retry){
            connType = 0;
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.rtspURLV6 = rtspURLV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            this.filePath = StringBuilderFactory.concat("/sdcard/data/RTSP", !isPlayBack ? "RT" : "PB", psk, ".dav");
            this.startTime = startTime;
            this.endTime = endTime;
            this.isTls = isTls;
            this.requestId = requestId;
            this.speed = speed;
            this.deviceSn = deviceSn;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
            this.retry = retry;
        }

        /**
         * Same as the first full constructor except that requestId is not passed and stays null.
         */
        public RTSPCamera(boolean isPlayBack, String rtspURL, String rtspURLV6, String userName, String psw,
                          int encryptMode, String psk, double startTime, boolean isTls, String deviceSn, String optionalP2PUri, String pid, int forceMTS, int retry){
            connType = 0;
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.rtspURLV6 = rtspURLV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.userName = userName;
            this.psw = psw;
            this.filePath = StringBuilderFactory.concat("/sdcard/data/RTSP", !isPlayBack ? "RT" : "PB", psk, ".dav");
            this.isTls = isTls;
            this.deviceSn = deviceSn;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
            this.retry = retry;
        }
    }

    /**
     * isAuth is fixed at 1 by its initializer, and no constructor here changes it. The quicUrl
     * defaults keep those keys present as "".
     */
    public class HTTPCamera{
        boolean isPlayBack;
        String url;
        String urlV6;
        String quicUrl = "";
        String quicUrlV6 = "";
        int encryptMode;
        String psk;
        double startTime;
        String filePath;
        String username;
        String password;
        int isAuth = 1;
        String deviceSn;
        String sslPath;
        int sharedLinkMode;
        String handleKey;
        boolean isTls;

        String requestId;
        String wsseKey;

        float speed = 1.0f;

        String optionalP2PUri;
        String pid;
        int forceMTS = 0;
        int retry = 0;
        int mixStream = 0;
        int mixStreamAbility = 0;

        //音视频属性参数
        AudioSampleCfg audioSampleCfg;
        VideoSampleCfg videoSampleCfg;


        /**
         * Sets only the flag and URL, leaving every other field at its default.
         */
        public HTTPCamera(boolean isPlayBack, String url){
            this.isPlayBack = isPlayBack;
            this.url = url;
        }

        public HTTPCamera(boolean isPlayBack, String url, String urlV6, String username, String password,
                          int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String optionalP2PUri, String pid, int forceMTS, int retry, int mixStream, boolean mixStreamAbility){
            this.isPlayBack = isPlayBack;
            this.url = url;
            this.urlV6 = urlV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            // Mirrors the RTSP path scheme under an HTTP prefix: RT or PB, then psk, then .dav.
            this.filePath = StringBuilderFactory.concat("/sdcard/data/HTTP", !isPlayBack ? "RT" : "PB", psk, ".dav");
            this.isTls = isTls;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
            this.retry = retry;
            this.mixStream = mixStream;
            // Stored as an int: true becomes 1 and false becomes 0.
            this.mixStreamAbility = mixStreamAbility?1:0;
        }

        public HTTPCamera(boolean isPlayBack, String url, String urlV6, String quicUrl, String quicUrlV6, String username, String password,
                          int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String requestId, String wsseKey,
                          String optionalP2PUri, String pid, int forceMTS, int retry, int mixStream, boolean mixStreamAbility, AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg){
            this.isPlayBack = isPlayBack;
            this.url = url;
            this.urlV6 = urlV6;
            // A null QUIC URL keeps the "" default, so the JSON carries the key as an empty string
            // instead of dropping it.
            if(quicUrl!=null)
                this.quicUrl = quicUrl;
            if(quicUrlV6!=null)
                this.quicUrlV6 = quicUrlV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.filePath = StringBuilderFactory.concat("/sdcard/data/HTTP", !isPlayBack ? "RT" : "PB", psk, ".dav");
            this.isTls = isTls;
            this.requestId = requestId;
            this.wsseKey = wsseKey;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
            this.retry = retry;
            this.mixStream = mixStream;
            this.mixStreamAbility = mixStreamAbility?1:0;
            this.audioSampleCfg = audioSampleCfg;
            this.videoSampleCfg = videoSampleCfg;
        }


        /**
         * Takes speed in place of the sample configs, so audioSampleCfg and videoSampleCfg stay
         * null and are omitted.
         */
        public HTTPCamera(boolean isPlayBack, String url, String urlV6, String quicUrl, String quicUrlV6, String username, String password,
                          int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String requestId, float speed, String wsseKey,
                          String optionalP2PUri, String pid, int forceMTS, int retry, int mixStream, boolean mixStreamAbility){
            this.isPlayBack = isPlayBack;
            this.url = url;
            this.urlV6 = urlV6;
            if(quicUrl!=null)
                this.quicUrl = quicUrl;
            if(quicUrlV6!=null)
                this.quicUrlV6 = quicUrlV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.filePath = StringBuilderFactory.concat("/sdcard/data/HTTP", !isPlayBack ? "RT" : "PB", psk, ".dav");
            this.isTls = isTls;
            this.requestId = requestId;
            this.speed = speed;
            this.wsseKey = wsseKey;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
            this.retry = retry;
            this.mixStream = mixStream;
            this.mixStreamAbility = mixStreamAbility?1:0;
        }
    }

    /**
     * Holds only the playback flag and URL. The three-argument PlayerParam constructor creates it
     * when isPlayBack is true.
     */
    public class StdHttpCamera{
        boolean isPlayBack;
        String url;

        public StdHttpCamera(boolean isPlayBack, String url) {
            this.isPlayBack = isPlayBack;
            this.url = url;
        }
    }

    /**
     * Both constructors set encryptMode to 0, and speed starts at 1. startTime and endTime are
     * strings, filled only by the playback constructor.
     */
    public class SmartCamera{

        int encryptMode;
        boolean isPlayBack;
        String username;
        String password;
        String deviceSn;
        int channel;
        int subType;
        boolean isTls;
        float speed = 1;
        String devIP;
        int rtspPort;
        int httpDHPort;
        String startTime;
        String endTime;
        int messageTimeout;

        public SmartCamera(String devIP, int rtspPort, int httpDHPort, String username, String password, String deviceSn, int channel,
                           int subType, boolean isTls, boolean isPlayBack){
            this.encryptMode = 0;
            this.devIP = devIP;
            this.rtspPort = rtspPort;
            this.httpDHPort = httpDHPort;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.channel = channel;
            this.subType = subType;
            this.isTls = isTls;
            this.isPlayBack = isPlayBack;
        }

        public SmartCamera(String devIP, int rtspPort, int httpDHPort, String username, String password, String deviceSn, int channel,
                           int subType, boolean isTls, boolean isPlayBack, long startTime, long endTime, int messageTimeout){
            this.encryptMode = 0;
            this.devIP = devIP;
            this.rtspPort = rtspPort;
            this.httpDHPort = httpDHPort;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.channel = channel;
            this.subType = subType;
            this.isTls = isTls;
            this.isPlayBack = isPlayBack;
            // Both times are converted with NETSDK_TIME_FORMAT, so the JSON holds
            // underscore-separated text instead of numbers.
            this.startTime = Utils.long2String(startTime, NETSDK_TIME_FORMAT);
            this.endTime = Utils.long2String(endTime, NETSDK_TIME_FORMAT);
            this.messageTimeout = messageTimeout;
        }
    }

    /**
     * streamClient is kept as text while playPort stays a long.
     */
    public class StreamClientCamera{
       String streamClient;
       int forceMTS = 0;
       long playPort;
       String optionalP2PUri;
        String pid;
        public StreamClientCamera(long streamClient, long playPort, String optionalP2PUri, String pid, int forceMTS){
            // For example, 42 becomes "42", so the JSON writes this value as a quoted string.
            this.streamClient = String.valueOf(streamClient);
            this.playPort = playPort;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
        }
    }
    /**
     * Direct live description, keyed by the login handle, channel and stream type.
     */
    public class DirectRTCamera{
        int channel;
        int streamType;
        String loginHandle;

        String filePath;
        public DirectRTCamera(int channel, int streamType, long loginID){
            this.channel = channel;
            this.streamType = streamType;
            // loginHandle is the decimal text of loginID. filePath joins rootPath, NETSDKRT, the
            // same digits and .dav, so loginID 12345 gives /sdcard/data/NETSDKRT12345.dav.
            this.loginHandle = ""+loginID;
            this.filePath = rootPath + "NETSDKRT" + loginID + ".dav"; }
    }

    /**
     * Direct playback description. startTime and endTime are kept as the longs received.
     */
    public class DirectPBCamera{
        int channel;
        int streamType;
        String loginHandle;
        long startTime;
        long endTime;
        int recordType;

        String filePath;
        public DirectPBCamera(int channel, int streamType, long loginID, long startTime, long endTime, int recordType) {
            this.channel = channel;
            this.streamType = streamType;
            this.loginHandle = String.valueOf(loginID);
            this.startTime = startTime;
            this.endTime = endTime;
            this.recordType = recordType;
            // Playback counterpart of the live path: loginID 12345 gives
            // /sdcard/data/NETSDKPB12345.dav, distinct from the live file for the same login.
            this.filePath = rootPath + "NETSDKPB" + loginID + ".dav";
        }
    }

    /**
     * Holds only the caller's path.
     */
    public class FileCamera{
        String filePath;
        public FileCamera(String filePath){
            this.filePath = filePath;
        }
    }

    /**
     * Kind tag set by every constructor. The values are string literals that need not match the
     * type name; for example, HTTPCamera is tagged "HttpCamera".
     */
    String className = null;

    /**
     * These null initializers run before each constructor body, so they never overwrite the camera
     * that a constructor assigns. Exactly one of the nine camera fields ends up non-null.
     */
    CloudCamera cloudCamera = null;

    RTSPCamera rtspCamera = null;

    HTTPCamera httpCamera = null;

    StdHttpCamera stdHttpCamera = null;

    SmartCamera smartCamera = null;

    DirectRTCamera directRTCamera = null;

    DirectPBCamera directPBCamera = null;

    FileCamera fileCamera = null;

    StreamClientCamera streamClientCamera = null;

    /**
     * No code in this class changes these two flags from false. As primitives, they always appear
     * in the JSON.
     */
    boolean useMiniMemory = false;
    boolean isEnableLargePicAdjustment = false;
    /**
     * Defaults to "", so the key appears in the JSON even when setContext is never called.
     */
    String context = "";
}
