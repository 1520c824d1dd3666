/*
 * Wraps the shared LoginManager and ReportManager singletons in one process-wide facade. Three
 * volatile flags act as gates. init and the initSDK calls open them, and uninit closes them. While
 * a gate is closed, the methods it guards return false, 0 or nothing instead of reaching a
 * manager. Device, connection and report calls therefore do nothing until init has run, either
 * directly or through initWithoutSrv. Methods without a gate forward straight to LoginManager at
 * any time. The getP2PPort overloads build the small JSON request the manager expects by hand. The
 * play-path calls log begin and end timestamps under LOG_PLAY_STEP.
 */
package com.lorreno.lcsdk.login;

import util.StringAppender;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import util.LogOutlines;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.login.ReportManager;
import com.lorreno.lc_common.play.PlayerParam;
import com.lorreno.lcsdk.rest.RestApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    private static final String tag = "LCSDK";
    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a Login whose constructor has not finished.
     */
    private static volatile Login sInstance = null;
    /**
     * isInitLoginMgr guards the device, connection and NetSDK-handle calls. isInitP2P guards the
     * getP2PPort overloads. isInitReportMgr guards the two report calls.
     */
    private volatile boolean isInitLoginMgr = false;
    private volatile boolean isInitP2P = false;
    private volatile boolean isInitReportMgr = false;
    /**
     * Both managers are fetched once in the constructor and never replaced, so uninit and a later
     * init act on the same manager objects.
     */
    private LoginManager mLoginMgr = null;
    private ReportManager mReporterMgr = null;

    private Login() {
        mLoginMgr = LoginManager.getInstance();
        mReporterMgr = ReportManager.getInstance();
    }

    private String createReporterDeviceJson(String devicesJson) {
        if (devicesJson == null) {
            LCLogger.d(tag, "create ReporterDeviceJson error ");
            return null;
        }
        StringBuilder sb = StringAppender.newBuilder("[");
        try {
            JSONArray jsonArray = new JSONArray(devicesJson);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject obj = jsonArray.optJSONObject(i);
                String sn = obj.optString("Sn");
                sb.append("\"" + sn + "\",");
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        int commaIdx = sb.lastIndexOf(",");
        if (commaIdx != -1) sb.deleteCharAt(commaIdx);
        sb.append("]");
        LCLogger.d(tag, "create ReporterDeviceJson " + sb);
        return sb.toString();
    }

    /**
     * The lock is taken only while no instance exists. After the first call, every caller takes
     * the unsynchronized fast path.
     */
    public static Login getInstance() {
        if (sInstance == null) {
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new Login();
                }
            }
        }
        return sInstance;
    }

    private void initGson() {
        PlayerParam playerParam = new PlayerParam("");
        playerParam.toJsonString();
    }

    /**
     * Both gates are set once the manager's init has returned, so no thread sees them open before
     * the manager is set up.
     */
    private void initLoginMgr(String p2pIp, int p2pPort, String user, String pwd, boolean flag) {
        LCLogger.d(tag, "init loginMgr");
        mLoginMgr.init(p2pIp, p2pPort, user, pwd, flag);
        isInitLoginMgr = true;
        isInitP2P = true;
        mLoginMgr.setListener(LoginListener.getInstance());
    }

    /**
     * The gates close before unInit runs, so gated methods called during teardown return early
     * instead of reaching a manager that is shutting down.
     */
    private void uninitLoginMgr() {
        isInitLoginMgr = false;
        isInitP2P = false;
        mLoginMgr.unInit();
        LCLogger.d(tag, "Login uninitLoginMgr finish");
    }

    /**
     * loginIp/outTime2 of init (the "pss" server) are the pull-stream report server.
     */
    private void initReporterMgr(String reporterHost, int reporterPort) {
        mReporterMgr.init(reporterHost, reporterPort, 0, 3000);
        isInitReportMgr = true;
    }

    private void uninitReporterMgr() {
        isInitReportMgr = false;
        mReporterMgr.unInit();
        LCLogger.d(tag, "Login uninitReporterMgr finish");
    }

    public void NotifyLoginResult(String devSn) {
        mLoginMgr.NotifyLoginResult(devSn);
    }

    public void SetNetSDKLogin(INetsdkLogin netsdkLogin) {
        mLoginMgr.SetNetSDKLogin(netsdkLogin);
    }

    /**
     * Returns false without touching the manager before init. Otherwise it passes devicesJson
     * through unparsed and returns the manager's result.
     */
    public boolean addDevices(String devicesJson) {
        if (!(isInitLoginMgr)) {
            return false;
        }
        boolean result = mLoginMgr.addDevices(devicesJson);
        return result;
    }

    public String address2Ip(String domain) {
        LCLogger.d(tag, "address2Ip loginMgr");
        String result = mLoginMgr.address2Ip(domain);
        return result;
    }

    public String address2IpEx(String domain) {
        LCLogger.d(tag, "address2IpEx loginMgr");
        String result = mLoginMgr.address2IpEx(domain);
        return result;
    }

    public void delAllDevices() {
        if (!(isInitLoginMgr)) {
            return;
        }
        mLoginMgr.delAllDevices();
    }

    public boolean delDevices(String devicesJson) {
        if (!(isInitLoginMgr)) {
            return false;
        }
        return mLoginMgr.delDevices(devicesJson);
    }

    public boolean disConnectAll() {
        if (!(isInitLoginMgr)) {
            return false;
        }
        return mLoginMgr.disConnectAll();
    }

    public String getDevLogInfo(String devSn) {
        return mLoginMgr.getDevLogInfo(devSn);
    }

    public int getDevState(String devSn) {
        return mLoginMgr.getDevState(devSn);
    }

    public int getErrNo(String devSn) {
        return mLoginMgr.getErrNo(devSn);
    }

    public LoginManager getLoginMgr() {
        return mLoginMgr;
    }

    public int getNetIPType() {
        return mLoginMgr.getNetIPType();
    }

    /**
     * Returns 0L while the login gate is closed. Otherwise it returns whatever handle the manager
     * gives for the gateway.
     */
    public long getNetSDKHandler(String gateway, int outTime, boolean isSync) {
        if (!(isInitLoginMgr)) {
            return 0L;
        }
        LogOutlines.logString("Login getNetSDKHandler", gateway, tag);
        long result = mLoginMgr.getNetSDKHandler(gateway, outTime, isSync);
        LCLogger.d(tag, "getNetSDKHandler  result:" + result);
        return result;
    }

    public int getP2PLinkType(String deviceId, String channelId) {

        int result = mLoginMgr.getP2PLinkType(deviceId, channelId);
        return result;
    }

    /**
     * Checks isInitP2P, not isInitLoginMgr. That flag is opened by init and by both
     * initP2PSeverAfterSDK variants, so this works after either path.
     */
    public int getP2PPort(String sn, int outTime) {
        if (!(isInitP2P)) {
            LCLogger.e(tag, "has not init p2p");
            return 0;
        }
        LogOutlines.logString("Login getP2pPort", sn, tag);
        return mLoginMgr.getP2PPort(sn, outTime);
    }

    /**
     * The arguments are positional. gateway and outTime become the LoginManager host and port.
     * loginIp and outTime2 go to the report manager. The login manager is set up first, so its
     * gates open before the report gate.
     */
    public void init(String gateway, int outTime, String loginIp, int outTime2, String user, String pwd, boolean isHttps) {
        initLoginMgr(gateway, outTime, user, pwd, isHttps);
        initReporterMgr(loginIp, outTime2);
        initGson();
    }

    public boolean initAHEncryptService(String clientId, String requestUrl, String sn) {
        boolean result = mLoginMgr.initAHEncryptService(clientId, requestUrl, sn);
        return result;
    }

    public boolean initLCNetSDK() {
        boolean result = mLoginMgr.initLCNetSDK();
        return result;
    }

    /**
     * Opens only the P2P gate, so the getP2PPort overloads work afterwards, while calls guarded by
     * isInitLoginMgr still return early. It also registers the current LoginListener instance with
     * the manager.
     */
    public void initP2PSeverAfterSDK(String p2pIp, int outTime, String gwIp, int outTime2, String pcwi, String pwd, boolean isHttps) {

        LCLogger.d(tag, "InitP2PSeverAfterSDK loginMgr");

        isInitP2P = true;
        LCLogger.d(tag, "begin Address2IpTask loginMgr");
        LCLogger.d(tag, "end Address2IpTask loginMgr");
        mLoginMgr.initP2PSeverAfterSDK(p2pIp, outTime, pcwi, pwd, isHttps);
        mLoginMgr.setListener(LoginListener.getInstance());
    }

    /**
     * Follows the same gate and listener steps as initP2PSeverAfterSDK, but forwards the domain
     * and address arguments to the manager's Ex variant.
     */
    public void initP2PSeverAfterSDKEx(String p2pGw, String domain, String ipAddr, int outTime, String loginIp, int outTime2, String pcwi, String pwd, boolean isHttps) {

        LCLogger.d(tag, "InitP2PSeverAfterSDK loginMgr");

        isInitP2P = true;
        LCLogger.d(tag, "begin Address2IpTask loginMgr");
        LCLogger.d(tag, "end Address2IpTask loginMgr");
        mLoginMgr.initP2PSeverAfterSDKEx(p2pGw, domain, ipAddr, outTime, pcwi, pwd, isHttps);
        mLoginMgr.setListener(LoginListener.getInstance());
    }

    /**
     * The login gate opens before the manager call and stays open whatever the call returns. The
     * P2P and report gates stay closed.
     */
    @Deprecated
    public boolean initSDK(String configJson) {
        LCLogger.d(tag, "initSDK loginMgr");
        isInitLoginMgr = true;
        initGson();
        boolean result = mLoginMgr.initSDK(configJson);
        return result;
    }

    /**
     * Same gate handling as initSDK, forwarding to initSDK2 instead.
     */
    public boolean initSDK2(String configJson) {
        LCLogger.d(tag, "initSDK loginMgr");
        isInitLoginMgr = true;
        initGson();
        boolean result = mLoginMgr.initSDK2(configJson);
        return result;
    }

    /**
     * Returns at once. The server lookup and init run on a new thread, so the gates stay closed
     * until that thread finishes, and callers that need them must not assume they are open on
     * return.
     */
    public void initWithoutSrv(String user, String pwd, boolean isHttps) {
        new Thread(() -> {
            RestApi api = RestApi.getInstance();
            List<ServerInfo> svcs = api.getServerConfig(0);
            // If the lookup yields nothing, init still runs, with empty hosts and zero ports. The
            // gates open anyway, and only the connection itself fails.
            if (svcs == null || svcs.isEmpty()) {
                LCLogger.d(tag, "LCSDK_Login getServer failed");
                init("", 0, "", 0, user, pwd, isHttps);
                return;
            }

            ServerInfo p2p = new ServerInfo(), gateway = new ServerInfo();
            // A later entry of the same type overwrites an earlier one. For example, [p2p A:1, pss
            // B:2, p2p C:3] selects C:3 for p2p and B:2 for pss. Any other type is ignored.
            for (int i = 0; i < svcs.size(); i++) {
                ServerInfo si = svcs.get(i);
                if ("p2p".equals(si.type)) {
                    p2p = si;
                } else if ("pss".equals(si.type)) {
                    gateway = si;
                }
            }
            // The p2p entry becomes init's gateway and port. The pss entry becomes the report
            // server.
            init(p2p.host, p2p.port, gateway.host, gateway.port, user, pwd, isHttps);
        }).start();
    }

    public void notifyConnectionChange() {
        mLoginMgr.notifyConnectionChange();
    }

    public boolean reConnectAll() {
        if (!(isInitLoginMgr)) {
            return false;
        }
        boolean result = mLoginMgr.reConnectAll();
        return result;
    }

    /**
     * Returns false until the report gate is open, so reports fired from a ReportService before
     * init are dropped.
     */
    public boolean reportPullStream(String devId, String clientId, int streamType, int cid, Integer pid) {
        if (!(isInitReportMgr)) {
            return false;
        }
        LCLogger.d(tag, "Login reportPullStream" + devId + clientId + streamType + cid + pid);
        boolean result = mReporterMgr.reportPullStream(devId, clientId, streamType, cid, pid);
        return result;
    }

    public boolean reportStopPullStream(String devId, String clientId, int streamType, int cid) {
        if (!(isInitReportMgr)) {
            return false;
        }
        LCLogger.d(tag, "Login reportStopPullStream");
        boolean result = mReporterMgr.reportStopPullStream(devId, clientId, streamType, cid);
        return result;
    }

    public void setApplicationStartTime() {
        mLoginMgr.setApplicationStartTime();
    }

    /**
     * Stores the id in a static field on ReportService. Every running report timer reads that
     * field on its next tick.
     */
    public void setClientId(String clientId) {
        ReportService.setClientId(clientId);
    }

    public void setLogReportConfig(int severity, int moudle) {
        mLoginMgr.setLogReportConfig(severity, moudle);
    }

    public void setMaxDeviceNum(int num) {
        if (!(isInitLoginMgr)) {
            return;
        }
        mLoginMgr.setMaxDeviceNum(num);
    }

    public boolean setSessionInfo(short type, String accessToken, short exprise, String traceId, String sessionId) {

        boolean result = mLoginMgr.setSessionInfo(type, accessToken, exprise, traceId, sessionId);
        return result;
    }

    public long tryNetSDKConnect(String gw, int outTime, boolean isSync, int[] retCode) {
        if (!(isInitLoginMgr)) {
            return 0L;
        }
        LogOutlines.logString("Login tryNetSDKConnect", gw, tag);
        long result = mLoginMgr.tryNetSDKConnect(gw, outTime, isSync, retCode);
        LCLogger.d(tag, "tryNetSDKConnect  result:" + result);
        return result;
    }

    /**
     * The managers are torn down before the listener singleton is cleared. The next init then
     * registers a fresh LoginListener with an empty observer list.
     */
    public void uninit() {
        LCLogger.d(tag, "Login uninit");
        uninitLoginMgr();
        uninitReporterMgr();
        LoginListener.clearInstance();
    }

    public void updateP2PUsernamePwd(String pcwi, String pwd) {
        mLoginMgr.updateP2PUsernamePwd(pcwi, pwd);
    }

    /**
     * Uses the same login gate as the three-argument overload, but builds the request from the
     * device fields instead of taking a gateway string.
     */
    public long getNetSDKHandler(String deviceId, String productId, String channelId, String streamId, int outTime, long curTime, String requestUrl, String clientId) {
        if (!(isInitLoginMgr)) {
            return 0L;
        }

        Gson generator = (new GsonBuilder()).create();
        LCNetSDKJson json = new LCNetSDKJson(deviceId, 0, 0, requestUrl, clientId, streamId, productId, channelId);
        LCLogger.d("LOG_PLAY_STEP", curTime + "_NETSDK_GetUrlBegin_" + System
                .currentTimeMillis());
        // requestUrl is overwritten with the serialized LCNetSDKJson. The manager therefore
        // receives that JSON, in which the original URL is just one field.
        requestUrl = generator.toJson(json);

        LogOutlines.logString("getNetSDKHandler", requestUrl, tag);
        // Always requests with the sync flag false, whatever the caller wants.
        long result = mLoginMgr.getNetSDKHandler(requestUrl, outTime, false);
        LCLogger.d("LOG_PLAY_STEP", curTime + "_NETSDK_GetUrlEnd_" + System.currentTimeMillis());
        LCLogger.d(tag, "getNetSDKHandler  result : " + result);
        return result;
    }

    public int getP2PPort(String deviceId, int[] p2pState, int outTime, int[] retCode) {
        if (!(isInitP2P)) {
            LCLogger.e(tag, "has not init p2p");
            return 0;
        }
        LogOutlines.logString("Login getP2pPort and state", deviceId, tag);
        int result = mLoginMgr.getP2PPort(deviceId, p2pState, outTime, retCode);
        return result;
    }

    /**
     * Wraps deviceId in a fixed request before calling the manager. For example, deviceId "ab"
     * becomes {"Sn":"ab","Type":1,"Port":0,"User":"","Pwd":""}.
     */
    public int getP2PPort(String deviceId, int[] p2pState, int outTime, int[] retCode, long curTime) {
        if (!(isInitP2P)) {
            LCLogger.e(tag, "has not init p2p");
            return 0;
        }
        LCLogger.d("LOG_PLAY_STEP", curTime + "_P2P_GetUrlBegin2_" + System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append("{\"Sn\":\"" + deviceId + "\",");
        builder.append("\"Type\":1,\"Port\":0,\"User\":\"\",\"Pwd\":\"\"}");
        LCLogger.d(tag, "getP2pPort" + builder.toString());
        int result = mLoginMgr.getP2PPort(builder.toString(), p2pState, outTime, retCode);
        LCLogger.d("LOG_PLAY_STEP", curTime + "_P2P_GetUrlEnd2_" + System.currentTimeMillis());
        return result;
    }

    /**
     * The iServerIp text goes into the "Sn" field. iServerPort is passed as the manager's second
     * argument, in the slot where other overloads pass outTime.
     */
    public int getP2PPort(String iServerIp, int iServerPort, long curTime) {
        if (!(isInitP2P)) {
            LCLogger.e(tag, "has not init p2p");
            return 0;
        }
        LCLogger.d("LOG_PLAY_STEP", curTime + "_P2P_GetUrlBegin_" + System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append("{\"Sn\":\"" + iServerIp + "\",");
        builder.append("\"Type\":1,\"Port\":0,\"User\":\"\",\"Pwd\":\"\"}");
        LCLogger.d(tag, "getP2pPort" + builder.toString());
        int result = mLoginMgr.getP2PPort(builder.toString(), iServerPort);
        LCLogger.d("LOG_PLAY_STEP", curTime + "_P2P_GetUrlEnd_" + System.currentTimeMillis());
        return result;
    }

    /**
     * Adds a "Pid" field taken from iServerPort to the fixed request. For example, ("ab", "p1")
     * produces {"Sn":"ab","Type":1,"Port":0,"User":"","Pwd":"","Pid":"p1"}.
     */
    public int getP2PPort(String iServerIp, String iServerPort, int[] p2pState, int outTime, int[] retCode, long curTime) {
        if (!(isInitP2P)) {
            LCLogger.e(tag, "has not init p2p");
            return 0;
        }

        LCLogger.d("LOG_PLAY_STEP", curTime + "_P2P_GetUrlBegin2_" + System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append("{\"Sn\":\"" + iServerIp + "\",");
        builder.append("\"Type\":1,\"Port\":0,\"User\":\"\",\"Pwd\":\"\",");
        builder.append("\"Pid\":\"" + iServerPort + "\"}");
        LCLogger.d(tag, "getP2pPort" + builder.toString());
        int result = mLoginMgr.getP2PPort(builder.toString(), p2pState, outTime, retCode);
        LCLogger.d("LOG_PLAY_STEP", curTime + "_P2P_GetUrlEnd2_" + System.currentTimeMillis());
        return result;
    }


}
