package com.lorreno.opensdk.media.realtime.listener;

/**
 * Callbacks of a real-time play window, all on the main thread. Every callback is a no-op by
 * default, so subclasses override only the ones they need.
 */
public class LCOpenSDK_PlayRealListener {

    public void onPlayBegin(int winID, String context) {
    }

    /**
     * @param code         error code of the failed step (HTTP status, open-API code or player code)
     * @param msg          its message
     * @param resultSource 99 for an open-platform error, otherwise the player's source
     */
    public void onPlayFail(int winID, String code, String msg, int resultSource) {
    }

    public void onPlayLoading(int winID) {
    }

    public void onConnectInfoConfig(int winID, String context, String requestId, String ip, int localPort, int remotePort) {
    }

    public void onResolutionChanged(int winID, int width, int height) {
    }
}
