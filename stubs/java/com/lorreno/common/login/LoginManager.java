// Stand-in for the native login/P2P engine (com.lorreno.common.login). It keeps the long-connection device set and the
// P2P server it was given, and reports each added device to the listener as logged in (onLoginResult(0, sn, 0)).
// There is no P2P tunnel and no netsdk device here: getP2PPort answers 0 and getNetSDKHandler 0, so streams and
// talks fall back to the cloud addresses, as they do when P2P is not available.
package com.lorreno.common.login;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private final Set<String> devices = ConcurrentHashMap.newKeySet();
    private volatile ILoginListener listener;
    private volatile INetsdkLogin netsdkLogin;
    private volatile String p2pHost = "";
    private volatile int p2pPort;
    private volatile boolean inited;
    private volatile int logLevel;
    private volatile int maxDeviceNum = 32;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void init(String p2pHost, int p2pPort, String user, String pwd, boolean isHttps) {
        this.p2pHost = p2pHost;
        this.p2pPort = p2pPort;
        this.inited = true;
    }

    public void initP2PSeverAfterSDK(String p2pHost, int timeout, String user, String pwd, boolean isHttps) {
        init(p2pHost, 0, user, pwd, isHttps);
    }

    public void initP2PSeverAfterSDKEx(String p2pGateway, String domain, String ip, int timeout, String user, String pwd, boolean isHttps) {
        init(ip != null && !ip.isEmpty() ? ip : p2pGateway, 0, user, pwd, isHttps);
    }

    public boolean initSDK(String configJson) {
        inited = true;
        return true;
    }

    public boolean initSDK2(String configJson) {
        inited = true;
        return true;
    }

    public boolean initLCNetSDK() {
        return true;
    }

    public boolean initAHEncryptService(String clientId, String requestUrl, String deviceSn) {
        return inited && clientId != null && !clientId.isEmpty();
    }

    public void unInit() {
        inited = false;
        devices.clear();
    }

    public String getP2PServer() {
        return p2pHost + ":" + p2pPort;
    }

    public void setListener(ILoginListener listener) {
        this.listener = listener;
    }

    public void SetNetSDKLogin(INetsdkLogin netsdkLogin) {
        this.netsdkLogin = netsdkLogin;
    }

    public void NotifyLoginResult(String result) {
    }

    /** Adds the devices of a [{"Sn":...}] list (or one serial); each is reported as logged in. */
    public boolean addDevices(String devicesJson) {
        if (!inited) {
            return false;
        }
        try {
            JSONArray array = devicesJson.trim().startsWith("[") ? new JSONArray(devicesJson) : new JSONArray().put(devicesJson.trim());
            for (int i = 0; i < array.length(); i++) {
                JSONObject device = array.optJSONObject(i);
                String sn = device != null ? device.optString("Sn") : array.optString(i);
                if (sn.isEmpty() || devices.size() >= maxDeviceNum) {
                    continue;
                }
                devices.add(sn);
                ILoginListener current = listener;
                if (current != null) {
                    current.onLoginResult(0, sn, 0);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Removes the devices of a [{"Sn":...}] list (or one serial). */
    public boolean delDevices(String devicesJson) {
        try {
            JSONArray array = devicesJson.trim().startsWith("[") ? new JSONArray(devicesJson) : new JSONArray().put(devicesJson.trim());
            for (int i = 0; i < array.length(); i++) {
                JSONObject device = array.optJSONObject(i);
                devices.remove(device != null ? device.optString("Sn") : array.optString(i));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void delAllDevices() {
        devices.clear();
    }

    public boolean disConnectAll() {
        devices.clear();
        return true;
    }

    public boolean reConnectAll() {
        return inited;
    }

    public void notifyConnectionChange() {
    }

    /** 1 for a device in the long-connection set, 0 otherwise. */
    public int getDevState(String deviceSn) {
        return devices.contains(deviceSn) ? 1 : 0;
    }

    public String getDevLogInfo(String deviceSn) {
        return "{\"Sn\":\"" + deviceSn + "\",\"State\":" + getDevState(deviceSn) + "}";
    }

    /** The last error of a device: -1 (no P2P tunnel) for a known device, -2 for an unknown one. */
    public int getErrNo(String deviceSn) {
        return devices.contains(deviceSn) ? -1 : -2;
    }

    public int getNetIPType() {
        return 0;
    }

    public String address2Ip(String domain) {
        return domain != null && domain.matches("[0-9.]+") ? domain : "";
    }

    public String address2IpEx(String domain) {
        return address2Ip(domain);
    }

    public int getP2PLinkType(String deviceId, String channelId) {
        return 0;
    }

    /** The P2P traversal figures for a play report (JSON); no P2P link is made here, so there are none (""). */
    public String getP2PTraversalReportDatas(String deviceId, String productId) {
        return "";
    }

    public int getP2PPort(String request, int timeout) {
        return 0;
    }

    public int getP2PPort(String request, int[] state, int timeout, int[] retCode) {
        if (retCode != null && retCode.length > 0) {
            retCode[0] = -1;
        }
        return 0;
    }

    public long getNetSDKHandler(String request, int timeout, boolean isSync) {
        INetsdkLogin login = netsdkLogin;
        return login != null ? login.netsdkLogin(request) : 0;
    }

    public long tryNetSDKConnect(String request, int timeout, boolean isSync, int[] retCode) {
        long handle = getNetSDKHandler(request, timeout, isSync);
        if (retCode != null && retCode.length > 0) {
            retCode[0] = handle != 0 ? 0 : -1;
        }
        return handle;
    }

    public int getUpgradePort(String deviceIp, int defaultPort, int timeout) {
        return defaultPort;
    }

    public void setApplicationStartTime() {
    }

    public void setLogReportConfig(int severity, int module) {
    }

    public void setMaxDeviceNum(int num) {
        this.maxDeviceNum = num;
    }

    public boolean setSessionInfo(short type, String accessToken, short expire, String traceId, String sessionId) {
        return accessToken != null;
    }

    public void updateP2PUsernamePwd(String user, String pwd) {
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }
}
