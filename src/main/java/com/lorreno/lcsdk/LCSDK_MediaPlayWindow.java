/*
 * Drives one video play window on top of MediaPlayWindow and starts many kinds of playback: live
 * and recorded device streams, cloud recordings, streams from netsdk handles or handle keys, IP
 * direct connections, HLS or live URLs, recorder data, local files and Open SDK requests. Most
 * entry points first fetch a URL, handle or password on a background Future and tag the request
 * with mPlayReqTag. The result comes back as a message to PlayHandler, which turns it into a
 * PlayerParam and hands its JSON to playAsync through playInsideByParam. Player results pass
 * through isInterceptOnPlayerResult, which can post handler messages that switch between p2p and
 * MTS, fall back to a secondary encrypt mode or fetch the device password again. Timing and
 * outcome data build up in analysisData and are reported once per play when the play stops,
 * retries or seeks.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import util.LogOutlines;
import com.lc.stl.util.lang.StringUtils;
import com.lorreno.common.ShareMediaLink.NativeShareLink;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.play.MediaPlayWindow;
import com.lorreno.lc_common.play.PlayerParam;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.LogEvent;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.Data.VideoPlayParameter;
import com.lorreno.lcsdk.listener.MediaPlayAdaptListener;
import com.lorreno.lcsdk.listener.PlayAdaptListener;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.login.LoginObserver;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.source.CloudPlayerEx;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;
import com.lorreno.open_sdk.media.OpenVideoPlayParameter;
import com.lorreno.opensdk.media.RunnableRest;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import bind.DeviceBindInfo;

import util.StringBuilderFactory;

/**
 * Each play entry point replaces mVideoParam and regenerates mUUID, so one instance handles one
 * stream at a time. A new play or any stop bumps mPlayReqTag, and that is what makes older
 * asynchronous results go stale.
 */
