package com.open.common.configNet;

/**
 * The listener ConfigNet hands to the native network-configuration library (ConfigNet.setListener).
 */
public class ConfigNetListenerAdapter {
}
