package stubs.shadows;

import com.open.common.configNet.ConfigNet;
import com.open.common.configNet.ConfigNetListenerAdapter;
import com.open.common.configNet.DeviceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of com.open.common.configNet.ConfigNet (the network-configuration library that logs in
 * to, initialises and configures the Wi-Fi of devices on the local network). The library itself starts (init true)
 * and keeps the listener; no device answers on the local network here, so every device call fails with -1 and a
 * search finds nothing.
 */
@Implements(ConfigNet.class)
public class ShadowConfigNet {
    private static volatile ConfigNetListenerAdapter sListener;

    @Implementation
    protected static boolean init() {
        return true;
    }

    @Implementation
    protected static void setListenerAdapter(ConfigNetListenerAdapter listener) {
        sListener = listener;
    }

    @Implementation
    protected static int login(String password) {
        return -1;
    }

    @Implementation
    protected static int loginWithIp(String ip, String password, int port) {
        return -1;
    }

    @Implementation
    protected static int configWifi(String wifiName, String wifiPassword, String deviceNameOrEtInfo, boolean isDeviceNickName) {
        return -1;
    }

    @Implementation
    protected static int configWifiByIp(String ip, int port, String wifiName, String wifiPassword,
                                        String deviceNameOrEtInfo, boolean isDeviceNickName) {
        return -1;
    }

    @Implementation
    protected static int initDeviceAccount(String finalPassword) {
        return -1;
    }

    @Implementation
    protected static int initDeviceAccountWithMac(String finalPassword, String deviceMac) {
        return -1;
    }

    @Implementation
    protected static int initDeviceAccountByIp(String ip) {
        return -1;
    }

    @Implementation
    protected static int initDeviceAccountByIpWithMac(String finalPassword, String deviceMac, String ip) {
        return -1;
    }

    @Implementation
    protected static String getDeviceId() {
        return "";
    }

    @Implementation
    protected static void startSearchDevices() {
    }

    @Implementation
    protected static void stopSearchDevices() {
    }

    @Implementation
    protected static void searchDevices(int isFullyScan) {
    }

    @Implementation
    protected static int searchDevice(String deviceId, int isFullyScan) {
        return -1;
    }

    @Implementation
    protected static int searchDeviceWithInfo(String deviceId, int isFullyScan, DeviceInfo deviceInfo) {
        return -1;
    }
}
