/*
 * Process-wide facade over the Login singleton that manages long connections, P2P ports and SDK
 * initialisation. A single instance is created lazily with double-checked locking, and most
 * methods just log and delegate to mLogin. It adds null checks on device ids and init parameters,
 * returning false or silently returning when they fail. It also remembers the relay flag and the
 * AH encryption service settings, running that service's initialisation on a new thread and
 * recording its outcome in ahresult so the no-argument initAHEncryptService can retry after a
 * failure.
 */
package com.lorreno.lcsdk;

import util.LogOutlines;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.listener.LoginAdaptListener;
import com.lorreno.lcsdk.listener.NetsdkLoginAdapt;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.utils.Utils;

import util.StringBuilderFactory;

public class LCSDK_Login {
    private final String tag = "LCSDK";
    /**
     * Must be volatile for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile LCSDK_Login sInstance;
    /**
     * 0 means no result yet, 1 success, -1 failure; written by the background init thread, hence
     * volatile.
     */
    private volatile int ahresult = 0;
    private Login mLogin;

    /**
     * Saved by the three-argument initAHEncryptService, together with the next two fields, so the
     * no-argument overload can retry with the same values.
     */
    private String mTerminalId;

    private String mAhConfigPath;

    private String mAhSvrAddr;

    /**
     * Set by init and both initP2PSeverAfterSDK variants before their null checks, so it is
     * recorded even when those calls return early; initWithoutSrv does not update it.
     */
    private boolean mIsRelay;


    private LCSDK_Login() {
        LCLogger.d(tag, "new LCSDK_Login");
        mLogin = Login.getInstance();
    }

    /**
     * Only drops the cached wrapper; it does not call uninit, so native state held by Login is
     * untouched.
     */
    public static void clearInstance() {
        sInstance = null;
    }

