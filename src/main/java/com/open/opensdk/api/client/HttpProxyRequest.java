package com.open.opensdk.api.client;

import com.open.opensdk.api.utils.BaseLogger;

/**
 * @Description: C++请求代理接口
 */
public class HttpProxyRequest {
    private static final String TAG = "LCOpenApiClient_HttpProxyRequest";
    /**
     * 初始化代理服务器ServerHost
     */
    private String m_strHost;
    /**
     * 初始化代理服务器Port
     */
    private int m_iPort;
    /**
     * 初始化代理服务器https
     */
    private int m_iHttps;

    /**
     * 请求来源类型
     */
    private String m_strSourceType;

    /**
     * 记录当前HttpProxyRequest对象句柄
     */
    private long mHandle = 0;

    /**
     * 返回获取c++返回接口
     *
     * @param host         域名
     * @param port         端口
     * @param https        是否是https
     * @param sourcetype-- 请求key值
     * @return long -- 判断创建是否成功
     */
    private static native long createConnection(String host, int port, int https, String sourcetype);

    /**
     * 关闭请求对象
     *
     * @param handle -关闭HttpProxyRequest对象
     */
    private static native void destroy(long handle);

    /**
     * 初始化代理服务器
     *
     * @param jsonString 长链接当前参数配置
     */
    public static native void initLongConnection(String jsonString);

    /**
     * 通过已创建的connection发送请求
     *
     * @param url         请求url地址
     * @param method      请求类型
     * @param contentType 请求类型
     * @param bodys       请求数据
     * @param headers     请求数据
     * @param isforceHttp 是否使用Http请求方式
     * @param oResp       返回信息
     * @param timeout     请求超时时间
     * @param isKeepAlive 是否保持长连接
     * @return boolean 判断请求是否成功
     */
    private static native boolean request(long handle, String url, String method, String contentType, String headers, String bodys, boolean isforceHttp, HttpProxyResponse oResp, int timeout, int isKeepAlive, int readTimeout,
                                          int writeTimeout);

    /**
     * 设置c++日志文件
     *
     * @param filepath c++日志存储地址
     */
    public static native void setLogFile(String filepath);

    /**
     * 设置c++日志级别
     *
     * @param level c++日志级别
     */
    public static native void setLogLevel(int level);

    /**
     * 设置请求的前缀
     *
     * @param urlPrefix urlPrefix如果有值,url=urlPrefix+url
     */
    public static native void setUrlPrefix(String urlPrefix);

    /**
     * 加载native库
     */
    static {
        try {
            // A failed load is only logged and the class still initializes. Each native method
            // then throws UnsatisfiedLinkError when first called.
            System.loadLibrary("OpenApiClient");
            BaseLogger.d(TAG + " OpenApiClient 加载成功");
        } catch (Throwable e) {
            BaseLogger.e(TAG + " OpenApiClient 库加载异常 " + e.toString());
        }
    }

    /**
     * HttpProxyRequest功能初始化
     *
     * @param host       初始化代理服务器ServerHost，可带":端口"
     * @param port       初始化代理服务器Port
     * @param https      初始化代理服务器https 设置是否开始Https
     * @param sourcetype 请求Key值
     */
    public HttpProxyRequest(String host, int port, int https, String sourcetype) {
        this.m_iHttps = https;

        // A port written inside host wins over the port argument, so "h:8443" gives host "h" and
        // port 8443. The text after the colon must parse as an int, or the constructor throws
        // NumberFormatException. A null host throws as well.
        if (host.contains(":")) {
            this.m_strHost = host.substring(0, host.indexOf(":"));
            this.m_iPort = Integer.parseInt(host.substring(host.indexOf(":") + 1, host.length()));

        } else {
            this.m_strHost = host;
            this.m_iPort = port;
        }

        this.m_strSourceType = sourcetype;
    }

    /**
     * HttpProxyRequest 功能初始化
     */
    public HttpProxyRequest() {
    }


    /**
     * 默认一个请求代理服务器
     *
     * @return boolean 判断构造接口是否成功
     */
    public boolean createConnection() {
        BaseLogger.d(TAG + " HttpProxyRequest" + " createConnection host[" + m_strHost + "], port[" + m_iPort + "], https[" + m_iHttps + "], m_strSourceType[" + m_strSourceType + "]" + "\n");
        // Zero means the native side did not create a connection. Both request and close treat
        // zero as having no connection.
        mHandle = createConnection(m_strHost, m_iPort, m_iHttps, m_strSourceType);
        BaseLogger.d(TAG + " HttpProxyRequest" + " createConnection handle[" + mHandle + "]");
        return 0 != mHandle;
    }

    /**
     * 代理form表单请求接口
     *
     * @param strUrl      请求Url地址
     * @param strMethod   请求方法
     * @param strCType    请求content-Type方式
     * @param strHeaders  请求头
     * @param strBody     请求体
     * @param isforceHttp -- 是否需要强制使用标准http
     * @param iTimeout    超时时间
     * @param isKeepAlive 是否保持长连接
     * @param readTimeout 读取超时时间
     * @param writeTimeout 写入超时时间
     * @return HttpProxyResponse 请求返回Bean
     */

    public HttpProxyResponse request(String strUrl, String strMethod, String strCType, String strHeaders,
                                     String strBody, boolean isforceHttp, int iTimeout, int isKeepAlive, int readTimeout, int writeTimeout) {
        BaseLogger.d(TAG + " url : " + strUrl + "\n method : " + strMethod
                + "\n contentType : " + strCType + "\n  headers " + strHeaders + "\n body :　" + strBody + "\n iTimeout " + iTimeout + "\n mHandle :" + mHandle + "\n isKeepAlive :" + isKeepAlive);

        // Null is returned both here and on native failure, so callers must null-check the result.
        if (0 == mHandle) {
            BaseLogger.e(TAG + "request mHandle is null\n");
            return null;
        }
        HttpProxyResponse oResp = new HttpProxyResponse();

        // The native call fills oResp in place. oResp is returned only when the call reports
        // success.
        if (request(mHandle, strUrl, strMethod, strCType, strHeaders, strBody, isforceHttp, oResp, iTimeout, isKeepAlive, readTimeout, writeTimeout)) {
            BaseLogger.d(TAG + "request resp : [" + oResp.toString() + "]\n");
            return oResp;
        }
        BaseLogger.e(TAG + "request failed,url[" + strUrl + "]\n");
        return null;
    }

    /**
     * 关闭代理接口
     */
    public void close() {
        BaseLogger.d(TAG + "request call  closed function \n");
        // Repeated calls only log, so destroy runs once per handle.
        if (0 == mHandle) {
            BaseLogger.e(TAG + "request mHandle already closed\n");
            return;
        }
        destroy(mHandle);
        // Resetting to zero makes later request calls return null until createConnection runs
        // again.
        mHandle = 0;
    }


    /**
     * 初始化代理服务器-长连接配置方法
     *
     * @param jsonString -- 长连接配置json串
     */
    public void initLongConnectionWithJsonString(String jsonString) {
        BaseLogger.d(TAG + "HttpProxyRequest" + " initLongConnection[" + jsonString + "]\r\n");
        // This takes no handle, so it is not tied to this instance's connection.
        initLongConnection(jsonString);
        BaseLogger.d(TAG + "HttpProxyRequest" + " initLongConnection finish.\r\n");
    }
}
