/*
 * Resolves the playback stream URLs for a recording time range on one channel into a URLData.
 * request() first checks for an IotManager and a proxy server parameter with a non-empty MQTT
 * host. If both are there, it formats the range as text and sends the
 * "cm_getPlaybackTransferStreamUrlByTime" service synchronously. Otherwise it calls
 * RestApi.getRecordPlayAddress with the raw epoch times. On both paths a BusinessException becomes
 * a URLData holding the error code as text in its URL fields. Fields are mutable through setters
 * except iotManager, which is fixed at construction.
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
import com.lorreno.lcsdk.iot.request.CMPlaybackTransferStreamUrlByTimeRequest;
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import bind.DeviceBindInfo;

/**
 * Each request() builds its payload from the current field values; nothing is kept from earlier
 * calls.
 */
public final class GetRecordRestUrlTask {

    private static final String TAG = "GetRecordRestUrlTask------";

    /**
     * Dereferenced without a null check on the IoT path, so it must be non-null whenever an
     * IotManager and MQTT host are present.
     */
    private DeviceBindInfo bindDeviceInfo;
    private int channelId;
    /**
     * Forwarded to REST as a decimal string, for example 42 becomes "42". The IoT path does not
     * use it.
     */
    private long context;

    private String deviceSn;

    private String devicePid;
    private int encryptMode;
    /**
     * Epoch milliseconds, like startTime. Formatted to text for IoT and sent raw to REST.
     */
    private long endTime;
    private int fileType;

    /**
     * Final with no setter: whether the IoT path is possible is decided at construction.
     */
    private final IotManager iotManager;
    /**
     * request() compares this only with 1.
     */
    private int isOPT;
    private boolean isTls;

    /**
     * Null is replaced by "0" in the IoT payload.
     */
    private String quic;

    private String requestId;

    private ProxySeverParameter severParameter;
    /**
     * Epoch milliseconds passed to new Date, so it is interpreted in milliseconds, not seconds.
     */
    private long startTime;

    /**
     * Sent unchanged as the first request argument on both paths.
     */
    private String subtype;

    public static final Companion Companion = new Companion();

    /**
     * An empty holder with a private constructor; its single instance is the Companion field.
     */
    public static final class Companion {

        private Companion() {
        }
    }

    public GetRecordRestUrlTask(String deviceSn, int channelId, String subtype, long startTime, long endTime, int encryptMode, int isOPT, long context, boolean isTls, String requestId, ProxySeverParameter severParameter, String devicePid, DeviceBindInfo bindDeviceInfo, IotManager iotManager, String quic, int fileType) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.subtype = subtype;
        this.startTime = startTime;
        this.endTime = endTime;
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

    public final long getEndTime() {
        return this.endTime;
    }

