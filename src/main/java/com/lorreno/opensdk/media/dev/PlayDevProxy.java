/*
 * Plays a recording kept on the device in one play window, chosen by file id when one is given and
 * by start and end time otherwise. playDeviceRecord makes a new session context and queues a
 * PlayDevRunnable under the window's key. On that key's thread the runnable gets the device from
 * the play token or a status request, works out the encryption type, and asks for the address over
 * P2P first, then from the stream server if that gives none. It returns quietly whenever a later
 * play or stop was queued for the same window, reports failures with source 99, and otherwise
 * starts the player with the context attached.
 */
package com.lorreno.opensdk.media.dev;

import android.text.TextUtils;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.open_sdk.media.DeviceInfo;
import com.lorreno.open_sdk.media.LOPlayerParam;
import com.lorreno.open_sdk.media.rest.GetRtspUrlTask;
import com.lorreno.open_sdk.utils.LCOpenSDKDeviceInfoUtil;
import com.lorreno.open_sdk.utils.LCOpenSDKP2PUtils;
import com.lorreno.opensdk.media.LCOpenSDK_ParamDeviceRecord;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.LCOpenSDK_Strore;
import com.lorreno.opensdk.media.PlayBackProxy;
import com.lorreno.opensdk.media.rest.RunnableRest;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import player.PlayerTask;

/**
 * Playback of a recording kept on the device, by its file id or by a time span, in one play window.
 * The stream is taken over P2P first unless the relay server is forced; without a P2P address the
 * device's stream server is asked for one.
 */
public final class PlayDevProxy extends PlayBackProxy {

    private static final String TAG = "LCOpenSDK_PlayDevProxy";

    /**
     * Whether the address of the current play came over P2P; the window replays a failed play over
     * the other way.
     */
    private volatile boolean playOverP2P;

    public PlayDevProxy(PlayWindow playWindow, int winID) {
        super(playWindow, winID);
    }

    public boolean isPlayOverP2P() {
        return playOverP2P;
    }

