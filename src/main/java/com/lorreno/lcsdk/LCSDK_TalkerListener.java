/*
 * Every method is abstract, so an implementation must handle all ten callbacks. Audio arrives as a
 * slice of a byte array, given by offset and dataLen, with its channel and bit width.
 */
package com.lorreno.lcsdk;

/**
 * Callbacks of a two-way talk, as the talker reports them.
 */
public interface LCSDK_TalkerListener {
    void onAudioReceive(byte[] data, int offset, int dataLen, int channel, int bitWidth);

    void onAudioRecord(byte[] data, int offset, int dataLen, int channel, int bitWidth);

    void onDataLength(int length);

    void onIVSInfo(String info, long type, long len, long realLen);

    void onSaveSoundDb(int db);

    void onTalkBegan();

    void onTalkLogMessage(String message);

    void onTalkPlayReady();

    void onTalkResult(String error, int type);

    void onTalkStreamLogInfo(String info);
}
