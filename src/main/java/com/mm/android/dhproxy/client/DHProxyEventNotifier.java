package com.mm.android.dhproxy.client;

/**
 * Receiver of the P2P traversal events the native side reports, registered by
 * DHProxyClient.regP2PTraversalInfoHandler.
 */
public interface DHProxyEventNotifier
{
}
