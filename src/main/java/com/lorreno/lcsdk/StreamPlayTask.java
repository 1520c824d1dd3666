/*
 * Turns one play request into a running player for an LCSDK_MediaPlayWindow. run decodes the play
 * token into a Device. For Easy4ip devices it obtains a netsdk handle; otherwise it finds a stream
 * address, first from the P2P helper unless MTS is forced and then from a server URL request.
 * Encryption version, ink type and password come from the device's ability string and platform
 * value. The result becomes an LOPlayerParam that is posted to the window's play handler rather
 * than played on the calling thread. Every failure except a failed key computation reports through
 * the window's listener with 99 and records a fail description in analysisData.
 */
package com.lorreno.lcsdk;

import android.text.TextUtils;

import com.lorreno.common.crypt.Encrypter;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayManager;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.login.LoginObserver;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.open_sdk.media.DeviceInfo;
import com.lorreno.open_sdk.media.LOPlayerParam;
import com.lorreno.open_sdk.media.rest.GetNetSDKHandlerTask;
import com.lorreno.open_sdk.media.rest.GetRTUrlTask;
import com.lorreno.open_sdk.media.rest.GetRtspUrlTask;
import com.lorreno.open_sdk.utils.LCOpenSDKDeviceInfoUtil;
import com.lorreno.open_sdk.utils.LCOpenSDKP2PUtils;
import com.lorreno.open_sdk.utils.LCOpenSDKUtils;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.LCOpenSDK_Strore;
import com.lorreno.opensdk.media.rest.RunnableRest;
import com.lorreno.opensdk.utils.MD5Utils;

import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Holds every input for one play attempt; all fields are set once in the constructor and read by
 * run.
 */
class StreamPlayTask extends RunnableRest {
    private final int cid;
    private final String authPassword;
    private final AudioSampleCfg audioSampleCfg;
    private final VideoSampleCfg videoSampleCfg;
    /**
     * May be empty; run then looks the key up by access token.
     */
    private final String playTokenKey;
    private final String accessToken;
    private final String playToken;
    private final String did;
    private final int imageSize;
    private final boolean isMainStream;
    private final String psk;
    private final String pid;
    /**
     * When true, run skips the P2P address lookup, so the address can only come from a server
     * request.
     */
    private final boolean forceMts;
    private final LCSDK_MediaPlayWindow playWindow;

    public StreamPlayTask(LCSDK_MediaPlayWindow playWindow, String playTokenKey, String accessToken, String playToken, String did, String psk, boolean isMainStream, int cid, String pid, boolean forceMts, int imageSize, String authPassword, AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
        this.playWindow = playWindow;
        this.playTokenKey = playTokenKey;
        this.accessToken = accessToken;
        this.playToken = playToken;
        this.did = did;
        this.psk = psk;
        this.isMainStream = isMainStream;
        this.cid = cid;
        this.pid = pid;
        this.forceMts = forceMts;
        this.imageSize = imageSize;
        this.authPassword = authPassword;
        this.audioSampleCfg = audioSampleCfg;
        this.videoSampleCfg = videoSampleCfg;
    }

    /**
     * Wraps a LoginHandler for this window in a LoginObserver and stores it on the window. It then
     * registers the stored observer with the LoginListener singleton; the add call reads the
     * observer back from the window, so storing must come first.
     */
    public static void startLogin(StreamPlayTask task) {
        LCSDK_MediaPlayWindow playWindow = task.playWindow;
        LCLogger.d("playOPSDStream", "playReal netsdk:" + Thread.currentThread());
        LCSDK_MediaPlayWindow.setLoginObserver(playWindow, new LoginObserver(new LCSDK_MediaPlayWindow.LoginHandler(playWindow)));
        LoginListener.getInstance().addObserver(LCSDK_MediaPlayWindow.getLoginObserver(playWindow));
    }

