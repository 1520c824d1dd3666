/*
 * Sends API requests through a client. The ordinary path uses one shared Client held by
 * SingletonHolder, which setHost must configure first. The proxy path builds a new Client for each
 * call from a ProxyServerParameter and sends through requestEx.
 */
package com.open.opensdk.api;

import com.open.common.log.Logger;
import com.open.opensdk.Loader;
import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.api.client.Client;
import com.open.opensdk.api.client.ProxyServerParameter;
import com.open.opensdk.utils.Utils;

public class OpenSDK_Api_Impl {
    private static final String TAG = "OpenSDK_Api_Impl";
    /**
     * Computed once when the class loads: 32 random characters followed by the current time in
     * milliseconds.
     */
    private static String terminalId = Utils.randomString(32) + System.currentTimeMillis();
    private static boolean m_isAhInited = false;

    public static BaseResponse request(BaseRequest request, final int timeout) throws Exception {
        BaseResponse result = null;
        // Without a host set through setHost, the shared client is not used and an exception is
        // thrown instead.
        if (SingletonHolder.getClient().getHost() == null) {
            Logger.e(TAG, "please call OpenSDK_Api.setHost()!!!!first");
            Logger.e(TAG, "Suggestion!!!, please call OpenSDK_Api.setHost() when app starts");
            throw new Exception("please call OpenSDK_Api.setHost() first");
        }
        result = SingletonHolder.getClient().request(request, timeout);
        return result;
    }

    public static BaseResponse request(BaseRequest request, final int timeout, ProxyServerParameter serverParameter) throws Exception {
        BaseResponse result = null;
        // A null proxy parameter falls back to the shared client.
        if(null == serverParameter){
            Logger.e(TAG, "request serverParameter is null!");
            return request(request, timeout);
        }
        // 代理参数缺少 host 时不发起请求
        if(serverParameter.getHost()==null){
            Logger.e(TAG, "request serverParameter host is null!");
            // A missing proxy host returns null instead of throwing, so callers must check for
            // null.
            return null;
        }
        Logger.e(TAG, "request serverParameter："+serverParameter.toString());
        // 新建对象发起回话分发
        Client client = new Client();
        //设置的host-IP地址
        client.setMediaHost(serverParameter.getHost()+":"+serverParameter.getPort());
        client.setPort(serverParameter.getPort());
        // HTTPS/HTTP
        client.setProtoType(serverParameter.getProtocol().equalsIgnoreCase("http")?
                0:
                1);
        // 是否开启回话层
        request.setKeepAlive(serverParameter.getKeepAlive());
        // 返回回话层数据
        result = client.requestEx(request, timeout);
        return result;
    }

    public static void setHost(String host, final int port) {
        // Port 443 selects HTTPS and every other port selects HTTP; for example, 8080 gives HTTP.
        SingletonHolder.getClient().setHost(host, port == 443 ? Client.PROTO_HTTPS : Client.PROTO_HTTP);
        SingletonHolder.getClient().setPort(port);
    }

    public static void setHostEx(String host, String backupHost, final int port){
        setHost(host, port);
    }

    public static class SingletonHolder {

        /**
         * Created when SingletonHolder is first initialised. Static initialisers run in textual
         * order, so this runs before the Loader.init block below.
         */
        private static Client mClient = new Client();

        static {
            Loader.init();
        }

        public static Client getClient() {
            return mClient;
        }

        private SingletonHolder() {
        }
    }
}
