/*
 * Builds stream, playback, talk and cloud-record addresses for a player, and sends pan-tilt-zoom
 * commands, by one of three routes. The first route is a direct request through OpenSDK_Api. The
 * second is a PaaS request sent to the host and port that parseAddress reads from the
 * streamEntryAddr field of a JSON stream-info string. The third is a local tunnel whose port
 * LoginManager opens, so the URL points at 127.0.0.1. Request methods report failure by returning
 * null or a status code, and store the reason in the per-instance mErrorCode; the PaaS URL methods
 * also set mEncryptionMode. Both fields are overwritten call by call, so read them through
 * getmErrorCode and getEncryptionMode right after the call they belong to, before the next call on
 * the same object.
 */
package com.open.opensdk.media;

import android.util.Log;

import util.LogUtils;
import com.open.common.log.Logger;
import com.open.common.login.LoginManager;
import com.open.opensdk.OpenSDK_Api;
import com.open.opensdk.api.OpenSDK_Api_Impl;
import com.open.opensdk.api.bean.ControlMovePTZ;
import com.open.opensdk.api.bean.ControlPTZ;
import com.open.opensdk.api.bean.LCGenerateRecordUrlById;
import com.open.opensdk.api.bean.PaaSGenerateRecordUrlById;
import com.open.opensdk.api.bean.PaaSPTZMove;
import com.open.opensdk.api.bean.PaaSStreamUrlChannelTalk;
import com.open.opensdk.api.bean.PaaSStreamUrlDeviceTalk;
import com.open.opensdk.api.bean.PaaSStreamUrlFilePlayback;
import com.open.opensdk.api.bean.PaaSStreamUrlReal;
import com.open.opensdk.api.bean.PaaSStreamUrlTimePlayback;
import com.open.opensdk.api.bean.PaaSStreamUrlVisualTalk;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.api.client.ProxyServerParameter;
import com.open.opensdk.media.entity.OpenGenerateRecordUrlById;
import com.open.opensdk.utils.HttpUtil;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable, but run has an empty body, so all work happens through direct calls to the
 * public methods. Each of those calls returns only once its request or tunnel lookup has produced
 * a result.
 */
public class GetStreamUrlTask implements Runnable {
    private static final String TAG="OpenSDK GetPlayUrl";
    private static final String DEFAULT_CLOUD_RECORD_DOMAIN = "";
    private static String mCloudRecordDomain=DEFAULT_CLOUD_RECORD_DOMAIN;
    /**
     * Copies mCloudRecordDomain once, when the class loads, so a later change to
     * mCloudRecordDomain does not carry over to this field.
     */
    private static String mCloudRecordEncryptDomain=mCloudRecordDomain;
    // errorCode
    protected String mErrorCode = "0";
    /**
     * Empty until a PaaS URL call succeeds. That call then stores the encryption mode from the
     * response, or "NotEncrypt" when the response carries none.
     */
    protected String mEncryptionMode = "";

    /**
     * 60 * 1000 = 60000. Passed as the timeout of every OpenSDK_Api and OpenSDK_Api_Impl request
     * in this class.
     */
    private static final int DMS_TIMEOUT=60*1000;
    /**
     * Timeout that getP2PPort hands to LoginManager. It is used by the four DevicePlayInfo-based
     * P2P URL builders; setP2PTimeout turns negative values into 0.
     */
    private int P2PTimeout = 100;


    /**
     * Returns true for any uuid, so each P2P address method guarded by it always goes on to the
     * tunnel lookup.
     */
    public static boolean checkServerConfig(String uuid) {
        return true;
    }

    /**
     * Result of a cloud-record lookup: the playlist url and the token returned with it. As a
     * non-static inner class, it can only be created through an instance of the enclosing class.
     */
    public class M3UData {

        public String url;
        public String token;
    }

    /**
     * Asks LoginManager for a local tunnel port to the device described by info. A device port of
     * zero or less returns -1 with no request, and callers treat any result of zero or less as
     * failure.
     */
    private int getP2PPort(DevicePlayInfo info, int timeOut){
        // Stays -1 when the source type is neither 3 nor 1, and is then sent as -1.
        int p2pServerType = -1;
        if(info.getP2pPort()<=0){
            return -1;
        }
        // source type 3 uses server type 0, source type 1 uses server type 1
        if(info.getSourceType() == 3){
            p2pServerType = 0;
        }
        if(info.getSourceType() == 1) {
            p2pServerType = 1;
        }
        // The JSON is built by string concatenation. For example, device SN1, port 5000 and source
        // type 1 give
        // {"Sn":"SN1","Type":1,"Port":5000,"User":"...","Pwd":"...","p2pServerType":1}.
        String result = "{" + "\"Sn\":\"" + info.getDeviceId() + "\"" + ",\"Type\":1"
                + ",\"Port\":" + info.getP2pPort() + ",\"User\":\""
                + info.getLoginName() + "\",\"Pwd\":\"" + info.getLoginPassword() + "\""
                + ",\"p2pServerType\":" + p2pServerType + "}";
        return LoginManager.getInstance().getP2PPort(result, timeOut);
    }

    /**
     * Gives a response a body built locally, then sets its code and description. parse(0) then
     * makes the response read that body. errorNo goes into result.msg and result into result.code,
     * in that order.
     */
    private void setResponseInfo(BaseResponse response, int code, String desc, String errorNo,String result){
        String body = "{\"result\":{\"msg\":\""+errorNo+"\",\"code\":\""+result+"\"}}";
        response.setBody(body);
        response.setCode(code);
        response.setDesc(desc);
        response.parse(0);
    }

