/*
 * Resolves the talk stream addresses for one device channel and returns them as a URLData. The
 * constructor and the setters fill mutable fields, and request() reads those fields only when it
 * runs, so a setter must be called before request() for its value to take effect. request() uses
 * the IoT service call over MQTT when an IotManager is set and the proxy parameters carry a
 * non-empty MQTT host. Otherwise it asks the RestApi singleton for an RTSP talk address. Failures
 * are not thrown to the caller; they come back as a URLData whose url holds a numeric code as a
 * string.
 */
package com.lorreno.lcsdk.rest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import com.lc.lib.http.bean.IOTServiceParam;
import com.lc.lib.http.bean.IotManager;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IApiCost;
import com.lc.stl.http.IResult;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.lorreno.lcsdk.iot.request.CMTalkTransferStreamUrlRequest;
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse;
import com.lorreno.lcsdk.utils.TalkUtils;

import bind.DeviceBindInfo;

public final class GetTalkRestUrlTask {
    private static final String TAG = "GetTalkRestUrlTask-----";

    /**
     * Companion instance with no members of its own; it offers no factory, so callers use the
     * public constructor.
     */
    public static final Companion Companion = new Companion(null);

    private boolean isAssistInfo;
    private int audioType;
    private int encryptMode;
    private int subType;
    private int channelId;
    private int bindCid;

    private boolean isAudioEncode;
    private boolean isTls;

    private String devicePid;
    private String requestId;
    private String bindPid;

    private String deviceType;
    private String bindDid;
    private String deviceSn;
    private String talkType;
    private ProxySeverParameter severParameter;
    private IotManager iotManager;

    private DeviceBindInfo bindDeviceInfo;

    /**
     * deviceSn, bindInfo, deviceType and talkType throw at once when null. The other references
     * may be null, and a null iotManager or severParameter sends request() down the REST path.
     * bindCid, bindDid and bindPid are not set here and stay 0 and null until their setters run.
     */
    public GetTalkRestUrlTask(
    		String deviceSn,
            int cid,
    		DeviceBindInfo bindInfo,
            int subType,
            int encryptMode,
    		
    		String deviceType,
    		
    		String talkType,
            boolean isAudioEncode,
            boolean isTls,
            String requestId,
            ProxySeverParameter severParameter,
            boolean isAssistInfo,
            String devicePid,
            int audioType,
            IotManager iotManager
    ) {
        Intrinsics.checkNotNullParameter(deviceSn, "deviceSn");
        Intrinsics.checkNotNullParameter(bindInfo, "bindDeviceInfo");
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(talkType, "talkType");
        this.isAudioEncode = isAudioEncode;
        this.isTls = isTls;
        this.deviceSn = deviceSn;
        this.devicePid = devicePid;
        this.channelId = cid;
        this.subType = subType;
        this.encryptMode = encryptMode;
        this.deviceType = deviceType;
        this.talkType = talkType;
        this.requestId = requestId;
        this.severParameter = severParameter;
        this.isAssistInfo = isAssistInfo;
        this.audioType = audioType;
        this.iotManager = iotManager;
        this.bindDeviceInfo = bindInfo;
    }

    public final int getAudioType() {
        return this.audioType;
    }

    public final int getBindCid() {
        return this.bindCid;
    }

    public final DeviceBindInfo getBindDeviceInfo() {
        return this.bindDeviceInfo;
    }

    public final String getBindDid() {
        return this.bindDid;
    }


    public final String getBindPid() {
        return this.bindPid;
    }

    public final int getChannelId() {
        return this.channelId;
    }

    public final String getDevicePid() {
        return this.devicePid;
    }

    public final String getDeviceSn() {
        return this.deviceSn;
    }

    public final String getDeviceType() {
        return this.deviceType;
    }

    public final int getEncryptMode() {
        return this.encryptMode;
    }

