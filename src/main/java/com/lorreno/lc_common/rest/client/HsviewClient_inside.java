/*
 * Sends signed REST calls to one configured host and wraps the replies in response objects.
 * Callers first set the host, protocol and credentials through the setters, and every request on
 * the instance reads these shared fields. Two transport paths exist: requestWithUri and
 * requestOnceEx go through HttpUrlConnectProxy_inside, while requestOnce opens an
 * HttpURLConnection itself. request and requestEx wrap one attempt with at most one retry that
 * reuses the server's date when the reply is 412, a 401 under /device, or, in requestEx only, API
 * code 11013; a final 200 reply is then parsed. The reflective request(Object,int) maps a nested
 * RequestData object to its enclosing request class and leaves failures in per-thread error
 * fields.
 */
package com.lorreno.lc_common.rest.client;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.utils.BaseLogger_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;

import com.lorreno.lc_common.rest.utils.ssl.TrustAllX509TrustManager_inside;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HsviewClient_inside {
    /**
     * Protocol selectors for setHost; a host ending in :443 still yields https even with
     * PROTO_HTTP.
     */
    public static int PROTO_HTTP = 0;
    public static int PROTO_HTTPS = 1;

    private BaseLogger_inside logger = HsviewClientEnvironment_inside.getLogger();

    private String host;
    private String ip = "";
    private int protoType;
    private String username = "";
    private String password = "";
    /**
     * Stays null until setSessionId and is passed unchanged into every signing call.
     */
    private String sessionid = null;
    private String appkey = "";
    private String appsecret = "";
    private String accessToken = "";

    /**
     * Error state is per thread, so concurrent callers of request(Object,int) on one client do not
     * see each other's failures; each such call clears it first.
     */
    private ThreadLocal<Integer> errorCode = new ThreadLocal<Integer>();
    private ThreadLocal<String> errorDesc = new ThreadLocal<String>();

    /**
     * 使用 HttpUrlConnectProxy_inside 进行请求
     *
     * @param uri
     * @param method
     * @param bodyStr request body
     * @param contentType content-type
     * @param connect_timeout
     * @param date
     * @param supportGzip
     * @param iKeepAlive
     * @return null when some error occur.
     */
    public HsviewResponseEx_inside requestWithUri(String uri, String method, String bodyStr, String contentType, int connect_timeout, String date, int supportGzip, int iKeepAlive)
    {

        // 创建 HttpUrlConnectProxy_inside 连接代理
        HttpUrlConnectProxy_inside huc = new HttpUrlConnectProxy_inside(host, ip, protoType);
        // 创建连接
        if(!huc.createConnection()) {
            logger.e("request createConnection fail.");
            return null;
        }
        // 设置用户鉴权信息
        huc.setAuth(username, password);

        // 获取url
        String url = "";
        if (host.endsWith(":443") || protoType == PROTO_HTTPS) {
            url = "https://" + host + uri;
        } else {
            url = "http://" + host + uri;
        }

        // 签名
        String signInfo = null;
        // Signs with the static SaasApiRequest_inside helper and the stored credentials rather
        // than a request object; a null or empty signature ends the call before sending, closing
        // the proxy that was already connected.
        signInfo = SaasApiRequest_inside.signHeader(uri, method, bodyStr, contentType, username, password, null, sessionid, date);
        if(signInfo==null||signInfo.length()<=0) {
            logger.e("request sign fail.");
            huc.close();
            return null;
        }

        // Any positive supportGzip becomes true; the keep-alive int is forwarded unchanged.
        HttpUrlConnectProxyResponse_inside res = huc.request(url, method, contentType, signInfo, bodyStr, supportGzip > 0, connect_timeout, iKeepAlive);

        if (res == null )
        {
            logger.e("request failed\n");
            huc.close();
            return null;
        }

        // 如果res为null则进入 return null 分支，所以下一行就是 res.getRespCode()
        if(res.getRespCode() == 200) {
            logger.d("httpRequest code:[" + res.getRespCode() + "]");
            logger.d("full response body: " + res.getBody());
        } else {
            logger.d("httpRequest code:[" + res.getRespCode() + "]");
            logger.e("httpRequest error code:" + res.getRespCode());
        }

        // The reply is copied unparsed, and unlike requestOnceEx no session id, date or keep-alive
        // type is carried over.
        HsviewResponseEx_inside response = new HsviewResponseEx_inside();
        response.setCode(res.getRespCode());
        response.setDesc(res.getRespMsg());
        response.setBody(res.getBody());
        response.setSslTime(res.getSslCost());
        response.setTotalTime(res.getApiCost());

        // 用完 http_connection 后要进行关闭
        huc.close();

        return response;
    }

    /**
     * 使用 HttpUrlConnectProxy_inside 进行请求
     *
     * @param request
     * @param connect_timeout
     * @return null when some error occur.
     */
    private HsviewResponse_inside requestOnceEx(HsviewRequest_inside request, int connect_timeout, String date) {

        // The getters below are read only after build() returns true; false ends the call with
        // null.
        if (!request.build()) {
            logger.e("request build fail.");
            return null;
        }

        logger.i("Request : " + request.getUri());

        // 创建 HttpUrlConnectProxy_inside 连接代理
        HttpUrlConnectProxy_inside huc = new HttpUrlConnectProxy_inside(host, ip, protoType);
        // 获取url
        String url = "";
        if (host.endsWith(":443") || protoType == PROTO_HTTPS) {
            url = "https://" + host + request.getUri();
        } else {
            url = "http://" + host + request.getUri();
        }
        // 获取请求方式
        String method = "";
        String contentType = null;
        // Only POST sends a content type; GET and any other method value go out as GET with a null
        // content type.
        switch (request.getMethod()) {
            case GET:
                method = "GET";
                contentType = null;
                break;
            case POST:
                method = "POST";
                contentType = request.getContentType();
                break;
            default:
                method = "GET";
                contentType = null;
                break;
        }
        // 签名
        String signInfo =request.sign(request.getUri(), method, username, password, date, sessionid, request.getRequestId());
        if(signInfo==null||signInfo.length()<=0) {
            logger.e("request sign fail.");
            return null;
        }

        // 创建连接
        if(!huc.createConnection()) {
            logger.e("request createConnection fail.");
            return null;
        }
        // 设置用户鉴权信息
        huc.setAuth(username, password);

        HttpUrlConnectProxyResponse_inside res = huc.request(url, method, contentType, signInfo, request.getBody(), request.isSupportGzip(), connect_timeout, request.isKeepAlive());

        if( null == res )
        {
            logger.e("request failed\n");
            huc.close();
            return null;
        }

        int httpCode = res.getRespCode();
        logger.d("httpRequest code:[" + httpCode + "]");

        if(httpCode == 200) {
            logger.d("full response body: " + res.getBody());
        } else {
            logger.e("httpRequest error code:" + httpCode);
        }

        // createResponse lets the request pick the concrete response subclass whose parse() later
        // reads the body.
        HsviewResponse_inside response = request.createResponse();
        response.setCode(res.getRespCode());
        response.setDesc(res.getRespMsg());
        response.setBody(res.getBody());
        response.setSessionId(res.getSessionId());

        // The stored date is what request and requestEx reuse for their single retry.
        String dateStr = res.getDate();
        if (null != dateStr) {
            response.setDateStr(dateStr);
        }
        response.setSslTime(res.getSslCost());
        response.setTotalTime(res.getApiCost());
        response.setAliveUseType(res.getAliveUseType());

        // 用完 http_connection 后要进行关闭
        huc.close();

        return response;
    }

    /**
     * Static: it reads no client field and only forwards to the proxy class.
     */
    public static void resetAllAliveLogin() {
        HttpUrlConnectProxy_inside.resetAllAliveLogin();
    }

    /**
     * Returns 0 when nothing was recorded on this thread, including before any call.
     */
    public int getErrorCode() {
        Integer code = errorCode.get();
        return code != null ? code : 0;
    }

    public String getErrorDesc() {
        return errorDesc.get();
    }

    /**
     * data must be an instance of a nested class named RequestData: removing the 12 characters of
     * "$RequestData" from its binary name gives the request class, e.g. "a.b.GetX$RequestData"
     * becomes "a.b.GetX". That class is built with its no-argument constructor, its public field
     * data receives the argument, and the call goes through request(HsviewRequest_inside,int). On
     * success the response's public data field is returned; otherwise null, with the code and text
     * left for getErrorCode and getErrorDesc.
     */
    public <T> T request(Object data, int timeout) {
        T t = null;
        errorCode.remove();
        errorDesc.remove();
        // A null data throws NullPointerException here, outside the try block.
        String dataClz = data.getClass().getName();
        if (!dataClz.endsWith("$RequestData")) {
            errorCode.set(-1);
            errorDesc.set("wrong input object");
            return t;
        }
        try {
            Class<?> c = Class.forName(dataClz.substring(0, dataClz.length() - 12));
            HsviewRequest_inside request = (HsviewRequest_inside)c.newInstance();
            Field d = request.getClass().getField("data");
            d.set(request, data);

            Object i = (T)request(request, timeout);
            if (null == i) {
                return t;
            }

            HsviewResponse_inside response = (HsviewResponse_inside)i;
            if (response != null) {
                // Success needs HTTP 200 and an API code of 1000 or 0; an HTTP failure records the
                // HTTP code and message, an API failure records the API code and text.
                if (response.getCode() == 200) {
                    if (response.getApiRetCode() == 1000 || response.getApiRetCode() == 0){
                        Field n = response.getClass().getField("data");
                        t = (T)n.get(response);
                    } else {
                        errorCode.set(response.getApiRetCode());
                        errorDesc.set(response.getApiRetDesc());
                    }
                } else {
                    errorCode.set(response.getCode());
                    errorDesc.set(response.getDesc());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * 提供二次重试机制，首次请求时，时间戳为空
     * @param request
     * @param timeout
     * @return
     */
    public <T extends HsviewResponse_inside> T requestEx(HsviewRequest_inside request, int timeout) {
        // The first attempt carries no date; a retry uses only the date the server sent back, and
        // at most one retry is made.
        HsviewResponse_inside response = requestOnceEx(request, timeout, null);
        if (response != null) {
            if (response.getCode() == 200) {
                // Parsed here to read the API code; a 200 reply without a retry is parsed a second
                // time below.
                response.parse();
                // API code 11013 inside a 200 reply triggers the same date retry as HTTP 412.
                if (response.getApiRetCode() == 11013) {
                    if (null != response.getDateStr()) {
                        LCLogger.w("LCSDK", "requestEx Response 11013, request again with date[" + response.getDateStr() + "]");
                        response = requestOnceEx(request, timeout, response.getDateStr());
                    }
                }
            } else if (response.getCode() == 412) {
                if (null != response.getDateStr()) {
                    LCLogger.w("LCSDK", "requestEx Response 412, request again with date[" + response.getDateStr() + "]");
                    response = requestOnceEx(request, timeout, response.getDateStr());
                }
            } else if (response.getCode() == 401
                    && request.getUri().startsWith("/device")
                    && null != response.getDateStr()) {
                // A 401 is retried only for URIs starting with /device; other 401 replies are
                // returned as they are.
                LCLogger.w("LCSDK", "requestEx Dms response 401, request again with date[" + response.getDateStr() + "]");
                response = requestOnceEx(request, timeout, response.getDateStr());
            }


            // A retry may return null, which is then returned without logging.
            if (response != null) {
                LCLogger.i("LCSDK", "Response: " + response.getCode() + " " + response.getDesc());
                if (response.getCode() == 200) {
                    response.parse();
                }
            }
        }

        // Unchecked cast: asking for the wrong subclass fails only where the caller uses the
        // result.
        return (T)response;
    }


    /**
     * 412 或 /device 接口的 401 时，使用服务器返回的时间重试一次，200 时自动 parse
     * @param request
     * @return null when some error occur.
     */
	public <T extends HsviewResponse_inside> T request(HsviewRequest_inside request, int timeout) throws IOException  {
        // Same retry rules as requestEx minus the 11013 case; nothing is parsed before the retry
        // decision, so a 200 reply is parsed once. IOException from either attempt propagates.
        HsviewResponse_inside response = requestOnce(request, timeout, null);

        if (null != response) {
            if (response.getCode() == 412) {
                if (null != response.getDateStr()) {
                    LCLogger.w("LCSDK", "Response 412, request again with date[" + response.getDateStr() + "]");
                    response = requestOnce(request, timeout, response.getDateStr());
                }
            } else if (response.getCode() == 401
                       && request.getUri().startsWith("/device")
                       && null != response.getDateStr()) {
                LCLogger.w("LCSDK", "Dms response 401, request again with date[" + response.getDateStr() + "]");
                response = requestOnce(request, timeout, response.getDateStr());
            }

            if (null != response) {
                LCLogger.i("LCSDK", "Response: " + response.getCode() + " " + response.getDesc());
                if (response.getCode() == 200) {
                    response.parse();
                }
            }
        }

        return (T)response;
	}
    private HsviewResponse_inside requestOnce(HsviewRequest_inside request, int timeout, String date) throws IOException  {
        if (!request.build()) {
            LCLogger.e("LCSDK", "request build fail.");
            return null;
        }

        LCLogger.d("HttpRequest", request.getBody().toString());
        LCLogger.i("LCSDK", "Request : " + request.getUri());

        HttpURLConnection connection;
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection.setFollowRedirects(true);
        // A new socket factory per call is installed only on https; its getSslEnd is read after
        // the reply to time the handshake.
        NoSSLv3SocketFactory sslV3SocketFactory = new NoSSLv3SocketFactory();
        if (host.endsWith(":443") || protoType == PROTO_HTTPS) {
            String urlStr = "https://" + host + request.getUri();
            URL url = new URL(urlStr);
            connection = (HttpsURLConnection) url.openConnection();
            ((HttpsURLConnection) connection)
                    .setSSLSocketFactory(sslV3SocketFactory);
        } else {
            String urlStr = "http://" + host + request.getUri();
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
        }
        // Only POST sets Content-Type from the request; every other method value falls back to
        // GET.
        switch (request.getMethod()) {
            case GET:
                connection.setRequestMethod("GET");
                break;
            case POST:
                connection.setRequestMethod("POST");
                //设置请求正文的内容类型
                connection.setRequestProperty("Content-Type", request.getContentType());
                break;
            default:
                connection.setRequestMethod("GET");
                break;
        }

        // The signing scheme depends on the process-wide user type set by the three-argument
        // setHost: one type signs with username, password and session id, any other with app key,
        // app secret and access token.
        if (HsviewClientEnvironment_inside.getClient_ua_user() == HsviewClientEnvironment_inside.User.lorreNo) {
            if (!request.sign(connection, username, password, date, sessionid, request.getRequestId())) {
                LCLogger.e("LCSDK", "sign request sign fail");
                return null;
            }
        } else {
            if (!request.signForThird(connection, username, password, appkey, appsecret, date, accessToken)) {
                LCLogger.e("LCSDK", "signForThird request sign fail.");
                return null;
            }
        }

        // Zero or a negative timeout leaves HttpURLConnection's own defaults in place.
        if (timeout > 0) {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
        }

        //set to gzip
        connection.setRequestProperty("Accept-Encoding", "gzip");
        // Asks the server to close the socket after this reply, while the proxy paths forward the
        // request's keep-alive setting.
        connection.setRequestProperty("Connection", "close");

        InputStream is = null;
        BufferedReader br;
        StringBuffer sb = new StringBuffer();
        String line = "";
        String respContent = "";

        // sslStart is taken just before the first step that opens the socket, either writing the
        // POST body or connect(), so both deltas start at connection setup.
        long sslStart;
        LCLogger.d("LCSDK", "rest request Method[" + connection.getRequestMethod() + "]");
        if (connection.getRequestMethod() == "POST") {
            connection.setDoOutput(true);
            sslStart = System.currentTimeMillis();
            connection.getOutputStream().write(request.getBody().getBytes("UTF-8"));
        } else {
            sslStart = System.currentTimeMillis();
            connection.connect();
        }

        // getResponseCode waits for the status line; sslEnd is taken right after, so totalDelta
        // covers connect, send and wait but not reading the body.
        int code = connection.getResponseCode();
        long sslEnd = System.currentTimeMillis();
        long sslDelta = sslV3SocketFactory.getSslEnd() - sslStart;
        long totalDelta = sslEnd - sslStart;
        logger.d("httpRequest code:[" + code + "]");
        // Only a 200 body is read; other codes leave the body empty and keep just the status
        // message.
        if(code == 200) {
            is = connection.getInputStream();
            try {
            // gzip is always requested but unwrapped only when Content-Encoding names it; readLine
            // drops line breaks, so the lines are joined without them.
            if(connection.getContentEncoding() != null && connection.getContentEncoding().contains("gzip")) {
                is = new GZIPInputStream(connection.getInputStream());
            }
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            } finally {
                is.close();
            }

            respContent = sb.toString();
        } else {
            LCLogger.e("LCSDK", "httpRequest error code:" + code);

        }

        HsviewResponse_inside response = request.createResponse();
        response.setCode(connection.getResponseCode());
        response.setDesc(connection.getResponseMessage());
        response.setBody(respContent);
        // The session id and the date header named by the response subclass are copied so request
        // can retry with the date.
        response.setSessionId(connection.getHeaderField("x-pcs-session-id"));
        String dateStr = connection.getHeaderField(response.getDateHeader());
        if (null != dateStr) {
            response.setDateStr(dateStr);
        }
        response.setSslTime(sslDelta);
        response.setTotalTime(totalDelta);
        return response;
    }

	 public HsviewClient_inside() {
	 }

    /**
     * Stores pwd unchanged, unlike setAuth, so the stored password matches setAuth's form only if
     * pwd is already lowercase MD5 hex.
     */
    public void setAuthWithMd5(String name, String pwd) {
        this.username = name;
        this.password = pwd;
    }

    public void setAuth(String name, String pwd) {
        this.username = name;
        // e.g. setAuth("u", "p") stores the lowercase hex MD5 of "p"; Locale.US keeps the
        // lowercasing independent of the default locale.
        this.password = Utils_inside.md5hex(pwd).toLowerCase(Locale.US);
    }

    public void setDomainAuth(String domain, String deviceId, String password) {
        // Username becomes domain and device id joined by a slash, e.g. "d" and "42" give "d/42";
        // the password is stored as given.
        this.username = domain + "/" + deviceId;
        this.password = password;
    }

    public void setHost(String host, int type) {
        this.host = host;
        this.protoType = type;
        // Also registers the host with TrustAllX509TrustManager_inside, a step setHost_inside
        // skips.
        TrustAllX509TrustManager_inside.setHost(host);
    }

    public void setHost_inside(String host, int type) {
        this.host = host;
        this.protoType = type;
    }

    public void setIP(String ip){
        this.ip = ip;
    }

    public void setSessionId(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUserAuthInfo(String appkey, String appsecret, String accessToken) {
        this.accessToken = accessToken;
        this.appkey = appkey;
        this.appsecret = appsecret;
    }

    public void setHost(String host, int type, HsviewClientEnvironment_inside.User user) {
        this.host = host;
        this.protoType = type;
        // Sets the user type for the whole process, which selects the signing branch in
        // requestOnce for every client.
        HsviewClientEnvironment_inside.setClient_ua_user(user);
        TrustAllX509TrustManager_inside.setHost(host);
    }

    /**
     * Creates one default TLS SSLContext when the holder class first loads; a failure is only
     * printed, and if getInstance fails the context stays null.
     */
    public static class SingletonHolder {
        private static SSLContext ssl_context;
        static {
            try {
                ssl_context = SSLContext.getInstance("TLS");
                ssl_context.init(null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private SingletonHolder() {
        }
    }

}
