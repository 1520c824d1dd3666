package com.lorreno.lcsdk.listener;

import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.lcsdk.LCSDK_NetsdkLogin;

/**
 * Hands the login engine's netsdk login requests to the app's LCSDK_NetsdkLogin.
 */
public class NetsdkLoginAdapt implements INetsdkLogin {
    private final LCSDK_NetsdkLogin mNetsdkLogin;

    public NetsdkLoginAdapt(LCSDK_NetsdkLogin netsdkLogin) {
        this.mNetsdkLogin = netsdkLogin;
    }

    @Override
    public long netsdkLogin(String loginJson) {
        return mNetsdkLogin != null ? mNetsdkLogin.netsdkLogin(loginJson) : 0;
    }
}
