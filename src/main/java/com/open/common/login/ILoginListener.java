/*
 * Declares the callbacks for device state, login results, NetSDK disconnects and P2P log lines;
 * only onLoginResult returns a value.
 */
package com.open.common.login;

/**
 * Callbacks of the login manager.
 */
public interface ILoginListener {
    void onDeviceState(String deviceId, int type, String deviceJson);

    int onLoginResult(int operateType, String tag, int result, int arg, String loginJson);

    void onNetSDKDisconnect(String deviceId, int outs);

    void onP2PLogInfo(String buffer);
}
