package com.open.common.configNet;

/**
 * What a device search fills in for the device it found (ConfigNet.searchDeviceByWifi); the native side writes it.
 */
public class DeviceInfo {
}
