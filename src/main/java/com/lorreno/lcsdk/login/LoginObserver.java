package com.lorreno.lcsdk.login;

import android.os.Handler;

/**
 * Registered with LoginListener while a window plays over a netsdk login. A disconnect notice is
 * posted to the handler with the device serial as obj; other login events are not its concern.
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
        mHandler.obtainMessage(0, deviceSn).sendToTarget();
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
