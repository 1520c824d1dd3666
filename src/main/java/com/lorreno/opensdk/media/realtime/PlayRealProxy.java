/*
 * Runs real-time playback for one play window and turns the player's events into listener
 * callbacks. playRtspReal makes a new session context and queues a PlayRealRunnable under the
 * window's key; on that key's thread the runnable resolves the device, picks the stream request
 * from its abilities, fetches an address and starts the player with the context attached.
 * stopRtspReal marks the proxy stopped, replaces the context and queues the window's stop under
 * the same key, which sets the break point of a running play task. Player events reach update(),
 * move to the main thread and are passed on only when their context matches mContext.
 */
package com.lorreno.opensdk.media.realtime;

import android.os.Looper;
import android.text.TextUtils;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.open_sdk.media.DeviceInfo;
import com.lorreno.open_sdk.media.LOPlayerParam;
import com.lorreno.open_sdk.media.rest.GetRTUrlTask;
import com.lorreno.open_sdk.media.rest.GetRtspUrlTask;
import com.lorreno.open_sdk.utils.LCOpenSDKDeviceInfoUtil;
import com.lorreno.opensdk.base.BasePlayProxy;
import com.lorreno.opensdk.base.event.ConnectInfoConfigEvent;
import com.lorreno.opensdk.base.event.PlayBeganEvent;
import com.lorreno.opensdk.base.event.PlayerResultEvent;
import com.lorreno.opensdk.base.event.ResolutionChangedEvent;
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;
import com.lorreno.opensdk.media.LCOpenSDK_Strore;
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;
import com.lorreno.opensdk.media.rest.RunnableRest;
import com.lorreno.opensdk.utils.MD5Utils;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import player.PlayerTask;

/**
 * Real-time play proxy for one play window. Play events of the current session arrive through
 * update() and are forwarded to the listener on the main thread.
 */
public final class PlayRealProxy extends BasePlayProxy<LCOpenSDK_PlayRealListener> implements Observer {

    private static final String TAG = "LCOpenSDK_PlayRealProxy";

    public PlayRealProxy(PlayWindow playWindow, int winID) {
        super(playWindow, winID);
    }

    /**
     * Background task that resolves the device and its stream address, then starts the player.
     */
    public static final class PlayRealRunnable extends RunnableRest {
        private final WeakReference<PlayWindow> weak;
        private final PlayRealProxy realProxy;
        private final LCOpenSDK_ParamReal param;
        private final String context;

        public PlayRealRunnable(PlayRealProxy realProxy, PlayWindow window, LCOpenSDK_ParamReal param, String context) {
            this.realProxy = realProxy;
            this.weak = new WeakReference<>(window);
            this.param = param;
            this.context = context;
        }

