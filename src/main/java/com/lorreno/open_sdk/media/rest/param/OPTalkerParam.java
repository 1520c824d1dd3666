/*
 * Holds the connection details and audio settings for one talk session and turns them into a
 * single JSON string through toJsonString. Each constructor picks one of three talker kinds,
 * records it in talkerType, and builds exactly one matching inner holder (RTSPTalker, DirectTalker
 * or DHHttpTalker), leaving the other two null. The audio defaults are G711U, 8000 Hz, 16-bit
 * depth and DHAV packing, and the setters can change them before serialization. The save directory
 * lives in a static field shared by every instance and is copied in only when toJsonString runs,
 * so it must be set before that call.
 */
package com.lorreno.open_sdk.media.rest.param;

import com.lorreno.lc_common.talk.VideoSampleCfg;

public class OPTalkerParam {
    /**
     * Shared by all instances and read by toJsonString at call time, so a change made after an
     * instance is built still shows up in that instance's next JSON. It defaults to empty, which
     * is written as "streamSaveDirectory":"".
     */
    private static String streamSaveDirectory_static = "";

    public static String getStreamSaveDirectory() {
        return streamSaveDirectory_static;
    }

    /**
     * Nothing is checked here; a null is stored as is and later formats as the text null inside
     * the quotes.
     */
    public static void setStreamSaveDirectory(String streamSaveDirectory) {
        streamSaveDirectory_static = streamSaveDirectory;
    }

    //对讲码流编码-G711U
    public static final int AUDIO_ENCODE_G711U = 22;
    //对讲码流编码-G711A
    public static final int AUDIO_ENCODE_G711A = 14;
    //对讲码流编码-PCM
    public static final int AUDIO_ENCODE_PCM = 7;

    //采样深度-8
    public static final int AUDIO_SAMPLE_DEPTH_8 = 8;

    //采样深度-16
    public static final int AUDIO_SAMPLE_DEPTH_16 = 16;

    //采样率
    public static final int AUDIO_SAMPLE_RATE_8000 = 8000;

    //打包方式
    public static final int AUDIO_PACKET_TYPE_OLD = 1;

    //打包方式
    public static final int AUDIO_PACKET_TYPE_DHAV = 0;

    //发起对讲的方式类型：0 RTSP，1 直连，2 私有协议或 HTTP
    private int talkerType;

    /**
     * After construction only one of these three holders is non-null, and toJsonString chooses
     * which one to read from talkerType and isPrivate.
     */
    private RTSPTalker rtspTalker;

    private DirectTalker directTalker;

    private DHHttpTalker dhHttpTalker;

    // 标识设备是否为私有协议设备
    private boolean isPrivate;

    //编码方式，AUDIO_ENCODE_G711U AUDIO_ENCODE_G711A AUDIO_ENCODE_PCM
    private int encodeType;

    //采样率
    private int sampleRate;

    //采样深度（bit）
    private int sampleDepth;

    //打包方式
    private int packType;

    //码流留存保存路径
    private String streamSaveDirectory;

    /**
     * Plain RTSP form: talkerType is 0 and isPrivate keeps its default false, so toJsonString
     * takes the first branch and reads rtspTalker.
     */
    public OPTalkerParam(String url, int isEncrypt, String psk, String deviceSn, String userName, String psw, boolean isTls) {
        rtspTalker = null;
        directTalker = null;
        dhHttpTalker = null;
        streamSaveDirectory = "";
        talkerType = 0;
        this.encodeType = AUDIO_ENCODE_G711U;
        this.sampleRate = AUDIO_SAMPLE_RATE_8000;
        this.sampleDepth = AUDIO_SAMPLE_DEPTH_16;
        this.packType = AUDIO_PACKET_TYPE_DHAV;
        rtspTalker = new RTSPTalker(url, isEncrypt, psk, deviceSn, userName, psw, isTls);
    }

