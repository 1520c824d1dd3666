/*
 * Keeps one device stream reported as pulled. startReport sends a pull-stream report through Login
 * immediately and then every 10 seconds on a Timer thread. stopReport cancels that schedule and
 * sends a single stop report on a new thread. Each instance tracks one stream, while the client id
 * is static and shared by every instance.
 */
package com.lorreno.lcsdk.login;

import com.lorreno.common.log.LCLogger;

import java.util.Timer;
import java.util.TimerTask;

public class ReportService {
    private static final String tag = "LCSDK";
    /**
     * Read on every timer tick rather than captured, so a setClientId call takes effect from the
     * next report.
     */
    private static String mClientId = "";
    private int mChannelId = 0;
    private String mDeviceId = null;
    private int mStreamMode = 0;
    private Timer mTimer = null;
    private TimerTask mTask = null;

    public static void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void startReport(String deviceId, int channelId, int streamMode, int streamType) {
        mDeviceId = deviceId;
        mChannelId = channelId;
        mStreamMode = streamMode;
        // Each call cancels any earlier Timer, then creates a new one and overwrites the
        // fields.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTask != null) {
            mTask.cancel();
        }
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                LCLogger.d(tag, "reportPullStream");
                // Uses the arguments captured when startReport ran, not the fields, so each
                // scheduled task keeps its own values.
                Login.getInstance().reportPullStream(mClientId, deviceId, channelId, streamMode, streamType);
            }
        };
        // Runs with no initial delay and a period of 10000 ms. A start at t=0 reports at 0 s, 10
        // s, 20 s and so on, until it is cancelled.
        mTimer.schedule(mTask, 0, 10000);
    }

    public void stopReport() {
        LCLogger.d(tag, "stop Report");
        // Returning early when nothing is scheduled means a stop report goes out at most once per
        // startReport.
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
        LCLogger.d(tag, "reportStopPullStream");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fields read here still hold the values from the last startReport, because
                // stopReport never clears them.
                Login.getInstance().reportStopPullStream(mClientId, mDeviceId, mChannelId, mStreamMode);
            }
        }).start();
    }
}
