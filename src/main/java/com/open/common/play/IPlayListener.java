/*
 * Declares the player's callbacks. Each one takes the play JSON's context string first, so one
 * listener can tell several players apart. onRequest is the only method that returns a value, a
 * String given for the request with the passed id.
 */
package com.open.common.play;

/**
 * Player callbacks, keyed by the context string of the play JSON.
 */
public interface IPlayListener {
    void onPlaybackFileChanged(String context, String file);

    void onBadFile(String context);

    void onFrameLost(String context);

    void onRecordStop(String context, int recorderType);

    void onPlayerResult(String context, String code, int resultSource);

    String onRequest(String context, String request, int requestId);

    void onReceiveData(String context, int length);

    void onProgressStatus(String context, String log);

    void onPlayBegan(String context);

    void onNetworkDisconnected(String context);

    void onFileTime(String context, long fileTimeBegin, long fileTimeEnd);

    void onStreamUrl(String context, String url, int encrypt);

    void onPlayerTime(String context, long time);

    /**
     * Reports the player time together with a separate timestamp; onAudioTimeAndStamp does the
     * same for audio.
     */
    void onPlayerTimeAndStamp(String context, long time, long timestamp);

    void onAudioTimeAndStamp(String context, long time, long timestamp);

    void onStreamLogInfo(String context, String log);

    void onConnectInfoConfig(String context, String address, int port, int protocol, String localAddress);

    /**
     * Carries raw IVS bytes along with the frame width, height and frame rate.
     */
    void onIVSInfo(String context, byte[] data, long width, long height, long frameRate);

    void onResolutionChanged(String context, int width, int height);

    void onIPFrameTimeOver(String context, long timeInterval);

    /**
     * Hands over raw stream bytes with their length.
     */
    void onStreamCallback(String context, byte[] data, int length);
}
