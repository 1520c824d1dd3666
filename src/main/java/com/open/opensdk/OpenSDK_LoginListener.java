package com.open.opensdk;

/**
 * App listener of the login side: device states and login results. No-ops by default.
 */
public class OpenSDK_LoginListener {
    public void onDeviceState(String deviceId, int state, String deviceJson) {
    }

    public int onLoginResult(int operateType, String deviceSn, int result, int loginId, String deviceJson) {
        return 0;
    }

    public void onNetSDKDisconnect(String deviceId, int deviceType) {
    }

    public void onP2PLogInfo(String logInfo) {
    }
}
