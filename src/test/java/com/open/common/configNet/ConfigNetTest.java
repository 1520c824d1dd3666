/*
 * Drives the ConfigNet singleton through device search, password check and LAN Wi-Fi setup. Each
 * is called once with input it rejects, returning -1, and once with input it accepts, returning 0.
 * The listener records search hits and Wi-Fi results in order. Only the accepted search reports a
 * device, while both Wi-Fi attempts report their result.
 */
package com.open.common.configNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConfigNetTest {
    @Test
    public void theDeviceOnTheNetworkIsFoundTakesItsPasswordAndItsWifi() {
        final List<String> heard = new ArrayList<>();
        ConfigNet net = ConfigNet.getInstance();
        net.setListener(new ConfigNetListenerAdapter() {
            @Override
            public void onSearchDevice(DeviceInfo info) {
                heard.add(info.deviceId + " " + info.ip + ":" + info.port);
            }

            @Override
            public void onConfigWifiResult(String deviceId, int result) {
                heard.add(deviceId + " wifi " + result);
            }
        });
        // An unknown device id returns -1 and adds nothing to the heard list.
        assertEquals(-1, net.searchDeviceByWifi("DEV0002", 1));
        assertEquals(0, net.searchDeviceByWifi("DEV0001", 1));
        assertEquals(-1, net.checkDevicePassword("127.0.0.1", "wrong", 8000));
        assertEquals(0, net.checkDevicePassword("127.0.0.1", "devpass", 8000));
        // An empty SSID is rejected with -1, yet the listener still hears "DEV0001 wifi -1".
        assertEquals(-1, net.configWifiByLAN("127.0.0.1", 8000, "", "wifipass", "", false));
        assertEquals(0, net.configWifiByLAN("127.0.0.1", 8000, "home", "wifipass", "", false));
        assertEquals(List.of("DEV0001 127.0.0.1:8000", "DEV0001 wifi -1", "DEV0001 wifi 0"), heard);
    }
}
