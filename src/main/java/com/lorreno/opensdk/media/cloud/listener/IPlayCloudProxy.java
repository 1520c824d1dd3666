/*
 * Operations a cloud-record playback proxy offers for one play window: start, pause, resume, seek
 * and stop playback, set speed and listener, and report the device id and channel it plays.
 */
package com.lorreno.opensdk.media.cloud.listener;

import com.lorreno.opensdk.media.LCOpenSDK_ParamCloudRecord;

/**
 * Cloud-record playback of one play window.
 */
public interface IPlayCloudProxy {
    void playCloud(LCOpenSDK_ParamCloudRecord paramCloudRecord, String interfaceName);

    void pause(boolean sync);

    void resume(boolean sync);

    void stopCloud(boolean keepRender);

    void setPlayListener(LCOpenSDK_PlayBackListener playListener);

    void seek(long time, boolean sync);

    void setPlaySpeed(float playSpeed);

    String getDeviceId();

    Integer getChannelId();
}
