/*
 * Turns player callbacks into event objects and broadcasts them through java.util.Observable. Each
 * broadcasting callback marks the observable as changed and then notifies with an event built from
 * its own arguments; most of them also log those arguments first. Observers' update methods run
 * synchronously on whatever thread delivered the callback. Seven callbacks have empty bodies and
 * never reach observers: auto-track, raw IVS, fish-eye, the two device-password ones, data
 * analysis and net status.
 */
package com.lorreno.opensdk.media;

import android.os.Handler;
import android.os.Looper;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.IPlayListener;
import com.lorreno.opensdk.base.event.AssistFrameInfoEvent;
import com.lorreno.opensdk.base.event.BadFileEvent;
import com.lorreno.opensdk.base.event.ConnectInfoConfigEvent;
import com.lorreno.opensdk.base.event.FileTimeEvent;
import com.lorreno.opensdk.base.event.FrameLostEvent;
import com.lorreno.opensdk.base.event.IVSInfoEvent;
import com.lorreno.opensdk.base.event.NetworkDisconnectedEvent;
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

import java.util.Observable;

public class LCMediaPlayListener extends Observable implements IPlayListener {

    public static final String TAG = "LCMediaPlayListener";
    /**
     * Bound to the main looper, so any work posted through it runs on the UI thread rather than on
     * the callback thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onRecordStop(String playId, int errorCode) {
        LCLogger.d(TAG, "onRecordStop context:" + playId + ",error:" + errorCode);
        // setChanged must come first. Observable only notifies while its changed flag is set, and
        // notifyObservers clears the flag again, so every callback has to set it anew.
        setChanged();
        notifyObservers(new RecordStopEvent(playId, errorCode));
    }

    @Override
    public void onReceiveData(String playId, int size) {
        setChanged();
        notifyObservers(new ReceiveDataEvent(playId, size));
    }

    /**
     * Accepted and dropped: observers never get an auto-track event.
     */
    @Override
    public void onAutoTrackInfo(String playId, boolean autoTrack) {
    }

    /**
     * Both times are forwarded exactly as received; nothing here checks that beginTime comes
     * before endTime.
     */
    @Override
    public void onFileTime(String playId, long beginTime, long endTime) {
        LCLogger.d(TAG, "onFileTime context:" + playId + ",begineTime:" + beginTime + ",endTime:" + endTime);
        setChanged();
        notifyObservers(new FileTimeEvent(playId, beginTime, endTime));
    }

    @Override
    public void onPlayBegan(String playId) {
        LCLogger.d(TAG, "onPlayBegan context:" + playId);
        setChanged();
        notifyObservers(new PlayBeganEvent(playId));
    }

    @Override
    public void onFrameLost(String playId) {
        LCLogger.d(TAG, "onFrameLost context:" + playId);
        setChanged();
        notifyObservers(new FrameLostEvent(playId));
    }

    @Override
    public void onNetworkDisconnected(String playId) {
        LCLogger.d(TAG, "onNetworkDisconnected context:" + playId);
        setChanged();
        notifyObservers(new NetworkDisconnectedEvent(playId));
    }

    @Override
    public void onBadFile(String playId) {
        LCLogger.d(TAG, "onBadFile context:" + playId);
        setChanged();
        notifyObservers(new BadFileEvent(playId));
    }

    @Override
    public void onPlayFinished(String playId) {
        LCLogger.d(TAG, "onPlayFinished context:" + playId);
        setChanged();
        notifyObservers(new PlayFinishedEvent(playId));
    }

    @Override
    public void onPlayerTime(String playId, long timeStamp) {
        LCLogger.d(TAG, "onPlayerTime context:" + playId + ",time:" + timeStamp);
        setChanged();
        notifyObservers(new PlayerTimeEvent(playId, timeStamp));
    }

    @Override
    public void onAssistFrameInfo(String playId, String assistInfo) {
        setChanged();
        notifyObservers(new AssistFrameInfoEvent(playId, assistInfo));
    }

    @Override
    public void onStreamCallback(String streamId, byte[] data, int length) {
        LCLogger.d(TAG, "onStreamCallback context:" + streamId + "," + "len:" + length);
        setChanged();
        notifyObservers(new StreamCallbackEvent(streamId, data, length));
    }

    @Override
    public void onPlayerResult(String playId, String errCode, int resultSource) {
        LCLogger.d(TAG, "onPlayerResult context:" + playId + "," + "code:" + errCode + "," + "resultSource:" + resultSource);
        setChanged();
        notifyObservers(new PlayerResultEvent(playId, errCode, resultSource));
    }

    @Override
    public void onStreamLogInfo(String playId, String logInfo) {
        LCLogger.d(TAG, "onStreamLogInfo context:" + playId + ",logMessage:" + logInfo);
        setChanged();
        // The log text is passed before playId here, the reverse of the order every other event in
        // this class uses.
        notifyObservers(new StreamLogInfoEvent(logInfo, playId));
    }

    @Override
    public void onConnectInfoConfig(String playId, String streamId, String dataIp, int videoPort, int audioPort) {
        // The log labels streamId as requestId, videoPort as localPort and audioPort as
        // remotePort. The event receives the values in the parameters' own order.
        LCLogger.d(TAG, "onConnectInfoConfig context:" + playId + "," + "requestId:" + streamId + "," + "ip:" + dataIp + "," + "localPort:" + videoPort + "," + "remotePort:" + audioPort);
        setChanged();
        notifyObservers(new ConnectInfoConfigEvent(playId, streamId, dataIp, videoPort, audioPort));
    }

    @Override
    public void onResolutionChanged(String playId, int videoWidth, int videoHeight) {
        LCLogger.d(TAG, "onResolutionChanged context:" + playId + "," + "width:" + videoWidth + "," + "height:" + videoHeight);
        setChanged();
        notifyObservers(new ResolutionChangedEvent(playId, videoWidth, videoHeight));
    }

    @Override
    public void onProgressStatus(String playId, String statusJson) {
        LCLogger.d(TAG, "onProgressStatus context:" + playId + ",logMessage:" + statusJson);
        setChanged();
        notifyObservers(new ProgressStatusEvent(playId, statusJson));
    }

    @Override
    public void onIVSInfo(String playId, String ivsInfo, long type, long len, long realLen) {
        LCLogger.d(TAG, "onIVSInfo context:" + playId + ",ivsInfo:" + ivsInfo + ",type:" + type + ",len:" + len + ",realLen:" + realLen);
        setChanged();
        // All three numbers are forwarded as given; len and realLen are not compared here.
        notifyObservers(new IVSInfoEvent(playId, ivsInfo, type, len, realLen));
    }

    /**
     * Raw IVS data is dropped, so observers only ever see onIVSInfo.
     */
    @Override
    public void onIVSRawInfo(String playId, String rawInfo, long type, long len, long realLen) {
    }

    @Override
    public void onFishEyeInfo(String playId, String fishEyeInfo) {

    }

    @Override
    public void onDevPassword(String playId, String productId, String data) {

    }

    @Override
    public void onDevPasswordStart(String playId) {

    }

    /**
     * Unlike the other callbacks, this one takes its player id as an int. Like the callbacks
     * around it, it is ignored.
     */
    @Override
    public void onDataAnalysis(int playId, String data) {

    }

    @Override
    public void onNetStatus(String playId, int statusCode) {


    }

}
