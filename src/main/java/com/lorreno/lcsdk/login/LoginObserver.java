package com.lorreno.lcsdk.login;

import android.os.Handler;

/**
 * A login observer of a play window: a netsdk disconnect is sent to the window's handler with the device serial.
 */
public class LoginObserver implements LoginListener.ILoginObserver {
    private final Handler mHandler;

    public LoginObserver(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onGetDevP2PInfo(String deviceSn) {
    }

    @Override
    public void onLoginResult(int reqId, String devSn, int nResult) {
    }

    @Override
    public void onNetSDKDisconnect(String deviceSn) {
        if (mHandler != null) {
            mHandler.obtainMessage(0, deviceSn).sendToTarget();
        }
    }

    @Override
    public void onNetSDKEventTrackInfo(int totalSize, String lastMainPriority, int lastMinorPriority) {
    }

    @Override
    public void onP2PICELogInfo(String id) {
    }

    @Override
    public void onP2PLogInfo(String gw) {
    }
}
