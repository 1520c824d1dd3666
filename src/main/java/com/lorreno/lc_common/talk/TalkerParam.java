/*
 * Holds the settings for one audio talk session and turns them into a single JSON string. The
 * session is one of three kinds: an RTSP address with credentials (type 0x00), an existing login
 * handle with a channel (0x01), or an HTTP/QUIC address with keys and optional video sampling
 * (0x02). Each constructor sets talkerType and fills only the matching nested holder, so the other
 * two stay null. The audio format (encoding, sample rate, bit depth, packet type) has defaults and
 * can be changed through the setters at any time before toJsonString. toJsonString then reads
 * talkerType to pick one JSON layout, filled from the shared audio fields and the active holder.
 */
package com.lorreno.lc_common.talk;

import android.os.Environment;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.LCSDK_Utils;

import java.io.File;
import java.util.Locale;

public class TalkerParam {

    /**
     * Codes written into the JSON as encodeType; setEncodeType accepts any int, so nothing limits
     * the field to these three values.
     */
    public final static int AUDIO_ENCODE_PCM = 7;               // 音频编码PCM
    public final static int AUDIO_ENCODE_G711A = 14;            // 音频编码G711a
    public final static int AUDIO_ENCODE_G711U = 22;            // 音频编码G711u

    /**
     * Bit depth per audio sample; sampleDepth defaults to 16.
     */
    public final static int AUDIO_SAMPLE_DEPTH_8 = 8;           // 音频采样位深度8bit
    public final static int AUDIO_SAMPLE_DEPTH_16 = 16;         // 音频采样位深度16bit

    /**
     * Sample rate constants in Hz; sampleRate defaults to the second one, whose value is 16000.
     */
    public final static int AUDIO_SAMPLE_RATE_11025 = 11025;    // 音频采样率11025
    public final static int AUDIO_SAMPLE_RATE_8000 = 16000;     // 音频采样率16000

    /**
     * Values for packType, which defaults to 0.
     */
    public final static int AUDIO_PACKET_TYPE_DHAV = 0;         // 数据包类型DHAV
    public final static int AUDIO_PACKET_TYPE_OLD = 1;          // 数据包类型老格式

    /**
     * Selects the talker kind (0x00, 0x01 or 0x02). Constructors are the only writers, and it
     * decides both which holder below is non-null and which JSON layout toJsonString builds.
     */
    private int talkerType = 0x00;                    // 对讲类型
    private int encodeType = AUDIO_ENCODE_G711U;    // 音频编码格式
    private int sampleRate = AUDIO_SAMPLE_RATE_8000;    // 音频采样率
    private int sampleDepth = AUDIO_SAMPLE_DEPTH_16;    // 音频采样深度
    private int packType = AUDIO_PACKET_TYPE_DHAV;      // 音频数据包类型
    /**
     * Computed once during construction, before any constructor body runs. toJsonString calls
     * getStreamSaveDirectory() again instead of reading this field, so the JSON reflects the
     * save-stream flag at serialization time.
     */
    private String streamSaveDirectory = getStreamSaveDirectory(); // 保存音视频码流路径(临时调试接口)

    /**
     * Exactly one of these three is created by a constructor, matching talkerType. toJsonString
     * dereferences only that one, so the null ones are never touched.
     */
    private RTSPTalker rtspTalker = null;
    private DirectTalker directTalker = null;
    private DHHttpTalker dhHttpTalker = null;

    /**
     * RTSP kind with empty user name and password. It uses the six-argument RTSPTalker
     * constructor, so isTls stays false and requestId, terminalId and deviceSn stay null.
     * String.format writes a null %s as the text null, so those fields appear as "null" in the
     * JSON.
     */
    public TalkerParam(String url, String urlV6, int encryptMode, String psk) {
        talkerType = 0x00;
        rtspTalker = new RTSPTalker(url, urlV6, encryptMode, psk, "", "");
    }