        /**
         * Called by the queue with this task's id; every break-point check below uses it.
         */
        @Override
        public void run(long taskId) {
            PlayWindow player = weak.get();
            // A collected window ends the task with no callback.
            if (player == null) {
                return;
            }
            realProxy.onPlayLoading();
            String token = param.getAccessToken();
            String did = param.getDeviceID();
            int cid = param.getChannelId();
            // A play token is decoded locally when a key is stored for the access token; an empty
            // one is resolved over the open API.
            Device device = null;
            String playToken = param.getPlayToken();
            if (!TextUtils.isEmpty(playToken) && RunnableRest.checkPlayTokenKey(token)) {
                device = LCOpenSDKDeviceInfoUtil.playTokenToObject(playToken, did, LCOpenSDK_Strore.getInstance().getKey(token));
            }
            if (device == null) {
                device = getDeviceStatus(token, did, String.valueOf(cid));
                // A play or stop queued meanwhile for this window makes the task return here with
                // no callback.
                if (com.lorreno.opensdk.media.RunnableRest.getBreakPoint(taskId)) {
                    return;
                }
                if (device == null) {
                    LCLogger.e(TAG, "PlayRealRunnable get DeviceInfo failed: " + mErrorCode);
                    // Source 99 goes through onPlayFail to the listener as an open-platform
                    // failure.
                    realProxy.onPlayFail(mErrorCode, mErrorMsg, 99);
                    return;
                }
            }
            if (!TextUtils.isEmpty(param.getProductId())) {
                device.setProductId(param.getProductId());
            }
            // Any stream type other than 0 asks for stream 1.
            int streamID = param.getStreamType() == 0 ? 0 : 1;
            // A device counts as NVR only when its real link is NVR and NVR info is present;
            // ability, platform and the TLS flag then all come from that info.
            boolean isNvr = "NVR".equals(device.getRealLink()) && device.getNvrDeviceInfo() != null;
            String ability = isNvr ? device.getNvrDeviceInfo().ability : device.getAbility();
            int platForm = isNvr ? device.getNvrDeviceInfo().platForm : device.getPlatForm();
            // Stream info is filled in place and later rules overwrite encrypt: ability
            // "HSEncrypt,RTSV2,TCM" gives encrypt 1, then 2 with type RTSV1, then 3.
            if (device.getStreamInfo() != null) {
                DeviceInfo.ResponseData.StreamInfo streamInfo = device.getStreamInfo();
                streamInfo.channelId = cid + "";
                streamInfo.requestType = "real";
                streamInfo.streamId = streamID + "";
                // setEncrypt runs only when stream info exists; without it isEncrypt keeps the
                // value the device already had.
                device.setEncrypt(ability.contains("HSEncrypt"));
                if (device.isEncrypt()) {
                    streamInfo.encrypt = "1";
                }
                if (ability.contains("RTSV1") || ability.contains("RTSV2")) {
                    streamInfo.type = "RTSV1";
                    streamInfo.encrypt = "2";
                }
                if (ability.contains("TCM")) {
                    streamInfo.encrypt = "3";
                }
            }
            // Same rule as for device records: 1 for encrypted devices or when isEasy4ipDevice()
            // holds, else 0, and 3 for TCM.
            int encryptVersion = device.isEncrypt() || device.isEasy4ipDevice() ? 1 : 0;
            if (ability.contains("TCM")) {
                encryptVersion = 3;
            }
            // TSVS asks for the second link type unless the device catalog is NVR.
            String linkType = ability.contains("TSVS") && !"NVR".equals(device.getDeviceCatalog()) ? "second" : "first";
            boolean hsHLS = ability.contains("RTSV1") || ability.contains("RTSV2");

            String address;
            String errorCode;
            String errorMsg;
            // With stream info the stream server is asked directly; without it a path is built and
            // sent through GetRTUrlTask.
            if (device.getStreamInfo() != null) {
                GetRtspUrlTask rtspUrlTask = new GetRtspUrlTask(device, token, did,
                        RunnableRest.createServerParam(device.getStreamInfo().streamAddr), linkType, param.getImageSize(), isNvr);
                address = rtspUrlTask.request();
                errorCode = rtspUrlTask.getMErrorCode();
                errorMsg = rtspUrlTask.getMErrorMsg();
            } else {
                // Example: channel 2, stream 1, encrypted, RTSV1 and no TCM give
                // /real/2/1/encrypt/RTSV1/assistStream.
                String path = "/real/" + cid + "/" + streamID;
                if (device.isEncrypt()) {
                    path = path + "/encrypt";
                }
                if (hsHLS) {
                    path = path + "/RTSV1";
                }
                if (ability.contains("TCM")) {
                    path = path + "/TCM";
                }
                path = path + "/assistStream";
                GetRTUrlTask rtUrlTask = new GetRTUrlTask(device, path, token, did, false, linkType, param.getImageSize(),
                        device.getProductId(), isNvr);
                address = rtUrlTask.request();
                errorCode = rtUrlTask.getMErrorCode();
                errorMsg = rtUrlTask.getMErrorMsg();
            }
            // Both address requests can block, so the break point is checked again before anything
            // is reported.
            if (com.lorreno.opensdk.media.RunnableRest.getBreakPoint(taskId)) {
                return;
            }
            if (TextUtils.isEmpty(address)) {
                LCLogger.e(TAG, "PlayRealRunnable get play address failed: " + errorCode);
                // An empty address with code 0 is reported as -999, so a failure never arrives
                // with code 0.
                realProxy.onPlayFail("0".equals(errorCode) ? "-999" : errorCode, errorMsg, 99);
                return;
            }
            // Platforms 3 and 4 log in with the lower-case MD5 of the key in encrypt mode 1, and
            // with the device id otherwise; other platforms use the key as it is.
            String password = param.getPsk();
            if (platForm == 3 || platForm == 4) {
                if (device.getEncryptMode() == 1) {
                    try {
                        // If MD5 is unavailable the exception is only logged and the plain key is
                        // used.
                        password = MD5Utils.getMD5(password).toLowerCase(Locale.getDefault());
                    } catch (NoSuchAlgorithmException e) {
                        LCLogger.e(TAG, e.toString());
                    }
                } else {
                    password = did;
                }
            }
            boolean tlsEnable = isNvr ? device.getNvrDeviceInfo().tlsEnable : device.isTlsEnable();
            LOPlayerParam playerParam;
            // Devices with RTSV1 or RTSV2 get the longer parameter set with the device login,
            // device id and salt; the rest get only address, encryption, password and TLS.
            if (!hsHLS) {
                playerParam = new LOPlayerParam(false, address, encryptVersion, password, 0.0, tlsEnable);
            } else {
                playerParam = new LOPlayerParam(false, address, device.getDevLoginName(), device.getDevLoginPassword(),
                        encryptVersion, password, 0.0, did, "", 0, "", tlsEnable, device.getSalt(), 0.f);
            }
            // The context ties the player's events to this play session.
            playerParam.setContext(context);
            player.play(playerParam.toJsonString());
        }
    }

