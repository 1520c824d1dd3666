/*
 * Reports an active stream pull through Login every 10 seconds from a java.util.Timer thread and
 * sends one stop report when stopped. The client id is static and shared by all instances, while
 * the device, channel and stream mode are stored per instance for the stop report. stopReport must
 * follow startReport; it does nothing if no report is running.
 */
package com.open.opensdk.login;

import com.open.common.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class ReportService {
    private static final String tag = "LCSDK";
    private static String mClientId = "";
    private String mDeviceId;
    private int mChannelId;
    private int mStreamMode;
    private TimerTask mTask;
    private Timer mTimer;

    public static String getClientId() {
        return mClientId;
    }

    public static void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void startReport(final String deviceId, final int channelId, final int streamMode, final int streamType) {
        mDeviceId = deviceId;
        mChannelId = channelId;
        mStreamMode = streamMode;

        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                Logger.d(tag, "reportPullStream");
                // Uses the final parameters captured at start. streamType is autoboxed into
                // reportPullStream's Integer relayType, and each run reads the current client id.
                Login.getInstance().reportPullStream(getClientId(), deviceId, channelId, streamMode, streamType);
            }
        };
        // A delay of 0 sends the first report immediately, then every 10 * 1000 = 10000 ms.
        mTimer.schedule(mTask, 0, 10 * 1000);
    }

    public void stopReport() {
        Logger.d(tag, "stop Report");
        // Returns early when nothing was started or stop already ran, so each start produces at
        // most one stop report.
        if (mTimer == null && mTask == null) {
            return;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

        Logger.d(tag, "reportStopPullStream");
        // The stop report runs on its own thread, so stopReport returns without waiting for the
        // report manager.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Login.getInstance().reportStopPullStream(getClientId(), mDeviceId, mChannelId, mStreamMode);
            }
        });
        thread.start();
    }
}
