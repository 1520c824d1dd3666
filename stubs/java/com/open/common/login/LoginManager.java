package com.open.common.login;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's native login manager (libLoginComponent: NetSDK logins and the P2P
 * client). It keeps the P2P servers and the devices it is given, and takes and answers the calls.
 * There is no P2P network here: only the added devices named in the setting standin.p2p.devices
 * (comma list; none by default) are reached over P2P, through a local port (getP2PPort) that
 * forwards each connection to the device's side on the stand-in server (setting standin.p2p.target,
 * host:port), its request path put under /p2p/<serial>. For any other device getP2PPort answers -1
 * and the SDK takes its server (MTS) path. NetSDK handles are refused (0). Devices added are
 * reported to the listener with the state DEVICE_STATE_P2P_LINK or DEVICE_STATE_NO_P2P_LINK.
 */
public class LoginManager {
    private static final String TAG = "LoginManager(stand-in)";
    /** The state onDeviceState reports for a device no P2P link reaches. */
    public static final int DEVICE_STATE_NO_P2P_LINK = 0;
    /** The state onDeviceState reports for a device a P2P link reaches. */
    public static final int DEVICE_STATE_P2P_LINK = 1;
    private static final LoginManager sInstance = new LoginManager();
    private static int sInstantP2PStrategy;

    private final Map<String, String> mServers = new LinkedHashMap<>();
    private final Map<String, JSONObject> mDevices = new LinkedHashMap<>();
    private final Map<String, ServerSocket> mTunnels = new LinkedHashMap<>();
    private boolean mNetSdkReady;
    private ILoginListener mListener;
    private INetsdkLogin mNetsdkLogin;
    private int mLogLevel;
    private int mMaxDeviceNum = 1000;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public static void setInstantP2PStrategy(int strategy) {
        sInstantP2PStrategy = strategy;
    }

    public synchronized boolean init(String host, int port, String user, String pwd, boolean isRestApiValid, int streamType, String cpu) {
        mNetSdkReady = true;
        return addP2pSvr(host, port, user, pwd, isRestApiValid, streamType, cpu);
    }

    public synchronized boolean initNetSDK() {
        mNetSdkReady = true;
        return true;
    }

    public synchronized boolean initP2PSeverAfterSDK(String host, int port, String user, String pwd, boolean isRestApiValid, int streamType, String cpu) {
        return mNetSdkReady && addP2pSvr(host, port, user, pwd, isRestApiValid, streamType, cpu);
    }

    /** A server needs a host and a port. */
    public synchronized boolean addP2pSvr(String host, int port, String user, String pwd, boolean isRestApiValid, int streamType, String cpu) {
        if (host == null || host.isEmpty() || port <= 0) return false;
        mServers.put(host + ":" + port, user);
        Log.d(TAG, "P2P server " + host + ":" + port + " type " + streamType);
        return true;
    }

    public synchronized void unInit() {
        mServers.clear();
        mDevices.clear();
        mNetSdkReady = false;
    }

