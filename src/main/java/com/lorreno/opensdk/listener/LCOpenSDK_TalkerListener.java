package com.lorreno.opensdk.listener;

/**
 * Talk callbacks, set through LCOpenSDK_Talk.setListener. Every callback is a no-op by default, so
 * subclasses override only the ones they need.
 */
public class LCOpenSDK_TalkerListener {

    public void onTalkPlayReady() {
    }

    /**
     * @param realSampleRate  真实的采样率
     * @param realSampleDepth 真实的采样深度
     * @return 默认返回 false
     */
    public boolean onRealAudioInfo(int realSampleRate, int realSampleDepth) {
        return false;
    }

    public void onAudioReceive(byte[] data, int offset, int dataLen, int channel, int bitWidth) {
    }

    public void onAudioRecord(byte[] data, int offset, int dataLen, int channel, int bitWidth) {
    }

    public void onTalkResult(String error, int type) {
    }

    public void onProgressStatus(String sn) {
    }

    public void onStreamLogInfo(String info) {
    }
}
