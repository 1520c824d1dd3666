/*
 * Holds one outgoing API request's routing, body and metadata, and produces the JSON body and
 * signed HTTP headers for it. A subclass supplies build and createResponse. buildApi picks a body
 * shape by checking, in order, whether paasAccessToken, iotAccessToken or deviceId is set, then
 * stores the body and, except in the PaaS case, the uri. setHeadvalue reads that stored uri, HTTP
 * method and body back to compute signatures, so it must run after the body is built. The signing
 * helpers combine ClientEnvironment values with a fresh timestamp and nonce, using HMAC-SHA256
 * (hex or Base64) or MD5.
 */
package com.open.opensdk.api.client;

import android.text.TextUtils;

import com.open.opensdk.api.utils.Base64;
import com.open.opensdk.api.utils.BaseLogger;
import com.open.opensdk.utils.Utils;

import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求和返回之间通信协议的基础类.
 *
 */
public abstract class BaseRequest {

    public int protoType = -1;       // 标识由哪个 api 类构造

    public String host = "";         // 请求的 IP 地址
    public int port = 0;            // 请求的端口号
    /**
     * buildApi puts this in front of the method name in the IoT and plain branches; a deviceId
     * other than "command" is put after it instead.
     */
    public String uriPrefix = "/openapi/";    // uri 前缀，默认 /openapi/

    /**
     * Written only through setUri, mostly by buildApi; setHeadvalue reads it back and cuts away
     * everything up to "gateway" before signing.
     */
    private String uri = "";         // 请求的资源路径

    private int apiId;          // 当前请求对应的 apiId

    private int isKeepAlive = 0;

    /**
     * HTTP verb; buildApi embeds it as the "method" field of the device-wrapped body, and the
     * device signature includes it.
     */
    private String method = "POST";
    private String body = "";
    private String contentType = "application/json";

    /**
     * When non-empty, buildApi wraps the token in a path/method/body envelope, and setHeadvalue
     * takes the device signing branch.
     */
    private String deviceId = "";    // 透传状态的 deviceId，命令行方式时为字符串 command


    private String dctUrl = "";
    private String dctToken = "";
    private String dctDevId = "";
    /**
     * When non-empty, buildApi sends the token unwrapped and routes to uriPrefix plus method; it
     * is checked only after paasAccessToken.
     */
    public String iotAccessToken = "";
    /**
     * Wins over every other branch in buildApi: the token becomes the body verbatim and the uri is
     * left as it was.
     */
    public String paasAccessToken = "";
    public String paasDeviceId = "";
    public String paasChannelId = "";

    public String accessSource = "lc";

    private int nReqIndex = 0;      // 请求序列标识
    private int nPriority = 1;      // 请求优先级

