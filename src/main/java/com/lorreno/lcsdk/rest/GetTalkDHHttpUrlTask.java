/*
 * Fetches a talk stream address for one device channel and returns it, or an error code, inside a
 * URLData. request() takes one of two routes. When an IotManager is set and the server parameter
 * has a non-empty MQTT host, it calls the IoT service "cm_getTalkTransferStreamUrl" synchronously,
 * with input built from the fields. Otherwise it delegates to RestApi.asynGetTalkPlayAddress with
 * the DHHTTP protocol request. Every request parameter lives in a mutable field set by the
 * constructor or a setter, and request() reads them only when it runs. A BusinessException from
 * either route comes back as a URLData whose url and quic_url hold the error code as text.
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
import com.lorreno.lcsdk.iot.request.CMTalkTransferStreamUrlRequest;
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse;
import com.lorreno.lcsdk.utils.TalkUtils;

import bind.DeviceBindInfo;

import java.util.Objects;

public final class GetTalkDHHttpUrlTask {

    public static final Companion Companion = new Companion();

    private static final String TAG = "GetTalkDHHttpUrlTask-----";

    /**
     * Supplies deviceId, productId and bindType to request(): the ids become the bind target in
     * the service input, and bindType decides whether a target device is added.
     */
    private DeviceBindInfo bindDeviceInfo;
    private int audioType;
    private int channelId;
    private String deviceSn;
    private String deviceType;
    private int encryptMode;
    private boolean isAssistInfo;
    private boolean isAudioEncode;
    private boolean isSharedLink;
    private boolean isTls;
    /**
     * May be null; a null manager sends request() down the RestApi route.
     */
    private IotManager iotManager;
    /**
     * Becomes the talk mode in the service input, with null sent as "0".
     */
    private String quic;
    private String requestId;
    /**
     * May be null; null, or a null or empty MQTT host, selects the RestApi route.
     */
    private ProxySeverParameter severParameter;
    private int subType;
    private String talkType;
    private String devicePid;

    /**
     * Only deviceSn, deviceType, talkType, requestId, devicePid and bindDeviceInfo are checked for
     * null here. severParameter, iotManager and quic may be null, and request() treats their null
     * as "use the fallback route" or "default talk mode".
     */
    public GetTalkDHHttpUrlTask(String deviceSn, int channelId, int subType, int encryptMode, String deviceType, String talkType, boolean isSharedLink, boolean isAudioEncode, boolean isTls, String requestId, ProxySeverParameter severParameter, boolean isAssistInfo, String devicePid, DeviceBindInfo bindDeviceInfo, int audioType, IotManager iotManager, String quic) {
        Objects.requireNonNull(deviceSn, "deviceSn");
        Objects.requireNonNull(deviceType, "deviceType");
        Objects.requireNonNull(talkType, "talkType");
        Objects.requireNonNull(requestId, "requestId");
        Objects.requireNonNull(devicePid, "devicePid");
        Objects.requireNonNull(bindDeviceInfo, "bindDeviceInfo");
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.subType = subType;
        this.encryptMode = encryptMode;
        this.deviceType = deviceType;
        this.talkType = talkType;
        this.isSharedLink = isSharedLink;
        this.isAudioEncode = isAudioEncode;
        this.isTls = isTls;
        this.requestId = requestId;
        this.severParameter = severParameter;
        this.isAssistInfo = isAssistInfo;
        this.devicePid = devicePid;
        this.bindDeviceInfo = bindDeviceInfo;
        this.audioType = audioType;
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

    public final String getQuic() {
        return this.quic;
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

    public final boolean isSharedLink() {
        return this.isSharedLink;
    }

    public final boolean isTls() {
        return this.isTls;
    }

    /**
     * Blocks until the service or RestApi answers, so it should run off the UI thread. Error
     * results are encoded in url and quic_url rather than thrown, so callers must tell a code from
     * an address by its content.
     */
    public final URLData request() {
        IApiCost totalApiCost;
        IApiCost sslApiCost;
        LCLogger.d(TAG, "GetTalkDHHttpUrlTask AsynGetTalkPlayAddress");
        // The IoT route needs all three conditions; failing any one of them falls through to the
        // RestApi branch below.
        if (this.iotManager != null && this.severParameter != null && !TextUtils.isEmpty(this.severParameter.getMqttHost())) {
            // A shared link asks for the "second" URL index, and any other link asks for the
            // "first".
            String urlIndex = this.isSharedLink ? "second" : "first";
            int temp_encryptMode = this.encryptMode;
            // encrypt mode 1 is sent as 2, every other mode unchanged
            if (!(temp_encryptMode == 0 || temp_encryptMode == 3 || temp_encryptMode == 4 || temp_encryptMode != 1)) {
                temp_encryptMode = 2;
            }
            String assistInfo = String.valueOf(this.isAssistInfo);
            String audioTypeValue = String.valueOf(this.audioType);
            String resourceType = "RTSV1";
            String duplex = this.talkType;
            String triggerType = this.deviceType;
            // A null quic field becomes "0". Any non-null value, including an empty string, is
            // passed through as it is.
            String talkMode = this.quic;
            if (talkMode == null) {
                talkMode = "0";
            }
            String bindSn = this.bindDeviceInfo.deviceId;
            String bindPid = this.bindDeviceInfo.productId;
            // the bound device is the device itself: send no bind target
            if (TextUtils.equals(this.deviceSn, bindSn)) {
                bindSn = "";
                bindPid = "";
            }
            // The final argument is the text "0". The resource type is always "RTSV1" on this
            // route.
            CMTalkTransferStreamUrlRequest input = new CMTalkTransferStreamUrlRequest(assistInfo, audioTypeValue, urlIndex, temp_encryptMode, resourceType, duplex, triggerType, this.subType, talkMode, bindSn, bindPid, String.valueOf(0));
            // The channel id is sent as text, and the MQTT host comes from LCSDK_Utils rather than
            // straight from severParameter.
            IOTServiceParam.Builder builder = new IOTServiceParam.Builder(this.deviceSn, this.devicePid).channelId(String.valueOf(this.channelId)).inputData(input).service("cm_getTalkTransferStreamUrl").mqttHost(LCSDK_Utils.getMQTTHost(this.severParameter));
            // The target device is taken from bindDeviceInfo itself, not from the blanked bindSn
            // and bindPid. So a bindType of 1 still adds a target even when the bound id equals
            // deviceSn.
            if (this.bindDeviceInfo.bindType == 1) {
                DeviceBindInfo deviceBindInfo = this.bindDeviceInfo;
                builder.targetDevice(deviceBindInfo.productId, deviceBindInfo.deviceId, 0);
            }
            IOTServiceParam param = builder.builder();
            try {
                LCLogger.e(TAG, "获取对讲URL开始");
                IotManager manager = this.iotManager;
                // The field is read again here, so it is checked again, even though the route
                // condition above already required it.
                Objects.requireNonNull(manager);
                IResult<CM_TransferStreamUrlResponse> iResult = manager.doServiceSync(param, CM_TransferStreamUrlResponse.class);
                // A null result, a result that reports no success, or success without data all
                // take this branch. For example, a null iResult yields url and quic_url "-2",
                // aliveUseType -3, and ssl and total times of 0.
                if (iResult == null || !iResult.success() || iResult.data() == null) {
                    URLData urlData = new URLData();
                    if (iResult == null) {
                        urlData.setUrl(String.valueOf(-2));
                        urlData.setQuic_url(String.valueOf(-2));
                    } else {
                        // The service's own result code is passed back as text in both URL fields.
                        urlData.setUrl(String.valueOf(iResult.code()));
                        urlData.setQuic_url(String.valueOf(iResult.code()));
                    }
                    urlData.setAliveUseType(iResult != null ? iResult.requestType() : -3);
                    // The assignment inside the condition reads apiCost() once; a missing cost
                    // object gives 0 instead of failing.
                    urlData.setSslTime((iResult == null || (sslApiCost = iResult.apiCost()) == null) ? 0 : sslApiCost.sslCost());
                    urlData.setTotalTime((iResult == null || (totalApiCost = iResult.apiCost()) == null) ? 0 : totalApiCost.totalCost());
                    urlData.setCurrentTime(System.currentTimeMillis());
                    return urlData;
                }
                CM_TransferStreamUrlResponse response = iResult.data();
                Objects.requireNonNull(response);
                LCLogger.e(TAG, "对讲拉流——resource = " + response.tlsResource + " ");
                URLData urlData = new URLData();
                // isTls picks the TLS pair (tlsResource, ipv6TlsResource) over the plain pair
                // (resource, ipv6Resource). The QUIC addresses below are copied in either case.
                if (this.isTls) {
                    CM_TransferStreamUrlResponse tlsResponse = iResult.data();
                    Objects.requireNonNull(tlsResponse);
                    urlData.setUrl(tlsResponse.tlsResource);
                    CM_TransferStreamUrlResponse tlsV6Response = iResult.data();
                    Objects.requireNonNull(tlsV6Response);
                    String ipv6TlsResource = tlsV6Response.ipv6TlsResource;
                    urlData.setUrlV6(ipv6TlsResource);
                } else {
                    CM_TransferStreamUrlResponse plainResponse = iResult.data();
                    Objects.requireNonNull(plainResponse);
                    urlData.setUrl(plainResponse.resource);
                    CM_TransferStreamUrlResponse plainV6Response = iResult.data();
                    Objects.requireNonNull(plainV6Response);
                    String ipv6Resource = plainV6Response.ipv6Resource;
                    urlData.setUrlV6(ipv6Resource);
                }
                CM_TransferStreamUrlResponse quicResponse = iResult.data();
                Objects.requireNonNull(quicResponse);
                urlData.setQuic_url(quicResponse.quicResource);
                CM_TransferStreamUrlResponse quicV6Response = iResult.data();
                Objects.requireNonNull(quicV6Response);
                String ipv6QuicResource = quicV6Response.ipv6QuicResource;
                urlData.setQuic_urlV6(ipv6QuicResource);
                // Request type and cost timings are recorded only after the address fields are
                // set, and the current time stamps when the result was produced.
                urlData.setAliveUseType(iResult.requestType());
                urlData.setSslTime(iResult.apiCost().sslCost());
                urlData.setTotalTime(iResult.apiCost().totalCost());
                urlData.setCurrentTime(System.currentTimeMillis());
                return urlData;
            } catch (BusinessException e) {
                URLData urlData = new URLData();
                urlData.setUrl(String.valueOf(e.errorCode));
                urlData.setQuic_url(String.valueOf(e.errorCode));
                urlData.setAliveUseType(e.requestType);
                urlData.setCurrentTime(System.currentTimeMillis());
                return urlData;
            }
        } else {
            // This route ignores bindDeviceInfo, quic and iotManager. It passes the DHHTTP
            // protocol's request string together with the remaining fields.
            try {
                RestApi instance = RestApi.Companion.getInstance();
                String deviceSn = this.deviceSn;
                int channelId = this.channelId;
                int subType = this.subType;
                int encryptMode = this.encryptMode;
                String deviceType = this.deviceType;
                String talkType = this.talkType;
                String request = TalkUtils.TalkProType.DHHTTP.getRequest();
                Objects.requireNonNull(request, "getRequest(...)");
                // RestApi builds the URLData itself; a BusinessException it throws is turned into
                // a code-bearing URLData the same way as on the IoT route.
                return instance.asynGetTalkPlayAddress(deviceSn, channelId, subType, encryptMode, deviceType, talkType, request, this.isSharedLink, this.isAudioEncode, this.isTls, this.requestId, this.severParameter, this.isAssistInfo, this.devicePid, this.audioType);
            } catch (BusinessException e) {
                URLData urlData = new URLData();
                urlData.setUrl(String.valueOf(e.errorCode));
                urlData.setQuic_url(String.valueOf(e.errorCode));
                urlData.setAliveUseType(e.requestType);
                urlData.setCurrentTime(System.currentTimeMillis());
                return urlData;
            }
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

    /**
     * These setters reject null for the same fields the constructor checks, so those fields stay
     * non-null throughout the object's life.
     */
    public final void setBindDeviceInfo(DeviceBindInfo deviceBindInfo) {
        Objects.requireNonNull(deviceBindInfo, "<set-?>");
        this.bindDeviceInfo = deviceBindInfo;
    }

    public final void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public final void setDevicePid(String devicePid) {
        Objects.requireNonNull(devicePid, "<set-?>");
        this.devicePid = devicePid;
    }

    public final void setDeviceSn(String deviceSn) {
        Objects.requireNonNull(deviceSn, "<set-?>");
        this.deviceSn = deviceSn;
    }

    public final void setDeviceType(String deviceType) {
        Objects.requireNonNull(deviceType, "<set-?>");
        this.deviceType = deviceType;
    }

    public final void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    /**
     * Setting null here, or a server parameter without an MQTT host, switches later request()
     * calls to the RestApi route.
     */
    public final void setIotManager(IotManager iotManager) {
        this.iotManager = iotManager;
    }

    public final void setQuic(String quic) {
        this.quic = quic;
    }

    public final void setRequestId(String requestId) {
        Objects.requireNonNull(requestId, "<set-?>");
        this.requestId = requestId;
    }

    public final void setSeverParameter(ProxySeverParameter proxySeverParameter) {
        this.severParameter = proxySeverParameter;
    }

    public final void setSharedLink(boolean isSharedLink) {
        this.isSharedLink = isSharedLink;
    }

    public final void setSubType(int subType) {
        this.subType = subType;
    }

    public final void setTalkType(String talkType) {
        Objects.requireNonNull(talkType, "<set-?>");
        this.talkType = talkType;
    }

    public final void setTls(boolean isTls) {
        this.isTls = isTls;
    }

    /**
     * Has only a private constructor and no members; the static Companion field is its one
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
