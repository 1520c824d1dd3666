/*
 * Wraps one native proxy session, identified by a long handle that init or initWithName gets from
 * the native side and stores in mHandle. Every other public method first checks that mHandle is
 * neither 0 nor -1. If the check fails it returns -1, or "failed" from getDeviceInfo, without
 * touching the native code. Otherwise it logs its own name with the handle under the "proxy_log"
 * tag and forwards its arguments plus the handle to the private native method of the same name.
 * exit ends the session and sets the handle to 0, so every later call takes the failure path until
 * init succeeds again.
 */
package com.mm.android.dhproxy.client;

import util.StringAppender;

public class DHProxyClient
{
    /**
     * Both 0 and -1 mean there is no session; starting at -1 makes any call made before init
     * return -1 at once.
     */
    private long mHandle = -1;

    static {
        // Runs once, when the class is initialised; if the library can't be loaded, an
        // UnsatisfiedLinkError is thrown there and the class can't be used.
        System.loadLibrary("ToUProxy");
    }

    public DHProxyClient() {
    }

    /**
     * Returns true only when the native Init gives back something other than 0 or -1. A failing
     * value is still kept in mHandle, so all guarded methods keep returning -1 until a later init
     * succeeds. A successful call replaces any earlier handle in this instance.
     */
    public boolean init(String strServerAddr, int nPort, String strSerialNumber) {
        mHandle = Init(strServerAddr, nPort, strSerialNumber);
        if (mHandle == 0 || mHandle == -1) {
            return false;
        }
        // Logging happens only after a usable handle is stored; on failure nothing is logged here.
        StringAppender.appendAndLog(new StringBuilder("init:"), mHandle, "proxy_log");
        return true;
    }

    /**
     * Works like init, but also hands the user name and password to the native side; the same 0
     * and -1 failure rule applies.
     */
    public boolean initWithName(String strServerAddr, int nPort, String strSerialNumber, String strUserName, String strPassword) {
        mHandle = InitWithName(strServerAddr, nPort, strSerialNumber, strUserName, strPassword);
        if (mHandle == 0 || mHandle == -1) {
            return false;
        }
        StringAppender.appendAndLog(new StringBuilder("initWithName:"), mHandle, "proxy_log");
        return true;
    }