    /**
     * API 构造方法，该方法仅用于构造原始请求。
     *
     * @param method                接口方法名，为 pass 时从请求数据中取出 method 字段
     * @param token                 本次请求的数据
     * @param apiId                 a uint used to reference the same request with it's response
     * @param keepAlive             为 "T" 时在请求体中加入 id 和 system 字段
     * @return                      true - 构造请求数据成功；false - 构造请求数据失败
     */
    public boolean buildApi(String method, String token, int apiId, String keepAlive){
        // These copies feed the log line; the local uriPrefix shadows the field for the rest of
        // the method.
        String uriPrefix = "" + this.uriPrefix;
        String uri1 = "" + this.uri;
        BaseLogger.i("BaseRequest buildApi 000 : uriPrefix[" + uriPrefix + "] method[" + method + "] uri[" + uri1 + "] data[" + token + "]");
        StringBuilder body = new StringBuilder("");

        // Recorded before any branch, so getApiId returns the new id even when building fails.
        this.apiId = apiId;

        if(!TextUtils.isEmpty(paasAccessToken)){
            BaseLogger.i("BaseRequest buildApi 000.1");
            body.append(token);
            BaseLogger.i("BaseRequest buildApi 000.2 body[" + body + "]");
        }else if(!TextUtils.isEmpty(iotAccessToken)){
            BaseLogger.i("BaseRequest buildApi 666");
            // With "pass", the real method name comes from the token's "method" field; a token
            // that is not JSON or lacks that field fails the whole build.
            if(method.equals("pass")){
                try {
                    JSONObject jsonObject = new JSONObject(token);
                    method = jsonObject.getString("method");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            body.append(token);
            BaseLogger.i("BaseRequest buildApi 777 body[" + body + "]");
            // With prefix "/openapi/" and method "getX" the uri becomes "/openapi/getX".
            setUri(uriPrefix + method);
        }else {
            BaseLogger.i("BaseRequest buildApi 111");
            body.append("{");

            if (!TextUtils.isEmpty(deviceId)) {
                BaseLogger.i("BaseRequest buildApi 222");
                // The literal "command" routes to a fixed path and adds a productType field; any
                // other id becomes the last uri segment.
                if(deviceId.equals("command")){
                    setUri("/action/command");
                    body.append("\"productType\":\"dl\",");
                }else {
                    setUri(uriPrefix + deviceId);
                }

                // Unlike the IoT branch, a parse failure here is only logged, and the path keeps
                // the name "pass".
                if(method.equals("pass")){
                    try {
                        JSONObject jsonObject = new JSONObject(token);
                        method = jsonObject.getString("method");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Produces {"path":"/<method>","method":"<HTTP verb>","body":<token>}; the token
                // is inserted as raw text, so it must already be valid JSON.
                body.append("\"path\":\"")
                        .append("/")
                        .append(method)
                        .append("\",")
                        .append("\"method\":\"")
                        .append(this.method)
                        .append("\",")
                        .append("\"body\":")
                        .append(token)
                        .append("}");
            }else {
                BaseLogger.i("BaseRequest buildApi 333");
                // Only the exact string "T" adds the id and system fields; keepAlive must be
                // non-null or equals throws.
                if(keepAlive.equals("T")){
                    body.append("\"id\":\"")
                            .append(apiId)
                            .append("\",");

                    body.append("\"system\":");
                    Client.addCount();
                    body.append(this.getSystem(token));
                    body.append(",");
                }

                // For deviceCmdTransfer the token must carry realData, token, deviceId and method,
                // and any missing key returns false; realData is copied in as raw JSON while the
                // other values are quoted.
                if (method.equals("deviceCmdTransfer")){
                    BaseLogger.i("BaseRequest buildApi 444");
                    try {
                        JSONObject jsonObject = new JSONObject(token);
                        String data = jsonObject.getString("realData");
                        String token1 = jsonObject.getString("token");
                        String deviceId = jsonObject.getString("deviceId");
                        String method1 = jsonObject.getString("method");
                        body.append("\"params\"")
                                .append(":")
                                .append("{")
                                .append("\"data\":")
                                .append(data)
                                .append(",")
                                .append("\"channelIds\":[0],")
                                .append("\"deviceId\":\"")
                                .append(deviceId)
                                .append("\",");

                        StringBuilder url = new StringBuilder(method1);
                        // Inserts "/<deviceId>" at character offset 7 of the method value, so
                        // "abcdefghij" with deviceId "D1" becomes "abcdefg/D1hij"; a value shorter
                        // than 7 characters makes insert throw an unchecked exception.
                        url.insert(7,"/" + deviceId);
                        body.append("\"url\":\"")
                                .append(url.toString())
                                .append("\",")
                                .append("\"token\":\"")
                                .append(token1)
                                .append("\"")
                                .append("}");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                }else {
                    BaseLogger.i("BaseRequest buildApi 555");
                    body.append("\"params\":")
                            .append(token);
                }
                BaseLogger.i("BaseRequest buildApi 666 body[" + body + "]");
                // Closes the brace opened at the start of this branch, after the optional id and
                // system fields and the params entry.
                body.append("}");
                // This branch never resolves "pass", so such a request is routed to uriPrefix plus
                // "pass".
                setUri(uriPrefix + method);
            }
        }

        BaseLogger.i("BaseRequest buildApi 888 body[" + body + "]");
        // Every successful path ends here; the false returns leave body and uri unchanged.
        setBody(body.toString());
        return true;
    }

    /**
     * API 构造方法，该方法仅用于构造原始请求。
     *
     * @param method                接口方法名
     * @param data                  本次请求数据，为 null 时使用 "{}"
     * @param apiId                 a uint used to reference the same request with it's response
     * @param keepAlive             为 "T" 时在请求体中加入 id 和 system 字段
     * @return                      true - 构造请求数据成功；false - 构造请求数据失败
     */
    public boolean buildApi(String method, JSONObject data, int apiId, String keepAlive){
        // Null data is sent as an empty object "{}", so the string overload always gets JSON text.
        if(data == null){
            return buildApi(method, "{}", apiId, keepAlive);
        }else {
            return buildApi(method, data.toString(), apiId, keepAlive);
        }
    }

    /**
     * Returns the system object placed in keep-alive bodies, with ver, appId, time in whole
     * seconds, a 32-character nonce and sign, the md5hex of
     * "time:<t>,nonce:<n>,appSecret:<secret>". For time 1000 and nonce N the hashed text is
     * "time:1000,nonce:N,appSecret:<secret>"; the secret itself is not put in the output.
     */
    public String getSystem(String token){
        String sysVer = ClientEnvironment.getSysVersion();
        String appId = ClientEnvironment.getAppId();
        String appSecret = ClientEnvironment.getAppSecret();

        String time = Long.toString(System.currentTimeMillis() / 1000);
        String nonce = Utils.randomString(32);

        String sign = "time:" + time + "," + "nonce:" + nonce + "," + "appSecret:" + appSecret;
        String urlSign = Utils.md5hex(sign);

        StringBuilder system = new StringBuilder("{\"ver\":\"");
        system.append(sysVer);
        system.append("\",\"sign\":\"");
        system.append(urlSign);
        system.append("\",\"appId\":\"");
        system.append(appId);
        system.append("\",\"time\":\"");
        system.append(time);
        system.append("\",\"nonce\":\"");
        system.append(nonce);
        system.append("\"}");

        return system.toString();
    }

    /**
     * Header names for the device signing branch; the signed text uses their lower-cased forms,
     * while setHeadvalue sends them in this mixed case.
     */
    final String SIGN_HEADER_CONTENT_TYPE="Content-type";
    final String SIGN_HEADER_X_TIME="X-DD-Time";
    final String SIGN_HEADER_X_NONCE="X-DD-Nonce";
    final String SIGN_HEADER_X_VERSION="X-DD-Version";
    final String SIGN_HEADER_X_SIGNATURE="X-DD-Signature";
    final String SIGN_HEADER_X_DEVICE_ID="X-DD-Device-Id";
    final String SIGN_HEADER_X_CLIENT_ID="X-DD-Client-Id";

    /**
     * Computes HMAC-SHA256 of str keyed by key, both taken as platform-default bytes, and returns
     * 64 lower-case hex characters, two per byte. Any exception, including one from a null
     * argument, yields null instead of being thrown.
     */
    public static String HmacSHA256(String str, String key){
        try {
            SecretKeySpec secret = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secret);
            byte[] digest = mac.doFinal(str.getBytes());
            StringBuilder sb = new StringBuilder(digest.length * 2);
            String s;
            for (byte b: digest) {
                s = Integer.toHexString(b & 0xFF);
                // Integer.toHexString drops leading zeros, so byte 0x0A prints as "a" and needs a
                // "0" in front.
                if (s.length() < 2) {
                    sb.append("0");
                }
                sb.append(s);
            }
            return sb.toString();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the current UTC time as yyyyMMddTHHmmssZ by shifting a local Calendar back by its
     * zone and daylight offsets and then reading the fields.
     */
    private static String getCurUTCTimeStr(){
        String formatStr="yyyyMMdd'T'HHmmss'Z'";
        SimpleDateFormat sdfmat=new SimpleDateFormat(formatStr);
        StringBuffer UTCTimeBuffer=new StringBuffer();
        // 换算为 GMT 时间
        Calendar cal = Calendar.getInstance();
        Integer zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        Integer dstOffset = cal.get(Calendar.DST_OFFSET);
        // In a zone at UTC+8 with no daylight saving the sum is 28,800,000 ms, so local 09:00
        // becomes 01:00.
        cal.add(Calendar.MILLISECOND, -(zoneOffset+dstOffset));
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day=cal.get(Calendar.DAY_OF_MONTH);
        int hour=cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second=cal.get(Calendar.SECOND);
        UTCTimeBuffer.append(year);
        // Each field below 10 gets a leading zero, which keeps the string at a fixed 16 characters
        // for a four-digit year.
        if (month < 10){
            UTCTimeBuffer.append("0");
        }
        UTCTimeBuffer.append(month);
        if (day < 10){
            UTCTimeBuffer.append("0");
        }
        UTCTimeBuffer.append(day);
        UTCTimeBuffer.append("T");
        if (hour < 10){
            UTCTimeBuffer.append("0");
        }
        UTCTimeBuffer.append(hour);
        if (minute < 10){
            UTCTimeBuffer.append("0");
        }
        UTCTimeBuffer.append(minute);
        if (second < 10){
            UTCTimeBuffer.append("0");
        }
        UTCTimeBuffer.append(second);
        UTCTimeBuffer.append("Z");
        try{
            // The parse result is discarded; the call only checks the text against the pattern,
            // and the method returns null when it does not match.
            sdfmat.parse(UTCTimeBuffer.toString());
            return UTCTimeBuffer.toString();
        }catch(ParseException pe){
            pe.printStackTrace();
            return null;
        }

    }
    /**
     * Returns "" without hashing when signKey is empty. Otherwise it builds nine "name:value"
     * lines from the url, method, body hash, content type, app version, time, nonce, device id and
     * the fixed client id "app".
     */
    private String getTempStringSign(String sha256body,String time,String nonce,String braceletId,
                                     String urlwithoutprefix,String method,String signKey){
        if(TextUtils.isEmpty(signKey)){
            BaseLogger.d("getTempStringSign signKey is empty.so return .\r\n");
            return "";
        }
        BaseLogger.d("getTempStringSign sha256 body:"+sha256body);
        String contenttype=this.getContentType();
        BaseLogger.d("getTempStringSign getTempStringSign signKey is set");

        List<String> stringlist=new ArrayList<>();
        String requesturl="url:"+urlwithoutprefix;
        stringlist.add(requesturl);
        String method_header="method:"+method;
        stringlist.add(method_header);

        String sha256_header="content-sha256:"+sha256body;
        stringlist.add(sha256_header);

        String contenttype_header=SIGN_HEADER_CONTENT_TYPE.toLowerCase(Locale.US)+":"+contenttype;
        stringlist.add(contenttype_header);

        String versionstr=ClientEnvironment.getAppVersion();
        String version_header=SIGN_HEADER_X_VERSION.toLowerCase(Locale.US)+":"+versionstr;
        stringlist.add(version_header);

        String timestr=time;
        String time_header=SIGN_HEADER_X_TIME.toLowerCase(Locale.US)+":"+timestr;
        stringlist.add(time_header);

        String noncestr=nonce;
        String nonce_header=SIGN_HEADER_X_NONCE.toLowerCase(Locale.US)+":"+noncestr;
        stringlist.add(nonce_header);

        String devid_header=SIGN_HEADER_X_DEVICE_ID.toLowerCase(Locale.US)+":"+braceletId;
        stringlist.add(devid_header);

        String clientidvalue="app";
        String clientidheader=SIGN_HEADER_X_CLIENT_ID.toLowerCase(Locale.US)+":"+clientidvalue;
        stringlist.add(clientidheader);


        // Sorting sets the line order no matter how they were added: content-sha256, content-type,
        // method, url, x-dd-client-id, x-dd-device-id, x-dd-nonce, x-dd-time, x-dd-version. The
        // lines are then joined with "\n", with no trailing newline, and HMAC-SHA256 hex-encoded
        // with signKey.
        Collections.sort(stringlist);
        String result=TextUtils.join("\n",stringlist.toArray());
        BaseLogger.d("getTempStringSign raw result:"+result);
        String toHMACSHA256result=HmacSHA256(result,signKey);
        BaseLogger.d("getTempStringSign toHMACSHA256 result:"+toHMACSHA256result);
        return toHMACSHA256result;

    }
    /**
     * 构造 http 请求头部各个字段 Key-Value 值.
     * @param clientUa                      封装到请求头中的 Client-UA 字段.
     * @param signAuthValuePrefix           x-pcs-signature 签名原文的前缀.
     * @throws InvalidKeyException          提供非法 key 异常.
     * @throws NoSuchAlgorithmException     算法不存在异常.
     */
    public void setHeadvalue(HttpURLConnection connection, String username, String key, String clientUa, String signAuthValuePrefix) throws InvalidKeyException, NoSuchAlgorithmException{
        // These common headers are added to every request, whichever signing branch follows.
        connection.addRequestProperty("x-lc-mac", ClientEnvironment.getClientMac());
        // 客户端类型：GW，AP
        connection.addRequestProperty("x-lc-clientType", ClientEnvironment.getClientType());
        // 客户端操作系统信息: 例如：X86_ANDROID1.0.124
        connection.addRequestProperty("x-lc-os", ClientEnvironment.getClientVersion());
        // sdk 版本号：例如：V2.3.05
        connection.addRequestProperty("x-lc-sdkVersion", ClientEnvironment.getSdkVersion());
        // 接口版本号：例如：V1.0.1
        connection.addRequestProperty("x-lc-apiVer", ClientEnvironment.getApiVersion());

        connection.addRequestProperty("x-lc-safeCode", ClientEnvironment.getClientSafeCode());
        connection.addRequestProperty("openUserId", ClientEnvironment.getOpenUserId());
        connection.addRequestProperty("appSource",ClientEnvironment.getAppSource());



        // The client UA is Base64-encoded once, and that encoded value is both sent and signed.
        String client_ua = Base64.encode(clientUa.getBytes());
        connection.addRequestProperty("x-pcs-username", username);
        connection.addRequestProperty("x-pcs-client-ua", client_ua);
        // An empty key makes signSaas4dcloud return "", so the header is then sent with an empty
        // value.
        connection.addRequestProperty("x-pcs-signature", signSaas4dcloud(username, key, client_ua, signAuthValuePrefix));

        // 设备信息不为空，则在头部添加设备信息
        String date = Long.toString(System.currentTimeMillis());
        // Both branches share this millisecond timestamp and lower-cased 32-character nonce;
        // getSystem uses seconds instead.
        String nonce = Utils.randomString(32).toLowerCase(Locale.US);
        // The device branch is taken if either the environment's device id or this request's
        // deviceId is non-empty.
        if ((!TextUtils.isEmpty(ClientEnvironment.getDolynkDeviceId()))||(!TextUtils.isEmpty(getDeviceId()))) {
            BaseLogger.d("BaseReques  DolynkDeviceId is not empty.\r\n");
            // 如果请求使用的对象是设备，则用 sign key 对原文中 uri 以及请求消息体做签名字段放在请求头中
            String uri=this.getUri();
            // Drops everything through "gateway" by skipping its 7 letters, so "/gateway/a/b"
            // becomes "/a/b"; a uri without it is signed whole.
            int apiPrefixIndex=uri.indexOf("gateway");
            if(apiPrefixIndex!=-1) {
                // 取得 gateway 之后的部分，去掉请求前缀
                uri = uri.substring(apiPrefixIndex + 7);
            }
            String method=this.getMethod();

            String signKey=ClientEnvironment.getCosSignKey();
            BaseLogger.d("BaseRequest signKey is " + (TextUtils.isEmpty(signKey) ? "empty" : "set") + ".\r\n");
            // The body is hashed as it stands, so it must already be built; changing it afterwards
            // makes the signature no longer match the body.
            String sha256Body=Utils.hSHA256Hex(this.getBody());// body 的 sha256 值
            String phoneId=ClientEnvironment.getPhoneId();//用phoneId代替device ID
            // phoneId stands in for the device id both here in the signed text and in the
            // X-DD-Device-Id header below.
            String tempStringSign=getTempStringSign(sha256Body,date,nonce,phoneId,uri,method,signKey);

            BaseLogger.d("BaseRequest getTempStringSign Body:"+this.getBody());
            connection.addRequestProperty("cos-request-version", ClientEnvironment.getCosReqVer());
            // The date, nonce, phoneId and fixed "app" values sent here are the same ones that
            // went into the signed text.
            connection.addRequestProperty(SIGN_HEADER_X_TIME,date);
            connection.addRequestProperty(SIGN_HEADER_X_NONCE,nonce);
            connection.addRequestProperty(SIGN_HEADER_X_VERSION,ClientEnvironment.getAppVersion());
            connection.addRequestProperty(SIGN_HEADER_X_DEVICE_ID,phoneId);
            connection.addRequestProperty(SIGN_HEADER_X_SIGNATURE, tempStringSign);
            connection.addRequestProperty(SIGN_HEADER_X_CLIENT_ID, "app");
            // Authorization is added only when a token exists; otherwise the header is left out.
            if(!TextUtils.isEmpty(ClientEnvironment.getDolynkToken())) {
                connection.addRequestProperty("Authorization", ClientEnvironment.getDolynkToken());
            }

        } else {
            // 如果请求使用的对象是服务器，则在请求头中添加 cos 签名字段
            connection.addRequestProperty("cos-request-timestamp", date);
            connection.addRequestProperty("cos-request-nonce", nonce);
            connection.addRequestProperty("cos-request-version", ClientEnvironment.getCosReqVer());
            // Signed over the same body, date and nonce as the headers just added; the key goes
            // into the hash and into no header.
            connection.addRequestProperty("cos-request-sign", signSaas4Cos(getBody(), date, nonce, ClientEnvironment.getCosSignKey()));
            if(!TextUtils.isEmpty(ClientEnvironment.getAuthorization())) {
                connection.addRequestProperty("Authorization", ClientEnvironment.getAuthorization());
            }

            //白牌添加
            if(!TextUtils.isEmpty(ClientEnvironment.getTerminalCompanyId())) {
                connection.addRequestProperty("companyId", ClientEnvironment.getTerminalCompanyId());
            }
        }
    }

    /**
     * 构造 http 请求头部各个字段 Key-Value 值.
     * @return                      http 请求头部各个字段组成的字符串.
     */
    public String getHeadvalue(){
        // Repeats the six x-lc headers of setHeadvalue as "name:value" pairs separated by CRLF,
        // with no trailing CRLF.
        StringBuffer headvalue = new StringBuffer();

        headvalue.append("x-lc-mac:")
                .append(ClientEnvironment.getClientMac())
                .append("\r\nx-lc-clientType:")
                .append(ClientEnvironment.getClientType())
                .append("\r\nx-lc-os:")
                .append(ClientEnvironment.getClientVersion())
                .append("\r\nx-lc-sdkVersion:")
                .append(ClientEnvironment.getSdkVersion())
                .append("\r\nx-lc-apiVer:")
                .append(ClientEnvironment.getApiVersion())
                .append("\r\nx-lc-safeCode:")
                .append(ClientEnvironment.getClientSafeCode());

        return headvalue.toString();
    }

    /**
     * 构造 http 请求头部各个字段 Key-Value 值.
     * @param token                 封装到头部中的 X-Subject-Token.
     * @return                      http 请求头部各个字段组成的字符串.
     */
    public String getPaasHeadvalue(String token){
        // Yields three CRLF-separated lines: the UTC date from getCurUTCTimeStr, a fixed version
        // 1.0 and the given token.
        StringBuffer headvalue = new StringBuffer();

        headvalue.append("X-LC-Date:")
                .append(getCurUTCTimeStr())
                .append("\r\nX-LC-Version:1.0")
                .append("\r\nX-Subject-Token:")
                .append(token);

        return headvalue.toString();
    }

    /**
     * Returns "" for an empty key; otherwise it returns the Base64 HMAC-SHA256 of three lines,
     * each ending in "\n". With prefix P, user U and ua A the signed text is
     * "P\nx-pcs-username:U\nx-pcs-client-ua:A\n".
     */
    public String signSaas4dcloud(String username,String key,String clientUa,String signAuthValuePrefix) throws InvalidKeyException, NoSuchAlgorithmException{
        if(key.length() == 0)
            return "";

        StringBuilder data = new StringBuilder();
        data.append(signAuthValuePrefix);
        data.append("\n");
        data.append("x-pcs-username:");
        data.append(username);
        data.append("\n");
        data.append("x-pcs-client-ua:");
        data.append(clientUa);
        data.append("\n");

        return hmacSHA256Base64(data.toString(), key);
    }



    /**
     * Same keyed hash as HmacSHA256 but Base64-encoded, and key or algorithm failures propagate to
     * the caller instead of turning into null.
     */
    private static String hmacSHA256Base64(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(secret);

        byte[] data_sha256 = mac.doFinal(data.getBytes());

        return new String(Base64.encode(data_sha256));
    }

    /**
     * Two-level MD5: the body is hashed first, then "timestamp=T&nonce=N&body=<md5 of body>&key=K"
     * is hashed into the returned digest.
     */
    public String signSaas4Cos(String data, String timestamp, String nonce, String key) {
        StringBuffer signData = new StringBuffer();
        signData.append("timestamp=").append(timestamp)
                .append("&nonce=").append(nonce)
                .append("&body=").append(Utils.md5hex(data))
                .append("&key=").append(key);

        return Utils.md5hex(signData.toString());
    }

    public abstract boolean build(int method);

    /**
     * 创建对应的 API 响应数据解析类.
     * @return 请求对应的响应 {@link BaseResponse}.subclass.
     */
    public abstract BaseResponse createResponse();

    public int getApiId() {
        return apiId;
    }

    public String getBody() {
        return body;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Stored and returned only; buildApi decides keep-alive from its keepAlive argument, not from
     * this field.
     */
    public int getKeepAlive() {
        return isKeepAlive;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setKeepAlive(int keepAlive) {
        isKeepAlive = keepAlive;
    }

    public String getUri() {
        return uri;
    }

    public int getPriority() {
        return nPriority;
    }

    public void setPriority(int priority) {
        nPriority = priority;
    }

    public int getIndex() {
        return nReqIndex;
    }

    public void setIndex(int reqIndex) {
        nReqIndex = reqIndex;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDctUrl(String dctUrl) {
        this.dctUrl = dctUrl;
    }

    public String getDctUrl() {
        return dctUrl;
    }

    public void setDctToken(String dctToken) {
        this.dctToken = dctToken;
    }

    public String getDctToken() {
        return dctToken;
    }

    public void setDctDevId(String dctDevId) {
        this.dctDevId = dctDevId;
    }

    public String getDctDevId() {
        return dctDevId;
    }

    /**
     * Goes into the device signed text through getTempStringSign, so it must be set before
     * setHeadvalue.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
