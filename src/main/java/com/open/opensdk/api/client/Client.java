/*
 * Sends API calls described by BaseRequest objects over HTTP or HTTPS and returns the BaseResponse
 * that each request creates for itself. The public entry points call a one-shot sender, and when
 * the status is 200 they ask the response to parse; if parsing fails they send once more. The
 * one-shot senders first fill the request's empty host, protocol -1 and port 0 from this client's
 * defaults, which are set through the setters. They then either open an HttpURLConnection
 * themselves or hand the call to HttpProxyRequest. The static counter given to every req.build
 * call is shared by all instances and is raised only through addCount.
 */
package com.open.opensdk.api.client;

import android.text.TextUtils;

import com.open.opensdk.api.utils.BaseLogger;
import com.open.opensdk.utils.Utils;
import com.open.opensdk.api.utils.ssl.TrustAllX509HostnameVerifier;
import com.open.opensdk.api.utils.ssl.TrustAllX509TrustManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class Client {
    /**
     * Shared by every Client instance and passed to req.build on each send; addCount is the only
     * code here that changes it.
     */
    private static int count = 0;
    
    /**
     * Protocol codes kept in protoType fields: buildStrUrl compares against PROTO_HTTPS, while
     * requestOnceEx treats 0 as http and any other value as https.
     */
    public static int PROTO_HTTP = 0;
    public static int PROTO_HTTPS = 1;
    
    /**
     * Holds one process-wide TLS SSLContext, initialised with null arguments so the default key
     * managers, trust managers and random source are used. If getInstance or init throws, the
     * trace is printed and the class still loads, so callers may receive a null or uninitialised
     * context.
     */
    public static class SingletonHolder {
        private static SSLContext context;
        private static SSLSocketFactory factory;
        static {
            try {
                context = SSLContext.getInstance("TLS");
                context.init(null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static SSLContext getSslContext() {
            return context;
        }

        private SingletonHolder() {
        }

        /**
         * Creates the socket factory lazily and caches it, with a second null check inside the
         * class lock so that concurrent first callers store only one factory. Keep-alive requests
         * in requestOnce use this cached factory; all other HTTPS sends ask the context for a
         * factory on each call.
         */
        public static SSLSocketFactory getSSLSocketFactory() {
            if (null == factory) {
                synchronized (SingletonHolder.class) {
                    if (null == factory) {
                        factory = context.getSocketFactory();
                    }
                }
            }
            return factory;
        }
    }
    
    static {
        // setFollowRedirects is static, so this runs once when Client loads and affects every
        // HttpURLConnection in the process, not only those opened here.
        HttpURLConnection.setFollowRedirects(true);
    }
    
    /**
     * Default host used when a request's own host is empty; it may carry a scheme prefix and a
     * ":port" suffix, which buildStrUrl detects.
     */
    private String host;
    /**
     * Default port used when a request's port is 0; a value of 0 here means no port is added to
     * the URL.
     */
    private int port;
    /**
     * Default protocol copied into requests whose protoType is -1; it starts as 0, the PROTO_HTTP
     * value.
     */
    private int protoType = 0;
    
    private String buildStrUrl(BaseRequest req){
        boolean isHttps = false;
        boolean hasPort = false;
        String host;
        int pos = req.host.indexOf("https://");
        if(pos >= 0){
            isHttps = true;
            if(req.host.indexOf(":", "https://".length()) >= 0) hasPort = true;
            host = req.host.substring(pos + "https://".length(), req.host.length());
        }else{
            pos = req.host.indexOf("http://");
            if(pos >= 0){
                if(req.host.indexOf(":", "http://".length()) >= 0) hasPort = true;
                host = req.host.substring(pos + "http://".length(), req.host.length());
            }else{
                if(req.host.endsWith(":443") || req.protoType == Client.PROTO_HTTPS){
                    isHttps = true;
                }
                // With no scheme prefix, any colon counts as a port, so "a.com:443" is used
                // unchanged and req.port is not appended.
                if(req.host.indexOf(":") >= 0) hasPort = true;
                host = req.host;
            }
        }
        if(isHttps){
            if(hasPort){
                return "https://"+host + req.getUri();
            }else{
                if(req.port != 0){
                    return "https://"+host+":"+req.port + req.getUri();
                }else{
                    return "https://"+host + req.getUri();
                }
            }
        }else{
            if(hasPort){
                return "http://"+host + req.getUri();
            }else{
                if(req.port != 0){
                    return "http://"+host+":"+req.port + req.getUri();
                }else{
                    return "http://"+host + req.getUri();
                }
            }
        }
    }
    
    /**
     * Sends one request directly over HttpURLConnection and returns a response that has not been
     * parsed, or null when req.build fails. The request object is changed here (host, protoType,
     * port), so a retry from request() reuses the resolved values. I/O and setup failures are
     * printed and rethrown, and the connection is disconnected whether the send succeeds or fails.
     */
    private BaseResponse requestOnce(BaseRequest req, int timeout) throws IOException, InvalidKeyException, NoSuchAlgorithmException{
        if(!req.build(count)){
            BaseLogger.e("Client request building fail.");
            return  null;
        }
        BaseLogger.i("Client HTTPRequest : "+req.getClass().getSimpleName());

        BaseLogger.d("Client requestOnce method:"+req.getMethod()+",uri:"+req.getUri()+",body:"
                +req.getBody());

        BaseLogger.d("jdoe HTTPRequest : before change default[host:"+host+",port"+port+",prototype:"+protoType+"][req("+req.host+req.port+req.protoType+")]");
        
        // Only unset fields take the client defaults; req.host must be non-null here, because
        // isEmpty is called on it.
        if(req.host.isEmpty()) req.host = host;
        if(req.protoType == -1) req.protoType = protoType;
        if(req.port == 0) req.port = port;

        // Runs after the defaults are applied, so TrustAllX509TrustManager receives the resolved
        // host rather than an empty one.
        TrustAllX509TrustManager.setHost(req.host);
        
        int RESPONSE_STATUS_CODE_OK = 200;
        
        HttpURLConnection conn = null;
        // The URL is built outside the try block, so an exception from buildStrUrl is neither
        // printed by the catch below nor followed by a disconnect.
        String strUrl = buildStrUrl(req);
        try{
            // The cast to HttpsURLConnection relies on the URL having an https scheme; buildStrUrl
            // puts the scheme at the start, so the check matches only when https was chosen.
            if(strUrl.indexOf("https://") >= 0){
                conn = (HttpURLConnection)new URL(strUrl).openConnection();
                ((HttpsURLConnection)conn).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                // Only a keep-alive value of exactly 1 uses the cached factory; any other value
                // gets a fresh factory from the same context.
                if(req.getKeepAlive() == 1){
                    ((HttpsURLConnection)conn).setSSLSocketFactory(Client.SingletonHolder.getSSLSocketFactory());
                }else{
                    ((HttpsURLConnection)conn).setSSLSocketFactory(Client.SingletonHolder.getSslContext().getSocketFactory());
                }
            } else {
                conn = (HttpURLConnection)new URL(strUrl).openConnection();
            }
            BaseLogger.d("Client requestOnce url:" + strUrl);

            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-type", req.getContentType());
            // The Connection header follows the same keep-alive flag as the socket factory choice
            // above, so 1 sends keep-alive and any other value sends close.
            if(req.getKeepAlive() == 1){
                conn.setRequestProperty("Connection", "keep-alive");
            }else{
                conn.setRequestProperty("Connection", "close");
            }
            
            // TextUtils.isEmpty treats both null and "" as empty, so these optional headers are
            // added only when ClientEnvironment holds a value.
            if(!TextUtils.isEmpty(ClientEnvironment.getCosAuth())){
                conn.setRequestProperty("CosAuth", ClientEnvironment.getCosAuth());
            }
            if(!TextUtils.isEmpty(ClientEnvironment.getCosReqVer())){
                conn.setRequestProperty("cos-request-version", ClientEnvironment.getCosReqVer());
            }

            // A token found in the JSON body becomes the Authorization header only if it contains
            // "Bearer"; a non-empty iotAccessToken below replaces it, because setRequestProperty
            // overwrites an existing key.
            String bodyToken = parseTokenFormReqBody(req.getBody());

            if(bodyToken != null && bodyToken.contains("Bearer")){
                conn.setRequestProperty("Authorization", bodyToken);
            }
            
            // Timeouts are in milliseconds and apply to both connecting and reading; zero or
            // negative leaves the platform defaults unchanged.
            if(timeout > 0){
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
            }

            // The digest is computed for every method, including GET, and is sent as Content-MD5
            // and also passed to setHeadvalue.
            String contentMd5 = Utils.base64Md5(req.getBody());
            
            conn.setRequestProperty("Content-MD5", contentMd5);
            // Without an IoT token the request adds its own headers from the ClientEnvironment
            // user, password, UA info and MD5; with one, the token alone is set as Authorization.
            if(TextUtils.isEmpty(req.iotAccessToken)){
                req.setHeadvalue(conn, ClientEnvironment.getDcloudUser(),
                        ClientEnvironment.getDclouPwd(), ClientEnvironment.getClientUaInfo(), contentMd5);
            }else{
                conn.setRequestProperty("Authorization", req.iotAccessToken);
            }

            // Only the exact string "POST" writes a body, encoded as UTF-8; every other method,
            // PUT included, is sent as GET with no body.
            if(req.getMethod().equals("POST")){//POST 方式请求
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(req.getBody().getBytes("UTF-8"));
                os.flush();
                os.close();
            }else{//GET 方式请求
                conn.setRequestMethod("GET");
            }
            
            // 从连接中取得输入流
            InputStream is = conn.getInputStream();

            // For status codes of 400 and above, HttpURLConnection's getInputStream throws, so
            // those responses end in the catch block. Other non-200 codes reach here and are
            // returned with an empty body.
            StringBuilder sb = new StringBuilder();

            if(conn.getResponseCode() == RESPONSE_STATUS_CODE_OK) {                
                // 响应成功时，将输入流中的内容读出来                
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                String tmp;
                // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
                while ((tmp = reader.readLine()) != null) {
                    sb.append(tmp);
                }
                reader.close();
            }
            
            // 关闭流
            is.close();
            
            BaseLogger.d("Client requestOnce response, url:"+strUrl+
                    " ,code:"+conn.getResponseCode()
                    +",msg:"+conn.getResponseMessage()+",body:"+sb.toString());

            // The concrete response type comes from the request; code, message and the raw body
            // are copied over, and parsing is left to the caller.
            BaseResponse resp = req.createResponse();
            resp.setCode(conn.getResponseCode());
            resp.setDesc(conn.getResponseMessage());
            resp.setBody(sb.toString());
            return resp;
        } catch (Exception e) {
            // The trace is printed before the exception is rethrown to the caller; the finally
            // block still disconnects any connection that was opened.
            e.printStackTrace();
            throw e;
        }finally{
            // 断开连接
            if(conn != null) conn.disconnect();
        }
    }

    /**
     * Sends one request through HttpProxyRequest instead of HttpURLConnection, and returns null
     * when req.build fails, when the proxy connection cannot be created or when the proxy returns
     * no response. Unlike requestOnce, the default URL here never contains the port; the port goes
     * to the proxy constructor instead. Some request classes, matched by simple class name, get a
     * fixed URL path with the port and a forced HTTP method.
     */
    private BaseResponse requestOnceEx(BaseRequest req, int timeout) {
        if(!req.build(count)){
            BaseLogger.e("request building fail.");
            return  null;
        }
        BaseLogger.i("HTTPRequest : "+req.getClass().getSimpleName());

        BaseLogger.d("jdoe HTTPRequest : before change default[host:"+host+",port"+port+",prototype:"+protoType+"][req("+req.host+req.port+req.protoType+")]");

        // Defaults are filled exactly as in requestOnce, and the changed request persists into any
        // retry from requestEx.
        if(req.host.isEmpty()) req.host = host;
        if(req.protoType == -1) req.protoType = protoType;
        if(req.port == 0) req.port = port;

        TrustAllX509TrustManager.setHost(req.host);



        // The proxy gets the already resolved host, port, protocol and access source, before the
        // URL is worked out.
        HttpProxyRequest httpProxyRequest = new HttpProxyRequest(req.host, req.port, req.protoType, req.accessSource);

        String strUrl;

        // Here the host is used unchanged, so a host that already carries a scheme prefix would
        // end up with two schemes.
        if(req.protoType == 0) {
            strUrl = "http://" + req.host + req.getUri();
        }
        else {
            strUrl = "https://" + req.host + req.getUri();
        }

        // The proxy connection must exist before the request is sent; if creation fails, nothing
        // else in this method runs.
        if(!httpProxyRequest.createConnection()) return null;

        BaseLogger.d("jdoe HTTPRequest : before strUrl["+strUrl+"]");
        // Matching uses getSimpleName, so a subclass or a renamed class does not take this branch.
        // For ControlMovePTZ the path becomes uriPrefix plus "controlMovePTZ", and the method
        // stays as the request set it.
        if(req.getClass().getSimpleName().equals("ControlMovePTZ")){
            // A colon in the host is taken to mean a port is already present; otherwise req.port
            // is written out even when it is 0.
            if(req.host.indexOf(":") >= 0){
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + req.uriPrefix + "controlMovePTZ";
                }
                else {
                    strUrl = "https://" + req.host + req.uriPrefix + "controlMovePTZ";
                }
            }else{
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + ":" + req.port + req.uriPrefix + "controlMovePTZ";
                }
                else {
                    strUrl = "https://" + req.host + ":" + req.port + req.uriPrefix + "controlMovePTZ";
                }
            }
        }
        else if(req.getClass().getSimpleName().equals("PaaSPTZMove")) {
            if(req.host.indexOf(":") >= 0){
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + "/things/operation/ptz/move/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + "/things/operation/ptz/move/channels/" + req.paasChannelId;
                }
            }else{
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + ":" + req.port + "/things/operation/ptz/move/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + ":" + req.port + "/things/operation/ptz/move/channels/" + req.paasChannelId;
                }
            }

            // The method is forced to PUT here, replacing whatever the request set before the
            // proxy call reads getMethod().
            req.setMethod("PUT");
        }
        else if(req.getClass().getSimpleName().equals("PaaSPTZStepMove")) {
            // PaaSPTZStepMove follows the same host and port rules with the step-move path, and is
            // always sent as POST.
            if(req.host.indexOf(":") >= 0){
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + "/things/operation/ptz/step/move/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + "/things/operation/ptz/step/move/channels/" + req.paasChannelId;
                }
            }else{
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + ":" + req.port + "/things/operation/ptz/step/move/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + ":" + req.port + "/things/operation/ptz/step/move/channels/" + req.paasChannelId;
                }
            }

            req.setMethod("POST");
        }
        else if(req.getClass().getSimpleName().equals("PaaSStreamUrlChannelTalk")) {
            // PaaSStreamUrlChannelTalk builds the channel talk path from paasChannelId and forces
            // POST.
            if(req.host.indexOf(":") >= 0){
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + "/media/delivery/talk/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + "/media/delivery/talk/channels/" + req.paasChannelId;
                }
            }else{
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + ":" + req.port + "/media/delivery/talk/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + ":" + req.port + "/media/delivery/talk/channels/" + req.paasChannelId;
                }
            }

            req.setMethod("POST");
        }
        else if(req.getClass().getSimpleName().equals("PaaSStreamUrlDeviceTalk")) {
            // PaaSStreamUrlDeviceTalk uses the devices talk path, still appending paasChannelId,
            // and forces POST.
            if(req.host.indexOf(":") >= 0){
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + "/media/delivery/talk/devices/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + "/media/delivery/talk/devices/" + req.paasChannelId;
                }
            }else{
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + ":" + req.port + "/media/delivery/talk/devices/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + ":" + req.port + "/media/delivery/talk/devices/" + req.paasChannelId;
                }
            }

            req.setMethod("POST");
        }
        else if(req.getClass().getSimpleName().equals("PaaSStreamUrlFilePlayback")) {
            // PaaSStreamUrlFilePlayback builds the v2 file playback path from paasChannelId and
            // forces POST.
            if(req.host.indexOf(":") >= 0){
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + "/media/delivery/v2/fileplayback/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + "/media/delivery/v2/fileplayback/channels/" + req.paasChannelId;
                }
            }else{
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + ":" + req.port + "/media/delivery/v2/fileplayback/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + ":" + req.port + "/media/delivery/v2/fileplayback/channels/" + req.paasChannelId;
                }
            }

            req.setMethod("POST");
        }
        else if(req.getClass().getSimpleName().equals("PaaSStreamUrlTimePlayback")) {
            // PaaSStreamUrlTimePlayback builds the v2 playback path from paasChannelId and forces
            // POST.
            if(req.host.indexOf(":") >= 0){
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + "/media/delivery/v2/playback/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + "/media/delivery/v2/playback/channels/" + req.paasChannelId;
                }
            }else{
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + ":" + req.port + "/media/delivery/v2/playback/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + ":" + req.port + "/media/delivery/v2/playback/channels/" + req.paasChannelId;
                }
            }

            req.setMethod("POST");
        }
        else if(req.getClass().getSimpleName().equals("PaaSStreamUrlVisualTalk")) {
            // PaaSStreamUrlVisualTalk builds the visual talk path from paasChannelId and forces
            // POST.
            if(req.host.indexOf(":") >= 0){
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + "/media/delivery/visualtalk/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + "/media/delivery/visualtalk/channels/" + req.paasChannelId;
                }
            }else{
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + ":" + req.port + "/media/delivery/visualtalk/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + ":" + req.port + "/media/delivery/visualtalk/channels/" + req.paasChannelId;
                }
            }

            req.setMethod("POST");
        }
        else if(req.getClass().getSimpleName().equals("PaaSStreamUrlReal")) {
            // PaaSStreamUrlReal builds the real-time delivery path from paasChannelId and forces
            // POST.
            if(req.host.indexOf(":") >= 0){
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + "/media/delivery/real/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + "/media/delivery/real/channels/" + req.paasChannelId;
                }
            }else{
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + ":" + req.port + "/media/delivery/real/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + ":" + req.port + "/media/delivery/real/channels/" + req.paasChannelId;
                }
            }

            req.setMethod("POST");
        }
        else if(req.getClass().getSimpleName().equals("PaaSGenerateRecordUrlById")) {
            // PaaSGenerateRecordUrlById builds the record URL generation path from paasChannelId
            // and forces POST.
            if(req.host.indexOf(":") >= 0){
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + "/storage/records/generateRecordUrlById/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + "/storage/records/generateRecordUrlById/channels/" + req.paasChannelId;
                }
            }else{
                if(req.protoType == 0) {
                    strUrl = "http://" + req.host + ":" + req.port + "/storage/records/generateRecordUrlById/channels/" + req.paasChannelId;
                }
                else {
                    strUrl = "https://" + req.host + ":" + req.port + "/storage/records/generateRecordUrlById/channels/" + req.paasChannelId;
                }
            }

            req.setMethod("POST");
        }
        BaseLogger.d("jdoe HTTPRequest : after strUrl["+strUrl+"]");

        // The prefix goes to the proxy even for classes whose fixed path above does not include
        // it.
        httpProxyRequest.setUrlPrefix(req.uriPrefix);

        String authStr = "";

        // A non-empty PaaS token selects the PaaS header value, and any other case uses the
        // request's standard header value; paasAccessToken must be non-null.
        if(req.paasAccessToken.length() > 0) {
            authStr = req.getPaasHeadvalue(req.paasAccessToken);
        }
        else {
            authStr = req.getHeadvalue();
        }

        // All request settings, including the method possibly forced above, timeout, keep-alive,
        // index and priority, are passed in one call, and the proxy returns the code, message and
        // body.
        HttpProxyResponse httpProxyResponse = httpProxyRequest.request(strUrl, req.getMethod(),req.getContentType(),authStr,req.getBody(), false, timeout, req.getKeepAlive(), req.getIndex(), req.getPriority());

        // With no proxy response the proxy is closed and null is returned, which requestEx passes
        // on to its caller.
        if(httpProxyResponse == null){
            httpProxyRequest.close();
            return null;
        }

        // The reply is copied into the request's own response type, unparsed, and the proxy is
        // then closed before returning.
        BaseResponse resp = req.createResponse();
        resp.setCode(httpProxyResponse.getRespCode());
        resp.setDesc(httpProxyResponse.getRespMsg());
        resp.setBody(httpProxyResponse.getBody());

        //关闭proxy
        httpProxyRequest.close();

        return resp;
    }

    /**
     * Synchronised on Client.class, so concurrent increments are not lost; the new value affects
     * later req.build calls in every instance.
     */
    public synchronized static void addCount(){
        count++;
    }

    /**
     * Returns null when building fails and returns non-200 responses without parsing them. A 200
     * response is parsed with the request's API id. The cast to T is unchecked, so a mismatch with
     * createResponse's type fails with ClassCastException at the caller's assignment.
     */
    public <T extends BaseResponse> T request(BaseRequest req, int timeout) throws IOException, InvalidKeyException, NoSuchAlgorithmException{
        BaseResponse rsp = requestOnce(req, timeout);
        if(rsp != null){
            BaseLogger.i("HTTPResponse: "+rsp.getCode() + " "+rsp.getDesc());
            if(rsp.getCode() == 200){
                // retry once if parsing fails
                boolean retry = true;
                // At most two sends happen: retry is cleared before the second send, the condition
                // then parses the new response once, and the loop exits whatever that parse
                // returns.
                while((!rsp.parse(req.getApiId())) && retry){
                    retry = false;
                    rsp = requestOnce(req, timeout);
                }
            }
        }
        return (T)rsp;
    }   
    
    /**
     * Follows request() but sends through the proxy; the null check in the loop stops when the
     * second send returns no response.
     */
    public <T extends BaseResponse> T requestEx(BaseRequest req, int timeout) throws IOException, InvalidKeyException, NoSuchAlgorithmException{
        BaseResponse rsp = requestOnceEx(req, timeout);
        if(rsp != null){
            BaseLogger.i("HTTPResponse: "+rsp.getCode() + " "+rsp.getDesc());
            if(rsp.getCode() == 200){
                // retry once if parsing fails
                boolean retry = true;
                while(rsp != null && (!rsp.parse(req.getApiId())) && retry){
                    retry = false;
                    rsp = requestOnceEx(req, timeout);
                }
            }
        }
        return (T)rsp;
    }
    
    /**
     * Like requestOnce, but it always sends Connection: close with a fresh socket factory and
     * always calls setHeadvalue. It also records in wait_cost[0] the milliseconds from just before
     * sending until the input stream is available. wait_cost must have at least one element, and
     * the request fields are changed the same way as in requestOnce.
     */
    private BaseResponse requestOnce_cost(BaseRequest req, long[] sendcost, long[] wait_cost, int timeout) throws IOException, InvalidKeyException, NoSuchAlgorithmException{
        if(!req.build(count)){
            BaseLogger.e("request building fail.");
            return  null;
        }
        BaseLogger.i("HTTPRequest : "+req.getClass().getSimpleName());

        BaseLogger.d("jdoe HTTPRequest : before change default[host:"+host+",port"+port+",prototype:"+protoType+"][req("+req.host+req.port+req.protoType+")]");
        
        if(req.host.isEmpty()) req.host = host;
        if(req.protoType == -1) req.protoType = protoType;
        if(req.port == 0) req.port = port;
        
        int RESPONSE_STATUS_CODE_OK = 200;
        
        HttpURLConnection conn = null;
        String strUrl = buildStrUrl(req);
        try{
            if(strUrl.indexOf("https://") >= 0){
                conn = (HttpURLConnection)new URL(strUrl).openConnection();
                ((HttpsURLConnection)conn).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                ((HttpsURLConnection)conn).setSSLSocketFactory(Client.SingletonHolder.getSslContext().getSocketFactory());
            } else {
                conn = (HttpURLConnection)new URL(strUrl).openConnection();
            }
            
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-type", req.getContentType());
            conn.setRequestProperty("Connection", "close");
            
            if(!TextUtils.isEmpty(ClientEnvironment.getCosAuth())){
                conn.setRequestProperty("CosAuth", ClientEnvironment.getCosAuth());
            }
            if(!TextUtils.isEmpty(ClientEnvironment.getCosReqVer())){
                conn.setRequestProperty("cos-request-version", ClientEnvironment.getCosReqVer());
            }

            // Here any token found in the body becomes Authorization, with no "Bearer" check.
            String bodyToken = parseTokenFormReqBody(req.getBody());
            if(bodyToken != null){
                conn.setRequestProperty("Authorization", bodyToken);
            }
            
            if(timeout > 0){
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
            }

            String contentMd5 = Utils.base64Md5(req.getBody());
            
            conn.setRequestProperty("Content-MD5", contentMd5);
            
            req.setHeadvalue(conn, ClientEnvironment.getDcloudUser(), 
                    ClientEnvironment.getDclouPwd(), ClientEnvironment.getClientUaInfo(), contentMd5);
            
            long now;
            if(req.getMethod().equals("POST")){
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // For POST, timing starts before getOutputStream, which opens the connection, so
                // wait_cost includes connecting, writing the body and waiting for the reply.
                now = System.currentTimeMillis();
                OutputStream os = conn.getOutputStream();
                os.write(req.getBody().getBytes("UTF-8"));
                os.flush();
                os.close();
            }else{
                conn.setRequestMethod("GET");
                now = System.currentTimeMillis();
                
                // For GET, connect is called after the clock starts, so the measured time includes
                // setting up the connection.
                conn.connect();
            }
            
            // 从连接中取得输入流
            InputStream is = conn.getInputStream();
            
            // Example: with now at 1000 and the stream available at 1250, wait_cost[0] becomes
            // 250.
            wait_cost[0] = System.currentTimeMillis() - now;
            
            StringBuilder sb = new StringBuilder();

            if(conn.getResponseCode() == RESPONSE_STATUS_CODE_OK) {              
                // 响应成功时，将输入流中的内容读出来                
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                String tmp;
                while ((tmp = reader.readLine()) != null) {
                    sb.append(tmp);
                }
                reader.close();
            }
            
            // 关闭流
            is.close();

            BaseResponse resp = req.createResponse();
            resp.setCode(conn.getResponseCode());
            resp.setDesc(conn.getResponseMessage());
            resp.setBody(sb.toString());
            return resp;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }finally{
            // 断开连接
            if(conn != null) conn.disconnect();
        }
    }
    
    /**
     * Uses the same single-retry rule as request(); when a retry happens, wait_cost holds the
     * timing of the second send.
     */
    public <T extends BaseResponse> T request_cost(BaseRequest req, long[] sendcost, long[] wait_cost, int timeout) throws IOException, InvalidKeyException, NoSuchAlgorithmException{
        BaseResponse rsp = requestOnce_cost(req,sendcost,wait_cost, timeout);
        if(rsp != null){
            BaseLogger.i("HTTPResponse: "+rsp.getCode() + " "+rsp.getDesc());
            if(rsp.getCode() == 200){
                // retry once if parsing fails
                boolean retry = true;
                while((!rsp.parse(req.getApiId())) && retry){
                    retry = false;
                    rsp = requestOnce_cost(req, sendcost, wait_cost, timeout);
                }
            }
        }
        return (T)rsp;
    }
    
    /**
     * Maps a nested request-data object to its request class through reflection. The name must end
     * with "$RequestData" (12 characters), which is cut off, so "a.b.GetInfo$RequestData" loads
     * "a.b.GetInfo". That class is built with its no-arg constructor, its public "data" field is
     * set, and it is sent through request(). The response's public "data" field is returned only
     * for status 200 with an API return code of "1000" or "0"; in every other case, including any
     * other class name, the result is null.
     */
    public <T> T request(Object requestData, int timeout) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, InvalidKeyException, NoSuchAlgorithmException{
        String requestDataName = requestData.getClass().getName();
        if(!requestDataName.endsWith("$RequestData")) return null;
        Class<?> clazz = Class.forName(requestDataName.substring(0, requestDataName.length()-12));
        BaseRequest req = (BaseRequest)clazz.newInstance();
        Field data_field = req.getClass().getField("data");
        data_field.set(req, requestData);
        BaseResponse rsp = request(req, timeout);
        if(rsp != null && rsp.getCode() == 200 &&
                (rsp.getApiRetCode().equals("1000") ||
                        rsp.getApiRetCode().equals("0"))){
            Field response_field = rsp.getClass().getField("data");
            return (T)response_field.get(rsp);
        }else{
            return null;
        }
    }

    /**
     * Finds the first "\"token\"" key and returns the text between the next two double quotes, or
     * null if the body is null or any of the three searches fails. Example: {"token":"Bearer abc"}
     * has the key at 1, the opening quote at 9 and the closing one at 20, so it returns "Bearer
     * abc". Escaped quotes are not handled, and a non-string value makes it return the next quoted
     * string instead.
     */
    private String parseTokenFormReqBody(String body){
        if(body == null) return null;
        int pos = body.indexOf("\"token\"");
        int start_pos;
        if(pos >= 0 && pos < body.length()){
            start_pos = pos+"\"token\"".length();
            pos = body.indexOf("\"", start_pos);
        }else{
            return null;
        }

        if(pos >= 0 && pos < body.length()){
            start_pos = pos+"\"".length();
            pos = body.indexOf("\"", start_pos);
        }else{
            return null;
        }

        if(pos >= 0 && pos < body.length()){
            return body.substring(start_pos, pos);
        }else{
            return null;
        }
    }

    /**
     * Getter method for property <tt>Host</tt>.
     * 
     * @return property value of Host
     */
    public String getHost() {
        return host;
    }

    /**
     * Getter method for property <tt>Port</tt>.
     * 
     * @return property value of Port
     */
    public int getPort() {
        return port;
    }

    /**
     * Getter method for property <tt>ProtoType</tt>.
     * 
     * @return property value of ProtoType
     */
    public int getProtoType() {
        return protoType;
    }

    /**
     * Setter method for property <tt>Host</tt>.
     * 
     * @param host value to be assigned to property Host
     */
    public void setHost(String host, int prototype) {
        // Sets the host and protocol together and also passes the host to
        // TrustAllX509TrustManager, unlike setMediaHost.
        this.host = host;
        this.protoType = prototype;

        TrustAllX509TrustManager.setHost(host);
    }
    
    public void setMediaHost(String host) {
        // Changes only the default host; the protocol and TrustAllX509TrustManager are left as
        // they were.
        this.host = host;
    }

    /**
     * Setter method for property <tt>Port</tt>.
     * 
     * @param port value to be assigned to property Port
     */
    public void setPort(int port) {
        // Only requests whose own port is 0 use this value, and 0 here means buildStrUrl appends
        // no port.
        this.port = port;
    }

    /**
     * Setter method for property <tt>ProtoType</tt>.
     * 
     * @param protoType value to be assigned to property ProtoType
     */
    public void setProtoType(int protoType) {
        this.protoType = protoType;
    }

   
}
