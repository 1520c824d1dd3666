/*
 * Wraps a native audio talker behind a long handle and forwards each call to NativeAudioTalker.
 * create stores the handle, the other methods use it, and destroy releases it and sets it back to
 * 0. A handle of 0 means there is no talker, and every method then skips the native call and
 * returns a fixed value.
 */
package com.open.common.talk;

import util.LogUtils;
import com.open.common.log.Logger;
import com.open.opensdk.OpenSDK_Utils;

public class AudioTalker {
    /**
     * Stays 0 until create stores a non-zero value, and returns to 0 after destroy. Each method
     * reads it once into a local before testing it.
     */
    private long mTalkHandle;

    public void create(String target) {
        this.mTalkHandle = NativeAudioTalker.createAudioTalker(target);
        // Only this copy, passed through removeSensitiveOfString with the keys psk and pwd, goes
        // to LogUtils.log. The native call above receives target as given.
        LogUtils.log("target = ", OpenSDK_Utils.removeSensitiveOfString(target, new String[]{"psk", "pwd"}), "RTSPTalker");
    }

    public boolean chooseAudioChannel(int channel, boolean enabled) {
        long handle = this.mTalkHandle;
        // With no handle, the boolean methods return false. The int methods return -1, except
        // setListener, which returns 0, and getRecvAudioCallBack, whose long result is also 0.
        if (handle == 0) {
            return false;
        }
        return NativeAudioTalker.chooseAudioChannel(handle, channel, enabled);
    }

    public void destroy() {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return;
        }
        NativeAudioTalker.destroyAudioTalker(handle);
        // Clearing the handle makes a second destroy do nothing and sends every later call down
        // its guard path.
        this.mTalkHandle = 0;
    }

    public int getAudioChannelNum() {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return -1;
        }
        return NativeAudioTalker.getAudioChannelNum(handle);
    }

    public long getRecvAudioCallBack() {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return 0;
        }
        return NativeAudioTalker.getRecvAudioCallBack(handle);
    }

    public void inputData(byte[] data, int length) {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return;
        }
        NativeAudioTalker.inputData(handle, data, length);
    }

    public boolean isOptHandleOK(String option) {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return false;
        }
        // Here, as in setSEnhanceMode and setVolume, the native method takes the handle as its
        // last argument, not its first.
        return NativeAudioTalker.isOptHandleOK(option, handle);
    }

    public int playSound() {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return -1;
        }
        return NativeAudioTalker.playSound(handle);
    }

    public int setListener(Object listener) {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return 0;
        }
        return NativeAudioTalker.setListener(handle, listener);
    }

    public boolean setSEnhanceMode(int mode) {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return false;
        }
        return NativeAudioTalker.setSEnhanceMode(mode, handle);
    }

    public boolean setVolume(int volume) {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return false;
        }
        return NativeAudioTalker.setVolume(volume, handle);
    }

    public int startSampleAudio() {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return -1;
        }
        return NativeAudioTalker.startSampleAudio(handle);
    }

    public int startTalk() {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            // Only startTalk logs when the handle is missing; the other guards return silently.
            Logger.e("OpenSDK", "TalkHandle is null!");
            return -1;
        }
        return NativeAudioTalker.startTalk(handle);
    }

    public int stopSampleAudio() {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return -1;
        }
        return NativeAudioTalker.stopSampleAudio(handle);
    }

    public int stopSound() {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return -1;
        }
        return NativeAudioTalker.stopSound(handle);
    }

    public void stopTalk() {
        long handle = this.mTalkHandle;
        if (handle == 0) {
            return;
        }
        // stopTalk keeps mTalkHandle, so destroy is still needed to release the handle and reset
        // it to 0.
        NativeAudioTalker.stopTalk(handle);
    }
}