    public static LCSDK_Login getInstance() {
        if (sInstance == null) {
            // Locks on Login.class rather than this class, so it shares a lock with any other code
            // synchronising on Login.class.
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new LCSDK_Login();
                }
            }
        }
        return sInstance;
    }

    /**
     * 通知登录结果给SDK
     */
    public void NotifyLoginResult(String result) {
        mLogin.NotifyLoginResult(result);
    }

    /**
     * 设置sdk模式登录实现
     */
    public void SetNetSDKLogin(LCSDK_NetsdkLogin IsSdk){
        NetsdkLoginAdapt netsdkLoginAdapt = new NetsdkLoginAdapt(IsSdk);
        mLogin.SetNetSDKLogin(netsdkLoginAdapt);
    }

    /**
     * 增加长连接设备
     */
    public boolean addDevices(String devId) {
        // A missing id returns false without reaching mLogin.
        if (Utils.checkNull(devId)) {
            LCLogger.d("LCSDK", "LCSDK_Login addDevices error! param is null");
            return false;
        }
        LogOutlines.logString("LCSDK_Login addDevices", devId, "LCSDK");
        return mLogin.addDevices(devId);
    }

    /**
     * 删除所有长连接设备
     */
    public void delAllDevices() {
        LCLogger.d(tag, "LCSDK_Login delAllDevices");
        mLogin.delAllDevices();
    }

    /**
     * 删除长连接单个设备
     */
    public boolean delDevices(String devId) {
        if (Utils.checkNull(devId)) {
            LCLogger.d("LCSDK", "LCSDK_Login delDevices error! param is null");
            return false;
        }
        LogOutlines.logString("LCSDK_Login delDevices", devId, "LCSDK");
        return mLogin.delDevices(devId);
    }

    /**
     * 断开所有长连接
     */
    public boolean disConnectAll() {
        LCLogger.d(tag, "LCSDK_Login disConnectAll");
        return mLogin.disConnectAll();
    }

    public int getAhresult() {
        return ahresult;
    }

    /**
     * 获取设备登录信息
     */
    public String getDevLogInfo(String devId) {
        LCLogger.d(tag, "LCSDK_Login getDevLogInfo");
        return mLogin.getDevLogInfo(devId);
    }

    /**
     * 获取已连接设备的状态
     */
    public int getDevState(String devId) {
        LCLogger.d(tag, "LCSDK_Login getDevState");
        return mLogin.getDevState(devId);
    }

    /**
     * 获取设备错误码
     */
    public int getErrNo(String devId) {
        LCLogger.d(tag, "LCSDK_Login getErrNo");
        return mLogin.getErrNo(devId);
    }


    public int getNetIPType() {
        return mLogin.getNetIPType();
    }

    /**
     * 获取sdk登录句柄
     */
    public long getNetSDKHandler(String devId, int type, boolean isLogin) {
        LCLogger.d(tag, "LCSDK_Login getNetSDKHandler");
        return mLogin.getNetSDKHandler(devId, type, isLogin);
    }

    /**
     * 获取 P2P 服务连接的类型
     */
    public int getP2PLinkType(String devId, String peerId) {
        LCLogger.d(tag, "LCSDK_Login getP2PLinkType");
        return mLogin.getP2PLinkType(devId, peerId);
    }

    /**
     * 获取P2P端口
     */
    public int getP2PPort(String peerId, int channelId) {
        LCLogger.d(tag, "LCSDK_Login getP2PPort");
        return mLogin.getP2PPort(peerId, channelId);
    }

    /**
     * 获取P2P端口及状态
     */
    public int getP2PPort(String peerId, int[] tunnelIds, int tunnelCount, int[] errCodes) {
        LCLogger.d(tag, "LCSDK_Login getP2PPort and state");
        return mLogin.getP2PPort(peerId, tunnelIds, tunnelCount, errCodes);
    }

    /**
     * 获取指定码流的P2P端口
     */
    public int getP2PPort(String peerId, int tunnelId, int streamId) {
        LCLogger.d(tag, "LCSDK_Login getP2PPort");
        return mLogin.getP2PPort(peerId, tunnelId, streamId);
    }

    public boolean isRelay() {
        return mIsRelay;
    }

    /**
     * 网络变化时通知sdk
     */
    public void notifyConnectionChange() {
        LCLogger.d(tag, "LCSDK_Login notifyConnectionChange");
        mLogin.notifyConnectionChange();
    }

    /**
     * 重新连接所有长连接
     */
    public boolean reConnectAll() {
        LCLogger.d(tag, "LCSDK_Login reConnectAll");
        return mLogin.reConnectAll();
    }

    /**
     * 设置登录ID
     */
    public void setClientId(String clientId) {
        LogOutlines.logString("LCSDK_Login setClientId", clientId, "LCSDK");
        mLogin.setClientId(clientId);
    }

    /**
     * 设置监听
     */
    public void setListener(LCSDK_LoginListener listener) {
        // Each call wraps the listener in a new LoginAdaptListener and adds it as an observer;
        // earlier adapters are not removed here.
        LoginListener.getInstance().addObserver(new LoginAdaptListener(listener));
    }

    /**
     * 设置log上报级别
     */
    public void setLogReportConfig(int reportLevel, int logLevel) {
        mLogin.setLogReportConfig(reportLevel, logLevel);
    }


    /**
     * 设置最大长连接数
     */
    public void setMaxDeviceNum(int maxNum) {
        StringBuilderFactory.logInt(maxNum, "LCSDK_Login setMaxDeviceNum", "LCSDK");
        mLogin.setMaxDeviceNum(maxNum);
    }

    public boolean setSessionInfo(short sessiongroup, String sessiontoken, short selfsessiongroup, String account, String ip) {
        return mLogin.setSessionInfo(sessiongroup, sessiontoken, selfsessiongroup, account, ip);
    }

    /**
     * 尝试直连
     */
    public long tryNetSDKConnect(String devId, int type, boolean isLogin, int[] params) {
        LCLogger.d(tag, "LCSDK_Login tryNetSDKConnect");
        return mLogin.tryNetSDKConnect(devId, type, isLogin, params);
    }

    public void uninit() {
        mLogin.uninit();
    }

    /**
     * 动态修改长连接用户名 密码的方法
     */
    public void updateP2PUsernamePwd(String dynamicUserName, String dynamicUserPwd) {
        mLogin.updateP2PUsernamePwd(dynamicUserName, dynamicUserPwd);
    }

    /**
     * 初始化p2p sdk
     */
    public void init(String ip, int port, String username, int userPort, String password, String terminalId, boolean isRelay) {
        // The password is left out of this log line, and the values are concatenated without
        // separators.
        LCLogger.d(tag, "LCSDK_Login init" + ip + port + username + userPort + terminalId + isRelay);
        mIsRelay = isRelay;
        // Unlike the AfterSDK variants, a null password or terminalId stops initialisation here;
        // ports are not checked.
        if (Utils.checkNull(ip, username, password, terminalId)) {
            LCLogger.d(tag, "init error! param is null");
            return;
        }
        mLogin.init(ip, port, username, userPort, password, terminalId, isRelay);
    }

    public boolean initLCNetSDK() {
        return mLogin.initLCNetSDK();
    }

    /**
     * 在SDK初始化之后，再做LC的初始化
     */
    public void initP2PSeverAfterSDK(String ip, int port, String username, int userPort, String password, String terminalId, boolean isRelay) {
        LCLogger.d(tag, "LCSDK_Login InitP2PSeverAfterSDK" + ip + port + username + userPort + terminalId + isRelay);
        mIsRelay = isRelay;
        // Null terminalId and password become empty strings, so only ip and username are required.
        if (null == terminalId) {
            terminalId = "";
        }
        if (null == password) {
            password = "";
        }
        if (Utils.checkNull(ip, username)) {
            LCLogger.d(tag, "init error! param is null");
            return;
        }
        mLogin.initP2PSeverAfterSDK(ip, port, username, userPort, password, terminalId, isRelay);
    }

    /**
     * Same defaults and checks as initP2PSeverAfterSDK; ip2 and httpurl are passed through
     * unchecked.
     */
    public void initP2PSeverAfterSDKEx(String ip, String ip2, String httpurl, int port, String username, int userPort, String password, String terminalId, boolean isRelay) {
        LCLogger.d(tag, "LCSDK_Login InitP2PSeverAfterSDK" + ip + port + username + userPort + terminalId + isRelay);
        mIsRelay = isRelay;
        if (null == terminalId) {
            terminalId = "";
        }
        if (null == password) {
            password = "";
        }
        if (Utils.checkNull(ip, username)) {
            LCLogger.d(tag, "init error! param is null");
            return;
        }
        mLogin.initP2PSeverAfterSDKEx(ip, ip2, httpurl, port, username, userPort, password, terminalId, isRelay);
    }

    /**
     * 初始化NetSDK
     */
    @Deprecated
    public boolean initSDK(String sn) {
        return mLogin.initSDK(sn);
    }

    public boolean initSDK2(String sn) {
        return mLogin.initSDK2(sn);
    }

    /**
     * 初始化 SDK，不带服务器
     */
    public void initWithoutSrv(String username, String password, boolean isRelay) {
        // The relay flag goes straight to mLogin and is not stored, so isRelay() keeps its earlier
        // value.
        LCLogger.d(tag, "LCSDK_Login initWithoutServer" + username + isRelay);
        if (Utils.checkNull(username, password)) {
            LCLogger.d(tag, "initWithoutServer error! param is null");
            return;
        }
        mLogin.initWithoutSrv(username, password, isRelay);
    }

    /**
     * AH加密模块初始化
     */
    public void initAHEncryptService() {
        // Retries only after a recorded failure: with ahresult -1 and all three saved values set
        // it restarts; with 0, meaning a first attempt is still running or none has run, or with 1
        // after success, it does nothing.
        if (!Utils.checkEmpty(mTerminalId, mAhConfigPath, mAhSvrAddr) && ahresult != 1 && ahresult != 0) {
            initAHEncryptService(mTerminalId, mAhConfigPath, mAhSvrAddr);
        }
    }

    /**
     * AH加密模块初始化
     */
    public void initAHEncryptService(String nFlag, String cLecp2ppathfile, String cLecservicehost) {
        // Empty input returns before the fields are overwritten, so earlier saved settings survive
        // for a retry.
        if (Utils.checkEmpty(nFlag, cLecp2ppathfile, cLecservicehost)) {
            return;
        }
        // Settings are saved before the thread starts so a later no-argument retry can reuse them.
        mAhConfigPath = cLecp2ppathfile;
        mTerminalId = nFlag;
        mAhSvrAddr = cLecservicehost;

        LCLogger.d(tag, "initAHEncryptService configPath = " + cLecp2ppathfile);
        // Starts a new thread on every call and returns at once; callers learn the outcome from
        // getAhresult.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mLogin receives the host before the config path, the reverse of this method's
                // parameter order.
                boolean ret = mLogin.initAHEncryptService(nFlag, cLecservicehost, cLecp2ppathfile);
                ahresult = ret ? 1 : -1;
                LCLogger.d(tag, "initAHEncryptService result = " + ahresult);
            }
        }).start();
    }


}
