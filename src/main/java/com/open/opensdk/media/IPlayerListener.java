/*
 * Callbacks a player window reports through, each tagged with the window index first so one
 * listener can serve several windows.
 */
package com.open.opensdk.media;

/**
 * Player events keyed by window index, as PlayerListenerAdapter forwards them from the player's
 * context-keyed callbacks.
 */
public interface IPlayerListener {
    void onPlaybackFileChanged(int index, String file);

    void onBadFile(int index);

    void onFrameLost(int index);

    void onRecordStop(int index, int recorderType);

    void onPlayerResult(int index, String code, int resultSource);

    /**
     * This is the only callback that returns a value. The String the implementer returns goes back
     * to the caller for the request identified by requestId.
     */
    String onRequest(int index, String request, int requestId);

    void onReceiveData(int index, int length);

    void onProgressStatus(int index, String log);

    void onPlayBegan(int index);

    void onNetworkDisconnected(int index);

    void onFileTime(int index, long fileTimeBegin, long fileTimeEnd);

    void onStreamUrl(int index, String url, int encrypt);

    void onPlayerTime(int index, long time);

    void onPlayerTimeAndStamp(int index, String context, long time, long timestamp);

    void onAudioTimeAndStamp(int index, String context, long time, long timestamp);

    void onStreamLogInfo(int index, String log);

    /**
     * Delivers the raw data bytes together with width, height and frame rate, all given as longs.
     */
    void onIVSInfo(int index, String context, byte[] data, long width, long height, long frameRate);

    void onResolutionChanged(int index, int width, int height);

    /**
     * length is passed separately from the array.
     */
    void onStreamCallback(int index, byte[] data, int length);
}