    /**
     * RTSP kind with every connection field supplied, including TLS, request and terminal ids and
     * device serial.
     */
    public TalkerParam(String url, String urlV6, int encryptMode, String psk, String userName, String psw, boolean isTls, String requestId, String terminalId, String deviceSn) {
        talkerType = 0x00;
        rtspTalker = new RTSPTalker(url, urlV6, encryptMode, psk, userName, psw, isTls, requestId, terminalId, deviceSn);
    }

    /**
     * Direct kind bound to an existing login handle. No URL or credentials are kept for this kind.
     */
    public TalkerParam(long loginHandle, boolean isTalkWithChannel, int channel, boolean isAutoDecideParam) {
        talkerType = 0x01;
        directTalker = new DirectTalker(loginHandle, isTalkWithChannel, channel, isAutoDecideParam);
    }

    /**
     * HTTP kind with no address or credentials: url, urlV6, psk, user name and password are empty
     * strings and the encrypt mode is 0. isTls stays false; requestId, deviceSn and wsseKey stay
     * null; quicUrl keeps its "" initializer.
     */
    public TalkerParam(int sharedLinkMode, String handleKey, String talkType, String terminalId, VideoSampleCfg videoSampleCfg) {
        talkerType = 0x02;
        dhHttpTalker = new DHHttpTalker("", "", 0, "", "", "", sharedLinkMode, handleKey, talkType, terminalId, videoSampleCfg);
    }

    /**
     * Full HTTP kind. Null QUIC URLs are replaced with "" inside DHHttpTalker, but other null
     * strings are kept. talkType is never set on this path, so it serializes as "null".
     */
    public TalkerParam(String url, String quicUrl, String urlV6, String quicUrlV6, int encryptMode, String psk, String userName, String psw, int sharedLinkMode, String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, String terminalId, VideoSampleCfg videoSampleCfg) {
        talkerType = 0x02;
        dhHttpTalker = new DHHttpTalker(url, quicUrl, urlV6, quicUrlV6, encryptMode, psk, userName, psw, sharedLinkMode, handleKey, isTls, requestId, deviceSn, wsseKey, terminalId, videoSampleCfg);
    }