    /**
     * The new context is made before queueing so events of the previous session no longer match
     * mContext; the task is keyed by window handle plus "PlayWindow", and as a play it sets the
     * break point of earlier tasks of that key.
     */
    public void playRtspReal(LCOpenSDK_ParamReal paramReal) {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            this.mContext = this.generateContext();
            com.lorreno.opensdk.media.RunnableRest.addTask(new PlayRealRunnable(this, window, paramReal, this.mContext),
                    window.getHandle() + "PlayWindow", com.lorreno.opensdk.media.RunnableRest.TYPE_PLAY, 0);
        }
    }

    public void stopRtspReal() {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            // playState changes on the caller's thread at once, before the queued stop runs.
            this.playState = "STOPPED";
            // Replaced before the stop is queued, so events of the stopped session are dropped.
            this.mContext = this.generateContext();
            com.lorreno.opensdk.media.RunnableRest.addTask(window::stop, window.getHandle() + "PlayWindow", com.lorreno.opensdk.media.RunnableRest.TYPE_STOP, 0);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Events may come from any thread; off the main thread they are posted to the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            switchMainThread(arg);
        } else {
            handler.post(() -> switchMainThread(arg));
        }
    }

    /**
     * Runs on the main thread only. Events of another session than the current one are dropped.
     */
    private void switchMainThread(Object event) {
        // With no listener the event is dropped entirely, failure results included, so playState
        // is not changed by it.
        LCOpenSDK_PlayRealListener listener = getPlayListener();
        if (listener == null) {
            return;
        }
        if (event instanceof PlayerResultEvent) {
            PlayerResultEvent resultEvent = (PlayerResultEvent) event;
            // mContext is compared when the event is handled, not when it arrived, so an event
            // posted before a stop is dropped once stopRtspReal has replaced the context; event
            // types not listed here are ignored.
            if (TextUtils.equals(resultEvent.getContext(), mContext)) {
                onPlayerResult(resultEvent.getCode(), resultEvent.getResultSource());
            }
        } else if (event instanceof PlayBeganEvent) {
            if (TextUtils.equals(((PlayBeganEvent) event).getContext(), mContext)) {
                this.playState = "PLAYING";
                listener.onPlayBegin(this.winID, ((PlayBeganEvent) event).getContext());
            }
        } else if (event instanceof ResolutionChangedEvent) {
            if (TextUtils.equals(((ResolutionChangedEvent) event).getContext(), mContext)) {
                listener.onResolutionChanged(this.winID, ((ResolutionChangedEvent) event).getWidth(), ((ResolutionChangedEvent) event).getHeight());
            }
        } else if (event instanceof ConnectInfoConfigEvent) {
            ConnectInfoConfigEvent info = (ConnectInfoConfigEvent) event;
            if (TextUtils.equals(info.getContext(), mContext)) {
                listener.onConnectInfoConfig(this.winID, info.getContext(), info.getRequestId(), info.getIp(), info.getLocalPort(), info.getRemotePort());
            }
        }
    }

    /**
     * Source 0 is the RTSP player: the codes the SDK retries on (as LCSDK_MediaPlayWindow.isNeedRetry
     * lists them) are failures. Source 1 is the HLS player, with the cloud proxy's codes. Source 99
     * is always a failure. Anything else is ignored.
     */
    private void onPlayerResult(String code, int resultSource) {
        LCLogger.d(TAG, "onPlayerResult code:" + code + ",resultSource:" + resultSource);
        // For example code 408001 from source 0 becomes a failure while 408003 is ignored; code 0
        // counts as a failure for both player sources.
        if (resultSource == 0) {
            switch (code) {
                case "0":
                case "1":
                case "10":
                case "11":
                case "-1":
                case "408001":
                case "408002":
                case "504008":
                    this.onPlayFail(code, "rtsp错误", resultSource);
                    return;
                default:
                    return;
            }
        } else if (resultSource == 1) {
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
        } else if (resultSource == 99) {
            this.onPlayFail(code, "开放平台错误", resultSource);
        }
    }

    /**
     * Calls the listener with (winID, code, msg, source) on the main thread.
     */
    @Override
    public void onPlayFail(String code, String msg, int resultSource) {
        // playState becomes STOPPED before dispatch, whichever thread calls.
        this.playState = "STOPPED";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the listener is called directly; elsewhere a PlayerTask with last
            // argument 3 is posted.
            b(this, code, msg, resultSource);
        } else {
            handler.post(new PlayerTask(this, code, msg, resultSource, 3));
        }
    }

    /**
     * The posted failure callback.
     */
    public static void b(PlayRealProxy proxy, String code, String msg, int resultSource) {
        // The listener is read at call time, so if it was cleared meanwhile nothing is called.
        LCOpenSDK_PlayRealListener listener = proxy.getPlayListener();
        if (listener != null) {
            listener.onPlayFail(proxy.winID, code, msg, resultSource);
        }
    }

    @Override
    public void onPlayLoading() {
        // The state changes at once, but the callback is always posted, even from the main thread,
        // and reaches the listener only if one is set when it runs.
        this.playState = "LOADING";
        handler.post(() -> {
            LCOpenSDK_PlayRealListener listener = getPlayListener();
            if (listener != null) {
                listener.onPlayLoading(winID);
            }
        });
    }
}
