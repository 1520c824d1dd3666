/*
 * Adapter of com.lorreno.common.play.IPlayListener in which each callback does nothing, so a
 * subclass overrides only the events it handles; an instance can be given to
 * PlayWindow.setPlayerListener, which passes it on to MediaPlayWindow. Both interface and class
 * share one simple name, so an import must pick the right package.
 */
package com.lorreno.lc_common.play;

/**
 * Player callbacks with empty bodies, so a listener overrides only the events it handles. The
 * context is the "context" the play's JSON carried.
 */
public class IPlayListener implements com.lorreno.common.play.IPlayListener {
    @Override
    public void onRecordStop(String context, int reason) {
    }

    @Override
    public void onReceiveData(String context, int size) {
    }

    /**
     * One of two callbacks with no context argument; the first parameter is the track data, not
     * the play context.
     */
    @Override
    public void onAutoTrackInfo(String data, boolean show) {
    }

    @Override
    public void onFileTime(String context, long startTime, long endTime) {
    }

    @Override
    public void onPlayBegan(String context) {
    }

    @Override
    public void onFrameLost(String context) {
    }

    @Override
    public void onNetworkDisconnected(String context) {
    }

    @Override
    public void onBadFile(String context) {
    }

    @Override
    public void onPlayFinished(String context) {
    }

    @Override
    public void onPlayerTime(String context, long time) {
    }

    @Override
    public void onAssistFrameInfo(String context, String data) {
    }

    /**
     * Ignored here, so stream data is dropped unless a subclass overrides this.
     */
    @Override
    public void onStreamCallback(String context, byte[] streamBuffer, int length) {
    }

    @Override
    public void onPlayerResult(String context, String resultCode, int resultSource) {
    }

    @Override
    public void onStreamLogInfo(String context, String data) {
    }

    @Override
    public void onConnectInfoConfig(String context, String servName, String url, int port, int cmdType) {
    }

    @Override
    public void onResolutionChanged(String context, int width, int height) {
    }

    @Override
    public void onProgressStatus(String context, String statusInfo) {
    }

    /**
     * Height comes before width here, unlike onResolutionChanged; an override must keep this
     * order.
     */
    @Override
    public void onIVSInfo(String context, String data, long height, long width, long sourceType) {
    }

    @Override
    public void onIVSRawInfo(String context, String data, long height, long width, long sourceType) {
    }

    @Override
    public void onFishEyeInfo(String context, String fishEyeInfo) {
    }

    @Override
    public void onDevPassword(String context, String password, String devPassword) {
    }

    @Override
    public void onDevPasswordStart(String context) {
    }

    /**
     * Receives a result source rather than a context string, so it cannot be matched to a play by
     * its context.
     */
    @Override
    public void onDataAnalysis(int resultSource, String analysis) {
    }

    @Override
    public void onNetStatus(String context, int status) {
    }
}