    /**
     * Requests a play URL through TransferStream. It resets mErrorCode to "0" first, so a success
     * leaves no earlier code behind. It returns the URL only when the HTTP status is 200 and the
     * API code is "0" or "200". Otherwise it returns null, with mErrorCode set to the API code,
     * the HTTP status, or "-1000" after any exception.
     */
    public String getPlayAddress(String appendUrl, String token, String deviceId, boolean ahEncrypt, String design, String talkType){
        mErrorCode = "0";
        TransferStream task = new TransferStream();
        task.data.token = token;
        task.data.appendUrl = appendUrl;
        task.data.deviceId = deviceId;
        task.data.ahEncrypt = ahEncrypt;
        task.data.design = design;
        task.data.talkType = talkType;
        try {
            TransferStream.Response response = OpenSDK_Api.request(task, DMS_TIMEOUT);
            if(response.getCode()==HttpURLConnection.HTTP_OK){
                // There are two levels of status: the HTTP status checked above, and the business
                // code checked here. Any business code other than "0" or "200" is copied into
                // mErrorCode as it is.
                if(response.getApiRetCode().equals("0") || response.getApiRetCode().equals("200")){
                    Logger.d(TAG, "(PlayAddress)Request True : 0, Url ："+ response.data.url);
                }else {
                    Logger.w(TAG, "(PlayAddress)Business Code : "+ response.getApiRetCode() + ", Msg ："+ response.getApiRetMsg());
                    mErrorCode = response.getApiRetCode();
                    return null;
                }
                return response.data.url;
            } else {
                Logger.w(TAG, "(PlayAddress)HTTP Code : "+ response.getCode() + ", Msg ："+ response.getDesc());
                mErrorCode = String.valueOf(response.getCode());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // "-1000" marks failures that produced no server code. These include exceptions thrown
            // while building the request or reading the response.
            mErrorCode = "-1000";
            return null;
        }
    }

    /**
     * Same result rules as getPlayAddress, but the GetRtspUrl request goes to the host and port in
     * the streamEntryAddr field of streamInfo. streamInfo must hold every key read below with the
     * right JSON type. A missing key or a wrong type throws JSONException, which ends in the catch
     * as "-1000".
     */
    public String getPlayAddressOpt(String token, String deviceId, String channelId, String streamId,
                                    String requestType, String deviceType, String type, String design, String assistStream, String recordId, String startTime, String endTime,
                                    boolean isHttps, int keepAlive, String streamInfo, String talkType){
        mErrorCode = "0";
        GetRtspUrl task = new GetRtspUrl();
        try {
            JSONObject jsonObject = new JSONObject(streamInfo);
            String[] address = jsonObject.getString("streamEntryAddr").split(":");
            task.data.token = token;
            task.data.deviceId = deviceId;
            task.data.streamId = streamId;
            task.data.requestType = requestType;
            task.data.channelId = channelId;
            task.data.type = type;
            task.data.assistStream = assistStream;
            task.data.design = design;
            task.data.deviceType = deviceType;
            task.data.recordId = recordId;
            task.data.startTime = startTime;
            task.data.endTime = endTime;
            task.data.talkType = talkType;
            // For RTSV1 the encrypt value is passed through unchanged. For other types only "2" is
            // sent, rewritten as "1"; any other value leaves task.data.encrypt at its default.
            if(type.equals("RTSV1")){
                task.data.encrypt = jsonObject.getString("encrypt");
            }else{
                String encrypt = jsonObject.getString("encrypt");
                if(encrypt.equals("2")){
                    task.data.encrypt = "1";
                }
            }
            task.data.duration = jsonObject.getString("duration");
            task.data.owner = jsonObject.getString("owner");
            task.data.ownerType = jsonObject.getString("ownerType");
            task.data.project = jsonObject.getString("project");
            task.data.rtspToken = jsonObject.getString("rtspToken");
            task.data.skipAuth = jsonObject.getString("skipAuth");
            task.data.timeLimit = jsonObject.getBoolean("timeLimit");
            task.data.videoLimit = jsonObject.getInt("videoLimit");
            task.data.windowNum = jsonObject.getString("windowNum");
            ProxyServerParameter proxyServerParameter = new ProxyServerParameter();
            proxyServerParameter.setHost(address[0]);
            // A port that is not numeric throws NumberFormatException, which is also reported as
            // "-1000".
            proxyServerParameter.setPort(Integer.valueOf(address[1]));
            proxyServerParameter.setKeepAlive(keepAlive);
            // The protocol is given in lower case here, while the PaaS methods below pass "HTTPS"
            // or "HTTP".
            proxyServerParameter.setProtocol(isHttps? "https" : "http");
            GetRtspUrl.Response response = OpenSDK_Api.request(task, DMS_TIMEOUT, proxyServerParameter);
            if(response.getCode()==HttpURLConnection.HTTP_OK){
                if(response.getApiRetCode().equals("0") || response.getApiRetCode().equals("200")){
                    Logger.d(TAG, "(PlayAddress)Request True : 0, Url ："+ response.data.url);
                }else {
                    Logger.w(TAG, "(PlayAddress)Business Code : "+ response.getApiRetCode() + ", Msg ："+ response.getApiRetMsg());
                    mErrorCode = response.getApiRetCode();
                    return null;
                }
                return response.data.url;
            } else {
                Logger.w(TAG, "(PlayAddress)HTTP Code : "+ response.getCode() + ", Msg ："+ response.getDesc());
                mErrorCode = String.valueOf(response.getCode());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mErrorCode = "-1000";
            return null;
        }
    }

    /**
     * Fetches a cloud-record playlist URL and token through HttpUtil against cloudWebAddress, not
     * through OpenSDK_Api. It does not reset mErrorCode, so on success the field keeps whatever an
     * earlier call left there. It returns null with "-1000" when the request yields null, the
     * reply lacks data, data lacks url or token, or the JSON fails to parse.
     */
    public M3UData getCloudM3U(String deviceSN, int channelId, String recordId, String recordRegionId,
                               String recordPath, String cloudWebAddress){
        M3UData m3UData = new M3UData();
        HttpUtil https = new HttpUtil(cloudWebAddress);
        OpenGenerateRecordUrlById.Request task = new OpenGenerateRecordUrlById.Request();
        task.setDeviceId(deviceSN);
        task.setChannelId(String.valueOf(channelId));
        task.setRecordPath(recordPath);
        task.setRecordRegionId(recordRegionId);
        task.setRecordId(recordId);
        // The body sent is the string form of task. The reply is read as JSON of the form
        // {"data":{"url":...,"token":...}}.
        String result = https.requestDeveloperPlatform("/open-api/api-aiot/device/generateRecordUrlById",task.toString());
        LogUtils.log("getCloudStreamUrl response: ",result,TAG);
        if(result == null){   //http請求失敗
            Logger.d(TAG, "get cloud m3u request error");
            mErrorCode = "-1000";
            return null;
        }
        try{
            JSONObject res = new JSONObject(result);
            if(!res.has("data")){
                Logger.d(TAG, "get cloud m3u request fail");
                mErrorCode = "-1000";
                return null;
            }else{
                res = res.getJSONObject("data");
                if(!res.has("url")){
                    Logger.d(TAG, "get cloud m3u request fail - not m3u");
                    mErrorCode = "-1000";
                    return null;
                }
                // url is stored before token is checked. A missing token still returns null, so
                // the half-filled object is dropped.
                m3UData.url = res.getString("url");
                if(res.has("token")){
                    m3UData.token = res.getString("token");
                }else{
                    Logger.d(TAG, "get cloud m3u request fail - not token");
                    mErrorCode = "-1000";
                    return null;
                }
            }

        }catch (JSONException e){
            Logger.e(TAG, e.toString());
            mErrorCode = "-1000";
            return null;
        }
        return m3UData;
    }




    public String getP2PStreamUrlReal(DevicePlayInfo info, int channel, String retAddress, String authToken,  int httpProto){
        int port = getP2PPort(info, P2PTimeout);
        if (port <= 0) {
            Logger.d(TAG, "get p2p port failed");
            return null;
        }
        String retStr = "";
        if (retAddress.equals("RTSP")) {
            retStr = "rtsp://127.0.0.1:" + port + "/" + "cam/realmonitor?channel="+(channel+1)+"&subtype="+httpProto;
        }
        if (retAddress.equals("RTSV1")) {
            if(authToken.equals("first")){
                retStr = "127.0.0.1:" + port + "/" + "live/realmonitor.xav?channel="+(channel+1)+"&subtype="+httpProto;
            }
            if(authToken.equals("second")){
                retStr = "127.0.0.1:" + port + "/" + "live/visualtalk.xav?channel="+(channel+1)+"&subtype="+httpProto;
            }
        }
        // Adds the encrypt type only when it is positive. For example, type 2 adds &encrypt=2 and
        // type 0 adds nothing.
        if(info.getEncryptType()>0){
            return retStr + "&encrypt=" + info.getEncryptType();
        }
        return retStr;
    }

    /**
     * Builds a talk URL in the same way as getP2PStreamUrlReal, with talk.xav for authToken
     * "first" under RTSV1. It then appends up to three options in fixed order: encrypt, level=2
     * for talkType "channel", and talktype=call for target "call". talkType and target must be
     * non-null.
     */
    public String getP2PTalkUrl(DevicePlayInfo info, int channel, String retAddress, String authToken, int httpProto, String talkType, String target){
        int port = getP2PPort(info, P2PTimeout);
        if (port <= 0) {
            Logger.d(TAG, "get p2p port failed");
            return null;
        }
        String retStr = "";
        // The RTSP branch produces the same live-view path as getP2PStreamUrlReal.
        if (retAddress.equals("RTSP")) {
            retStr = "rtsp://127.0.0.1:" + port + "/" + "cam/realmonitor?channel="+(channel+1)+"&subtype="+httpProto;
        }
        if (retAddress.equals("RTSV1")) {
            if(authToken.equals("first")){
                retStr = retStr + "127.0.0.1:" + port + "/" + "live/talk.xav?channel="+(channel+1)+"&subtype="+httpProto;
            }
            if(authToken.equals("second")){
                retStr = retStr + "127.0.0.1:" + port + "/" + "live/visualtalk.xav?channel="+(channel+1)+"&subtype="+httpProto;
            }
        }
        if(info.getEncryptType()>0){
            retStr = retStr + "&encrypt=" + info.getEncryptType();
        }
        if(talkType.equals("channel")){
            retStr = retStr + "&level=2";
        }
        if(target.equals("call")){
            retStr = retStr + "&talktype=call";
        }

        return retStr;
    }

    /**
     * Builds a time-range playback URL on the tunnel port. startTime and endTime are inserted
     * exactly as given, so they must already be in the form the device reads; no date formatting
     * happens here. The channel is sent one-based, and httpProto is written as subtype.
     */
    public String getP2PPlaybackByTime(DevicePlayInfo info, int channel, String retAddress, int httpProto, String startTime, String endTime) {
        int port = getP2PPort(info, P2PTimeout);
        if (port<= 0) {
            Logger.d(TAG, "get p2p port failed");
            return null;
        }
        String retStr = "";
        if (retAddress.equals("RTSP")) {
           retStr = "rtsp://127.0.0.1:" + port + "/" + "cam/playback?channel=" + (channel + 1) + "&subtype="
                    + httpProto+"&starttime="+startTime+"&endtime="+endTime;
        }
        if (retAddress.equals("RTSV1")) {
            retStr = retStr + "127.0.0.1:" + port + "/" + "vod/playback.xav?channel=" + (channel + 1) + "&subtype="
                    + httpProto+"&starttime="+startTime+"&endtime="+endTime;
        }
        if(info.getEncryptType()>0){
            retStr = retStr + "&encrypt=" + info.getEncryptType();
        }
        return retStr;
    }

    /**
     * Builds a file playback URL. authToken becomes the path after the port for RTSP, or after
     * vod/playback.xav/ for RTSV1.
     */
    public String getP2PPlaybackByFile(DevicePlayInfo info, String retAddress, String authToken) {
        int port = getP2PPort(info, P2PTimeout);
        if (port<= 0) {
            Logger.d(TAG, "get p2p port failed");
            return null;
        }
        String retStr = "";
        if (retAddress.equals("RTSP")) {
            retStr = "rtsp://127.0.0.1:" + port + "/" + authToken;
        }
        if (retAddress.equals("RTSV1")) {
            retStr = retStr + "127.0.0.1:" + port + "/" + "vod/playback.xav" + "/" + authToken;
        }
        if(info.getEncryptType()>0){
            retStr = retStr + "?encrypt=" + info.getEncryptType();
        }
        return retStr;
    }

    /**
     * Live-view URL through a type 1 tunnel. The device is first registered with
     * LoginManager.addDevices, then a tunnel port is requested with timeout 1. The method returns
     * null when LoginManager reports port 0.
     */
    public String getP2PPlayAddress(String uid, String deviceId, int channel, int encrypt, int subtype, int httpProto, Device device){
        if(checkServerConfig(uid)){
            int port = 554;
            // Port choice: httpProto 0 uses the device RTSP port when it is non-zero, else 554.
            // Any other httpProto uses the device HTTP port when it is non-zero, else 554 if the
            // abilities contain RTSV2, else 8086.
            if(httpProto == 0) { //rtsp
                if (device.getRtspPort() != 0) {
                    port = device.getRtspPort();
                }
            } else {
                if (device.getHttpPort() != 0) {
                    port = device.getHttpPort();
                } else {
                    if (device.getAbility().contains("RTSV2")){
                        port = 554;
                    } else {
                        port = 8086;
                    }
                }
            }
            // addDevices receives a one-element array holding the same object that getP2PPort
            // receives alone, so both calls describe the device identically.
            JSONArray devices = new JSONArray();
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("Sn",deviceId);
                paramObj.put("Type",1);
                paramObj.put("Port",port);
                paramObj.put("User",device.getDevLoginName());
                paramObj.put("Pwd",device.getDevLoginPassword());
                devices.put(paramObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LoginManager.getInstance().addDevices(devices.toString());
            int p2pPort = LoginManager.getInstance().getP2PPort(paramObj.toString(), 1);
            Logger.d(TAG, " realPlay getP2PPort  : " + p2pPort);
            if(p2pPort != 0){
                String p2pUrl;
                String logPrefix;
                // The two URL forms treat encrypt differently. RTSP passes it through as is when
                // it is non-zero. The HTTP form maps 1 to 2 and 3 to 3 and drops any other value.
                // For example, encrypt 1 gives &encrypt=1 over RTSP but &encrypt=2 over HTTP.
                if(httpProto == 0) { //rtsp
                    p2pUrl = "rtsp://127.0.0.1:"+p2pPort+"/"+"cam/realmonitor?channel="+(channel+1)+"&subtype="+subtype;
                    if(encrypt!=0){
                        p2pUrl = p2pUrl+"&encrypt="+encrypt;
                    }
                    // &proto=Private3 goes after the encrypt option in both forms.
                    p2pUrl = p2pUrl+"&proto=Private3";
                    logPrefix = "realPlay p2purl for rtsp : ";
                }else {
                    p2pUrl = "127.0.0.1:"+p2pPort+"/live/realmonitor.xav?channel="+(channel+1)+"&subtype="+subtype;
                    if(encrypt==1){
                        p2pUrl = p2pUrl+"&encrypt=2";
                    }else if(encrypt==3){
                        p2pUrl = p2pUrl+"&encrypt=3";
                    }
                    p2pUrl = p2pUrl+"&proto=Private3";
                    logPrefix = "realPlay p2purl for http : ";
                }
                LogUtils.log(logPrefix,p2pUrl,TAG);
                return p2pUrl;
            }
        }
        return null;
    }

    /**
     * Live-view URL through a type 0 tunnel to the device stream port, with timeout 15000 and no
     * addDevices call. The channel is sent one-based. Any non-zero device encrypt type becomes
     * &encrypt=1, and &proto=Private3 always ends the URL.
     */
    public String getEasy4ipP2PPlayAddress(String uid, String deviceId, int channel,
                                           int subtype, Device device) {
        if (checkServerConfig(uid)) {
            LoginManager loginManager = LoginManager.getInstance();
            int port = device.getStreamPort();
            String user = device.getDevLoginName();
            String password = device.getDevLoginPassword();
            String result = "{" + "\"Sn\":\"" + deviceId + "\"" + ",\"Type\":0"
                    + ",\"Port\":" + port + ",\"User\":\""
                    + user + "\",\"Pwd\":\"" + password + "\"" + "}";
            int p2pPort = loginManager.getP2PPort(result, 15000);
            if(p2pPort != 0){
                String encrypt = "";
                if(device.getEncryptType()!=0){
                    encrypt = "&encrypt=1";
                }
                return "rtsp://127.0.0.1:"+p2pPort+"/"+"cam/realmonitor?channel="+(channel+1)+"&subtype="+subtype
                        +encrypt+"&proto=Private3";
            }
        }
        return null;
    }

    /**
     * Time-range playback through a type 1 tunnel. Ports are chosen as in the live overload,
     * except that the HTTP fallback checks for PBSV2. startTime and endTime are epoch
     * milliseconds. The RTSP form carries no subtype or proto, and turns any non-zero encrypt into
     * &encrypt=1; the HTTP form maps 1 to 2 and 3 to 3.
     */
    public String getP2PPlayAddress(String uid, String deviceId, int channel, int encrypt, long startTime, long endTime, int httpProto, Device device){
        if(checkServerConfig(uid)){
            int port = 554;
            if(httpProto == 0) { //rtsp
                if (device.getRtspPort() != 0) {
                    port = device.getRtspPort();
                }
            } else {
                if (device.getHttpPort() != 0) {
                    port = device.getHttpPort();
                } else {
                    if (device.getAbility().contains("PBSV2")){
                        port = 554;
                    } else {
                        port = 8086;
                    }
                }
            }
            JSONArray devices = new JSONArray();
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("Sn",deviceId);
                paramObj.put("Type",1);
                paramObj.put("Port",port);
                paramObj.put("User",device.getDevLoginName());
                paramObj.put("Pwd",device.getDevLoginPassword());
                devices.put(paramObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LoginManager.getInstance().addDevices(devices.toString());
            int p2pPort = LoginManager.getInstance().getP2PPort(paramObj.toString(), 1);
            if(p2pPort != 0){
                String p2pUrl;
                String logPrefix;
                // A new SimpleDateFormat per call means no formatter instance is shared between
                // threads; SimpleDateFormat is not thread-safe. It formats in the JVM default time
                // zone, so for example startTime 0 under UTC gives 1970_01_01_00_00_00.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy_MM_dd_HH_mm_ss", Locale.US);
                if(httpProto == 0) { //rtsp
                    String beginTimeStr = formatter.format(new Date(startTime));
                    String endTimeStr = formatter.format(new Date(endTime));
                    String encryptStr = "";
                    if(encrypt!=0){
                        encryptStr = "&encrypt=1";
                    }
                    p2pUrl = "rtsp://127.0.0.1:"+p2pPort+"/"+
                            "cam/playback?channel="+(channel+1)+"&starttime="+
                            beginTimeStr+
                            "&endtime="+
                            endTimeStr+encryptStr;
                    logPrefix = " p2purl for rtsp playback : ";
                }else {
                    String beginTimeStr = formatter.format(new Date(startTime));
                    String endTimeStr = formatter.format(new Date(endTime));
                    p2pUrl = "127.0.0.1:"+p2pPort+"/vod/playback.xav?channel="+(channel+1)+"&"+
                            "starttime="+
                            beginTimeStr+
                            "&endtime="+
                            endTimeStr;
                    if(encrypt==1){
                        p2pUrl = p2pUrl+"&encrypt=2";
                    }else if(encrypt==3){
                        p2pUrl = p2pUrl+"&encrypt=3";
                    }
                    logPrefix = " p2purl for http playback : ";
                }
                LogUtils.log(logPrefix,p2pUrl,TAG);
                return p2pUrl;
            }
        }
        return null;
    }


    /**
     * Time-range playback over a type 0 tunnel to the device stream port, with timeout 15000.
     * Times are formatted as yyyy_MM_dd_HH_mm_ss in the default time zone. A non-zero device
     * encrypt type adds &encrypt=1. No proto option is added.
     */
    public String getEasy4ipP2pPlayAddress(String uid, String deviceId, int channel, long startTime, long endTime,Device device) {
        if (checkServerConfig(uid)) {
            LoginManager loginManager = LoginManager.getInstance();
            int port = device.getStreamPort();
            String user = device.getDevLoginName();
            String password = device.getDevLoginPassword();
            String result = "{" + "\"Sn\":\"" + deviceId + "\"" + ",\"Type\":0"
                    + ",\"Port\":" + port + ",\"User\":\""
                    + user + "\",\"Pwd\":\"" + password + "\"" + "}";
            int p2pPort = loginManager.getP2PPort(result, 15000);
            if(p2pPort != 0){
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy_MM_dd_HH_mm_ss", Locale.US);
                String beginTimeStr = formatter.format(new Date(startTime));
                String endTimeStr = formatter.format(new Date(endTime));
                String encrypt = "";
                if(device.getEncryptType()!=0){
                    encrypt = "&encrypt=1";
                }
                return "rtsp://127.0.0.1:"+p2pPort+"/"+
                        "cam/playback?channel="+(channel+1)+"&starttime="+
                        beginTimeStr+
                        "&endtime="+
                        endTimeStr+encrypt;
            }
        }
        return null;
    }

    /**
     * Asks LoginManager for a handle to the device, using a type 0 request that carries only the
     * serial number, with the false flag and a 15000 timeout. 0L is returned only on the branch
     * where checkServerConfig is false.
     */
    public long getNetsdk(String uid, String deviceId, int channel) {
        if (checkServerConfig(uid)) {
            String result = "{\"Sn\":\"" + deviceId + "\", \"Type\":0}";
            return LoginManager.getInstance().getNetSDKHandler(result, false, 15000);
        }
        return 0L;
    }

    /**
     * Local file playback through a type 1 tunnel. Ports are chosen as in the time-range overload,
     * and the tunnel lookup uses timeout 5000. eps becomes the URL path, and the method returns
     * null when LoginManager reports port 0.
     */
    public String getP2PPlayAddress(String uid, String deviceId, int encrypt, String eps, int httpProto, Device device){
        if(checkServerConfig(uid)){
            int port = 554;
            if(httpProto == 0) { //rtsp
                if (device.getRtspPort() != 0) {
                    port = device.getRtspPort();
                }
            } else {
                if (device.getHttpPort() != 0) {
                    port = device.getHttpPort();
                } else {
                    if (device.getAbility().contains("PBSV2")){
                        port = 554;
                    } else {
                        port = 8086;
                    }
                }
            }
            JSONArray devices = new JSONArray();
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("Sn",deviceId);
                paramObj.put("Type",1);
                paramObj.put("Port",port);
                paramObj.put("User",device.getDevLoginName());
                paramObj.put("Pwd",device.getDevLoginPassword());
                devices.put(paramObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LoginManager.getInstance().addDevices(devices.toString());
            int p2pPort = LoginManager.getInstance().getP2PPort(paramObj.toString(), 5000);
            Logger.d(TAG, " localPlayBack getP2PPort  : " + p2pPort);

            if(p2pPort != 0) {
                String p2pUrl;
                if (httpProto == 0) { //rtsp
                    p2pUrl = "rtsp://" + "127.0.0.1:" + p2pPort + "/" + eps + (encrypt != 0 ? "&encrypt=" + encrypt : "");
                    LogUtils.log(" local playback p2purl for rtsp : ",p2pUrl,TAG);
                } else {
                    p2pUrl = "127.0.0.1:" + p2pPort + "/vod/playback.xav" + "/" + eps;
                    if(encrypt==1){
                        // The HTTP form starts its own query with "?&", and maps encrypt 1 to 2
                        // and 3 to 3.
                        p2pUrl = p2pUrl+"?&encrypt=2";
                    }else if(encrypt==3){
                        p2pUrl = p2pUrl+"?&encrypt=3";
                    }
                    LogUtils.log(" local playback p2purl for http : ",p2pUrl,TAG);
                }
                return p2pUrl;
            }
        }
        return null;
    }

    /**
     * Requests a PaaS live pull URL. The address comes from ability's streamEntryAddr through
     * parseAddress, and the request goes there over HTTP or HTTPS with keep-alive 1. Success means
     * HTTP 200 plus an API code of "0", "200" or empty. The first URL's resource is then returned
     * without its scheme, and its encryption mode is recorded. Any exception sets "-1000", and the
     * method returns whatever resource held, which is null unless it was already assigned.
     */
    public String getPaasStreamUrlReal(String accessToken, String videoStream, String scheme,
                                       String encryptType, String appId, String ability, String encryptmode){
        Logger.d(TAG, "getPaasStreamUrlReal...");
        String resource = null;
        String errorNo = "-1000";
        ArrayList<String> transports = new ArrayList<>();
        transports.add("TCP");
        try {
            JSONObject jsonObject = new JSONObject(ability);
            String paaSAddress = jsonObject.getString("streamEntryAddr");
            AddressInfo addressInfo = parseAddress(paaSAddress);
            // parseAddress returns null for a scheme-less address whose port is neither 80 nor
            // 443. The exception thrown here then ends in the catch as "-1000".
            if(addressInfo == null) {
                throw new Exception("address is error\n");
            }
            boolean isOpenHttps = addressInfo.isHttps;
            String httpType;
            if(isOpenHttps){
                httpType = "HTTPS";
            }else{
                httpType = "HTTP";
            }
            PaaSStreamUrlReal task = new PaaSStreamUrlReal();
            task.data.videoStream   = videoStream;
            task.data.streamType    = "normal";
            task.data.scheme        =scheme;
            task.data.transports    = transports;
            task.data.urlType       ="pull";
            task.data.packtype      ="";
            task.data.encryptionMode = encryptmode;
            task.data.duration       = 172800;
            task.data.locationEnable = false;
            task.data.userCode       = "test_userCode";
            task.data.taskId         = "test_taskId";
            task.data.fastopen       = true;
            task.data.ivssCode       = "test_ivssCode";
            task.data.clientIp       = "test_clientIp";
            task.data.clientType     = "test_clientType";
            task.data.encryptType        = encryptType;
            task.paasChannelId           = appId;
            task.paasAccessToken         = accessToken;
            // protoType is 1 for HTTPS and 0 for HTTP, matching the scheme found by parseAddress.
            task.protoType               = isOpenHttps ? 1 : 0;
            task.accessSource            = "paas";
            task.setKeepAlive(1);
            ProxyServerParameter proxyServerParameter = new ProxyServerParameter();
            proxyServerParameter.setHost(addressInfo.host);
            proxyServerParameter.setPort(addressInfo.port);
            proxyServerParameter.setKeepAlive(1);
            proxyServerParameter.setProtocol(httpType);
            PaaSStreamUrlReal.Response response = OpenSDK_Api.<PaaSStreamUrlReal, PaaSStreamUrlReal.Response>
                    request(task, DMS_TIMEOUT, proxyServerParameter);
            if(response.getCode()==HttpURLConnection.HTTP_OK){
                // The body is parsed into response.data only after an HTTP 200.
                response.parseData(new JSONObject(response.getBody()));
                // An empty API code also counts as success here, unlike getPlayAddress, which
                // accepts only "0" and "200".
                if(!response.getApiRetCode().equals("0") && !response.getApiRetCode().equals("200")
                        && !response.getApiRetCode().isEmpty()){
                    Logger.w(TAG,"(getPaasStreamUrlReal)Business Code : "+ response.getApiRetCode() + ", Msg ："+ response.getApiRetMsg());
                    mErrorCode = response.getApiRetCode();
                    return null;
                }
                // Only the first URL is used. An empty list throws IndexOutOfBoundsException and
                // ends as "-1000"; getPaasStreamUrlVisualTalk checks for this case before reading.
                resource = response.data.urls.get(0).resource;
                mEncryptionMode = "NotEncrypt";
                if(response.data.urls.get(0).encryptionMode != null)
                    mEncryptionMode = response.data.urls.get(0).encryptionMode;
                resource = removeHttpPrefix(resource);
                Logger.d(TAG, "(PlayAddress)Request True : 0, Url ："+ resource);
            } else {
                Logger.w(TAG, "(PlayAddress)HTTP Code : "+ response.getCode() + ", Msg ："+ response.getDesc());
                mErrorCode = String.valueOf(response.getCode());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mErrorCode = errorNo;
        }
        return resource;
    }

    /**
     * Requests a PaaS time-range playback URL through the same address, success and
     * scheme-stripping rules as getPaasStreamUrlReal. The caller's beginTime and endTime are sent
     * as localBeginTime and localEndTime, while the beginTime and endTime fields are sent empty.
     * The resource comes straight from response.data, not from a URL list.
     */
    public String getPaasStreamUrlTimePlayback(String accessToken ,String appId, String encryptType,
                                               String scheme, String beginTime, String endTime,
                                               String ability, String subtype,String encryptmode){
        PaaSStreamUrlTimePlayback task = new PaaSStreamUrlTimePlayback();
        String resource = null;
        try {
            JSONObject jsonObject = new JSONObject(ability);
            String paaSAddress = jsonObject.getString("streamEntryAddr");
            AddressInfo addressInfo = parseAddress(paaSAddress);
            if(addressInfo == null) {
                Logger.d(TAG, "address in streamInfo is error\n");
                throw new Exception("address is error\n");
            }
            boolean isOpenHttps = addressInfo.isHttps;
            String httpType;
            if(isOpenHttps){
                httpType = "HTTPS";
            }else{
                httpType = "HTTP";
            }
            // time-playback body
            task.data.duration          =172800;
            task.data.urlType           ="pull";
            task.data.fullFrame         =true;
            task.data.subtype           = subtype;
            task.data.localBeginTime    = beginTime;
            task.data.localEndTime      = endTime;
            task.data.transport         = "TCP";
            task.data.encryptType       = encryptType;
            task.data.scheme            = scheme;
            task.data.encryptionMode    = encryptmode;
            task.data.recordType        = "normal";

            task.data.location          ="device";
            task.data.locationEnable    =false;
            task.data.beginTime         ="";
            task.data.endTime           ="";
            task.data.domainEnable      =false;
            task.data.packtype          =  "";
            task.data.clientType        = "test_clientType";
            task.data.clientIp          = "test_clientIp";
            task.data.userCode          = "test_userCode";
            // time-playback config
            task.paasChannelId            = appId;
            task.paasAccessToken          = accessToken;
            task.accessSource             = "paas";
            task.setKeepAlive(1);
            task.protoType                = isOpenHttps ? 1 : 0;
            ProxyServerParameter proxyServerParameter = new ProxyServerParameter();
            proxyServerParameter.setHost(addressInfo.host);
            proxyServerParameter.setPort(addressInfo.port);
            proxyServerParameter.setKeepAlive(1);
            proxyServerParameter.setProtocol(httpType);
            PaaSStreamUrlTimePlayback.Response response = OpenSDK_Api.<PaaSStreamUrlTimePlayback, PaaSStreamUrlTimePlayback.Response>
                    request(task, DMS_TIMEOUT, proxyServerParameter);
            if(response.getCode()==HttpURLConnection.HTTP_OK){
                response.parseData(new JSONObject(response.getBody()));
                if(!response.getApiRetCode().equals("0") && !response.getApiRetCode().equals("200")
                        && !response.getApiRetCode().isEmpty()){
                    // mErrorCode is assigned inside the log argument, so this line both stores the
                    // API code and logs it.
                    Logger.d(TAG, "getPaasStreamUrlTimePlayback: request error, code: " + (mErrorCode = response.getApiRetCode()) + " msg: " + response.getApiRetMsg());
                    return null;
                }
                resource = response.data.resource;
                resource = removeHttpPrefix(resource);
                mEncryptionMode = "NotEncrypt";
                if(response.data.encryptionMode != null)
                    mEncryptionMode = response.data.encryptionMode;
            }else {
                mErrorCode = String.valueOf(response.getCode());
                Logger.d(TAG, "getPaasStreamUrlTimePlayback: http error, code: " + response.getCode());
                return null;
            }
        } catch (Exception e) {
            Log.d(TAG, "getPaasStreamUrlTimePlayback: " + e.toString());
            mErrorCode = "-1000";
        }
        return resource;
    }

    /**
     * Requests a PaaS playback URL for one recording. randomPlaybackId is sent as file, and offset
     * as the relative start time with relative end time -1. Results and errors follow
     * getPaasStreamUrlTimePlayback, including the API code stored inside the log call.
     */
    public String getPaasStreamUrlFilePlayback(String paasAccessToken, String encryptType,
                                               String scheme, String randomPlaybackId,
                                               String paasChannelId, String ability, String subtype,
                                               int offset, String encryptionMode){
        PaaSStreamUrlFilePlayback task = new PaaSStreamUrlFilePlayback();
        String resource = null;
        try {
            JSONObject jsonObject = new JSONObject(ability);
            String paaSAddress = jsonObject.getString("streamEntryAddr");
            AddressInfo addressInfo = parseAddress(paaSAddress);
            if(addressInfo == null) {
                Logger.d(TAG, "address in streamInfo is error\n");
                throw new Exception("address is error\n");
            }
            boolean isOpenHttps = addressInfo.isHttps;
            String httpType;
            if(isOpenHttps){
                httpType = "HTTPS";
            }else{
                httpType = "HTTP";
            }
            task.data.encryptType    = encryptType;
            task.data.scheme         = scheme;
            task.data.encryptionMode = encryptionMode;
            task.data.file           = randomPlaybackId;
            task.data.transport      = "TCP";
            task.data.subtype        = subtype;
            task.data.clientIp       = "test_clientIp";
            task.data.duration       = 172800;
            task.data.domainEnable   = false;
            task.data.urlType        = "pull";
            task.data.recordType     = "normal";
            task.data.clientType     = "test_clientType";
            task.data.fullFrame      = true;
            task.data.userCode       = "test_userCode";
            task.data.packtype = "";
            task.data.controlInfo.relativeStartTime = offset;
            task.data.controlInfo.relativeEndTime   = -1;
            task.paasChannelId                      = paasChannelId;
            task.paasAccessToken                    = paasAccessToken;
            task.accessSource                       = "paas";
            task.setKeepAlive(1);
            task.protoType = isOpenHttps ? 1 : 0;
            ProxyServerParameter proxyServerParameter = new ProxyServerParameter();
            proxyServerParameter.setHost(addressInfo.host);
            proxyServerParameter.setPort(addressInfo.port);
            proxyServerParameter.setKeepAlive(1);
            proxyServerParameter.setProtocol(httpType);
            PaaSStreamUrlFilePlayback.Response response = OpenSDK_Api.<PaaSStreamUrlFilePlayback, PaaSStreamUrlFilePlayback.Response>
                    request(task, DMS_TIMEOUT, proxyServerParameter);
            if(response.getCode()==HttpURLConnection.HTTP_OK){
                response.parseData(new JSONObject(response.getBody()));
                if(!response.getApiRetCode().equals("0") && !response.getApiRetCode().equals("200")
                        && !response.getApiRetCode().isEmpty()) {
                    Logger.d(TAG, "getPaasStreamUrlFilePlack: request error, code: " + (mErrorCode = response.getApiRetCode()) + " msg: " + response.getApiRetMsg());
                    return null;
                }
                resource = response.data.resource;
                resource = removeHttpPrefix(resource);
                mEncryptionMode = "NotEncrypt";
                if(response.data.encryptionMode != null)
                    mEncryptionMode = response.data.encryptionMode;
            }else {
                mErrorCode =String.valueOf(response.getCode());
                Logger.d(TAG, "getPaasStreamUrlFilePlack: http error, code: " + response.getCode());
                return null;
            }
        } catch (Exception e) {
            LogUtils.log("getPaasStreamUrlFilePlack: ", e.toString(),TAG);
            mErrorCode = "-1000";
        }
        return resource;
    }

    /**
     * Requests a PaaS talk URL. A channelId below 0 selects device-level talk with uuid as the
     * channel id. Any other value selects channel-level talk with uuid-channelId, so uuid "ABC"
     * and channel 2 give "ABC-2". Both branches send the same fixed audio settings: G711a, 8000
     * and 16.
     */
    public String getPaasTalkUrl(String paasAccessToken, int channelId,
                                 String uuid, String encryptType, String scheme, String ability, String encryptmode){
        Logger.d(TAG, "getPaasTalkUrl: ");
        String resource = null;
        try {
            JSONObject jsonObject = new JSONObject(ability);
            String paaSAddress = jsonObject.getString("streamEntryAddr");
            AddressInfo addressInfo = parseAddress(paaSAddress);
            if(addressInfo == null) {
                throw new Exception("address is error\n");
            }
            boolean isOpenHttps = addressInfo.isHttps;
            String httpType;
            if(isOpenHttps){
                httpType = "HTTPS";
            }else{
                httpType = "HTTP";
            }
            ProxyServerParameter proxyServerParameter = new ProxyServerParameter();
            proxyServerParameter.setHost(addressInfo.host);
            proxyServerParameter.setPort(addressInfo.port);
            proxyServerParameter.setKeepAlive(1);
            proxyServerParameter.setProtocol(httpType);
            BaseResponse response;
            PaaSStreamUrlDeviceTalk.Response responseDeviceTalk = null;
            PaaSStreamUrlChannelTalk.Response responseChannelTalk = null;
            if(channelId < 0){
                PaaSStreamUrlDeviceTalk task = new PaaSStreamUrlDeviceTalk();
                task.data.duration          =172800;
                task.data.encryptType       = encryptType;
                task.data.scheme            = scheme;
                task.data.encryptionMode    = encryptmode;
                task.data.clientIp          = "test_clientIp";
                task.data.urlType           ="pull";
                task.data.clientType        ="test_clientType";
                task.data.domainEnable      =false;
                task.data.locationEnable    =false;
                task.data.encodeType        ="G711a";
                task.data.sampleRate        =8000;
                task.data.bits              =16;
                task.data.transport         ="TCP";

                task.paasChannelId            = uuid;
                task.paasAccessToken          = paasAccessToken;
                task.accessSource             = "paas";
                task.setKeepAlive(1);
                task.protoType                = isOpenHttps ? 1 : 0;
                responseDeviceTalk = OpenSDK_Api.<PaaSStreamUrlDeviceTalk, PaaSStreamUrlDeviceTalk.Response>
                        request(task, DMS_TIMEOUT, proxyServerParameter);
                response = responseDeviceTalk;
            }else {
                PaaSStreamUrlChannelTalk task = new PaaSStreamUrlChannelTalk();
                // Only the local copy of the parameter changes; the caller's string is untouched.
                uuid = uuid+"-"+channelId;
                task.data.duration          =172800;
                task.data.encryptType       = encryptType;
                task.data.scheme            = scheme;
                task.data.encryptionMode    = encryptmode;
                task.data.clientIp          = "test_clientIp";
                task.data.urlType           ="pull";
                task.data.clientType        ="test_clientType";
                task.data.domainEnable      =false;
                task.data.locationEnable    =false;
                task.data.encodeType        ="G711a";
                task.data.sampleRate        =8000;
                task.data.bits              =16;
                task.data.transport         ="TCP";
                task.paasChannelId            = uuid;
                task.paasAccessToken          = paasAccessToken;
                task.accessSource             = "paas";
                task.setKeepAlive(1);
                task.protoType                = isOpenHttps ? 1 : 0;
                responseChannelTalk = OpenSDK_Api.<PaaSStreamUrlChannelTalk, PaaSStreamUrlChannelTalk.Response>
                        request(task, DMS_TIMEOUT, proxyServerParameter);
                response = responseChannelTalk;
            }
            // Only the response object of the branch taken above is non-null. The two later
            // channelId < 0 tests must therefore stay identical to the first one.
            if(response.getCode()==HttpURLConnection.HTTP_OK){
                if(channelId < 0){
                    responseDeviceTalk.parseData(new JSONObject(response.getBody()));
                }else {
                    responseChannelTalk.parseData(new JSONObject(response.getBody()));
                }
                if(!response.getApiRetCode().equals("0") && !response.getApiRetCode().equals("200")
                        && !response.getApiRetCode().isEmpty()){
                    Logger.d(TAG, "getPaasTalkUrl: request error, code: " + (mErrorCode = response.getApiRetCode()) + " msg: " + response.getApiRetMsg());
                    return null;
                }
                if(channelId < 0){
                    resource = responseDeviceTalk.data.resource;
                    mEncryptionMode = "NotEncrypt";
                    if(responseDeviceTalk.data.encryptionMode != null)
                        mEncryptionMode = responseDeviceTalk.data.encryptionMode;
                }else {
                    resource = responseChannelTalk.data.resource;
                    mEncryptionMode = "NotEncrypt";
                    if(responseChannelTalk.data.encryptionMode != null)
                        mEncryptionMode = responseChannelTalk.data.encryptionMode;
                }
                // The scheme is stripped after either branch, so both talk types return
                // host-relative resources.
                resource = removeHttpPrefix(resource);
                Logger.d(TAG, "get url success, url: " + resource);
            } else {
                mErrorCode = String.valueOf(response.getCode());
                Logger.d(TAG, "getPaasTalkUrl: http error, code: " + response.getCode());
                return null;
            }
        } catch (Exception e) {
            LogUtils.log("getPaasTalkUrl: ", e.toString(),TAG);
            mErrorCode = "-1000";
        }
        return resource;
    }

    /**
     * Requests a PaaS URL for visual talk on videoStream. It follows getPaasStreamUrlReal, except
     * that an empty URL list returns null with "-1000" instead of throwing.
     */
    public String getPaasStreamUrlVisualTalk(String paasAccessToken, String videoStream,String scheme,String encryptType,
                                             String appId, String ability, String encryptmode){

        Log.d(TAG, "getPaasStreamUrlVisualTalk: videoStream-"+videoStream);
        PaaSStreamUrlVisualTalk task = new PaaSStreamUrlVisualTalk();
        ArrayList<String> transports = new ArrayList<>();
        transports.add("TCP");
        String resource = null;
        try {
            JSONObject jsonObject = new JSONObject(ability);
            String paaSAddress = jsonObject.getString("streamEntryAddr");
            AddressInfo addressInfo = parseAddress(paaSAddress);
            if(addressInfo == null) {
                Logger.d(TAG, "address in streamInfo is error\n");
                throw new Exception("address is error\n");
            }
            boolean isOpenHttps = addressInfo.isHttps;
            String httpType;
            if(isOpenHttps){
                httpType = "HTTPS";
            }else{
                httpType = "HTTP";
            }

            task.data.taskId          ="test_taskId";
            task.data.ivssCode        ="test_ivssCode";
            task.data.clientIp        ="test_clientIp";
            task.data.duration        = 172800;
            task.data.videoStream     = videoStream;
            task.data.streamType      ="normal";
            task.data.transports      = transports;
            task.data.domainEnable    =false;
            task.data.encryptType     = encryptType;
            task.data.scheme          = scheme;
            task.data.encryptionMode  =encryptmode;
            task.data.userCode        ="test_userCode";
            task.data.fastopen        =true;
            task.data.clientType      ="test_clientType";

            task.paasChannelId         = appId;
            task.paasAccessToken       = paasAccessToken;
            task.protoType             = isOpenHttps ? 1 : 0;
            task.accessSource          ="paas";

            ProxyServerParameter proxyServerParameter = new ProxyServerParameter();
            proxyServerParameter.setHost(addressInfo.host);
            proxyServerParameter.setPort(addressInfo.port);
            proxyServerParameter.setKeepAlive(1);
            proxyServerParameter.setProtocol(httpType);

            PaaSStreamUrlVisualTalk.Response response = OpenSDK_Api.<PaaSStreamUrlVisualTalk, PaaSStreamUrlVisualTalk.Response>
                    request(task, DMS_TIMEOUT, proxyServerParameter);
            if(response.getCode()==HttpURLConnection.HTTP_OK){
                response.parseData(new JSONObject(response.getBody()));
                if(!response.getApiRetCode().equals("0") && !response.getApiRetCode().equals("200")
                        && !response.getApiRetCode().isEmpty()){
                    Logger.w(TAG,"(getPaasStreamUrlVisualTalk)Business Code : "+ response.getApiRetCode() + ", Msg ："+ response.getApiRetMsg());
                    mErrorCode = response.getApiRetCode();
                    return null;
                }
                if(response.data.urls.isEmpty()){
                    mErrorCode = "-1000";
                    Logger.d(TAG,"response url size is zero\n");
                    return null;
                }
                resource = response.data.urls.get(0).resource;
                resource = removeHttpPrefix(resource);
                mEncryptionMode = "NotEncrypt";
                if(response.data.urls.get(0).encryptionMode != null)
                    mEncryptionMode = response.data.urls.get(0).encryptionMode;
                Logger.d(TAG,"get url seccess: "+ resource);
            } else {
                Logger.w(TAG, "(PlayAddress)HTTP Code : "+ response.getCode() + ", Msg ："+ response.getDesc());
                mErrorCode = String.valueOf(response.getCode());
                return null;
            }
        } catch (Exception e) {
            LogUtils.log("getPaasStreamUrlVisualTalk ", e.toString(),TAG);
            mErrorCode = "-1000";
        }
        return resource;
    }

    /**
     * Requests a cloud-record playlist through PaaS, with deviceId-channelId as the channel id,
     * for example "D1" and "3" give "D1-3". On success it returns a new M3UData from
     * response.data.data. Unlike the URL methods, it does not strip the scheme. Errors return null
     * with mErrorCode set, as in the other PaaS calls.
     */
    public M3UData getPaasCloudM3U(String accessToken,String ability, String deviceId, String channelId, String region, String recordPath){
        M3UData data = null;
        try {
            JSONObject jsonObject = new JSONObject(ability);
            String paaSAddress = jsonObject.getString("streamEntryAddr");
            AddressInfo addressInfo = parseAddress(paaSAddress);
            if(addressInfo == null) {
                Logger.d(TAG, "address in streamInfo is error\n");
                throw new Exception("address is error\n");
            }
            boolean isOpenHttps = addressInfo.isHttps;
            String httpType;
            if(isOpenHttps){
                httpType = "HTTPS";
            }else{
                httpType = "HTTP";
            }
            String paasChannelId = deviceId+"-"+channelId;
            PaaSGenerateRecordUrlById task = new PaaSGenerateRecordUrlById();
            task.data.deviceId           = deviceId;
            task.data.channelId          = channelId;
            task.data.region             = region;
            task.data.recordPath         = recordPath;
            task.paasChannelId           = paasChannelId;
            task.paasAccessToken         = accessToken;
            task.accessSource            = "paas";
            task.setKeepAlive(1);
            task.protoType               = isOpenHttps ? 1 : 0;


            ProxyServerParameter proxyServerParameter = new ProxyServerParameter();
            proxyServerParameter.setHost(addressInfo.host);
            proxyServerParameter.setPort(addressInfo.port);
            proxyServerParameter.setKeepAlive(1);
            proxyServerParameter.setProtocol(httpType);
            PaaSGenerateRecordUrlById.Response response = OpenSDK_Api.<PaaSGenerateRecordUrlById, PaaSGenerateRecordUrlById.Response>
                    request(task, DMS_TIMEOUT, proxyServerParameter);
            if(response.getCode()==HttpURLConnection.HTTP_OK){
                response.parseData(new JSONObject(response.getBody()));
                if(!response.getApiRetCode().equals("0") && !response.getApiRetCode().equals("200")
                        && !response.getApiRetCode().isEmpty()){
                    Logger.d(TAG, "getPaasCloudM3U: request error, code: " + (mErrorCode = response.getApiRetCode()) + " msg: " + response.getApiRetMsg());
                    return null;
                }
                data = new M3UData();
                data.url = response.data.data.url;
                data.token = response.data.data.token;
            }else {
                mErrorCode = String.valueOf(response.getCode());
                Logger.d(TAG, "getPaasCloudM3U: http error, code: " + response.getCode());
                return null;
            }
        } catch (Exception e) {
            LogUtils.log("getPaasCloudM3U: ", e.toString(),TAG);
            mErrorCode = "-1000";
        }
        return data;
    }

    /**
     * Sends a PaaS PTZ move and returns a status instead of a URL. The result is 0 when the API
     * code is "0", "200", empty or "Success". Otherwise it is the API code parsed as an int, or
     * the HTTP status on a non-200 reply, or -1 on any exception. mErrorCode is set only in the
     * exception case.
     */
    public int controlPaaSMovePTZ(String token, String appId,
                                  int channel, int duration,
                                  double horizontal, double vertical,
                                  double zoom, String ability){
        PaaSPTZMove task = new PaaSPTZMove();
        int statusCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(ability);
            String paaSAddress = jsonObject.getString("streamEntryAddr");
            AddressInfo addressInfo = parseAddress(paaSAddress);
            if(addressInfo == null) {
                throw new Exception("address is error\n");
            }
            boolean isOpenHttps = addressInfo.isHttps;
            String httpType;
            if(isOpenHttps){
                httpType = "HTTPS";
            }else{
                httpType = "HTTP";
            }
            task.data.duration = duration;
            task.data.horizontal = horizontal;
            task.data.vertical   = vertical;
            task.data.zoom       = zoom;
            task.paasAccessToken = token;
            // The channel id is appId-channel, for example "A1" and 0 give "A1-0".
            task.paasChannelId   = appId+"-"+channel;
            ProxyServerParameter proxyServerParameter = new ProxyServerParameter();
            proxyServerParameter.setHost(addressInfo.host);
            proxyServerParameter.setPort(addressInfo.port);
            proxyServerParameter.setKeepAlive(1);
            proxyServerParameter.setProtocol(httpType);
            PaaSPTZMove.Response response = (PaaSPTZMove.Response) OpenSDK_Api_Impl.request(task, DMS_TIMEOUT, proxyServerParameter);
            if(response.getCode()==HttpURLConnection.HTTP_OK){
                response.parseData(new JSONObject(response.getBody()));
                if(response.getApiRetCode().equals("0") || response.getApiRetCode().equals("200") ||
                        response.getApiRetCode().isEmpty() || response.getApiRetCode().equals("Success")){
                    statusCode = 0;
                }else {
                    Logger.d(TAG,"request failed"+response.getApiRetCode());
                    // A non-numeric API code makes parseInt throw, so the catch turns the result
                    // into -1.
                    statusCode = Integer.parseInt(response.getApiRetCode());
                }
            }else {
                Logger.d(TAG, "paas ptz request failed");
                statusCode = response.getCode();
            }


        } catch (Exception e) {
            LogUtils.log("controlPaaSMovePTZ: ", e.toString(),TAG);
            mErrorCode = "-1000";
            statusCode = -1;
        }
        return statusCode;
    }

    /**
     * Sends a PTZ operation with the device, channel and duration as strings, to the address in
     * ability. The status rules follow controlPaaSMovePTZ, but only "0" and "200" count as success
     * and the body is not parsed first.
     */
    public int controlLCMovePTZ(String token, String uuid, int channel, String operation,
                                int duration, String ability){
        ControlMovePTZ task = new ControlMovePTZ();
        AddressInfo addressInfo;
        int statusCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(ability);
            String paaSAddress = jsonObject.getString("streamEntryAddr");
            addressInfo = parseAddress(paaSAddress);
            if(addressInfo == null) {
                Logger.d(TAG, "address in streamInfo is error\n");
                throw new Exception("address is error\n");
            }
            boolean isOpenHttps = addressInfo.isHttps;
            String httpType;
            if(isOpenHttps){
                httpType = "HTTPS";
            }else{
                httpType = "HTTP";
            }
            task.data.token     = token;
            task.data.operation = operation;
            task.data.deviceId  = uuid;
            task.data.channelId = String.valueOf(channel);
            task.data.duration  = String.valueOf(duration);
            ProxyServerParameter proxyServerParameter = new ProxyServerParameter();
            proxyServerParameter.setHost(addressInfo.host);
            proxyServerParameter.setPort(addressInfo.port);
            proxyServerParameter.setKeepAlive(1);
            proxyServerParameter.setProtocol(httpType);
            // The reply is cast to ControlPTZ.Response. A reply of another class throws
            // ClassCastException, which the catch turns into -1.
            ControlPTZ.Response response = (ControlPTZ.Response) OpenSDK_Api_Impl.request(task, DMS_TIMEOUT, proxyServerParameter);
            if(response.getCode()==HttpURLConnection.HTTP_OK){
                if(response.getApiRetCode().equals("0") || response.getApiRetCode().equals("200")){
                    Logger.d(TAG,"request for ptz success");
                    statusCode = 0;
                }else{
                    Logger.d(TAG,"request for ptz failed, error code: "+response.getApiRetCode());
                    statusCode = Integer.parseInt(response.getApiRetCode());
                }
            }else{
                Logger.d(TAG,"PTZ request error: " + response.getCode());
                statusCode = response.getCode();
            }
        } catch (Exception e) {
            LogUtils.log("getPaasStreamUrlFilePlack: ", e.toString(),TAG);
            mErrorCode = "-1000";
            statusCode = -1;
        }
        return statusCode;
    }

    /**
     * Requests a cloud-record playlist URL and token through OpenSDK_Api. It resets mErrorCode to
     * "0" first. Success needs HTTP 200 plus an API code of "0" or "200". An exception leaves
     * m3UData null and sets "-1000".
     */
    public M3UData getLCCloudM3U(String token, String deviceId, String channelId, String recordId, String recordRegionId){
        M3UData m3UData = null;
        mErrorCode = "0";
        LCGenerateRecordUrlById task = new LCGenerateRecordUrlById();
        task.data.token = token;
        task.data.recordId = recordId;
        task.data.deviceId = deviceId;
        task.data.channelId = channelId;
        task.data.recordRegionId = recordRegionId;
        task.data.type = "";
        try {
            LCGenerateRecordUrlById.Response response = OpenSDK_Api.<LCGenerateRecordUrlById, LCGenerateRecordUrlById.Response>
                    request(task, DMS_TIMEOUT);
            if(response.getCode()==HttpURLConnection.HTTP_OK){
                Logger.d(TAG, response.toString());
                if(response.getApiRetCode().equals("0") || response.getApiRetCode().equals("200")){
                    Logger.d(TAG, "(CloudPlayAddress)Request True : 0, Url ："+ response.data.url);
                }else {
                    Logger.w(TAG, "(CloudPlayAddress)Business Code : "+ response.getApiRetCode() + ", Msg ："+ response.getApiRetMsg());
                    mErrorCode = response.getApiRetCode();
                    return null;
                }
                m3UData = new M3UData();
                m3UData.url = response.data.url;
                m3UData.token = response.data.token;
            } else {
                Logger.w(TAG, "(CloudPlayAddress)HTTP Code : "+ response.getCode() + ", Msg ："+ response.getDesc());
                mErrorCode = String.valueOf(response.getCode());
                return null;
            }
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
            mErrorCode = "-1000";
        }
        return m3UData;
    }


    /**
     * Turns the number returned by getErrNo for uid into a code. The 5-byte buffer and its length,
     * held in a one-element array, are passed in, and the returned int is offset by 20000 and
     * formatted with at least five digits. For example, getErrNo returning 7 gives "NT20007".
     */
    private String generateLoginErrNo(String uid){
        int[] retLen = new int[1];
        retLen[0] = 5;
        byte[] retValue = new byte[retLen[0]];
        int errno = LoginManager.getInstance().getErrNo(uid, retValue, retLen) + 20000;
        return String.format(Locale.US, "NT%05d", errno);
    }

    private String removeHttpPrefix(String address){
        int index;
        if(address.startsWith("https://")){
            index = 8;
        } else  if(address.startsWith("http://")){
            index = 7;
        } else{
            return address;
        }
        return address.substring(index);
    }


    /**
     * Holds the code stored by the last call that set it. Only getPlayAddress, getPlayAddressOpt
     * and getLCCloudM3U reset it to "0" on entry.
     */
    public String getmErrorCode(){
        return mErrorCode;
    }


    /**
     * Empty, so running this object on a thread does nothing.
     */
    @Override
    public void run() {

    }


    /**
     * Live-view URL for channel 1, subtype 0, over a type 0 tunnel with timeout 15000. The port
     * falls back from the device port, to the stream port, to 37777. A non-zero device encrypt
     * type adds &encrypt=1.
     */
    public String getEasy4ipP2PPlayAddress(String uid, String deviceId, Device device) {
        if (checkServerConfig(uid)){
            int port;
            if(device.getPort() != 0)
                port = device.getPort();
            else if(device.getStreamPort() != 0)
                port = device.getStreamPort();
            else
                port = 37777;
            LoginManager loginManager = LoginManager.getInstance();
            String user = device.getDevLoginName();
            String password = device.getDevLoginPassword();
            String result = "{" + "\"Sn\":\"" + deviceId + "\"" + ", \"Type\":0"
                    + ",\"Port\":" + port + ",\"User\":\""
                    + user + "\", \"Pwd\":\"" + password + "\"" + "}";
            int p2pPort = loginManager.getP2PPort(result, 15000);
            if (p2pPort != 0) {
                String p2pUrl = "rtsp://127.0.0.1:" + p2pPort + "/" +
                        "cam/realmonitor?channel=1&subtype=0";
                if (device.getEncryptType() != 0) {
                    p2pUrl = p2pUrl + "&encrypt=1";
                }
                return p2pUrl;
            }
        }
        return null;
    }

    /**
     * Returns the MD5 of the string's bytes, encoded with the platform default charset, as 32
     * lower-case hex digits. It returns null only when MD5 is unavailable.
     */
    public String encryptHex(String inputStr) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] digestTmp = md5.digest(inputStr.getBytes());
            StringBuilder resultNew = new StringBuilder(digestTmp.length * 2);
            for (byte tmp : digestTmp) {
                // Integer.toHexString drops leading zeros, so bytes below 16 get a '0' first. For
                // example, 0x0a is written as "0a", not "a".
                if ((tmp & 0xFF) < 16)
                    resultNew.append("0");
                resultNew.append(Integer.toHexString(tmp & 0xFF));
            }
            return  resultNew.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reflects the last successful PaaS URL call. It stays at its old value after a failed one.
     */
    public String getEncryptionMode(){
        return mEncryptionMode;
    }

    /**
     * Does the same first step as the PaaS methods, but only logs on failure and returns null. It
     * does not touch mErrorCode.
     */
    public AddressInfo parseStreamInfo(String streamInfo){
        AddressInfo addressInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(streamInfo);
            String paaSAddress = jsonObject.getString("streamEntryAddr");
            addressInfo = parseAddress(paaSAddress);
            if(addressInfo == null) {
                throw new Exception("address is error\n");
            }
        }catch (Exception e){
            Logger.e(TAG, e.getMessage());
        }
        return addressInfo;
    }

    public AddressInfo parseAddress(String address){
        AddressInfo info = new AddressInfo();
        boolean isOpenHttps = false;
        boolean isAddressSet = false;
        String host = null;
        int port = -1;

        if(address.startsWith("https://")){
            address = address.substring(8);
            isOpenHttps = true;
            isAddressSet = true;
        }else if(address.startsWith("http://")){
            address = address.substring(7);
            isAddressSet = true;
        }

        if(address.contains(":")){
            // The host ends at the first ':' but the port starts after the last ':', so any text
            // after the port stays in portStr. For example, "h:80/x" makes parseInt throw
            // NumberFormatException, which this method does not catch.
            host = address.substring(0,address.indexOf(":"));
            String portStr = address.substring(address.lastIndexOf(":")+1);
            port = Integer.parseInt(portStr);
        }else{
            if(isAddressSet){
                host = address;
                if(!isOpenHttps){
                    port = 80;
                }else {
                    port = 443;
                }
            }
        }
        // without a scheme the protocol is derived from the port
        if(!isAddressSet){
            if(80 == port){
                isOpenHttps = false;
            }else if(443 == port){
                isOpenHttps = true;
            }else{
                System.out.println("error address");
                return null;
            }
        }
        info.host = host;
        info.port = port;
        info.isHttps = isOpenHttps;
        return info;
    }

    /**
     * Result of parseAddress. It is non-static, so instances are tied to an enclosing object.
     */
    public class AddressInfo{
        public String host;
        public int port;
        public boolean isHttps;

        @Override
        public String toString() {
            return "AddressInfo{" +
                    "host='" + host + '\'' +
                    ", port=" + port +
                    ", isHttps=" + isHttps +
                    '}';
        }
    }

    /**
     * Negative values become 0, for example -5 is stored as 0. The value applies to later tunnel
     * lookups by the DevicePlayInfo-based P2P methods.
     */
    public void setP2PTimeout(int p2PTimeout) {
        if(p2PTimeout < 0){
            this.P2PTimeout = 0;
        }else{
            this.P2PTimeout = p2PTimeout;
        }
    }
}