    /**
     * Does nothing when the window has no player manager; otherwise creates the player from the
     * parameter's JSON form and starts playback asynchronously.
     */
    public static void playFromParam(StreamPlayTask task, LOPlayerParam loPlayerParam) {
        PlayManager playerManager = task.playWindow.mPlayerManager;
        if (playerManager != null) {
            playerManager.createPlayer(loPlayerParam.toJsonString());
            task.playWindow.mPlayerManager.playAsync();
        }
    }

    /**
     * Same as playFromParam, but takes JSON that has already been serialized, as run does on the
     * address path.
     */
    public static void playFromUrl(StreamPlayTask task, String jsonString) {
        LCLogger.d("playOPSDStream", "thread:" + Thread.currentThread());
        PlayManager playerManager = task.playWindow.mPlayerManager;
        if (playerManager != null) {
            playerManager.createPlayer(jsonString);
            task.playWindow.mPlayerManager.playAsync();
        }
    }

    @Override
    public void run(long mUUID) {
        // An empty key given at construction falls back to the key LCOpenSDK_Strore holds for this
        // access token.
        String playTokenKey = this.playTokenKey;
        if (TextUtils.isEmpty(playTokenKey)) {
            playTokenKey = LCOpenSDK_Strore.getInstance().getKey(accessToken);
        }
        // Only whether the key is empty is logged, never its value.
        LCLogger.d("playOPSDStream", "----------------key:" + (TextUtils.isEmpty(playTokenKey) ? "empty" : "******"));
        int streamID;
        // Decodes the play token with the device id and key; a null result ends the attempt with
        // code -1003.
        Device device = LCOpenSDKDeviceInfoUtil.playTokenToObject(playToken, did, playTokenKey);
        String psk = this.psk;
        LCLogger.d("playOPSDStream", "PlayTokenToObject device:" + device);
        if (device == null) {
            playWindow.analysisData.setFailDesc("code is -1");
            if (playWindow.mPlayListener != null) {
                playWindow.mPlayListener.onPlayerResult(String.valueOf(playWindow.mUUID), "-1003", 99);
            }
            return;
        }
        LCLogger.d("playOPSDStream", "playReal routing new optimize...");

        // The main stream is stream 0; any other request is stream 1.
        streamID = isMainStream ? 0 : 1;
        // Never changed in this method, so the "second" DHSP parameter always receives false.
        boolean nvrBigFlow = false;
        // Easy4ip devices skip address resolution and play through a netsdk handle; a handle of 0
        // ends the attempt with code 3.
        if (device.isEasy4ipDevice()) {
            GetNetSDKHandlerTask getNetSDKHandlerTask = new GetNetSDKHandlerTask(did);
            long netSdkHandler = getNetSDKHandlerTask.request();
            if (netSdkHandler == 0) {
                playWindow.analysisData.setFailDesc("code is 3");
                if (playWindow.mPlayListener != null) {
                    playWindow.mPlayListener.onPlayerResult(String.valueOf(playWindow.mUUID), "3", 99);
                }
                return;
            }
            //通过 handler 注册 netsdk 登录监听
            LCSDK_MediaPlayWindow.getPlayHandler(playWindow).post(new MediaRestDispatcher(this, 1));
            // This parameter carries only channel, stream id and handle; the window UUID is
            // attached as its context, as on the address path.
            LOPlayerParam loPlayerParam = new LOPlayerParam(this.cid, streamID, netSdkHandler);
            loPlayerParam.setContext(String.valueOf(playWindow.mUUID));
            // Playback is posted to the window's play handler, not started here; without a player
            // manager the attempt fails with -1003.
            if (playWindow.mPlayerManager != null) {
                LCSDK_MediaPlayWindow.getPlayHandler(playWindow).post(new MediaPlayDispatcher(this, loPlayerParam, 5));
            } else {
                playWindow.analysisData.setFailDesc("code is -1");
                if (playWindow.mPlayListener != null) {
                    playWindow.mPlayListener.onPlayerResult(String.valueOf(playWindow.mUUID), "-1003", 99);
                }
            }
            return;
        } else {
            device.setProductId(pid);
            // A device counts as NVR only when its real link is "NVR" and NVR details exist. In
            // that case the NVR's ability string and platform replace the device's own for every
            // later decision.
            boolean isNvr = device.getRealLink().equals("NVR") && device.getNvrDeviceInfo() != null;
            String ability = device.getAbility();
            String nvrAbility = "";
            if (isNvr) {
                nvrAbility = device.getNvrDeviceInfo().ability;
            }
            String newAbility = isNvr ? nvrAbility : ability;
            int platForm = device.getPlatForm();
            if (isNvr) {
                platForm = device.getNvrDeviceInfo().platForm;
            }

            // When the device came with stream info, that record is rewritten as a real-time
            // request for this channel and stream before any URL is requested from it. The checks
            // run in order, so the last match sets encrypt. For example, an ability with both
            // "HSEncrypt" and "TCM" ends with encrypt "3" while setEncrypt(true) still holds.
            if (device.getStreamInfo() != null) {
                DeviceInfo.ResponseData.StreamInfo streamInfo = device.getStreamInfo();

                streamInfo.channelId = this.cid + "";
                streamInfo.requestType = "real";
                streamInfo.streamId = streamID + "";
                if (newAbility.contains("HSEncrypt")) {
                    streamInfo.encrypt = "1";
                    device.setEncrypt(true);
                } else {
                    device.setEncrypt(false);
                }
                if (newAbility.contains("RTSV1") || newAbility.contains("RTSV2")) {
                    streamInfo.type = "RTSV1";
                    streamInfo.encrypt = "2";
                }
                if (newAbility.contains("TCM")) {
                    streamInfo.encrypt = "3";
                }
            }

            // The version is 1 for an encrypted device and 0 otherwise; "TCM" in the ability
            // overrides either value with 3.
            boolean encrypted = device.isEncrypt() || device.isEasy4ipDevice();
            int encryptVersion = encrypted ? 1 : 0;
            if (newAbility.contains("TCM")) {
                encryptVersion = 3;
            }
            // This checks the device catalog for "NVR", not the isNvr flag computed above. The
            // RTSV1/RTSV2 block below can overwrite the result.
            String inkType = "first";
            if (newAbility.contains("TSVS") && !device.getDeviceCatalog().equals("NVR")) {
                inkType = "second";
            }
            LCLogger.d("playOPSDStream", "444444inkType: " + inkType);
            //RTSV1/RTSV2 且不支持 TSVO 时，按 TSV1/TSV2 能力重新决定 inkType
            if (newAbility.contains("RTSV1") || newAbility.contains("RTSV2")) {
                if (!newAbility.contains("TSVO")) {
                    if (LCOpenSDKUtils.hasOneOfAbilitys(newAbility, "TSV1", "TSV2")) {
                        inkType = "second";
                    } else {
                        inkType = "first";
                    }
                }
            }
            String rtspAddress = null;
            // The P2P lookup uses LCHTTP for RTSV1/RTSV2 abilities and RTSP otherwise, passing the
            // protocol's ordinal to the helper.
            if (!forceMts) {
                LCOpenSDK_PlayWindow.ProtoType protoType;
                if (newAbility.contains("RTSV1") || newAbility.contains("RTSV2")) {
                    protoType = LCOpenSDK_PlayWindow.ProtoType.LCHTTP;
                } else {
                    protoType = LCOpenSDK_PlayWindow.ProtoType.RTSP;
                }
                rtspAddress = LCOpenSDKP2PUtils.getP2PPlayAddress(accessToken, did, cid, encryptVersion, streamID,
                    protoType.ordinal(), device, inkType, imageSize, playWindow.mUUID);
            }
            LCLogger.d("playOPSDStream", "rtspAddress: " + rtspAddress + ",isEasy4ipDevice:" + device.isEasy4ipDevice());
            String errorCode = "";
            boolean fastReturn = false;
            // With no P2P address, the URL comes from a server request. GetRtspUrlTask is used
            // against the stream info's address when stream info exists; otherwise GetRTUrlTask is
            // used with a path built here. The task's error code is kept for the failure report,
            // and the elapsed time is recorded as both API cost and URL generation cost.
            if (rtspAddress == null) {
                if (device.getStreamInfo() != null) {
                    LCLogger.d("LCLogger", "streamInfo = " + device.getStreamInfo().toString());
                    LCLogger.d("LCLogger", "getDeviceStatus, streamAddr: " + device.getStreamInfo().streamAddr + ", platform: " + platForm
                            + ", channelId: " + device.getStreamInfo().channelId);
                    long apicost = System.currentTimeMillis();
                    GetRtspUrlTask getRtspUrlTask = new GetRtspUrlTask(device, accessToken, did, RunnableRest.createServerParam((device.getStreamInfo().streamAddr)), inkType, imageSize, isNvr);
                    rtspAddress = getRtspUrlTask.request();
                    errorCode = getRtspUrlTask.getMErrorCode();
                    playWindow.analysisData.setApicost(System.currentTimeMillis() - apicost);
                    playWindow.analysisData.setGenerateUrlCost(System.currentTimeMillis() - apicost);
                } else {
                    // Example: channel 2, sub stream, an encrypted device whose ability has
                    // "RTSV2" but not "TCM" gives "/real/2/1/encrypt/RTSV1/assistStream".
                    String isEncode = "/real/" + this.cid + "/" + streamID;
                    if (device.isEncrypt()) {
                        isEncode = isEncode + "/encrypt";
                    }
                    if (newAbility.contains("RTSV1") || newAbility.contains("RTSV2")) {
                        isEncode = isEncode + "/RTSV1";
                    }

                    if (newAbility.contains("TCM")) {
                        isEncode = isEncode + "/TCM";
                    }
                    isEncode = isEncode + "/assistStream";

                    long apicost = System.currentTimeMillis();
                    GetRTUrlTask getRTUrlTask = new GetRTUrlTask(device, isEncode, accessToken, did, false, inkType, imageSize, device.getProductId(), isNvr);

                    rtspAddress = getRTUrlTask.request();
                    errorCode = getRTUrlTask.getMErrorCode();
                    playWindow.analysisData.setApicost(System.currentTimeMillis() - apicost);
                    playWindow.analysisData.setGenerateUrlCost(System.currentTimeMillis() - apicost);
                }
            } else {
                // Marks an address from the P2P helper; on the RTSP branch it selects the
                // parameter form that carries the device login name and password.
                fastReturn = true;
            }
            LCLogger.d("playOPSDStream", "rtspAddress: " + rtspAddress + ",device.platForm:" + platForm);

            if (rtspAddress != null) {
                LOPlayerParam param = null;
                // Starts as the task's psk and is then transformed according to the platform
                // value.
                String password = psk;
                // For platform 2, the lowercase MD5 of psk goes to computeSecretKey with a
                // 1024-byte buffer. length[0] goes in as the buffer size and comes back as the
                // byte count, so only that prefix becomes the password. A failed computation logs
                // and ends run without calling onPlayerResult.
                if (platForm == 2) {
                    try {
                        String MD5P2PHS256 = MD5Utils.getMD5(password).toLowerCase(Locale.getDefault());
                        byte[] out = new byte[1024];
                        int[] length = new int[1];
                        length[0] = out.length;

                        Encrypter encrypter = new Encrypter();
                        encrypter.initEncrypter(0);

                        boolean result = encrypter.computeSecretKey(MD5P2PHS256, out, length);
                        if (result) {
                            encrypter.destroyEncrypter();
                            byte[] newout = new byte[length[0]];
                            System.arraycopy(out, 0, newout, 0, newout.length);

                            password = new String(newout);
                        } else {
                            encrypter.destroyEncrypter();
                            LCLogger.e("key", "computeSecretKey failed");
                            return;
                        }
                    } catch (NoSuchAlgorithmException e) {
                        // If MD5 is unavailable, the exception is only printed and the password
                        // stays as psk.
                        e.printStackTrace();
                    }
                } else if (platForm == 3 || platForm == 4) {
                    // Platforms 3 and 4 use the lowercase MD5 of psk when the encrypt mode is 1,
                    // and the device id otherwise. Any other platform keeps psk unchanged.
                    if (device.getEncryptMode() == 1) {
                        try {
                            password = MD5Utils.getMD5(password).toLowerCase(Locale.getDefault());
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    } else {
                        password = did;
                    }
                }
                boolean hsHLS = newAbility.contains("RTSV1") || newAbility.contains("RTSV2");

                String p2pPlayParam = getOptionalP2PUri(hsHLS ? 1 : 0, inkType, cid, streamID, encryptVersion, imageSize);

                // Abilities without RTSV1/RTSV2 are played as RTSP; the others take the DHSP forms
                // below.
                if (!newAbility.contains("RTSV1") && !newAbility.contains("RTSV2")) {//HS
                    playWindow.analysisData.setStreamProtocol("RTSP");
                    // Each form that carries login details uses authPassword when it is non-empty
                    // and the device's stored login password otherwise. TLS comes from the NVR
                    // record when isNvr is set.
                    if (fastReturn)
                        param = new LOPlayerParam(false, rtspAddress, device.getDevLoginName(),
                                TextUtils.isEmpty(authPassword) ? device.getDevLoginPassword() : authPassword, encryptVersion, password,
                                0.0, p2pPlayParam, false);
                    else
                        param = new LOPlayerParam(false, rtspAddress, encryptVersion, password,
                                0.0, p2pPlayParam, false, isNvr?device.getNvrDeviceInfo().tlsEnable:device.isTlsEnable());
                } else {
                    playWindow.analysisData.setStreamProtocol("DHSP");
                    // The "second" form adds 1, the P2P parameter, nvrBigFlow and both sample
                    // configs. It also joins the device id and channel with "+", so device "abc"
                    // on channel 0 gives "abc+0". The "first" form passes 0 and an empty string
                    // instead.
                    if (inkType.equals("second")) {
                        param = new LOPlayerParam(false, rtspAddress, device.getDevLoginName(),
                                TextUtils.isEmpty(authPassword) ? device.getDevLoginPassword() : authPassword, encryptVersion, password,
                                0.0, did, "", 1, did + "+" + this.cid,
                                isNvr?device.getNvrDeviceInfo().tlsEnable:device.isTlsEnable(), p2pPlayParam, nvrBigFlow, device.getSalt(),audioSampleCfg, videoSampleCfg);
                    } else {
                        param = new LOPlayerParam(false, rtspAddress, device.getDevLoginName(),
                                TextUtils.isEmpty(authPassword) ? device.getDevLoginPassword() : authPassword, encryptVersion, password,
                                0.0, did, "", 0, "",
                                isNvr?device.getNvrDeviceInfo().tlsEnable:device.isTlsEnable(), device.getSalt(),0.f);
                    }

                }
                param.setContext(String.valueOf(playWindow.mUUID));

                // Only the serialized string is posted, so the dispatcher receives no
                // LOPlayerParam object on this path.
                String jsonString = param.toJsonString();
                LCLogger.d("playOPSDStream", "param created,mUUID:" + playWindow.mUUID);
                if (playWindow.mPlayerManager != null) {
                    LCSDK_MediaPlayWindow.getPlayHandler(playWindow).post(new MediaPlayDispatcher(this, jsonString, 6));
                } else {
                    playWindow.analysisData.setFailDesc("code is -1");
                    if (playWindow.mPlayListener != null) {
                        playWindow.mPlayListener.onPlayerResult(String.valueOf(playWindow.mUUID), "-1003", 99);
                    }
                }
            } else {
                // Neither route produced an address. The server task's error code is reported both
                // in the fail description and as the result code.
                playWindow.analysisData.setFailDesc("code is " + errorCode);
                if (playWindow.mPlayListener != null) {
                    playWindow.mPlayListener.onPlayerResult(String.valueOf(playWindow.mUUID), errorCode, 99);
                }
            }
        }
    }
}
