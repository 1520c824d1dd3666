/*
 * Plays a cloud recording in one play window and passes the player's events to a listener on the
 * main thread. playCloud builds the play parameters and a report record, gives the play a fresh
 * context, then queues PlayCloudRunnableEx under the window's task key. That runnable resolves
 * device info, either decoded from a play token or fetched over REST, then fetches the cloud play
 * address, builds the player parameters and starts the window. When a step fails, it fills timing
 * fields in the shared CloudRecordData, saves the record to the report list and calls onPlayFail.
 * Player events arrive through update, move to the main looper, are filtered by the current
 * context and are dispatched by event type.
 */
package com.lorreno.opensdk.media.cloud;

import android.os.Looper;
import android.text.TextUtils;

import com.lorreno.common.log.LCLogger;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.open_sdk.media.LOPlayerParam;
import com.lorreno.open_sdk.media.OpenVideoPlayParameter;
import com.lorreno.open_sdk.utils.LCOpenSDKDeviceInfoUtil;
import com.lorreno.common.play.PlayManager;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.opensdk.base.BasePlayProxy;
import com.lorreno.opensdk.base.event.ConnectInfoConfigEvent;
import com.lorreno.opensdk.base.event.PlayBeganEvent;
import com.lorreno.opensdk.base.event.PlayFinishedEvent;
import com.lorreno.opensdk.base.event.PlayerResultEvent;
import com.lorreno.opensdk.base.event.PlayerTimeEvent;
import com.lorreno.opensdk.base.event.ProgressStatusEvent;
import com.lorreno.opensdk.base.event.ReceiveDataEvent;
import com.lorreno.opensdk.base.event.RecordStopEvent;
import com.lorreno.opensdk.base.event.ResolutionChangedEvent;
import com.lorreno.opensdk.base.event.StreamCallbackEvent;
import com.lorreno.opensdk.base.event.StreamLogInfoEvent;
import com.lorreno.opensdk.data.Call;
import com.lorreno.opensdk.data.CloudRecordData;
import com.lorreno.opensdk.data.InterfaceStatisticsData;
import com.lorreno.opensdk.data.ClientInfo;
import com.lorreno.opensdk.media.LCOpenSDK_ParamCloudRecord;
import com.lorreno.opensdk.media.LCOpenSDK_Strore;
import com.lorreno.opensdk.media.cloud.listener.IPlayCloudProxy;
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener;
import com.lorreno.opensdk.media.rest.RunnableRest;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import player.PlayerTask;

/**
 * Holds the per-play state (parameters, report record, context, play state) that the queued
 * runnable and the event path read and write. Pause, resume, seek and stop are queued under the
 * same window key as play, each with its own task type.
 */
public final class PlayCloudProxy extends BasePlayProxy<LCOpenSDK_PlayBackListener> implements Observer, IPlayCloudProxy {

    private static final String TAG = "LCOpenSDK_PlayCloudProxy";

    public static final Companion Companion = new Companion();

    /**
     * Timing values are read from this manager when play reports are filled in: the window's own.
     */
    private PlayManager mPlayManager;

