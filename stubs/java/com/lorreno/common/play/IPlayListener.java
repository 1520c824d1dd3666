// Stand-in for the callback interface of the lcsdk's native player engine (com.lorreno.common.play): what the player
// reports about a play, each call carrying the "context" of the play's JSON.
package com.lorreno.common.play;

public interface IPlayListener {
    void onRecordStop(String context, int reason);

    void onReceiveData(String context, int size);

    void onAutoTrackInfo(String data, boolean show);

    void onFileTime(String context, long startTime, long endTime);

    void onPlayBegan(String context);

    void onFrameLost(String context);

    void onNetworkDisconnected(String context);

    void onBadFile(String context);

    void onPlayFinished(String context);

    void onPlayerTime(String context, long time);

    void onAssistFrameInfo(String context, String data);

    void onStreamCallback(String context, byte[] streamBuffer, int length);

    void onPlayerResult(String context, String resultCode, int resultSource);

    void onStreamLogInfo(String context, String data);

    void onConnectInfoConfig(String context, String servName, String url, int port, int cmdType);

    void onResolutionChanged(String context, int width, int height);

    void onProgressStatus(String context, String statusInfo);

    void onIVSInfo(String context, String data, long height, long width, long sourceType);

    void onIVSRawInfo(String context, String data, long height, long width, long sourceType);

    void onFishEyeInfo(String context, String fishEyeInfo);

    void onDevPassword(String context, String password, String devPassword);

    void onDevPasswordStart(String context);

    void onDataAnalysis(int resultSource, String analysis);

    void onNetStatus(String context, int status);
}
