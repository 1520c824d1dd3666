/*
 * Adapts the player's context-keyed callbacks into per-window callbacks on an LCSDK_PlayListener,
 * tagged with the window index. Each handler parses the context string as a session UUID and drops
 * the event unless the weakly held play window still exists and its mUUID matches, so events from
 * an earlier session are ignored. onPlayerResult also remaps result codes before forwarding them.
 * On a failure result or on play finish, the window's AnalysisData is closed out once under its
 * own lock, merged with player and P2P report JSON, and sent through onDataAnalysis.
 */
package com.lorreno.lcsdk.listener;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.play.PlayManager;
import com.lorreno.lc_common.play.IPlayListener;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_PlayWindow;

import java.lang.ref.WeakReference;

/**
 * adaption player.
 */
public class PlayAdaptListener extends IPlayListener {
    private static final String tag = "LCSDK";
    /**
     * Weak so this listener does not keep the window alive; once the window is collected, every
     * handler that reads it returns without forwarding.
     */
    private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;
    private LCSDK_PlayListener mListener;
    /**
     * Window position passed as the first argument of most forwarded callbacks; it stays 0 until
     * setIndex is called.
     */
    private int mIndex;
    public interface PlayStatus {
        void onPlayBegan();
        boolean isInterceptOnPlayerResult(String devSn, int errorType);
    }
    public PlayAdaptListener(LCSDK_PlayListener listener, LCSDK_PlayWindow playWindow) {
        mListener = listener;
        mWeakPlayWindow = new WeakReference<>(playWindow);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public void onPlayerResult(String context, String devSn, int errorType) {
        super.onPlayerResult(context, devSn, errorType);
        LCLogger.d(tag, "onPlayerResult context " + context + " index " + mIndex + " code " + devSn + " resultSource " + errorType);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        // Parsed before the null check, so a non-numeric context throws NumberFormatException even
        // when the window is gone.
        long mUUID = Long.parseLong(context);
        if(playWindow == null) {
            return;
        }
        if(playWindow.mUUID != mUUID) {
            LCLogger.d(tag, "onPlayerResult do not throw: context " + context + " index " + mIndex + " code " + devSn + " resultSource " + errorType);
            return;
        }

        // Clearing mUUID for these two results ends the session: later callbacks that carry the
        // old context fail the UUID check and are dropped.
        if (( 0 == errorType && devSn.equals("3")) || ( 5 == errorType && devSn.equals("401000"))) {
            playWindow.mUUID = 0;
        }
        // The window may consume the result itself; then neither the listener nor the analysis
        // report sees it.
        if(playWindow.isInterceptOnPlayerResult(devSn, errorType)) {
            return;
        }
        // Default payload; only the errorType 5 / "16392" branch replaces it.
        String exceptData = "{\"proto\":\"unkown\", \"desc\":\"unkown\"}";
        int code = Integer.parseInt(devSn);
        if(errorType == 0) {
            // keep only the low 20 bits of large codes
            if(code >= 134217728){
                code = code & 1048575;
                String strCode = code + "";

                if(strCode.equals("408001") || strCode.equals("408002") || strCode.equals("504008")){
                    devSn = code + "";
                }
                else{
                    devSn = "1";
                }
            }
        }
        else if(errorType == 5 && devSn.equals("16392")) {
            // The countdown is read from the window at the moment of the result and embedded twice
            // in the JSON: as a number and inside the desc text.
            int countDown = playWindow.getLiveCountDown();
            exceptData = "{\"proto\":\"live_count_down\", \"countDownTime\":" + countDown + ", \"desc\":\"devices will sleep after " + countDown + "s\"}";
        }

        // These remaps run for any errorType, not only after masking, so a plain "408002" with
        // errorType 5 also becomes "1".
        if(devSn.equals("408002") || devSn.equals("504008")) {
            devSn = "1";
        }
        if(devSn.equals("408001")) {
            devSn = "1";
        }
        if(devSn.equals("408100")) {
            devSn = "408000";
        }
        if(devSn.equals("504015")) {
            devSn = "504000";
        }
        PlayManager playManager = playWindow.mPlayerManager;
        if(playManager != null) {
            playManager.getUrlDigest();
        } else {
            LCLogger.e("LCSDK", "playWindow.mPlayerManager is null");
        }
        // The listener gets the remapped devSn and exceptData, but analysis below records code,
        // which is unmapped except for masking.
        mListener.onPlayerResult(mIndex, devSn, errorType, exceptData);
        // Locking analysisData makes the isReported check-and-set atomic with onPlayFinished, so
        // at most one report is sent per session whichever callback arrives first.
        synchronized (playWindow.analysisData) {
            if(!playWindow.analysisData.isReported()) {
                // Non-failure results are forwarded but leave the analysis unreported, so
                // onPlayFinished can still report later.
                if (AnalysisData.isFaile(errorType, devSn)) {
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
                    playWindow.analysisData.endView();
                    playWindow.analysisData.setStreamCodeInfo(String.valueOf(code));
                    playWindow.analysisData.setStopdesc(devSn + "");
                    playWindow.analysisData.setReported(true);
                    String playReportData = "";
                    PlayManager playerManager = playWindow.mPlayerManager;
                    if(playerManager == null){
                        playReportData = "";
                    }
                    else{
                        // Uses the UUID parsed from context rather than playWindow.mUUID, because
                        // mUUID may have just been cleared to 0 above.
                        playReportData = playerManager.getPlayReportData(String.valueOf(mUUID));
                    }

                    String p2pDatas = LoginManager.getInstance().getP2PTraversalReportDatas(playWindow.analysisData.getDid(), playWindow.analysisData.getPid());
                    // Merge order matters: play report keys overwrite analysis keys, and P2P keys
                    // overwrite both on duplicates. Empty strings are skipped so nothing is parsed
                    // from them.
                    JSONObject jsonObject = JSON.parseObject(playWindow.analysisData.jsonString());
                    if(!TextUtils.isEmpty(playReportData)) {
                        JSONObject playDataJson = JSON.parseObject(playReportData);
                        jsonObject.putAll(playDataJson);
                    }
                    if(!TextUtils.isEmpty(p2pDatas)) {
                        JSONObject p2pDataJson = JSON.parseObject(p2pDatas);
                        jsonObject.putAll(p2pDataJson);
                    }
                    // Forwarded with mIndex, whereas onDataAnalysis(int, String) forwards its type
                    // argument in that position.
                    mListener.onDataAnalysis(mIndex, jsonObject.toJSONString());
                }
            }
        }
    }

    @Override
    public void onPlayBegan(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        // The window is told first so its own state is updated before the listener's onPlayBegan
        // runs.
        playWindow.onPlayBegan();
        if(mListener != null) {
            mListener.onPlayBegan(mIndex);
        }

    }

    @Override
    public void onPlayFinished(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onPlayFinished(mIndex);
        }
        // endView is called outside the lock and before the isReported check, so it runs on every
        // matching finish even if a failure result already reported.
        playWindow.analysisData.endView();

        // Same single-report guard as in onPlayerResult; here the result is left unset and only
        // the reported flag is changed.
        synchronized (playWindow.analysisData) {
            if(!playWindow.analysisData.isReported()) {
                playWindow.analysisData.setReported(true);
                String playReportData = "";
                PlayManager playerManager = playWindow.mPlayerManager;
                if(playerManager == null){
                    playReportData = "";
                }
                else{
                    // playWindow.mUUID equals the parsed context here, as checked at the top of
                    // the method.
                    playReportData = playWindow.mPlayerManager.getPlayReportData(String.valueOf(playWindow.mUUID));
                }
                String p2pDatas = LoginManager.getInstance().getP2PTraversalReportDatas(playWindow.analysisData.getDid(), playWindow.analysisData.getPid());
                JSONObject jsonObject = JSON.parseObject(playWindow.analysisData.jsonString());
                if(!TextUtils.isEmpty(playReportData)) {
                    JSONObject playDataJson = JSON.parseObject(playReportData);
                    jsonObject.putAll(playDataJson);
                }
                if(!TextUtils.isEmpty(p2pDatas)) {
                    JSONObject p2pDataJson = JSON.parseObject(p2pDatas);
                    jsonObject.putAll(p2pDataJson);
                }
                mListener.onDataAnalysis(mIndex, jsonObject.toJSONString());
            }
        }
    }

