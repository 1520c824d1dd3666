/*
 * Starts and manages video playback in an Android view. Each public play method checks its input
 * and fills analysisData. It then either builds a PlayerParam and starts the player at once, or
 * saves a VideoPlayParameter and asks RestApi or PlayWindowUtils for a stream address, passing
 * mHandler and the current mPlayReqTag. PlayHandler drops any reply whose arg2 differs from
 * mPlayReqTag and sends the rest to a handleXxx method, which starts the player through one of the
 * private ...Inside builders. Player results pass through isInterceptOnPlayerResult, which can
 * swallow an error and post a RETRYMTS or RETRYP2P message that replays the saved parameters over
 * the other route. Stopping bumps mPlayReqTag, removes any login observer and reports the
 * analytics at most once.
 */
package com.lorreno.lcsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lc.stl.util.lang.StringUtils;
import com.lorreno.common.ShareMediaLink.NativeShareLink;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.play.PlayWindow;
import com.lorreno.lc_common.play.PlayerParam;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.LogEvent;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.Data.VideoPlayParameter;
import com.lorreno.lcsdk.listener.PlayAdaptListener;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.login.LoginObserver;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;

import java.lang.ref.WeakReference;

import bind.DeviceBindInfo;

/**
 * 负责视频播放控制
 *
 */
public final class LCSDK_PlayWindow extends PlayWindow implements PlayAdaptListener.PlayStatus {

    /**
     * Log tag shared with the nested PlayHandler and LoginHandler, which read it as a static field
     * of the outer class.
     */
    private static final String tag = "LCSDK";
    /**
     * Request token, starting at 1000. It is incremented before every address request and on every
     * stop, and passed along with each request. PlayHandler compares it with msg.arg2 and ignores
     * replies that belong to an earlier request or to a stream that was already stopped.
     */
    private int mPlayReqTag = 1000;

    /**
     * Route of the current play as set in this class: 1 for address replies on result source 0, 2
     * for cloud or HLS URLs, 3 for a handle from getDHHandle, 4 for local files, 5 for the
     * non-zero result source branch, and 8 for cloud-disk files. LoginHandler acts only when it is
     * 3.
     */
    private int mCurPlayProtocolType;
    /**
     * Observer registered with LoginListener while a handle-based stream plays. Each registration
     * removes the previous one first, so a window holds at most one, and every stop removes it.
     */
    private LoginObserver mLoginObserver;
    /**
     * Adapter around the caller's listener, created by setListener. Many handler paths and
     * reportAnalysisData call it without a null check, so setListener is expected to run before
     * any play call.
     */
    public PlayAdaptListener mPlayListener;
    /**
     * True while the current attempt uses the route given by a non-zero result source. The
     * handlers set it, and onPlayBegan and the retry logic clear it. isInterceptOnPlayerResult
     * reads it to decide whether a failure falls back to MTS or to p2p.
     */
    private boolean isP2pBegin = false;

    /**
     * Passed unchanged to every address request. Nothing in this class assigns it, so those
     * requests always carry false.
     */
    private boolean mIsUseRep = false;
    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that constructs this view. It is passed to every REST and utility request as the
     * reply target.
     */
    private PlayHandler mHandler = new PlayHandler(this);
    /**
     * Parameters of the last address-based request. The ...Inside builders, retryDevPassword and
     * rePlayByMts rebuild or replay the stream from it. Every play method that requests an address
     * replaces it, and the retries keep the same instance, so its retry counter keeps counting
     * across them.
     */
    private VideoPlayParameter mVideoParam;
    public String mRequestId = "";
    public String mDeviceSn = "";
    public long mUUID;
    /**
     * When false, player codes "3" and "401000" count as p2p errors and trigger the MTS fallback.
     * When true they pass through unchanged. The device play methods set it from the caller, every
     * stop resets it to true, and rePlayByMts sets it to false for the replayed attempt.
     */
    private boolean m_isThrowP2pAuthErr = true;
    /**
     * Last result code joined with the window index, for example "503007_2". It lets a 503001 that
     * directly follows a 503007 on the same window be swallowed.
     */
    private String mLatestErrorAndWinIndex = "";

    /**
     * Assist-frame flag forwarded to every getRTUrl request. Every stop variant resets it to 0, so
     * requestRTStreamAssistFrame must be called again before the next live play.
     */
    public int mIsRequestAssistFrame = 0;

    /**
     * Stream mode last read from the player manager in onPlayBegan, isInterceptOnPlayerResult or
     * onPlayResult. It stays -1 until one of them runs.
     */
    private int mCurStreamMode = -1;
    public AnalysisData analysisData = new AnalysisData();
    /**
     * Connection mode sent as its toString() value to getDHHandle. setDHPlayerConnectMode changes
     * it.
     */
    public LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;

    /**
     * Set once onPlayBegan fires. The retry branches in isInterceptOnPlayerResult require it to be
     * false, so only failures before playback begins are retried. Every device play method and
     * every replay resets it.
     */
    public boolean isPlaying = false;

    public LCSDK_PlayWindow(Context context, boolean surface) {
        super(context, surface);
    }