    /**
     * talkerType becomes 2 when isPrivate is true and 0 otherwise, but both cases fill rtspTalker.
     * Under talkerType 2 it is the isPrivate flag that steers toJsonString to the rtspTalker
     * fields instead of dhHttpTalker.
     */
    public OPTalkerParam(boolean isPrivate, String url, int isPark, String park, String srt39BeforeUrlEncode, String srt39AfterUrlEncode, String srt15, boolean isTls) {
        rtspTalker = null;
        directTalker = null;
        dhHttpTalker = null;
        streamSaveDirectory = "";
        this.encodeType = AUDIO_ENCODE_G711U;
        this.sampleRate = AUDIO_SAMPLE_RATE_8000;
        this.sampleDepth = AUDIO_SAMPLE_DEPTH_16;
        this.packType = AUDIO_PACKET_TYPE_DHAV;
        this.isPrivate = isPrivate;
        talkerType = isPrivate ? 2 : 0;
        // The arguments are passed in order, so isPark lands in the encryption-flag slot, park in
        // psk, and the next three strings in deviceSn, userName and psw. The JSON keys are named
        // after those slots.
        rtspTalker = new RTSPTalker(url, isPark, park, srt39BeforeUrlEncode, srt39AfterUrlEncode, srt15, isTls);
    }


    /**
     * HTTP form with optional video. A non-null videoSampleCfg makes DHHttpTalker set
     * videoSampleEnable, and toJsonString then replaces its output with the extended format.
     * isPrivate stays false, so without video the non-private talkerType 2 branch is used.
     */
    public OPTalkerParam(String url, int encryptMode, String psk, String userName, String psw, int sharedLinkMode, String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, String talkType, String quicUrl, VideoSampleCfg videoSampleCfg) {
        rtspTalker = null;
        directTalker = null;
        dhHttpTalker = null;
        streamSaveDirectory = "";
        this.encodeType = AUDIO_ENCODE_G711U;
        this.sampleRate = AUDIO_SAMPLE_RATE_8000;
        this.sampleDepth = AUDIO_SAMPLE_DEPTH_16;
        this.packType = AUDIO_PACKET_TYPE_DHAV;
        talkerType = 2;
        dhHttpTalker = new DHHttpTalker(url, encryptMode, psk, userName, psw, sharedLinkMode, handleKey, isTls, requestId, deviceSn, wsseKey, talkType, quicUrl, videoSampleCfg);
    }

    /**
     * Same as the previous constructor without quicUrl or video settings. quicUrl stays "" and
     * videoSampleEnable stays false, so the extended JSON format is never produced.
     */
    public OPTalkerParam(String url, int encryptMode, String psk, String userName, String psw, int sharedLinkMode, String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, String talkType) {
        rtspTalker = null;
        directTalker = null;
        dhHttpTalker = null;
        streamSaveDirectory = "";
        this.encodeType = AUDIO_ENCODE_G711U;
        this.sampleRate = AUDIO_SAMPLE_RATE_8000;
        this.sampleDepth = AUDIO_SAMPLE_DEPTH_16;
        this.packType = AUDIO_PACKET_TYPE_DHAV;
        talkerType = 2;
        dhHttpTalker = new DHHttpTalker(url, encryptMode, psk, userName, psw, sharedLinkMode, handleKey, isTls, requestId, deviceSn, wsseKey, talkType);
    }

    /**
     * Direct form (talkerType 1), keyed by an existing login handle and a channel; no URL or
     * credentials are involved.
     */
    public OPTalkerParam(long loginHandle, boolean isTalkWithChannel, int channel, boolean isAutoDecideParam) {
        rtspTalker = null;
        directTalker = null;
        dhHttpTalker = null;
        streamSaveDirectory = "";
        this.encodeType = AUDIO_ENCODE_G711U;
        this.sampleRate = AUDIO_SAMPLE_RATE_8000;
        this.sampleDepth = AUDIO_SAMPLE_DEPTH_16;
        this.packType = AUDIO_PACKET_TYPE_DHAV;
        talkerType = 1;
        directTalker = new DirectTalker(loginHandle, isTalkWithChannel, channel, isAutoDecideParam);
    }

