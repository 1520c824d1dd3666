/*
 * Exposes device network setup (password checks, account initialization, Wi-Fi provisioning over
 * soft-AP or LAN, and device discovery) as a lazily created singleton whose public methods forward
 * their arguments to static native methods and return the results unchanged. Every native method
 * is static, so any state they keep lives on the native side, and creating the instance mainly
 * triggers native initialization.
 */
package com.open.common.configNet;

public class ConfigNet {
  /**
   * Assigned only inside the synchronized block of getInstance and never reset.
   */
  private static ConfigNet m_instance;

  public static ConfigNet getInstance() {
    if (m_instance == null) {
      synchronized (ConfigNet.class) {
        // The second null check inside the lock stops two threads that both passed the outer check
        // from each constructing an instance and calling init twice.
        if (m_instance == null) m_instance = new ConfigNet();
      }
    }
    return m_instance;
  }

  private ConfigNet() {
    // The boolean returned by init is discarded, so the instance is created even if native
    // initialization fails.
    init();
  };

  public int checkDevicePassword(String final_pwd) {
    return login(final_pwd);
  }

  public int checkDevicePassword(String ip, String final_pwd, int port) {
    return loginWithIp(ip, final_pwd, port);
  }

  public int configWifiByLAN(String ip, int port, String wifiName, String wifiPassword, String hintInLonginDev, boolean is_user_login) {
    return configWifiByIp(ip, port, wifiName, wifiPassword, hintInLonginDev, is_user_login);
  }

  public int initDevice(String final_pwd) {
    return initDeviceAccount(final_pwd);
  }

  public int initDevice(String final_pwd, String hintInLonginDev) {
    // The hint string is passed as the native deviceMac argument.
    return initDeviceAccountWithMac(final_pwd, hintInLonginDev);
  }

  public int initDeviceByIp(String final_pwd, String deviceMac, String DeviceIp) {
    return initDeviceAccountByIpWithMac(final_pwd, deviceMac, DeviceIp);
  }

  public int initDeviceByIp(String ip) {
    return initDeviceAccountByIp(ip);
  }

  public void searchDevicesByWifi(int is_fully_scan) {
    searchDevices(is_fully_scan);
  }

  public int searchDeviceByWifi(String hintInSearchDev, int is_fully_scan) {
    // The hint string reaches the native layer as its deviceId argument.
    return searchDevice(hintInSearchDev, is_fully_scan);
  }

  public int searchDeviceByWifi(String hintInSearchDev, int is_fully_scan, DeviceInfo deviceInfo) {
    return searchDeviceWithInfo(hintInSearchDev, is_fully_scan, deviceInfo);
  }

  public void setListener(ConfigNetListenerAdapter listener) {
    setListenerAdapter(listener);
  }

  public int softAPConfigWifi(String wifiName, String wifiPassword, String hintInLonginDev, boolean is_user_login) {
    // hintInLonginDev and is_user_login become the native deviceNameOrEtInfo and isDeviceNickName,
    // which say whether the string is a nickname; configWifiByLAN maps them the same way.
    return configWifi(wifiName, wifiPassword, hintInLonginDev, is_user_login);
  }

  public void startSearchDevicesByWifi() {
    startSearchDevices();
  }

  public void stopSearchDevicesByWifi() {
    stopSearchDevices();
  }

  private static native boolean init();

  private static native int login(String password);

  private static native int loginWithIp(String ip, String password, int port);

  private static native int configWifi(String wifiName, String wifiPassword, String deviceNameOrEtInfo,
      boolean isDeviceNickName);

  /**
   * Being public and static, this can be called without getInstance, so init has not necessarily
   * run first.
   */
  public static native int configWifiByIp(String ip, int port, String wifiName, String wifiPassword,
      String deviceNameOrEtInfo, boolean isDeviceNickName);

  private static native void setListenerAdapter(ConfigNetListenerAdapter listener);

  private static native int initDeviceAccount(String final_pwd);

  private static native int initDeviceAccountWithMac(String final_pwd, String deviceMac);

  private static native int initDeviceAccountByIp(String ip);

  private static native int initDeviceAccountByIpWithMac(String final_pwd, String deviceMac, String ip);

  private static native String getDeviceId();

  private static native void startSearchDevices();

  private static native void stopSearchDevices();

  private static native void searchDevices(int isFullyScan);

  private static native int searchDevice(String deviceId, int isFullyScan);

  private static native int searchDeviceWithInfo(String deviceId, int isFullyScan, DeviceInfo deviceInfo);
}
