package com.lorreno.opensdk.media.rest;

import android.net.Uri;
import android.text.TextUtils;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.utils.Utils;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.open_sdk.media.DeviceInfo;
import com.lorreno.open_sdk.media.rest.GetCloudUrlTask;
import com.lorreno.open_sdk.media.rest.GetNetSDKHandlerTask;
import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.data.CloudRecordData;
import com.lorreno.opensdk.media.LCOpenSDK_Strore;
import com.open.opensdk.api.client.ProxyServerParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's background tasks, run by com.lorreno.opensdk.media.RunnableRest with their
 * task id. The REST steps leave their outcome in mErrorCode ("0" on success) and mErrorMsg.
 */
public abstract class RunnableRest implements Runnable {
    private static final String TAG = "RunnableRest";
    private static final int DEVICE_INFO_TIMEOUT = 60000;

    protected String mErrorCode = "0";
    protected String mErrorMsg = "";

    public abstract void run(long taskId);

    @Override
    public void run() {
        run(0);
    }

    /**
     * Looks the device up over the open API. Returns null with mErrorCode/mErrorMsg set on failure.
     */
    public Device getDeviceStatus(String token, String deviceId, String channelId) {
        mErrorCode = "0";
        mErrorMsg = "";
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.data.token = token;
        deviceInfo.data.deviceId = deviceId;
        deviceInfo.data.channelId = channelId;
        try {
            DeviceInfo.Response response = (DeviceInfo.Response) LCOpenSDK_Api.request(deviceInfo, DEVICE_INFO_TIMEOUT);
            if (response.getCode() != 200) {
                mErrorCode = String.valueOf(response.getCode());
                mErrorMsg = response.getDesc();
                return null;
            }
            if (!"0".equals(response.getApiRetCode())) {
                mErrorCode = response.getApiRetCode();
                mErrorMsg = response.getApiRetMsg();
                return null;
            }
            return response.data.toDevice();
        } catch (Exception e) {
            LCLogger.e(TAG, "getDeviceStatus exception: " + e);
            mErrorCode = "-1000";
            mErrorMsg = "网络异常";
            return null;
        }
    }

    /**
     * Server parameter for a stream address "[scheme://]host[:port]"; without a scheme it is https on
     * 443 and http on any other port. Null when there is no address.
     */
    public static ProxyServerParameter createServerParam(String streamAddr) {
        if (TextUtils.isEmpty(streamAddr)) {
            return null;
        }
        Uri uri = Uri.parse(streamAddr.contains("://") ? streamAddr : "none://" + streamAddr);
        if (uri.getHost() == null) {
            return null;
        }
        String scheme = uri.getScheme();
        int port = uri.getPort() != -1 ? uri.getPort() : ("http".equalsIgnoreCase(scheme) ? 80 : 443);
        ProxyServerParameter parameter = new ProxyServerParameter();
        parameter.setProtocol("none".equals(scheme) ? (port == 443 ? "https" : "http") : scheme);
        parameter.setHost(uri.getHost());
        parameter.setPort(port);
        return parameter;
    }

    /**
     * A play token can be decoded locally only when a key is stored for the access token.
     */
    public static boolean checkPlayTokenKey(String token) {
        return !TextUtils.isEmpty(LCOpenSDK_Strore.getInstance().getKey(token));
    }

    /**
     * Play address of a cloud record over the open API. Returns null with mErrorCode/mErrorMsg set
     * on failure.
     */
    public String getCloudPlayAddress(String token, String deviceId, int channelId, String recordRegionId, int recordType, String productId) {
        GetCloudUrlTask task = new GetCloudUrlTask(token, deviceId, channelId, recordRegionId, recordType, productId);
        String url = task.request();
        mErrorCode = task.getMErrorCode();
        mErrorMsg = task.getMErrorMsg();
        return url;
    }

    /**
     * The domain the record slices of a plain (http) play address are fetched from: the open API
     * host; null before the API was initialised.
     */
    public String getCloudRecordDomain(String token) {
        String host = LCOpenSDK_Api.getHost();
        return host == null ? null : "http://" + host;
    }

    /**
     * The same for an https play address.
     */
    public String getCloudRecordEncryptDomain(String token) {
        String host = LCOpenSDK_Api.getHost();
        return host == null ? null : "https://" + host;
    }

    /**
     * A netsdk login handle of the device (0 when none is had), for devices played over a netsdk
     * login rather than a stream address.
     */
    public long getNetsdk(String token, String deviceId, int channel) {
        return new GetNetSDKHandlerTask(deviceId).request();
    }

    /**
     * The P2P URI the player may switch to: the device's live stream on the channel, over the
     * private protocol when proto is 1; the link type is not part of it.
     */
    public String getOptionalP2PUri(int proto, String linkType, int channel, int streamId, int encrypt, int imageSize) {
        return Utils.buildOptionalP2PUri("", channel, streamId, encrypt, false, proto, imageSize, 1);
    }

    /**
     * The play reports saved so far, in the order they were saved.
     */
    public static class ReportDataList {
        private static final ReportDataList INSTANCE = new ReportDataList();
        private final List<CloudRecordData> data = new ArrayList<>();

        public static ReportDataList getInstance() {
            return INSTANCE;
        }

        public synchronized void saveData(CloudRecordData recordData) {
            if (recordData != null) {
                data.add(recordData);
            }
        }

        public synchronized List<CloudRecordData> getData() {
            return new ArrayList<>(data);
        }
    }

    public String getMErrorCode() {
        return mErrorCode;
    }

    public String getMErrorMsg() {
        return mErrorMsg;
    }
}