    /**
     * @param forceMts take the stream from the relay server, not over P2P
     */
    public void playDeviceRecord(LCOpenSDK_ParamDeviceRecord param, boolean forceMts) {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            // Each play gets a new context, which the task sets on the player parameters so the
            // player's events carry this session.
            this.mContext = this.generateContext();
            window.showPlayRander();
            // Queued as a play under the window's key: tasks of one key run in order, and any
            // earlier task of that key still running now sees its break point and returns after
            // its current network step. Nothing is queued if the window was already collected.
            com.lorreno.opensdk.media.RunnableRest.addTask(new PlayDevRunnable(this, window, param, forceMts, this.mContext), windowKey(window), com.lorreno.opensdk.media.RunnableRest.TYPE_PLAY, 0);
        }
    }

    @Override
    protected Runnable failTask(String code, String msg, int resultSource) {
        // The failure callback for a device record is a PlayerTask built with last argument 0; the
        // local proxy passes 2 and the real-time proxy 3.
        return new PlayerTask(this, code, msg, resultSource, 0);
    }

    /**
     * Static entry that hands a failure to this proxy's notifyPlayFail.
     */
    public static void a(PlayDevProxy proxy, String code, String msg, int resultSource) {
        proxy.notifyPlayFail(code, msg, resultSource);
    }

    /**
     * Background task that resolves the device and the record's stream address, then starts the
     * player.
     */
    public static final class PlayDevRunnable extends RunnableRest {
        private final PlayDevProxy devProxy;
        private final WeakReference<PlayWindow> weak;
        private final LCOpenSDK_ParamDeviceRecord param;
        private final boolean forceMts;
        private final String context;

        /**
         * The window is held weakly, so a queued task does not keep a closed window reachable; the
         * proxy and parameters are held strongly.
         */
        public PlayDevRunnable(PlayDevProxy devProxy, PlayWindow window, LCOpenSDK_ParamDeviceRecord param, boolean forceMts, String context) {
            this.devProxy = devProxy;
            this.weak = new WeakReference<>(window);
            this.param = param;
            this.forceMts = forceMts;
            this.context = context;
        }

        /**
         * Called by the queue with the id it gave this task, the same id every break-point check
         * below uses.
         */
        @Override
        public void run(long taskId) {
            PlayWindow player = weak.get();
            // If the window is gone the task ends without any callback, not even loading.
            if (player == null) {
                return;
            }
            devProxy.onPlayLoading();
            String token = param.getAccessToken();
            String did = param.getDeviceID();
            int cid = param.getChannelId();
            Device device = null;
            // The play token is decoded locally only when it is present and the key check on the
            // access token passes; if either fails, or decoding yields null, the device comes from
            // a status request.
            if (!TextUtils.isEmpty(param.getPlayToken()) && RunnableRest.checkPlayTokenKey(token)) {
                device = LCOpenSDKDeviceInfoUtil.playTokenToObject(param.getPlayToken(), did, LCOpenSDK_Strore.getInstance().getKey(token));
            }
            if (device == null) {
                device = getDeviceStatus(token, did, String.valueOf(cid));
                // Checked right after the request, so a play replaced while waiting reports
                // neither success nor failure.
                if (com.lorreno.opensdk.media.RunnableRest.getBreakPoint(taskId)) {
                    return;
                }
                if (device == null) {
                    LCLogger.e(TAG, "PlayDevRunnable get DeviceInfo failed: " + mErrorCode);
                    // Source 99 marks an open-platform error; the code and message are the ones
                    // the status request left.
                    devProxy.onPlayFail(mErrorCode, mErrorMsg, 99);
                    return;
                }
            }
            if (!TextUtils.isEmpty(param.getProductId())) {
                device.setProductId(param.getProductId());
            }
            String ability = device.getAbility();
            // Encryption type is 1 when the ability has HSEncrypt or isEasy4ipDevice() holds, else
            // 0, and 3 whenever TCM is present; for example ability "HSEncrypt,TCM" first gives 1,
            // then 3.
            device.setEncrypt(ability.contains("HSEncrypt"));
            int encryptType = device.isEncrypt() || device.isEasy4ipDevice() ? 1 : 0;
            if (ability.contains("TCM")) {
                encryptType = 3;
            }
            // A non-empty file id selects playback by record id, and the start and end times are
            // then not passed to either request.
            boolean byFile = !TextUtils.isEmpty(param.getFileId());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
            // Both ends are formatted in the default time zone as eight date digits, a literal T
            // and six time digits.
            String startTime = dateFormat.format(new Date(param.getStartTime()));
            String endTime = dateFormat.format(new Date(param.getEndTime()));
            String address = null;
            // With forceMts the P2P attempt is skipped and address stays null, so only the stream
            // server is asked.
            if (!forceMts) {
                address = byFile
                        ? LCOpenSDKP2PUtils.getP2PPlayAddress(token, did, encryptType, param.getFileId(), LCOpenSDK_PlayWindow.ProtoType.RTSP.ordinal(), device, taskId, false)
                        : LCOpenSDKP2PUtils.getP2PPlayAddress(token, did, cid, false, device.isEncrypt(), encryptType, param.getDefinitionMode(), startTime, endTime, 0, device, taskId, false);
            }
            // Set before the fallback, so it is true only when the P2P call itself returned an
            // address.
            devProxy.playOverP2P = address != null;
            // These defaults stay when there is no stream info, so a null P2P address with no
            // fallback ends as code -999.
            String errorCode = "0";
            String errorMsg = "";
            // The server fallback needs the device's stream info; its fields are filled in place
            // to describe this record request.
            if (address == null && device.getStreamInfo() != null) {
                DeviceInfo.ResponseData.StreamInfo streamInfo = device.getStreamInfo();
                streamInfo.channelId = String.valueOf(cid);
                streamInfo.streamId = String.valueOf(param.getDefinitionMode());
                if (byFile) {
                    streamInfo.requestType = "playbackByRecordId";
                    streamInfo.recordId = param.getFileId();
                } else {
                    streamInfo.requestType = "playbackByTime";
                    streamInfo.startTime = startTime;
                    streamInfo.endTime = endTime;
                }
                if (device.isEncrypt()) {
                    streamInfo.encrypt = "1";
                }
                // Asked with link type "first", image size -1 and the NVR flag off.
                GetRtspUrlTask rtspUrlTask = new GetRtspUrlTask(device, token, did,
                        RunnableRest.createServerParam(streamInfo.streamAddr), "first", -1, false);
                address = rtspUrlTask.request();
                errorCode = rtspUrlTask.getMErrorCode();
                errorMsg = rtspUrlTask.getMErrorMsg();
            }
            // A second break-point check covers the waits of the P2P and stream-server requests.
            if (com.lorreno.opensdk.media.RunnableRest.getBreakPoint(taskId)) {
                return;
            }
            if (TextUtils.isEmpty(address)) {
                LCLogger.e(TAG, "PlayDevRunnable get play address failed: " + errorCode);
                // A code of 0 with no address means no step reported an error, so -999 is sent
                // instead.
                devProxy.onPlayFail("0".equals(errorCode) ? "-999" : errorCode, errorMsg, 99);
                return;
            }
            // The player gets the address, the encryption type, the caller's key, offset and TLS
            // flag, plus the session context.
            LOPlayerParam playerParam = new LOPlayerParam(true, address, encryptType, param.getPsk(), param.getOffsetTime(), param.getTlsEnable());
            playerParam.setContext(context);
            player.play(playerParam.toJsonString());
        }
    }
}
