package com.open.common.configNet;

/**
 * A device found on the LAN by ConfigNet's search (filled by the native side): its serial, address,
 * port, MAC and whether its account still needs initialising.
 */
public class DeviceInfo {
    public String deviceId = "";
    public String ip = "";
    public int port;
    public String mac = "";
    public boolean isInitialized;
}