    /**
     * A -1 from this method may come from the guard, but any other value is whatever the native
     * AddPort returns. In the Add* natives the handle is the second argument, after the address,
     * not the last, so argument order has to follow the native declaration.
     */
    public int addPort(String strIP, int nPort, int nMapPort) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("addPort:"), mHandle, "proxy_log");
        return AddPort(strIP, mHandle, nPort, nMapPort);
    }

    /**
     * Same guard and order as addPort, with credentials and both serial numbers forwarded
     * unchanged after the map port.
     */
    public int addPortEx(String strIP, int nPort, int nMapPort, String strUserName, String strPassword, String strSerialNumber, String strGatewaySerialNumber) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("addPortEx:"), mHandle, "proxy_log");
        return AddPortEx(strIP, mHandle, nPort, nMapPort, strUserName, strPassword, strSerialNumber, strGatewaySerialNumber);
    }

    /**
     * nTimeOut is passed through unchanged as the last native argument; no range check is done in
     * Java.
     */
    public int addPortSync(String strIP, int nPort, int nMapPort, int nTimeOut) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("addPortSync:"), mHandle, "proxy_log");
        return AddPortSync(strIP, mHandle, nPort, nMapPort, nTimeOut);
    }

    public int addPortSyncEx(String strIP, int nPort, int nMapPort, String strUserName, String strPassword, String strSerialNumber, String strGatewaySerialNumber, int nTimeOut) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("addPortSyncEx:"), mHandle, "proxy_log");
        return AddPortSyncEx(strIP, mHandle, nPort, nMapPort, strUserName, strPassword, strSerialNumber, strGatewaySerialNumber, nTimeOut);
    }

    /**
     * Relay variant of addPort: the first argument goes to the native side in the address slot,
     * followed by the handle and the two ports.
     */
    public int addTcpRelayPort(String strServerAddr, int nPort, int nMapPort) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("addTcpRelayPort:"), mHandle, "proxy_log");
        return AddTcpRelayPort(strServerAddr, mHandle, nPort, nMapPort);
    }

    public int addTcpRelayPortEx(String strIP, int nPort, int nMapPort, String strUserName, String strPassword, String strSerialNumber, String strGatewaySerialNumber) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("addTcpRelayPortEx:"), mHandle, "proxy_log");
        return AddTcpRelayPortEx(strIP, mHandle, nPort, nMapPort, strUserName, strPassword, strSerialNumber, strGatewaySerialNumber);
    }

    public int addTcpRelayPortSync(String strIP, int nPort, int nMapPort, int nTimeOut) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("addTcpRelayPortSync:"), mHandle, "proxy_log");
        return AddTcpRelayPortSync(strIP, mHandle, nPort, nMapPort, nTimeOut);
    }

    public int addTcpRelayPortSyncEx(String strIP, int nPort, int nMapPort, String strUserName, String strPassword, String strSerialNumber, String strGatewaySerialNumber, int nTimeOut) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("addTcpRelayPortSyncEx:"), mHandle, "proxy_log");
        return AddTcpRelayPortSyncEx(strIP, mHandle, nPort, nMapPort, strUserName, strPassword, strSerialNumber, strGatewaySerialNumber, nTimeOut);
    }

    /**
     * Unlike the Add* natives, DelPort takes the map port first and the handle last, the layout
     * most of the remaining natives share.
     */
    public int delPort(int nMapPort) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("delPort:"), mHandle, "proxy_log");
        return DelPort(nMapPort, mHandle);
    }

    /**
     * mHandle is set to 0 whatever Exit returns, so even a failed native exit leaves this object
     * unusable until init runs again; a second exit returns -1 from the guard.
     */
    public int exit() {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("exit:"), mHandle, "proxy_log");
        int nRet = Exit(mHandle);
        mHandle = 0;
        return nRet;
    }

    /**
     * With no session this returns the literal "failed" rather than -1, so callers must compare
     * the string to detect that case.
     */
    public String getDeviceInfo(String strCmd) {
        if (0 == mHandle || mHandle == -1) {
            return "failed";
        }
        StringAppender.appendAndLog(new StringBuilder("getDeviceInfo:"), mHandle, "proxy_log");
        return GetDeviceInfo(strCmd, mHandle);
    }

    public int getSockFamily(int nSock) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("getSockFamily:"), mHandle, "proxy_log");
        return GetSockFamily(nSock, mHandle);
    }

    /**
     * The option number is forwarded as-is; valid option codes are defined only by the native
     * side.
     */
    public int p2pGetOption(int nOption) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("p2pGetOption:"), mHandle, "proxy_log");
        return P2PGetOption(nOption, mHandle);
    }

    public int p2pSetOption(int nOption, int nValue) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("p2pSetOption:"), mHandle, "proxy_log");
        return P2PSetOption(nOption, nValue, mHandle);
    }

    public int portStatus(int nPort) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("portStatus:"), mHandle, "proxy_log");
        return PortStatus(nPort, mHandle);
    }

    public int query(String strCmd) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("query:"), mHandle, "proxy_log");
        return Query(strCmd, mHandle);
    }

    /**
     * The caller's DHProxyRateParam object is handed to the native side together with the map
     * port; on the guard path it is left untouched.
     */
    public int queryRate(int nMapPort, DHProxyRateParam stuRateParam) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("queryRate:"), mHandle, "proxy_log");
        return QueryRate(nMapPort, stuRateParam, mHandle);
    }

    /**
     * As with queryRate, the caller's info object is passed through only when a session exists;
     * otherwise it is not touched and -1 comes back.
     */
    public int queryRemoteInfo(int nMapPort, DHProxyRemotePortInfo stuRemotePortInfo) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("queryRemoteInfo:"), mHandle, "proxy_log");
        return QueryRemoteInfo(nMapPort, stuRemotePortInfo, mHandle);
    }

    /**
     * The notifier reaches the native side only when a session exists, so it must be registered
     * after init succeeds.
     */
    public int regP2PTraversalInfoHandler(DHProxyEventNotifier mNotifier) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("regP2PTraversalInfoHandler:"), mHandle, "proxy_log");
        return RegP2PTraversalInfoHandler(mNotifier, mHandle);
    }

    /**
     * The log level can't be set before init: without a handle this returns -1 and the level is
     * never passed on.
     */
    public int setLogLevel(int nlogLevel) {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("setLogLevel:"), mHandle, "proxy_log");
        return SetLogLevel(nlogLevel, mHandle);
    }

    public int status() {
        if (0 == mHandle || mHandle == -1) {
            return -1;
        }
        StringAppender.appendAndLog(new StringBuilder("status:"), mHandle, "proxy_log");
        return Status(mHandle);
    }

    /**
     * JNI binds these by method name and parameter types, so renaming one or changing its
     * parameters makes its first call fail with UnsatisfiedLinkError.
     */
    private native long Init(String serverAddr, int port, String serialNumber);

    private native long InitWithName(String serverAddr, int port, String serialNumber, String userName, String password);

    private native int AddPort(String ip, long handle, int port, int mapPort);

    private native int AddPortEx(String ip, long handle, int port, int mapPort, String userName, String password, String serialNumber, String gatewaySerialNumber);

    private native int AddPortSync(String ip, long handle, int port, int mapPort, int timeOut);

    private native int AddPortSyncEx(String ip, long handle, int port, int mapPort, String userName, String password, String serialNumber, String gatewaySerialNumber, int timeOut);

    private native int AddTcpRelayPort(String serverAddr, long handle, int port, int mapPort);

    private native int AddTcpRelayPortEx(String ip, long handle, int port, int mapPort, String userName, String password, String serialNumber, String gatewaySerialNumber);

    private native int AddTcpRelayPortSync(String ip, long handle, int port, int mapPort, int timeOut);

    private native int AddTcpRelayPortSyncEx(String ip, long handle, int port, int mapPort, String userName, String password, String serialNumber, String gatewaySerialNumber, int timeOut);

    private native int DelPort(int mapPort, long handle);

    private native int Exit(long handle);

    private native String GetDeviceInfo(String cmd, long handle);

    private native int GetSockFamily(int sock, long handle);

    private native int P2PGetOption(int option, long handle);

    private native int P2PSetOption(int option, int value, long handle);

    private native int PortStatus(int port, long handle);

    private native int Query(String cmd, long handle);

    private native int QueryRate(int mapPort, DHProxyRateParam rateParam, long handle);

    private native int QueryRemoteInfo(int mapPort, DHProxyRemotePortInfo remotePortInfo, long handle);

    private native int RegP2PTraversalInfoHandler(DHProxyEventNotifier notifier, long handle);

    private native int SetLogLevel(int logLevel, long handle);

    private native int Status(long handle);
}