    /**
     * Takes the window's own mPlayerManager, so the link catch-up and stream-switch costs in
     * reports come from the manager of this window unless setMPlayManager replaces it.
     */
    public PlayCloudProxy(PlayWindow playWindow, int winID) {
        super(playWindow, winID);
        this.mPlayManager = playWindow.mPlayerManager;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Queued task that turns cloud record parameters into a started player. It keeps the window
     * only weakly, so a queued task does not hold a discarded window, and run does nothing once
     * the window is gone. Every value comes from playCloud at construction, and the three setters
     * can change the key, play token and start time before the task runs.
     */
    public static final class PlayCloudRunnableEx extends RunnableRest {

        private final WeakReference<PlayWindow> weak;

        private final String token;

        private final String deviceID;

        private final int channelID;

        /**
         * Passed to the player as the device password, and also used as the device login password
         * when the device has the TCM ability and the play is a replay.
         */
        private String decryptKey;

        /**
         * 云录像参数
         */
        private final String recordRegionId;

        /**
         * Passed with the region id to the cloud play address lookup.
         */
        private final int recordType;

        /**
         * Offset time from the caller, passed to the player as its cache time.
         */
        private int startTime;

        /**
         * Passed to the player as its overtime value.
         */
        private final int timeout;

        private final PlayCloudProxy cloudProxy;

        /**
         * When non-empty and a key is stored for the access token, device info is decoded from
         * this token locally and the REST device-status call is skipped.
         */
        private String playToken;

        public PlayCloudRunnableEx(PlayCloudProxy cloudProxy,
                                   PlayWindow window,
                                   String token,
                                   String deviceID,
                                   int channelID,
                                   String decryptKey,
                                   String recordRegionId,
                                   int recordType,
                                   int startTime,
                                   int timeout,
                                   String playToken) {
            super();
            this.token = token;
            this.deviceID = deviceID;
            this.channelID = channelID;
            this.decryptKey = decryptKey;
            this.recordRegionId = recordRegionId;
            this.recordType = recordType;
            this.startTime = startTime;
            this.timeout = timeout;
            this.playToken = playToken;
            this.cloudProxy = cloudProxy;
            this.weak = new WeakReference<>(window);
        }

        public final int getChannelID() {
            return this.channelID;
        }

        public final String getDecryptKey() {
            return this.decryptKey;
        }

        public final String getDeviceID() {
            return this.deviceID;
        }

        public final String getPlayToken() {
            return this.playToken;
        }

        public final String getRecordRegionId() {
            return this.recordRegionId;
        }

        public final int getRecordType() {
            return this.recordType;
        }

        public final int getStartTime() {
            return this.startTime;
        }

        public final int getTimeout() {
            return this.timeout;
        }

        public final String getToken() {
            return this.token;
        }

        public final void setDecryptKey(String decryptKey) {
            this.decryptKey = decryptKey;
        }

        public final void setPlayToken(String playToken) {
            this.playToken = playToken;
        }

        public final void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        /**
         * param identifies this task to getBreakPoint. After each blocking REST call the task
         * checks it and returns quietly when the task has been broken off, so a stopped play gets
         * no fail callback. Each failure path saves the report before it notifies the listener.
         */
        @Override
        public void run(long param) {
            PlayWindow player = (PlayWindow) this.weak.get();
            if (player != null) {
                // Sets the state to LOADING and notifies the listener, on the main thread if this
                // task runs off it.
                this.cloudProxy.onPlayLoading();
                Device deviceInfo = null;
                String playToken = this.playToken;
                // The fast path needs all three: a play token, a token that passes
                // checkPlayTokenKey, and a stored key that is non-empty.
                if (playToken != null && playToken.length() > 0 && RunnableRest.checkPlayTokenKey(this.token)) {
                    String key = LCOpenSDK_Strore.getInstance().getKey(this.token);
                    if (key != null && key.length() > 0) {
                        deviceInfo = LCOpenSDKDeviceInfoUtil.playTokenToObject(this.playToken, this.deviceID, key);
                    }
                }
                if (deviceInfo != null) {
                    LCLogger.d(TAG, "PlayCloud routing new optimize...");
                    String ability = deviceInfo.getAbility();
                    // The encryption flag is derived only from the ability text containing
                    // HSEncrypt.
                    deviceInfo.setEncrypt(ability.contains("HSEncrypt"));
                } else {
                    // REST lookup; it sets mErrorCode and mErrorMsg, which are checked next.
                    deviceInfo = this.getDeviceStatus(this.token, this.deviceID, "");
                    // Checked right after the request, so a stop issued while the request was
                    // pending ends the task here.
                    if (com.lorreno.opensdk.media.RunnableRest.getBreakPoint(param)) {
                        return;
                    }
                    // Any code other than the string "0" counts as failure.
                    if (!"0".equals(this.mErrorCode)) {
                        LCLogger.e(TAG, "PlayCloudRunnableEx get DeviceInfo failed");
                        CloudRecordData recordData = this.cloudProxy.cloudRecordData;
                        if (recordData != null) {
                            recordData.setEndTime(String.valueOf(System.currentTimeMillis()));
                        }

                        recordData = this.cloudProxy.cloudRecordData;
                        if (recordData != null) {
                            recordData.setCode(this.mErrorCode);
                        }

                        recordData = this.cloudProxy.cloudRecordData;
                        String endTime = recordData != null ? recordData.getEndTime() : null;
                        if (endTime == null) {
                            endTime = "0";
                        }

                        // Consume is end minus begin in milliseconds, and a missing field counts
                        // as 0. For example, a begin of "1000" and an end of "1850" give a consume
                        // of "850".
                        long consume = Long.parseLong(endTime);
                        String beginTime = "0";
                        recordData = this.cloudProxy.cloudRecordData;
                        if (recordData != null) {
                            String recordBeginTime = recordData.getBeginTime();
                            if (recordBeginTime != null) {
                                beginTime = recordBeginTime;
                            }
                        }

                        consume -= Long.parseLong(beginTime);
                        recordData = this.cloudProxy.cloudRecordData;
                        if (recordData != null) {
                            recordData.setConsume(String.valueOf(consume));
                        }

                        // Cost fields are copied from the play manager only while the proxy's
                        // window is still reachable.
                        Reference weakPlayWindow = this.cloudProxy != null ? this.cloudProxy.weakPlayWindow : null;
                        PlayWindow playWindow = weakPlayWindow != null ? (PlayWindow) weakPlayWindow.get() : null;
                        if (playWindow != null) {
                            recordData = this.cloudProxy.cloudRecordData;
                            if (recordData != null) {
                                recordData.setLinkCatchUpCost(this.cloudProxy.getMPlayManager().getLinkCatchUpCost());
                            }

                            recordData = this.cloudProxy.cloudRecordData;
                            if (recordData != null) {
                                recordData.setStreamSourceSwitchCost(this.cloudProxy.getMPlayManager().getStreamSourceSwitchCost());
                            }
                        }

                        RunnableRest.ReportDataList.getInstance().saveData(this.cloudProxy.cloudRecordData);
                        // Source 99 marks the failure as coming from the platform calls rather
                        // than the player.
                        this.cloudProxy.onPlayFail(this.mErrorCode, this.mErrorMsg, 99);
                        return;
                    }
                }

                // The product id from the caller's parameters replaces the one in the device info,
                // and it can be null.
                if (deviceInfo != null) {
                    OpenVideoPlayParameter parameter = this.cloudProxy.cloudPlayParameter;
                    deviceInfo.setProductId(parameter != null ? parameter.getProductId() : null);
                }

                String cloudPlayAddress = this.getCloudPlayAddress(this.token, this.deviceID, this.channelID, this.recordRegionId, this.recordType, deviceInfo != null ? deviceInfo.getProductId() : null);
                if (com.lorreno.opensdk.media.RunnableRest.getBreakPoint(param)) {
                    return;
                }

                // Failure when the code is not "0" or when the address comes back null or empty.
                if (!"0".equals(this.mErrorCode) || TextUtils.isEmpty((CharSequence) cloudPlayAddress)) {
                    LCLogger.e(TAG, "PlayCloudRunnableEx get cloud play address failed");
                    CloudRecordData recordData = this.cloudProxy.cloudRecordData;
                    if (recordData != null) {
                        recordData.setEndTime(String.valueOf(System.currentTimeMillis()));
                    }

                    recordData = this.cloudProxy.cloudRecordData;
                    if (recordData != null) {
                        recordData.setCode(this.mErrorCode);
                    }

                    recordData = this.cloudProxy.cloudRecordData;
                    String endTime = recordData != null ? recordData.getEndTime() : null;
                    if (endTime == null) {
                        endTime = "0";
                    }

                    long consume = Long.parseLong(endTime);
                    recordData = this.cloudProxy.cloudRecordData;
                    String beginTime = recordData != null ? recordData.getBeginTime() : null;
                    if (beginTime == null) {
                        beginTime = "0";
                    }

                    consume -= Long.parseLong(beginTime);
                    recordData = this.cloudProxy.cloudRecordData;
                    if (recordData != null) {
                        recordData.setConsume(String.valueOf(consume));
                    }

                    Reference weakPlayWindow = this.cloudProxy != null ? this.cloudProxy.weakPlayWindow : null;
                    PlayWindow playWindow = weakPlayWindow != null ? (PlayWindow) weakPlayWindow.get() : null;
                    if (playWindow != null) {
                        recordData = this.cloudProxy.cloudRecordData;
                        if (recordData != null) {
                            recordData.setLinkCatchUpCost(this.cloudProxy.getMPlayManager().getLinkCatchUpCost());
                        }

                        recordData = this.cloudProxy.cloudRecordData;
                        if (recordData != null) {
                            recordData.setStreamSourceSwitchCost(this.cloudProxy.getMPlayManager().getStreamSourceSwitchCost());
                        }
                    }

                    RunnableRest.ReportDataList.getInstance().saveData(this.cloudProxy.cloudRecordData);
                    String failCode;
                    // An empty address with a success code is reported as "-999", so the listener
                    // never gets a failure with code "0".
                    if (TextUtils.isEmpty((CharSequence) cloudPlayAddress) && "0".equals(this.mErrorCode)) {
                        failCode = "-999";
                    } else {
                        failCode = this.mErrorCode;
                    }

                    this.cloudProxy.onPlayFail(failCode, this.mErrorMsg, 99);
                    return;
                }
                if (cloudPlayAddress != null) {
                    String cloudDomain;
                    // An https address uses the encrypted record domain; any other address uses
                    // the plain domain.
                    if (cloudPlayAddress.startsWith("https")) {
                        cloudDomain = this.getCloudRecordEncryptDomain(this.token);
                    } else {
                        cloudDomain = this.getCloudRecordDomain(this.token);
                    }

                    // Throws if no domain is known, which ends the task without a fail callback.
                    Objects.requireNonNull(cloudDomain);
                    String deviceId = this.deviceID;
                    int channelId = this.channelID;
                    String token = this.token;
                    String productId = deviceInfo != null ? deviceInfo.getProductId() : null;
                    // URL prefix the player uses for slice requests. Values are appended as they
                    // are, without encoding, and a null product id becomes the text "null".
                    String slicePrefix = new StringBuilder().append(cloudDomain).append("/openapi/generateDavUrlByPath?deviceId=").append(deviceId).append("&channelId=").append(channelId).append("&token=").append(token).append("&productId=").append(productId).toString();
                    String devLoginPassword;
                    if (deviceInfo != null) {
                        devLoginPassword = deviceInfo.getDevLoginPassword();
                    } else {
                        devLoginPassword = null;
                    }

                    // encode type: 0 plain, 1 device-encrypted stream, 3 TCM
                    int encodeType = 0;
                    // Either flag selects mode 1 and records it in the report.
                    if (deviceInfo != null && deviceInfo.isEncrypt() || deviceInfo != null && deviceInfo.isEasy4ipDevice()) {
                        CloudRecordData encryptData = this.cloudProxy.cloudRecordData;
                        if (encryptData != null) {
                            encryptData.setEncryptMode(String.valueOf(1));
                        }
                        encodeType = 1;
                    }

                    // A TCM ability replaces mode 1 with 3. On replay the caller's decryptKey,
                    // rather than the device's own login password, becomes the login password.
                    if (deviceInfo != null) {
                        String ability = deviceInfo.getAbility();
                        if (ability != null && ability.contains("TCM")) {
                            encodeType = 3;
                            CloudRecordData encryptData = this.cloudProxy.cloudRecordData;
                            if (encryptData != null) {
                                encryptData.setEncryptMode(String.valueOf(encodeType));
                            }

                            OpenVideoPlayParameter parameter = this.cloudProxy.cloudPlayParameter;
                            if (parameter != null && parameter.isReplay()) {
                                devLoginPassword = this.decryptKey;
                            }
                        }
                    }

                    // Records on the proxy whether this play uses mode 3.
                    this.cloudProxy.isTCM = encodeType == 3;
                    String devPassWord = this.decryptKey;
                    int cacheTime = this.startTime;
                    int overTime = this.timeout;

                    String userName = deviceInfo != null ? deviceInfo.getDevLoginName() : null;
                    String deviceFakeId = this.deviceID;
                    String productIdx = deviceInfo != null ? deviceInfo.getProductId() : null;
                    LOPlayerParam playerParam = new LOPlayerParam(cloudPlayAddress, slicePrefix, devPassWord, encodeType, cacheTime, overTime, 0, userName, devLoginPassword, deviceFakeId, productIdx);
                    // The proxy's current context travels with the player, so events coming back
                    // from this play can be matched in isCurrentSession.
                    playerParam.setContext(this.cloudProxy.mContext);
                    // Player parameters are handed over as a JSON string.
                    player.play(playerParam.toJsonString());
                } else {
                    LCLogger.e(TAG, " cloudPlayAddress is null...");
                    this.cloudProxy.onPlayFail(this.mErrorCode, this.mErrorMsg, 99);
                }

            }
        }
    }

    /**
     * Runs on the main thread. Events are dropped when there is no listener or when their context
     * is not the current one. A PlayerResultEvent goes through onPlayerResult, which decides
     * whether it counts as a failure. A PlayBeganEvent saves the success report and sets PLAYING
     * before the listener hears of it. The other known types are forwarded with winID, and unknown
     * types are ignored.
     */
    private void switchMainThread(Object event) {
        LCOpenSDK_PlayBackListener getPlayListener = getPlayListener();
        if (getPlayListener != null && isCurrentSession(event)) {
            if (event instanceof PlayerResultEvent) {
                PlayerResultEvent resultEvent = (PlayerResultEvent) event;
                String context = resultEvent.getContext();
                String code = resultEvent.getCode();
                this.onPlayerResult(context, code, resultEvent.getResultSource());
            } else if (event instanceof ResolutionChangedEvent) {
                LCOpenSDK_PlayBackListener listener = this.getPlayListener();
                if (listener != null) {
                    listener.onResolutionChanged(this.winID, ((ResolutionChangedEvent) event).getWidth(), ((ResolutionChangedEvent) event).getHeight());
                }
            } else if (event instanceof PlayBeganEvent) {
                // Runs before the listener callback, so the report's end time is taken when the
                // event is handled.
                this.onPlayerResultSuccessForReport();
                this.playState = "PLAYING";
                LCOpenSDK_PlayBackListener listener = this.getPlayListener();
                if (listener != null) {
                    listener.onPlayBegin(this.winID, ((PlayBeganEvent) event).getContext());
                }
            } else if (event instanceof RecordStopEvent) {
                LCOpenSDK_PlayBackListener listener = this.getPlayListener();
                if (listener != null) {
                    listener.onRecordStop(this.winID, ((RecordStopEvent) event).getContext(), ((RecordStopEvent) event).getError());
                }
            } else if (event instanceof ReceiveDataEvent) {
                LCOpenSDK_PlayBackListener listener = this.getPlayListener();
                if (listener != null) {
                    listener.onReceiveData(this.winID, ((ReceiveDataEvent) event).getContext(), ((ReceiveDataEvent) event).getLen());
                }
            } else if (event instanceof StreamCallbackEvent) {
                LCOpenSDK_PlayBackListener listener = this.getPlayListener();
                if (listener != null) {
                    listener.onStreamCallback(this.winID, ((StreamCallbackEvent) event).getContext(), ((StreamCallbackEvent) event).getData(), ((StreamCallbackEvent) event).getLen());
                }
            } else if (event instanceof ProgressStatusEvent) {
                LCOpenSDK_PlayBackListener listener = this.getPlayListener();
                if (listener != null) {
                    listener.onProgressStatus(this.winID, ((ProgressStatusEvent) event).getContext(), ((ProgressStatusEvent) event).getLogMessage());
                }
            } else if (event instanceof StreamLogInfoEvent) {
                LCOpenSDK_PlayBackListener listener = this.getPlayListener();
                if (listener != null) {
                    listener.onStreamLogInfo(this.winID, ((StreamLogInfoEvent) event).getContext(), ((StreamLogInfoEvent) event).getLogMessage());
                }
            } else if (event instanceof ConnectInfoConfigEvent) {
                LCOpenSDK_PlayBackListener listener = this.getPlayListener();
                if (listener != null) {
                    listener.onConnectInfoConfig(this.winID, ((ConnectInfoConfigEvent) event).getContext(), ((ConnectInfoConfigEvent) event).getRequestId(), ((ConnectInfoConfigEvent) event).getIp(), ((ConnectInfoConfigEvent) event).getLocalPort(), ((ConnectInfoConfigEvent) event).getRemotePort());
                }
            } else if (event instanceof PlayFinishedEvent) {
                LCOpenSDK_PlayBackListener listener = this.getPlayListener();
                if (listener != null) {
                    listener.onPlayFinished(this.winID, ((PlayFinishedEvent) event).getContext());
                }
            } else if (event instanceof PlayerTimeEvent) {
                LCOpenSDK_PlayBackListener listener = this.getPlayListener();
                if (listener != null) {
                    listener.onPlayTime(this.winID, ((PlayerTimeEvent) event).getContext(), ((PlayerTimeEvent) event).getPlayTime());
                }
            }
        }

    }

    /**
     * Whether the event carries the context of the current play; events of a stopped or replaced
     * play are dropped.
     */
    private boolean isCurrentSession(Object event) {
        // getContext is looked up by name at runtime. An event without a public getContext, or one
        // whose call throws a reflective error, counts as stale. A null mContext rejects
        // everything. playCloud and stopCloud each make a new context, so events from an earlier
        // play no longer match.
        try {
            return this.mContext != null && this.mContext.equals(event.getClass().getMethod("getContext").invoke(event));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * For source 1, only the listed codes become failures. For example, code "4" calls onPlayFail
     * while "5" is dropped. Source 99 always fails, and any other source is ignored.
     */
    private void onPlayerResult(String context, String code, int resultSource) {
        LCLogger.d(TAG, "onPlayerResult code:" + code + ",resultSource:" + resultSource);
        if (resultSource == 1) {
            // only these hls player codes are reported as a play failure
            switch (code) {
                case "0":
                case "4":
                case "7":
                case "11":
                case "13":
                case "14":
                case "15":
                    this.onPlayFail(code, "hls错误", resultSource);
                    return;
                default:
                    return;
            }
        } else {
            if (resultSource == 99) {
                this.onPlayFail(code, "开放平台错误", resultSource);
            }

        }
    }

    @Override
    public void onPlayFail(String code, String msg, int resultSource) {
        // The state becomes STOPPED on the calling thread before the listener is notified, either
        // directly on the main thread or through a PlayerTask posted to the handler.
        this.playState = "STOPPED";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            c(this, code, msg, resultSource);
        } else {
            handler.post(new PlayerTask(this, code, msg, resultSource, 1));
        }
    }

    /**
     * Static helper that calls the listener's onPlayFail with the proxy's window id; it does
     * nothing when no listener is set.
     */
    public static void c(PlayCloudProxy proxy, String code, String msg, int resultSource) {
        LCOpenSDK_PlayBackListener listener = proxy.getPlayListener();
        if (listener != null) {
            listener.onPlayFail(proxy.winID, code, msg, resultSource);
        }
    }

    /**
     * Saves the success report only for the first begin after playCloud. A begin that follows a
     * seek or resume is skipped, and both flags are cleared once a report is saved. For example, a
     * begin time of 1000 and an end time of 1850 record a consume of 850 with code "Success".
     */
    private final void onPlayerResultSuccessForReport() {
        LCLogger.d("logitem", "========>onPlayerResultSuccessForReport");
        CloudRecordData cloudRecordData = this.cloudRecordData;
        if (cloudRecordData != null && !isSeek && !isResume) {
            cloudRecordData.setEndTime(String.valueOf(System.currentTimeMillis()));
            CloudRecordData cloudRecordData1 = this.cloudRecordData;
            if (cloudRecordData1 != null) {
                cloudRecordData1.setCode("Success");
            }

            CloudRecordData cloudRecordData2 = this.cloudRecordData;
            Long endTimeValue = null;
            if (cloudRecordData2 != null) {
                String endTime = cloudRecordData2.getEndTime();
                if (endTime != null) {
                    endTimeValue = Long.parseLong(endTime);
                }
            }
            long endTimeMillis = endTimeValue;

            CloudRecordData cloudRecordData3 = this.cloudRecordData;
            Long beginTimeValue = null;
            if (cloudRecordData3 != null) {
                String beginTime = cloudRecordData3.getBeginTime();
                if (beginTime != null) {
                    beginTimeValue = Long.parseLong(beginTime);
                }
            }

            long consume = endTimeMillis - beginTimeValue;
            CloudRecordData cloudRecordData4 = this.cloudRecordData;
            if (cloudRecordData4 != null) {
                cloudRecordData4.setConsume(String.valueOf(consume));
            }

            Reference canShow = this.weakPlayWindow;
            if ((canShow != null ? (PlayWindow) canShow.get() : null) != null) {
                CloudRecordData cloudRecordData5 = this.cloudRecordData;
                if (cloudRecordData5 != null) {
                    cloudRecordData5.setLinkCatchUpCost(mPlayManager.getLinkCatchUpCost());
                }

                CloudRecordData cloudRecordData6 = this.cloudRecordData;
                if (cloudRecordData6 != null) {
                    cloudRecordData6.setStreamSourceSwitchCost(mPlayManager.getStreamSourceSwitchCost());
                }
            }

            RunnableRest.ReportDataList.getInstance().saveData(this.cloudRecordData);
            isSeek = false;
            isResume = false;
        }
    }

    @Override
    public void onPlayLoading() {
        // The state changes at once, and the listener call moves to the main thread when needed.
        this.playState = "LOADING";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LCOpenSDK_PlayBackListener listener = this.getPlayListener();
            if (listener != null) {
                listener.onPlayLoading(this.winID);
            }
        } else {
            this.handler.post(() -> {
                LCOpenSDK_PlayBackListener listener = getPlayListener();
                if (listener != null) {
                    listener.onPlayLoading(winID);
                }
            });
        }

    }

    /**
     * Built anew by each playCloud; the runnable reads the product id and replay flag from it.
     */
    private OpenVideoPlayParameter cloudPlayParameter;

    /**
     * Report record for the current play, replaced by each playCloud. The runnable writes into
     * whichever record is current when it runs.
     */
    private CloudRecordData cloudRecordData;

    /**
     * Written by the runnable once the encode type is known.
     */
    private boolean isTCM;
    /**
     * Copied into the parameters when playCloud runs, so setReplay must be called first to affect
     * a play.
     */
    private boolean isReplay;
    /**
     * Set by resume; it stops the next play-began event from saving a success report.
     */
    private boolean isResume;
    /**
     * Set by seek; it has the same effect as isResume on the next success report.
     */
    private boolean isSeek;

    @Override
    public void playCloud(LCOpenSDK_ParamCloudRecord paramCloudRecord, String interfaceName) {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            InterfaceStatisticsData.getInstance().setCalls(new Call(interfaceName));
            this.cloudPlayParameter = (new OpenVideoPlayParameter()).setToken(paramCloudRecord.getAccessToken()).setDeviceID(paramCloudRecord.getDeviceID()).setChannelID(paramCloudRecord.getChannelId()).setDecryptKey(paramCloudRecord.getPsk()).setRecordRegionId(paramCloudRecord.getRecordRegionId()).setRecordType(paramCloudRecord.getRecordType()).setStartTime(paramCloudRecord.getOffsetTime()).setTimeout(paramCloudRecord.getTimeout()).setProductId(paramCloudRecord.getProductId()).setReplay(this.isReplay).setPlayToken(paramCloudRecord.getPlayToken());
            this.mContext = this.generateContext();
            window.showPlayRander();
            CloudRecordData data = new CloudRecordData();
            data.setBeginTime(String.valueOf(System.currentTimeMillis()));
            data.setDid(paramCloudRecord.getDeviceID());
            data.setCid(paramCloudRecord.getChannelId());
            data.setRecordId(paramCloudRecord.getRecordRegionId());
            data.setClientNetworkType(ClientInfo.getInstance().getNetworkType());
            data.setMobileVersion(ClientInfo.getInstance().getMobileVersion());
            this.cloudRecordData = data;
            // Queued under the window handle plus "PlayWindow", the same key used by the pause,
            // resume, seek and stop tasks, with TYPE_PLAY.
            com.lorreno.opensdk.media.RunnableRest.addTask(new PlayCloudProxy.PlayCloudRunnableEx(this, window, paramCloudRecord.getAccessToken(), paramCloudRecord.getDeviceID(), paramCloudRecord.getChannelId(), paramCloudRecord.getPsk(), paramCloudRecord.getRecordRegionId(), paramCloudRecord.getRecordType(), paramCloudRecord.getOffsetTime(), paramCloudRecord.getTimeout(), paramCloudRecord.getPlayToken()), window.getHandle() + "PlayWindow", com.lorreno.opensdk.media.RunnableRest.TYPE_PLAY, 0);
        }

    }

