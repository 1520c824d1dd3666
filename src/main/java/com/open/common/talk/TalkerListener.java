/*
 * Declares the talk callbacks: logs, progress, received and recorded audio with its sample rate
 * and depth, the result, readiness and connection details.
 */
package com.open.common.talk;

/**
 * Talker callbacks.
 */
public interface TalkerListener {
    void onStreamLogInfo(String logInfo);

    void onProgressStatus(String progressStatus);

    void onAudioReceive(byte[] data, int len, int sampleRate, int sampleDepth, int timeStamp);

    void onAudioRecord(byte[] data, int len, int sampleRate, int sampleDepth, int timeStamp);

    /**
     * The only callback returning a value, a boolean for the reported real sample rate and depth.
     */
    boolean onRealAudioInfo(int realSampleRate, int realSampleDepth);

    void onTalkResult(String code, int type);

    void onTalkPlayReady();

    void onConnectInfoConfig(String ipAddr, int port, int transType, String sessionID);
}
