/*
 * Bridges the login layer's observer interface to an app-supplied OpenSDK_LoginListener. Each of
 * the four callbacks is passed on with its arguments unchanged, and a null listener makes every
 * call a no-op.
 */
package com.open.opensdk.listener;

import com.open.opensdk.OpenSDK_LoginListener;
import com.open.opensdk.login.LoginListener;

/**
 * Forwards the login observer's events to the app's OpenSDK_LoginListener.
 */
public class LoginListenerAdapter implements LoginListener.ILoginObserver {
    private final OpenSDK_LoginListener mListener;

    public LoginListenerAdapter(OpenSDK_LoginListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDeviceState(String deviceID, int state, String deviceJson) {
        if (mListener != null) mListener.onDeviceState(deviceID, state, deviceJson);
    }

    @Override
    public int onLoginResult(int operateType, String deviceSn, int result, int loginID, String deviceJson) {
        // With no listener the result is 0, so the caller still gets an int back. Otherwise the
        // listener's own return value is passed through.
        return mListener == null ? 0 : mListener.onLoginResult(operateType, deviceSn, result, loginID, deviceJson);
    }

    @Override
    public void onNetSDKDisconnect(String deviceID, int devType) {
        if (mListener != null) mListener.onNetSDKDisconnect(deviceID, devType);
    }

    @Override
    public void onP2PLogInfo(String logInfo) {
        if (mListener != null) mListener.onP2PLogInfo(logInfo);
    }
}
