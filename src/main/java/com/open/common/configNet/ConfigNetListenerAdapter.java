package com.open.common.configNet;

/**
 * Listener of ConfigNet, called by its native side: each device the LAN search finds, and the
 * result of a Wi-Fi configuration. No-ops by default.
 */
public class ConfigNetListenerAdapter {
    public void onSearchDevice(DeviceInfo deviceInfo) {
    }

    public void onConfigWifiResult(String deviceId, int result) {
    }
}
