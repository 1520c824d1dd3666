package com.lorreno.opensdk.media;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.open_sdk.utils.LCOpenSDKUtils;
import com.lorreno.opensdk.listener.LCOpenSDK_TalkerListener;

import observer.TalkObserver;

/**
 * Two-way talk of the open SDK, over LCSDK_Talk: the talk address is resolved by its task, and the
 * talk's ready and result callbacks are handed on to the listener set here.
 */
public final class LCOpenSDK_Talk {

    private static volatile LCOpenSDK_TalkerListener sListener;

    /**
     * Observes LCSDK_Talk's internal listener and hands its callbacks on to the listener set here.
     */
    private static final TalkObserver FORWARDER = new TalkObserver() {
        @Override
        public void onTalkPlayReady() {
            LCOpenSDK_TalkerListener listener = sListener;
            if (listener != null) listener.onTalkPlayReady();
        }

        @Override
        public void onTalkResult(String error, int type) {
            LCOpenSDK_TalkerListener listener = sListener;
            if (listener != null) listener.onTalkResult(error, type);
        }

        @Override
        public void onAudioReceive(byte[] data, int offset, int dataLen, int channel, int bitWidth) {
            LCOpenSDK_TalkerListener listener = sListener;
            if (listener != null) listener.onAudioReceive(data, offset, dataLen, channel, bitWidth);
        }

        @Override
        public void onAudioRecord(byte[] data, int offset, int dataLen, int channel, int bitWidth) {
            LCOpenSDK_TalkerListener listener = sListener;
            if (listener != null) listener.onAudioRecord(data, offset, dataLen, channel, bitWidth);
        }

        @Override
        public void onTalkStreamLogInfo(String info) {
            LCOpenSDK_TalkerListener listener = sListener;
            if (listener != null) listener.onStreamLogInfo(info);
        }
    };

    private LCOpenSDK_Talk() {
    }

    public static void setListener(LCOpenSDK_TalkerListener listener) {
        sListener = listener;
        // Removed first, so the forwarder is registered once however often a listener is set.
        LCSDK_Talk.INSTANCE.deleteListener(FORWARDER);
        LCSDK_Talk.INSTANCE.addListener(FORWARDER);
    }

    public static LCOpenSDK_TalkerListener getListener() {
        return sListener;
    }

    public static void playTalk(LCOpenSDK_ParamTalk paramTalk) {
        LCSDK_Talk.INSTANCE.startOPSDTalk(paramTalk.getDeviceID(), paramTalk.getChannelId(), paramTalk.getProductId(),
                paramTalk.getAccessToken(), paramTalk.getPlayToken(), "", paramTalk.getPsk(), paramTalk.getTalkType(), null);
    }

    public static int startSampleAudio() {
        return LCSDK_Talk.INSTANCE.startSampleAudio();
    }

    public static int stopSampleAudio() {
        return LCSDK_Talk.stopSampleAudio();
    }

    public static void stopTalk() {
        LCSDK_Talk.stopTalk();
    }

    public static boolean pushMediaData(int msgId, byte[] data, boolean isNeedEncoder) {
        return LCSDK_Talk.INSTANCE.pushMediaData(msgId, data, isNeedEncoder);
    }

    public static boolean hasOneOfAbilitys(String deviceAbilitys, String... abilitys) {
        return LCOpenSDKUtils.hasOneOfAbilitys(deviceAbilitys, abilitys);
    }
}