    public LCSDK_PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LCSDK_PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Plays a cloud-disk file in two steps. It saves the parameters, then asks RestApi for the
     * file URL with a fresh request tag; handleCloudDiskPlay turns a matching reply into playback.
     * It returns "-2" only when PSK fails the null check and otherwise "0" at once, so "0" means
     * the request was sent, not that the stream started.
     */
    public String playCloudDiskRecordStream(String deviceSn, int channelId, long fileId, String fileSource, String sourceType, String eid, int hlsType,
                                            int offsetTime, int encryptMode, String PSK, int timeout, int speed, String userName, String passwd) {
        // A new session id is generated before validation, so it changes even when the call is
        // rejected with "-2". playInsideByParam later stamps it on the player request as its
        // context.
        mUUID = Utils.generateUUID();
        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");
        if (Utils.checkNull(PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }

        // Timing starts here and ends in onPlayBegan (costTime) or at stop (endView). setId names
        // the kind of play in the report.
        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        mDeviceSn = deviceSn;

        LCLogger.i(tag, "playCloudRecordStream deviceSn" + deviceSn + " channelId : " + channelId + " recordId : " + fileId + " cloudRecordType : " + fileSource + " recordPath : " + eid + " hlsType : " + hlsType + " encryptMode : " + encryptMode + " PSK : " + "******" + " timeout : " + timeout + " speed : " + speed + " userName : " + userName + " passWord : " + "******");

        // The tag is bumped before the request goes out, so a late reply to any earlier request no
        // longer matches in PlayHandler.
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveCloudDiskRecordStreamParam(fileId, fileSource, hlsType, "", offsetTime, encryptMode, PSK, timeout, speed, userName, passwd, deviceSn);
        RestApi.getInstance().queryGetCloudDiskRecordUrlById(deviceSn, channelId, fileId, fileSource, sourceType, eid, mPlayReqTag, mUUID, mHandler);
        return "0";
    }

    /**
     * Same flow as the cloud-disk variant, but it requests a generated record URL with
     * queryGenerateRecordUrlById; handleCloudPlay plays the reply with protocol 2. This overload
     * sends an empty device pid with both the saved parameters and the request.
     */
    public String playCloudRecordStream(String deviceSn, int channelId, long recordId, String recordType, String recordSource, String recordPath, int hlsType,
                                        int offsetTime, int encryptMode, String PSK, int timeout, int speed, String userName, String passwd) {
        mUUID = Utils.generateUUID();
        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");
        if (Utils.checkNull(PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        mDeviceSn = deviceSn;

        LCLogger.i(tag, "playCloudRecordStream deviceSn" + deviceSn + " channelId : " + channelId + " recordId : " + recordId + " cloudRecordType : " + recordType + " recordPath : " + recordPath + " hlsType : " + hlsType + " encryptMode : " + encryptMode + " PSK : " + "******" + " timeout : " + timeout + " speed : " + speed + " userName : " + userName + " passWord : " + "******");

        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveCloudRecordStreamParam(recordId, recordType, hlsType, "", offsetTime, encryptMode, PSK, timeout, speed, userName, passwd, deviceSn, "", 0);
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, PSK, recordId, recordType, recordSource, recordPath, mPlayReqTag, mUUID, mHandler, "");
        return "0";
    }

    /**
     * Same as the overload above except that streamCloudParam.devicePid goes into the analytics,
     * the saved parameters and the URL request. streamCloudParam is read without a null check once
     * PSK has passed.
     */
    public String playCloudRecordStream(LCSDK_StreamCloudParam streamCloudParam, String deviceSn, int channelId, long recordId, String recordType, String recordSource, String recordPath, int hlsType,
                                        int offsetTime, int encryptMode, String PSK, int timeout, int speed, String userName, String passwd) {
        mUUID = Utils.generateUUID();
        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");
        if (Utils.checkNull(PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamCloudParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        mDeviceSn = deviceSn;

        LCLogger.i(tag, "playCloudRecordStream deviceSn" + deviceSn + " channelId : " + channelId + " recordId : " + recordId + " cloudRecordType : " + recordType + " recordPath : " + recordPath + " hlsType : " + hlsType + " encryptMode : " + encryptMode + " PSK : " + "******" + " timeout : " + timeout + " speed : " + speed + " userName : " + userName + " passWord : " + "******");

        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveCloudRecordStreamParam(recordId, recordType, hlsType, "", offsetTime, encryptMode, PSK, timeout, speed, userName, passwd, deviceSn, streamCloudParam.devicePid, 0);
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, PSK, recordId, recordType, recordSource, recordPath, mPlayReqTag, mUUID, mHandler, streamCloudParam.devicePid);
        return "0";
    }

    /**播放云存储文件
     */
    public String playCloudRecordStream(String deviceSn, String recordId, int channelId, String recordType, int hlsType,
                                        int encryptMode, String PSK,
                                        int timeout, int speed, String userName, String passwd, String token, int isOpt) {
        // Only deviceSn and PSK are checked here. In this overload token becomes the analytics
        // device id instead of deviceSn.
        if (Utils.checkNull(deviceSn, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }

        // This overload starts the player directly. It makes no address request, bumps no tag and
        // saves no VideoPlayParameter, and it does not generate a new mUUID, so the player context
        // is whatever session id mUUID already holds.
        deleteLoginObserver();

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setDid(token);
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);

        // The value from RestApi.getToken() is what fills the m3u8Url slot of the PlayerParam.
        String m3u8Url = RestApi.getInstance().getToken();

        // A non-positive encryptMode means the stream carries no key, so the PSK is dropped to
        // null before it reaches the player.
        if (encryptMode <= 0) {
            PSK = null;
        }

        PlayerParam param = new PlayerParam(deviceSn, recordId, PSK, encryptMode, hlsType, timeout, channelId
                , recordType, m3u8Url, speed, userName, passwd, token, isOpt);
        playInsideByParam(param);
        mCurPlayProtocolType = 2;
        return "0";
    }

    /**
     * Plays a cloud stream from a URL the caller already has, with no address request.
     * Utils.generateSlicePrefix derives the second PlayerParam value from hlsType and url, and the
     * REST token is attached as the HLS token. Returns "-2" when url fails the null check.
     */
    public String playCloudStreamEx(String url, int offsetTime, int encryptMode, String PSK, int hlsType, int timeout) {
        mUUID = Utils.generateUUID();
        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");
        if (Utils.checkNull(url)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playHlsStreamEx error! param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);

        String type = Utils.generateSlicePrefix(hlsType, url);
        String hlsToken = RestApi.getInstance().getToken();
        PlayerParam param = new PlayerParam(url, type, "", 0, offsetTime, timeout, encryptMode, PSK, hlsToken);
        playInsideByParam(param);
        LCLogger.d(tag, "LCSDK_PlayWindow playHlsStreamEx" + param.toJsonString());
        mCurPlayProtocolType = 2;
        return "0";

    }

    /**
     * Starts device record playback at once from the serial and subType, with no address request
     * and no new mUUID. Returns "-2" when deviceSn or subType fails the null check. speed is
     * forwarded, and the leading true in PlayerParam is the same flag the other record builders
     * pass.
     */
    public String playDevRecordStream(String deviceSn, int channelId, String subType, float speed, String userName, String passwd, String token) {
        if (Utils.checkNull(deviceSn, subType)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();

        analysisData.startTime();
        analysisData.setDid(token);
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);

        PlayerParam param = new PlayerParam(true, deviceSn, "", userName, passwd, channelId, subType, speed, false, token, "", "", 0, 0);
        playInsideByParam(param);
        mCurPlayProtocolType = 1;

        return "0";
    }

    /**
     * 播放本地文件
     * @param url 支持本地文件路径
     */
    public String playLocalFile(String url, int interrupt) {
        // Local playback gets its own session id but no timing. Marking the analytics as already
        // reported makes reportAnalysisData send nothing when this playback stops.
        mUUID = Utils.generateUUID();
        if (Utils.checkNull(url)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playLocalFile error! pararm is null");
            return "-2";
        }

        PlayerParam param = new PlayerParam(url);
        analysisData.setReported(true);
        playInsideByParam(param);
        LCLogger.d(tag, "LCSDK_PlayWindow playLocalFile" + param.toJsonString());
        mCurPlayProtocolType = 4;

        return "0";
    }
    /**
     * Plays a live URL directly with the REST token attached; no address request, tag bump or
     * saved parameters are involved. Returns "-2" when url fails the null check.
     */
    public String playLiveStream(String url, int interrupt) {
        mUUID = Utils.generateUUID();
        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");
        if (Utils.checkNull(url)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playLiveStream error! param is null");
            return "-2";
        }
        String m3u8Path = null;
        // For a URL containing ".m3u", the base path keeps everything up to and including the last
        // slash, so "/live/cam/index.m3u8" gives "/live/cam/". A URL with no slash gives ""
        // because lastIndexOf returns -1. Other URLs keep a null base path.
        if (url.contains(".m3u")) {
            int index = url.lastIndexOf("/");
            m3u8Path = url.substring(0, index + 1);
        }

        String hlsToken = RestApi.getInstance().getToken();
        PlayerParam param = new PlayerParam(url, m3u8Path, "", 0, 0, 0, interrupt, "", hlsToken);
        playInsideByParam(param);

        LCLogger.d(tag, "LCSDK_PlayWindow playLiveStream" + param.toJsonString());
        mCurPlayProtocolType = 2;
        return "0";

    }

    /**
     * The id is stored and copied into the analytics. Play methods called afterwards pass
     * mRequestId into progress events, saved parameters and address requests, so it should be set
     * before play.
     */
    public void setRequestId(String requestId) {
        mRequestId = requestId;
        analysisData.setRequestid(mRequestId);
    }

    /**
     * Live counterpart of playDevRecordStream(String, int, String, float, ...). It starts the
     * player directly from the serial and subType with speed 0.0 and the false live flag, and it
     * generates no new mUUID. Returns "-2" when deviceSn or subType fails the null check.
     */
    public String playRTStream(String deviceSn, int channelId, String subType, String userName, String passwd, String token) {
        if (Utils.checkNull(deviceSn, subType)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(false, deviceSn, "", userName, passwd, channelId, subType, 0.0, false, token, "", "", 0, 0);
        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setDid(token);
        playInsideByParam(param);
        mCurPlayProtocolType = 1;
        return "0";
    }

    /**
     * Starts a live stream through a handle. It saves the channel and stream mode, then asks
     * PlayWindowUtils.getDHHandle for a handle with the current tag. When a matching reply reaches
     * handleDHPlay with a non-zero handle, playDHStreamInside plays it as live, because these
     * saved parameters are not playback ones.
     */
    public String playDHRTStream(String deviceSn, int channelId, LCSDK_StatusCode.STREAMMODE streamMode, String userName, String password,
                                 String handleParam, String handleExtParam) {
        mUUID = Utils.generateUUID();
        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");
        // All four arguments must pass the null check. streamMode must be non-null before getValue
        // is called on it below.
        if (Utils.checkNull(deviceSn, streamMode, userName, password)) {
            LCLogger.d(tag, "lCSDK_PlayWindow playDHRTStream error! param is null");
            return "-2";
        }

        int streamModeValue = streamMode.getValue();
        LCLogger.i(tag, "LCSDK_PlayWindow playDHRTStream deviceSn,channelId,streamMode + username,passwd" + deviceSn + ":"
                + channelId + ":" + streamModeValue + ":" + userName + ":" + "******");

        // 埋点
        analysisData.startTime();
        analysisData.setDid(deviceSn);
        analysisData.setId("netsdkReal");
        analysisData.setCid(String.valueOf(channelId));
        // Marking the analytics as reported up front means reportAnalysisData sends nothing for
        // this handle-based path, even on stop.
        analysisData.setReported(true);
        analysisData.setVd(streamMode);

        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDHRTStreamParam(deviceSn, channelId, streamModeValue);
        PlayWindowUtils.getDHHandle(deviceSn, channelId, userName, password, mLoginType.toString(), mPlayReqTag, mUUID, mHandler, handleParam, handleExtParam);
        return "0";
    }

    /**
     * Record counterpart of playDHRTStream. It saves the time range and record type with the
     * 1-or-2 stream value, and requests a handle the same way; playDHStreamInside later picks
     * record playback from the saved parameters.
     */
    public String playDHDevRecordStream(String deviceSn, int channelId, LCSDK_StatusCode.STREAMMODE streamMode, long startTime, long endTime,
                                        int recordType, String userName, String password, String handleParam, String handleExtParam) {
        mUUID = Utils.generateUUID();
        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");
        if (Utils.checkNull(deviceSn, streamMode, userName, password)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDHDevRecrodStream error! param is null");
            return "-2";
        }

        // 主码流为1，其余为2
        int streamModeValue;
        if (!streamMode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN)) {
            streamModeValue = 2;
        } else {
            streamModeValue = 1;
        }
        LCLogger.i(tag, "LCSDK_PlayWindow playDHDevRecordStream" + deviceSn + channelId + streamModeValue + startTime + endTime
                + recordType + userName + "******");

        // 埋点
        analysisData.startTime();
        analysisData.setId("getNetsdkPlayBack");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setReported(true);
        analysisData.setVd(streamMode);

        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDHDevRecordStreamParam(deviceSn, channelId, streamModeValue, startTime, endTime, recordType);
        PlayWindowUtils.getDHHandle(deviceSn, channelId, userName, password, mLoginType.toString(), mPlayReqTag, mUUID, mHandler, handleParam, handleExtParam);
        return "0";
    }

    /**
     * Delegates to the native share-link check with 0 as the second argument and returns its
     * verdict on retCode.
     */
    public static boolean isOptHandleOK(String retCode) {
        return NativeShareLink.isOptHandleOKEx(retCode, 0);
    }

    // 销毁loginobserver
    private void deleteLoginObserver() {
        if (mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
    }

    /**
     * Every start path ends here. It stamps the parameter with the current mUUID as its context,
     * serializes it to JSON and starts the player asynchronously.
     */
    private void playInsideByParam(PlayerParam param) {
        param.setContext(String.valueOf(mUUID));
        String paramString = param.toJsonString();
        playAsync(paramString);
    }

    /**
     * Called when the player begins. Clearing isP2pBegin and setting isPlaying stops any later
     * error on this stream from being retried by isInterceptOnPlayerResult. costTime and the
     * success result close the startup measurement.
     */
    @Override
    public void onPlayBegan() {
        isP2pBegin = false;
        isPlaying = true;
        mCurStreamMode = mPlayerManager.getStreamMode();
        analysisData.costTime();
        analysisData.setRes(AnalysisData.PullStreamResult.success);
    }

    /**
     * Sees each player result before the listener does; returning true hides it. Codes 503007 and
     * 503001 are normalized first, then a p2p error during a p2p attempt falls back to MTS. Large
     * source-0 codes are unwrapped, a retryable code before playback gets one replay on the other
     * route, and some encryption failures in mode 4 get one replay with the secondary mode.
     */
    @Override
    public boolean isInterceptOnPlayerResult(String strMsgId, int nProtocolType) {

        LCLogger.d(tag, "onPlayerResult: " + isP2pBegin + " code: " + strMsgId + " type: " + nProtocolType);

        // The player manager can be null before the first play, so the stream mode is only
        // refreshed when it exists.
        if (mPlayerManager != null) {
            mCurStreamMode = mPlayerManager.getStreamMode();
        }

        // Example: with mLatestErrorAndWinIndex at "503007_1" and a new "503001" on window 1, the
        // key becomes "503001_1" and the result is hidden. A 503001 in any other situation
        // continues as 503000.
        if (mLatestErrorAndWinIndex.equals("503007_" + getIndex()) && strMsgId.equals("503001")) {
            mLatestErrorAndWinIndex = strMsgId + "_" + getIndex();
            return true;
        } else if (strMsgId.equals("503001")) {
            strMsgId = "503000";
        }
        mLatestErrorAndWinIndex = strMsgId + "_" + getIndex();

        boolean isP2pError = false;

        // Codes 99 and 503007 always count as p2p errors, while 3 and 401000 count only when
        // m_isThrowP2pAuthErr is false. This flag is used only by the immediate MTS fallback just
        // below.
        if(strMsgId.equals("99") || strMsgId.equals("503007")){
            isP2pError = true;
        }

        //m_isThrowP2pAuthErr=true 不抛出p2p鉴权失败错误码，走mts拉流
        if(strMsgId.equals("3") || strMsgId.equals("401000")){
            isP2pError = !m_isThrowP2pAuthErr;
        }

        LCLogger.d(tag, "isP2pBegin " + isP2pBegin + " resultSource " + nProtocolType + " isP2pErr " + isP2pError + " code " + strMsgId);
        // The fallback applies only while a p2p attempt is running and the result comes from
        // source 0 or 5. It needs no retry count, so it can repeat on every such p2p failure.
        if (isP2pBegin && (nProtocolType == 0 || nProtocolType == 5)) {
            if (isP2pError) {

                LCLogger.d(tag, "p2p error ! run MTS now");
                isP2pBegin = false;

                analysisData.setRes(AnalysisData.PullStreamResult.retrytomts);
                analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
                // endView closes the failed attempt's view so that the report sent next covers it;
                // rePlayByMts starts new timing for the replay.
                analysisData.endView();
                analysisData.setStreamCodeInfo(strMsgId);
                analysisData.setStopdesc(strMsgId + "");

                reportAnalysisData();
                // The replay itself runs later on mHandler, outside this player callback. RETRYMTS
                // is checked before the request-tag filter, so it is never dropped as stale.
                mHandler.sendEmptyMessage(PlayHandler.RETRYMTS);
                return true;
            }
        }

        // strMsgId must be a decimal integer here; the earlier branches only compare strings.
        int code = Integer.parseInt(strMsgId);
        // Source-0 codes at or above 0x08000000 keep only their low 20 bits. For example,
        // 134625729 (0x08000000 + 408001) masks to 408001 and stays as is; any masked value other
        // than 408001, 408002 or 504008 becomes "1".
        if (nProtocolType == 0 && (code >= 0x08000000)) {
            code = (code & 0x000fffff);

            if(("" + code).equals("408001") || ("" + code).equals("408002") || ("" + code).equals("504008"))
                strMsgId = "" + code;
            else
                strMsgId = "1";
        }

        // Retries happen only before playback has begun, and only for codes that isNeedRetry lists
        // for this result source.
        if (isNeedRetry(strMsgId, nProtocolType) && !isPlaying) {
            LCLogger.d(tag, "retry code" + strMsgId);

            // 切换SDK链接协议标志
            if (isP2pBegin) {
                LCLogger.d(tag, "p2p error:" + strMsgId + " ! run MTS now");
                isP2pBegin = false;

                if (mVideoParam == null) {
                    LCLogger.d(tag, "mVideoParam = null");
                    return false;
                }

                // 重试一次
                mVideoParam.addRetryCount();
                if (mVideoParam.getRetryCount() <= 1) {
                    analysisData.setRes(AnalysisData.PullStreamResult.retrytomts);
                    analysisData.setStreamCodeInfo(String.valueOf(code));
                    analysisData.setStopdesc(strMsgId + "");

                    reportAnalysisData();
                    mHandler.sendEmptyMessage(PlayHandler.RETRYMTS);
                    LCLogger.d(tag, "retry mts code = " + strMsgId + " request id = " + mVideoParam.getRequestId());
                    return true;
                }

            } else {

                // A failing non-p2p attempt switches to p2p. RETRYP2P calls rePlayByMts(false),
                // which still forces MTS when the saved parameters say forceMts.
                LCLogger.d(tag, "mts error :" + strMsgId + "  ! run p2p now");
                isP2pBegin = true;
                if (mVideoParam == null) {
                    LCLogger.d(tag, "mVideoParam = null");
                    return false;
                }

                // 重试一次
                mVideoParam.addRetryCount();
                if (mVideoParam.getRetryCount() <= 1) {
                    analysisData.setRes(AnalysisData.PullStreamResult.retrytop2p);
                    analysisData.setStreamCodeInfo(strMsgId);
                    analysisData.setStopdesc(strMsgId + "");

                    reportAnalysisData();
                    mHandler.sendEmptyMessage(PlayHandler.RETRYP2P);
                    LCLogger.d(tag, "retry p2p code = " + strMsgId + " request id = " + mVideoParam.getRequestId());
                    return true;

                }
            }
        }

        // 二次加密失败，用二次加密方式重试一次
        if (strMsgId.equals("130000") || strMsgId.equals("120000")
                || strMsgId.equals("602019") || strMsgId.equals("602017")) {

            if (mVideoParam != null && mVideoParam.getEncryptMode() == 4 && !isPlaying) {
                LCLogger.d(tag, "Encrypt failed, retry code" + strMsgId);
                if (mVideoParam == null) {
                    LCLogger.d(tag, "mVideoParam = null");
                    return false;
                }

                analysisData.setRes(AnalysisData.PullStreamResult.retrytop2p);
                analysisData.setStreamCodeInfo(strMsgId);
                analysisData.setStopdesc(strMsgId + "");

                reportAnalysisData();

                mVideoParam.useSecondaryEncryptMode();
                mHandler.sendEmptyMessage(PlayHandler.RETRYP2P);
                return true;
            }
        }

        // Any result not handled above reaches the listener unchanged.
        return false;
    }

    /**
     * Lists the codes worth one retry for each result source: 0 and 5 have separate lists, and any
     * other source never retries. The caller unwraps large source-0 codes first, so the 408001,
     * 408002 and 504008 entries match unwrapped codes.
     */
    private boolean isNeedRetry(String code, int resultSource) {

        if (resultSource == 0) {

            switch (code) {
                case "0":
                case "1":
                case "-1":
                case "10":
                case "11":
                case "408001":
                case "408002":
                case "504008":
                    return true;
                default:
                    return false;

            }
        } else if (resultSource == 5) {
            switch (code) {
                case "-1":
                case "5000":
                case "400000":
                case "403000":
                case "404000":
                case "408000":
                case "408100":
                case "500000":
                case "503000":
                case "503001":
                case "503006":
                case "503008":
                case "503009":
                case "504000":
                case "504015":
                case "1000000":
                    return true;
                default:
                    return false;

            }
        }
        return false;
    }

    /**
     * Sends the analytics at most once per report cycle, under a lock on analysisData because
     * stops and retries can both reach it. Handle-based pulls are never sent, and an empty result
     * is recorded as canceled. The P2P port query runs with a 1000 argument before the flag is
     * set, and the JSON then goes to the listener with this window's index.
     */
    private void reportAnalysisData() {
        synchronized (analysisData) {

            if (analysisData.isReported())
                return;

            if (analysisData.isPullStreamByHandle()) {
                return;
            }

            if (analysisData.getRes().isEmpty())
                analysisData.setRes(AnalysisData.PullStreamResult.canceled);

            // One-element arrays act as output slots for getP2PPort.
            int[] localPort = new int[1];
            int[] upnp = new int[1];
            Login.getInstance().getP2PPort(analysisData.getDid(), analysisData.getPid(), localPort, 1000, upnp, 0L);
            // The flag is set before the listener call, so a repeated call during or after the
            // callback returns early.
            analysisData.setReported(true);

            mPlayListener.onDataAnalysis(getIndex(), analysisData.jsonString());

        }
    }

    /**
     * Plays device recordings by time range through an address request. A Start progress event is
     * sent before validation, and "-2" is returned when deviceSn or PSK fails the null check.
     * isOPT 1 is recorded as DHSP and anything else as RTSP. This overload saves 0 as the
     * secondary encrypt mode and does not save the proxy parameter.
     */
    public String playDevRecordStream(String deviceSn, int channelId, String subType, String userName, String passwd, long startTime, long endTime, int encryptMode, String PSK, int offsetTime, int isOPT,boolean forceMts,boolean isTls,boolean _isThrowP2pAuthErr, int speed, ProxySeverParameter proxyServerParamer, String wsseKey) {
        mUUID = Utils.generateUUID();
        if (mPlayListener != null) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }

        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");
        if (Utils.checkNull(deviceSn, PSK)) {
            LCLogger.e(tag, "LCSDK_PlayWindow playDevRecordStream error!Param is null");
            return "-2";
        }
        m_isThrowP2pAuthErr = _isThrowP2pAuthErr;
        // 用户号默认
        if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(passwd)){
            userName = "default_user";
            passwd = "DEFAULT_DEVICE_PASSWORD";
        }

        // 埋点
        analysisData.startTime();
        analysisData.setId("playbackbytime");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");

        LCLogger.d(tag, "LCSDK_PlayWindow playDev RecordStream devicesn,channelId,subtype,startTime,endTime,"
                + "encryptMode,PSK,username,psw,isOPT,forceMts,isTls"+deviceSn + ":" + channelId + ":"
                + subType + ":" + startTime + ":" + endTime + ":" + encryptMode + ":" + "******" + ":"
                + userName + ":" + "******" + ":" + isOPT + ":" + forceMts+ ":" + isTls +" isThrowP2pAuthErr : "+_isThrowP2pAuthErr+" wsseKey : "
        + "******");
        // 保存参数，用于重试
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        // Clearing isPlaying lets failures of this new attempt be retried by
        // isInterceptOnPlayerResult.
        isPlaying = false;
        mVideoParam.saveDevRecordStreamParam(deviceSn, channelId, subType, userName, passwd, startTime, endTime, encryptMode, 0, PSK, offsetTime, isOPT, isTls,mRequestId, speed,wsseKey,forceMts,"",null, new DeviceBindInfo(0),deviceSn,1);
        PlayWindowUtils.getDevRecordUrl(new DeviceBindInfo(0),deviceSn,channelId,passwd,subType, startTime, endTime,encryptMode,mPlayReqTag,forceMts,mIsUseRep,isOPT, mUUID,mHandler,isTls,mRequestId,proxyServerParamer,analysisData,"",iotManager ,null, 1);
        return "0";
    }

    /**
     * Plays one recorded file by id through an address request. It sends the Start event,
     * validates deviceSn, fileId and PSK, fills in default credentials and saves the parameters
     * for retries. streamType 0 is recorded as the main stream and any other value as sub stream
     * 1.
     */
    public String playDevRecordStreamEx(String deviceSn, int channelId, String fileId, String userName, String passwd, int streamType, String PSK, int offsetTime, int isOPT, boolean forceMts, long deviceTime, boolean isTls, boolean _isThrowP2pAuthErr, int speed, ProxySeverParameter proxyServerParameter, String wsseKey) {
        mUUID = Utils.generateUUID();

        if (mPlayListener != null) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }

        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");
        if (Utils.checkNull(deviceSn, fileId, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow palyDevRecordStreamEx error! param is null");
            return "-2";
        }
        mDeviceSn = deviceSn;

        m_isThrowP2pAuthErr = _isThrowP2pAuthErr;
        // 用户号默认
        if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(passwd)){
            userName = "default_user";
            passwd = "DEFAULT_DEVICE_PASSWORD";
        }

        // 埋点
        analysisData.startTime();
        analysisData.setId("playbackbyfile");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");
        if(streamType == 0){
            analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        }else{
            analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_SUB1);
        }

        // 保存参数，用于重试
        mPlayReqTag++;

        LCLogger.d(tag, "LCSDK_PlayWindow playDev Record !devecesn, channelId, fileId,  psk, username, psw, isOPT, forceMts,isTls"
                + deviceSn + " : " + channelId + " : " + fileId + " : " + "******" + ":"
                + userName + ":" + "******" + ":" + isOPT + ":" + forceMts+ ":" + isTls +" isThrowP2pAuthErr : "+_isThrowP2pAuthErr+" wsseKey : "
                + "******");

        isPlaying = false;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDevRecordStreamParamEx(deviceSn, channelId, fileId, userName, passwd, streamType,0, PSK, offsetTime, isOPT, deviceTime, isTls ,mRequestId, speed,wsseKey,forceMts, "",null,new DeviceBindInfo(0),deviceSn);
        PlayWindowUtils.getDevRecordExUrl(new DeviceBindInfo(0),deviceSn,channelId,passwd,fileId,streamType,mPlayReqTag,forceMts,mIsUseRep,isOPT, mUUID,mHandler,isTls,mRequestId,proxyServerParameter,analysisData,"",iotManager ,null);
        return "0";
    }