public final class LCSDK_MediaPlayWindow extends MediaPlayWindow implements
        PlayAdaptListener.PlayStatus {

    private static final String tag = "LCSDK_MediaPlayWindow-----";
    /**
     * Set by the handler paths and some entry points to 0, 1, 2, 3, 4, 5 or 8 for the route in
     * use. LoginHandler reacts to a disconnect only when it is 3, the value handleDHPlay sets
     * before playing a netsdk handle.
     */
    private int mCurPlayProtocolType;// 用来记录当前播放协议
    /**
     * At most one observer is registered with LoginListener at a time. Every path that adds one
     * first calls deleteLoginObserver, and each stop variant removes it.
     */
    private LoginObserver mLoginObserver;
    /**
     * Wraps the caller's LCSDK_PlayListener and is created in setListener. Until then it is null,
     * so every callback site checks it, and getIndex returns -1.
     */
    public MediaPlayAdaptListener mPlayListener;
    /**
     * Regenerated at the start of each play request and written into every PlayerParam as its
     * context in playInsideByParam. Results and progress events use it as their id. The stop
     * methods set it to 0.
     */
    public long mUUID;
    /**
     * Holds the parameters of the current request so that rePlayByMts and retryDevPassword can
     * rebuild the same request. It also carries the retry counters that limit how often the window
     * retries.
     */
    private VideoPlayParameter mVideoParam;// 播放参数，用来记录回放参数避免密码错误重新输入再播
    /**
     * Generation counter for asynchronous requests, starting at 1000. It is incremented before
     * each URL or handle fetch and in every stop method. PlayHandler ignores play messages whose
     * arg2 differs from it. For example, a play sends a fetch with tag 1001, the user stops (tag
     * becomes 1002), and the late reply tagged 1001 is dropped.
     */
    private int mPlayReqTag = 1000;// 用来记录请求的状态
    /**
     * Only set here; its value is passed unchanged to every URL fetch in this class.
     */
    private boolean mIsUseRep = false;
    /**
     * The pending URL, handle or record fetch. cancelTask interrupts it when a new request starts.
     */
    private Future<?> future = null;
    /**
     * Created together with the window and holds it only through a WeakReference. A queued result
     * therefore does not keep a discarded window reachable.
     */
    private PlayHandler mHandler = new PlayHandler(this);
    public String mRequestId = "";
    public String mDeviceSn = "";
    /**
     * When false, the auth codes "3" and "401000" count as p2p errors, which sends the window
     * straight to MTS instead of the password retry. Play entry points set it from their argument,
     * rePlayByMts and the Open SDK plays set it to false, and every stop resets it to true.
     */
    private boolean m_isThrowP2pAuthErr = true;
    /**
     * Holds the last result as "code_windowIndex", for example "503007_2".
     * isInterceptOnPlayerResult uses it to swallow a "503001" that directly follows a "503007" on
     * the same window.
     */
    private String mLatestErrorAndWinIndex = "";
    /**
     * Passed into p2p URI building and live URL fetches. requestRTStreamAssistFrame sets it, and
     * every stop clears it back to 0.
     */
    public int mIsRequestAssistFrame = 0;
    /**
     * Stream mode reported by the player manager; -1 until a result or play start refreshes it. A
     * value of 0 routes failures to the "p2p error, run MTS" branch, and any other value routes
     * them to the "mts error, run p2p" branch.
     */
    private int mCurStreamMode = -1; // 重试机制，参考库内码流协议模式
    /**
     * Analytics record of the current play. It is volatile because the PlayHandler paths and the
     * executor task both touch it. reportAnalysisData locks on it so the report is sent only once.
     */
    public volatile AnalysisData analysisData = new AnalysisData();

    /**
     * Static accessors that give other classes in this package the handler and the login observer
     * without making the fields public.
     */
    static PlayHandler getPlayHandler(LCSDK_MediaPlayWindow window) {
        return window.mHandler;
    }

    static LoginObserver getLoginObserver(LCSDK_MediaPlayWindow window) {
        return window.mLoginObserver;
    }

    static void setLoginObserver(LCSDK_MediaPlayWindow window, LoginObserver loginObserver) {
        window.mLoginObserver = loginObserver;
    }

    /**
     * Unregisters and forgets the current login observer. Every *Inside play helper calls it
     * first, so a route change cannot leave a disconnect callback from the previous route
     * registered.
     */
    private void deleteLoginObserver() {
        if (mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
    }

    /**
     * A Future that has already finished or been cancelled is left referenced and untouched. A
     * running one is cancelled with interruption, and the field is cleared, before the caller
     * starts a new fetch.
     */
    private void cancelTask() {
        // 取消异步获取播放url任务
        if (future != null) {
            if (!future.isCancelled() && !future.isDone()) {
                future.cancel(true);
                future = null;
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }


    /**
     * Returns 0 when there is no player manager yet, for example before initialization or after
     * teardown.
     */
    public int getCurrentEncryptMode() {

        if (mPlayerManager != null) {
            int encryptMode = mPlayerManager.getEncryptMode();
            return encryptMode;
        }
        return 0;
    }

    /**
     * Returns -1 when no listener is set. Callers that build keys from the index, such as
     * mLatestErrorAndWinIndex, then get keys like "503000_-1".
     */
    public int getIndex() {

        if (mPlayListener == null) {
            LCLogger.d(tag,
                    "Easy4ipSDK_PlayWindow please set listener before setIndex");
            return -1;
        }

        return mPlayListener.getIndex();
    }


    // 判断错误码是否需要切换取流方式重试
    private boolean isNeedRetry(String code, int playerParamSDKType) {
        // resultSource decides which code list applies: 0 and 5 each have their own list, and any
        // other source never retries. For example, code "408001" retries with source 0 but not
        // with source 5, while "-1" retries with either.
        String type = String.valueOf(playerParamSDKType);
        if (type.equals("0")) {
            switch (code) {
                case "1":
                case "0":
                case "504008":
                case "408001":
                case "408002":
                case "11":
                case "10":
                case "-1":
                    return true;
                default:
                    return false;
            }
        } else if (type.equals("5")) {
            switch (code) {
                case "400000":
                case "403000":
                case "1000000":
                case "5000":
                case "503000":
                case "503001":
                case "504000":
                case "408100":
                case "404000":
                case "504015":
                case "408000":
                case "503006":
                case "503008":
                case "503009":
                case "500000":
                case "-1":
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Passes the handle to NativeShareLink with a fixed second argument of 0.
     */
    public static boolean isOptHandleOK(String handle) {
        return NativeShareLink.isOptHandleOKEx(handle, 0);
    }

    /**
     * Refreshes mCurStreamMode before forwarding, so a later retry decision sees the mode the
     * player was in when it failed. If no listener is set, the result is only logged and dropped.
     */
    private void onPlayResult(String uuid, String code, int resultSource) {
        if (mPlayerManager != null) {
            mCurStreamMode = mPlayerManager.getStreamMode_2();
        }
        if (mPlayListener == null) {
            LCLogger.i(tag, "for getting more information,please set listener");
            return;
        }
        mPlayListener.onPlayerResult(uuid, code, resultSource);
    }


    /**
     * SDK内部审计上报
     */
    private void reportAnalysisData() {
        // Locks on analysisData so that the stop, retry and seek paths cannot both report. Plays
        // started by handle key and already reported records are skipped. A record with no outcome
        // is marked canceled, so a stop before any result still reports something. The reported
        // flag is set before the listener call, so a second call returns early even if no listener
        // was set.
        synchronized (this.analysisData) {
            if (this.analysisData.isPullStreamByHandle()) {
                return;
            }

            if (this.analysisData.isReported()) {
                return;
            }

            if (analysisData.getRes().isEmpty()) {
                analysisData.setRes(AnalysisData.PullStreamResult.canceled);
            }

            this.analysisData.setReported(true);

            if (mPlayListener != null) {
                mPlayListener.onDataAnalysis(getIndex(), this.analysisData.jsonString());
            }
        }
    }

    private void playCloudRecordStreamInside(String url, String token) {
        // Cloud recordings do not use netsdk logins, so any disconnect observer left from a
        // previous route is removed. The REST host is passed along as the third header parameter,
        // and the other player fields come from mVideoParam as saved by the cloud entry points.
        deleteLoginObserver();
        String thirdHeaderParam = RestApi.getInstance().getHost();
        LCLogger.d("306846", "playCloudRecordStreamInside url:" + url + ",token:" + token + ",psk:" + "***");
        PlayerParam param = new PlayerParam(url, thirdHeaderParam, this.mVideoParam.getPSK(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getOffsetTime(), this.mVideoParam.getTimeout(), this.mVideoParam.getHlsType(), this.mVideoParam.getExtraInfo(), token, this.mVideoParam.getSpeed(), this.mVideoParam.getUserName(), this.mVideoParam.getPassword(), this.mVideoParam.getDeviceSn(), this.mVideoParam.getPlayframeRate());
        playInsideByParam(param);
    }

    /**
     * Needs a non-zero netsdk handle, which handleDHPlay checks. A fresh LoginObserver is
     * registered before play so that a disconnect of this device is reported through LoginHandler.
     */
    private void playDHDevRecordStreamInside(final long handle) {
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(this.mVideoParam.getChannelId(), this.mVideoParam.getStreamMode(), handle, this.mVideoParam.getStartTime(), this.mVideoParam.getEndTime(), this.mVideoParam.getRecordType());
        mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(mLoginObserver);
        playInsideByParam(param);
    }

    /**
     * Builds the DH-HTTP playback parameters from the fetched v4/v6 and QUIC URLs together with
     * the saved playback settings. The isTls argument is not read; TLS comes from mVideoParam.
     */
    private void playDHHTTPDevRecordStreamInside(String url, String quicUrl, final String urlV6, final String quicUrlV6, boolean isTls) {
        deleteLoginObserver();
        String optionalSN = this.mVideoParam.getDeviceSn();
        int channelId = this.mVideoParam.getChannelId();
        // When the device is reached through a different bound device id, the p2p URI targets that
        // device on channel 0. For example, deviceSn "A", channel 3 and bound id "B" give a URI
        // for "B" with channel 0, while bound id "A" or an empty one keeps "A" with channel 3.
        if (!TextUtils.isEmpty(this.mVideoParam.getBindDeviceInfo().deviceId) && !this.mVideoParam.getBindDeviceInfo().deviceId.equals(this.mVideoParam.getDeviceSn())) {
            optionalSN = this.mVideoParam.getBindDeviceInfo().deviceId;
            channelId = 0;
        }
        // A shared link mode of exactly 1 is passed as true; any other mode is passed as false.
        String p2pUri = Utils.buildOptionalP2PUri(optionalSN, channelId, this.mVideoParam.getStreamMode(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getSharedLinkMode() == 1, mIsRequestAssistFrame, this.mVideoParam.imageSize(), 1);
        String devicePid = this.mVideoParam.devicePid();
        PlayerParam playerParam = new PlayerParam(true, url, urlV6, quicUrl, quicUrlV6, this.mVideoParam.getUserName(), this.mVideoParam.getPassword(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getPSK(), this.mVideoParam.getOffsetTime(),
                this.mVideoParam.getDecodeDid(), "", this.mVideoParam.isTls(), this.mVideoParam.getRequestId(),
                this.mVideoParam.getSpeed(), this.mVideoParam.getWsseKey(), p2pUri, devicePid, this.mVideoParam.isForceMts() ? 1 : 0, this.mVideoParam.isRetry() ? 1 : 0, this.mVideoParam.getMixStream(), this.mVideoParam.isMixStream());
        playInsideByParam(playerParam);
    }

    /**
     * Live counterpart of the DH-HTTP playback builder. It passes a 0.0 offset, and it adds the
     * shared link mode, handle key and audio/video sample configs. playRealTimeStream also calls
     * it with all URLs empty when a mixed stream needs no URL fetch.
     */
    private void playDHHTTPStreamInside(String url, String quicUrl, final String urlV6, final String quicUrlV6, boolean isTls) {
        deleteLoginObserver();
        String optionalSN = mVideoParam.getDeviceSn();
        int channelId = mVideoParam.getChannelId();
        // Same bound-device redirect as the playback builders: a non-empty bound id that differs
        // from deviceSn replaces it, and the channel becomes 0.
        if (!TextUtils.isEmpty(mVideoParam.getBindDeviceInfo().deviceId)) {
            if (!mVideoParam.getBindDeviceInfo().deviceId.equals(mVideoParam.getDeviceSn())) {
                optionalSN = mVideoParam.getBindDeviceInfo().deviceId;
                channelId = 0;
            }
        }
        String p2pUri = Utils.buildOptionalP2PUri(optionalSN, channelId, mVideoParam.getStreamMode(), mVideoParam.getEncryptMode(), mVideoParam.getSharedLinkMode() == 1, mIsRequestAssistFrame, mVideoParam.imageSize(), 1);
        String devicePid = mVideoParam.devicePid();
        PlayerParam playerParam = new PlayerParam(false, url, urlV6, quicUrl, quicUrlV6, mVideoParam.getUserName(), mVideoParam.getPassword(), mVideoParam.getEncryptMode(), mVideoParam.getPSK(), 0.0,
                mVideoParam.getDecodeDid(), "", mVideoParam.getSharedLinkMode(), mVideoParam.getHandleKey(), mVideoParam.isTls(), mVideoParam.getRequestId(),
                mVideoParam.getWsseKey(), p2pUri, devicePid, mVideoParam.isForceMts() ? 1 : 0, mVideoParam.isRetry() ? 1 : 0, mVideoParam.getMixStream(), mVideoParam.isMixStream(), mVideoParam.getAudioSampleCfg(), mVideoParam.getVideoSampleCfg());
        playInsideByParam(playerParam);
    }

    /**
     * Builds the player parameters from the handle key, device serial and pid alone; all URL and
     * credential fields stay empty. isTls becomes 1 or 0.
     */
    private void playDHHTTPStreamInsideByHandleKey(String handleKey, String deviceSN, String pid, boolean isTls) {
        deleteLoginObserver();
        PlayerParam playerParam = new PlayerParam(false, "", "", "", "", 0, "", 0.0, "", "", 2, handleKey, false, deviceSN, pid, isTls ? 1 : 0, 0, 0, false);
        playInsideByParam(playerParam);
    }

    /**
     * Live netsdk play by handle. Like the playback variant, it re-registers a LoginObserver so a
     * device disconnect reaches LoginHandler.
     */
    private void playDHRTStreamInside(long handle) {
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(this.mVideoParam.getChannelId(), this.mVideoParam.getStreamMode(), handle);
        mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(mLoginObserver);
        playInsideByParam(param);
    }

    /**
     * Picks the netsdk route by whether mVideoParam was saved as playback (playDHDevRecordStream)
     * or live (playDHRTStream).
     */
    private void playDHStreamInside(long handle) {

        if (this.mVideoParam.isPlayBack()) {
            playDHDevRecordStreamInside(handle);
        } else {
            playDHRTStreamInside(handle);
        }
    }


    /**
     * forceMts in the saved parameters overrides the requested route, so a window forced to MTS
     * never retries over p2p. The tag is bumped before the fetch so that results of the failed
     * attempt are ignored.
     */
    private void playDevRecordExStreamByMts(boolean isMts) {
        cancelTask();
        boolean isNeedMts = mVideoParam.isForceMts() || isMts;
        LCLogger.i(tag, "play Dev RecordEx Stream by" + (isNeedMts ? "MTS" : "p2p"));
        // The analytics record is refilled because reportAnalysisData may have closed it before
        // the retry was posted.
        mPlayReqTag++;
        analysisData.setDid(this.mVideoParam.getDeviceSn());
        analysisData.setPid(this.mVideoParam.devicePid());
        analysisData.setId("playbackbyfile");
        analysisData.setCid(String.valueOf(this.mVideoParam.getChannelId()));
        this.future = PlayWindowUtils.getDevRecordExUrl(this.mVideoParam.getBindDeviceInfo(),
                this.mVideoParam.getDeviceSn(), this.mVideoParam.getChannelId(),
                this.mVideoParam.getPassword(), this.mVideoParam.getFileName(),
                this.mVideoParam.getEncryptMode(), mPlayReqTag, isNeedMts,
                mIsUseRep, mVideoParam.getIsOPT(), mUUID, mHandler, mVideoParam.isTls(), mVideoParam.getRequestId(), this.mVideoParam.getPaaSServerParam(), analysisData, mVideoParam.devicePid(), this.iotManager, mVideoParam.getQuic());
    }

    /**
     * Time-based playback retry. It mirrors the file-based one but passes the sub type, the time
     * range and the file type from the saved parameters.
     */
    private void playDevRecordStreamByMts(boolean isMts) {
        cancelTask();
        boolean isNeedMTS = mVideoParam.isForceMts() || isMts;
        LCLogger.i(tag, "play Dev Record Stream by" + (isNeedMTS ? "MTS" : "p2p"));
        mPlayReqTag++;
        analysisData.setDid(this.mVideoParam.getDeviceSn());
        analysisData.setPid(this.mVideoParam.devicePid());
        analysisData.setId("playbackbytime");
        analysisData.setCid(String.valueOf(this.mVideoParam.getChannelId()));

        this.future = PlayWindowUtils.getDevRecordUrl(this.mVideoParam.getBindDeviceInfo(),
                this.mVideoParam.getDeviceSn(), this.mVideoParam.getChannelId(),
                this.mVideoParam.getPassword(), this.mVideoParam.getSubType(),
                this.mVideoParam.getStartTime(), this.mVideoParam.getEndTime(),
                this.mVideoParam.getEncryptMode(), this.mPlayReqTag, isNeedMTS,
                this.mIsUseRep, mVideoParam.getIsOPT(), mUUID, this.mHandler, mVideoParam.isTls(), mVideoParam.getRequestId(), this.mVideoParam.getPaaSServerParam(), this.analysisData, this.mVideoParam.devicePid(), this.iotManager, mVideoParam.getQuic(), mVideoParam.getFileType());
    }

    /**
     * Turns a fetched playback URL into player parameters. handleDevRecordPlay calls it with isTls
     * false for the normal URL reply and true for the DH-HTTP string reply. Both branches of the
     * ternary pass the same arguments, so the flag does not change the result here.
     */
    private void playDevRecordStreamInside(String url, final String urlV6, boolean isTls) {
        deleteLoginObserver();
        String optionalSN = this.mVideoParam.getDeviceSn();
        int channelId = this.mVideoParam.getChannelId();
        if (!TextUtils.isEmpty(this.mVideoParam.getBindDeviceInfo().deviceId) && !this.mVideoParam.getBindDeviceInfo().deviceId.equals(this.mVideoParam.getDeviceSn())) {
            optionalSN = this.mVideoParam.getBindDeviceInfo().deviceId;
            channelId = 0;
        }
        String p2pUri = Utils.buildOptionalP2PUri(optionalSN, channelId, this.mVideoParam.getStreamMode(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getSharedLinkMode() == 1, mIsRequestAssistFrame, this.mVideoParam.imageSize(), 1);
        String devicePid = mVideoParam.devicePid();
        PlayerParam playerParam = isTls ? new PlayerParam(true, url, urlV6, this.mVideoParam.getUserName(), this.mVideoParam.getPassword(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getPSK(), this.mVideoParam.getOffsetTime(), this.mVideoParam.getEndTime(), this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getSpeed(), this.mVideoParam.getDecodeDid(), p2pUri, devicePid, this.mVideoParam.isForceMts() ? 1 : 0, this.mVideoParam.isRetry() ? 1 : 0)
                : new PlayerParam(true, url, urlV6, this.mVideoParam.getUserName(), this.mVideoParam.getPassword(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getPSK(), this.mVideoParam.getOffsetTime(), this.mVideoParam.getEndTime(), this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getSpeed(), this.mVideoParam.getDecodeDid(), p2pUri, devicePid, this.mVideoParam.isForceMts() ? 1 : 0, this.mVideoParam.isRetry() ? 1 : 0);
        playInsideByParam(playerParam);
    }

    /**
     * Every play path goes through here, so each PlayerParam carries the current mUUID as its
     * context. Callers must assign the new mUUID before calling; otherwise the stream is tagged
     * with the previous play's id, or with 0 after a stop.
     */
    private void playInsideByParam(PlayerParam param) {

        param.setContext(String.valueOf(mUUID));
        LCLogger.e("306846", "playInsideByParam context:" + mUUID);
        playAsync(param.toJsonString());
    }

    /**
     * Live retry on the opposite route. A non-zero shared link mode counts as a shared link, and
     * the assist-frame flag, image size and mix stream saved by playRealTimeStream are reused.
     */
    private void playRTStreamByMts(boolean isMts) {
        cancelTask();
        boolean isNeedMTS = mVideoParam.isForceMts() || isMts;
        LCLogger.d(tag, "LCSDK_PlayWindow playRtStreamBy " + (isNeedMTS ? "MTS" : "p2p"));
        mPlayReqTag++;
        analysisData.setId("real");
        analysisData.setDid(this.mVideoParam.getDeviceSn());
        analysisData.setPid(this.mVideoParam.devicePid());
        analysisData.setCid(String.valueOf(this.mVideoParam.getChannelId()));
        boolean isSharedLink = this.mVideoParam.getSharedLinkMode() != 0;
        this.future = PlayWindowUtils.getRTUrl(this.mVideoParam.getBindDeviceInfo(),
                this.mVideoParam.getDeviceSn(), this.mVideoParam.getChannelId(),
                this.mVideoParam.getPassword(), this.mVideoParam.getStreamMode(),
                this.mVideoParam.getEncryptMode(), mPlayReqTag, isNeedMTS, mIsUseRep, mVideoParam.getIsOPT(), mUUID,
                this.mHandler, isSharedLink, this.mVideoParam.getSkipAuth(),
                this.mVideoParam.isTls(), this.mVideoParam.getRequestId(),
                this.mVideoParam.getPaaSServerParam(), this.mIsRequestAssistFrame, this.analysisData, this.mVideoParam.imageSize(), this.mVideoParam.devicePid(), this.iotManager, this.mVideoParam.getQuic(), mVideoParam.getMixStream());
    }

    /**
     * Live counterpart of playDevRecordStreamInside. It uses a 0.0 offset and passes the device
     * serial where the playback variant passes end time, speed and decode id.
     */
    private void playRTStreamInside(String url, final String urlV6, boolean isTls) {
        deleteLoginObserver();
        String optionalSN = this.mVideoParam.getDeviceSn();
        int channelId = this.mVideoParam.getChannelId();
        if (!TextUtils.isEmpty(this.mVideoParam.getBindDeviceInfo().deviceId) && !this.mVideoParam.getBindDeviceInfo().deviceId.equals(this.mVideoParam.getDeviceSn())) {
            optionalSN = this.mVideoParam.getBindDeviceInfo().deviceId;
            channelId = 0;
        }
        String p2pUri = Utils.buildOptionalP2PUri(optionalSN, channelId, this.mVideoParam.getStreamMode(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getSharedLinkMode() == 1, mIsRequestAssistFrame, this.mVideoParam.imageSize(), 1);
        String devicePid = mVideoParam.devicePid();
        PlayerParam playerParam = isTls ? new PlayerParam(false, url, urlV6, this.mVideoParam.getUserName(), this.mVideoParam.getPassword(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getPSK(), 0.0, this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getDeviceSn(), p2pUri, devicePid, this.mVideoParam.isForceMts() ? 1 : 0, this.mVideoParam.isRetry() ? 1 : 0)
                : new PlayerParam(false, url, urlV6, this.mVideoParam.getUserName(), this.mVideoParam.getPassword(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getPSK(), 0.0, this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getDeviceSn(), p2pUri, devicePid, this.mVideoParam.isForceMts() ? 1 : 0, this.mVideoParam.isRetry() ? 1 : 0);
        playInsideByParam(playerParam);
    }

    /**
     * Plays a stream that already has a handle, with no URL fetch. No Future is created, so
     * cancelTask has nothing to cancel for this route.
     */
    private void playStreamInsideByHandle(long preHandle, long ssrc, String rtpIP, String deviceSN, boolean isTls) {
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(preHandle, ssrc, rtpIP, deviceSN, isTls ? 1 : 0);
        playInsideByParam(param);
    }


    /**
     * Reached only from PlayHandler messages 4 (isMts true) and 7 (isMts false), which
     * isInterceptOnPlayerResult posts. Clearing isPlaying lets later failures of the new attempt
     * pass the !isPlaying retry checks.
     */
    private void rePlayByMts(final boolean isMts) {
        isPlaying = false;

        if (isMts) {
            LCLogger.d(tag, "LCSDK_PlayWindow p2p error! now mts" + " isOpenMedia:" + mVideoParam.isOpenMedia());
        } else {
            LCLogger.d(tag, "LCSDK_PlayWindow replayByMts isMts = false" + " isOpenMedia:" + mVideoParam.isOpenMedia());

        }

        LCLogger.d(tag, "rePlay" + this.mVideoParam.isPlayBack());
        // stopAsyncEx bumps mPlayReqTag, removes the login observer, reports the failed attempt's
        // analytics and zeroes mUUID before the new request is sent.
        this.stopAsyncEx(true);
        // Marks the request as a retry, which goes into the rebuilt player parameters. Turning off
        // p2p auth errors makes auth codes on the new attempt count as p2p errors.
        mVideoParam.setRetry(true);
        m_isThrowP2pAuthErr = false;
        analysisData.startTime();
        // Only stream mode 0 is reported as main; any other mode is reported as sub stream 1.
        if (mVideoParam.getStreamMode() == 0) {
            analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        } else {
            analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_SUB1);
        }

        analysisData.setStreamProtocol(mVideoParam.getIsOPT() == 1 ? "DHSP" : "RTSP");

        // Open SDK requests are replayed through the same public entry points with the saved retry
        // count. Those entry points create a new VideoPlayParameter and add the count back, so the
        // one-switch limit in isInterceptOnPlayerResult still holds across the replay.
        if (mVideoParam.isOpenMedia()) {
            OpenVideoPlayParameter openVideoParam = mVideoParam.getOpenVideoPlayParameter();
            int retryCount = mVideoParam.getRetryCount();
            // Play type 3 is set by playOPSDTimeRecordStream and 2 by playOPSDFileRecordStream;
            // anything else, including 1 from playOPSDStream, replays as live.
            if (openVideoParam.getPlayType() == 3) {
                this.playOPSDTimeRecordStream(openVideoParam.getDeviceID(),
                        openVideoParam.getChannelID(), openVideoParam.getProductId(),
                        openVideoParam.getRecordType(),
                        openVideoParam.getToken(),
                        openVideoParam.getPlayToken(),
                        openVideoParam.getPlayTokenKey(),
                        openVideoParam.getDecryptKey(), openVideoParam.isMainStream(),
                        isMts, openVideoParam.getStartTime(),
                        openVideoParam.getEndTime(),
                        openVideoParam.getTimeout(),
                        openVideoParam.getDevLoginPassword(), openVideoParam.getSpeed(), retryCount);
            } else if (openVideoParam.getPlayType() == 2) {
                this.playOPSDFileRecordStream(openVideoParam.getDeviceID(),
                        openVideoParam.getChannelID(), openVideoParam.getProductId(),
                        openVideoParam.getRecordType(),
                        openVideoParam.getToken(),
                        openVideoParam.getPlayToken(),
                        openVideoParam.getPlayTokenKey(),
                        openVideoParam.getDecryptKey(), isMts,
                        openVideoParam.getFileId(), openVideoParam.getOffsetTime(),
                        openVideoParam.getTimeout(), openVideoParam.getDevLoginPassword(), openVideoParam.getSpeed(), retryCount);
            } else {
                this.playOPSDStream(openVideoParam.getDeviceID(),
                        openVideoParam.getChannelID(),
                        openVideoParam.getProductId(),
                        openVideoParam.getToken(),
                        openVideoParam.getPlayToken(),
                        openVideoParam.getPlayTokenKey(),
                        openVideoParam.getDecryptKey(), openVideoParam.imageSize,
                        isMts, openVideoParam.isMainStream(),
                        openVideoParam.getDevLoginPassword(), openVideoParam.getVideoSampleCfg(), openVideoParam.getAudioSampleCfg(),
                        retryCount);
            }
            return;
        }

        // A saved file name marks playback by file, so it is checked before the general playback
        // case.
        if (this.mVideoParam.isPlayBack() && mVideoParam.getFileName()
                != null) {

            playDevRecordExStreamByMts(isMts);
            return;
        }

        if (this.mVideoParam.isPlayBack()) {

            playDevRecordStreamByMts(isMts);
        } else {

            playRTStreamByMts(isMts);
        }
    }

    // 增加一个重试密码的接口
    private void retryDevPassword() {
        // Restarts the current request after the device credentials were rejected. Resetting the
        // retry count gives the new attempt its own p2p/MTS switch. Clearing the stored username
        // and password makes the request run without the rejected pair.
        cancelTask();
        isPlaying = false;
        LCLogger.d(tag, "retryDevPassword" + this.mVideoParam.isPlayBack());
        this.stopAsyncEx(true);
        analysisData.startTime();
        mVideoParam.setRetryCount(0);
        mVideoParam.setUserNameAndPsw("", "");
        // The three branches below repeat the request setup of rePlayByMts but keep the route
        // chosen by forceMts alone instead of switching protocols.
        if (this.mVideoParam.isPlayBack() && mVideoParam.getFileName()
                != null) {
            LCLogger.i(tag, "play Dev RecordEx Stream by");
            mPlayReqTag++;
            analysisData.setDid(this.mVideoParam.getDeviceSn());
            analysisData.setPid(this.mVideoParam.devicePid());
            analysisData.setId("playbackbyfile");
            analysisData.setCid(String.valueOf(this.mVideoParam.getChannelId()));
            this.future = PlayWindowUtils.getDevRecordExUrl(this.mVideoParam.getBindDeviceInfo(), this.mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                    mVideoParam.getPassword(), mVideoParam.getFileName(), mVideoParam.getEncryptMode(),
                    mPlayReqTag, this.mVideoParam.isForceMts(),
                    mIsUseRep, mVideoParam.getIsOPT(), mUUID, mHandler, mVideoParam.isTls(), mVideoParam.getRequestId(), this.mVideoParam.getPaaSServerParam(), analysisData, mVideoParam.devicePid(), this.iotManager, mVideoParam.getQuic());
            return;
        }

        if (this.mVideoParam.isPlayBack()) {

            LCLogger.i(tag, "play Dev Record Stream by");
            mPlayReqTag++;
            analysisData.setDid(this.mVideoParam.getDeviceSn());
            analysisData.setPid(this.mVideoParam.devicePid());
            analysisData.setId("playbackbytime");
            analysisData.setCid(String.valueOf(this.mVideoParam.getChannelId()));
            this.future = PlayWindowUtils.getDevRecordUrl(this.mVideoParam.getBindDeviceInfo(), this.mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                    mVideoParam.getPassword(), mVideoParam.getSubType(), mVideoParam.getStartTime(), mVideoParam.getEndTime(),
                    mVideoParam.getEncryptMode(), mPlayReqTag, this.mVideoParam.isForceMts(),
                    mIsUseRep, mVideoParam.getIsOPT(), mUUID, mHandler, mVideoParam.isTls(), mVideoParam.getRequestId(), this.mVideoParam.getPaaSServerParam(), analysisData, mVideoParam.devicePid(), this.iotManager, mVideoParam.getQuic(), mVideoParam.getFileType());
            return;
        }
        LCLogger.d(tag, "LCSDK_PlayWindow retryDevPassword ");
        mPlayReqTag++;
        analysisData.setId("real");
        analysisData.setDid(this.mVideoParam.getDeviceSn());
        analysisData.setPid(this.mVideoParam.devicePid());
        analysisData.setCid(String.valueOf(this.mVideoParam.getChannelId()));
        boolean isSharedLink = this.mVideoParam.getSharedLinkMode() != 0;
        this.future = PlayWindowUtils.getRTUrl(this.mVideoParam.getBindDeviceInfo(), this.mVideoParam.getDeviceSn(), this.mVideoParam.getChannelId(),
                this.mVideoParam.getPassword(), this.mVideoParam.getStreamMode(), this.mVideoParam.getEncryptMode(),
                mPlayReqTag, this.mVideoParam.isForceMts(),
                mIsUseRep, mVideoParam.getIsOPT(), mUUID, mHandler, isSharedLink, this.mVideoParam.getSkipAuth(),
                mVideoParam.isTls(), mVideoParam.getRequestId(), this.mVideoParam.getPaaSServerParam(),
                this.mIsRequestAssistFrame, analysisData, mVideoParam.imageSize(), mVideoParam.devicePid(), this.iotManager, mVideoParam.getQuic(), mVideoParam.getMixStream());
    }


    /**
     * 通过流句柄播放
     */
    public String PlayStreamByHandle(long preHandle, long ssrc, String rtpIP, String deviceSN, int channelId, String pid, boolean isTls) {
        // A zero handle is rejected before a new UUID is made, so the failure result with source
        // 99 carries the previous play's id.
        if (preHandle == 0) {
            LCLogger.e(tag, "PlayStreamByHandle : handle  is invalid  0 !");
            onPlayResult(mUUID + "", "-1", 99);
            return "-1";
        }
        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSN);
        analysisData.setPid(pid);
        analysisData.setCid(String.valueOf(channelId));
        // False here keeps reportAnalysisData active for this route. playRTStreamByHandleKey sets
        // it to true, which turns reporting off.
        analysisData.setPullStreamByHandle(false);
        analysisData.setShareLink(1);
        // The UUID is generated after the analytics setup but before the play helper, which writes
        // it into the player context.
        mUUID = Utils.generateUUID();
        playStreamInsideByHandle(preHandle, ssrc, rtpIP, deviceSN, isTls);

        return "0";
    }

    @Override
    public long getStreamHandle(long[] cookie) {
        return super.getStreamHandle(cookie);
    }

    @Override
    public void setRenderPrivateData(boolean bEnable) {
        StringBuilderFactory.logWithBoolean("call function setRenderPrivateData, the parameter bEnable is: ", tag, bEnable);
        super.setRenderPrivateData(bEnable);
    }

    @Override
    public void setViewProportion(boolean bEnable) {
        StringBuilderFactory.logWithBoolean("call function setViewProportion, the parameter bEnable is: ", tag, bEnable);
        super.setViewProportion(bEnable);
    }

    /**
     * The view that ran before the seek is closed and reported first. Seek timing then starts
     * before the base class performs the jump.
     */
    @Override
    public boolean corssfileSeekPlay(long startTime, long endTime) {
        analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        analysisData.endView();
        reportAnalysisData();

        analysisData.startSeek();
        return super.corssfileSeekPlay(startTime, endTime);
    }

    /**
     * Passed as text to getDHHandle by the netsdk play entry points; setDHPlayerConnectMode
     * changes it.
     */
    public LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;
    /**
     * Set by onPlayBegan and cleared when a play or retry starts. Failures while it is true skip
     * the generic retry and the encrypt fallback.
     */
    public boolean isPlaying = false;

    public int getCurStreamMode() {
        return mCurStreamMode;
    }

    /**
     * Decides whether a player result is handled here instead of going on as usual. Every path
     * that swallows a duplicate or posts a retry message returns true. The order of checks
     * matters: duplicate filter, immediate p2p-to-MTS switch, generic protocol switch,
     * encrypt-mode fallback, then password retry.
     */
    @Override
    public boolean isInterceptOnPlayerResult(String code, int resultSource) {
        if (mPlayerManager != null) {
            mCurStreamMode = mPlayerManager.getStreamMode_2();
        }
        // Code "7000" from source 5 ends the cost timer.
        if (resultSource == 5 && code.equals("7000")) {
            analysisData.costTime();
        }
        LogOutlines.appendIntAndLog(new StringBuilder("onPlayerResult: mCurStreamMode : "
                + mCurStreamMode + " code: " + code + " type: "), resultSource, tag);

        // For example, if the last result on window 2 was "503007" and "503001" now arrives on
        // window 2, it is swallowed and recorded as "503001_2". A "503001" after anything else
        // goes on and is rewritten as "503000", which is in the source-5 retry list.
        if (mLatestErrorAndWinIndex.equals("503007" + "_" + this.getIndex()) && code.equals("503001")) {
            mLatestErrorAndWinIndex = code + "_" + this.getIndex();
            return true;
        }

        if (code.equals("503001")) {
            code = "503000";
        }

        // Recorded after the rewrite, so a rewritten "503001" is stored as "503000_index".
        mLatestErrorAndWinIndex = code + "_" + this.getIndex();

        // Codes "99" and "503007" always count as p2p errors. The auth codes "3" and "401000"
        // count only while m_isThrowP2pAuthErr is false.
        boolean isP2pErr = (code.equals("99") || code.equals("503007"));
        LCLogger.d(tag, "onPlayerResult: isP2pErr : " + isP2pErr + " m_isThrowP2pAuthErr: " + m_isThrowP2pAuthErr);
        if ((code.equals("3") || code.equals("401000"))) {
            isP2pErr = !m_isThrowP2pAuthErr;
        }
        LCLogger.d(tag, "mCurStreamMode " + mCurStreamMode
                + " resultSource " + resultSource
                + " isP2pErr " + isP2pErr + " code " + code);

        // When the player was in stream mode 0 and a source 0 or 5 reports a p2p error, the window
        // switches to MTS at once. Unlike the generic retry below, this path checks neither
        // isPlaying nor the retry count.
        if (getCurStreamMode() == 0
                && (resultSource == 0 || resultSource == 5)
                && isP2pErr) {
            // 由p2p转mts
            LCLogger.d(tag, "p2p error ! run MTS now");

            analysisData.setRes(AnalysisData.PullStreamResult.retrytomts);
            analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
            analysisData.endView();
            analysisData.setStreamCodeInfo(code);
            analysisData.setStopdesc(code + "");

            reportAnalysisData();
            mHandler.sendEmptyMessage(4);
            return true;
        }
        // A code that is not a number, or does not fit in an int, makes parseInt throw. inputCode
        // then stays 0 and the code text is used unchanged.
        int inputCode = 0;
        try {
            inputCode = Integer.parseInt(code);
            // Source-0 codes at or above 134217728 keep only their low 20 bits. For example,
            // 134625729 masks to 408001 and is kept, while 134217733 masks to 5 and becomes "1".
            // Every masked result ("408001", "408002", "504008" or "1") is in the source-0 retry
            // list.
            if (resultSource == 0 && inputCode >= 134217728) {
                int temp = inputCode & 0x000FFFFF;
                inputCode = temp;
                if (("" + temp).equals("408001") || ("" + temp).equals("408002") || ("" + temp).equals("504008")) {
                    code = ("" + temp);
                } else {
                    code = "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a retryable code while not yet playing, mode 0 switches to MTS and any other mode
        // switches to p2p. Each attempt adds one to the retry count, so only the first failure
        // switches: the count goes 0 to 1, which passes the "<= 1" test; the next failure reaches
        // 2 and falls through to the checks below.
        if (isNeedRetry(code, resultSource) && !isPlaying) {
            LCLogger.d(tag, "retry code" + code);
            if (getCurStreamMode() == 0) {
                LCLogger.d(tag, "p2p error:" + code + " ! run MTS now");
                if (this.mVideoParam == null) {
                    LCLogger.d(tag, "mVideoParam = null");
                    return false;
                }
                this.mVideoParam.addRetryCount();
                // Message 4 runs rePlayByMts(true) on the handler thread instead of restarting the
                // stream inside this callback.
                if (this.mVideoParam.getRetryCount() <= 1) {
                    analysisData.setRes(AnalysisData.PullStreamResult.retrytomts);

                    analysisData.setStreamCodeInfo(inputCode + "");
                    analysisData.setStopdesc(code + "");
                    reportAnalysisData();
                    mHandler.sendEmptyMessage(4);
                    LCLogger.d(tag, "retry mts code = " + code + " request id = " + this.mVideoParam.getRequestId());
                    return true;
                }
            } else {
                LCLogger.d(tag, "mts error :" + code
                        + "  ! run p2p now");
                if (this.mVideoParam == null) {
                    LCLogger.d(tag, "mVideoParam = null");
                    return false;
                }
                // Same counting as the MTS branch, but it posts message 7, which runs
                // rePlayByMts(false).
                this.mVideoParam.addRetryCount();
                if (this.mVideoParam.getRetryCount() <= 1) {
                    analysisData.setRes(AnalysisData.PullStreamResult.retrytop2p);
                    analysisData.setStreamCodeInfo(code);
                    analysisData.setStopdesc(code + "");

                    reportAnalysisData();
                    mHandler.sendEmptyMessage(7);
                    LCLogger.d(tag, "retry p2p code = " + code + " request id = " + this.mVideoParam.getRequestId());
                    return true;
                }

            }
        }
        // With encrypt mode 4, these four codes while not playing switch mVideoParam to its
        // secondary encrypt mode and replay through message 7. This path does not check the retry
        // count.
        if (code.equals("130000") || code.equals("120000") || code.equals("602019") || code.equals("602017")) {
            if (this.mVideoParam != null && this.mVideoParam.getEncryptMode() == 4) {
                if (!isPlaying) {
                    LCLogger.d(tag, "Encrypt failed, retry code" + code);
                    if (this.mVideoParam == null) {
                        LCLogger.d(tag, "mVideoParam = null");
                        return false;
                    }
                    analysisData.setRes(AnalysisData.PullStreamResult.retrytop2p);
                    analysisData.setStreamCodeInfo(code);
                    analysisData.setStopdesc(code + "");

                    reportAnalysisData();
                    this.mVideoParam.useSecondaryEncryptMode();
                    mHandler.sendEmptyMessage(7);
                    return true;
                }
            }
        }

        // Only the Open SDK path skips the password retry; its credentials come from Open SDK
        // parameters, not from mVideoParam's device password.
        if (this.mVideoParam != null && !this.mVideoParam.isOpenMedia()) {
            // Auth failure means code "3" from source 0, "401000" from source 5, or, when encrypt
            // mode is 3, "1000005" or "7" from any source.
            if ((code.equals("3") && resultSource == 0) || (code.equals("401000") && resultSource == 5) || (this.mVideoParam != null && this.mVideoParam.getEncryptMode() == 3 && (code.equals("1000005") || code.equals("7")))) {
                if (this.mVideoParam == null) {
                    LCLogger.d(tag, "mVideoParam = null");
                    return false;
                }
                // The password counter starts at 0 for each play entry point, so a play gets one
                // credential refetch through message -101. A -100 message from the fetcher also
                // adds one, which uses up this allowance.
                if (this.mVideoParam.getRetryDevPswCount() < 1) {
                    this.mVideoParam.addRetryDevPswCount();
                    analysisData.setRes(AnalysisData.PullStreamResult.retryPwd);
                    analysisData.setStreamCodeInfo(code);
                    analysisData.setStopdesc(code + "");

                    reportAnalysisData();
                    mHandler.sendEmptyMessage(-101);
                    return true;
                }
            }
        }
        // Results that match no rule are not intercepted.
        return false;
    }

    /**
     * The first frame marks the window as playing, which turns off the generic retries. The stream
     * mode is stored for later results, and the pull result is recorded as success with its cost.
     */
    @Override
    public void onPlayBegan() {
        isPlaying = true;
        mCurStreamMode = mPlayerManager.getStreamMode_2();
        analysisData.costTime();
        analysisData.setRes(AnalysisData.PullStreamResult.success);
    }

    /**
     * The value is read when the next p2p URI or live URL request is built; it does not change a
     * stream that is already running.
     */
    public void requestRTStreamAssistFrame(int requstAssistFrame) {
        StringBuilderFactory.logWithInt(requstAssistFrame, "requestRTStreamAssistFrame", tag);
        mIsRequestAssistFrame = requstAssistFrame;
    }


    /**
     * Receives netsdk disconnect notices through the LoginObserver registered by the netsdk and IP
     * direct routes, and holds the window only weakly.
     */
    public static class LoginHandler extends Handler {
        private WeakReference<LCSDK_MediaPlayWindow> mWeakPlayWindow;

        public LoginHandler(LCSDK_MediaPlayWindow ctx) {
            mWeakPlayWindow = new WeakReference<LCSDK_MediaPlayWindow>(ctx);
        }

        /**
         * Open SDK plays report code "4" with source 99 for any disconnect. Otherwise, a netsdk
         * handle play (protocol type 3) reports "-1" with source 3, but only when the disconnected
         * device id in msg.obj equals this window's device serial.
         */
        @Override
        public void handleMessage(Message msg) {
            LCLogger.d(tag, "LCSDK_PlayWindow receive netsdk disconnect callback");
            LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
            if (playWindow == null) {
                return;
            }
            if (playWindow.mVideoParam != null
                    && playWindow.mVideoParam.isOpenMedia()) {
                playWindow.onPlayResult(playWindow.mUUID + "", "4", 99);
                return;
            }
            if (playWindow.mCurPlayProtocolType == 3) {
                String deviceId = (String) msg.obj;
                if (playWindow.mVideoParam.getDeviceSn().equals(deviceId)) {
                    playWindow.onPlayResult(playWindow.mUUID + "", "-1", 3);
                }

            }
        }

    }

    /**
     * Runs the fetch results on the handler's thread. It dispatches retry commands, progress log
     * events and, after the request-tag check, URL, handle and password replies to the matching
     * play helper.
     */
    public static class PlayHandler extends Handler {
        private WeakReference<LCSDK_MediaPlayWindow> mWeakPlayWindow;

        public PlayHandler(LCSDK_MediaPlayWindow ctx) {
            mWeakPlayWindow = new WeakReference<LCSDK_MediaPlayWindow>(ctx);
        }

        /**
         * Reply to playCloudDiskRecordStream. A null record or an empty URL fails with "-1". A URL
         * made only of digits, with an optional leading minus, is an error code from the server. A
         * real URL marks the info stat as "0", sets protocol type 8 and starts playback with the
         * returned token.
         */
        private void handleCloudDiskPlay(LCSDK_MediaPlayWindow pw, Object obj) {
            GetCloudDiskUrlById_inside.ResponseData record = (GetCloudDiskUrlById_inside.ResponseData) obj;
            if (record != null) {
                // Negative codes other than -2 become "-1". For example, "-7" is reported as "-1",
                // "-2" stays "-2" and "404" stays "404"; the stat code keeps the original text.
                if (record.url.matches("^-?\\d+$")) {
                    pw.analysisData.setMtsInfoStatCode(record.url);
                    pw.analysisData.setRes(AnalysisData.PullStreamResult.fail);

                    int code = Integer.parseInt(record.url);
                    if (code < 0) {
                        if (code != -2) {
                            record.url = "-1";
                        }
                    }

                    pw.onPlayResult(pw.mUUID + "", record.url, 99);

                } else if (record.url.isEmpty()) {
                    pw.analysisData.setMtsInfoStatCode("-1");
                    pw.onPlayResult(LogOutlines.recordPullResult(pw.analysisData, AnalysisData.PullStreamResult.fail
                    ) + pw.mUUID + "", "-1", 99);
                } else {

                    pw.analysisData.setMtsInfoStatCode("0"); //url成功
                    pw.mCurPlayProtocolType = 8;
                    pw.playCloudRecordStreamInside(record.url, record.token);
                }
            } else {
                pw.analysisData.setMtsInfoStatCode("-1");
                pw.onPlayResult(LogOutlines.recordPullResult(pw.analysisData, AnalysisData.PullStreamResult.fail
                ) + pw.mUUID + "", "-1", 99);
            }

        }

        /**
         * Same handling as the cloud-disk reply, for the record URL fetched by the other cloud
         * playback entry points; a successful URL sets protocol type 2.
         */
        private void handleCloudPlay(LCSDK_MediaPlayWindow pw, Object obj) {
            GenerateRecordUrlById_inside.ResponseData record = (GenerateRecordUrlById_inside.ResponseData) obj;
            if (record != null) {
                if (record.url.matches("^-?\\d+$")) {
                    pw.analysisData.setMtsInfoStatCode(record.url);
                    pw.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    int code = Integer.parseInt(record.url);
                    if (code < 0) {
                        if (code != -2) {
                            record.url = "-1";
                        }
                    }

                    pw.onPlayResult(pw.mUUID + "", record.url, 99);

                } else if (record.url.isEmpty()) {
                    pw.analysisData.setMtsInfoStatCode("-1");
                    pw.onPlayResult(LogOutlines.recordPullResult(pw.analysisData, AnalysisData.PullStreamResult.fail
                    ) + pw.mUUID + "", "-1", 99);
                } else {

                    pw.analysisData.setMtsInfoStatCode("0"); //url成功
                    pw.mCurPlayProtocolType = 2;
                    pw.playCloudRecordStreamInside(record.url, record.token);
                }
            } else {
                pw.analysisData.setMtsInfoStatCode("-1");
                pw.onPlayResult(LogOutlines.recordPullResult(pw.analysisData, AnalysisData.PullStreamResult.fail
                ) + pw.mUUID + "", "-1", 99);
            }

        }

        /**
         * arg1 0 carries a URLData with v4/v6 plain and QUIC URLs. A missing object or URL reports
         * a URL-fetch failure event and result "-1". A numeric URL is an error code, normalized
         * like the cloud replies and also sent as a progress event with the request id. Any other
         * arg1 carries the stream URL as a plain string.
         */
        private void handleDHHTTPDevRecordPlay(LCSDK_MediaPlayWindow pw, Object obj, int type) {
            if (type == 0) {
                String url = null;
                String url_v6 = null, quicUrl = null, quicUrl_v6 = null;
                if (obj != null) {
                    URLData urlData = (URLData) obj;
                    url = urlData.getUrl();
                    quicUrl = urlData.getQuic_url();
                    url_v6 = urlData.getUrlV6();
                    quicUrl_v6 = urlData.getQuic_urlV6();
                }
                if (url != null) {
                    if (url.matches("^-?\\d+$")) {
                        pw.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        pw.analysisData.setMtsInfoStatCode(url);
                        int code = Integer.parseInt(url);
                        if (code < 0) {
                            if (code != -2) {
                                url = "-1";
                            }
                        }

                        pw.onPlayResult(pw.mUUID + "", url, 99);


                        LogEvent logEvent = new LogEvent();
                        logEvent.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        logEvent.getLog().setErrCode(url).setRequestid(pw.mRequestId).setDesc("saas errcode");
                        if (pw.mPlayListener != null) {
                            pw.mPlayListener.onProgressStatus(String.valueOf(pw.mUUID), LogEvent.getLogJson(logEvent));
                        }

                    } else {
                        pw.mCurPlayProtocolType = 1;
                        pw.playDHHTTPDevRecordStreamInside(url, quicUrl, url_v6, quicUrl_v6, false);
                    }

                } else {
                    if (pw.mPlayListener != null) {
                        pw.mPlayListener.onProgressStatus(String.valueOf(pw.mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg(), pw.mRequestId));
                    }
                    pw.onPlayResult(LogOutlines.recordPullResult(pw.analysisData, AnalysisData.PullStreamResult.fail)
                            + pw.mUUID
                            + "", "-1", 99);
                }
            } else {

                // This string reply is played with protocol type 5 and no v6 or QUIC URLs.
                String handle = (String) obj;
                pw.mCurPlayProtocolType = 5;
                pw.playDHHTTPDevRecordStreamInside(handle, "", "", "", true);
            }
        }

        /**
         * Live DH-HTTP reply. With arg1 0, the object may be URLData or a plain URL string. With
         * any other arg1, a numeric string is reported as a failure with source 5, and anything
         * else is played as the URL with protocol type 5.
         */
        private void handleDHHTTPPlay(LCSDK_MediaPlayWindow pw, Object obj, int type) {
            if (type == 0) {
                String quicUrl = null, url_v6 = "", url = null, quicUrl_v6 = null;
                if (obj instanceof URLData) {
                    URLData urlData = (URLData) obj;
                    url = urlData.getUrl();
                    quicUrl = urlData.getQuic_url();
                    url_v6 = urlData.getUrlV6();
                    quicUrl_v6 = urlData.getQuic_urlV6();
                } else {
                    url = (String) obj;
                }

                if (url != null) {
                    if (url.matches("^-?\\d+$")) {

                        pw.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        pw.analysisData.setMtsInfoStatCode(url);
                        int code = Integer.parseInt(url);
                        if (code < 0) {
                            if (code != -2) {
                                url = "-1";
                            }
                        }

                        pw.onPlayResult(pw.mUUID + "", url, 99);

                        LogEvent logEvent = new LogEvent();
                        logEvent.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        logEvent.getLog().setErrCode(url).setRequestid(pw.mRequestId).setDesc("saas errcode");
                        if (pw.mPlayListener != null) {
                            pw.mPlayListener.onProgressStatus(String.valueOf(pw.mUUID), LogEvent.getLogJson(logEvent));
                        }

                    } else {
                        pw.mCurPlayProtocolType = 1;
                        pw.playDHHTTPStreamInside(url, quicUrl, url_v6, quicUrl_v6, false);
                    }

                } else {
                    if (pw.mPlayListener != null) {
                        pw.mPlayListener.onProgressStatus(String.valueOf(pw.mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg(), pw.mRequestId));
                    }
                    pw.onPlayResult(LogOutlines.recordPullResult(pw.analysisData, AnalysisData.PullStreamResult.fail)
                            + pw.mUUID
                            + "", "-1", 99);
                }
            } else {
                //DH-HTTP获取码流
                String correspond = (String) obj;

                if (correspond.matches("^-?\\d+$")) {
                    pw.onPlayResult(LogOutlines.recordPullResult(pw.analysisData, AnalysisData.PullStreamResult.fail)
                            + pw.mUUID + "", correspond, 5);
                } else {
                    pw.mCurPlayProtocolType = 5;
                    pw.playDHHTTPStreamInside(correspond, "", "", "", true);
                }
            }
        }

        /**
         * Reply to the netsdk handle fetch. A non-zero handle is played with protocol type 3. A
         * zero handle fails with source 3, and arg1 is used as the error code text; for example,
         * arg1 7 gives result "7".
         */
        private void handleDHPlay(LCSDK_MediaPlayWindow pw, int type, Object obj) {
            long handle = (Long) obj;
            if (handle != 0) {
                pw.mCurPlayProtocolType = 3;
                pw.playDHStreamInside(handle);
            } else {
                pw.onPlayResult(LogOutlines.recordPullResult(pw.analysisData, AnalysisData.PullStreamResult.fail)
                        + pw.mUUID + "", type + "", 3);
            }
        }

        /**
         * Time or file playback reply. It follows the same rules as handleDHHTTPDevRecordPlay, but
         * it reads only the plain and v6 URLs and builds the parameters with
         * playDevRecordStreamInside.
         */
        private void handleDevRecordPlay(LCSDK_MediaPlayWindow pw, Object obj, int type) {

            if (type == 0) {
                String url = null;
                String url_v6 = "";
                if (obj instanceof URLData) {
                    URLData urlData = (URLData) obj;
                    url = urlData.getUrl();
                    url_v6 = urlData.getUrlV6();
                } else {
                    url = (String) obj;
                }

                if (url != null) {
                    if (url.matches("^-?\\d+$")) {

                        pw.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        pw.analysisData.setMtsInfoStatCode(url);
                        int code = Integer.parseInt(url);
                        if (code < 0) {
                            if (code != -2) {
                                url = "-1";
                            }
                        }

                        pw.onPlayResult(pw.mUUID + "", url, 99);

                        LogEvent logEvent = new LogEvent();
                        logEvent.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        logEvent.getLog().setErrCode(url).setRequestid(pw.mRequestId).setDesc("saas errcode");
                        if (pw.mPlayListener != null) {
                            pw.mPlayListener.onProgressStatus(String.valueOf(pw.mUUID), LogEvent.getLogJson(logEvent));
                        }

                    } else {
                        pw.mCurPlayProtocolType = 1;
                        pw.playDevRecordStreamInside(url, url_v6, false);
                    }
                } else {
                    if (pw.mPlayListener != null) {
                        pw.mPlayListener.onProgressStatus(String.valueOf(pw.mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg(), pw.mRequestId));

                    }
                    pw.onPlayResult(LogOutlines.recordPullResult(pw.analysisData, AnalysisData.PullStreamResult.fail)
                            + pw.mUUID
                            + "", "-1", 99);
                }
            } else {
                //DH-HTTP获取码流
                String correspond = (String) obj;

                // The non-zero arg1 reply is played as a URL as it is, with protocol type 5.
                pw.mCurPlayProtocolType = 5;
                pw.playDevRecordStreamInside(correspond, "", true);
            }
        }

        /**
         * Live URL reply. It handles numeric codes, null URLs and the arg1 string reply like the
         * DH-HTTP live handler, except that a numeric string reply is reported with source 99
         * instead of 5.
         */
        private void handleRTPlay(LCSDK_MediaPlayWindow pw, Object obj, int type) {

            if (type == 0) {
                String url = null;
                String url_v6 = "";
                if (obj instanceof URLData) {
                    URLData urlData = (URLData) obj;
                    url = urlData.getUrl();
                    url_v6 = urlData.getUrlV6();
                } else {
                    url = (String) obj;
                }

                if (url != null) {
                    if (url.matches("^-?\\d+$")) {
                        LogEvent logEvent = new LogEvent();
                        logEvent.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        logEvent.getLog().setErrCode(url).setRequestid(pw.mRequestId).setDesc("saas errcode");
                        if (pw.mPlayListener != null) {
                            pw.mPlayListener.onProgressStatus(String.valueOf(pw.mUUID), LogEvent.getLogJson(logEvent));
                        }
                        pw.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        pw.analysisData.setMtsInfoStatCode(url);
                        int code = Integer.parseInt(url);
                        if (code < 0) {
                            if (code != -2) {
                                url = "-1";
                            }
                        }

                        pw.onPlayResult(pw.mUUID + "", url, 99);

                    } else {
                        pw.mCurPlayProtocolType = 1;
                        pw.playRTStreamInside(url, url_v6, false);
                    }

                } else {
                    if (pw.mPlayListener != null) {
                        pw.mPlayListener.onProgressStatus(String.valueOf(pw.mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg(), pw.mRequestId));

                    }
                    pw.onPlayResult(LogOutlines.recordPullResult(pw.analysisData, AnalysisData.PullStreamResult.fail)
                            + pw.mUUID
                            + "", "-1", 99);
                }
            } else {
                //DH-HTTP获取码流
                String correspond = (String) obj;

                if (correspond.matches("^-?\\d+$")) {
                    pw.onPlayResult(LogOutlines.recordPullResult(pw.analysisData, AnalysisData.PullStreamResult.fail)
                            + pw.mUUID + "", correspond, 99);
                } else {
                    pw.mCurPlayProtocolType = 5;
                    pw.playRTStreamInside(correspond, "", true);
                }
            }
        }

        /**
         * Retry commands and log events come first and skip the request-tag check; only URL,
         * handle and password replies are checked against mPlayReqTag.
         */
        @Override
        public void handleMessage(Message msg) {
            LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
            if (playWindow == null) {
                LCLogger.d(tag, "LCSDK_PlayWindow object is null");
                return;
            }
            // These three codes are posted only by isInterceptOnPlayerResult: -101 fetches the
            // password again, 4 retries over MTS and 7 retries over p2p.
            if (msg.what == -101) {
                playWindow.retryDevPassword();
                return;
            } else if (msg.what == 4) {
                playWindow.rePlayByMts(true);
                return;
            } else if (msg.what == 7) {
                playWindow.rePlayByMts(false);
                return;
            }
            LCLogger.d(tag, "PlayHandler msg.what:" + msg.what + ",playWindow.mPlayListener:" + playWindow.mPlayListener);
            // Any what at or above the Start log status is treated as a progress event. Its text
            // comes from the LogEventStatus whose value matches, and stays empty if none matches.
            // A play message with such a what would be taken as a log event.
            if (msg.what >= LCSDK_StatusCode.LogEventStatus.Start.getValue()) {
                String type = "";
                for (LCSDK_StatusCode.LogEventStatus status : LCSDK_StatusCode.LogEventStatus.values()) {
                    if (status.getValue() == msg.what) {
                        type = status.getMsg();
                        break;
                    }
                }
                long beginTime = System.currentTimeMillis();
                String desc = null;
                // A Long in msg.obj replaces the start time, and a String becomes the description.
                // A URLData carries fetch timings, which are reported with SSL and total time and
                // copied into analysisData; that case returns without the generic event.
                if (msg.obj != null) {
                    if (msg.obj instanceof Long) {
                        beginTime = (Long) msg.obj;
                    } else if (msg.obj instanceof String) {
                        desc = (String) msg.obj;
                    } else if (msg.obj instanceof URLData) {

                        long beginSysTime = ((URLData) msg.obj).getCurrentTime();
                        if (playWindow.mPlayListener != null) {
                            playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(type, playWindow.mRequestId, beginSysTime, null, ((URLData) msg.obj).getSslTime(), (int) ((URLData) msg.obj).getTotalTime()));
                        }
                        playWindow.analysisData.setSslcost(((URLData) msg.obj).getSslTime());
                        playWindow.analysisData.setApicost(((URLData) msg.obj).getTotalTime());
                        playWindow.analysisData.setGenerateUrlCost(((URLData) msg.obj).getTotalTime());
                        playWindow.analysisData.setAliveUseType(((URLData) msg.obj).getAliveUseType());
                        return;
                    }
                }
                if (playWindow.mPlayListener != null) {
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(type, playWindow.mRequestId, beginTime, desc));
                }
                return;
            }

            // Replies carry the request tag in arg2. A reply for a request that was replaced by a
            // later play, retry or stop no longer matches and is dropped without effect.
            if (playWindow.mPlayReqTag != msg.arg2) {
                LCLogger.d(tag, "LCSDK_PlayWindow playReqTag is not match: playReqTag = "
                        + playWindow.mPlayReqTag);
                return;
            }

            switch (msg.what) {
                // Decoded password reply. The username and password are decoded with the encrypt
                // IV and device serial, stored in mVideoParam for the next attempt and passed to
                // the listener. If the object is not a password response, it is taken as an error
                // code string and reported with source 99.
                case -103:
                    if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                        DevPasswordAPI.DevPasswordResponse result = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                        String password = StringUtils.decodeRTSPAuthString(
                                LCSDK_Utils.getEncryptIV(), result.getDevicePassword(),
                                playWindow.mVideoParam.getDeviceSn());
                        String userName = StringUtils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), result
                                .getDeviceUsername(), playWindow.mVideoParam.getDeviceSn());
                        LCLogger.d("306846", "getCloudPassword psw：" + "***" + "，userName：" + userName);
                        playWindow.mVideoParam.setUserNameAndPsw(userName, password);
                        if (playWindow.mPlayListener != null) {
                            playWindow.mPlayListener.onDevPassword(String.valueOf(playWindow.mUUID), password, userName);
                        }
                    } else {
                        if (playWindow.mPlayListener != null) {
                            playWindow.mPlayListener.onPlayerResult(String.valueOf(playWindow.mUUID), (String) msg.obj, 99);
                        }
                    }
                    break;
                // Same as -103, but it decodes with LCSDK_Utils instead of StringUtils.
                case -102:
                    if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                        DevPasswordAPI.DevPasswordResponse result = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                        String password = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),
                                result.getDevicePassword(), playWindow.mVideoParam.getDeviceSn());
                        String userName = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),
                                result.getDeviceUsername(), playWindow.mVideoParam.getDeviceSn());
                        playWindow.mVideoParam.setUserNameAndPsw(userName, password);
                        if (playWindow.mPlayListener != null) {
                            playWindow.mPlayListener.onDevPassword(String.valueOf(playWindow.mUUID), password, userName);
                        }
                    } else {
                        if (playWindow.mPlayListener != null) {
                            playWindow.mPlayListener.onPlayerResult(String.valueOf(playWindow.mUUID), (String) msg.obj, 99);
                        }
                    }
                    break;
                // Marks that a password fetch started and counts it against the single password
                // retry allowed by isInterceptOnPlayerResult.
                case -100:
                    playWindow.analysisData.setPassword_getback(1);
                    playWindow.mVideoParam.addRetryDevPswCount();
                    if (playWindow.mPlayListener != null) {
                        playWindow.mPlayListener.onDevPasswordStart(String.valueOf(playWindow.mUUID));
                    }
                    break;
                case 0:/* RT */
                    handleRTPlay(playWindow, msg.obj, msg.arg1);
                    break;
                case 1:/* DEVRECORD */
                    handleDevRecordPlay(playWindow, msg.obj, msg.arg1);
                    break;
                case 2:/* 云录像 */
                    handleCloudPlay(playWindow, msg.obj);
                    break;
                case 3: // DHDM
                    handleDHPlay(playWindow, msg.arg1, msg.obj);
                    break;
                case 8: // 云盘云录像
                    handleCloudDiskPlay(playWindow, msg.obj);
                    break;
                case 5:/* DH_HTTP_STREAM */
                    handleDHHTTPPlay(playWindow, msg.obj, msg.arg1);
                    break;
                case 6:/* DH_HTTP_DEVRECORD_STREAM */
                    handleDHHTTPDevRecordPlay(playWindow, msg.obj, msg.arg1);
                    break;
            }

            // Runs only for messages that passed the tag check; earlier returns skip it.
            super.handleMessage(msg);
        }
    }

    /**
     * Synchronous stop. Bumping the tag first makes any fetch still in flight stale. Analytics are
     * reported before mUUID is cleared, and the base class stops playback last.
     */
    @Override
    public int stop() {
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
        return super.stop();
    }

    /**
     * Asynchronous stop. Unlike stop and stopAsyncEx, it calls the base class before removing the
     * observer and reporting analytics.
     */
    @Override
    public void stopAsync() {
        mIsRequestAssistFrame = 0;
        m_isThrowP2pAuthErr = true;
        mPlayReqTag++;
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

    /**
     * Used by the retry paths as well as by callers. All bookkeeping, including the analytics
     * report and mUUID reset, happens before the base class is asked to stop.
     */
    @Override
    public void stopAsyncEx(boolean waitMs) {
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
        super.stopAsyncEx(waitMs);
    }

    /**
     * Drops the adapter after the base class is torn down, so later calls see a null listener.
     */
    @Override
    public void uninit() {
        super.uninit();
        this.mPlayListener = null;
    }

    // --------------------public----------------------------
    public void setDHPlayerConnectMode(LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mode) {
        // Read only when a netsdk play entry point fetches its handle, so it must be set before
        // playDHRTStream or playDHDevRecordStream.
        this.mLoginType = mode;
    }

    /**
     * Without a listener the index cannot be stored and the call only logs. setListener must come
     * first.
     */
    public void setIndex(int winindex) {
        if (mPlayListener == null) {
            LCLogger.d(tag,
                    "please set listener before setIndex");
            return;
        }

        mPlayListener.setIndex(winindex);
    }

    /**
     * A null listener detaches the base listener but keeps the old mPlayListener field, so this
     * class can still call it.
     */
    public void setListener(LCSDK_PlayListener listener) {
        LCLogger.d(tag, "listener------:" + this.hashCode() + ", " + listener);

        if (listener == null) {
            super.setPlayerListener(null);
        } else {
            mPlayListener = new MediaPlayAdaptListener(listener, this);
            super.setPlayerListener(mPlayListener);
        }
    }

    /**
     * Also written into analysisData; entry points that copy mRequestId into their parameters pick
     * up the value current at call time.
     */
    public void setRequestId(String req) {
        mRequestId = req;
        analysisData.setRequestid(mRequestId);
    }

    /**
     * Lets a caller overwrite the outcome that reportAnalysisData will send.
     */
    public void setResult(AnalysisData.PullStreamResult pullStreamResult) {
        LCLogger.i(tag, "setResult pullStreamResult:" + pullStreamResult);
        if (this.analysisData != null) {
            this.analysisData.setRes(pullStreamResult);
        }
    }

    // 播放云存储
    public String playCloudDiskRecordStream(String deviceSn, String pid, int channelId, long fileId,
                                            String token, String talkName, String talkPassword,
                                            int hlsType, int uSecLen, int encryptMode, String psk,
                                            int timeout, float speed, String userName, String password) {
        // A new UUID is made before validation, so even a -2 return replaces the previous play's
        // id.
        cancelTask();
        mUUID = Utils.generateUUID();
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");
        // Only a null PSK is rejected here; the other arguments are passed on unchecked.
        if (Utils.checkNull(psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        this.mDeviceSn = deviceSn;
        LCLogger.i(
                tag,
                "playCloudRecordStream deviceSn" + deviceSn
                        + " channelId : " + channelId + " recordId : " + fileId
                        + " cloudRecordType : " + token + " recordPath : "
                        + talkPassword + " hlsType : " + hlsType
                        + " encryptMode : " + encryptMode + " PSK : " + "***"
                        + " timeout : " + timeout + " speed : " + speed + " userName : " + userName + " passWord : " + "***");
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveCloudDiskRecordStreamParam(fileId, token, hlsType, "", uSecLen,
                encryptMode, psk, timeout, speed, userName, password, deviceSn);
        // The record URL is queried by pid when one is given, and by device serial otherwise.
        String curDeviceSn = TextUtils.isEmpty(pid) ? deviceSn : pid;
        // The reply arrives as message 8 with this request tag and is handled by
        // handleCloudDiskPlay.
        this.future = RestApi.getInstance().queryGetCloudDiskRecordUrlById(
                curDeviceSn, channelId, fileId, token, talkName, talkPassword, mPlayReqTag, mUUID, mHandler);
        return "0";
    }

    // 播放云存储
    public String playCloudRecordStream(String deviceSn, int channelId, long recordId,
                                        String cloudRecordType, String recordName, String recordPath,
                                        int hlsType, int sourceType, int encryptMode, String psk,
                                        int timeout, int playframeRate, String userName, String password) {
        // Older cloud record entry point without a device pid. It saves an empty pid and sync mode
        // 0, and passes an empty pid to the record URL query.
        cancelTask();
        mUUID = Utils.generateUUID();
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");
        if (Utils.checkNull(psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        this.mDeviceSn = deviceSn;
        LCLogger.i(
                tag,
                "playCloudRecordStream deviceSn" + deviceSn
                        + " channelId : " + channelId + " recordId : " + recordId
                        + " cloudRecordType : " + cloudRecordType + " recordPath : "
                        + recordPath + " hlsType : " + hlsType
                        + " encryptMode : " + encryptMode + " PSK : " + "***"
                        + " timeout : " + timeout + " speed : " + playframeRate + " userName : " + userName + " passWord : " + "***");
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveCloudRecordStreamParam(recordId, cloudRecordType, hlsType, "",
                sourceType, encryptMode, psk, timeout, playframeRate, userName, password, deviceSn, "", 0);

        // The reply is handled by handleCloudPlay under this request tag.
        this.future = RestApi.getInstance().queryGenerateRecordUrlById(
                deviceSn, channelId, psk, recordId, cloudRecordType, recordName, recordPath,
                mPlayReqTag, mUUID, mHandler, "");
        return "0";
    }

    // 播放HLS云录像地址
    public String playCloudStreamEx(String url, int offsetTime, int hlsType, String extraInfo, int sliceType, int timeout) {
        // Plays a known HLS URL right away, with no fetch or tag bump. The slice prefix comes from
        // Utils and the session token from RestApi.
        mUUID = Utils.generateUUID();
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");
        if (Utils.checkNull(url)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playHlsStreamEx error! param is null");
            return "-2";
        }
        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        String slicePrefix = Utils.generateSlicePrefix(sliceType, url);
        String token = RestApi.getInstance().getToken();
        PlayerParam param = new PlayerParam(url, slicePrefix, "", 0, offsetTime, timeout, hlsType, extraInfo, token);
        playInsideByParam(param);
        LCLogger.d(tag, "LCSDK_PlayWindow playHlsStreamEx" + param.toJsonString());
        mCurPlayProtocolType = 2;
        return "0";
    }

    // 通过netsdk句柄播放设备录像
    public String playDHDevRecordStream(String deviceSn, int channelId, LCSDK_StatusCode.STREAMMODE streamMode,
                                        long startTime, long endTime, int recordType, String userName,
                                        String password, String pid, String wsseKey) {
        // Cancels any running fetch and validates the serial, stream mode and credentials before
        // the handle request.
        cancelTask();
        mUUID = Utils.generateUUID();
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");
        if (Utils.checkNull(deviceSn, streamMode, userName, password)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDHDevRecrodStream error! param is null");
            return "-2";
        }
        int streamsMode;
        // Main stream maps to 1 and every other stream mode to 2. The live netsdk entry point uses
        // streamMode.getValue() instead.
        if (!streamMode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN)) {
            streamsMode = 2;
        } else {
            streamsMode = 1;
        }
        LCLogger.i(tag,
                "LCSDK_PlayWindow playDHDevRecordStream" + deviceSn + channelId + streamsMode + startTime + endTime + recordType + userName + "***");
        analysisData.startTime();
        analysisData.setId("getNetsdkPlayBack");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        // Marked as already reported, so reportAnalysisData sends nothing for netsdk plays.
        analysisData.setReported(true);
        analysisData.setVd(streamMode);
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDHDevRecordStreamParam(deviceSn, channelId, streamsMode, startTime, endTime, recordType);
        // The handle reply reaches handleDHPlay, and playDHStreamInside takes the playback branch
        // because of the saved playback parameters.
        this.future = PlayWindowUtils.getDHHandle(deviceSn, channelId, userName, password, mLoginType.toString(), mPlayReqTag, mUUID, mHandler, pid, wsseKey);
        return "0";
    }

    // 通过netsdk句柄播放设备实时码流
    public String playDHRTStream(String deviceSn, int channelId, LCSDK_StatusCode.STREAMMODE streamMode, String userName,
                                 String password, String pid, String wsseKey) {
        // Live netsdk play through a fetched handle. Like the playback variant, it skips analytics
        // reporting.
        cancelTask();
        mUUID = Utils.generateUUID();
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");
        if (Utils.checkNull(deviceSn, streamMode, userName, password)) {
            LCLogger.d(tag, "lCSDK_PlayWindow playDHRTStream error! param is null");
            return "-2";
        }
        int streamsMode = streamMode.getValue();
        LCLogger.i(tag, "LCSDK_PlayWindow playDHRTStream deviceSn,channelId,streamMode + username,passwd"
                + deviceSn + ":" + channelId + ":" + streamsMode + ":" + userName + ":" + "***");
        analysisData.startTime();
        analysisData.setDid(deviceSn);
        analysisData.setId("netsdkReal");
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setReported(true);
        analysisData.setVd(streamMode);
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDHRTStreamParam(deviceSn, channelId, streamsMode);
        this.future = PlayWindowUtils.getDHHandle(deviceSn, channelId, userName, password, mLoginType.toString(), mPlayReqTag, mUUID, mHandler, pid, wsseKey);
        return "0";
    }

    // 通过已知地址播放设备录像
    public String playDevRecordStream(String url, int encryptMode, String psk, float speed, String userName,
                                      String password, String deviceSn) {
        // Plays a known playback URL directly. No tag bump, mVideoParam update or new UUID
        // happens, so results carry the current mUUID.
        if (Utils.checkNull(url, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        analysisData.startTime();
        analysisData.setDid(deviceSn);
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        playInsideByParam(new PlayerParam(true, url, "", userName, password, encryptMode, psk, speed, false, deviceSn, "", "", 0, 0));
        mCurPlayProtocolType = 1;
        return "0";
    }

    // 通过IP直连播放设备实时码流
    public String playIPRTStream(String deviceSn, int channelId, LCSDK_StatusCode.STREAMMODE streamMode, String userName,
                                 String password, String ip, int port, int privatePort,
                                 boolean isPrivateProtocol, boolean isTLS) {
        // IP direct live play. The observer is added only after validation, so a -2 return leaves
        // the window with no observer.
        mUUID = Utils.generateUUID();
        deleteLoginObserver();
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");
        if (Utils.checkNull(deviceSn, streamMode, userName, password)) {
            LCLogger.d(tag, "lCSDK_PlayWindow playDHRTStream error! param is null");
            return "-2";
        }
        mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(mLoginObserver);
        int streamsMode = streamMode.getValue();
        LCLogger.i(tag, "LCSDK_PlayWindow playDHRTStream deviceSn,channelId,streamMode + username,passwd"
                + deviceSn + ":" + channelId + ":" + streamsMode + ":" + userName + ":" + "***");
        analysisData.startTime();
        analysisData.setDid(deviceSn);
        analysisData.setId("netsdkReal");
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(streamMode);
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDHRTStreamParam(deviceSn, channelId, streamsMode);
        // The private protocol builds a live URL from IP, private port, channel, stream mode and
        // 3, and passes encrypt mode 3 with the password as key. Otherwise the parameters take the
        // IP and ports, with the channel shifted to one-based; for example, channel 0 is sent as
        // 1.
        playInsideByParam(isPrivateProtocol
                ? new PlayerParam(false, Utils.buildIPPrivateLiveUrl(ip, privatePort, channelId, streamsMode, 3), "", userName, password, 3, password,
                0.0, deviceSn, "", 0, "", isTLS, "", "", 0, 0, 0, false)
                : new PlayerParam(ip, port, privatePort, userName, password, deviceSn, channelId + 1, streamsMode, isTLS));
        return "0";
    }

    // 通过IP直连播放设备录像
    public String playIPRecordStream(String deviceSn, int channelId, LCSDK_StatusCode.STREAMMODE streamMode, String userName,
                                     String password, String ip, int port, int privatePort,
                                     boolean isPrivateProtocol, boolean isTLS, long startTime, long endTime, int recordType) {
        // IP direct playback. It follows the live IP path but adds the time range and record type,
        // and saves the parameters with the live saver.
        mUUID = Utils.generateUUID();
        deleteLoginObserver();
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");
        if (Utils.checkNull(deviceSn, streamMode, userName, password)) {
            LCLogger.d(tag, "lCSDK_PlayWindow playDHRTStream error! param is null");
            return "-2";
        }
        mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(mLoginObserver);
        int streamsMode = streamMode.getValue();
        LCLogger.i(tag, "LCSDK_PlayWindow playDHRTStream deviceSn,channelId,streamMode + username,passwd"
                + deviceSn + ":" + channelId + ":" + streamsMode + ":" + userName + ":" + "***");
        analysisData.startTime();
        analysisData.setDid(deviceSn);
        analysisData.setId("netsdkReal");
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(streamMode);
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDHRTStreamParam(deviceSn, channelId, streamsMode);
        PlayerParam param;
        // The private protocol uses a playback URL; otherwise the channel is shifted to one-based
        // like the live IP path.
        if (isPrivateProtocol) {
            param = new PlayerParam(true, Utils.buildIPPrivatePlaybackUrl(ip, privatePort, deviceSn, channelId, streamsMode, startTime, endTime, 3), "", userName, password,
                    3, password, 0.0, deviceSn, "", 0, "", isTLS, "", "", 0, 0, 0, false);
        } else {
            param = new PlayerParam(ip, port, privatePort, userName, password, deviceSn, channelId + 1, streamsMode, isTLS, startTime, endTime, recordType);
        }
        playInsideByParam(param);
        return "0";
    }

    // 播放直播地址
    public String playLiveStream(String url, int hlsType) {
        // Plays a live URL at once. For a URL containing ".m3u", the slice prefix is everything up
        // to and including the last "/", so "a/b/list.m3u8" gives "a/b/"; other URLs get a null
        // prefix.
        mUUID = Utils.generateUUID();
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");
        if (Utils.checkNull(url)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playLiveStream error! param is null");
            return "-2";
        }
        String slicePrefix = url.contains(".m3u") ? url.substring(0, url.lastIndexOf("/") + 1) : null;
        String token = RestApi.getInstance().getToken();
        PlayerParam param = new PlayerParam(url, slicePrefix, "", 0, 0, 0, hlsType, "", token);
        playInsideByParam(param);
        LCLogger.d(tag, "LCSDK_PlayWindow playLiveStream" + param.toJsonString());
        mCurPlayProtocolType = 2;
        return "0";
    }

    // 播放本地文件
    public String playLocalFile(String filePath, int fileType) {
        // Local files are marked as reported, so no analytics report is sent for them.
        mUUID = Utils.generateUUID();
        if (Utils.checkNull(filePath)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playLocalFile error! pararm is null");
            return "-2";
        }
        PlayerParam param = new PlayerParam(filePath);
        analysisData.setReported(true);
        playInsideByParam(param);
        LCLogger.d(tag, "LCSDK_PlayWindow playLocalFile" + param.toJsonString());
        mCurPlayProtocolType = 4;
        return "0";
    }

    /**
     * Logs only the height, under the setRenderPrivateData wording, and then forwards both
     * dimensions to the base class.
     */
    @Override
    public void onViewSizeChange(int width, int height) {
        StringBuilderFactory.logWithInt(height, "call function setRenderPrivateData, the parameter height is: ", tag);
        super.onViewSizeChange(width, height);
    }


    /**
     * 播放设备实时码流 By handleKey
     */
    public String playRTStreamByHandleKey(String handleKey, String deviceID,
                                          String channelCode, boolean isTLS) {
        // A null or empty key fails with "-1" under the previous play's UUID, because the new one
        // is generated only after this check.
        if (handleKey == null || handleKey.length() == 0) {
            LCLogger.e(tag, "playDHHTTPRTStreamByHandleKey: handleKey  is not right !");
            onPlayResult(mUUID + "", "-1", 99);
            return "-1";
        }
        mUUID = Utils.generateUUID();
        // Turns off reportAnalysisData for this play; it stays off until PlayStreamByHandle sets
        // it back.
        analysisData.setPullStreamByHandle(true);
        LCLogger.d(tag, "playDHHTTPRTStreamByHandleKey: handleKey is " + handleKey);
        playDHHTTPStreamInsideByHandleKey(handleKey, deviceID, channelCode, isTLS);
        return "0";
    }

    /**
     * 通过文件播放设备录像
     */
    public String playDevRecordStreamByFile(LCSDK_DevStreamByFileParam streamParam,
                                            String deviceSn, int channelId, DeviceBindInfo bindInfo,
                                            String userDevid, String fileName,
                                            String userName, String password, String psk, int timeout,
                                            int isOPT, boolean forceMTS, long request,
                                            boolean isTLS, boolean isThrowP2pAuthErr, float speed,
                                            ProxySeverParameter proxyServerParamer, String wsseKey, String pid) {
        // Playback by file name. A start progress event is sent before validation, so a -2 return
        // has already announced a start under the new UUID.
        cancelTask();
        mUUID = Utils.generateUUID();
        if (this.mPlayListener != null) {
            this.mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");

        if (Utils.checkNull(deviceSn, fileName, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByFile error! param is null");
            return "-2";
        }
        mDeviceSn = deviceSn;
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;

        // When the AH encrypt result is not 1, encrypt mode 4 is replaced by the caller's second
        // mode and the encrypt service is initialized. The caller's streamParam object is changed
        // in place.
        if (LCSDK_Login.getInstance().getAhresult() != 1) {
            if (streamParam.encryptMode_1
                    == 4) {
                streamParam.encryptMode_1 = streamParam.encryptMode_2;
                LCSDK_Login.getInstance().initAHEncryptService();
            }
        }

        analysisData.startTime();
        analysisData.setId("playbackbyfile");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");
        // Bumped before the fetch so the reply can be matched; the log line records the new tag.
        mPlayReqTag++;
        LogOutlines.appendIntAndLog(new StringBuilder("LCSDK_PlayWindow playDevRecordStreamByFile !"
                + "devecesn, channelId, fileId,  psk, username, psw, isOPT, forceMts,isTls"
                + deviceSn + " : " + channelId + " : " + fileName + " : "
                + "***" + ":" + userName + ":" + "***"
                + ":" + isOPT + ":" + forceMTS + ":" + isTLS + " isThrowP2pAuthErr : " + isThrowP2pAuthErr + " wsseKey : " + "***" + " , playReqTag: "), mPlayReqTag, tag);
        isPlaying = false;
        mVideoParam = new VideoPlayParameter();
        // The password retry allowance and the playing flag are reset per play. mVideoParam keeps
        // both encrypt modes so that useSecondaryEncryptMode can fall back later.
        mVideoParam.setRetryDevPswCount(0);
        mVideoParam.saveDevRecordStreamParamEx(deviceSn, channelId, fileName, userName, password,
                streamParam.encryptMode_1, streamParam.encryptMode_2,
                psk, timeout, isOPT, request,
                isTLS, mRequestId, speed, wsseKey, forceMTS, streamParam.devicePid, pid, bindInfo, userDevid);

        mVideoParam.savePaaSServerParam(proxyServerParamer);
        // The reply goes to handleDevRecordPlay; failures then drive rePlayByMts through the saved
        // file name.
        this.future = PlayWindowUtils.getDevRecordExUrl(bindInfo, deviceSn, channelId,
                password, fileName, streamParam.encryptMode_1, mPlayReqTag,
                forceMTS, mIsUseRep, isOPT,
                mUUID, mHandler, isTLS, mRequestId, proxyServerParamer, analysisData, streamParam.devicePid, this.iotManager, pid);
        return "0";
    }

    /**
     * 通过时间播放历史录像
     */

    public String playDevRecordStreamByTime(LCSDK_DevStreamByTimeParam streamParam,
                                            String deviceSn, int channelId,
                                            DeviceBindInfo bindInfo,
                                            String userDevid, String subType, String userName, String password,
                                            long startTime, long endTime, String psk, int timeout,
                                            int isOPT, boolean forceMTS, boolean isTLS,
                                            boolean isThrowP2pAuthErr,
                                            float speed, ProxySeverParameter proxyServerParamer, String wsseKey, String pid, int syncMode) {
        // Time-based playback. It follows the same order as the file variant: start event,
        // validation, encrypt fallback, analytics, tag bump and URL fetch.
        cancelTask();
        mUUID = Utils.generateUUID();
        if (this.mPlayListener != null) {
            this.mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }
        // Unlike the file variant, mDeviceSn is not updated by this entry point.
        if (Utils.checkNull(deviceSn, psk)) {
            LCLogger.e(tag, "LCSDK_PlayWindow playDevRecordStreamByTime error!Param is null");
            return "-2";
        }
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;

        // Same AH encrypt fallback from mode 4 to the caller's second mode.
        if (LCSDK_Login.getInstance().getAhresult() != 1) {
            if (streamParam.encryptMode_1
                    == 4) {
                streamParam.encryptMode_1 = streamParam.encryptMode_2;
                LCSDK_Login.getInstance().initAHEncryptService();
            }
        }

        analysisData.startTime();
        analysisData.setId("playbackbytime");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");
        mPlayReqTag++;
        LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByTime deviceSn: " + deviceSn + " ,channelid: "
                + channelId + " ,subtype: " + subType + " ,userName:"
                + userName + " ,psw: " + "***" + " ,userName: "
                + userName + " ,psw: " + "***" + " ,startTime: "
                + startTime + " ,endTime: " + endTime + " ,psk: " + "***"
                + " ,offsetTime: " + timeout + " ,isOpt: " + isOPT
                + " ,forceMTS: " + forceMTS + " ,isTLS: " + isTLS
                + " ,isThrowP2pAuthErr: " + isThrowP2pAuthErr + " ,speed: " + speed + " ,proxyServerParamer: " + proxyServerParamer + " ,wsseKey: " + "***" + " ,streamParamer: " + streamParam.toString() + " , playReqTag: " + mPlayReqTag);
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");
        isPlaying = false;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.setRetryDevPswCount(0);
        mVideoParam.saveDevRecordStreamParam(deviceSn, channelId, subType,
                userName, password, startTime, endTime, streamParam.encryptMode_1, streamParam.encryptMode_2, psk, timeout, isOPT, isTLS, mRequestId, speed, wsseKey, forceMTS, streamParam.devicePid, pid, bindInfo, userDevid, syncMode);
        // 保存代理服务器配置
        mVideoParam.savePaaSServerParam(proxyServerParamer);
        // syncMode is saved in mVideoParam and sent with the first fetch; the retry helpers pass
        // the file type instead.
        this.future = PlayWindowUtils.getDevRecordUrl(bindInfo, deviceSn, channelId, password, subType, startTime, endTime,
                streamParam.encryptMode_1, mPlayReqTag, forceMTS, mIsUseRep, isOPT, mUUID,
                this.mHandler, isTLS, mRequestId, proxyServerParamer, analysisData, streamParam.devicePid, this.iotManager, pid, syncMode);
        return "0";
    }

    /**
     * 播放设备实时码流
     */

    public String playRealTimeStream(LCSDK_StreamRTParam streamParam, String deviceSn, int channelId, DeviceBindInfo bindDeviceInfo, String userDevid, String userName,
                                     String password, LCSDK_StatusCode.STREAMMODE streamMode, int mixStream,
                                     boolean isMixStream, boolean isMixStreamCid, String psk, int isOPT,
                                     boolean forceMTS, int sharedLinkMode, boolean skipAuth, boolean isTLS, boolean isThrowP2pAuthErr,
                                     ProxySeverParameter proxyServerParamer, String wsseKey, String pid, AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
        // Main live entry point. The start event and analytics are prepared before validation, so
        // a rejected call still records a start.
        cancelTask();
        mUUID = Utils.generateUUID();
        if (this.mPlayListener != null) {
            this.mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }

        // Same AH encrypt fallback from mode 4 to the caller's second mode as the playback entry
        // points.
        if (LCSDK_Login.getInstance().getAhresult() != 1) {
            if (streamParam.encryptMode_1
                    == 4) {
                streamParam.encryptMode_1 = streamParam.encryptMode_2;
                LCSDK_Login.getInstance().initAHEncryptService();
            }
        }
        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(streamMode);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");

        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");

        // Only a null serial or PSK is rejected; other arguments pass through.
        if (Utils.checkNull(deviceSn, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRealTimeStream error! param is null");
            return "-2";
        }
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        mDeviceSn = deviceSn;
        int streamsMode = streamMode.getValue();
        mPlayReqTag++;
        LCLogger.d(tag, "LCSDK_PlayWindow playRealTimeStream devicesn:" + deviceSn + " ,channel: " + channelId + " ,streamMode: "
                + streamsMode + " ,encryptMode: " + streamParam.encryptMode_1 + " ,psk: " + "***"
                + " ,userName: " + userName + " ,psw: " + "***" + " ,isOPt: " + isOPT + " ,forceMts: " + forceMTS + " ,shareLinkMode: " + sharedLinkMode + " , isTls: " + isTLS + " , playReqTag: " + mPlayReqTag);
        mVideoParam = new VideoPlayParameter();
        // Key saved as "serial+channel", or "boundId+0" when a different bound device is used. For
        // example, "A+3" becomes "B+0" for bound id "B".
        String s = deviceSn + "+" + channelId;
        // bindDeviceInfo must not be null, because its deviceId is read here.
        if (!TextUtils.isEmpty(bindDeviceInfo.deviceId) && !bindDeviceInfo.deviceId.equals(deviceSn)) {
            s = bindDeviceInfo.deviceId + "+0";
        }
        boolean isSharedLink = sharedLinkMode != 0;
        String assistFramebracket = skipAuth ? "true" : "";
        isPlaying = false;
        mVideoParam.setRetryDevPswCount(0);
        mVideoParam.saveRTStreamParam(deviceSn, channelId, userName, password, streamsMode, streamParam.encryptMode_1, streamParam.encryptMode_2
                , psk, isOPT, sharedLinkMode, s, assistFramebracket, isTLS, mRequestId, wsseKey, forceMTS, streamParam.imageSize, streamParam.devicePid, pid, bindDeviceInfo, userDevid, audioSampleCfg, videoSampleCfg);
        mVideoParam.savePaaSServerParam(proxyServerParamer);
        mVideoParam.setMixStream(mixStream);
        mVideoParam.setMixStream(isMixStream);
        LCLogger.d(tag, "LCSDK_PlayWindow playRealTimeStream isMixStream:" + isMixStream + ",isMixStreamCid:" + isMixStreamCid + ",mixStream:" + mixStream);
        // A mixed stream without a mixed-stream channel id plays at once through the DH-HTTP live
        // builder with empty URLs, and no URL is fetched. In every other case the URL is fetched
        // and handled by handleRTPlay.
        if (isMixStream && !isMixStreamCid) {
            playDHHTTPStreamInside("", "", "", "", false);
        } else {
            this.future = PlayWindowUtils.getRTUrl(bindDeviceInfo, deviceSn, channelId, password, streamsMode,
                    streamParam.encryptMode_1, mPlayReqTag, forceMTS, mIsUseRep, isOPT, mUUID,
                    this.mHandler, isSharedLink, assistFramebracket, isTLS, mRequestId, proxyServerParamer,
                    mIsRequestAssistFrame, analysisData, streamParam.imageSize, streamParam.devicePid, this.iotManager, pid, mixStream);
        }
        return "0";
    }

    /**
     * 播放设备实时码流
     */

    public String playRTStream(String deviceSn, int channelId, String userName, String password, LCSDK_StatusCode.STREAMMODE streamMode, int encryptMode
            , String psk, int isOPT, boolean forceMTS, int sharedLinkMode, boolean skipAuth, boolean isTLS, boolean isThrowP2pAuthErr, ProxySeverParameter proxyServerParamer, String wsseKey) {
        // Older live entry point without bound-device, pid or sample config arguments. It saves a
        // DeviceBindInfo(0), image size -1, an empty pid, a second encrypt mode of 0, and asks for
        // mix stream 1.
        cancelTask();
        isPlaying = false;
        mUUID = Utils.generateUUID();
        if (this.mPlayListener != null) {
            this.mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }
        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(streamMode);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");

        if (Utils.checkNull(deviceSn, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";
        }
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        mDeviceSn = deviceSn;
        int streamsMode = streamMode.getValue();
        LCLogger.d(tag, "LCSDK_PlayWindow playRTStream devicesn,channel,streamMode,encryptMode,PSK,userName,psw,isPriv,forceMts,sharedLinkMode,isTls"
                + deviceSn + ":" + channelId + ":" + streamsMode + ":" + encryptMode + ":"
                + "***" + ":" + userName + ":" + "***" + ":" + isOPT + ":"
                + forceMTS + ": " + sharedLinkMode + ": " + isTLS + " isThrowP2pAuthErr : " + isThrowP2pAuthErr + " wsseKey : " + "***");
        mPlayReqTag++;
        this.mVideoParam = new VideoPlayParameter();
        // The key is always "serial+channel" here, because no bound device is given.
        String sn = deviceSn + "+" + channelId;
        boolean isSharedLink = sharedLinkMode != 0;
        String assistFramebracket = skipAuth ? "true" : "";
        mVideoParam.saveRTStreamParam(deviceSn, channelId, userName, password, streamsMode,
                encryptMode, 0, psk, isOPT, sharedLinkMode,
                sn, assistFramebracket, isTLS, mRequestId, wsseKey, forceMTS, -1, "", null, new DeviceBindInfo(0), deviceSn, null, null);
        this.future = PlayWindowUtils.getRTUrl(new DeviceBindInfo(0), deviceSn, channelId, password,
                streamsMode, encryptMode, mPlayReqTag, forceMTS, mIsUseRep, isOPT, mUUID,
                this.mHandler, isSharedLink, assistFramebracket, isTLS, mRequestId, proxyServerParamer, this.mIsRequestAssistFrame, analysisData, -1, "", this.iotManager, null, 1);

        return "0";
    }

    /**
     * 播放记录录像
     */

    public String playRecorderVideoStream(String recorder) {
        // Plays recorder data without a fetch; true selects the playback form of the player
        // parameters, and the live variant below passes false.
        mUUID = Utils.generateUUID();
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "playRecorderLiveStream");
        if (Utils.checkNull(recorder)) {
            LCLogger.d(tag,
                    "LCSDK_PlayWindow playRecorderLiveStream error! param is null");
            return "-2";
        }

        PlayerParam param = new PlayerParam(true, recorder, 1);

        playInsideByParam(param);

        LCLogger.d(tag,
                "LCSDK_PlayWindow playRecorderLiveStream" + param.toJsonString());

        return "0";
    }

    /**
     * 播放记录直播流
     */
    public String playRecorderLiveStream(String recorder) {
        // Live counterpart of playRecorderVideoStream, and otherwise identical.
        mUUID = Utils.generateUUID();
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "playRecorderLiveStream");
        if (Utils.checkNull(recorder)) {
            LCLogger.d(tag,
                    "LCSDK_PlayWindow playRecorderLiveStream error! param is null");
            return "-2";
        }

        PlayerParam param = new PlayerParam(false, recorder, 1);

        playInsideByParam(param);

        LCLogger.d(tag,
                "LCSDK_PlayWindow playRecorderLiveStream" + param.toJsonString());

        return "0";
    }

    /**
     * Cloud record entry point with pid and sync mode. The pid goes into both the saved parameters
     * and the URL query, and the reply is handled by handleCloudPlay.
     */
    public String playCloudRecordStream(LCSDK_StreamCloudParam streamCloud, String deviceSn, int channelId, long recordId,
                                        String cloudRecordType, String recordName, String recordPath, int hlsType,
                                        int sourceType, int encryptMode, String psk, int timeout,
                                        float speed, String userName, String password, int syncMode) {
        cancelTask();
        mUUID = Utils.generateUUID();
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");
        if (Utils.checkNull(psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamCloud.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        mDeviceSn = deviceSn;
        LCLogger.i(
                tag,
                "playCloudRecordStream deviceSn" + deviceSn
                        + " channelId : " + channelId + " recordId : " + recordId
                        + " cloudRecordType : " + cloudRecordType + " recordPath : "
                        + recordPath + " hlsType : " + hlsType
                        + " encryptMode : " + encryptMode + " PSK : " + "***"
                        + " timeout : " + timeout + " speed : " + speed + " userName : " + userName + " passWord : " + "***");
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveCloudRecordStreamParam(recordId, cloudRecordType, hlsType, "",
                sourceType, encryptMode, psk, timeout, speed, userName, password, deviceSn, streamCloud.devicePid, syncMode);

        this.future = RestApi.getInstance().queryGenerateRecordUrlById(
                deviceSn, channelId, psk, recordId, cloudRecordType, recordName, recordPath,
                mPlayReqTag, mUUID, mHandler, streamCloud.devicePid);
        return "0";
    }

    // 通过已获取的云录像地址播放，psk为空时先获取设备密码
    public String playCloudRecordStream(LCSDK_StreamCloudParam streamCloud, String deviceSn, int channelId, long recordId,
                                        String cloudRecordType, String recordName, String recordPath, int hlsType,
                                        int sourceType, int encryptMode, String psk, int timeout,
                                        float speed, String userName, String password, int syncMode,
                                        String storageType, String storageDir, String storageFile, String storageKey,
                                        String storageSecret, String streamUrl, String storageToken) {
        // Plays a cloud record from a known stream URL and storage details. When the PSK is empty,
        // the device password is fetched first on CustomExecutor; the result of submit is not
        // kept, so cancelTask cannot stop it.
        mUUID = Utils.generateUUID();
        LogOutlines.appendLongAndLog(new StringBuilder(), mUUID, "_PlayBegin_", "LOG_PLAY_STEP");
        if (Utils.checkNull(psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamCloud.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        analysisData.setMtsInfoStatCode("0");
        analysisData.setStreamUrl(streamUrl);
        mCurPlayProtocolType = 2;
        mPlayReqTag++;
        mDeviceSn = deviceSn;
        LCLogger.i(
                tag,
                "playCloudRecordStream deviceSn" + deviceSn
                        + " channelId : " + channelId + " recordId : " + recordId
                        + " cloudRecordType : " + cloudRecordType + " recordPath : "
                        + recordPath + " hlsType : " + hlsType
                        + " encryptMode : " + encryptMode + " PSK : " + "***"
                        + " timeout : " + timeout + " speed : " + speed + " userName : " + userName + " passWord : " + "***");
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveCloudRecordStreamParam(recordId, cloudRecordType, hlsType, "",
                sourceType, encryptMode, psk, timeout, speed, userName, password, deviceSn, streamCloud.devicePid, syncMode);
        // The tag is captured now so the background task can tell whether a later play or stop
        // replaced this request while it waited for the password.
        final int reqTag = mPlayReqTag;
        CustomExecutor.getInstance().submit(() -> {
            String playPsk;
            String playUserName;
            // An empty PSK means the play key and username come from the decoded cloud password.
            // If that fetch returns null, the original, still empty values are used.
            if (TextUtils.isEmpty(psk)) {
                DevPasswordAPI.DevPasswordResponse cloudPassword = PlayWindowUtils.getCloudPasswordEx(deviceSn,
                        streamCloud.devicePid, channelId, mPlayReqTag, mHandler);
                if (cloudPassword != null) {
                    playPsk = StringUtils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),
                            cloudPassword.getDevicePassword(), deviceSn);
                    playUserName = StringUtils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),
                            cloudPassword.getDeviceUsername(), deviceSn);
                } else {
                    playPsk = psk;
                    playUserName = userName;
                }
                LCLogger.d("LOG_PLAY_STEP", "playCloudRecordStream----- psk:" + "***" + ",name:" + playUserName);
            } else {
                playPsk = psk;
                playUserName = userName;
            }
            // A changed tag means the request was replaced, so the task ends without playing.
            if (reqTag != mPlayReqTag) {
                return;
            }
            // Runs on the executor thread. The storage path is the directory and file joined with
            // a backslash; for example, "dir" and "f.dav" give "dir\f.dav". The play key is passed
            // as both PSK and password.
            playInsideByParam(new PlayerParam(null, streamUrl, playPsk, encryptMode, sourceType, timeout, hlsType, "",
                    null, speed, playUserName, playPsk, deviceSn, syncMode, storageType,
                    storageDir + "\\" + storageFile, storageKey, storageSecret, recordName, storageToken));
        });
        return "0";
    }

    // 通过已知云录像地址播放
    public String playCloudRecordStream(String url, String slicePrefix, int hlsType, String extraInfo, int offsetTime,
                                        int encryptMode, String psk, int timeout, int speed, String userName,
                                        String password, String deviceSn, int playframeRate) {
        // Direct cloud URL play with no fetch and no tag bump.
        if (Utils.checkNull(url, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setDid(deviceSn);
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        String token = RestApi.getInstance().getToken();
        // An encrypt mode of zero or below sends no key, even if a PSK was given.
        String playPsk = encryptMode <= 0 ? null : psk;
        playInsideByParam(new PlayerParam(url, slicePrefix, playPsk, encryptMode, offsetTime, timeout, hlsType, extraInfo, token, speed, userName, password, deviceSn, playframeRate));
        mCurPlayProtocolType = 2;
        return "0";
    }

    //======For Open SDK===============

    public void playOPSDCloudRecordStream(final String deviceID, final int channelID, final String productId, final String token, final String playToken, final String playTokenKey, final String psk,
                                          final String recordType, final int timeOut, final int retryCount, final int hlsType, final int encryptMode, final float speed, final int pvLen, final CloudPlayerEx playerViewer) {
        // The task queue key comes from the player manager's handle, or is plain "PlayWindow" when
        // there is no manager. Tasks for one player manager therefore share a key.
        String windowID = this.mPlayerManager != null ? this.mPlayerManager.getHandle() + "PlayWindow" : "PlayWindow";
        // Open SDK cloud play queues its URL task without cancelling a running Future, bumping the
        // tag or replacing mVideoParam.
        mUUID = Utils.generateUUID();
        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceID);
        analysisData.setPid(productId);
        analysisData.setCid(String.valueOf(channelID));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);

        // 获取开放平台云录像地址后交给云录像播放器
        RunnableRest.addTask(new CloudRecordPlayTask(this, playTokenKey, token, playToken, deviceID, psk, playerViewer,
                0, timeOut, hlsType, speed, pvLen, recordType, channelID, 0, productId), windowID, RunnableRest.TYPE_PLAY, 0);
        mCurPlayProtocolType = 2;
    }

    /**
     * OPSDK接口，按文件播放设备录像
     */
    public void playOPSDFileRecordStream(final String deviceID, final int channelID, final String productId, final int recordType, final String token, final String playToken, final String playTokenKey, final String psk, final boolean forceMTS, final String fileId,
                                         final int offsetTime, final int timeout, final String pwd, final float speed, int retry) {
        // Open SDK playback by file. The Open SDK parameters are saved with play type 2 so
        // rePlayByMts can rebuild this call.
        LogOutlines.appendIntAndLog(new StringBuilder("did:" + deviceID + ",cid:" + channelID + ",pid:" + productId + ",accessToken:" + "***" + ",playToken:" + "***" + ",playTokenKey:" + "***" + ",psk:" + "***" + ",forceMts:" + forceMTS + ",fileId:" + fileId + ",offsetTime:" + offsetTime + ",timeout:"), timeout, "playOPSDFileRecordStream");
        this.isPlaying = false;
        this.m_isThrowP2pAuthErr = false;
        this.mUUID = Utils.generateUUID();
        analysisData.startTime();
        analysisData.setId("playbackbyfile");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceID);
        analysisData.setPid(productId);
        analysisData.setCid(String.valueOf(channelID));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        this.mVideoParam = new VideoPlayParameter();
        // Adds back the retry count passed in by rePlayByMts, because a fresh VideoPlayParameter
        // starts from zero. Without it, a replayed Open SDK request could switch protocols again.
        for (int i = 0; i < retry; i++) {
            this.mVideoParam.addRetryCount();
        }
        // These setters record every argument that rePlayByMts reads back, so it can replay this
        // request on the other route.
        mVideoParam.getOpenVideoPlayParameter().setPlayType(2).setToken(token).setDeviceID(deviceID).setDecryptKey(psk)
                .setChannelID(channelID).setFileId(fileId).setOffsetTime(offsetTime).setForceMts(forceMTS).setPlayToken(playToken).setRecordType(recordType)
                .setPlayTokenKey(playTokenKey).setDevLoginPassword(pwd).setSpeed(speed).setTimeout(timeout).setProductId(productId);
        // The URL task is queued under this window's key as a play task.
        String windowID = this.mPlayerManager != null ? this.mPlayerManager.getHandle() + "PlayWindow" : "PlayWindow";
        // 获取开放平台文件录像取流地址
        RunnableRest.addTask(new FileRecordPlayTask(this, playTokenKey, token, playToken, deviceID, psk, recordType, fileId, channelID, productId, forceMTS, pwd, offsetTime, speed), windowID, RunnableRest.TYPE_PLAY, 0);
        mCurPlayProtocolType = 1;
    }

    /**
     * OPSDK 接口，播放实时码流
     */
    public void playOPSDStream(final String deviceID, final int channelID, final String productId, final String token, final String playToken, final String playTokenKey, final String psk, final int status, final boolean forceMTS, final boolean isMainStream,
                               final String pwd, final VideoSampleCfg vCfg, final AudioSampleCfg aCfg, int retry) {
        // Open SDK live play, saved with play type 1. The image size arrives as status and is
        // stored with setImageSize.
        String real_img_Param = "isMainStream:" + isMainStream;
        LCLogger.d("playOPSDStream", "did:" + deviceID + ",cid:" + channelID + ",pid:" + productId + ",accessToken:" + "***" + ",playToken:" + "***" + ",playTokenKey:" + "***" + ",psk:" + "***" + "," + real_img_Param + ",forceMts:" + forceMTS + ",imageSize:" + status);
        this.m_isThrowP2pAuthErr = false;
        this.mUUID = Utils.generateUUID();
        this.isPlaying = false;
        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceID);
        analysisData.setPid(productId);
        analysisData.setCid(String.valueOf(channelID));
        analysisData.setVd(isMainStream ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1);
        this.mVideoParam = new VideoPlayParameter();
        // Adds back the retry count from rePlayByMts, as in the file variant, so the one-switch
        // limit holds across the rebuilt parameters.
        for (int i = 0; i < retry; i++) {
            this.mVideoParam.addRetryCount();
        }
        mVideoParam.getOpenVideoPlayParameter().setPlayType(1).setToken(token).setDeviceID(deviceID).setDecryptKey(psk)
                .setChannelID(channelID).setMainStream(isMainStream).setPlayToken(playToken).setPlayTokenKey(playTokenKey).setImageSize(status)
                .setDevLoginPassword(pwd).setProductId(productId).setVideoSampleCfg(vCfg).setAudioSampleCfg(aCfg);
        String windowID = this.mPlayerManager != null ? this.mPlayerManager.getHandle() + "PlayWindow" : "PlayWindow";
        // 获取开放平台实时取流地址
        RunnableRest.addTask(new StreamPlayTask(this, playTokenKey, token, playToken, deviceID, psk, isMainStream, channelID, productId, forceMTS, status, pwd, aCfg, vCfg), windowID, RunnableRest.TYPE_PLAY, 0);
        mCurPlayProtocolType = 0;
    }

    /**
     * OPSDK接口，按时间播放设备录像
     */
    public void playOPSDTimeRecordStream(final String deviceID, final int channelID, final String productId, final int recordType, final String token, final String playToken, final String playTokenKey, final String psk, final boolean realPlay, final boolean forceMTS, final long timeStart
            , final long timeEnd, final int timeout, final String pwd, final float speed, int retry) {
        // Open SDK playback by time, saved with play type 3. Its realPlay flag is stored as the
        // main-stream setting.
        LogOutlines.appendIntAndLog(new StringBuilder("did:" + deviceID + ",cid:" + channelID + ",pid:" + productId + ",accessToken:" + "***" + ",playToken:" + "***" + ",playTokenKey:" + "***" + ",psk:" + "***" + ",isMainStream:" + realPlay + ",forceMts:" + forceMTS + ",startTime:" + timeStart + ",endTime:" + timeEnd + ",timeout:"), timeout, "playOPSDTimeRecordStream");
        this.isPlaying = false;
        this.m_isThrowP2pAuthErr = false;
        this.mUUID = Utils.generateUUID();
        analysisData.startTime();
        analysisData.setId("playbackbytime");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceID);
        analysisData.setPid(productId);
        analysisData.setCid(String.valueOf(channelID));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        this.mVideoParam = new VideoPlayParameter();
        // Adds back the retry count from rePlayByMts, as in the other Open SDK entry points.
        for (int i = 0; i < retry; i++) {
            this.mVideoParam.addRetryCount();
        }
        mVideoParam.getOpenVideoPlayParameter().setPlayType(3).setToken(token).setDeviceID(deviceID).setDecryptKey(psk)
                .setChannelID(channelID).setStartTime(timeStart).setEndTime(timeEnd).setForceMts(forceMTS).setMainStream(realPlay).setRecordType(recordType)
                .setPlayToken(playToken).setPlayTokenKey(playTokenKey).setDevLoginPassword(pwd).setSpeed(speed).setTimeout(timeout).setProductId(productId);
        String windowID = this.mPlayerManager != null ? this.mPlayerManager.getHandle() + "PlayWindow" : "PlayWindow";
        // 获取开放平台按时间录像取流地址
        RunnableRest.addTask(new TimeRecordPlayTask(this, playTokenKey, token, playToken, deviceID, psk, channelID, timeStart, timeEnd, recordType, realPlay, productId, forceMTS, pwd, speed), windowID, RunnableRest.TYPE_PLAY, 0);
        mCurPlayProtocolType = 1;
    }
}