    /** A JSON array of {"Sn", "Type", "Port", "User", "Pwd"[, "P2pServerType"]}. */
    public synchronized boolean addDevices(String jsonArray) {
        try {
            JSONArray devices = new JSONArray(jsonArray);
            for (int i = 0; i < devices.length(); i++) {
                JSONObject device = devices.getJSONObject(i);
                mDevices.put(device.getString("Sn"), device);
            }
            reportDeviceStates(devices);
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "addDevices: " + e.getMessage());
            return false;
        }
    }

    /**
     * As the native P2P client does once it has tried the devices it was given: each device's state
     * to the listener, on a thread of its own. No P2P link opens here, so the state is
     * DEVICE_STATE_NO_P2P_LINK.
     */
    private void reportDeviceStates(final JSONArray devices) {
        final ILoginListener listener = mListener;
        if (listener == null) return;
        new Thread(() -> {
            for (int i = 0; i < devices.length(); i++) {
                JSONObject device = devices.optJSONObject(i);
                listener.onDeviceState(device.optString("Sn"), p2pReachable(device.optString("Sn")) ? DEVICE_STATE_P2P_LINK : DEVICE_STATE_NO_P2P_LINK,
                        device.toString().replaceAll("\"Pwd\":\"[^\"]*\"", "\"Pwd\":\"\""));
            }
        }, "LoginManager-states").start();
    }

    public boolean addDevices_Memo(String jsonArray) {
        return addDevices(jsonArray);
    }

    public synchronized boolean delDevices(String jsonArray) {
        try {
            JSONArray devices = new JSONArray(jsonArray);
            for (int i = 0; i < devices.length(); i++) mDevices.remove(devices.getJSONObject(i).getString("Sn"));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public synchronized void delAllDevices() {
        mDevices.clear();
    }

    public boolean disConnectAll() {
        return true;
    }

    public boolean disConnectByDeviceId(String deviceId) {
        return true;
    }

    public boolean reConnectAll() {
        return true;
    }

    public void notifyConnectionChange() {
    }

    public void notifyLoginResult(String loginResult) {
    }

    /** The local port of the P2P link to the device of loginJson ({"Sn", ...}), or -1 when none reaches it. */
    public synchronized int getP2PPort(String loginJson, int timeout) {
        String sn;
        try {
            sn = new JSONObject(loginJson).optString("Sn");
        } catch (JSONException e) {
            return -1;
        }
        String target = System.getProperty("standin.p2p.target", "");
        if (!mDevices.containsKey(sn) || !p2pReachable(sn) || !target.contains(":")) {
            Log.d(TAG, "getP2PPort: no P2P link to " + sn);
            return -1;
        }
        ServerSocket tunnel = mTunnels.get(sn);
        try {
            if (tunnel == null || tunnel.isClosed()) {
                tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                mTunnels.put(sn, tunnel);
                startTunnel(tunnel, sn, target);
            }
            return tunnel.getLocalPort();
        } catch (IOException e) {
            Log.w(TAG, "getP2PPort: " + e);
            return -1;
        }
    }

    private static boolean p2pReachable(String sn) {
        return Arrays.asList(System.getProperty("standin.p2p.devices", "").split(",")).contains(sn);
    }

    /** Forwards each connection to target, the path of its first line put under /p2p/<sn>. */
    private static void startTunnel(final ServerSocket tunnel, final String sn, final String target) {
        Thread acceptor = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    final Socket local = tunnel.accept();
                    Thread link = new Thread(() -> forward(local, sn, target), "P2P-" + sn);
                    link.setDaemon(true);
                    link.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "P2P-tunnel-" + sn);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void forward(Socket local, String sn, String target) {
        String[] hostPort = target.split(":");
        try (Socket local1 = local; Socket remote = new Socket(hostPort[0], Integer.parseInt(hostPort[1]))) {
            InputStream in = local1.getInputStream();
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0 && c != '\n') line.append((char) c);
            String[] request = line.toString().trim().split(" ");
            if (request.length == 3) request[1] = "/p2p/" + sn + (request[1].startsWith("/") ? "" : "/") + request[1];
            OutputStream out = remote.getOutputStream();
            out.write((String.join(" ", request) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            Thread upstream = new Thread(() -> {
                copy(in, out);
                try {
                    remote.shutdownOutput();
                } catch (IOException e) {
                    // already closed
                }
            });
            upstream.setDaemon(true);
            upstream.start();
            copy(remote.getInputStream(), local1.getOutputStream());
        } catch (IOException | NumberFormatException e) {
            Log.d(TAG, "P2P link to " + sn + ": " + e);
        }
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        }
    }

    public int getP2PPort(String loginJson, int channel, int timeout) {
        return getP2PPort(loginJson, timeout);
    }

    public int getP2PPortStatus(String deviceId) {
        return -1;
    }

    public long getNetSDKHandler(String loginJson, boolean isUrlNeeded, int timeout) {
        return 0;
    }

    public long getNetSDKHandleByOZ(String ozHost, String deviceId, String sn, String channel, int port, int timeout, String extra) {
        return 0;
    }

    public int getNetSDKHandlerByTUTK(String uid, String deviceId, String sn, int linkType, int type, int timeout, String extra) {
        return 0;
    }

    public boolean destroyNetSDKHandleByOZ(String deviceId) {
        return true;
    }

    public synchronized String getP2PDeviceInfo(String loginJson, int bufLen) {
        return "";
    }

    public String getDevLogInfo(String loginJson) {
        return "";
    }

    /** 1 when the device was added, else 0; the device's JSON goes to buf. */
    public synchronized int getDevState(String deviceId, boolean blocked, byte[] buf, int[] bufLen) {
        JSONObject device = mDevices.get(deviceId);
        fill(device == null ? "" : device.toString(), buf, bufLen);
        return device == null ? 0 : 1;
    }

    /** No error recorded: "" in buf, 0. */
    public int getErrNo(String deviceId, byte[] buf, int[] bufLen) {
        fill("", buf, bufLen);
        return 0;
    }

    private static void fill(String text, byte[] buf, int[] bufLen) {
        if (buf == null || bufLen == null || bufLen.length == 0) return;
        byte[] bytes = text.getBytes();
        int n = Math.min(bytes.length, buf.length);
        System.arraycopy(bytes, 0, buf, 0, n);
        bufLen[0] = n;
    }

    public int getLinkType(String deviceId, int linkType) {
        return linkType;
    }

    public void setListener(ILoginListener listener) {
        mListener = listener;
    }

    public void setNetSDKLogin(INetsdkLogin login) {
        mNetsdkLogin = login;
    }

    public void setSessionInfo(int port, String ip, int transType, String requestId, String sessionId) {
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public void setMaxDeviceNum(int maxDeviceNum) {
        mMaxDeviceNum = maxDeviceNum;
    }

    public void setTUTKP2PLogPath(String path, int days) {
    }

    public int initTUTKP2P(int timeout) {
        return -1;
    }

    public int uninitTUTKP2P() {
        return 0;
    }

    public boolean startOzP2P(String ozHost) {
        return false;
    }
}