    /**
     * Returns the public Downloads directory as an absolute path with a trailing separator when
     * the save-stream flag is on, and "" otherwise. For example, a directory D becomes "D/" on a
     * '/' separator platform.
     */
    private String getStreamSaveDirectory() {
        String directory = "";
        if (LCSDK_Utils.getSaveStreamFlag()) {
            directory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
        }
        return directory;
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
     * Setters store the value with no range check. The new value is picked up by the next
     * toJsonString call.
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

    /**
     * Builds the JSON with String.format. Locale.US keeps %d output in ASCII digits whatever the
     * device locale is. Strings are placed between quotes exactly as held, and %b writes true or
     * false. str stays null only if talkerType is outside 0x00 to 0x02, and no constructor sets
     * such a value.
     */
    public String toJsonString() {
        String str = null;
        if (0x00 == talkerType) {
            str = String.format(Locale.US,
                    "{\"talkerType\":%d" +
                            ",\"isEncrypt\":%d" +
                            ",\"isTls\":%b" +
                            ",\"psk\":\"%s\"" +
                            ",\"url\":\"%s\"" +
                            ",\"encodeType\":%d" +
                            ",\"packType\":%d" +
                            ",\"streamSaveDirectory\":\"%s\"" +
                            ",\"sampleDepth\":%d" +
                            ",\"sampleRate\":%d" +
                            ",\"userName\":\"%s\"" +
                            ",\"psw\":\"%s\"" +
                            ",\"requestId\":\"%s\"" +
                            ",\"terminalId\":\"%s\"" +
                            ",\"deviceSn\":\"%s\"" +
                            "}",
                    talkerType,
                    RTSPTalker.getEncryptMode(rtspTalker),
                    rtspTalker.isTls,
                    RTSPTalker.getPsk(rtspTalker),
                    RTSPTalker.getUrl(rtspTalker),
                    getEncodeType(),
                    getPackType(),
                    getStreamSaveDirectory(),
                    getSampleDepth(),
                    getSampleRate(),
                    RTSPTalker.getUserName(rtspTalker),
                    RTSPTalker.getPsw(rtspTalker),
                    RTSPTalker.getRequestId(rtspTalker),
                    RTSPTalker.getTerminalId(rtspTalker),
                    rtspTalker.deviceSn
            );
        }
        else if (0x01 == talkerType) {
            // Direct layout: the shared audio fields plus handle, channel and flags, with no
            // credentials. The long handle is converted by String.valueOf and written quoted, so a
            // handle of 123456789012 becomes "loginHandle":"123456789012".
            str = String.format(Locale.US,
                    "{\"talkerType\":%d" +
                            ",\"loginHandle\":\"%s\"" +
                            ",\"isTalkWithChannel\":%b" +
                            ",\"channel\":%d" +
                            ",\"isAutoDecideParam\":%b" +
                            ",\"encodeType\":%d" +
                            ",\"packType\":%d" +
                            ",\"streamSaveDirectory\":\"%s\"" +
                            ",\"sampleDepth\":%d" +
                            ",\"sampleRate\":%d" +
                            "}",
                    talkerType,
                    String.valueOf(DirectTalker.getLoginHandle(directTalker)),
                    DirectTalker.isTalkWithChannel(directTalker),
                    DirectTalker.getChannel(directTalker),
                    DirectTalker.isAutoDecideParam(directTalker),
                    getEncodeType(),
                    getPackType(),
                    getStreamSaveDirectory(),
                    getSampleDepth(),
                    getSampleRate()
            );
        }
        else if (0x02 == talkerType) {
            // HTTP layout: the RTSP-style fields plus quicUrl, talkType, wsseKey, sharedLinkMode
            // and handleKey, and video sampling. videoSampleCfg is inserted without quotes, so its
            // toString text becomes the JSON value directly; a null config is written as {}, and
            // videoSampleEnable is false in exactly that case.
            str = String.format(Locale.US,
                    "{\"talkerType\":%d" +
                            ",\"isEncrypt\":%d" +
                            ",\"isTls\":%b" +
                            ",\"psk\":\"%s\"" +
                            ",\"url\":\"%s\"" +
                            ",\"quicUrl\":\"%s\"" +
                            ",\"encodeType\":%d" +
                            ",\"packType\":%d" +
                            ",\"streamSaveDirectory\":\"%s\"" +
                            ",\"sampleDepth\":%d" +
                            ",\"sampleRate\":%d" +
                            ",\"userName\":\"%s\"" +
                            ",\"psw\":\"%s\"" +
                            ",\"talkType\":\"%s\"" +
                            ",\"wsseKey\":\"%s\"" +
                            ",\"sharedLinkMode\":%d" +
                            ",\"handleKey\":\"%s\"" +
                            ",\"requestId\":\"%s\"" +
                            ",\"terminalId\":\"%s\"" +
                            ",\"videoSampleEnable\":%b" +
                            ",\"videoSampleCfg\":%s" +
                            ",\"deviceSn\":\"%s\"" +
                            "}",
                    talkerType,
                    DHHttpTalker.getEncryptMode(dhHttpTalker),
                    dhHttpTalker.isTls,
                    DHHttpTalker.getPsk(dhHttpTalker),
                    DHHttpTalker.getUrl(dhHttpTalker),
                    DHHttpTalker.getQuicUrl(dhHttpTalker),
                    getEncodeType(),
                    getPackType(),
                    getStreamSaveDirectory(),
                    getSampleDepth(),
                    getSampleRate(),
                    DHHttpTalker.getUserName(dhHttpTalker),
                    DHHttpTalker.getPsw(dhHttpTalker),
                    DHHttpTalker.getTalkType(dhHttpTalker),
                    DHHttpTalker.getWsseKey(dhHttpTalker),
                    DHHttpTalker.getSharedLinkMode(dhHttpTalker),
                    DHHttpTalker.getHandleKey(dhHttpTalker),
                    DHHttpTalker.getRequestId(dhHttpTalker),
                    DHHttpTalker.getTerminalId(dhHttpTalker),
                    DHHttpTalker.isVideoSampleEnable(dhHttpTalker),
                    DHHttpTalker.getVideoSampleCfg(dhHttpTalker)==null ? "{}" : DHHttpTalker.getVideoSampleCfg(dhHttpTalker).toString(),
                    DHHttpTalker.getDeviceSn(dhHttpTalker)
            );
        }

        // the JSON carries psk, psw and wsseKey, so only the talker type is logged
        LCLogger.d("LCSDK TalkerParam : ", "talkerType:" + talkerType);

        // May contain psk, psw and wsseKey values, so the caller receives them in plain text.
        return str;
    }

    /**
     * Connection data for the RTSP kind. As a non-static inner class it is created through a
     * TalkerParam instance. isTls and deviceSn are package-private and read directly by
     * toJsonString; the rest go through the static accessors.
     */
    public class RTSPTalker {
        private String url;
        private String urlV6;
        private int encryptMode;
        private String psk;
        private String userName;
        private String psw;
        boolean isTls;
        private String requestId;
        private String terminalId;
        String deviceSn;

        public RTSPTalker(String url, String urlV6, int encryptMode, String psk, String userName, String psw, boolean isTls, String requestId, String terminalId, String deviceSn) {
            this.url = url;
            this.urlV6 = urlV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            this.isTls = isTls;
            this.requestId = requestId;
            this.terminalId = terminalId;
            this.deviceSn = deviceSn;
        }

        /**
         * Leaves isTls false and requestId, terminalId and deviceSn null, because fields not
         * assigned here keep Java defaults.
         */
        public RTSPTalker(String url, String urlV6, int encryptMode, String psk, String userName, String psw) {
            this.url = url;
            this.urlV6 = urlV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
        }

        /**
         * Static accessors take the holder as an argument; passing null throws
         * NullPointerException on the field read.
         */
        public static int getEncryptMode(RTSPTalker rtspTalker) {
            return rtspTalker.encryptMode;
        }

        public static String getPsk(RTSPTalker rtspTalker) {
            return rtspTalker.psk;
        }

        public static String getPsw(RTSPTalker rtspTalker) {
            return rtspTalker.psw;
        }

        public static String getRequestId(RTSPTalker rtspTalker) {
            return rtspTalker.requestId;
        }

        public static String getTerminalId(RTSPTalker rtspTalker) {
            return rtspTalker.terminalId;
        }

        public static String getUrl(RTSPTalker rtspTalker) {
            return rtspTalker.url;
        }

        public static String getUserName(RTSPTalker rtspTalker) {
            return rtspTalker.userName;
        }
    }

    /**
     * Data for the direct kind: a login handle from an earlier login, the channel and two flags.
     * toJsonString copies all four into the JSON.
     */
    public class DirectTalker {
        private long loginHandle;
        private boolean isTalkWithChannel;
        private int channel;
        private boolean isAutoDecideParam;

        public DirectTalker(long loginHandle, boolean isTalkWithChannel, int channel, boolean isAutoDecideParam) {
            this.loginHandle = loginHandle;
            this.isTalkWithChannel = isTalkWithChannel;
            this.channel = channel;
            this.isAutoDecideParam = isAutoDecideParam;
        }

        /**
         * Same accessor pattern as RTSPTalker: static, with the instance passed in, and null not
         * allowed.
         */
        public static int getChannel(DirectTalker directTalker) {
            return directTalker.channel;
        }

        public static boolean isAutoDecideParam(DirectTalker directTalker) {
            return directTalker.isAutoDecideParam;
        }

        public static boolean isTalkWithChannel(DirectTalker directTalker) {
            return directTalker.isTalkWithChannel;
        }

        public static long getLoginHandle(DirectTalker directTalker) {
            return directTalker.loginHandle;
        }
    }

    /**
     * Connection data for the HTTP kind, including QUIC addresses, keys and optional video
     * sampling. isTls is package-private and read directly by toJsonString.
     */
    public class DHHttpTalker {
        private String url;
        /**
         * Starts as "" so that a null QUIC URL passed to the long constructor still serializes as
         * an empty string, not "null".
         */
        private String quicUrl = "";
        private String urlV6;
        private String quicUrlV6 = "";
        private int encryptMode;
        private String psk;
        private String userName;
        private String psw;
        boolean isTls;
        private String requestId;
        private String terminalId;
        private int sharedLinkMode;
        private String handleKey;
        private String talkType;
        private String wsseKey;
        private String deviceSn;
        /**
         * Derived, not passed in: it becomes true exactly when a non-null videoSampleCfg reaches a
         * constructor. There is no setter, so it stays in step with videoSampleCfg.
         */
        private boolean videoSampleEnable = false;
        private VideoSampleCfg videoSampleCfg;

        /**
         * Short form used by the HTTP constructor without addresses. isTls, requestId, deviceSn
         * and wsseKey are left at their defaults, and the QUIC URLs keep "".
         */
        public DHHttpTalker(String url, String urlV6, int encryptMode, String psk, String userName, String psw,
                            int sharedLinkMode, String handleKey, String talkType, String terminalId, VideoSampleCfg videoSampleCfg) {
            this.videoSampleCfg = videoSampleCfg;
            if (videoSampleCfg != null) {
                videoSampleEnable = true;
            }

            this.url = url;
            this.urlV6 = urlV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;

            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.talkType = talkType;
            this.terminalId = terminalId;
        }

        public DHHttpTalker(String url, String quicUrl, String urlV6, String quicUrlV6,
                            int encryptMode, String psk,
                            String userName, String psw,
                            int sharedLinkMode, String handleKey,
                            boolean isTls, String requestId,
                            String deviceSn, String wsseKey, String terminalId, VideoSampleCfg videoSampleCfg) {
            // The flag is set before the other fields, but the order has no effect because nothing
            // here reads them.
            this.videoSampleCfg = videoSampleCfg;
            if (videoSampleCfg != null) {
                videoSampleEnable = true;
            }

            this.url = url;
            // Only non-null values overwrite the "" initializer; an empty string passed in is kept
            // as is.
            if (quicUrl != null) {
                this.quicUrl = quicUrl;
            }
            this.urlV6 = urlV6;
            if (quicUrlV6 != null) {
                this.quicUrlV6 = quicUrlV6;
            }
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

            this.terminalId = terminalId;
        }

        /**
         * Static accessors read the given holder's fields; a null holder throws
         * NullPointerException.
         */
        public static String getDeviceSn(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.deviceSn;
        }

        public static int getEncryptMode(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.encryptMode;
        }

        public static String getHandleKey(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.handleKey;
        }

        public static String getPsk(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.psk;
        }

        public static String getPsw(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.psw;
        }

        public static String getQuicUrl(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.quicUrl;
        }

        public static String getRequestId(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.requestId;
        }

        public static int getSharedLinkMode(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.sharedLinkMode;
        }

        public static String getTalkType(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.talkType;
        }

        public static String getTerminalId(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.terminalId;
        }

        public static String getUrl(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.url;
        }

        public static String getUserName(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.userName;
        }

        /**
         * May return null when no sampling config was given; toJsonString checks for this before
         * calling toString.
         */
        public static VideoSampleCfg getVideoSampleCfg(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.videoSampleCfg;
        }

        public static boolean isVideoSampleEnable(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.videoSampleEnable;
        }

        public static String getWsseKey(DHHttpTalker dhHttpTalker) {
            return dhHttpTalker.wsseKey;
        }
    }
}
