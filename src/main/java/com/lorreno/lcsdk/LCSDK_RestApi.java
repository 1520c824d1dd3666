/*
 * Holds one process-wide instance that forwards server setup, multi-server login and login reset
 * to the RestApi singleton, and writes client identity values into HsviewClientEnvironment_inside.
 * Callers reach it through getInstance, which creates it lazily. init passes the host, port and
 * credentials on to RestApi only after Utils.checkNull accepts them. The keep-alive flag is only
 * stored here and read back through isUseKeepAlive.
 */
package com.lorreno.lcsdk;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.client.HsviewClientEnvironment_inside;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.Utils;

/*
获得平台相关信息
 */
public final class LCSDK_RestApi {

    private static final String tag = "LCSDK";

    /**
     * Captured once in the private constructor, so every call on this instance goes to the object
     * RestApi.Companion.getInstance returned at construction.
     */
    private final RestApi mRestApi;
    /**
     * Kept as an int, not a boolean; setUseKeepAlive stores any value unchanged, and only the
     * getter reads it in this class.
     */
    private int isUseKeepAlive;

    private LCSDK_RestApi() {
        mRestApi = RestApi.Companion.getInstance();
    }

    /**
     * Ignores the marker argument and delegates to the private constructor.
     */
    public LCSDK_RestApi(DefaultConstructorMarker $constructor_marker) {
        this();
    }

    public void init(String host, int port, String userName, String password) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(userName, "userName");
        // When Utils.checkNull rejects the arguments, init only logs and returns, so mRestApi
        // keeps whatever setup it had.
        if (Utils.checkNull(host, userName, password)) {
            LCLogger.d("LCSDK", "LCSDK_RestApi init error! param is null");
            return;
        }
        mRestApi.init(host, port, userName, password);
    }

    /*
    多域名登录远程服务器
     */
    public boolean loginRemoteServers(ProxySeverParameter[] servers) {
        Intrinsics.checkNotNullParameter(servers, "servers");
        return mRestApi.loginRemoteServers(servers);
    }
    //重置所有登陆
    public boolean resetAllAliveLogin() {
        return mRestApi.resetAllAliveLogin();
    }

    public int isUseKeepAlive() {
        return this.isUseKeepAlive;
    }

    public void setUseKeepAlive(int check) {
        this.isUseKeepAlive = check;
    }

    public static LCSDK_RestApi getInstance() {
        return Companion.getInstance();
    }

    /**
     * Each of the ten strings is checked first, in argument order, and checkNotNullParameter
     * throws on the first null. No value is stored until all ten pass.
     */
    public void setClientUaInfo$LCMediaOpenSDK_release(String uaClientType, String uaClientVersion, String uaClientOV, String uaClientOS,
                                           String uaTerminalModel, String uaTerminalId, String appid, String project,
                                           String language, String uaClientProtocolVersion) {
        Intrinsics.checkNotNullParameter(uaClientType, "uaClientType");
        Intrinsics.checkNotNullParameter(uaClientVersion, "uaClientVersion");
        Intrinsics.checkNotNullParameter(uaClientOV, "uaClientOV");
        Intrinsics.checkNotNullParameter(uaClientOS, "uaClientOS");
        Intrinsics.checkNotNullParameter(uaTerminalModel, "uaTerminalModel");
        Intrinsics.checkNotNullParameter(uaTerminalId, "uaTerminalId");
        Intrinsics.checkNotNullParameter(appid, "appid");
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(uaClientProtocolVersion, "uaClientProtocolVersion");
        HsviewClientEnvironment_inside.setClientUaInfo(uaClientType, uaClientVersion, uaClientOV, uaClientOS, uaTerminalModel, uaTerminalId, appid, project, language, uaClientProtocolVersion);
    }

    /**
     * Unlike setClientUaInfo, these single-value setters do no null check and pass the argument
     * straight to HsviewClientEnvironment_inside.
     */
    public void setClientPushId$LCMediaOpenSDK_release( String push_id) {
        HsviewClientEnvironment_inside.setClientPushId(push_id);
    }

    public void setClientProject$LCMediaOpenSDK_release( String uaProject) {
        HsviewClientEnvironment_inside.setProject(uaProject);
    }

    public void setClientVersion$LCMediaOpenSDK_release( String version) {
        HsviewClientEnvironment_inside.setClientVersion(version);

    }

    public void setClientUaTTid( String TTid) {
        HsviewClientEnvironment_inside.setClientUaTTid(TTid);
    }

    /**
     * volatile, so a thread that sees a non-null value in the unlocked first check of
     * Companion.getInstance also sees a fully constructed instance.
     */
    private static volatile LCSDK_RestApi sInstance;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public final LCSDK_RestApi getInstance() {
            // Double-checked creation: the outer test skips locking once the instance exists. The
            // inner test runs under the RestApi.class monitor, so two threads that both saw null
            // still create only one instance.
            if (sInstance == null) {
                synchronized (RestApi.class) {
                    if (sInstance == null) {
                        sInstance = new LCSDK_RestApi();
                    }
                }
            }
            LCSDK_RestApi instance = sInstance;
            Intrinsics.checkNotNull(instance);
            return instance;
        }

        public static void getInstance$annotations() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