    public final int getFileType() {
        return this.fileType;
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

    public final long getStartTime() {
        return this.startTime;
    }

    public final String getSubtype() {
        return this.subtype;
    }

    public final int isOPT() {
        return this.isOPT;
    }

    public final boolean isTls() {
        return this.isTls;
    }

    /**
     * Every IoT outcome returns a new URLData. Exceptions other than BusinessException, from
     * either path, are not caught.
     */
    public final URLData request() {
        // The host must be non-empty, not just non-null. Otherwise the REST branch runs even when
        // a manager exists.
        if (this.iotManager != null && this.severParameter != null && (!TextUtils.isEmpty(this.severParameter.getMqttHost()))) {
            // Example: with isOPT 1 and encryptMode 3, mode stays 3 and "PBSV1" is sent. With
            // encryptMode 1 it becomes 2.
            String protocolVersion = "";
            int mode = this.encryptMode;
            if (this.isOPT == 1) {
                protocolVersion = "PBSV1";
                // with OPT only encrypt modes 0, 3 and 4 are kept, any other becomes 2
                if (mode != 0 && mode != 3 && mode != 4) {
                    mode = 2;
                }
            }
            // A new formatter per call means no formatter state is shared between calls. Locale.US
            // keeps digits ASCII. The default time zone applies, so 0 ms in a UTC zone gives
            // "1970_01_01_00_00_00".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
            String startTimeFormated = simpleDateFormat.format(new Date(this.startTime));
            String endTimeFormated = simpleDateFormat.format(new Date(this.endTime));
            // If deviceSn matches the bound device id, both bind fields are sent as empty strings.
            String bindSn = this.bindDeviceInfo.deviceId;
            String bindPid = this.bindDeviceInfo.productId;
            if (TextUtils.equals(this.deviceSn, bindSn)) {
                bindSn = "";
                bindPid = "";
            }
            String subtype = this.subtype;
            // Besides the task's fields, the payload carries a fixed trailing argument of "0". The
            // end time is not checked against the start time before sending.
            CMPlaybackTransferStreamUrlByTimeRequest request = new CMPlaybackTransferStreamUrlByTimeRequest(subtype, startTimeFormated, endTimeFormated, mode, protocolVersion, this.quic == null ? "0" : this.quic, this.fileType, bindSn, bindPid, String.valueOf(0));
            // The MQTT host is taken from LCSDK_Utils.getMQTTHost(severParameter).
            IOTServiceParam.Builder builder = new IOTServiceParam.Builder(this.deviceSn, this.devicePid).channelId(String.valueOf(this.channelId)).inputData(request).service("cm_getPlaybackTransferStreamUrlByTime").mqttHost(LCSDK_Utils.getMQTTHost(this.severParameter));
            DeviceBindInfo bindInfo = this.bindDeviceInfo;
            // For bindType 1, the target device uses bindInfo's product and device ids directly,
            // ignoring the cleared locals.
            if (bindInfo.bindType == 1) {
                builder.targetDevice(bindInfo.productId, bindInfo.deviceId, 0);
            }
            IOTServiceParam param = builder.builder();
            try {
                LCLogger.e(TAG, "按时间播放录像获取URL开始");
                IotManager iotManager = this.iotManager;
                IResult result = iotManager.doServiceSync(param, CM_TransferStreamUrlResponse.class);
                // The success path is taken only when the result exists, reports success() and
                // carries data. Every other case reaches the failure block.
                if (result != null && result.success()) {
                    Object response = result.data();
                    if (response != null) {
                        LCLogger.e(TAG, "按时间播放——resource = " + response + ' ');
                        URLData data = new URLData();
                        // isTls selects which pair of IPv4 and IPv6 URLs to read. The QUIC pair
                        // below is always copied.
                        if (this.isTls) {
                            data.setUrl(((CM_TransferStreamUrlResponse) result.data()).tlsResource);
                            data.setUrlV6(((CM_TransferStreamUrlResponse) result.data()).ipv6TlsResource);
                        } else {
                            data.setUrl(((CM_TransferStreamUrlResponse) result.data()).resource);
                            data.setUrlV6(((CM_TransferStreamUrlResponse) result.data()).ipv6Resource);
                        }
                        data.setQuic_url(((CM_TransferStreamUrlResponse) result.data()).quicResource);
                        data.setQuic_urlV6(((CM_TransferStreamUrlResponse) result.data()).ipv6QuicResource);
                        // Timing comes from apiCost(), followed by the request type and the
                        // current wall-clock time.
                        data.setSslTime(result.apiCost().sslCost());
                        data.setTotalTime(result.apiCost().totalCost());
                        data.setAliveUseType(result.requestType());
                        data.setCurrentTime(System.currentTimeMillis());
                        return data;
                    }
                }
                // With no result, both URL fields become "-2", alive type -3 and timings 0. With a
                // failed result they hold its code as text, for example 404 gives "404".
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
                // No timing is set in this case, so those fields keep URLData's defaults.
                URLData errorData = new URLData();
                errorData.setUrl(String.valueOf(e.errorCode));
                errorData.setQuic_url(String.valueOf(e.errorCode));
                errorData.setAliveUseType(e.requestType);
                errorData.setCurrentTime(System.currentTimeMillis());
                return errorData;
            }
        }
        // REST receives the raw millisecond times, the unmapped encryptMode and the fixed trailing
        // arguments 0 and true. fileType, quic and bind info are not sent.
        LCLogger.e(TAG, "按时间播放录像获取URL开始---非MQTT");
        try {
            return RestApi.Companion.getInstance().getRecordPlayAddress(this.channelId, this.deviceSn, this.subtype, this.startTime, this.endTime, this.encryptMode, this.isOPT, String.valueOf(this.context), this.isTls, this.requestId, this.severParameter, this.devicePid, 0, true);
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
     * Setters affect only later calls to request().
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

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setFileType(int fileType) {
        this.fileType = fileType;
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

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public final void setTls(boolean isTls) {
        this.isTls = isTls;
    }
}
