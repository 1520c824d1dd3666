package stubs.shadows;

import android.util.Log;

import com.open.common.configNet.ConfigNet;
import com.open.common.configNet.ConfigNetListenerAdapter;
import com.open.common.configNet.DeviceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native side of com.open.common.configNet.ConfigNet (the network-configuration library that logs in
 * to, initialises and configures the Wi-Fi of devices on the local network). One device answers on the local network,
 * from settings (read on first use): standin.confignet.serial (DEV0001), standin.confignet.mac (02:00:00:00:00:01),
 * standin.confignet.ip (127.0.0.1), standin.confignet.port (8000), standin.confignet.password (devpass; empty: a
 * device whose account is not initialised yet). A search reports it to the listener's onSearchDevice (a search for a
 * serial only when it is its serial); a password check takes its password (at its IP and port); the Wi-Fi calls keep
 * the SSID and password given (an empty SSID is refused) and report onConfigWifiResult(serial, result); the init calls
 * (at its MAC / IP) set its password (the IP-only one: the password last given to the library). 0 is success, -1
 * failure (no such device, a wrong password, a refused value).
 */
@Implements(ConfigNet.class)
public class ShadowConfigNet {
    private static final String TAG = "ConfigNet(stand-in)";
    private static volatile ConfigNetListenerAdapter sListener;
    private static String sSerial;
    private static String sMac;
    private static String sIp;
    private static int sPort;
    private static String sPassword;
    private static String sLastPassword = "";
    private static String sSsid = "";
    private static String sWifiPassword = "";

    @Resetter
    public static synchronized void reset() {
        sListener = null;
        sSerial = null;
        sLastPassword = "";
        sSsid = "";
        sWifiPassword = "";
    }

    /** Reads the device from the settings on first use. */
    private static synchronized void device() {
        if (sSerial != null) return;
        sSerial = System.getProperty("standin.confignet.serial", "DEV0001");
        sMac = System.getProperty("standin.confignet.mac", "02:00:00:00:00:01");
        sIp = System.getProperty("standin.confignet.ip", "127.0.0.1");
        sPort = Integer.parseInt(System.getProperty("standin.confignet.port", "8000"));
        sPassword = System.getProperty("standin.confignet.password", "devpass");
    }

    private static synchronized boolean at(String ip, int port) {
        device();
        return sIp.equals(ip) && sPort == port;
    }

    private static synchronized boolean is(String serial) {
        device();
        return sSerial.equalsIgnoreCase(serial);
    }

    @Implementation
    protected static boolean init() {
        return true;
    }

    @Implementation
    protected static void setListenerAdapter(ConfigNetListenerAdapter listener) {
        sListener = listener;
    }

    @Implementation
    protected static synchronized int login(String password) {
        device();
        sLastPassword = password == null ? "" : password;
        return !sPassword.isEmpty() && sPassword.equals(password) ? 0 : -1;
    }

    @Implementation
    protected static int loginWithIp(String ip, String password, int port) {
        return at(ip, port) ? login(password) : -1;
    }

    @Implementation
    protected static int configWifi(String wifiName, String wifiPassword, String deviceNameOrEtInfo, boolean isDeviceNickName) {
        int result;
        String serial;
        synchronized (ShadowConfigNet.class) {
            device();
            serial = sSerial;
            result = wifiName == null || wifiName.isEmpty() ? -1 : 0;
            if (result == 0) {
                sSsid = wifiName;
                sWifiPassword = wifiPassword == null ? "" : wifiPassword;
                Log.d(TAG, serial + " joins Wi-Fi " + sSsid);
            }
        }
        ConfigNetListenerAdapter listener = sListener;
        if (listener != null) listener.onConfigWifiResult(serial, result);
        return result;
    }

    @Implementation
    protected static int configWifiByIp(String ip, int port, String wifiName, String wifiPassword,
                                        String deviceNameOrEtInfo, boolean isDeviceNickName) {
        return at(ip, port) ? configWifi(wifiName, wifiPassword, deviceNameOrEtInfo, isDeviceNickName) : -1;
    }

    @Implementation
    protected static synchronized int initDeviceAccount(String finalPassword) {
        device();
        if (finalPassword == null || finalPassword.isEmpty()) return -1;
        sPassword = finalPassword;
        sLastPassword = finalPassword;
        return 0;
    }

    @Implementation
    protected static synchronized int initDeviceAccountWithMac(String finalPassword, String deviceMac) {
        device();
        return sMac.equalsIgnoreCase(deviceMac) ? initDeviceAccount(finalPassword) : -1;
    }

    @Implementation
    protected static synchronized int initDeviceAccountByIp(String ip) {
        device();
        return sIp.equals(ip) ? initDeviceAccount(sLastPassword) : -1;
    }

    @Implementation
    protected static synchronized int initDeviceAccountByIpWithMac(String finalPassword, String deviceMac, String ip) {
        device();
        return sIp.equals(ip) ? initDeviceAccountWithMac(finalPassword, deviceMac) : -1;
    }

    /** The device as a search reports it, to the listener. */
    private static DeviceInfo found(DeviceInfo info) {
        synchronized (ShadowConfigNet.class) {
            device();
            info.deviceId = sSerial;
            info.ip = sIp;
            info.port = sPort;
            info.mac = sMac;
            info.isInitialized = !sPassword.isEmpty();
        }
        ConfigNetListenerAdapter listener = sListener;
        if (listener != null) listener.onSearchDevice(info);
        return info;
    }

    @Implementation
    protected static void startSearchDevices() {
        found(new DeviceInfo());
    }

    @Implementation
    protected static void stopSearchDevices() {
    }

    @Implementation
    protected static void searchDevices(int isFullyScan) {
        found(new DeviceInfo());
    }

    @Implementation
    protected static int searchDevice(String deviceId, int isFullyScan) {
        return searchDeviceWithInfo(deviceId, isFullyScan, new DeviceInfo());
    }

    @Implementation
    protected static int searchDeviceWithInfo(String deviceId, int isFullyScan, DeviceInfo deviceInfo) {
        if (deviceInfo == null || !is(deviceId)) return -1;
        found(deviceInfo);
        return 0;
    }
}
