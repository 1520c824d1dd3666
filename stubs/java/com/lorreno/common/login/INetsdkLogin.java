// Stand-in for the login/P2P engine's interface (com.lorreno.common.login) of an app-side netsdk login: given a
// device's login JSON it logs in and returns the handle (0 on failure).
package com.lorreno.common.login;

public interface INetsdkLogin {
    long netsdkLogin(String loginJson);
}
