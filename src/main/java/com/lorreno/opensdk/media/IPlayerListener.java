/*
 * The callbacks a window listener implements. LCOpenSDK_PlayWindow turns each player event into
 * one of these calls, passing its own index as playerId instead of the event's session context, so
 * events of an earlier, stopped play arrive here too.
 */
package com.lorreno.opensdk.media;

/**
 * Player callbacks of an LCOpenSDK_PlayWindow, keyed by the window's index (playerId).
 */
public interface IPlayerListener {
    void onBadFile(int playerId);

    void onConnectInfoConfig(int playerId, String requestId, String ip, int localPort, int remotePort);

    void onFileTime(int playerId, long beginTime, long endTime);

    void onFrameLost(int playerId);

    void onIVSInfo(int playerId, String ivsInfo, long type, long len, long realLen);

    void onNetworkDisconnected(int playerId);

    void onPlayBegan(int playerId);

    void onPlayFinished(int playerId);

    void onPlayerResult(int playerId, String errCode, int resultSource);

    void onPlayerTime(int playerId, long time);

    void onProgressStatus(int playerId, String status);

    void onReceiveData(int playerId, int size);

    void onRecordStop(int playerId, int error);

    void onResolutionChanged(int playerId, int width, int height);

    void onStreamCallback(int playerId, byte[] data, int length);

    void onStreamLogInfo(int playerId, String logMessage);
}
