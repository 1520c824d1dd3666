/*
 * Bridges player callbacks to the SDK's play listener for one play window, checking each event's
 * string context against the window's UUID and reporting the index from setIndex instead. Most
 * handlers follow one path: fetch the window from a weak reference, drop the event if the window
 * is gone or the context parses to another UUID, then forward it if a listener exists. Playback
 * end and failing player results also build one analytics report. It merges the window's analysis
 * data with player and P2P traversal report data, and a reported flag on the shared analysis
 * object stops a second send.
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
import com.lorreno.lcsdk.LCSDK_MediaPlayWindow;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_Utils;

import java.lang.ref.WeakReference;

public class MediaPlayAdaptListener extends IPlayListener {

	private static final String tag = "MediaPlayAdaptListener-------";
	/**
	 * Held weakly so this listener doesn't keep the window alive; once the window is collected,
	 * every handler that reads it returns without forwarding.
	 */
	private WeakReference<LCSDK_MediaPlayWindow> mWeakPlayWindow;
	/**
	 * Optional; handlers skip forwarding when it is null, and with it window side effects such as
	 * onPlayBegan and flow counting.
	 */
	private LCSDK_PlayListener mListener;
	/**
	 * Window index reported to the listener in place of the context; it stays 0 until setIndex is
	 * called.
	 */
	private int mIndex;

	public MediaPlayAdaptListener(LCSDK_PlayListener listnter,
			LCSDK_MediaPlayWindow mediaPlayWindow) {
		this.mListener = listnter;
		mWeakPlayWindow = new WeakReference<LCSDK_MediaPlayWindow>(
				mediaPlayWindow);
	}

	@Override
	public void onBadFile(String context) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		// Starts from the window's own UUID, so a context that is null or not a decimal long
		// leaves the two equal and the event is forwarded. Only a parsable context naming another
		// UUID drops it, for example "42" when mUUID is 7.
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null)
			mListener.onBadFile(mIndex);
	}

	@Override
	public void onDataAnalysis(int resultSource, String analysis) {
		super.onDataAnalysis(resultSource, analysis);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (mListener == null || playWindow == null) {
			return;
		}
		// Unlike the window events around it, this one has no UUID filter. P2P traversal data is
		// looked up by the did and pid held in analysisData.
		String reportdata = LoginManager.getInstance()
				.getP2PTraversalReportDatas(playWindow.analysisData.getDid(), playWindow.analysisData.getPid());

        // Empty when the window has no player manager; the isEmpty check below treats that as
        // nothing to merge.
        String playreportdata = playWindow.mPlayerManager == null ? "" :
            playWindow.mPlayerManager.getPlayReportData(String.valueOf(playWindow.mUUID));
		// The player's analysis JSON is the base. Play report data is merged next and P2P
		// traversal data last, so on a shared key the traversal value wins because putAll
		// overwrites.
		JSONObject obj = JSON.parseObject(analysis);
		if (!TextUtils.isEmpty(playreportdata)) {
			obj.putAll(JSON.parseObject(playreportdata));
		}
		if(!TextUtils.isEmpty(reportdata)){
			obj.putAll(JSON.parseObject(reportdata));
		}

        mListener.onDataAnalysis(mIndex, obj.toJSONString());
	}

	@Override
	public void onFileTime(String context, long startTime, long endTime) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		// Same context filter as onBadFile: an unparsable context still passes.
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null)
			mListener.onFileTime(mIndex, startTime, endTime);
	}

	@Override
	public void onFishEyeInfo(String context, String fishEyeInfo) {
		super.onFishEyeInfo(context, fishEyeInfo);
		LCLogger.d(tag, "onFishEyeInfo context " + context + " index " + mIndex + " info " + fishEyeInfo);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null) {
			mListener.onFishEyeInfo(mIndex, fishEyeInfo);
		}
	}

	@Override
	public void onFrameLost(String context) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null)
			mListener.onFrameLost(mIndex);
	}

	@Override
	public void onNetworkDisconnected(String context) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null)
			mListener.onNetworkDisconnected(mIndex);
	}

	@Override
	public void onPlayBegan(String context) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null) {
			// The window is notified first and then the listener; neither happens when no listener
			// is set.
			playWindow.onPlayBegan();
			mListener.onPlayBegan(mIndex);
		}
	}

	@Override
	public void onPlayFinished(String context) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null) {
			// The finish event is forwarded before any analysis report is built.
			mListener.onPlayFinished(mIndex);

            // endView runs on every finish, outside the lock, even when the report was already
            // sent.
            playWindow.analysisData.endView();
            // The flag is tested and set inside a lock on the shared analysisData. So when this
            // path and the failure path in onPlayerResult run concurrently, whichever takes the
            // lock first sends the report and the other skips it.
            synchronized (playWindow.analysisData){
                if (!playWindow.analysisData.isReported()) {
                    playWindow.analysisData.setReported(true);
					String playreport = playWindow.mPlayerManager == null ? "" :
							playWindow.mPlayerManager.getPlayReportData(String.valueOf(playWindow.mUUID));
					String reportdata = LoginManager.getInstance()
							.getP2PTraversalReportDatas(playWindow.analysisData.getDid(), playWindow.analysisData.getPid());

					// The window's own analysis data is the base here. Player and P2P data merge
					// in the same order as in onDataAnalysis, and the result goes out through the
					// listener's onDataAnalysis.
					JSONObject obj = JSON.parseObject(playWindow.analysisData.jsonString());
					if (!TextUtils.isEmpty(playreport)) {
						obj.putAll(JSON.parseObject(playreport));
					}
					if(!TextUtils.isEmpty(reportdata)){
						obj.putAll(JSON.parseObject(reportdata));
					}
                    mListener.onDataAnalysis(mIndex, obj.toJSONString());
                }
            }
		}
	}

	@Override
	public void onPlayerTime(String context, long time) { // 音视频时间戳
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null)
			mListener.onPlayerTime(mIndex, time);
	}

	@Override
	public void onProgressStatus(String context, String statusInfo) {
		super.onProgressStatus(context, statusInfo);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null)
			mListener.onProgressStatus(mIndex, statusInfo);
	}

	@Override
	public void onReceiveData(String context, int size) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}
		if(mListener != null){
			// Received bytes are added to the window's flow count only while a listener is set, so
			// traffic with no listener isn't counted.
			playWindow.analysisData.appendFlow(size);
			mListener.onReceiveData(mIndex, size);
		}
	}

	@Override
	public void onRecordStop(String context, int reason) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null)
			mListener.onRecordStop(mIndex, reason);
	}

	@Override
	public void onResolutionChanged(String context, int width, int height) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null)
			mListener.onResolutionChanged(mIndex, width, height);
	}

	@Override
	public void onDevPassword(String context, String password, String devPassword) {
		super.onDevPassword(context, password, devPassword);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null)
			mListener.onDevPassword(mIndex, password, devPassword);
	}

	@Override
	public void onStreamCallback(String context, byte[] streamBuffer, int length) {
		// Stream bytes go only to the base class: no UUID filter, and nothing reaches the SDK
		// listener.
		super.onStreamCallback(context, streamBuffer, length);
	}

	@Override
	public void onDevPasswordStart(String context) {
		super.onDevPasswordStart(context);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null)
			mListener.onDevPasswordStart(mIndex);
	}

	@Override
	public void onPlayerResult(String context, String resultCode, int resultSource) {
		super.onPlayerResult(context, resultCode, resultSource);
		LCLogger.d(tag, "onPlayerResult context " + context + " index " + mIndex + " code " + resultCode + " resultSource " + resultSource);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener == null) {
			return;
		}

		// 截断
		if (playWindow.isInterceptOnPlayerResult(resultCode, resultSource))
		{			return;
		}
		// Default extra payload for the listener; only the sleep countdown case below replaces it.
		String json = "{\"proto\":\"unkown\", \"desc\":\"unkown\"}";

		// A non-numeric result code leaves code at 0, so the masking below doesn't apply and the
		// string is kept as is.
		int code = 0;
		if (LCSDK_Utils.isNumeric(resultCode)) {
			code = Integer.parseInt(resultCode);
		}
		if (0 == resultSource) {
			int diff = 0xFFFFF;
			// For source 0, codes at or above 134217728 keep only their low 20 bits. For example,
			// 134625729 masks to 408001, which is kept here and becomes "1" below. 134217733 masks
			// to 5, which isn't listed and becomes "1" at once.
			if (code >= 134217728) {
				code &= diff;
				if (("" + code).equals("408001") || ("" + code).equals("408002") || ("" + code).equals("504008")) {
					resultCode = "" + code;
				} else {
					resultCode = "1";
				}
			}
		} else if(5 == resultSource && resultCode.equals("16392"))
        {
            // Source 5 with code 16392 puts the window's countdown into the JSON. A countdown of
            // 30 gives countDownTime 30 and desc "devices will sleep after 30s", and the code is
            // forwarded unchanged.
            int countdown = playWindow.getLiveCountDown();
            json = "{\"proto\":\"live_count_down\", \"countDownTime\":" + countdown + ", \"desc\":\"devices will sleep after " + countdown + "s\"}";
        }

		// These remaps hold for every source, so a raw 408001 from any source also becomes "1".
		// Likewise 408100 becomes 408000 and 504015 becomes 504000.
		if (resultCode.equals("408002") || resultCode.equals("504008") || resultCode.equals("408001")) {
			resultCode = "1";
		}

		if (resultCode.equals("408100")) {
			resultCode = "408000";
		}

		if (resultCode.equals("504015")) {
			resultCode = "504000";
		}

		if (playWindow.mPlayerManager != null) {
			playWindow.mPlayerManager.getUrlDigest();
		} else {
			LCLogger.e(tag, "playWindow.mPlayerManager is null");
		}

		// The listener gets the remapped code, and the failure test below also classifies the
		// remapped value, not the raw one.
		mListener.onPlayerResult(mIndex, resultCode, resultSource, json);

		// If AnalysisData.isFaile accepts the code and no report went out, the analysis is marked
		// failed and its view ended. The code is stored as the stream code and stop description,
		// and one merged report is sent under the reported flag shared with onPlayFinished.
		synchronized (playWindow.analysisData) {
			if (!playWindow.analysisData.isReported()
					&& AnalysisData.isFaile(resultSource, resultCode)) {
				playWindow.analysisData
						.setRes(AnalysisData.PullStreamResult.fail);
				playWindow.analysisData.endView();
				// 存播放错误码
				playWindow.analysisData.setStreamCodeInfo(resultCode);
				playWindow.analysisData.setStopdesc(resultCode + "");
				playWindow.analysisData.setReported(true);
				String playreport = playWindow.mPlayerManager == null ? "" :
						playWindow.mPlayerManager.getPlayReportData(String.valueOf(playWindow.mUUID));
				String reportdata = LoginManager.getInstance()
						.getP2PTraversalReportDatas(playWindow.analysisData.getDid(), playWindow.analysisData.getPid());
				JSONObject obj = JSON.parseObject(playWindow.analysisData.jsonString());
				if (!TextUtils.isEmpty(playreport)) {
					obj.putAll(JSON.parseObject(playreport));
				}
				if(!TextUtils.isEmpty(reportdata)){
					obj.putAll(JSON.parseObject(reportdata));
				}
				mListener.onDataAnalysis(mIndex, obj.toJSONString());
			}
		}
	}

	/**
	 * Call this before events arrive, or the listener sees index 0; getIndex returns the stored
	 * value.
	 */
	public void setIndex(int index) {
		this.mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}

	@Override
	public void onStreamLogInfo(String context, String data) {
		super.onStreamLogInfo(context, data);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null)
			mListener.onStreamLogInfo(mIndex, data);
	}

	@Override
	public void onAutoTrackInfo(String data, boolean bShow) {
		super.onAutoTrackInfo(data, bShow);

		// Not tied to the window: there is no UUID check, and data goes out without the index.
		if(mListener == null){return;}

		mListener.onAutoTrackInfo(data, bShow);
	}

	@Override
	public void onNetStatus(String context, int status) {
		super.onNetStatus(context, status);

        if(mListener == null){return;}

        // Also unfiltered; the raw context string is passed on where other handlers pass the
        // window index.
        mListener.onNetStatus(context, status);
	}

	@Override
	public void onIVSInfo(String context, String data, long height, long width, long sourceType) {
		super.onIVSInfo(context, data, height, width, sourceType);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null) {
			// Source type 7 goes to the listener's raw IVS callback, the same target this class's
			// onIVSRawInfo uses.
			if (sourceType == 7) {
				mListener.onIVSRawInfo(mIndex, data, height, width, sourceType);
			}
			else {
				mListener.onIVSInfo(mIndex, data, height, width, sourceType);
			}
		}
	}

	@Override
	public void onIVSRawInfo(String context, String data, long height, long width, long sourceType) {
		super.onIVSRawInfo(context, data, height, width, sourceType);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;

		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null) {
			// Every source type is forwarded to the raw callback, with no routing by type.
			mListener.onIVSRawInfo(mIndex, data, height, width, sourceType);
		}
	}


	@Override
	public void onAssistFrameInfo(String context, String data) {
		super.onAssistFrameInfo(context, data);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;

		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		if (mListener != null) {
			mListener.onAssistFrameInfo(mIndex, data);
		}
	}

	@Override
	public void onConnectInfoConfig(String context, String servName, String url, int port, int cmdType) {
		super.onConnectInfoConfig(context, servName, url, port, cmdType);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}

		long uuid = playWindow.mUUID;

		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (playWindow.mUUID != uuid) {
			return;
		}

		// Goes to the login singleton, not the listener, and runs even when no listener is set.
		// cmdType and port are narrowed to short, so values above 32767 wrap; for example, port
		// 40000 becomes -25536.
		LCSDK_Login.getInstance().setSessionInfo((short)cmdType, url, (short)port, servName, playWindow.mDeviceSn);
	}

}
