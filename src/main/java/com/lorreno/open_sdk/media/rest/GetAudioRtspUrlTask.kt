/*
 * Asks the open SDK for the RTSP address used for two-way talk and returns it, or null on failure.
 * request() copies the device's streamInfo and the talk settings into a GetRtspUrl request, sends
 * it through LCOpenSDK_Api with the optional proxy parameters, and picks the TLS or plain URL from
 * the reply. When isNvrFlow is set, the request is addressed to the NVR. Failures are reported
 * through mErrorCode and mErrorMsg, which callers read after request() returns.
 */
package com.lorreno.open_sdk.media.rest

import util.LogOutlines
import com.lorreno.common.log.LCLogger
import com.lorreno.open_sdk.media.Device
import com.lorreno.open_sdk.media.rest.data.TargetDevice
import com.lorreno.open_sdk.media.rest.request.GetRtspUrl
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.open.opensdk.api.client.ProxyServerParameter

/**
 * 获取双向对讲专用RTSP拉流地址
 */
class GetAudioRtspUrlTask(
    private val device: Device,
    private val token: String,
    private val deviceId: String,
    private val serverParameter: ProxyServerParameter?,
    private val linkType: String,
    private val talkType: String,
    private val isNvrFlow: Boolean = true
) {
    /**
     * Outcome of the last request(): "0" on success, the business code, the HTTP status as text,
     * or "-1000" when an exception was thrown.
     */
    var mErrorCode: String = ""
    var mErrorMsg: String = ""

    companion object {
        private const val TAG = "GetAudioRtspUrlTask-----------"
        /**
         * Timeout of 60 * 1000 = 60000, handed to LCOpenSDK_Api.request.
         */
        private const val DMS_TIMEOUT = 60 * 1000
    }

    fun request(): String? {
        mErrorCode = "0"
        var requestUrl: String? = null
        // With isNvrFlow the request uses the NVR's ids; if nvrDeviceInfo is null, this id and the
        // product id below are sent as null.
        val mDeviceId = if (isNvrFlow) {
            device.nvrDeviceInfo?.deviceId
        } else {
            device.deviceId
        }
        val mProductId = if (isNvrFlow) {
            device.nvrDeviceInfo?.productId
        } else {
            device.productId
        }
        val streamInfo = device.streamInfo
        val getRtspUrl = GetRtspUrl()
        val data: GetRtspUrl.RequestData = getRtspUrl.data
        data.token = token
        data.deviceId = mDeviceId
        data.productId = mProductId
        data.channelId = streamInfo.channelId
        data.requestType = streamInfo.requestType
        data.streamId = streamInfo.streamId
        data.startTime = streamInfo.startTime
        data.endTime = streamInfo.endTime
        data.recordId = streamInfo.recordId
        data.encrypt = streamInfo.encrypt
        data.type = streamInfo.type
        data.ownerType = streamInfo.ownerType
        data.deviceType = streamInfo.deviceType
        data.owner = streamInfo.owner
        data.timeLimit = streamInfo.timeLimit
        data.videoLimit = streamInfo.videoLimit
        data.duration = streamInfo.duration
        data.assistStream = streamInfo.assistStream
        data.skipAuth = streamInfo.skipAuth
        data.project = streamInfo.project
        data.design = linkType
        data.talkType = talkType
        // NVR场景下指定目标设备（产品ID、设备ID、通道号）
        if (isNvrFlow) {
            // deviceId and productId above carry the NVR's ids, so the device itself and its
            // channel are named here; without isNvrFlow no target is set.
            data.targetDevice = TargetDevice(
                device.productId,
                device.deviceId,
                streamInfo.channelId
            )
        }

        try {
            LCLogger.d(TAG, "(getAudioRtspUrl)request :$getRtspUrl")
            val response = LCOpenSDK_Api.request(
                getRtspUrl,
                DMS_TIMEOUT,
                serverParameter
            ) as GetRtspUrl.Response
            // Success needs both HTTP 200 and apiRetCode "0"; any other pair leaves requestUrl
            // null.
            if (response.code == 200) {
                if (response.apiRetCode == "0") {
                    // In the NVR flow the NVR's TLS flag decides; the !! throws when nvrDeviceInfo
                    // is null, and the catch below turns that into code -1000.
                    val tlsEnable =
                        if (isNvrFlow) device.nvrDeviceInfo!!.tlsEnable else device.isTlsEnable()
                    LCLogger.d(
                        TAG,
                        "(getAudioRtspUrl)Response True : 0" + ",tlsEnable:" + tlsEnable + "  url = " + response.data.url + ",    tlsUrl:" + response.data.tlsUrl
                    )
                    // Example: tlsEnable true returns data.tlsUrl, false returns data.url.
                    requestUrl =
                        if (tlsEnable) response.data.tlsUrl else response.data.url
                } else {
                    LCLogger.w(
                        TAG,
                        "(getAudioRtspUrl)Business Code : " + response.apiRetCode + ", Msg ：" + response.apiRetMsg
                    )
                    mErrorCode = response.apiRetCode
                    mErrorMsg = response.apiRetMsg
                }
            } else {
                LCLogger.w(
                    TAG,
                    "(getAudioRtspUrl)HTTP Code : " + response.code + ", Msg ：" + response.desc
                )
                // The HTTP status becomes the error code, e.g. 500 gives "500".
                mErrorCode = response.code.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including a failed cast of the response or the null dereference
            // above, is reported as "-1000" with a network-error message.
            mErrorCode = "-1000"
            mErrorMsg = "网络异常"
            LCLogger.d(
                TAG,
                " mErrorCode : -1000  getAudioRtspUrl  Exception  : $e"
            )
        }
        LogOutlines.logString(" Optimize_Url :  :  ", requestUrl, TAG)
        return requestUrl
    }
}
