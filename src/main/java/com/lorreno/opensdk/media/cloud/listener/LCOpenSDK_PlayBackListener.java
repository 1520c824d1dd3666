package com.lorreno.opensdk.media.cloud.listener;

/**
 * Callbacks of a record play (cloud, device or local file), all on the main thread. Every callback
 * is a no-op by default, so subclasses override only the ones they need.
 */
public class LCOpenSDK_PlayBackListener {

    public void onPlayBegin(int winID, String context) {
    }

    /**
     * @param code         error code of the failed step (HTTP status, open-API code or player code)
     * @param msg          its message
     * @param resultSource 99 for an open-platform error, 1 for the HLS player
     */
    public void onPlayFail(int winID, String code, String msg, int resultSource) {
    }

    public void onPlayLoading(int winID) {
    }

    public void onConnectInfoConfig(int winID, String context, String requestId, String ip, int localPort, int remotePort) {
    }

    public void onResolutionChanged(int winID, int width, int height) {
    }

    public void onRecordStop(int winID, String context, int error) {
    }

    public void onReceiveData(int winID, String context, int len) {
    }

    public void onStreamCallback(int winID, String context, byte[] data, int len) {
    }

    public void onProgressStatus(int winID, String context, String status) {
    }

    public void onStreamLogInfo(int winID, String context, String logMessage) {
    }

    public void onPlayFinished(int winID, String context) {
    }

    public void onPlayTime(int winID, String context, long time) {
    }
}
