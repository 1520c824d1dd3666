/*
 * Default base for the play window's callbacks. Player events arrive through the IPlayerListener
 * methods, each keyed by the window index, and touch gestures arrive through the added slip,
 * click, long-press and zoom methods, so an app subclass overrides only the ones it needs.
 */
package com.open.opensdk;

import com.open.opensdk.media.IPlayerListener;

/**
 * Window listener of OpenSDK_PlayWindow: player events and touch gestures, all no-ops by default.
 * It implements IPlayerListener itself, because the window builds its forwarding proxy from the
 * interfaces of the app listener's superclass, which is this class.
 */
public class OpenSDK_EventListener implements IPlayerListener {

    /**
     * Eight directions, four diagonal and four straight, passed to the slip and long-press
     * callbacks.
     */
    public enum Direction {
        Left_up, Right_up, Left_down, Right_down, Left, Right, Up, Down
    }

    /**
     * Whether a finished pinch zoomed in or out, as reported by onZoomEnd.
     */
    public enum ZoomType {
        ZOOM_IN, ZOOM_OUT
    }

    @Override public void onPlaybackFileChanged(int index, String file) {}

    @Override public void onBadFile(int index) {}

    @Override public void onFrameLost(int index) {}

    @Override public void onRecordStop(int index, int recorderType) {}

    @Override public void onPlayerResult(int index, String code, int resultSource) {}

    /**
     * Unlike the other player callbacks, this one returns a value; the default answers every
     * request with an empty string.
     */
    @Override public String onRequest(int index, String request, int requestId) {
        return "";
    }

    @Override public void onReceiveData(int index, int length) {}

    @Override public void onProgressStatus(int index, String log) {}

    @Override public void onPlayBegan(int index) {}

    @Override public void onNetworkDisconnected(int index) {}

    @Override public void onFileTime(int index, long fileTimeBegin, long fileTimeEnd) {}

    @Override public void onStreamUrl(int index, String url, int encrypt) {}

    @Override public void onPlayerTime(int index, long time) {}

    @Override public void onPlayerTimeAndStamp(int index, String context, long time, long timestamp) {}

    @Override public void onAudioTimeAndStamp(int index, String context, long time, long timestamp) {}

    @Override public void onStreamLogInfo(int index, String log) {}

    @Override public void onIVSInfo(int index, String context, byte[] data, long width, long height, long frameRate) {}

    @Override public void onResolutionChanged(int index, int width, int height) {}

    @Override public void onStreamCallback(int index, byte[] data, int length) {}

    /**
     * Returns a boolean to the window at the start of a slip; the default answers false for every
     * direction.
     */
    public boolean onSlipBegin(int index, Direction direction, float x, float y) {
        return false;
    }

    public void onSlipping(int index, Direction direction, float prevX, float prevY, float x, float y) {}

    public void onSlipEnd(int index, Direction direction, float x, float y) {}

    public void onWindowDBClick(int index, float x, float y) {}

    public void onControlClick(int index, float x, float y) {}

    public void onWindowLongPressBegin(int index, Direction direction, float x, float y) {}

    public void onWindowLongPressEnd(int index) {}

    /**
     * onZooming reports the running scale during a pinch, and onZoomEnd closes it with the zoom
     * type.
     */
    public void onZooming(int index, float scale) {}

    public void onZoomEnd(int index, ZoomType zoomType) {}
}