    /**
     * Time-range playback with the encryption pair and device pid taken from streamByTimeParam.
     * The proxy parameter is also saved, so retries reuse it through getPaaSServerParam. The
     * request goes to getDevRecordUrl with encryptMode_1, which may have just been replaced.
     */
    public String playDevRecordStreamByTime(LCSDK_DevStreamByTimeParam streamByTimeParam, String deviceSn, int channelId, String subType, String userName, String passwd, long startTime, long endTime, String PSK, int offsetTime, int isOPT, boolean forceMts, boolean isTls, boolean _isThrowP2pAuthErr, int speed, ProxySeverParameter proxyServerParamer, String wsseKey) {
        mUUID = Utils.generateUUID();
        if (mPlayListener != null) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }

        if (Utils.checkNull(deviceSn, PSK)) {
            LCLogger.e(tag, "LCSDK_PlayWindow playDevRecordStreamByTime error!Param is null");
            return "-2";
        }
        m_isThrowP2pAuthErr = _isThrowP2pAuthErr;
        // 用户号默认
        if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(passwd)){
            userName = "default_user";
            passwd = "DEFAULT_DEVICE_PASSWORD";
        }

        // When getAhresult() is not 1 and mode 4 is asked for, the caller's param object is
        // changed to fall back to encryptMode_2, and the encrypt service is started. For example,
        // modes 4 and 1 with a result of 0 make the request use 1.
        if (LCSDK_Login.getInstance().getAhresult() != 1 && streamByTimeParam.encryptMode_1 == 4) {
            streamByTimeParam.encryptMode_1 = streamByTimeParam.encryptMode_2;
            LCSDK_Login.getInstance().initAHEncryptService();
        }

        // 埋点
        analysisData.startTime();
        analysisData.setId("playbackbytime");
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamByTimeParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");

        // 保存参数，用于重试
        mPlayReqTag++;

        LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByTime deviceSn: " + deviceSn + " ,channelid: "
                + channelId + " ,subtype: " + subType + " ,userName:" + userName + " ,psw: " + "******" + " ,userName: " + userName + " ,psw: "
                + "******" + " ,startTime" + startTime + " ,endTime: " + endTime + " ,psk: " + "******" + " ,offsetTime: " +offsetTime
                + " ,isOpt: " + isOPT + " ,forceMTS: " + forceMts + " ,isTLS: " + isTls + " ,isThrowP2pAuthErr: "+ m_isThrowP2pAuthErr + " ,speed: " + speed
                + " ,proxyServerParamer: " + proxyServerParamer + " ,wsseKey: " + "******" + " ,streamParamer: " + streamByTimeParam.toString()
                +" , playReqTag: " + mPlayReqTag);
        // In this overload the step log is written only after validation, so a rejected call logs
        // no PlayBegin.
        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");

        mVideoParam = new VideoPlayParameter();
        isPlaying = false;
        mVideoParam.saveDevRecordStreamParam(deviceSn, channelId, subType, userName, passwd, startTime, endTime, streamByTimeParam.encryptMode_1, streamByTimeParam.encryptMode_2, PSK, offsetTime, isOPT, isTls ,mRequestId, speed,wsseKey,forceMts, streamByTimeParam.devicePid,null,new DeviceBindInfo(0),deviceSn,1);
        mVideoParam.savePaaSServerParam(proxyServerParamer);
        PlayWindowUtils.getDevRecordUrl(new DeviceBindInfo(0), deviceSn, channelId, passwd, subType, startTime, endTime, streamByTimeParam.encryptMode_1, mPlayReqTag, forceMts, mIsUseRep, isOPT, mUUID, mHandler, isTls, mRequestId, proxyServerParamer, analysisData,streamByTimeParam.devicePid,iotManager ,null, 1);
        return "0";
    }


    /**
     * File counterpart of playDevRecordStreamByTime. The same mode-4 fallback and proxy saving
     * apply, and the file id and device time are saved for retries.
     */
    public String playDevRecordStreamByFile(LCSDK_DevStreamByFileParam streamByFileParam, String deviceSn, int channelId, String fileId, String userName, String passwd, String PSK, int offsetTime, int isOPT, boolean forceMts, long deviceTime, boolean isTls, boolean _isThrowP2pAuthErr, int speed, ProxySeverParameter proxyServerParameter, String wsseKey) {
        mUUID = Utils.generateUUID();
        if (mPlayListener != null) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }

        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");
        if (Utils.checkNull(deviceSn, fileId, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByFile error! param is null");
            return "-2";
        }
        mDeviceSn = deviceSn;

        m_isThrowP2pAuthErr = _isThrowP2pAuthErr;
        // 用户号默认
        if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(passwd)){
            userName = "default_user";
            passwd = "DEFAULT_DEVICE_PASSWORD";
        }

        if (LCSDK_Login.getInstance().getAhresult() != 1 && streamByFileParam.encryptMode_1 == 4) {
            streamByFileParam.encryptMode_1 = streamByFileParam.encryptMode_2;
            LCSDK_Login.getInstance().initAHEncryptService();
        }

        // 埋点
        analysisData.startTime();
        analysisData.setId("playbackbyfile");
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamByFileParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");

        // 保存参数，用于重试
        mPlayReqTag++;

        LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByFile !devecesn, channelId, fileId,  psk, username, psw, isOPT, forceMts,isTls"
                + deviceSn + " : " + channelId + " : " + fileId + " : " + "******" + ":"
                + userName + ":" + "******" + ":" + isOPT + ":" + forceMts+ ":" + isTls +" isThrowP2pAuthErr : "+_isThrowP2pAuthErr+" wsseKey : "
                + "******" + " , playReqTag: " + mPlayReqTag);

        isPlaying = false;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDevRecordStreamParamEx(deviceSn, channelId, fileId, userName, passwd, streamByFileParam.encryptMode_1, streamByFileParam.encryptMode_2, PSK, offsetTime, isOPT, deviceTime, isTls, mRequestId, speed,wsseKey,forceMts, streamByFileParam.devicePid,null,new DeviceBindInfo(0),deviceSn);
        mVideoParam.savePaaSServerParam(proxyServerParameter);
        PlayWindowUtils.getDevRecordExUrl(new DeviceBindInfo(0), deviceSn, channelId, passwd, fileId, streamByFileParam.encryptMode_1, mPlayReqTag, forceMts, mIsUseRep, isOPT, mUUID, mHandler, isTls, mRequestId, proxyServerParameter, analysisData, streamByFileParam.devicePid,iotManager,null);
        return "0";
    }

    /**
     * Plays from handles the caller already holds. Marking the pull as by-handle makes
     * reportAnalysisData skip every report for this stream.
     */
    private void playStreamInsideByHandle(long streamHandleMTS,long streamHandleP2P) {
        deleteLoginObserver();

        analysisData.setPullStreamByHandle(true);

        PlayerParam param = new PlayerParam(streamHandleMTS,streamHandleP2P,"","",0);
        playInsideByParam(param);
    }

    /**
     * Needs mVideoParam saved by playDHRTStream or playDHDevRecordStream; its isPlayBack flag
     * picks record or live playback for the same handle.
     */
    private void playDHStreamInside(long streamHandleDH) {
        if (mVideoParam.isPlayBack()) {
            playDHDevRecordStreamInside(streamHandleDH);
        } else {
            playDHRTStreamInside(streamHandleDH);
        }
    }

    /**
     * Builds the live address parameter from the saved credentials, encryption, TLS, request id
     * and serial. The first two arguments come from the reply: handleRTPlay passes the address and
     * its IPv6 value for source 0, or the source-5 string with an empty second value. forceMts and
     * the retry flag are sent as 1 or 0.
     */
    private void playRTStreamInside(final String ip, final String port, boolean forMts) {

        deleteLoginObserver();

        PlayerParam param;
        if (forMts) {
            param = new PlayerParam(false, ip, port, mVideoParam.getUserName(),
                    mVideoParam.getPassword(), mVideoParam.getEncryptMode(), mVideoParam.getPSK(), 0.0,
                    mVideoParam.isTls(),mVideoParam.getRequestId(), mVideoParam.getDeviceSn(),
                    "", "", mVideoParam.isForceMts() ? 1 : 0, mVideoParam.isRetry() ? 1:0);
        } else {
            param = new PlayerParam(false, ip, port, mVideoParam.getUserName(),
                    mVideoParam.getPassword(), mVideoParam.getEncryptMode(), mVideoParam.getPSK(), 0.0,
                    mVideoParam.isTls(),mVideoParam.getRequestId(), mVideoParam.getDeviceSn(),
                    "", "", mVideoParam.isForceMts() ? 1 : 0, mVideoParam.isRetry() ? 1:0);
        }

        playInsideByParam(param);
    }

    /**
     * Record counterpart of playRTStreamInside. It also carries the saved offset, end time and
     * speed, and the leading true selects the record form of the PlayerParam.
     */
    private void playDevRecordStreamInside(String ip, String port, boolean forMts) {
        deleteLoginObserver();

        PlayerParam param;
        if (forMts) {

            param = new PlayerParam(true, ip, port, mVideoParam.getUserName(),
                    mVideoParam.getPassword(), mVideoParam.getEncryptMode(), mVideoParam.getPSK(),
                    mVideoParam.getOffsetTime(),  mVideoParam.getEndTime(), mVideoParam.isTls(),
                    mVideoParam.getRequestId(),  mVideoParam.getSpeed(),
                    mVideoParam.getDeviceSn(), "", "", mVideoParam.isForceMts() ? 1 : 0, mVideoParam.isRetry() ? 1:0);

        } else {
            param = new PlayerParam(true, ip, port, mVideoParam.getUserName(),
                    mVideoParam.getPassword(), mVideoParam.getEncryptMode(), mVideoParam.getPSK(),
                    mVideoParam.getOffsetTime(),  mVideoParam.getEndTime(), mVideoParam.isTls(),mVideoParam.getRequestId(), mVideoParam.getSpeed(),
                    mVideoParam.getDeviceSn(), "", "", mVideoParam.isForceMts() ? 1 : 0, mVideoParam.isRetry() ? 1:0);
        }

        playInsideByParam(param);
    }

    /**
     * Plays a cloud URL from a reply. The RestApi host fills the m3u8 slot and the reply's token
     * is attached, while the saved parameters supply key, timing, HLS type, speed and frame rate.
     */
    private void playCloudRecordStreamInside(String ip, String token) {
        deleteLoginObserver();
        String m3u8 = RestApi.getInstance().getHost();
        PlayerParam param = new PlayerParam(ip, m3u8, mVideoParam.getPSK(), mVideoParam.getEncryptMode(),
                mVideoParam.getOffsetTime(), mVideoParam.getTimeout(), mVideoParam.getHlsType(), mVideoParam.getExtraInfo(), token,
                mVideoParam.getSpeed(), mVideoParam.getUserName(), mVideoParam.getPassword(), mVideoParam.getDeviceSn(),
                mVideoParam.getPlayframeRate());
        playInsideByParam(param);
    }

    /**
     * Starts live playback from a handle and registers a fresh login observer wrapping a
     * LoginHandler. If the device connection drops, LoginHandler then reports "-1" for this
     * stream.
     */
    private void playDHRTStreamInside(long streamHandle) {

        deleteLoginObserver();

        PlayerParam param;
        param = new PlayerParam(mVideoParam.getChannelId(),mVideoParam.getStreamMode(),streamHandle);
        mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(mLoginObserver);

        playInsideByParam(param);
    }

    /**
     * Record form of playDHRTStreamInside; it adds the saved start and end times and record type
     * and registers the same kind of login observer.
     */
    private void playDHDevRecordStreamInside(long streamHandle) {
        deleteLoginObserver();

        PlayerParam param;
        param = new PlayerParam(mVideoParam.getChannelId(),mVideoParam.getStreamMode(),streamHandle,mVideoParam.getStartTime(),mVideoParam.getEndTime(),mVideoParam.getRecordType());

        mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(mLoginObserver);
        playInsideByParam(param);

    }

    /**
     * Builds the HTTP-style live parameter from both IPv4 and IPv6 addresses and QUIC URLs, plus
     * the saved share-link mode, handle key, wsse key and mixed-stream and sample settings.
     */
    private void playDHHTTPStreamInside(String tempUrl, String quicUrl, String tempURLV6,String quickUrlV6,boolean forceMts){
        deleteLoginObserver();

        PlayerParam param;

        param = new PlayerParam(false, tempUrl, tempURLV6,quicUrl,quickUrlV6, mVideoParam.getUserName(),
                mVideoParam.getPassword(), mVideoParam.getEncryptMode(), mVideoParam.getPSK(), 0.0,
                mVideoParam.getDeviceSn(), "", mVideoParam.getSharedLinkMode(),
                mVideoParam.getHandleKey(), mVideoParam.isTls(),mVideoParam.getRequestId(), mVideoParam.getWsseKey(), "", "", mVideoParam.isForceMts() ? 1 : 0,  mVideoParam.isRetry() ? 1:0,mVideoParam.getMixStream(), mVideoParam.isMixStream(),mVideoParam.getAudioSampleCfg(),mVideoParam.getVideoSampleCfg());

        playInsideByParam(param);
    }

    /**
     * Every field except the handle key is blank or zero; the 2 is passed in the same position
     * where the address builder passes the shared-link mode.
     */
    private void playDHHTTPStreamInsideByHandleKey(String handleKey){
        deleteLoginObserver();

        PlayerParam param;

        param = new PlayerParam(false, "", "","","", 0, "", 0.0, "" , "", 2, handleKey, false, "", "", 0, 0,0,false);
        playInsideByParam(param);
    }

    /**
     * Record form of the HTTP-style builder; it adds offset and speed from the saved parameters,
     * while the forceMts slot is always sent as 0.
     */
    private void playDHHTTPDevRecordStreamInside(String tempUrl,String quicUrl, String tempURLV6,String quicUrlV6,boolean forceMts){
        deleteLoginObserver();

        PlayerParam param;
        param = new PlayerParam(true, tempUrl, tempURLV6,quicUrl,quicUrlV6, mVideoParam.getUserName(),
                mVideoParam.getPassword(), mVideoParam.getEncryptMode(), mVideoParam.getPSK(), mVideoParam.getOffsetTime(),
                mVideoParam.getDeviceSn(), "", mVideoParam.isTls(),mVideoParam.getRequestId(), mVideoParam.getSpeed(),
                mVideoParam.getWsseKey(), "", "", 0, mVideoParam.isRetry() ? 1:0,mVideoParam.getMixStream(), mVideoParam.isMixStream());
        playInsideByParam(param);
    }

    /**
     * Receives every asynchronous reply and internal retry request for one window. Retry, password
     * and progress messages are handled first, with no tag check; the rest must carry the current
     * mPlayReqTag in arg2 and are dispatched by msg.what.
     */
    public static class PlayHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding the view alive. Messages for a
         * collected window are logged and dropped.
         */
        private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;
        /**
         * Message codes posted by isInterceptOnPlayerResult. Neither appears in the switch below,
         * and both are checked before the tag filter.
         */
        private final static int RETRYMTS = 4;
        private final static int RETRYP2P = 7;

        public PlayHandler(LCSDK_PlayWindow playWindow) {
            mWeakPlayWindow = new WeakReference<>(playWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();

            if (playWindow == null) {
                LCLogger.d(tag, "LCSDK_PlayWindow object is null");
                return;
            }

            // 清空设备密码后重新拉流
            if (msg.what == -101) {
                playWindow.retryDevPassword();
                return;
            }

            if (msg.what == RETRYMTS) {
                playWindow.rePlayByMts(true);
                return;
            }

            if (msg.what == RETRYP2P) {
                playWindow.rePlayByMts(false);
                return;
            }

            // 拉流过程事件上报
            if (msg.what >= LCSDK_StatusCode.LogEventStatus.Start.getValue()) {
                String event = "";
                LCSDK_StatusCode.LogEventStatus[] values = LCSDK_StatusCode.LogEventStatus.values();
                for (int i = 0; i < values.length; i++) {
                    if (values[i].getValue() == msg.what) {
                        event = values[i].getMsg();
                        break;
                    }
                }
                long currentTime = System.currentTimeMillis();
                String errCode = null;
                if(msg.obj!=null){
                    // A Long obj replaces the timestamp and a String obj is the error code. A
                    // URLData obj reports its SSL and total times and copies them, with the
                    // keep-alive type, into the analytics, then returns without the generic event.
                    if (msg.obj instanceof Long) {
                        currentTime = (long) msg.obj;
                    } else if(msg.obj instanceof String){
                        errCode = (String) msg.obj;
                    } else if(msg.obj instanceof URLData){
                        currentTime  = ((URLData) msg.obj).getCurrentTime();
                        playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(event,playWindow.mRequestId,currentTime,null,((URLData) msg.obj).getSslTime(),(int) ((URLData) msg.obj).getTotalTime()));

                        playWindow.analysisData.setSslcost(((URLData) msg.obj).getSslTime());
                        playWindow.analysisData.setApicost(((URLData) msg.obj).getTotalTime());
                        playWindow.analysisData.setAliveUseType(((URLData) msg.obj).getAliveUseType());
                        return;
                    }
                }

                playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(event,playWindow.mRequestId,currentTime,errCode));
                return;
            }

            // Example: a play sends tag 1002 and stop raises it to 1003, so a reply arriving later
            // with arg2 1002 is ignored.
            if (playWindow.mPlayReqTag != msg.arg2) {
                LCLogger.d(tag, "LCSDK_PlayWindow playReqTag is not match: playReqTag = " + playWindow.mPlayReqTag);
                return;
            }

            switch (msg.what) {
                case -103:
                    // A password reply is decoded with the encrypt IV and the saved serial, stored
                    // in the saved parameters and passed to the listener. Any other obj is taken
                    // as an error string and reported with result source 99.
                    if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                        DevPasswordAPI.DevPasswordResponse devPasswordResponse = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                        String devicePsw = StringUtils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), devPasswordResponse.getDevicePassword(),playWindow.mVideoParam.getDeviceSn());
                        String deviceName = StringUtils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), devPasswordResponse.getDeviceUsername(),playWindow.mVideoParam.getDeviceSn());
                        playWindow.mVideoParam.setUserNameAndPsw(deviceName, devicePsw);
                        playWindow.mPlayListener.onDevPassword(String.valueOf(playWindow.mUUID), devicePsw, deviceName);
                    }else{
                        String result = (String) msg.obj;
                        playWindow.mPlayListener.onPlayerResult(String.valueOf(playWindow.mUUID), result, 99);
                    }
                    break;
                // Same as -103, except that the decoding goes through LCSDK_Utils instead of
                // StringUtils.
                case -102:
                    if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                        DevPasswordAPI.DevPasswordResponse response = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                        String password = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),response.getDevicePassword(),playWindow.mVideoParam.getDeviceSn());
                        String userName = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),response.getDeviceUsername(),playWindow.mVideoParam.getDeviceSn());
                        playWindow.mVideoParam.setUserNameAndPsw(userName, password);
                        playWindow.mPlayListener.onDevPassword(String.valueOf(playWindow.mUUID), password, userName);
                    }else{
                        String mErrCode = (String) msg.obj;
                        playWindow.mPlayListener.onPlayerResult(String.valueOf(playWindow.mUUID), mErrCode, 99);
                    }
                    break;
                // Marks the start of a password fetch by counting it on the saved parameters and
                // telling the listener.
                case -100:
                    playWindow.mVideoParam.addRetryDevPswCount();
                    playWindow.mPlayListener.onDevPasswordStart(String.valueOf(playWindow.mUUID));
                    break;
                case 8:
                    handleCloudDiskPlay(playWindow, msg.obj);
                    break;
                case 0:
                    handleRTPlay(playWindow, msg.obj, msg.arg1);
                    break;
                case 1:
                    handleDevRecordPlay(playWindow, msg.obj, msg.arg1);
                    break;
                case 2:
                    handleCloudPlay(playWindow, msg.obj);
                    break;
                case 3:
                    handleDHPlay(playWindow, msg.arg1, msg.obj);
                    break;
                case 5:
                    handleDHHTTPPlay(playWindow, msg.obj, msg.arg1);
                    break;
                case 6:
                    handleDHHTTPDevRecordPlay(playWindow, msg.obj, msg.arg1);
                    break;
                default:
                    break;
            }

            // Reached only after the switch, so the messages handled above with an early return
            // skip the base handler.
            super.handleMessage(msg);
        }

        /**
         * For result source 0, obj is URLData or a plain string holding an address or a numeric
         * error. A numeric value ends the play with source 99; an address plays with protocol 1.
         * Any other source carries a string: numeric means failure with source 5, otherwise it is
         * used as the address for the protocol-5 route.
         */
        private void handleDHHTTPPlay(LCSDK_PlayWindow playWindow, Object obj, int resultSource) {
            if(resultSource == 0){
                String url = null;
                String urlV6 = "";
                String quicUrl = null;
                String quicUrlV6 = null;
                if (obj instanceof URLData) {
                    URLData urlData = (URLData) obj;
                    url = urlData.getUrl();
                    quicUrl = urlData.getQuic_url();
                    urlV6 = urlData.getUrlV6();
                    quicUrlV6 = urlData.getQuic_urlV6();
                } else {
                    url = (String) obj;
                }

                if (url != null) {
                    // A numeric reply is an error code. Negative codes other than -2 are reported
                    // as "-1", so "-5" becomes "-1", while "-2" and "403" pass unchanged.
                    if(url.matches("^-?\\d+$")){
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setMtsInfoStatCode(url);

                        int errCode = Integer.parseInt(url);
                        if (errCode < 0 && errCode != -2)
                            url = "-1";
                        playWindow.onPlayResult(String.valueOf(playWindow.mUUID), url, 99);
                        LogEvent event = new LogEvent();
                        event.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        event.getLog().setErrCode(url).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID),LogEvent.getLogJson(event));
                        return;
                    }
                    playWindow.mCurPlayProtocolType = 1;
                    playWindow.playDHHTTPStreamInside(url, quicUrl, urlV6, quicUrlV6, false);
                }else {
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(String.valueOf(playWindow.mUUID), "-1", 99);
                }
            }else {
                // A numeric string here is reported with source 5, unlike the address errors
                // above, which use 99.
                String mErrCode = (String) obj;
                if (mErrCode.matches("^-?\\d+$")) {
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(String.valueOf(playWindow.mUUID), mErrCode, 5);
                    return;
                }
                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playDHHTTPStreamInside(mErrCode, "", "" , "", true);
            }
        }

        /**
         * Same structure as handleDHHTTPPlay for recordings, but a non-null obj must be URLData.
         * In the non-zero branch every string, numeric or not, is used as the address for the
         * protocol-5 route.
         */
        private void handleDHHTTPDevRecordPlay(LCSDK_PlayWindow playWindow, Object obj, int resultSource) {
            if(resultSource == 0){
                String url = null;
                String urlV6 = null;
                String quicUrl = null;
                String quicUrlV6 = null;
                if(obj != null){
                    URLData urlData = (URLData) obj;
                    url = urlData.getUrl();
                    quicUrl = urlData.getQuic_url();
                    urlV6 = urlData.getUrlV6();
                    quicUrlV6 = urlData.getQuic_urlV6();
                }

                if (url != null) {
                    if(url.matches("^-?\\d+$")){
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setMtsInfoStatCode(url);

                        int errCode = Integer.parseInt(url);
                        if (errCode < 0 && errCode != -2)
                            url = "-1";
                        playWindow.onPlayResult(String.valueOf(playWindow.mUUID), url, 99);
                        LogEvent event = new LogEvent();
                        event.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        event.getLog().setErrCode(url).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID),LogEvent.getLogJson(event));
                        return;
                    }
                    playWindow.mCurPlayProtocolType = 1;
                    playWindow.playDHHTTPDevRecordStreamInside(url, quicUrl, urlV6, quicUrlV6, false);
                } else {
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(String.valueOf(playWindow.mUUID), "-1", 99);
                }
            }else {
                String mErrCode = (String) obj;
                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playDHHTTPDevRecordStreamInside(mErrCode, "", "" , "", true);
            }
        }

        /**
         * Turns a cloud-disk URL reply into playback with protocol 8. A null response, a numeric
         * url or an empty url ends the play with source 99 and a status code. The numeric check
         * runs first; "" does not match the pattern, so it reaches the empty check and is reported
         * as "-1".
         */
        private void handleCloudDiskPlay(LCSDK_PlayWindow playWindow, Object obj) {
            GetCloudDiskUrlById_inside.ResponseData response = (GetCloudDiskUrlById_inside.ResponseData) obj;
            if (response != null) {
                String outputParam = response.url;
                if (outputParam.matches("^-?\\d+$")) {
                    playWindow.analysisData.setMtsInfoStatCode(outputParam);
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);

                    int errCode = Integer.parseInt(outputParam);
                    if (errCode < 0 && errCode != -2)
                        outputParam = "-1";
                    playWindow.onPlayResult(String.valueOf(playWindow.mUUID), outputParam, 99);
                    return;
                }

                if (response.url.isEmpty()) {
                    playWindow.analysisData.setMtsInfoStatCode("-1");
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(String.valueOf(playWindow.mUUID), "-1", 99);
                    return;
                }

                playWindow.analysisData.setMtsInfoStatCode("0");
                playWindow.mCurPlayProtocolType = 8;
                playWindow.playCloudRecordStreamInside(response.url, response.token);
            } else {
                // 获取云存储失败
                playWindow.analysisData.setMtsInfoStatCode("-1");
                playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                playWindow.onPlayResult(String.valueOf(playWindow.mUUID), "-1", 99);
            }
        }

        /**
         * Same checks as handleCloudDiskPlay for generated record URLs, but playback uses protocol
         * 2.
         */
        private void handleCloudPlay(LCSDK_PlayWindow playWindow, Object obj) {
            GenerateRecordUrlById_inside.ResponseData response = (GenerateRecordUrlById_inside.ResponseData) obj;
            if (response != null) {
                String outputParam = response.url;
                if (outputParam.matches("^-?\\d+$")) {
                    playWindow.analysisData.setMtsInfoStatCode(outputParam);
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);

                    int errCode = Integer.parseInt(outputParam);
                    if (errCode < 0 && errCode != -2)
                        outputParam = "-1";
                    playWindow.onPlayResult(String.valueOf(playWindow.mUUID), outputParam, 99);
                    return;
                }

                if (response.url.isEmpty()) {
                    playWindow.analysisData.setMtsInfoStatCode("-1");
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(String.valueOf(playWindow.mUUID), "-1", 99);
                    return;
                }

                playWindow.analysisData.setMtsInfoStatCode("0");
                playWindow.mCurPlayProtocolType = 2;
                playWindow.playCloudRecordStreamInside(response.url, response.token);
            } else {
                // 获取云存储失败
                playWindow.analysisData.setMtsInfoStatCode("-1");
                playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                playWindow.onPlayResult(String.valueOf(playWindow.mUUID), "-1", 99);
            }
        }

        /**
         * obj must be a boxed long. A non-zero handle starts playback with protocol 3; zero
         * reports arg1 as the error with source 3.
         */
        private void handleDHPlay(LCSDK_PlayWindow playWindow, int errorId, Object obj) {
            long streamHandle = (long) obj;

            if (streamHandle != 0) {
                playWindow.mCurPlayProtocolType = 3;
                playWindow.playDHStreamInside(streamHandle);
                return;
            }
            playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
            playWindow.onPlayResult(String.valueOf(playWindow.mUUID), String.valueOf(errorId), 3);
        }

        /**
         * Live address reply. Source 0 carries URLData or a plain string: a numeric value is
         * reported as an MTS URL failure, and an address plays with protocol 1. Any other source
         * carries a string that is reported when numeric and otherwise used on the protocol-5
         * route.
         */
        private void handleRTPlay(LCSDK_PlayWindow playWindow, Object obj, int resultSource) {

            String ip = null;
            String ipV6 = "";
            String rtspError = null;
            URLData urlData;

            if (resultSource == 0) {
                if(obj instanceof URLData){
                    urlData = (URLData) obj;
                    ip = urlData.getUrl();
                    ipV6 = urlData.getUrlV6();
                }else {
                    ip = (String) obj;
                    ipV6 = "";
                }

                if (ip != null) {
                    if(ip.matches("^-?\\d+$")){
                        LogEvent event = new LogEvent();
                        event.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        event.getLog().setErrCode(ip).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID),LogEvent.getLogJson(event));
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setMtsInfoStatCode(ip);

                        int errCode = Integer.parseInt(ip);
                        if (errCode < 0 && errCode != -2)
                            ip = "-1";
                        playWindow.onPlayResult(String.valueOf(playWindow.mUUID), ip, 99);
                        return;
                    }
                    playWindow.mCurPlayProtocolType = 1;
                    playWindow.playRTStreamInside(ip, ipV6, false);
                }else {
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(String.valueOf(playWindow.mUUID), "-1", 99);
                }
            } else {
                rtspError = (String) obj;

                // Numeric strings in the non-zero branch are reported with source 99 here.
                if (rtspError.matches("^-?\\d+$")) {
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(String.valueOf(playWindow.mUUID), rtspError, 99);
                    return;
                }
                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playRTStreamInside(rtspError, "", true);
            }

        }

        /**
         * Record address reply with the same source-0 handling as handleRTPlay. In the other
         * branch every string is used as the address on the protocol-5 route, with no numeric
         * check.
         */
        private void handleDevRecordPlay(LCSDK_PlayWindow playWindow, Object obj, int resultSource) {
            String ip = null;
            String errCode = "";
            String ipV6 = "";
            URLData urlData;

            if (resultSource == 0) {
                if (obj instanceof URLData){
                    urlData = (URLData) obj;
                    ip = urlData.getUrl();
                    ipV6 = urlData.getUrlV6();
                }else {
                    ip = (String) obj;
                    ipV6 = "";
                }

                if (ip != null) {
                    if(ip.matches("^-?\\d+$")){
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setMtsInfoStatCode(ip);

                        int code = Integer.parseInt(ip);
                        if (code < 0 && code != -2)

                            ip = "-1";
                        playWindow.onPlayResult(String.valueOf(playWindow.mUUID), ip, 99);
                        LogEvent event = new LogEvent();
                        event.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        event.getLog().setErrCode(ip).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID),LogEvent.getLogJson(event));
                        return;
                    }
                    playWindow.mCurPlayProtocolType = 1;
                    playWindow.playDevRecordStreamInside(ip, ipV6, false);

                }else{
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(String.valueOf(playWindow.mUUID), "-1", 99);
                }
            } else {
                errCode = (String) obj;
                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playDevRecordStreamInside(errCode, "", true);

            }
        }
    }
    /**
     * Receives disconnect notices through the login observer registered by the handle-based
     * builders. It reports only while the window plays a handle stream (protocol 3) and the
     * notice's serial in msg.obj equals the saved one; notices for other devices are ignored.
     */
    public static class LoginHandler extends Handler {

        private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;

        public LoginHandler(LCSDK_PlayWindow playWindow) {
            mWeakPlayWindow = new WeakReference<>(playWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            LCLogger.d(tag, "LCSDK_PlayWindow receive netsdk disconnect callback");

            LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
            if (playWindow == null) {
                return;
            }

            if (playWindow.mCurPlayProtocolType == 3) {
                String deviceSn = (String) msg.obj;
                if (!playWindow.mVideoParam.getDeviceSn().equals(deviceSn))
                    return;
                playWindow.onPlayResult(String.valueOf(playWindow.mUUID), "-1", 3);
            }
        }
    }

    /**
     * 停止播放
     */
    @Override
    public int stop() {
        mIsRequestAssistFrame = 0;
        // Restores the default so the next play starts without the relaxed p2p auth rule that
        // rePlayByMts sets.
        m_isThrowP2pAuthErr = true;

        mPlayReqTag++;
        LCLogger.e("11556699---", "stop------");
        // 销毁loginobserver
        if (mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }

        analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        analysisData.endView();
        reportAnalysisData();
        // A session id of 0 means no active play; stopAsyncEx does the same, so a replay that
        // follows it sends its request with id 0.
        mUUID = 0;

        return super.stop();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public int getCurStreamMode() {
        return mCurStreamMode;
    }

    /**
     * Reads the mode from the player manager, or returns 0 before one exists.
     */
    public int getCurrentEncryptMode() {
        if (mPlayerManager != null) {
            return mPlayerManager.getEncryptMode();
        } else {
            return 0;
        }
    }

    @Override
    public long getStreamHandle(long[] handles) {
        return super.getStreamHandle(handles);
    }

    public void setDHPlayerConnectMode(LCSDK_StatusCode.DHSTREAM_HANDLER_MODE istatus) {
        mLoginType = istatus;
    }

    // 异步停止播放
    @Override
    public void stopAsync() {
        mIsRequestAssistFrame = 0;
        m_isThrowP2pAuthErr = true;

        mPlayReqTag++;
        LCLogger.e("11556699---", "stopAsync---");
        super.stopAsync();
        if (mLoginObserver != null) {
            LCLogger.d(tag, "LCSDK_PlayWindow deleteObserver");
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
        analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        analysisData.endView();
        reportAnalysisData();
        mUUID = 0;
    }

    @Override
    public void stopAsyncEx(boolean needUnInit) {
        mIsRequestAssistFrame = 0;
        m_isThrowP2pAuthErr = true;

        mPlayReqTag++;
        if (mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
        analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        analysisData.endView();
        reportAnalysisData();
        mUUID = 0;
        super.stopAsyncEx(needUnInit);
    }

    /**
     * Replays the last request after the device password was rejected. It stops the current play,
     * which bumps the tag, reports and zeroes mUUID, then clears the saved credentials and
     * requests a new address. The branch comes from the saved parameters: playback with a file
     * name goes by file, other playback by time, and anything else plays live.
     */
    private void retryDevPassword() {
        isPlaying = false;
        LCLogger.d(tag, "retryDevPassword" + mVideoParam.isPlayBack());
        stopAsyncEx(true);

        mVideoParam.setUserNameAndPsw("","");
        if (mVideoParam.isPlayBack() && mVideoParam.getFileName() != null) {
            LCLogger.i(tag, "play Dev RecordEx Stream by");

            mPlayReqTag++;

            // 埋点
            analysisData.setDid(mVideoParam.getDeviceSn());
            analysisData.setPid(mVideoParam.devicePid());
            analysisData.setId("playbackbyfile");
            analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));
            PlayWindowUtils.getDevRecordExUrl(mVideoParam.getBindDeviceInfo(),mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getPassword(),
                    mVideoParam.getFileName(), mVideoParam.getEncryptMode(), mPlayReqTag, mVideoParam.isForceMts(), mIsUseRep,mVideoParam.getIsOPT(), mUUID, mHandler,
                    mVideoParam.isTls(),mVideoParam.getRequestId(), mVideoParam.getPaaSServerParam(),analysisData,mVideoParam.devicePid(),iotManager, mVideoParam.getQuic());
        } else if(mVideoParam.isPlayBack()) {
            LCLogger.i(tag, "play Dev Record Stream by");

            mPlayReqTag++;

            // 埋点
            analysisData.setDid(mVideoParam.getDeviceSn());
            analysisData.setPid(mVideoParam.devicePid());
            analysisData.setId("playbackbytime");
            analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));
            PlayWindowUtils.getDevRecordUrl(mVideoParam.getBindDeviceInfo(), mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getPassword(),
                    mVideoParam.getSubType(), mVideoParam.getStartTime(), mVideoParam.getEndTime(), mVideoParam.getEncryptMode(), mPlayReqTag,
                    mVideoParam.isForceMts(), mIsUseRep,mVideoParam.getIsOPT(), mUUID, mHandler, mVideoParam.isTls(),mVideoParam.getRequestId(),mVideoParam.getPaaSServerParam(),analysisData, mVideoParam.devicePid(),
                    iotManager ,mVideoParam.getQuic(), mVideoParam.getFileType());
        }  else {
            LCLogger.d(tag, "LCSDK_PlayWindow retryDevPassword ");

            mPlayReqTag++;

            // 埋点
            analysisData.setId("real");
            analysisData.setDid(mVideoParam.getDeviceSn());
            analysisData.setPid(mVideoParam.devicePid());
            analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));
            // Any non-zero shared-link mode enables shared-link play, so 0 gives false and 1 or 2
            // give true.
            boolean shareLinkPlay = mVideoParam.getSharedLinkMode() == 0 ? false:true;
            PlayWindowUtils.getRTUrl(mVideoParam.getBindDeviceInfo(),mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getPassword(),
                    mVideoParam.getStreamMode(), mVideoParam.getEncryptMode(), mPlayReqTag, mVideoParam.isForceMts(), mIsUseRep,mVideoParam.getIsOPT(), mUUID, mHandler,
                    shareLinkPlay, mVideoParam.getSkipAuth(), mVideoParam.isTls(),mVideoParam.getRequestId(), mVideoParam.getPaaSServerParam(),mIsRequestAssistFrame, analysisData,mVideoParam.imageSize(),mVideoParam.devicePid(),iotManager,mVideoParam.getQuic(),mVideoParam.getMixStream());
        }
    }

    /**
     * Replays the saved request on the other route. isMts is true for RETRYMTS, which forces MTS;
     * it is false for RETRYP2P, which forces MTS only when the saved parameters already do.
     */
    private void rePlayByMts(boolean isMts) {
        isPlaying = false;
        if(isMts){
            LCLogger.d(tag, "LCSDK_PlayWindow p2p error! now mts");
        }else {
            LCLogger.d(tag, "LCSDK_PlayWindow replayByMts isMts = false");
        }

        LCLogger.d(tag, "rePlay" + mVideoParam.isPlayBack());
        stopAsyncEx(true);

        // This must come after stopAsyncEx, which resets the flag to true. With false, codes "3"
        // and "401000" on the replayed attempt count as p2p errors.
        m_isThrowP2pAuthErr = false;

        analysisData.startTime();
        // Saved stream mode 0 is recorded as the main stream and any other value as sub stream 1.
        if (this.mVideoParam.getStreamMode() == 0)
            analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        else
            analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_SUB1);

        analysisData.setStreamProtocol( mVideoParam.getIsOPT() == 1 ? "DHSP" : "RTSP" );

        // Same branch rule as retryDevPassword: playback with a file name, then other playback,
        // then live.
        if (mVideoParam.isPlayBack() && mVideoParam.getFileName() != null) {
            playDevRecordExStreamByMts(isMts);
        } else if (mVideoParam.isPlayBack()) {
            playDevRecordStreamByMts(isMts);
        } else {
            playRTStreamByMts(isMts);
        }
    }

    /**
     * Requests the file address again with a new tag, forcing MTS when either the caller or the
     * saved parameters ask for it; this request passes null for the QUIC setting.
     */
    private void playDevRecordExStreamByMts(boolean isForce) {
        isForce = (mVideoParam.isForceMts() || isForce) ? true:false;
        LCLogger.i(tag, "play Dev RecordEx Stream by" + (isForce ? "MTS" : "p2p"));

        mPlayReqTag++;

        // 埋点
        analysisData.setDid(mVideoParam.getDeviceSn());
        analysisData.setPid(mVideoParam.devicePid());
        analysisData.setId("playbackbyfile");
        analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));
        PlayWindowUtils.getDevRecordExUrl(mVideoParam.getBindDeviceInfo(),mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getPassword(),
                mVideoParam.getFileName(), mVideoParam.getEncryptMode(), mPlayReqTag, isForce, mIsUseRep,mVideoParam.getIsOPT(), mUUID, mHandler,
                mVideoParam.isTls(), mVideoParam.getRequestId(),mVideoParam.getPaaSServerParam(), analysisData,mVideoParam.devicePid(),iotManager ,null);
    }

    /**
     * Time-range counterpart of playDevRecordExStreamByMts with the same forcing rule, using the
     * saved sub type, time range and file type.
     */
    private void playDevRecordStreamByMts(boolean isForce) {
        isForce = (mVideoParam.isForceMts() || isForce) ? true:false;
        LCLogger.i(tag, "play Dev Record Stream by" + (isForce ? "MTS" : "p2p"));

        mPlayReqTag++;

        // 埋点
        analysisData.setDid(mVideoParam.getDeviceSn());
        analysisData.setPid(mVideoParam.devicePid());
        analysisData.setId("playbackbytime");
        analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));
        PlayWindowUtils.getDevRecordUrl(mVideoParam.getBindDeviceInfo(), mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getPassword(),
                mVideoParam.getSubType(), mVideoParam.getStartTime(), mVideoParam.getEndTime(), mVideoParam.getEncryptMode(), mPlayReqTag, isForce,
                mIsUseRep,mVideoParam.getIsOPT(), mUUID, mHandler,mVideoParam.isTls(),mVideoParam.getRequestId(),mVideoParam.getPaaSServerParam(), analysisData,mVideoParam.devicePid(),
                iotManager , null, mVideoParam.getFileType());
    }

    /**
     * Live counterpart with the same forcing rule. It resends the saved stream mode, encryption,
     * shared-link and skip-auth settings, and the current assist-frame flag.
     */
    private void playRTStreamByMts(boolean isForce) {
        isForce = (mVideoParam.isForceMts() || isForce) ? true : false;
        LCLogger.d(tag, "LCSDK_PlayWindow playRtStreamBy " + (isForce ? "MTS" : "p2p"));

        mPlayReqTag++;

        String did = mVideoParam.getDeviceSn();
        int cid = mVideoParam.getChannelId();
        // 埋点
        analysisData.setId("real");
        analysisData.setDid(did);
        analysisData.setPid(mVideoParam.devicePid());
        analysisData.setCid(String.valueOf(cid));
        boolean shareLinkPlay = mVideoParam.getSharedLinkMode() == 0 ? false:true;
        PlayWindowUtils.getRTUrl(mVideoParam.getBindDeviceInfo(),did, cid, mVideoParam.getPassword(),
                mVideoParam.getStreamMode(), mVideoParam.getEncryptMode(), mPlayReqTag, isForce,
                mIsUseRep,mVideoParam.getIsOPT(), mUUID, mHandler, shareLinkPlay, mVideoParam.getSkipAuth(),mVideoParam.isTls(),mVideoParam.getRequestId(), mVideoParam.getPaaSServerParam(),
                mIsRequestAssistFrame, analysisData, mVideoParam.imageSize(), mVideoParam.devicePid(),iotManager,null, 0);
    }

    /**
     * The window index comes from the listener adapter; without one this returns -1, and that
     * value then appears in the error key used by isInterceptOnPlayerResult.
     */
    public int getIndex() {
        if (mPlayListener == null) {
            LCLogger.d(tag, "Easy4ipSDK_PlayWindow please set listener before setIndex");
            return -1;
        }

        return mPlayListener.getIndex();
    }

    /**
     * Without a listener the index is not stored anywhere, so setListener has to come first.
     */
    public void setIndex(int index) {
        if (mPlayListener == null) {
            LCLogger.d(tag, "please set listener before setIndex");
            return ;
        }

        mPlayListener.setIndex(index);
    }

    /**
     * Wraps the caller's listener together with this window and registers the adapter with the
     * base player, so the base player's callbacks go through it.
     */
    public void setListener(LCSDK_PlayListener listener) {
        mPlayListener = new PlayAdaptListener(listener, this);
        setPlayerListener(mPlayListener);
    }

    /**
     * Stored for the next live address request; it is not sent to a stream that is already
     * playing.
     */
    public void requestRTStreamAssistFrame(int isRequestAssistFrame) {
        LCLogger.d(tag, "requestRTStreamAssistFrame" + isRequestAssistFrame);
        mIsRequestAssistFrame = isRequestAssistFrame;
    }

    @Override
    public void setRenderPrivateData(boolean bEnable) {
        LCLogger.d(tag, "call function setRenderPrivateData, the parameter bEnable is: " + bEnable);
        super.setRenderPrivateData(bEnable);
    }

    /**
     * Shows or hides the render surface without stopping playback.
     */
    public void showView(boolean show) {
        if (show) {
            showPlayRander();
        } else {
            hidePlayRander();
        }
    }

    /**
     * 播放实时视频
     */
    public String playRealTimeStream(LCSDK_StreamRTParam realTimeParam, String device_sn, int channel_id, String userName, String password, LCSDK_StatusCode.STREAMMODE streamMode, String PSK, int informOnPlay, boolean isAnyStream, int shareLink, boolean enableTcp, boolean isTls, boolean _isThrowP2pAuthErr, ProxySeverParameter proxyServerParamer, String wsseKey) {
        mUUID = Utils.generateUUID();
        if (mPlayListener != null) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }

        // Same mode-4 fallback as the record methods; the caller's realTimeParam is changed in
        // place.
        if (LCSDK_Login.getInstance().getAhresult() != 1 && realTimeParam.encryptMode_1 == 4) {
            realTimeParam.encryptMode_1 = realTimeParam.encryptMode_2;
            LCSDK_Login.getInstance().initAHEncryptService();
        }

        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setDid(device_sn);
        analysisData.setPid(realTimeParam.devicePid);
        analysisData.setCid(String.valueOf(channel_id));
        analysisData.setVd(streamMode);
        analysisData.setStreamProtocol(informOnPlay == 1 ? "DHSP" : "RTSP");
        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");
        if (Utils.checkNull(device_sn, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRealTimeStream error! param is null");
            return "-2";
        }

        m_isThrowP2pAuthErr = _isThrowP2pAuthErr;
        mDeviceSn = device_sn;
        int streamModeValue = streamMode.getValue();
        if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(password)){
            userName = "default_user";
            password = "DEFAULT_DEVICE_PASSWORD";
        }

        mPlayReqTag++;
        LCLogger.d(tag, "LCSDK_PlayWindow playRealTimeStream devicesn:" + device_sn
                + " ,channel: " + channel_id
                + " ,streamMode: " + streamModeValue
                + " ,encryptMode: " + realTimeParam.encryptMode_1
                + " ,psk: " + "******"
                + " ,userName: " + userName
                + " ,psw: " + "******"
                + " ,isOPt: " + informOnPlay
                + " ,forceMts: " + isAnyStream
                + " ,shareLinkMode: " + shareLink
                + " , isTls: " + isTls
                + " , playReqTag: " + mPlayReqTag 
                + " , imageSize: " + realTimeParam.imageSize
        );

        mVideoParam = new VideoPlayParameter();
        // The handle key joins the channel, the serial and "+", so channel 0 with serial "ABC"
        // gives "0ABC+"; int plus String concatenates.
        String mHandleKey = channel_id + device_sn + "+";
        boolean shareLinkPlay = shareLink == 0 ? false:true;
        // enableTcp is sent as the skip-auth string "true", or "" when false.
        String skipAuth = enableTcp ? "true" : "";
        isPlaying = false;
        mVideoParam.saveRTStreamParam(device_sn, channel_id, userName, password, streamModeValue, realTimeParam.encryptMode_1, realTimeParam.encryptMode_2, PSK, informOnPlay, shareLink, mHandleKey, skipAuth, isTls,mRequestId, wsseKey,isAnyStream,realTimeParam.imageSize ,realTimeParam.devicePid,null,new DeviceBindInfo(0),device_sn,null, null);
        mVideoParam.savePaaSServerParam(proxyServerParamer);
        PlayWindowUtils.getRTUrl(new DeviceBindInfo(0), device_sn, channel_id, password, streamModeValue, realTimeParam.encryptMode_1, mPlayReqTag, isAnyStream, mIsUseRep, informOnPlay, mUUID, mHandler, shareLinkPlay, skipAuth, isTls,mRequestId,proxyServerParamer, mIsRequestAssistFrame, analysisData,realTimeParam.imageSize,realTimeParam.devicePid,iotManager ,null, 1);

        return "0";
    }

    /**
     * Older live entry point. The single encryptMode is saved with 0 as the secondary mode, -1 as
     * image size and an empty pid, and the proxy parameter is passed to the request but not saved
     * for retries.
     */
    public String playRTStream(String device_sn, int channel_id, String userName, String password, LCSDK_StatusCode.STREAMMODE streamMode, int encryptMode, String PSK, int informOnPlay, boolean isAnyStream, int shareLink, boolean enableTcp, boolean isTls, boolean _isThrowP2pAuthErr, ProxySeverParameter proxyServerParamer, String wsseKey) {
        isPlaying = false;
        mUUID = Utils.generateUUID();
        if (mPlayListener != null) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }

        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setDid(device_sn);
        analysisData.setCid(String.valueOf(channel_id));
        analysisData.setVd(streamMode);
        analysisData.setStreamProtocol(informOnPlay == 1 ? "DHSP" : "RTSP");

        LCLogger.e("LOG_PLAY_STEP", mUUID + "_PlayBegin_");
        if (Utils.checkNull(device_sn, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";
        }

        m_isThrowP2pAuthErr = _isThrowP2pAuthErr;
        mDeviceSn = device_sn;
        int streamModeValue = streamMode.getValue();
        if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(password)){
            userName = "default_user";
            password = "DEFAULT_DEVICE_PASSWORD";
        }

        mPlayReqTag++;
        LCLogger.d(tag, "LCSDK_PlayWindow playRTStream devicesn,channel,streamMode,encryptMode," +
                "PSK,userName,psw,isPriv,forceMts,sharedLinkMode,isTls" + device_sn + ":" + channel_id + ":" + streamModeValue
                + ":" + encryptMode + ":" + "******" + ":" + userName + ":" + "******" + ":" + informOnPlay + ":" + isAnyStream + ": " + shareLink + ": " + isTls + " isThrowP2pAuthErr : "+_isThrowP2pAuthErr+" wsseKey : "
                + "******");

        mVideoParam = new VideoPlayParameter();
        String mHandleKey = channel_id + device_sn + "+";
        boolean shareLinkPlay = shareLink == 0 ? false:true;
        String skipAuth = enableTcp ? "true" : "";
        mVideoParam.saveRTStreamParam(device_sn, channel_id, userName, password, streamModeValue, encryptMode, 0, PSK, informOnPlay, shareLink, mHandleKey, skipAuth, isTls,mRequestId, wsseKey,isAnyStream,-1 ,"",null,new DeviceBindInfo(0),device_sn,null, null);
        PlayWindowUtils.getRTUrl(new DeviceBindInfo(0), device_sn, channel_id, password, streamModeValue, encryptMode, mPlayReqTag, isAnyStream, mIsUseRep, informOnPlay, mUUID, mHandler, shareLinkPlay, skipAuth, isTls,mRequestId,proxyServerParamer, mIsRequestAssistFrame, analysisData,-1,"",iotManager ,null, 1);

        return "0";

    }

    /**
     * Plays from caller-supplied handles. A zero MTS handle is rejected and reported as "-1" under
     * the previous session id, because the new id is generated only after the check; the P2P
     * handle may be zero.
     */
    public String PlayStreamByHandle(long streamHandleMTS, long streamHandleP2P) {
        if (streamHandleMTS == 0L) {
            LCLogger.e(tag, "PlayStreamByHandle : handle  is invalid  0 !");
            onPlayResult(String.valueOf(mUUID), "-1", 99);
            return "-1";
        }
        analysisData.setPullStreamByHandle(true);
        mUUID = Utils.generateUUID();
        playStreamInsideByHandle(streamHandleMTS, streamHandleP2P);
        return "0";
    }

    /*
     *通过handle拉取实时流
     */
    public String playRTStreamByHandleKey(String handleKey){

        // A null or empty key is reported as "-1" under the previous session id and returns "-1";
        // otherwise a new id is generated and the pull is marked as by-handle, so nothing is
        // reported for it.
        if(handleKey == null || handleKey.length() == 0){
            LCLogger.e(tag, "playDHHTTPRTStreamByHandleKey: handleKey  is not right !");
            onPlayResult(String.valueOf(mUUID), "-1", 99);
            return "-1";
        }

        mUUID = Utils.generateUUID();
        analysisData.setPullStreamByHandle(true);
        LCLogger.d(tag, "playDHHTTPRTStreamByHandleKey: handleKey is " + handleKey);
        playDHHTTPStreamInsideByHandleKey(handleKey);
        return "0";
    }

    /**
     * Failure path for all handler replies. It refreshes the stream mode when a player manager
     * exists, then forwards the code and source to the listener; without a listener the result is
     * only logged.
     */
    private void onPlayResult(String context, String e, int resultSource) {
        if (mPlayerManager != null) {
            mCurStreamMode = mPlayerManager.getStreamMode();
        }

        if (mPlayListener == null) {
            LCLogger.i(tag, "for getting more information,please set listener");
            return;
        }

        mPlayListener.onPlayerResult(context, e, resultSource);
    }
}
