/*
 * Resolves the playback stream URLs for one recorded file into a URLData. request() uses one of
 * two transports. If an IotManager is set, a proxy server parameter is set and its MQTT host is
 * non-empty, it sends the "cm_getPlaybackTransferStreamUrlByFile" service synchronously through
 * the IotManager. Otherwise it delegates to RestApi.getRecordPlayAddressEx. On both paths a
 * BusinessException is not rethrown: it comes back as a URLData whose URL fields carry the error
 * code as text instead of an address. Inputs sit in mutable fields set by the constructor or
 * setters, and request() reads them at call time.
 */
package com.lorreno.lcsdk.rest;

import android.text.TextUtils;

import com.lc.lib.http.bean.IOTServiceParam;
import com.lc.lib.http.bean.IotManager;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IResult;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.lorreno.lcsdk.iot.request.CMPlaybackTransferStreamUrlByFileRequest;
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse;

import bind.DeviceBindInfo;

/**
 * Nothing is cached between calls: each request() builds a fresh service request from the current
 * field values.
 */
public final class GetRecordExRestUrlTask {

    private static final String TAG = "GetRecordExRestUrlTask-----";

    /**
     * Read without a null check on the IoT path, so it must be set before request() goes that way.
     * It supplies the bound serial, product id and bindType.
     */
    private DeviceBindInfo bindDeviceInfo;
    /**
     * Sent to the IoT service as a decimal string, for example 2 becomes "2".
     */
    private int channelId;
    /**
     * Used only by the REST fallback.
     */
    private long context;

    private String deviceSn;

    private String devicePid;
    /**
     * Sent unchanged to REST; on the IoT path it may be remapped when isOPT is 1.
     */
    private int encryptMode;

    private String fileId;
    private int fileType;

    private IotManager iotManager;
    /**
     * Only the value 1 has an effect: it selects protocol version "PBSV1" and limits the encrypt
     * modes.
     */
    private int isOPT;
    /**
     * Picks TLS or plain resource URLs from an IoT reply, and is passed through to REST.
     */
    private boolean isTls;

    /**
     * A null value is sent as "0".
     */
    private String quic;

    /**
     * Passed only to the REST fallback.
     */
    private String requestId;

    private ProxySeverParameter severParameter;

    public static final Companion Companion = new Companion();

    /**
     * Has no members and a private constructor, so the Companion constant is its only instance.
     */
    public static final class Companion {

        private Companion() {
        }
    }

    public GetRecordExRestUrlTask(String deviceSn, int channelId, String fileId, int encryptMode, int isOPT, long context, boolean isTls, String requestId, ProxySeverParameter severParameter, String devicePid, DeviceBindInfo bindDeviceInfo, IotManager iotManager, String quic, int fileType) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.fileId = fileId;
        this.encryptMode = encryptMode;
        this.isOPT = isOPT;
        this.context = context;
        this.isTls = isTls;
        this.requestId = requestId;
        this.severParameter = severParameter;
        this.devicePid = devicePid;
        this.bindDeviceInfo = bindDeviceInfo;
        this.iotManager = iotManager;
        this.quic = quic;
        this.fileType = fileType;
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

    public final String getFileId() {
        return this.fileId;
    }

    public final int getFileType() {
        return this.fileType;
    }