    public int getEncodeType() {
        return encodeType;
    }

    public int getPackType() {
        return packType;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * These setters store values unchecked, and toJsonString prints them as bare numbers; the
     * AUDIO_* constants above are the values named for each field.
     */
    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    // 按对讲类型拼接 JSON 参数，开启视频采样时使用带视频参数的格式
    public String toJsonString() {
        // The instance copy is refreshed from the static field on every call, so the printed
        // directory is whatever was last set globally, not the "" the constructor assigned.
        streamSaveDirectory = streamSaveDirectory_static;
        String format = null;
        // The constructors only ever set talkerType to 0, 1 or 2, each time with its matching
        // holder non-null, so this chain always assigns format.
        if (talkerType == 0) {
            // With TLS on, the RTSP JSON carries isTls and drops streamSaveDirectory. With TLS
            // off, it carries streamSaveDirectory and has no isTls key. Both layouts share the
            // same first eleven keys.
            if (rtspTalker.getIsTls(rtspTalker)) {
                // isTls is formatted with %s inside quotes, so it appears as the string "true"
                // rather than a JSON boolean.
                format = String.format("{\"talkerType\":%d,\"isEncrypt\":%d,\"psk\":\"%s\",\"deviceSn\":\"%s\",\"userName\":\"%s\",\"psw\":\"%s\",\"url\":\"%s\",\"encodeType\":%d,\"packType\":%d,\"sampleDepth\":%d,\"sampleRate\":%d,\"isTls\":\"%s\"}", new Object[]{Integer.valueOf(talkerType), Integer.valueOf(rtspTalker.getIsEncrypt(rtspTalker)), rtspTalker.getPsk(rtspTalker), rtspTalker.getDeviceSn(rtspTalker), rtspTalker.getUserName(rtspTalker), rtspTalker.getPsw(rtspTalker), rtspTalker.getUrl(rtspTalker), Integer.valueOf(getEncodeType()), Integer.valueOf(getPackType()), Integer.valueOf(getSampleDepth()), Integer.valueOf(getSampleRate()), Boolean.valueOf(rtspTalker.getIsTls(rtspTalker))});
            } else {
                format = String.format("{\"talkerType\":%d,\"isEncrypt\":%d,\"psk\":\"%s\",\"deviceSn\":\"%s\",\"userName\":\"%s\",\"psw\":\"%s\",\"url\":\"%s\",\"encodeType\":%d,\"packType\":%d,\"sampleDepth\":%d,\"sampleRate\":%d,\"streamSaveDirectory\":\"%s\"}", new Object[]{Integer.valueOf(talkerType), Integer.valueOf(rtspTalker.getIsEncrypt(rtspTalker)), rtspTalker.getPsk(rtspTalker), rtspTalker.getDeviceSn(rtspTalker), rtspTalker.getUserName(rtspTalker), rtspTalker.getPsw(rtspTalker), rtspTalker.getUrl(rtspTalker), Integer.valueOf(getEncodeType()), Integer.valueOf(getPackType()), Integer.valueOf(getSampleDepth()), Integer.valueOf(getSampleRate()), streamSaveDirectory});
            }
        } else if (talkerType == 1) {
            // loginHandle goes through String.valueOf into a quoted %s, so a handle of 123456
            // becomes "loginHandle":"123456". The two flags use %b and print as bare true or
            // false.
            format = String.format("{\"talkerType\":%d,\"loginHandle\":\"%s\",\"isTalkWithChannel\":%b,\"channel\":%d,\"isAutoDecideParam\":%b,\"encodeType\":%d,\"packType\":%d,\"sampleDepth\":%d,\"sampleRate\":%d,\"streamSaveDirectory\":\"%s\"}", new Object[]{Integer.valueOf(talkerType), String.valueOf(directTalker.getLoginHandle(directTalker)), Boolean.valueOf(directTalker.getIsTalkWithChannel(directTalker)), Integer.valueOf(directTalker.getChannel(directTalker)), Boolean.valueOf(directTalker.getIsAutoDecideParam(directTalker)), Integer.valueOf(getEncodeType()), Integer.valueOf(getPackType()), Integer.valueOf(getSampleDepth()), Integer.valueOf(getSampleRate()), streamSaveDirectory});
        } else if (talkerType == 2) {
            // Only the RTSP-style constructor sets isPrivate, so when it is true rtspTalker is the
            // filled holder; otherwise dhHttpTalker is.
            if (isPrivate) {
                // These are the same two layouts as the talkerType 0 branch, differing only in
                // printing talkerType as 2.
                if (rtspTalker.getIsTls(rtspTalker)) {
                    Object[] objArr = new Object[12];
                    objArr[0] = Integer.valueOf(talkerType);
                    objArr[1] = Integer.valueOf(rtspTalker.getIsEncrypt(rtspTalker));
                    objArr[2] = rtspTalker.getPsk(rtspTalker);
                    objArr[3] = rtspTalker.getDeviceSn(rtspTalker);
                    objArr[4] = rtspTalker.getUserName(rtspTalker);
                    objArr[5] = rtspTalker.getPsw(rtspTalker);
                    objArr[6] = rtspTalker.getUrl(rtspTalker);
                    objArr[7] = Integer.valueOf(getEncodeType());
                    objArr[8] = Integer.valueOf(getPackType());
                    objArr[9] = Integer.valueOf(getSampleDepth());
                    objArr[10] = Integer.valueOf(getSampleRate());
                    boolean isTls = rtspTalker.getIsTls(rtspTalker);
                    // The boolean is autoboxed, and the %s in the format turns it into the quoted
                    // text "true".
                    objArr[11] = isTls;
                    format = String.format("{\"talkerType\":%d,\"isEncrypt\":%d,\"psk\":\"%s\",\"deviceSn\":\"%s\",\"userName\":\"%s\",\"psw\":\"%s\",\"url\":\"%s\",\"encodeType\":%d,\"packType\":%d,\"sampleDepth\":%d,\"sampleRate\":%d,\"isTls\":\"%s\"}", objArr);
                } else {
                    Object[] objArr2 = new Object[12];
                    objArr2[0] = Integer.valueOf(talkerType);
                    objArr2[1] = Integer.valueOf(rtspTalker.getIsEncrypt(rtspTalker));
                    objArr2[2] = rtspTalker.getPsk(rtspTalker);
                    objArr2[3] = rtspTalker.getDeviceSn(rtspTalker);
                    objArr2[4] = rtspTalker.getUserName(rtspTalker);
                    objArr2[5] = rtspTalker.getPsw(rtspTalker);
                    objArr2[6] = rtspTalker.getUrl(rtspTalker);
                    objArr2[7] = Integer.valueOf(getEncodeType());
                    objArr2[8] = Integer.valueOf(getPackType());
                    objArr2[9] = Integer.valueOf(getSampleDepth());
                    objArr2[10] = Integer.valueOf(getSampleRate());
                    objArr2[11] = streamSaveDirectory;
                    format = String.format("{\"talkerType\":%d,\"isEncrypt\":%d,\"psk\":\"%s\",\"deviceSn\":\"%s\",\"userName\":\"%s\",\"psw\":\"%s\",\"url\":\"%s\",\"encodeType\":%d,\"packType\":%d,\"sampleDepth\":%d,\"sampleRate\":%d,\"streamSaveDirectory\":\"%s\"}", objArr2);
                }
            } else {
                // The JSON has eighteen keys. Any field the chosen DHHttpTalker constructor never
                // set is null and prints as null inside quotes. For example, with the constructor
                // taking an int talkType, isTls prints false while requestId, deviceSn and wsseKey
                // print "null". isTls is read directly because DHHttpTalker has no getter for it.
                format = String.format("{\"talkerType\":%d,\"isEncrypt\":%d,\"isTls\":%b,\"psk\":\"%s\",\"url\":\"%s\",\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\",\"sampleDepth\":%d,\"sampleRate\":%d,\"userName\":\"%s\",\"psw\":\"%s\",\"talkType\":\"%s\",\"wsseKey\":\"%s\",\"sharedLinkMode\":%d,\"handleKey\":\"%s\",\"requestId\":\"%s\",\"deviceSn\":\"%s\"}", new Object[]{Integer.valueOf(talkerType), Integer.valueOf(dhHttpTalker.getEncryptMode(dhHttpTalker)), Boolean.valueOf(dhHttpTalker.isTls), dhHttpTalker.getPsk(dhHttpTalker), dhHttpTalker.getUrl(dhHttpTalker), Integer.valueOf(getEncodeType()), Integer.valueOf(getPackType()), streamSaveDirectory, Integer.valueOf(getSampleDepth()), Integer.valueOf(getSampleRate()), dhHttpTalker.getUserName(dhHttpTalker), dhHttpTalker.getPsw(dhHttpTalker), dhHttpTalker.getTalkType(dhHttpTalker), dhHttpTalker.getWsseKey(dhHttpTalker), Integer.valueOf(dhHttpTalker.getSharedLinkMode(dhHttpTalker)), dhHttpTalker.getHandleKey(dhHttpTalker), dhHttpTalker.getRequestId(dhHttpTalker), dhHttpTalker.getDeviceSn(dhHttpTalker)});
            }
        }
        // This runs after the branches and overrides their result whenever a DHHttpTalker holds a
        // video sample configuration. Only the constructor taking quicUrl and videoSampleCfg can
        // make this true.
        if(dhHttpTalker !=null && dhHttpTalker.getVideoSampleEnable(dhHttpTalker)){
            // Extends the HTTP layout with three keys: quicUrl; videoSampleCfg, whose toString
            // output is inserted without quotes as the raw value; and videoSampleEnable, printed
            // as the quoted text "true".
            format = String.format("{\"talkerType\":%d,\"isEncrypt\":%d,\"isTls\":%b,\"psk\":\"%s\",\"url\":\"%s\",\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\",\"sampleDepth\":%d,\"sampleRate\":%d,\"userName\":\"%s\",\"psw\":\"%s\",\"talkType\":\"%s\",\"wsseKey\":\"%s\",\"sharedLinkMode\":%d,\"handleKey\":\"%s\",\"requestId\":\"%s\",\"deviceSn\":\"%s\",\"quicUrl\":\"%s\",\"videoSampleCfg\":%s,\"videoSampleEnable\":\"%b\"}", new Object[]{Integer.valueOf(talkerType), Integer.valueOf(dhHttpTalker.getEncryptMode(dhHttpTalker)), Boolean.valueOf(dhHttpTalker.isTls), dhHttpTalker.getPsk(dhHttpTalker), dhHttpTalker.getUrl(dhHttpTalker), Integer.valueOf(getEncodeType()), Integer.valueOf(getPackType()), streamSaveDirectory, Integer.valueOf(getSampleDepth()), Integer.valueOf(getSampleRate()), dhHttpTalker.getUserName(dhHttpTalker), dhHttpTalker.getPsw(dhHttpTalker), dhHttpTalker.getTalkType(dhHttpTalker), dhHttpTalker.getWsseKey(dhHttpTalker), Integer.valueOf(dhHttpTalker.getSharedLinkMode(dhHttpTalker)), dhHttpTalker.getHandleKey(dhHttpTalker), dhHttpTalker.getRequestId(dhHttpTalker), dhHttpTalker.getDeviceSn(dhHttpTalker), dhHttpTalker.getQuicUrl(dhHttpTalker),dhHttpTalker.getVideoSampleCfg(dhHttpTalker).toString(),dhHttpTalker.getVideoSampleEnable(dhHttpTalker)});
        }

        return format;
    }

    /**
     * Holder for the HTTP-style talker. It is an inner class created by the enclosing
     * OPTalkerParam. Its getters read the fields of the talker passed in rather than this one;
     * toJsonString always passes the same object, so the two coincide there.
     */
    public class DHHttpTalker {
        private String url;

        public String getUrl(DHHttpTalker talker) {
            return talker.url;
        }

        public int getSharedLinkMode(DHHttpTalker talker) {
            return talker.sharedLinkMode;
        }

        public String getHandleKey(DHHttpTalker talker) {
            return talker.handleKey;
        }

        public String getRequestId(DHHttpTalker talker) {
            return talker.requestId;
        }

        public String getDeviceSn(DHHttpTalker talker) {
            return talker.deviceSn;
        }

        public String getWsseKey(DHHttpTalker talker) {
            return talker.wsseKey;
        }

        private int encryptMode;
        private String psk;

        public String getPsk(DHHttpTalker talker) {
            return talker.psk;
        }

        public int getEncryptMode(DHHttpTalker talker) {
            return talker.encryptMode;
        }

        public boolean getVideoSampleEnable(DHHttpTalker talker) {
            return talker.videoSampleEnable;
        }

        private String userName;

        public String getUserName(DHHttpTalker talker) {
            return talker.userName;
        }

        private String psw;

        public String getPsw(DHHttpTalker talker) {
            return talker.psw;
        }

        private int sharedLinkMode;
        private String handleKey;
        private String talkType;

        public String getTalkType(DHHttpTalker talker) {
            return talker.talkType;
        }

        /**
         * Package-private with no getter, so toJsonString reads this field directly.
         */
        boolean isTls;
        private String requestId;
        private String deviceSn;
        private String wsseKey;

        private String quicUrl;

        public String getQuicUrl(DHHttpTalker talker) {
            return talker.quicUrl;
        }

        private VideoSampleCfg videoSampleCfg;

        public VideoSampleCfg getVideoSampleCfg(DHHttpTalker talker) {
            return talker.videoSampleCfg;
        }

        /**
         * Set only by the constructor taking videoSampleCfg, and checked at the end of
         * toJsonString.
         */
        private boolean videoSampleEnable;


        /**
         * A null quicUrl leaves the "" default in place. videoSampleEnable becomes true exactly
         * when videoSampleCfg is non-null, which ties the extended JSON to the presence of a
         * config.
         */
        public DHHttpTalker(String url, int encryptMode, String psk, String userName, String psw, int sharedLinkMode, String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, String talkType, String quicUrl, VideoSampleCfg videoSampleCfg) {
            this.quicUrl = "";
            this.videoSampleEnable = false;
            this.url = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.isTls = isTls;
            this.requestId = requestId;
            this.deviceSn = deviceSn;
            this.wsseKey = wsseKey;
            this.talkType = talkType;

            if(quicUrl != null){
                this.quicUrl = quicUrl;
            }
            this.videoSampleCfg = videoSampleCfg;
            if(videoSampleCfg != null){
                this.videoSampleEnable = true;
            }


        }

        /**
         * This form leaves talkType, requestId, deviceSn and wsseKey null.
         */
        public DHHttpTalker(String url, int encryptMode, String psk, String userName, String psw, int sharedLinkMode, String handleKey, boolean isTls) {
            this.quicUrl = "";
            this.videoSampleEnable = false;
            this.url = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.isTls = isTls;
        }

        /**
         * This form leaves isTls false and requestId, deviceSn and wsseKey null. It is the one the
         * int-talkType OPTalkerParam constructor uses.
         */
        public DHHttpTalker(String url, int encryptMode, String psk, String userName, String psw, int sharedLinkMode, String handleKey, String talkType) {
            this.quicUrl = "";
            this.videoSampleEnable = false;
            this.url = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.talkType = talkType;
        }

        /**
         * Same as the video-capable constructor minus quicUrl and videoSampleCfg, so
         * videoSampleEnable stays false.
         */
        public DHHttpTalker(String url, int encryptMode, String psk, String userName, String psw, int sharedLinkMode, String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, String talkType) {
            this.quicUrl = "";
            this.videoSampleEnable = false;
            this.url = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.isTls = isTls;
            this.requestId = requestId;
            this.deviceSn = deviceSn;
            this.wsseKey = wsseKey;
            this.talkType = talkType;
        }

    }

    /**
     * Minimal HTTP form: url and the credentials are empty strings, encryptMode is 0, and
     * isPrivate stays false, so the non-private talkerType 2 branch prints it.
     */
    public OPTalkerParam(int talkType,String hadleKey,String talkTypeStr){
        rtspTalker = null;
        directTalker = null;
        dhHttpTalker = null;
        streamSaveDirectory = "";
        this.encodeType = AUDIO_ENCODE_G711U;
        this.sampleRate = AUDIO_SAMPLE_RATE_8000;
        this.sampleDepth = AUDIO_SAMPLE_DEPTH_16;
        this.packType = AUDIO_PACKET_TYPE_DHAV;
        talkerType = 2;
        // The argument order puts the int talkType into sharedLinkMode and talkTypeStr into
        // talkType. For example, talkType 1 prints as "sharedLinkMode":1 in the JSON.
        dhHttpTalker = new DHHttpTalker("",0,"","","",talkType,hadleKey,talkTypeStr);
    }


    /**
     * RTSP holder, also filled for private-protocol devices. As in DHHttpTalker, its getters read
     * the fields of the talker passed to them.
     */
    public class RTSPTalker {
        private String url;

        public String getUrl(RTSPTalker talker) {
            return talker.url;
        }

        private int isEncrypt;

        public int getIsEncrypt(RTSPTalker talker) {
            return talker.isEncrypt;
        }

        private String psk;

        public String getPsk(RTSPTalker talker) {
            return talker.psk;
        }

        private String deviceSn;

        public String getDeviceSn(RTSPTalker talker) {
            return talker.deviceSn;
        }

        private String userName;

        public String getUserName(RTSPTalker talker) {
            return talker.userName;
        }

        private String psw;

        public String getPsw(RTSPTalker talker) {
            return talker.psw;
        }

        private boolean isTls;

        public boolean getIsTls(RTSPTalker talker) {
            return talker.isTls;
        }


        /**
         * Values are stored exactly as given; toJsonString decides from isTls which of its two key
         * layouts to emit.
         */
        public RTSPTalker(String url, int isEncrypt, String psk, String deviceSn, String userName, String psw, boolean isTls) {
            this.url = url;
            this.isEncrypt = isEncrypt;
            this.psk = psk;
            this.deviceSn = deviceSn;
            this.userName = userName;
            this.psw = psw;
            this.isTls = isTls;
        }


    }

    /**
     * Holder for direct talk: a login handle, a channel and two flags, all printed by the
     * talkerType 1 branch.
     */
    public class DirectTalker {
        private long loginHandle;

        public long getLoginHandle(DirectTalker directTalker) {
            return directTalker.loginHandle;
        }

        private boolean isTalkWithChannel;

        public boolean getIsTalkWithChannel(DirectTalker directTalker) {
            return directTalker.isTalkWithChannel;
        }

        private int channel;

        public int getChannel(DirectTalker directTalker) {
            return directTalker.channel;
        }

        private boolean isAutoDecideParam;

        public boolean getIsAutoDecideParam(DirectTalker directTalker) {
            return directTalker.isAutoDecideParam;
        }


        /**
         * The channel is kept and printed with %d whether or not isTalkWithChannel is true.
         */
        public DirectTalker(long loginHandle, boolean isTalkWithChannel, int channel, boolean isAutoDecideParam) {
            this.loginHandle = loginHandle;
            this.isTalkWithChannel = isTalkWithChannel;
            this.channel = channel;
            this.isAutoDecideParam = isAutoDecideParam;
        }


    }
}
