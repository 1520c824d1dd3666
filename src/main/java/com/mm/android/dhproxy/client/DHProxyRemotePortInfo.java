package com.mm.android.dhproxy.client;

/**
 * Remote end of one mapped port, handed to the native side by DHProxyClient.queryRemoteInfo to be filled there.
 */
public class DHProxyRemotePortInfo
{
}
