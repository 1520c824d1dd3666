/*
 * Resolves live-stream URLs for one device channel and returns them in a URLData. request() takes
 * an IoT service path when an IotManager and an MQTT host are both present. On that path it maps
 * the encrypt mode, builds the stream request and service parameters, and calls the
 * cm_getRealTransferStreamUrl service. It then copies the plain or TLS, IPv6 and QUIC addresses
 * plus timings into the result. Otherwise it calls RestApi's getRealPlayAddress with the stored
 * fields. Both paths report failure inside the returned URLData: url and quic_url hold an error
 * code as text.
 */
package com.lorreno.lcsdk.rest;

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
import com.lorreno.lcsdk.iot.request.CMRealTransferStreamUrlRequest;
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse;

import bind.DeviceBindInfo;

public final class GetRTRestUrlTask {
    private static final String TAG = "GetRTRestUrlTask------";
    private int audioType;
    private DeviceBindInfo bindDeviceInfo;
    private int channelId;
    private long context;
    private String devicePid;
    private String deviceSn;
    private int encryptMode;
    private int imageSize;
    private boolean isSharedLink;
    private boolean isTls;
    private int isAssistFrame;
    private int isOPT;
    private IotManager iotManager;
    private int mixNum;
    private String quic;
    private String requestId;
    private ProxySeverParameter severParameter;
    private String skipAuth;
    private int streamMode;

    public static final Companion Companion = new Companion();