    @Override
    public void onResolutionChanged(String context, int width, int height) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onResolutionChanged(mIndex, width, height);
        }
    }

    @Override
    public void onReceiveData(String context, int bps) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        // Flow is accumulated in the analysis data for every matching sample before the listener
        // sees it, so reports include traffic even with no listener set.
        playWindow.analysisData.appendFlow(bps);
        if(mListener != null) {
            mListener.onReceiveData(mIndex, bps);
        }
    }

    @Override
    public void onFrameLost(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onFrameLost(mIndex);
        }
    }

    @Override
    public void onRecordStop(String context, int type) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onRecordStop(mIndex, type);
        }
    }

    @Override
    public void onNetworkDisconnected(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onNetworkDisconnected(mIndex);
        }
    }

    @Override
    public void onBadFile(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onBadFile(mIndex);
        }
    }

    @Override
    public void onFileTime(String context, long startTime, long endTime) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onFileTime(mIndex, startTime, endTime);
        }
    }

    @Override
    public void onPlayerTime(String context, long time) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onPlayerTime(mIndex, time);
        }
    }

    @Override
    public void onDevPasswordStart(String context) {
        // super runs before the window and UUID check, so the base class sees the event even when
        // it is not forwarded.
        super.onDevPasswordStart(context);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onDevPasswordStart(mIndex);
        }
    }
    @Override
    public void onDevPassword(String context, String user, String token) {
        super.onDevPassword(context, user, token);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onDevPassword(mIndex, user, token);
        }
    }

    @Override
    public void onIVSInfo(String context, String ivsInfo, long sec, long usec, long ivsInfoLen) {
        super.onIVSInfo(context, ivsInfo, sec, usec, ivsInfoLen);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        // A sec value of 7 is routed to onIVSRawInfo instead, with ivsInfoLen passed in the slot
        // that onIVSRawInfo names fourc.
        if(sec == 7){
            mListener.onIVSRawInfo(mIndex, ivsInfo, sec, usec, ivsInfoLen);
        }
        else{
            mListener.onIVSInfo(mIndex, ivsInfo, sec, usec, ivsInfoLen);
        }

    }

    @Override
    public void onIVSRawInfo(String context, String ivsInfo, long sec, long usec, long fourc) {
        super.onIVSRawInfo(context, ivsInfo, sec, usec, fourc);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onIVSRawInfo(mIndex,ivsInfo,sec,usec,fourc);
        }
    }

    @Override
    public void onDataAnalysis(int type, String data) {
        super.onDataAnalysis(type, data);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        if(mListener != null && playWindow != null) {
            String p2pDatas = LoginManager.getInstance().getP2PTraversalReportDatas(playWindow.analysisData.getDid(), playWindow.analysisData.getPid());
            String playReportData = "";
            PlayManager playerManager = playWindow.mPlayerManager;
            if(playerManager == null){
                playReportData = "";
            }
            else{
                // Uses the window's current mUUID, which is 0 after a session-ending result, so
                // the play report lookup then uses "0".
                playReportData = playerManager.getPlayReportData(String.valueOf(playWindow.mUUID));
            }

            JSONObject jsonObject = JSON.parseObject(data);
            if(!TextUtils.isEmpty(playReportData)) {
                JSONObject playDataJson = JSON.parseObject(playReportData);
                jsonObject.putAll(playDataJson);
            }
            if(!TextUtils.isEmpty(p2pDatas)) {
                JSONObject p2pDataJson = JSON.parseObject(p2pDatas);
                jsonObject.putAll(p2pDataJson);
            }
            mListener.onDataAnalysis(type, jsonObject.toJSONString());
        }
    }

    @Override
    public void onFishEyeInfo(String context, String fishEyeInfo) {
        super.onFishEyeInfo(context, fishEyeInfo);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        if(playWindow == null) {
            return;
        }
        // Starting from the window's own UUID means an unparseable context keeps that value and
        // passes the match below, unlike the other handlers, which throw.
        long mUUID = playWindow.mUUID;
        try {
            mUUID = Long.parseLong(context);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if(playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onFishEyeInfo(mIndex, fishEyeInfo);
        }
    }

    @Override
    public void onAssistFrameInfo(String context, String fishEyeInfo) {
        super.onAssistFrameInfo(context, fishEyeInfo);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        if(playWindow == null) {
            return;
        }
        // Same fallback as onFishEyeInfo: a non-numeric context is treated as matching the current
        // session.
        long mUUID = playWindow.mUUID;
        try {
            mUUID = Long.parseLong(context);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if(playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onAssistFrameInfo(mIndex, fishEyeInfo);
        }
    }

    @Override
    public void onStreamCallback(String context, byte[] data, int length) {
        // Stream bytes go only to the base class; nothing is forwarded to the listener.
        super.onStreamCallback(context, data, length);
    }

    @Override
    public void onProgressStatus(String context, String status) {
        super.onProgressStatus(context, status);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onProgressStatus(mIndex, status);
        }
    }

    @Override
    public void onStreamLogInfo(String context, String SteamLog) {
        super.onStreamLogInfo(context, SteamLog);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        if(mListener != null) {
            mListener.onStreamLogInfo(mIndex,SteamLog);
        }
    }

    @Override
    public void onConnectInfoConfig(String context, String szPrefix, String szConnectInfos, int streamId, int playId) {
        super.onConnectInfoConfig(context, szPrefix, szConnectInfos, streamId, playId);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long mUUID = Long.parseLong(context);
        if(playWindow == null || playWindow.mUUID != mUUID) {
            return;
        }
        // playId and streamId are narrowed to short, so values outside -32768..32767 wrap; the
        // session info is keyed with the window's device serial, not with mIndex, and no listener
        // callback is made.
        LCSDK_Login.getInstance().setSessionInfo((short) playId,szConnectInfos,(short)streamId,szPrefix, playWindow.mDeviceSn);
    }
}
