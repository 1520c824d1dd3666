package com.mm.android.dhproxy.client;

/**
 * Rate figures of one mapped port, handed to the native side by DHProxyClient.queryRate to be filled there.
 */
public class DHProxyRateParam
{
}
