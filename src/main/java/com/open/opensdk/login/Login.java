/*
 * Wraps a native login manager and a stream-report manager behind one lazily created singleton,
 * and adds an init guard and logging around each call. Start-up goes through init, initLoginMgr,
 * initP2PSeverAfterSDK or initNetSDK, which set isInitLoginMgr; most device and P2P calls return a
 * failure value (false, 0, -1 or null) until then. The report manager is set up either
 * synchronously through initReporterMgr(host, port, ...) or on a background thread that fetches
 * server settings over the REST API, and the isInitReportMgr flag gates every reporting call.
 * Login callbacks from the native side reach the observers in LoginListener once a successful init
 * registers that listener.
 */
package com.open.opensdk.login;

import android.text.TextUtils;

import util.LogUtils;
import com.open.common.business.BusinessManager;
import com.open.common.log.Logger;
import com.open.common.login.INetsdkLogin;
import com.open.common.login.LoginManager;
import com.open.common.login.ReportManager;
import com.open.opensdk.OpenSDK_RestApiParameter;
import com.open.opensdk.OpenSDK_Utils;
import com.open.opensdk.api.RestApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    private static final String TAG = "OpenSDK Login";

    /**
     * Built on the first getInstance call; clearInstance drops it so the next call builds a fresh
     * Login with a new BusinessManager.
     */
    private static volatile Login sInstance = null;
    private LoginManager mLoginMgr = null;
    private BusinessManager mBusiness = null;
    private ReportManager mReporterMgr = null;
    private boolean isInitLoginMgr = false;
    /**
     * Volatile because the background threads in initReporterMgr() and initWithoutSrv set it while
     * other threads read it.
     */
    private volatile boolean isInitReportMgr = false;

    private Login() {
        mLoginMgr = LoginManager.getInstance();
        mReporterMgr = ReportManager.getInstance();
        mBusiness = new BusinessManager();
        mBusiness.createBusiness("");
    }

    public static void clearInstance() {
        sInstance = null;
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two racing threads from both constructing one.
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

    private void uninitLoginMgr() {
        mLoginMgr.unInit();
    }

    private void uninitReporterMgr() {
        mReporterMgr.unInit();
    }

    /**
     * Returns the login manager's result; the report manager only gets a copy of the serial
     * numbers when it is already initialized, and its outcome does not affect the return value.
     */
    public boolean addDevices(String jsonArray) {
        if (!isInitLoginMgr) {
            return false;
        }

        boolean ret = mLoginMgr.addDevices(jsonArray);

        if (isInitReportMgr) {
            mReporterMgr.addDeviceInfo(createReporterDeviceJson(jsonArray));
        }

        return ret;
    }

    public boolean addDevices_Memo(String jsonArray) {
        if (!isInitLoginMgr) {
            return false;
        }

        boolean ret = mLoginMgr.addDevices_Memo(jsonArray);
        return ret;
    }

    public int addP2pSvr(String addr, int p2pPort, String user, String pwd, boolean isRestApiValid, int streamType, String cpu) {
        Logger.d(TAG, "init loginMgr");
        if (!isInitLoginMgr) {
            return -1;
        }

        boolean bRet = mLoginMgr.addP2pSvr(addr, p2pPort, user, pwd, isRestApiValid, streamType, cpu);
        if (!bRet) {
            Logger.d(TAG, "addP2pSvr loginMgr failed");
            return -1;
        }
        return 0;
    }

    public void delAllDevices() {
        if (!isInitLoginMgr) {
            return;
        }

        mLoginMgr.delAllDevices();
    }

    public boolean delDevices(String jsonArray) {
        if (!isInitLoginMgr) {
            return false;
        }
        return mLoginMgr.delDevices(jsonArray);
    }

    /**
     * Unlike most calls here, this and the other plain forwarders below do not check
     * isInitLoginMgr and go straight to the login manager.
     */
    public boolean destroyNetSDKHandleByOZ(String deviceId) {
        return mLoginMgr.destroyNetSDKHandleByOZ(deviceId);
    }

    public boolean disConnectAll() {
        if (!isInitLoginMgr) {
            return false;
        }

        return mLoginMgr.disConnectAll();
    }

    public boolean disConnectByDeviceId(String deviceId) {
        return mLoginMgr.disConnectByDeviceId(deviceId);
    }

    public String getDevLogInfo(String loginJson) {
        return mLoginMgr.getDevLogInfo(loginJson);
    }

    public int getDevState(String deviceId, boolean blocked, byte[] buf, int[] bufLen) {
        return mLoginMgr.getDevState(deviceId, blocked, buf, bufLen);
    }

    public int getErrNo(String deviceId, byte[] buf, int[] bufLen) {
        return mLoginMgr.getErrNo(deviceId, buf, bufLen);
    }

    public int getLinkType(String deviceId, int linkType) {
        return mLoginMgr.getLinkType(deviceId, linkType);
    }

    public long getNetSDKHandleByOZ(String ozHost, String deviceId, String sn, String chn, int port, int timeout, String extra) {
        return mLoginMgr.getNetSDKHandleByOZ(ozHost, deviceId, sn, chn, port, timeout, extra);
    }

    public int getNetSDKHandlerByTUTK(String uid, String deviceId, String sn, int linkType, int type, int timeout, String extra) {
        return mLoginMgr.getNetSDKHandlerByTUTK(uid, deviceId, sn, linkType, type, timeout, extra);
    }

    public String getP2PDeviceInfo(String loginJson, int bufLen) {

        if (!isInitLoginMgr) {
            return null;
        }
        LogUtils.log("getP2pPort", loginJson, TAG);
        return mLoginMgr.getP2PDeviceInfo(loginJson, bufLen);
    }

    /**
     * Returns 0 when the login manager is not initialized; otherwise returns the handle from the
     * login manager, asked with isUrlNeeded false.
     */
    public long getNetSDKHandler(String deviceSn, String user, String pwd, int p2pPort, long playStep) {

        if (!isInitLoginMgr) {
            Logger.d(TAG, "loginMgr has not been initialized yet.");
            return 0;
        }

        long handler = 0;

        // The begin and end log lines carry the play step id and a millisecond timestamp, so the
        // time spent in the native call can be read from the logs.
        Logger.d(TAG, "LOG_PLAY_STEP" + playStep + "_NETSDK_GetUrlBegin_" + System.currentTimeMillis());

        // Builds the login JSON by string concatenation, so a serial "S1" with user "u" and
        // password "p" gives {"Sn":"S1","Type":0,"Port":0,"User":"u","Pwd":"p"}.
        StringBuilder loginJsonSb = new StringBuilder();
        loginJsonSb.append("{\"Sn\":\"" + deviceSn + "\",");
        loginJsonSb.append("\"Type\":0,\"Port\":0,");
        loginJsonSb.append("\"User\":\"" + user + "\",");
        loginJsonSb.append("\"Pwd\":\"" + pwd + "\"}");
        // Logs the JSON after passing it through removeSensitiveOfString with the Pwd, psk, pwd,
        // AK and SK keys, while the unaltered string goes to the login manager.
        LogUtils.log("getNetSDKHandler", OpenSDK_Utils.removeSensitiveOfString(loginJsonSb.toString(), new String[]{"Pwd", "psk", "pwd", "AK", "SK"}), TAG);
        handler = mLoginMgr.getNetSDKHandler(loginJsonSb.toString(), false, p2pPort);

        Logger.d(TAG, "LOG_PLAY_STEP" + playStep + "_NETSDK_GetUrlEnd_" + System.currentTimeMillis());

        return handler;
    }

    public long getNetSDKHandler(String loginJson, boolean isUrlNeeded, int p2pPort) {
        if (!isInitLoginMgr) {
            Logger.e(TAG, "loginMgr not init yet!");
            return 0;
        }
        LogUtils.log("getNetSDKHandler", OpenSDK_Utils.removeSensitiveOfString(loginJson, new String[]{"Pwd", "psk", "pwd", "AK", "SK"}), TAG);
        return mLoginMgr.getNetSDKHandler(loginJson, isUrlNeeded, p2pPort);
    }

    public int getP2PPort(String loginJson, int bufSize) {
        if (!isInitLoginMgr) {
            return 0;
        }
        return mLoginMgr.getP2PPort(loginJson, bufSize);
    }

    public int getP2PPort(String loginJson, int bufSize, int timeout) {
        if (!isInitLoginMgr) {
            return 0;
        }
        LogUtils.log("getP2pPort", loginJson, TAG);
        return mLoginMgr.getP2PPort(loginJson, bufSize, timeout);
    }

    public int getP2PPortStatus(String deviceId) {
        if (!isInitLoginMgr) {
            return -1;
        }
        LogUtils.log("getP2PPortStatus: ", deviceId, TAG);
        return mLoginMgr.getP2PPortStatus(deviceId);
    }

    /**
     * Returns -1 on every path. If reporting is not ready, it only starts the asynchronous
     * initReporterMgr() and skips the query. Otherwise it forwards the query to the ReportManager
     * singleton with a final argument of -1.
     */
    public int getStreamMode(String playJson, int channelId, int playUrlInfoCount) {
        if (!isInitReportMgr) {
            initReporterMgr();
            return -1;
        }
        ReportManager.getInstance().getStreamMode(playJson, channelId, playUrlInfoCount, -1);
        Logger.d(TAG, "getStreamMode-1");
        return -1;
    }

    /**
     * The login manager is initialized first. The reporter always gets type 0 and a timeout of
     * 3000. A failure in either step is only logged and is not returned.
     */
    public void init(String p2pSvrAdr, int p2pSvrPort, String reporterHost, int reporterPort, String p2pUser, String p2pPwd, boolean isRestApiValid, int streamType, String cpu) {
        initLoginMgr(p2pSvrAdr, p2pSvrPort, p2pUser, p2pPwd, isRestApiValid, streamType, cpu);
        int timeout = 3000;
        initReporterMgr(reporterHost, reporterPort, 0, timeout);
    }

    public int initReporterMgr(String reporterHost, int reporterPort, int type, int timeout) {
        Logger.d(TAG, "init ReporterMgr");
        // Rejects an empty host or a non-positive port before touching the manager, so
        // initWithoutSrv's fallback of "" and 0 leaves reporting uninitialized.
        if (TextUtils.isEmpty(reporterHost) || (reporterPort <= 0)) {
            Logger.e(TAG, "init ReporterMgr failed, param illegal");
            return -1;
        }

        // Re-initializing shuts down the existing report session first, so a second call replaces
        // the old host and port instead of stacking sessions.
        if (isInitReportMgr) {
            mReporterMgr.unInit();
        }

        // The cast to char keeps only the low 16 bits of the port, so 8080 passes unchanged while
        // values above 65535 wrap.
        mReporterMgr.init(reporterHost, (char) reporterPort, type, timeout);
        isInitReportMgr = true;
        return 0;
    }

    /**
     * @Param: [loginJson 设备序列号, channel 通道号 , playStep 点播步骤id]
     * @return: int P2P端口号
     */
    public int getP2PPort(String loginJson, int channel, long playStep) {
        if (!isInitLoginMgr) {
            return 0;
        }

        int p2pPort = 0;

        // The loginJson argument is used as the serial number, so "S1" gives
        // {"Sn":"S1","Type":1,"Port":0,"User":"","Pwd":""}, and channel is passed as the login
        // manager's second argument.
        StringBuilder loginJsonSb = new StringBuilder();
        loginJsonSb.append("{\"Sn\":\"" + loginJson + "\",");
        loginJsonSb.append("\"Type\":1,\"Port\":0,\"User\":\"\",\"Pwd\":\"\"}");

        Logger.d(TAG, "LOG_PLAY_STEP" + playStep + "_P2P_GetUrlBegin_" + System.currentTimeMillis());

        LogUtils.log("getP2pPort", loginJsonSb.toString(), TAG);
        p2pPort = mLoginMgr.getP2PPort(loginJsonSb.toString(), channel);

        Logger.d(TAG, "LOG_PLAY_STEP" + playStep + "_P2P_GetUrlEnd_" + System.currentTimeMillis());

        return p2pPort;
    }

    public int initLoginMgr(String p2pSvrAdr, int p2pSvrPort, String p2pUser, String p2pPwd, boolean isRestApiValid, int streamType, String cpu) {
        Logger.d(TAG, "init loginMgr");
        boolean bRet = mLoginMgr.init(p2pSvrAdr, p2pSvrPort, p2pUser, p2pPwd, isRestApiValid, streamType, cpu);
        if (!bRet) {
            Logger.d(TAG, "init loginMgr failed");
            return -1;
        }
        // Registering the singleton LoginListener is what routes native login, state and
        // disconnect callbacks to subscribed observers; the flag is set only after init succeeds.
        mLoginMgr.setListener(LoginListener.getInstance());
        this.isInitLoginMgr = true;
        return 0;
    }

    public boolean initNetSDK() {
        boolean bRet = mLoginMgr.initNetSDK();
        if (!bRet) {
            Logger.e(TAG, "initNetSDK failed.");
            return false;
        }
        // Marks the login manager ready without registering LoginListener, so callbacks reach
        // observers only after initLoginMgr or initP2PSeverAfterSDK also succeeds.
        this.isInitLoginMgr = true;
        return true;
    }

    public boolean initP2PSeverAfterSDK(String p2pSrvAdr, int p2pSrvPort, String p2pUser, String p2pPwd, boolean isRestApiValid, int streamType, String cpu) {
        Logger.d(TAG, "initP2PSeverAfterSDK.");
        boolean bRet = mLoginMgr.initP2PSeverAfterSDK(p2pSrvAdr, p2pSrvPort, p2pUser, p2pPwd, isRestApiValid, streamType, cpu);
        if (!bRet) {
            Logger.d(TAG, "initP2PSeverAfterSDK failed");
            return false;
        }
        mLoginMgr.setListener(LoginListener.getInstance());
        this.isInitLoginMgr = true;
        return true;
    }

    public int initTUTKP2P(int timeout) {
        return mLoginMgr.initTUTKP2P(timeout);
    }

    /**
     * Turns a device array into a JSON array of its Sn values: [{"Sn":"A"},{"Sn":"B"}] becomes
     * ["A","B"], and an empty array gives []. On a parse error, the serials collected before the
     * error are kept.
     */
    private String createReporterDeviceJson(String jsonArray) {
        if (jsonArray == null) {
            Logger.d(TAG, "create ReporterDeviceJson error ");
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        try {
            JSONArray jsonArr = new JSONArray(jsonArray);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObject = jsonArr.optJSONObject(i);
                String str = jsonObject.optString("Sn");
                sb.append("\"" + str + "\",");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Removes the comma after the last appended serial; with no serials there is no comma, and
        // the result is just [].
        int lastDotIndex = sb.lastIndexOf(",");
        if (lastDotIndex != -1) {
            sb.deleteCharAt(lastDotIndex);
        }
        sb.append("]");
        Logger.d(TAG, "create ReporterDeviceJson " + sb.toString());
        return sb.toString();
    }

    /**
     * Runs on a new thread and returns at once, so callers cannot assume the managers are
     * initialized when this method returns.
     */
    public void initWithoutSrv(String username, String pwd, boolean isRelay) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RestApiConfig config = OpenSDK_RestApiParameter.getConfig();
                mBusiness.initRestApi(config);
                // Asks the REST API for server settings with type 0. If the reply is missing or
                // its code is not "OK", init still runs with an empty address and port 0, and
                // initReporterMgr rejects those values.
                ServerInfo serverInfo = mBusiness.getServerConfig(0, "");
                String p2pSrvAdr = "";
                int p2pSrvPort = 0;
                int reporterPort = 0;
                String reporterHost = "";
                if (serverInfo != null && serverInfo.code.equals("OK")) {
                    p2pSrvAdr = serverInfo.p2pHost;
                    p2pSrvPort = serverInfo.p2pPort;
                    reporterHost = serverInfo.pssHost;
                    reporterPort = serverInfo.pssPort;
                } else {
                    Logger.d(TAG, "GetServerConfig failed");
                }
                init(p2pSrvAdr, p2pSrvPort, reporterHost, reporterPort, username, pwd, isRelay, -1, "");
            }
        });
        thread.start();
    }

    /**
     * Asynchronous variant used by getStreamMode: it fetches settings with type 2 and initializes
     * reporting with type 1 and a timeout of 3000.
     */
    public void initReporterMgr() {
        Logger.d(TAG, "initReporterMgr");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RestApiConfig config = OpenSDK_RestApiParameter.getConfig();
                mBusiness.initRestApi(config);
                ServerInfo serverInfo = mBusiness.getServerConfig(2, "");
                // The !isInitReportMgr test runs on the worker thread after the network call, so a
                // synchronous initReporterMgr that finished in the meantime is not overwritten.
                if (serverInfo != null && serverInfo.code.equals("OK") && !serverInfo.pssHost.isEmpty() && !isInitReportMgr) {
                    Logger.d(TAG, "Login initReporterMgr" + serverInfo.pssHost + serverInfo.pssPort);
                    mReporterMgr.init(serverInfo.pssHost, (char) serverInfo.pssPort, 1, 3000);
                    isInitReportMgr = true;
                } else {
                    Logger.e(TAG, "initReporterMgr failed");
                }
            }
        });
        thread.start();
    }

    public void notifyConnectionChange() {
        mLoginMgr.notifyConnectionChange();
    }

    public void notifyLoginResult(String loginResult) {
        mLoginMgr.notifyLoginResult(loginResult);
    }

    public boolean reConnectAll() {
        if (!isInitLoginMgr) {
            return false;
        }
        return mLoginMgr.reConnectAll();
    }

    /**
     * Returns false without reporting until the report manager is initialized. ReportService calls
     * this every 10 seconds while a stream is active.
     */
    public boolean reportPullStream(String snId, String deviceId, int channelId, int isDirectType, Integer relayType) {
        if (!isInitReportMgr) {
            return false;
        }
        Logger.d(TAG, "reportPullStream" + snId + deviceId + channelId + isDirectType + relayType);
        return mReporterMgr.reportPullStream(snId, deviceId, channelId, isDirectType, relayType);
    }

    public boolean reportStopPullStream(String snId, String deviceId, int channelId, int isDirectType) {
        if (!isInitReportMgr) {
            return false;
        }
        Logger.d(TAG, "reportStopPullStream");
        return mReporterMgr.reportStopPullStream(snId, deviceId, channelId, isDirectType);
    }

    /**
     * Stores the id in ReportService's static field, which its periodic and stop reports read on
     * each run.
     */
    public void setClientId(String clientId) {
        ReportService.setClientId(clientId);
    }

    public void setInstantP2PStrategy(int p2pStrategy) {
        Logger.d(TAG, "setInstantP2PStrategy,p2pStrategyLevel:[" + p2pStrategy + "]");
        LoginManager.setInstantP2PStrategy(p2pStrategy);
    }

    public void setLogLevel(int level) {
        if (!isInitLoginMgr) {
            Logger.d(TAG, "loginMgr has not been initialized yet.");
            return;
        }

        mLoginMgr.setLogLevel(level);
    }

    public void setMaxDeviceNum(int maxDevNum) {
        if (!isInitLoginMgr) {
            return;
        }

        mLoginMgr.setMaxDeviceNum(maxDevNum);
    }

    public void setNetSDKLogin(INetsdkLogin listener) {
        mLoginMgr.setNetSDKLogin(listener);
    }

    public void setTUTKP2PLogPath(String path, int day) {
        Logger.d(TAG, "setTUTKP2PLogPath path:" + path + ",maxSize:" + day);
        mLoginMgr.setTUTKP2PLogPath(path, day);
    }

    public boolean startOzP2P(String ozHost) {
        return mLoginMgr.startOzP2P(ozHost);
    }

    /**
     * Shuts down in order: login manager, report manager, REST API, business object, then removes
     * every LoginListener observer.
     */
    public void uninit() {
        uninitLoginMgr();
        uninitReporterMgr();
        mBusiness.uninitRestApi();
        mBusiness.destroyObject();
        LoginListener.getInstance().unSubscribeAll();
    }

    public int uninitTUTKP2P() {
        return mLoginMgr.uninitTUTKP2P();
    }
}
