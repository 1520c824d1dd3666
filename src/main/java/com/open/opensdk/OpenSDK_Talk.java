/*
 * Runs a two-way audio talk session with a device and relays its events to an
 * OpenSDK_TalkerListener. Sessions start in one of two ways. playTalk checks and clones its
 * parameters, then queues a PlayTalkTask on a static TaskPool; that task decrypts the play info,
 * picks an RTSP or HTTP talker, resolves a URL and derives a key. playTalkWithJsonString instead
 * hands a JSON request to BusinessManager.prepare on a RunnableRest task. Both ways store an
 * AudioTalker in mAudioTalker, and the audio controls forward to it. stopTalk queues teardown on
 * the same pool. TalkerListener retries a failed P2P session without P2P, using the saved
 * mTalkParams.
 */
package com.open.opensdk;

import android.text.TextUtils;

import com.open.common.business.BusinessManager;
import com.open.common.crypt.Decrypter;
import com.open.common.crypt.Encrypter;
import com.open.common.log.Logger;
import com.open.common.login.LoginManager;
import com.open.common.talk.AudioTalker;
import com.open.common.talk.HttpTalker;
import com.open.common.talk.RtspTalker;
import com.open.common.talk.TalkerParams;
import com.open.opensdk.api.RestApiConfig;
import com.open.opensdk.media.Device;
import com.open.opensdk.media.DevicePlayInfo;
import com.open.opensdk.media.GetStreamUrlTask;
import com.open.opensdk.media.RunnableRest;
import com.open.opensdk.media.VideoPlayParameter;
import com.open.opensdk.params.TalkParams;
import com.open.opensdk.task.TaskPool;
import com.open.opensdk.utils.MD5Utils;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenSDK_Talk {
    private final String TAG = "OpenSDK_Talk";
    /**
     * A single static pool shared by every instance. PlayTalkTask and the stopTalk teardown
     * runnable are both queued here.
     */
    private static TaskPool mTaskPool = new TaskPool();
    private OpenSDK_TalkerListener mListener;
    /**
     * The live session. PlayTalkTask refuses to start while it is non-null, and stopTalk's
     * runnable resets it to null.
     */
    private AudioTalker mAudioTalker = null;
    private BusinessManager mBusiness = new BusinessManager();
    private VideoPlayParameter mVideoPlayParameter = null;
    /**
     * These hold the raw and prepared JSON strings from the most recent playTalkWithJsonString
     * call.
     */
    private String mBackupInJsonString = "";
    private String mBackupPreparedString = "";
    /**
     * A clone of the last parameters given to playTalk. TalkerListener.onTalkResult replays it
     * with P2P turned off.
     */
    private TalkParams mTalkParams = null;
    /**
     * Created on the first decryptPlayInfo call and shared by all instances from then on.
     */
    private static Decrypter msDecrypter;
    /**
     * Set by getTalkUrl to show whether the URL came from P2P. It gates the replay decision in
     * isReplayWithMts and one of the RTSV encryption conditions.
     */
    private boolean mIsUseP2P = false;
    /**
     * Filled only by parseRequestIdFromJsonString. It goes into every progress log built here and
     * into the session info passed to LoginManager.
     */
    private String mRequestId = "";

    static {
        // Runs once, when the class is loaded, so the pool is started before any instance can
        // queue a task.
        Loader.init();
        mTaskPool.start();
    }

    //对讲操作句柄是否有效
    public boolean isOptHandleOK(String talker_handle) {
        // Returns false when no session exists; otherwise the active talker decides.
        Logger.d(TAG, "isOptHandleOK handleKey:" + talker_handle);
        if (mAudioTalker != null) {
            return mAudioTalker.isOptHandleOK(talker_handle);
        } else {
            Logger.e(TAG, "mAudioTalker is null");
            return false;
        }
    }

    public void playTalk(TalkParams talkParameter) {
        Logger.d(TAG, "playtalk...");

        // A missing device id or play info is reported as code "-1000", type 99, through mListener
        // directly. It does not go through TalkerListener, so this failure never triggers a
        // replay.
        if (TextUtils.isEmpty(talkParameter.getDeviceId())) {
            Logger.d(TAG, "device id is null");
            if (null != mListener) {
                mListener.onTalkResult("-1000", 99);
            }
            return;
        }

        if (TextUtils.isEmpty(talkParameter.getPlayInfo())) {
            Logger.d(TAG, "playInfo id is null");
            if (null != mListener) {
                mListener.onTalkResult("-1000", 99);
            }
            return;
        }

        // The clone is taken on the caller's thread before queuing. The task then works on
        // talkParameter itself, while mTalkParams keeps the separate copy that a replay reuses.
        try {
            mTalkParams = (TalkParams) talkParameter.clone();
        } catch (CloneNotSupportedException e) {
            Logger.d(TAG, e.toString());
            if (null != mListener) {
                mListener.onTalkResult("-1000", 99);
            }
            return;
        }
        PlayTalkTask playTalkTask = new PlayTalkTask(talkParameter);
        mTaskPool.addTask(playTalkTask);
    }

    public void playTalk(String ability, String deviceId, int channelId, String loginSession, String playInfo) {
        // Uses talk type "talk" with shared links disabled. With sharing disabled, PlayTalkTask
        // always stays on the "first" design.
        TalkParams talkParameter = new TalkParams();
        talkParameter.setDeviceId(deviceId);
        talkParameter.setTalkType("talk");
        talkParameter.setDeviceId(deviceId);
        talkParameter.setDisableSharedLink(true);
        talkParameter.setPlayInfo(playInfo);
        talkParameter.setChannelId(channelId);
        playTalk(talkParameter);
    }

    public void playTalk(String ability, String deviceId, int channelId,
                         String loginSession, String playInfo, String talkType) {
        Logger.d(TAG, "playTalk...");

        // Same as the overload above, but takes the talk type from the caller; the shared link is
        // still disabled.
        TalkParams talkParameter = new TalkParams();
        talkParameter.setDeviceId(deviceId);
        talkParameter.setChannelId(channelId);
        talkParameter.setPlayInfo(playInfo);
        talkParameter.setTalkType(talkType);
        talkParameter.setDisableSharedLink(true);
        playTalk(talkParameter);
    }

    public int playTalkWithJsonString(String jsonString) {
        // The request id is parsed before the TalkStart log so that the log carries it. The psk
        // and pwd values are masked before the input is logged.
        parseRequestIdFromJsonString(jsonString);
        logHelperForTalkStart();
        String removeSensitiveJsonString = OpenSDK_Utils.removeSensitiveOfString(jsonString, new String[]{"psk", "pwd"});
        Logger.d(TAG, "playTalkWithJsonString: " + removeSensitiveJsonString);
        // Returns 0 right away. Setup and the talk result arrive later on the RunnableRest task
        // and reach the caller only through mListener.
        RunnableRest.addTask(new RunnableRest() {
            @Override
            public void run(long tag) {
                mBackupInJsonString = jsonString;
                RestApiConfig config = OpenSDK_RestApiParameter.getConfig();
                mBusiness.initRestApi(config);
                // The prepared JSON carries a "code" field; "0" means the talk can be created. Any
                // other code is forwarded together with the prepared "type".
                String preparedString = mBusiness.prepare(jsonString);
                mBackupPreparedString = preparedString;
                // The P2P and MTS progress entries found in the prepared result are sent to
                // mListener before the talker is created.
                logHelperForP2POrMts(preparedString);
                mAudioTalker = new AudioTalker();
                try {
                    JSONObject jsonObject = new JSONObject(preparedString);
                    if (jsonObject.getString("code").equals("0")) {
                        // Fixes the audio format at 8000 Hz and 16-bit samples, with encode type
                        // 14 and pack type 0. These match what PlayTalkTask puts into
                        // TalkerParams.
                        jsonObject.put("sampleRate", 8000);

                        jsonObject.put("sampleDepth", 16);//采样精度
                        jsonObject.put("encodeType", 14);//编码类型
                        jsonObject.put("packType", 0);
                        jsonObject.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());

                        mAudioTalker.create(jsonObject.toString());
                        mAudioTalker.setListener(new TalkerListener());
                        // startTalk returns 0 on success. Only the "DirectTalk" class gets an
                        // immediate type-3 result from this method; other class names get none
                        // here.
                        if (mAudioTalker.startTalk() == 0) {
                            if (TextUtils.equals(jsonObject.getString("className"), "DirectTalk") && mListener != null) {
                                mListener.onTalkResult("0", 3);
                            }
                        } else {
                            if (TextUtils.equals(jsonObject.getString("className"), "DirectTalk") && mListener != null) {
                                mListener.onTalkResult("-1", 3);
                            }
                        }
                    } else if (mListener != null) {
                        mListener.onTalkResult(jsonObject.getString("code"),
                                Integer.parseInt(jsonObject.getString("type")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mListener != null) {
                        mListener.onTalkResult("-1", 99);
                    }
                }
            }
        }, "Talk", 1, 0);
        return 0;
    }

    public int playSound() {
        // Forwards to the active talker and returns its result, or -1 when no session exists.
        Logger.d(TAG, "playSound...");
        if (mAudioTalker != null) {
            return mAudioTalker.playSound();
        } else {
            Logger.e(TAG, "mAudioTalker is null");
            return -1;
        }
    }

    public int stopSound() {
        // Returns -1 without a session, like the other audio controls.
        Logger.d(TAG, "stopSound...");
        if (mAudioTalker != null) {
            return mAudioTalker.stopSound();
        } else {
            Logger.e(TAG, "mAudioTalker is null");
            return -1;
        }
    }

    public int startSampleAudio() {
        // Forwards to the active talker; returns -1 when no talk has been created.
        Logger.d(TAG, "startSampleAudio...");
        if (mAudioTalker != null) {
            return mAudioTalker.startSampleAudio();
        } else {
            Logger.e(TAG, "mAudioTalker is null");
            return -1;
        }
    }

    public int stopSampleAudio() {
        // Returns -1 when there is no active talker.
        Logger.d(TAG, "stopSampleAudio...");
        if (mAudioTalker != null) {
            return mAudioTalker.stopSampleAudio();
        } else {
            Logger.e(TAG, "mAudioTalker is null");
            return -1;
        }
    }

    public void inputData(byte[] data, int len) {
        // Data is dropped, with only an error log, when no session exists.
        Logger.d(TAG, "inputData, len:" + len);
        if (mAudioTalker == null) {
            Logger.e(TAG, "mAudioTalker is null");
            return;
        }
        mAudioTalker.inputData(data, len);
    }

    public long getRecvAudioCallBack() {
        // Returns the talker's long value, or 0 when there is no session.
        Logger.d(TAG, "getRecvAudioCallBack ");
        if (mAudioTalker != null) {
            return mAudioTalker.getRecvAudioCallBack();
        } else {
            Logger.e(TAG, "mAudioTalker is null");
            return 0;
        }
    }

    public boolean chooseAudioChannel(int index, boolean isPlay) {
        // Returns false when no talker exists.
        Logger.d(TAG, "chooseAudioChannel " + "channelId:" + index + ", " + "flag:" + isPlay);
        if (mAudioTalker == null) {
            Logger.e(TAG, "mAudioTalker is null");
        } else {
            return mAudioTalker.chooseAudioChannel(index, isPlay);
        }
        return false;
    }

    public int getAudioChannelNum() {
        // Returns -1 when no session exists, otherwise the talker's count.
        Logger.d(TAG, "getAudioChannelNum");
        if (mAudioTalker == null) {
            Logger.e(TAG, "mAudioTalker is null");
        } else {
            return mAudioTalker.getAudioChannelNum();
        }
        return -1;
    }

    public boolean setVolume(int iVolume) {
        // Returns false when no session exists.
        Logger.d(TAG, "setVolume, iVolume:" + iVolume);
        if (mAudioTalker != null) {
            return mAudioTalker.setVolume(iVolume);
        }
        Logger.e(TAG, "setVolume is null");
        return false;
    }

    public boolean setSEnhanceMode(int mode) {
        // Returns false when no talker is active.
        Logger.d(TAG, "setSEnhanceMode mode:" + mode);
        if (mAudioTalker == null) {
            Logger.e(TAG, "mAudioTalker is null");
            return false;
        }
        return mAudioTalker.setSEnhanceMode(mode);
    }

    public void stopTalk() {
        // The TalkStop log is sent immediately on the caller's thread. The teardown itself is
        // queued on the same pool as PlayTalkTask rather than run inline.
        logHelperForTalkStop();
        Logger.d(TAG, "stopTalk...");
        Runnable runnableStopTalk = new Runnable() {
            @Override
            public void run() {
                mVideoPlayParameter = null;
                // stopTalk runs before destroy. Resetting the field to null afterwards is what
                // lets the next PlayTalkTask pass its "is talking" check.
                if (mAudioTalker != null) {
                    mAudioTalker.stopTalk();
                    mAudioTalker.destroy();
                    mAudioTalker = null;
                } else {
                    Logger.e(TAG, "mAudioTalker is null");
                }
            }
        };
        mTaskPool.addTask(runnableStopTalk);
    }

    /**
     * Resolves the talk URL and key for one playTalk request, then starts an AudioTalker. It
     * relies on mErrorCode and the URL helpers inherited from GetStreamUrlTask.
     */
    public class PlayTalkTask extends GetStreamUrlTask {
        private final TalkParams params;
        /**
         * run sets type, design and encryptionMode before it calls getTalkUrl, which reads them.
         * getTalkUrl may also extend appendUrl with the channel.
         */
        private String appendUrl, type, design, encryptionMode;
        private DevicePlayInfo devicePlayInfo;

        public PlayTalkTask(TalkParams talkParameter) {
            this.params = talkParameter;
        }

        @Override
        public void run() {
            // The base task's run is called first, before any of this task's own steps.
            super.run();

            Logger.d(TAG, "play talk......");
            TalkerListener listener = new TalkerListener();
            // Only one session at a time is allowed. The "-1000" result goes through
            // TalkerListener, but isReplayWithMts rejects that code, so it reaches mListener
            // unchanged.
            if (mAudioTalker != null) {
                Logger.d(TAG, "is talking");
                listener.onTalkResult("-1000", 99);
                return;
            }
            // Replaces the play info on params with its decrypted form. An empty result means
            // decryption failed.
            params.setPlayInfo(decryptPlayInfo(params.getDeviceId(), params.getPlayInfo()));
            if (TextUtils.isEmpty(params.getPlayInfo())) {
                Logger.d(TAG, "decrypt playInfo error");
                listener.onTalkResult(mErrorCode, 99);
                return;
            }

            //根据playInfo获取设备播放信息
            devicePlayInfo = new DevicePlayInfo();
            // A return of 0 means devicePlayInfo was filled.
            int ret = OpenSDK_Utils.parsePlayInfo(devicePlayInfo, params.getPlayInfo());
            if (ret != 0) {
                Logger.d(TAG, "parse playInfo error");
                listener.onTalkResult(mErrorCode, 99);
                return;
            }

            String accessToken = devicePlayInfo.getToken();
            String psk = devicePlayInfo.getDeviceId();
            int channelId = params.getChannelId();
            int encryptType = devicePlayInfo.getEncryptType();
            String deviceId = devicePlayInfo.getDeviceId();
            String username = devicePlayInfo.getLoginName();
            String pwd = devicePlayInfo.getLoginPassword();

            // Builds the path step by step. For example, encryptType 3 with a TSV1 ability gives
            // "/talk/encrypt/TCM/RTSV1". For channel 0 with no long-link address, getTalkUrl then
            // appends "/0".
            appendUrl = "/talk";
            if (encryptType != 0) {
                appendUrl += "/encrypt";
            }

            if (devicePlayInfo.getEncryptType() == 3) {//TCM加密方式
                appendUrl = appendUrl + "/TCM";
            }
            String talkUrl = "";
            type = "RTSP";
            design = "first";
            List<String> videoAbilities = devicePlayInfo.getAbilities();
            String handleKey = deviceId + channelId;
            // Any of TSV1, TSV2 or TSVS switches the session to an RTSV1 HTTP talker. The "second"
            // design also needs sharing enabled, shared-link support and talk type "talk".
            if (isSupportDHHttp(videoAbilities)) {
                type = "RTSV1";
                appendUrl = appendUrl + "/RTSV1";
                if (!params.isDisableSharedLink() && isSupportSharedLink(videoAbilities)
                        && params.getTalkType().equals("talk")) {
                    design = "second";
                }
            }
            Logger.d(TAG, "design: " + design);
            encryptionMode = "NotEncrypt";//默认不加密
            if (isSupportPrivateEncrypt(videoAbilities)) {
                encryptionMode = "PrivateEncrypt";
            }

            int sharedLinkMode = 0;
            // With the "second" design no URL is fetched: talkUrl stays empty and the talker gets
            // sharedLinkMode 2. Only a null from getTalkUrl aborts here.
            if (design.equals("second")) {
                sharedLinkMode = 2;
            } else {
                talkUrl = getTalkUrl();
            }

            if (talkUrl == null) {
                listener.onTalkResult(mErrorCode, 99);
                return;
            }

            //密钥计算
            psk = generateKey(deviceId, psk, devicePlayInfo.getPlatForm(), devicePlayInfo.getEncryptMode());
            if (psk == null || psk.isEmpty()) {
                Logger.d(TAG, "encrypt key error");
                listener.onTalkResult(mErrorCode, 99);
                return;
            }

            // The whole configuration is passed to AudioTalker.create as the string form of
            // TalkerParams.
            TalkerParams talkParams = new TalkerParams();
            talkParams.setToken(devicePlayInfo.getToken());
            talkParams.setEncodeType(14);
            talkParams.setSampleDepth(16);
            talkParams.setPackType(0);
            talkParams.setStreamSaveDirectory(OpenSDK_Utils.getStreamSaveDirectory());

            if (type.equals("RTSP")) {
                // RTSP maps encrypt type 2 to 1, and the HTTP branch maps 1 to 2. For example, a
                // device reporting 2 gets 1 over RTSP; other values pass through unchanged.
                if (encryptType == 2) {
                    encryptType = 1;
                }
                RtspTalker rtspTalker = new RtspTalker();
                rtspTalker.setPsk(psk);
                rtspTalker.setEncryptType(encryptType);
                rtspTalker.setRtspURL(talkUrl);
                rtspTalker.setUsername(username);
                rtspTalker.setPwd(pwd);
                rtspTalker.getRtspExtInfo().setDeviceSN(devicePlayInfo.getDeviceId());
                talkParams.setTalker(rtspTalker);
                talkParams.setClassName("RTSPTalk");
            } else {
                if (encryptType == 1) {
                    encryptType = 2;
                }
                Logger.d(TAG, "sharedLinkMode:" + sharedLinkMode + ",handleKey:" + handleKey);
                HttpTalker httpTalker = new HttpTalker();
                httpTalker.setDeviceSn(devicePlayInfo.getDeviceId());
                httpTalker.setHttpURL(talkUrl);
                httpTalker.setUserName(username);
                httpTalker.setPwd(pwd);
                httpTalker.setPsk(psk);
                httpTalker.setTls(false);
                httpTalker.setSharedLinkMode(sharedLinkMode);
                httpTalker.setHandleKey(handleKey);
                httpTalker.setEncryptType(encryptType);
                httpTalker.setSubType(5);
                httpTalker.setTalkType(params.getTalkType());
                httpTalker.setRTSVEncrypt(false);//默认不加密
                httpTalker.setTransportProtocol(1);
                // RTSV encryption is turned on when the inherited getEncryptionMode reports
                // PrivateEncrypt. It is also turned on when the device has the RTSVPrivateEncrypt
                // ability and the URL came from P2P.
                if (getEncryptionMode().equals("PrivateEncrypt") ||
                        (encryptionMode.equals("PrivateEncrypt") && mIsUseP2P)) {
                    httpTalker.setRTSVEncrypt(true);
                }
                httpTalker.getHttpExtInfo().setDeviceSN(devicePlayInfo.getDeviceId());
                httpTalker.getHttpExtInfo().setTalkType(params.getTalkType());
                talkParams.setTalker(httpTalker);
                talkParams.setClassName("HttpTalk");
            }

            // mAudioTalker is assigned before startTalk and stays set if startTalk fails, so a
            // later playTalk is refused until stopTalk clears it. Failures go through the listener
            // and can therefore trigger a P2P replay.
            mAudioTalker = new AudioTalker();
            try {
                if (mAudioTalker == null) {
                    Logger.e(TAG, "mAudioTalker is null");
                    listener.onTalkResult("-1", 99);
                    return;
                }
                mAudioTalker.create(talkParams.toString());
                mAudioTalker.setListener(listener);
                int code = mAudioTalker.startTalk();
                if (code != 0) {
                    listener.onTalkResult("-1", 99);
                }
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
                listener.onTalkResult("-1", 99);
            }
        }

        private String getTalkUrl() {
            // A channel id of -1 means the device itself rather than one of its channels.
            String urlType = params.getChannelId() == -1 ? "device" : "channel";
            String realUrl = null;
            // P2P is tried first when enabled. Only a non-empty URL counts as success and marks
            // the session as P2P.
            if (params.isEnableP2P()) {
                realUrl = getP2PTalkUrl(devicePlayInfo, params.getChannelId(), type, design, 5, urlType, params.getTalkType());
                if (!TextUtils.isEmpty(realUrl)) {
                    Logger.d(TAG, "use p2p: " + realUrl);
                    mIsUseP2P = true;
                    return realUrl;
                }
            }
            mIsUseP2P = false;
            // Without a long-link address, the channel (unless -1) is appended to the path, and
            // the address comes from getPlayAddress.
            if (!devicePlayInfo.isHasLongLinkAddress()) {
                if (params.getChannelId() != -1) {
                    appendUrl = appendUrl + "/" + params.getChannelId();
                }

                realUrl = getPlayAddress(appendUrl, devicePlayInfo.getToken(), devicePlayInfo.getDeviceId(), false, design, params.getTalkType());
                return realUrl;
            }
            // Source type 1 and source type 3 each use a different URL helper. Any other type
            // leaves realUrl null, which run treats as a failure.
            switch (devicePlayInfo.getSourceType()) {
                case 1:
                    realUrl = getPaasTalkUrl(devicePlayInfo.getToken(), params.getChannelId(), devicePlayInfo.getDeviceId(),
                            String.valueOf(devicePlayInfo.getEncryptType()),
                            type, devicePlayInfo.getStreamInfo(), encryptionMode);
                    break;
                case 3:
                    realUrl = getPlayAddressOpt(devicePlayInfo.getToken(), devicePlayInfo.getDeviceId(), String.valueOf(params.getChannelId()),
                            "5", "talk", urlType, type, design, "", "", "",
                            "", true, 1, devicePlayInfo.getStreamInfo(), params.getTalkType());
                    break;
                default:
                    Logger.d(TAG, "device type param is error\n");
                    break;
            }

            return realUrl;
        }
    }

    /**
     * Forwards talker events to mListener and logs an error when no listener is set.
     */
    public class TalkerListener implements com.open.common.talk.TalkerListener {

        @Override
        public void onStreamLogInfo(String logInfo) {
            if (mListener != null) {
                mListener.onStreamLogInfo(logInfo);
            } else {
                Logger.e(TAG, "mListener is null");
            }
        }


        @Override
        public void onProgressStatus(String progressStatus) {
            if (mListener != null) {
                mListener.onProgressStatus(progressStatus);
            } else {
                Logger.e(TAG, "mListener is null");
            }
        }


        @Override
        public void onAudioReceive(byte[] data, int len, int sampleRate, int sampleDepth, int timeStamp) {
            if (mListener != null) {
                mListener.onAudioReceive(data, len, sampleRate, sampleDepth, timeStamp);
            } else {
                Logger.e(TAG, "mListener is null");
            }
        }

        @Override
        public void onAudioRecord(byte[] data, int len, int sampleRate, int sampleDepth, int timeStamp) {
            if (mListener != null) {
                mListener.onAudioRecord(data, len, sampleRate, sampleDepth, timeStamp);
            } else {
                Logger.e(TAG, "mListener is null");
            }
        }

        @Override
        public boolean onRealAudioInfo(int realSampleRate, int realSampleDepth) {
            // Returns the listener's answer, or false when no listener is set. Both branches log
            // the values.
            boolean ret = false;
            if (mListener != null) {
                ret = mListener.onRealAudioInfo(realSampleRate, realSampleDepth);
                Logger.d("OpenSDK_TalkerListener", "onRealAudioInfo realSampleRate=" + realSampleRate + " realSampleDepth="
                        + realSampleDepth + " ret=" + ret);
            } else {
                Logger.e(TAG, "mListener is null");
                Logger.d("OpenSDK_TalkerListener", "onRealAudioInfo realSampleRate=" + realSampleRate + " realSampleDepth="
                        + realSampleDepth + " ret=" + ret + " \n");
            }
            return ret;
        }

        @Override
        public void onTalkResult(String code, int type) {
            Logger.d(TAG, "onTalkResult error:" + code + ", type:" + type);
            // For a listed failure during a P2P session, teardown is queued first and then
            // playTalk queues a new task with P2P off. For example, "408000" triggers a retry, and
            // the retry's getTalkUrl sets mIsUseP2P false. A second failure therefore reaches
            // mListener.
            if (isReplayWithMts(code, type)) {
                stopTalk();
                mTalkParams.setEnableP2P(false);
                playTalk(mTalkParams);
            } else {
                if (mListener != null) {
                    mListener.onTalkResult(code, type);
                }
                // Type-3 results also produce an OpenSDKNetSDKFailed progress log.
                if (3 == type) {
                    logHelperForNetSDKFailed(code);
                }
            }
        }

        @Override
        public void onTalkPlayReady() {
            mVideoPlayParameter = null;
            if (mListener != null) {
                mListener.onTalkPlayReady();
            }
            // The TalkBegin log is sent after the listener has been told that the talk is ready.
            logHelperForTalkBegin();
        }

        @Override
        public void onConnectInfoConfig(String ipAddr, int port, int transType, String sessionID) {
            // Hands the connection details and the current request id to the shared LoginManager
            // instance.
            LoginManager.getInstance().setSessionInfo(port, ipAddr, transType, mRequestId, sessionID);
        }
    }

    private String decryptPlayInfo(String deviceId, String playInfo) {
        // Initialised with mode 1 only once and then reused for every later call.
        if (msDecrypter == null) {
            msDecrypter = new Decrypter();
            msDecrypter.initDecrypter(1);
        }

        // The output buffer is sized from the input's character count, and the real length comes
        // back through the one-element array. A zero length gives "", which run treats as failure.
        byte[] playinfoBytes = new byte[playInfo.length()];
        int[] playinfoLen = new int[1];

        msDecrypter.decryptIOTPlayInfo(playInfo, deviceId, deviceId, playinfoBytes, playinfoLen);
        return playinfoLen[0] > 0 ? new String(playinfoBytes, 0, playinfoLen[0]) : "";
    }

    private String generateKey(String deviceId, String psk, int platForm, int encryptMode) {
        String key = "";
        try {
            // The key depends on the platform. For -1 the psk is used as given. For 2 the
            // lowercase MD5 of the device id goes through computeSecretKey. For 3 or 4 it is that
            // MD5 when encryptMode is 1, otherwise the psk. Any other platform gives "".
            switch (platForm) {
                case -1:
                    key = psk;
                    break;
                case 2:
                    key = MD5Utils.getMD5(deviceId).toLowerCase(Locale.getDefault());
                    Encrypter encrypter = new Encrypter();
                    encrypter.initEncrypter(0);
                    byte[] encodeResult = new byte[1024];
                    int[] encodeLength = new int[1];
                    // On input this tells computeSecretKey the buffer capacity; on return it holds
                    // the key length, which is used to size keyResult.
                    encodeLength[0] = 1024;
                    boolean result = encrypter.computeSecretKey(key, encodeResult, encodeLength);
                    if (!result) {
                        Logger.e("key", "computeSecretKey failed");
                        // The encrypter is destroyed on both the failure and success paths.
                        encrypter.destroyEncrypter();
                        return null;
                    }
                    encrypter.destroyEncrypter();
                    byte[] keyResult = new byte[encodeLength[0]];
                    System.arraycopy(encodeResult, 0, keyResult, 0, keyResult.length);
                    key = new String(keyResult);
                    break;
                case 3:
                case 4:
                    if (encryptMode == 1) {
                        key = MD5Utils.getMD5(deviceId).toLowerCase(Locale.getDefault());
                    } else {
                        key = psk;
                    }
                    break;
                default:
                    Logger.e(TAG, "platform Error");
                    break;
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString());
        }

        return key;
    }

    public void setListener(OpenSDK_TalkerListener listener) {
        mListener = listener;
    }

    public OpenSDK_TalkerListener getListener() {
        return mListener;
    }

    public OpenSDK_Talk() {
        // Each instance sets up its own BusinessManager here, before the JSON route's initRestApi
        // and prepare use it.
        mBusiness.createBusiness("");
    }

    public boolean isSharedLink(Device device, int subType) {
        // Matches on comma-prefixed substrings of the ability string, and subType 2 always gives
        // false. For example, "A,RTSV1" with subType 0 gives true.
        return (device.getAbility().contains(",TSVS")
                || device.getAbility().contains(",RTSV1") || device.getAbility().contains(",RTSV2"))
                && subType != 2;
    }

    private boolean isReplayWithMts(String error, int type) {
        Logger.d(TAG, "isReplayWithMts code: " + error + ", type:" + type);
        // A retry is only considered after a P2P session, and never for code "0". For example,
        // "-1000" is not in the list, so it gives false.
        if (!mIsUseP2P) {
            return false;
        }
        if (error.equals("0")) {
            return false;
        }
        boolean result = (error.equals("99") || error.equals("3") || error.equals("1")
                || error.equals("401000") || error.equals("5000")
                || error.equals("503007") || error.equals("408000")
                || error.equals("500000") || error.equals("504000")
                || error.equals("503000") || error.equals("403000")
                || error.equals("401011") || error.equals("400000"));
        Logger.d(TAG, "is replay: " + result);
        return result;
    }

    private boolean isSupportSharedLink(List<String> abilities) {
        // TSVS alone is enough; otherwise each RTSV version must come with its matching TSV. For
        // example, RTSV1 together with TSV2 gives false.
        if (abilities.contains("TSVS")) {
            return true;
        }
        return (abilities.contains("RTSV1") && abilities.contains("TSV1")) ||
                (abilities.contains("RTSV2") && abilities.contains("TSV2"));
    }

    private boolean isSupportDHHttp(List<String> abilities) {
        // Any one of the three TSV abilities selects the RTSV1 HTTP talker.
        return abilities.contains("TSV1") || abilities.contains("TSV2") || abilities.contains("TSVS");
    }

    private boolean isSupportPrivateEncrypt(List<String> ability) {
        return ability.contains("RTSVPrivateEncrypt");
    }

    private void parseRequestIdFromJsonString(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The talker settings sit in a nested object keyed by the top-level className. If it
            // is missing, the exception is caught and mRequestId keeps its previous value.
            String className = jsonObject.optString("className");
            JSONObject jsonTalker = jsonObject.getJSONObject(className);
            mRequestId = jsonTalker.optString("requestId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logHelperForNetSDKFailed(String errorCode) {
        if (null == mListener) {
            Logger.d(TAG, "logHelperForNetSDKFailed: mListener is null.");
            return;
        }
        long timestamp = System.currentTimeMillis();
        // The request id is quoted, while the time and error code are inserted as raw values.
        String log = "{\"type\":\"OpenSDKNetSDKFailed\",\"log\":{\"requestid\":\"" + mRequestId +
                "\",\"time\":" + timestamp + ",\"code\":" + errorCode + "}}";
        mListener.onProgressStatus(log);
    }

    private void logHelperForP2POrMts(String prepared) {
        if (prepared == null || prepared.isEmpty()) {
            return;
        }
        if (null == mListener) {
            Logger.d(TAG, "logHelperForP2POrMts: mListener is null.");
            return;
        }
        try {
            // Each of the six optional entries is forwarded in this fixed order, and empty ones
            // are skipped.
            JSONObject jsonObject = new JSONObject(prepared);
            String logGetP2PPortBegin = jsonObject.optString("OpenSDKGetP2PPortBegin");
            if (!TextUtils.isEmpty(logGetP2PPortBegin)) {
                mListener.onProgressStatus(logGetP2PPortBegin);
            }
            String logGetP2PPortOK = jsonObject.optString("OpenSDKGetP2PPortOK");
            if (!TextUtils.isEmpty(logGetP2PPortOK)) {
                mListener.onProgressStatus(logGetP2PPortOK);
            }
            String logGetP2PPortFail = jsonObject.optString("OpenSDKGetP2PPortFail");
            if (!TextUtils.isEmpty(logGetP2PPortFail)) {
                mListener.onProgressStatus(logGetP2PPortFail);
            }
            String logGetMtsUrlBegin = jsonObject.optString("OpenSDKGetMtsUrlBegin");
            if (!TextUtils.isEmpty(logGetMtsUrlBegin)) {
                mListener.onProgressStatus(logGetMtsUrlBegin);
            }
            String logGetMtsUrlOK = jsonObject.optString("OpenSDKGetMtsUrlOK");
            if (!TextUtils.isEmpty(logGetMtsUrlOK)) {
                mListener.onProgressStatus(logGetMtsUrlOK);
            }
            String logGetMtsUrlFail = jsonObject.optString("OpenSDKGetMtsUrlFail");
            if (!TextUtils.isEmpty(logGetMtsUrlFail)) {
                mListener.onProgressStatus(logGetMtsUrlFail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent when the JSON route starts, after the request id has been parsed.
     */
    private void logHelperForTalkStart() {
        if (null == mListener) {
            Logger.d(TAG, "logHelperForTalkStart: mListener is null.");
            return;
        }
        long timestamp = System.currentTimeMillis();
        String log = "{\"type\":\"OpenSDKTalkStart\",\"log\":{\"requestid\":\"" + mRequestId +
                "\",\"time\":" + timestamp + "}}";
        mListener.onProgressStatus(log);
    }

    /**
     * Sent from stopTalk before teardown is queued.
     */
    private void logHelperForTalkStop() {
        if (null == mListener) {
            Logger.d(TAG, "logHelperForTalkStop: mListener is null.");
            return;
        }

        long timestamp = System.currentTimeMillis();
        String log = "{\"type\":\"OpenSDKTalkStop\",\"log\":{\"requestid\":\"" + mRequestId +
                "\",\"time\":" + timestamp + "}}";
        mListener.onProgressStatus(log);
    }

    /**
     * Sent from onTalkPlayReady once the talker reports it is ready.
     */
    private void logHelperForTalkBegin() {
        if (null == mListener) {
            Logger.d(TAG, "logHelperForTalkBegin: mListener is null.");
            return;
        }
        long timestamp = System.currentTimeMillis();
        String log = "{\"type\":\"OpenSDKTalkBegin\",\"log\":{\"requestid\":\"" + mRequestId +
                "\",\"time\":" + timestamp + "}}";
        mListener.onProgressStatus(log);
    }
}
