package com.open.common.login;

/**
 * Marks an object the login manager hands its NetSDK logins to.
 */
public interface INetsdkLogin {
}