    @Override
    public void pause(boolean sync) {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            this.playState = "PAUSE";
            InterfaceStatisticsData.getInstance().setCalls(new Call(sync ? "pauseAsync" : "pause"));
            com.lorreno.opensdk.media.RunnableRest.addTask(() -> {
                if (sync) window.pauseAsync(); else window.pause();
            }, window.getHandle() + "PlayWindow", 5, 0);
        }
    }

    @Override
    public void resume(boolean sync) {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            this.isResume = true;
            InterfaceStatisticsData.getInstance().setCalls(new Call(sync ? "resumeAsync" : "resume"));
            com.lorreno.opensdk.media.RunnableRest.addTask(() -> {
                if (sync) window.resumeAsync(); else window.resume();
            }, window.getHandle() + "PlayWindow", 4, 0);
        }
    }

    @Override
    public void stopCloud(boolean keepRender) {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            this.playState = "STOPPED";
            this.mContext = this.generateContext();
            com.lorreno.opensdk.media.RunnableRest.addTask(window::stopAsync, window.getHandle() + "PlayWindow", com.lorreno.opensdk.media.RunnableRest.TYPE_STOP, 0);
            if (!keepRender) {
                window.hidePlayRander();
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            switchMainThread(arg);
        } else {
            handler.post(() -> switchMainThread(arg));
        }
    }

    @Override
    public void setPlayListener(LCOpenSDK_PlayBackListener playListener) {
        super.setPlayListener(playListener);
    }

    @Override
    public void seek(long param, boolean sync) {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            InterfaceStatisticsData.getInstance().setCalls(new Call("seekAsync"));
            this.isSeek = true;
            com.lorreno.opensdk.media.RunnableRest.addTask(() -> {
                if (sync) window.seekAsync(param); else window.seek(param);
            }, window.getHandle() + "PlayWindow", 3, 0);
        }
    }

    @Override
    public void setPlaySpeed(float playSpeed) {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            InterfaceStatisticsData.getInstance().setCalls(new Call("setPlaySpeed"));
            window.setPlaySpeed(playSpeed);
        }
    }

    @Override
    public String getDeviceId() {
        String did = null;
        CloudRecordData recordData = this.cloudRecordData;
        if (recordData != null) {
            did = recordData.getDid();
        }

        return did;
    }

    @Override
    public Integer getChannelId() {
        Integer cid = null;
        CloudRecordData recordData = this.cloudRecordData;
        if (recordData != null) {
            cid = recordData.getCid();
        }

        return cid;
    }

    /**
     * Used by the runnable's failure paths to read the catch-up and stream-switch costs.
     */
    public final PlayManager getMPlayManager() {
        return mPlayManager;
    }

    public final void setMPlayManager(PlayManager playManager) {
        this.mPlayManager = playManager;
    }

    /**
     * Affects only later playCloud calls, because the flag is copied into the parameters there.
     */
    public final void setReplay(boolean replay) {
        this.isReplay = replay;
    }
}
