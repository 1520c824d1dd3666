package com.lorreno.lcsdk;

/**
 * An app-side netsdk login: given the login JSON of a device, it logs in and returns the handle (0 on failure).
 */
public interface LCSDK_NetsdkLogin {
    long netsdkLogin(String loginJson);
}