    public final IotManager getIotManager() {
        return this.iotManager;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final ProxySeverParameter getSeverParameter() {
        return this.severParameter;
    }

    public final int getSubType() {
        return this.subType;
    }

    public final String getTalkType() {
        return this.talkType;
    }

    public final boolean isAssistInfo() {
        return this.isAssistInfo;
    }

    public final boolean isAudioEncode() {
        return this.isAudioEncode;
    }

    public final boolean isTls() {
        return this.isTls;
    }

    
    /**
     * Always returns a non-null URLData. Only BusinessException is caught, so other runtime
     * exceptions reach the caller. Errors on the MQTT path are returned as they are and never fall
     * back to the REST path.
     */
    public final URLData request() {
        LCLogger.d("LCSDK", "AsynGetTalkPlayAddress");
        URLData dataa;

        if (this.iotManager != null) {
            ProxySeverParameter severParameter = this.severParameter;
            // Treats the proxy parameters as absent when they are null or their MQTT host is null
            // or empty; for example, an empty host skips this block and uses the REST path below.
            if (!(severParameter != null && !TextUtils.isEmpty(severParameter.getMqttHost()))) {
                severParameter = null;
            }

            if (severParameter != null) {
                // Flags and numbers travel as strings; for example, isAssistInfo true becomes
                // "true" and audioType 2 becomes "2".
                String assistInfo = String.valueOf(this.isAssistInfo);
                DeviceBindInfo bindDeviceInfo = this.bindDeviceInfo;
                
                String bindSn = bindDeviceInfo.deviceId;
                String bindPid = bindDeviceInfo.productId;
                
                // 绑定设备即当前设备时不传绑定信息
                if (Intrinsics.areEqual(this.deviceSn, bindSn)) {
                    bindSn = "";
                    bindPid = "";
                }

                // Positional arguments to the service input. The literal values are the same on
                // every call, and bindSn and bindPid may be empty after the check above.
                CMTalkTransferStreamUrlRequest talkRequest = 
                		new CMTalkTransferStreamUrlRequest(
                				assistInfo, String.valueOf(this.audioType), "first",
                        this.encryptMode, "", this.talkType, this.deviceType,
                        this.subType, "0", bindSn, bindPid, String.valueOf(0)
                );
                
                // Addresses the call to this device and channel, where channelId 0 becomes "0".
                // The MQTT host is taken from severParameter.
                IOTServiceParam.Builder getTransferStreamUrl = new IOTServiceParam.Builder(this.deviceSn, this.devicePid)
                .channelId(String.valueOf(this.channelId))
                .inputData(talkRequest)
                .service("cm_getTalkTransferStreamUrl")
                .mqttHost(LCSDK_Utils.getMQTTHost(this.severParameter));

                DeviceBindInfo bindInfo = this.bindDeviceInfo;
                // With bindType 1 the call targets the bound device. This holds even when bindSn
                // and bindPid were cleared above, because that clearing changes only the request
                // body.
                if (bindInfo.bindType == 1) {
                	getTransferStreamUrl.targetDevice(bindInfo.productId, bindInfo.deviceId, 0);
                }

                IOTServiceParam param = getTransferStreamUrl.builder();
                try {
                	LCLogger.e( TAG, "获取对讲URL开始" );
                    IotManager iot = this.iotManager;
                    Intrinsics.checkNotNull(iot);
                    // Synchronous call whose result is read directly. A null result or success()
                    // false goes to the error branch, and a BusinessException goes to the catch
                    // below.
                    IResult iResult = iot.doServiceSync(param, CM_TransferStreamUrlResponse.class);
                    if (iResult != null && iResult.success()) {
                        
                    	String logPrefix = "对讲拉流——resource = ";
                    	Object data = iResult.data();
                        Intrinsics.checkNotNull(data);
                        
                        // tlsResource is read here only for the log line; the URL actually stored
                        // depends on isTls below.
                        String tlsResource = ((CM_TransferStreamUrlResponse) data).tlsResource;
                        
                        LCLogger.e( TAG, logPrefix + tlsResource+ " " );
                        
                        dataa = new URLData();
                        
                        // isTls chooses which pair fills url and urlV6: the TLS pair when true,
                        // the plain pair when false.
                        if ( this.isTls ) {//Tls
                        	
                        	data = iResult.data();
                            Intrinsics.checkNotNull(data);
                            dataa.setUrl(((CM_TransferStreamUrlResponse) data).tlsResource);
                            
                            data = iResult.data();
                            Intrinsics.checkNotNull(data);
                            dataa.setUrlV6(((CM_TransferStreamUrlResponse) data).ipv6TlsResource);
                            
                        } else {//非Tls
                        	
                        	data = iResult.data();
                            Intrinsics.checkNotNull(data);
                            dataa.setUrl(((CM_TransferStreamUrlResponse) data).resource);
                            
                            data = iResult.data();
                            Intrinsics.checkNotNull(data);
                            dataa.setUrlV6(((CM_TransferStreamUrlResponse) data).ipv6Resource);
                        }
                        
                        
                        data = iResult.data();
                        Intrinsics.checkNotNull(data);
                        // The QUIC addresses are copied whatever isTls is.
                        dataa.setQuic_url(((CM_TransferStreamUrlResponse) data).quicResource);
                        
                        data = iResult.data();
                        Intrinsics.checkNotNull(data);
                        dataa.setQuic_urlV6(((CM_TransferStreamUrlResponse) data).ipv6QuicResource);
                        
                        // Timing and request type are copied from the result, and currentTime
                        // records when this URLData was built.
                        dataa.setSslTime(iResult.apiCost().sslCost());
                        dataa.setTotalTime(iResult.apiCost().totalCost());
                        dataa.setAliveUseType(iResult.requestType());
                        dataa.setCurrentTime(System.currentTimeMillis());
                        return dataa;
                    } else {
                    	dataa = new URLData();
                        // The error code travels in url: "-2" when no result came back, otherwise
                        // the result code, so a code of 401 becomes "401".
                        if (iResult == null) {
                        	dataa.setUrl("-2");
                        } else {
                        	dataa.setUrl(String.valueOf(iResult.code()));
                        }
                        
                        // With no result, the request type becomes -3 and both times become 0. A
                        // result without apiCost also gives times of 0.
                        dataa.setAliveUseType(iResult != null ? iResult.requestType() : -3);
                        IApiCost sslCost = iResult != null ? iResult.apiCost() : null;
                        dataa.setSslTime(sslCost != null ? sslCost.sslCost() : 0L);
                        IApiCost totalCost = iResult != null ? iResult.apiCost() : null;
                        dataa.setTotalTime(totalCost != null ? totalCost.totalCost() : 0L);
                        dataa.setCurrentTime(System.currentTimeMillis());
                        return dataa;
                    }
                } catch (BusinessException e) {
                    // Same error shape as above, but it uses the exception's code and request
                    // type; the ssl and total times keep their defaults.
                    dataa = new URLData();
                    dataa.setUrl(String.valueOf(e.errorCode));
                    dataa.setAliveUseType(e.requestType);
                    dataa.setCurrentTime(System.currentTimeMillis());
                    
                    return dataa;
                }
            }
        }

        // Reached only when iotManager is null or the proxy parameters have no MQTT host.
        LCLogger.e( TAG, "获取对讲URL开始(非MQTT)" );
        try {
            RestApi instance = RestApi.Companion.getInstance();
            String deviceSn = this.deviceSn;
            int channelId = this.channelId;
            int subType = this.subType;
            int encryptMode = this.encryptMode;
            String deviceType = this.deviceType;
            String talkType = this.talkType;
            // The REST path always requests the RTSP talk protocol. The expression check throws if
            // getRequest() returns null.
            String request = TalkUtils.TalkProType.RTSP.getRequest();
            Intrinsics.checkNotNullExpressionValue(request, "getRequest(...)");
            dataa = instance.asynGetTalkPlayAddress(deviceSn, channelId, subType, encryptMode, deviceType, talkType, request, false, isAudioEncode, isTls, this.requestId, this.severParameter, this.isAssistInfo, this.devicePid, this.audioType);
            return dataa;

        } catch (BusinessException e) {
            // A BusinessException here becomes the same error URLData as on the MQTT path.
            dataa = new URLData();
            dataa.setUrl(String.valueOf(e.errorCode));
            dataa.setAliveUseType(e.requestType);
            dataa.setCurrentTime(System.currentTimeMillis());
            return dataa;
        }
    }

    
    public final void setAssistInfo(boolean isAssistInfo) {
        this.isAssistInfo = isAssistInfo;
    }

    
    public final void setAudioEncode(boolean isAudioEncode) {
        this.isAudioEncode = isAudioEncode;
    }

    
    public final void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    
    public final void setBindCid(int bindCid) {
        this.bindCid = bindCid;
    }

    
    public final void setBindDeviceInfo(DeviceBindInfo deviceBindInfo) {
        // Rejects null as the constructor does, because request() dereferences bindDeviceInfo
        // without a check.
        Intrinsics.checkNotNullParameter( deviceBindInfo, "<set-?>");
        this.bindDeviceInfo = deviceBindInfo;
    }

    
    public final void setBindDid( String bindDid) {
    	this.bindDid = bindDid;
    }

    public final void setBindPid( String bindPid) {
    	this.bindPid = bindPid;
    }
    
    public final void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    
    public final void setDevicePid( String devicePid) {
        this.devicePid = devicePid;
    }

    
    public final void setDeviceSn(String deviceSn) {
        // Rejects null; request() compares deviceSn with the bound device id and uses it to
        // address the service call.
        Intrinsics.checkNotNullParameter( deviceSn, "<set-?>");
        this.deviceSn = deviceSn;
    }

    
    public final void setDeviceType(String deviceType) {
        // Rejects null as the constructor does; deviceType goes into both request paths.
        Intrinsics.checkNotNullParameter( deviceType, "<set-?>");
        this.deviceType = deviceType;
    }

    
    public final void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    
    /**
     * Setting null makes later request() calls take the REST path.
     */
    public final void setIotManager(IotManager iotManager) {
        this.iotManager = iotManager;
    }

    
    public final void setRequestId( String requestId) {
        this.requestId = requestId;
    }

    
    /**
     * Setting null, or a value with an empty MQTT host, makes later request() calls take the REST
     * path.
     */
    public final void setSeverParameter( ProxySeverParameter severParameter) {
        this.severParameter = severParameter;
    }

    
    public final void setSubType(int subType) {
        this.subType = subType;
    }

    
    public final void setTalkType(String talkType) {
        // Rejects null as the constructor does; talkType goes into both request paths.
        Intrinsics.checkNotNullParameter( talkType, "<set-?>");
        this.talkType = talkType;
    }

    
    public final void setTls(boolean isTls) {
        this.isTls = isTls;
    }

    
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

}