    public final IotManager getIotManager() {
        return this.iotManager;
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

    public final int isOPT() {
        return this.isOPT;
    }

    public final boolean isTls() {
        return this.isTls;
    }

    /**
     * Returns a new URLData on every IoT outcome: a success, a failed or missing result, or a
     * BusinessException. Any other exception propagates to the caller.
     */
    public final URLData request() {
        // All three checks must pass. A manager with an empty MQTT host still falls back to REST.
        if (this.iotManager != null && this.severParameter != null && !TextUtils.isEmpty(this.severParameter.getMqttHost())) {
            // Example: encryptMode 1 with isOPT 1 sends "PBSV1" and mode 2. With isOPT 0 it sends
            // "" and mode 1.
            String protocolVersion = "";
            int mode = this.encryptMode;
            if (this.isOPT == 1) {
                protocolVersion = "PBSV1";
                // with OPT only encrypt modes 0, 3 and 4 are kept, any other becomes 2
                if (mode != 0 && mode != 3 && mode != 4) {
                    mode = 2;
                }
            }
            // When the requested device is itself the bound device, empty serial and product id
            // are sent instead.
            String bindSn = this.bindDeviceInfo.deviceId;
            String bindPid = this.bindDeviceInfo.productId;
            if (TextUtils.equals(this.deviceSn, bindSn)) {
                bindSn = "";
                bindPid = "";
            }
            // Besides the task's fields, the request carries fixed values: "true", 0 and the
            // string "0".
            CMPlaybackTransferStreamUrlByFileRequest request = new CMPlaybackTransferStreamUrlByFileRequest(this.fileId, mode, protocolVersion, "true", 0, this.quic == null ? "0" : this.quic, this.fileType, bindSn, bindPid, String.valueOf(0));
            // The host comes from LCSDK_Utils.getMQTTHost, not from the raw getMqttHost value
            // checked above.
            IOTServiceParam.Builder builder = new IOTServiceParam.Builder(this.deviceSn, this.devicePid).channelId(String.valueOf(this.channelId)).inputData(request).service("cm_getPlaybackTransferStreamUrlByFile").mqttHost(LCSDK_Utils.getMQTTHost(this.severParameter));
            DeviceBindInfo bindInfo = this.bindDeviceInfo;
            // Uses bindInfo's own ids, so the target device is set even when the local bind serial
            // and product id were cleared above.
            if (bindInfo.bindType == 1) {
                builder.targetDevice(bindInfo.productId, bindInfo.deviceId, 0);
            }
            IOTServiceParam param = builder.builder();
            try {
                LCLogger.e(TAG, "按文件播放录像获取URL开始");
                IotManager iotManager = this.iotManager;
                IResult result = iotManager.doServiceSync(param, CM_TransferStreamUrlResponse.class);
                // Success needs a non-null result, success() true and non-null data. Anything else
                // drops to the failure block below.
                if (result != null && result.success()) {
                    Object response = result.data();
                    if (response != null) {
                        LCLogger.e(TAG, "按文件播放——resource = " + response + ' ');
                        URLData data = new URLData();
                        if (this.isTls) {
                            data.setUrl(((CM_TransferStreamUrlResponse) result.data()).tlsResource);
                            data.setUrlV6(((CM_TransferStreamUrlResponse) result.data()).ipv6TlsResource);
                        } else {
                            data.setUrl(((CM_TransferStreamUrlResponse) result.data()).resource);
                            data.setUrlV6(((CM_TransferStreamUrlResponse) result.data()).ipv6Resource);
                        }
                        // QUIC URLs are copied whatever isTls is.
                        data.setQuic_url(((CM_TransferStreamUrlResponse) result.data()).quicResource);
                        data.setQuic_urlV6(((CM_TransferStreamUrlResponse) result.data()).ipv6QuicResource);
                        // Records how the call was made, its SSL and total cost from apiCost(),
                        // and a wall-clock timestamp.
                        data.setAliveUseType(result.requestType());
                        data.setSslTime(result.apiCost().sslCost());
                        data.setTotalTime(result.apiCost().totalCost());
                        data.setCurrentTime(System.currentTimeMillis());
                        return data;
                    }
                }
                // A null result gives "-2" in both URL fields, alive type -3 and zero timings.
                // Otherwise the result code is used, so code 500 becomes "500".
                URLData failData = new URLData();
                if (result == null) {
                    failData.setUrl("-2");
                    failData.setQuic_url("-2");
                } else {
                    failData.setUrl(String.valueOf(result.code()));
                    failData.setQuic_url(String.valueOf(result.code()));
                }
                failData.setAliveUseType((result != null ? result.requestType() : -3));
                failData.setSslTime((result != null && result.apiCost() != null ? result.apiCost().sslCost() : 0L));
                failData.setTotalTime((result != null && result.apiCost() != null ? result.apiCost().totalCost() : 0L));
                failData.setCurrentTime(System.currentTimeMillis());
                return failData;
            } catch (BusinessException e) {
                // Only the error code, request type and timestamp are set; the timing fields keep
                // URLData's defaults.
                URLData errorData = new URLData();
                errorData.setUrl(String.valueOf(e.errorCode));
                errorData.setQuic_url(String.valueOf(e.errorCode));
                errorData.setAliveUseType(e.requestType);
                errorData.setCurrentTime(System.currentTimeMillis());
                return errorData;
            }
        }
        // fileType, quic and bindDeviceInfo are not forwarded here, and encryptMode goes through
        // without the OPT remapping.
        LCLogger.e(TAG, "按文件播放录像获取URL开始-----非MQTT");
        try {
            return RestApi.Companion.getInstance().getRecordPlayAddressEx(this.deviceSn, this.channelId, this.fileId, this.encryptMode, this.isOPT, this.context, this.isTls, this.requestId, this.severParameter, this.devicePid);
        } catch (BusinessException e) {
            URLData errorData = new URLData();
            errorData.setUrl(String.valueOf(e.errorCode));
            errorData.setQuic_url(String.valueOf(e.errorCode));
            errorData.setAliveUseType(e.requestType);
            errorData.setCurrentTime(System.currentTimeMillis());
            return errorData;
        }
    }

    /**
     * Setters change only what the next request() sends.
     */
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

    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public final void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public final void setIotManager(IotManager iotManager) {
        this.iotManager = iotManager;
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

    public final void setTls(boolean isTls) {
        this.isTls = isTls;
    }
}