    /**
     * Stores every argument as given, with no checks. A null bindDeviceInfo causes trouble only
     * when request() takes the IoT path.
     */
    public GetRTRestUrlTask(String deviceSn, int channelId, int streamMode, int encryptMode, int isOPT, long context, boolean isSharedLink, String skipAuth, boolean isTls, String requestId, ProxySeverParameter severParameter, int isAssistFrame, int imageSize, String devicePid, DeviceBindInfo bindDeviceInfo, int audioType, int mixNum, IotManager iotManager, String quic) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamMode = streamMode;
        this.encryptMode = encryptMode;
        this.isOPT = isOPT;
        this.context = context;
        this.isSharedLink = isSharedLink;
        this.skipAuth = skipAuth;
        this.isTls = isTls;
        this.requestId = requestId;
        this.severParameter = severParameter;
        this.isAssistFrame = isAssistFrame;
        this.imageSize = imageSize;
        this.devicePid = devicePid;
        this.bindDeviceInfo = bindDeviceInfo;
        this.audioType = audioType;
        this.mixNum = mixNum;
        this.iotManager = iotManager;
        this.quic = quic;
    }

    public final int getAudioType() {
        return this.audioType;
    }

    public final DeviceBindInfo getBindDeviceInfo() {
        return this.bindDeviceInfo;
    }

    public final int getChannelId() {
        return this.channelId;
    }

    public final long getContext() {
        return this.context;
    }

    public final String getDevicePid() {
        return this.devicePid;
    }

    public final String getDeviceSn() {
        return this.deviceSn;
    }

    public final int getEncryptMode() {
        return this.encryptMode;
    }

    public final int getImageSize() {
        return this.imageSize;
    }

    public final IotManager getIotManager() {
        return this.iotManager;
    }

    public final int getMixNum() {
        return this.mixNum;
    }

    public final String getQuic() {
        return this.quic;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final ProxySeverParameter getSeverParameter() {
        return this.severParameter;
    }

    public final String getSkipAuth() {
        return this.skipAuth;
    }

    public final int getStreamMode() {
        return this.streamMode;
    }

    public final int isAssistFrame() {
        return this.isAssistFrame;
    }

    public final int isOPT() {
        return this.isOPT;
    }

    public final boolean isSharedLink() {
        return this.isSharedLink;
    }

    public final boolean isTls() {
        return this.isTls;
    }

    public final URLData request() {
        LCLogger.d(TAG, "GetRTRestUrlTask");
        if (this.iotManager != null) {
            ProxySeverParameter proxySeverParameter = this.severParameter;
            // If severParameter is null, the host is treated as null, which TextUtils.isEmpty
            // counts as empty. So a missing proxy parameter, like a missing iotManager, sends the
            // call to the REST fallback.
            if (!TextUtils.isEmpty(proxySeverParameter != null ? proxySeverParameter.getMqttHost() : null)) {
                int requestEncryptMode = 0;
                int encryptMode = this.encryptMode;
                String streamProtocol = "";
                // Trace of the mapping when isOPT is 1: mode 0 stays 0, 3 and 4 stay as they are,
                // 1 becomes 2, and any other value such as 2 or 5 passes through. Without OPT the
                // mode is sent unchanged and streamProtocol stays empty. Only OPT requests name
                // the RTSV1 protocol.
                if (this.isOPT == 1) {
                    if (encryptMode != 0) {
                        if (encryptMode != 3 && encryptMode != 4) {
                            // OPT streams request mode 2 in place of mode 1
                            requestEncryptMode = encryptMode == 1 ? 2 : encryptMode;
                        } else {
                            requestEncryptMode = this.encryptMode;
                        }
                    } else {
                        requestEncryptMode = this.encryptMode;
                    }
                    streamProtocol = "RTSV1";
                } else {
                    requestEncryptMode = encryptMode;
                }
                // A shared link is sent as "second" and an unshared one as "first". Any non-zero
                // isAssistFrame becomes "true".
                String linkType = this.isSharedLink ? "second" : "first";
                String assistFrame = this.isAssistFrame != 0 ? "true" : "false";
                DeviceBindInfo deviceBindInfo = this.bindDeviceInfo;
                // bindDeviceInfo must be non-null on this path, because it is read here without a
                // check and again for bindType below.
                String bindDeviceId = deviceBindInfo.deviceId;
                String bindProductId = deviceBindInfo.productId;
                // When the stream's own device is the bound device, both bind fields are sent as
                // empty strings. bindProductId is assigned from the just-cleared bindDeviceId.
                // TextUtils.equals also counts two nulls as equal.
                if (TextUtils.equals(this.deviceSn, bindDeviceId)) {
                    bindDeviceId = "";
                    bindProductId = bindDeviceId;
                }
                // A null quic is sent as "0", and the next-to-last argument is always the text
                // "0".
                CMRealTransferStreamUrlRequest streamUrlRequest = new CMRealTransferStreamUrlRequest(assistFrame, String.valueOf(this.audioType), requestEncryptMode, this.imageSize, this.skipAuth, this.streamMode, streamProtocol, linkType, this.quic == null ? "0" : this.quic, bindDeviceId, bindProductId, String.valueOf(0), this.mixNum);
                LCLogger.d(TAG, "实时预览——CM_RealTransferStreamUrlRequest = deviceSn:" + this.deviceSn + " devicePid:" + this.devicePid + " channelId:" + this.channelId + " " + streamUrlRequest + " ");
                // The channel id travels as text. The MQTT host comes from LCSDK_Utils rather than
                // directly from severParameter.
                IOTServiceParam.Builder paramBuilder = new IOTServiceParam.Builder(this.deviceSn, this.devicePid).channelId(String.valueOf(this.channelId)).inputData(streamUrlRequest);
                IOTServiceParam.Builder builder = paramBuilder.service("cm_getRealTransferStreamUrl").mqttHost(LCSDK_Utils.getMQTTHost(this.severParameter));
                // With bindType 1, the bound device is also named as the call's target.
                if (this.bindDeviceInfo.bindType == 1) {
                    builder.targetDevice(this.bindDeviceInfo.productId, this.bindDeviceInfo.deviceId, 0);
                }
                IOTServiceParam param = builder.builder();
                try {
                    LCLogger.d(TAG, "获取实时预览URL开始");
                    IotManager iotManager = this.iotManager;
                    IResult<CM_TransferStreamUrlResponse> result = iotManager.doServiceSync(param, CM_TransferStreamUrlResponse.class);
                    IApiCost iApiCost = null;
                    // Success needs all three: a non-null result, success() true, and non-null
                    // data. Anything else falls through to the error URLData below.
                    if (result != null && result.success() && result.data() != null) {
                        LCLogger.d(TAG, "实时预览——Resource = " + result.data());
                        URLData data = new URLData();
                        // isTls picks which pair of addresses fills url and urlV6. The QUIC
                        // addresses are copied the same way in both cases.
                        if (this.isTls) {
                            data.setUrl(result.data().tlsResource);
                            data.setUrlV6(result.data().ipv6TlsResource);
                        } else {
                            data.setUrl(result.data().resource);
                            data.setUrlV6(result.data().ipv6Resource);
                        }
                        data.setQuic_url(result.data().quicResource);
                        data.setQuic_urlV6(result.data().ipv6QuicResource);
                        iApiCost = result.apiCost();
                        // A result without apiCost records 0 for both timings instead of failing.
                        data.setSslTime(iApiCost == null ? 0L : iApiCost.sslCost());
                        data.setTotalTime(iApiCost == null ? 0L : iApiCost.totalCost());
                        data.setAliveUseType(result.requestType());
                        data.setCurrentTime(System.currentTimeMillis());
                        return data;
                    }
                    // On failure, url and quic_url carry an error code as text instead of an
                    // address. They hold "-2" when no result came back, or else the string form of
                    // result.code(). Callers must tell these values apart from real URLs.
                    URLData errorData = new URLData();
                    if (result == null) {
                        errorData.setUrl("-2");
                        errorData.setQuic_url("-2");
                    } else {
                        errorData.setUrl(String.valueOf(result.code()));
                        errorData.setQuic_url(String.valueOf(result.code()));
                    }
                    // With no result there is no request type to copy, so -3 marks that case.
                    errorData.setAliveUseType(result != null ? result.requestType() : -3);
                    // iApiCost is reassigned inside the condition, so each line reads the result's
                    // own cost. A null result or null apiCost gives 0.
                    errorData.setSslTime((result == null || (iApiCost = result.apiCost()) == null) ? 0L : iApiCost.sslCost());
                    errorData.setTotalTime((result == null || (iApiCost = result.apiCost()) == null) ? 0L : iApiCost.totalCost());
                    errorData.setCurrentTime(System.currentTimeMillis());
                    return errorData;
                } catch (BusinessException e) {
                    LCLogger.d(TAG, "BusinessException errorCode:" + e.errorCode);
                    URLData exceptionData = new URLData();
                    exceptionData.setUrl(String.valueOf(e.errorCode));
                    exceptionData.setQuic_url(String.valueOf(e.errorCode));
                    exceptionData.setAliveUseType(e.requestType);
                    exceptionData.setCurrentTime(System.currentTimeMillis());
                    return exceptionData;
                }
            }
        }
        // Falls back to the REST API when no IoT channel is available
        try {
            // The fallback sends the raw encryptMode and isOPT, not the OPT-mapped mode. It does
            // not pass bindDeviceInfo, mixNum or quic.
            URLData realPlayAddress = RestApi.Companion.getInstance().getRealPlayAddress(this.deviceSn, this.channelId, this.streamMode, this.encryptMode, this.isOPT, this.context, this.isSharedLink, this.skipAuth, this.isTls, this.requestId, this.severParameter, this.isAssistFrame, this.imageSize, this.devicePid, this.audioType);
            LCLogger.d(TAG, "getRealPlayAddress errorCode:" + realPlayAddress.getUrl());
            return realPlayAddress;
        } catch (BusinessException e) {
            LCLogger.d(TAG, "BusinessException errorCode:" + e.errorCode);
            URLData exceptionData = new URLData();
            exceptionData.setUrl(String.valueOf(e.errorCode));
            exceptionData.setQuic_url(String.valueOf(e.errorCode));
            exceptionData.setAliveUseType(e.requestType);
            exceptionData.setCurrentTime(System.currentTimeMillis());
            return exceptionData;
        }
    }

    public final void setAssistFrame(int isAssistFrame) {
        this.isAssistFrame = isAssistFrame;
    }

    public final void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public final void setBindDeviceInfo(DeviceBindInfo bindDeviceInfo) {
        this.bindDeviceInfo = bindDeviceInfo;
    }

    public final void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public final void setContext(long context) {
        this.context = context;
    }

    public final void setDevicePid(String devicePid) {
        this.devicePid = devicePid;
    }

    public final void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public final void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public final void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public final void setIotManager(IotManager iotManager) {
        this.iotManager = iotManager;
    }

    public final void setMixNum(int mixNum) {
        this.mixNum = mixNum;
    }

    public final void setOPT(int isOPT) {
        this.isOPT = isOPT;
    }

    public final void setQuic(String quic) {
        this.quic = quic;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final void setSeverParameter(ProxySeverParameter severParameter) {
        this.severParameter = severParameter;
    }

    public final void setSharedLink(boolean isSharedLink) {
        this.isSharedLink = isSharedLink;
    }

    public final void setSkipAuth(String skipAuth) {
        this.skipAuth = skipAuth;
    }

    public final void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    public final void setTls(boolean isTls) {
        this.isTls = isTls;
    }

    /**
     * Has no members beyond its private constructor; the shared Companion instance exposes
     * nothing.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
