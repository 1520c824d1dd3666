/*
 * Requests an RTSP stream URL through GetRtspUrl and returns either the plain or the TLS URL.
 * request() copies the stream parameters from device.streamInfo into the request and sends it
 * through LCOpenSDK_Api with DMS_TIMEOUT and the optional serverParameter. It then applies the
 * same checks as GetRTUrlTask: HTTP 200, then apiRetCode "0". It differs in one way: in NVR flow
 * it requires nvrDeviceInfo and uses the NVR's ids and TLS setting with no fallback to the
 * device's own. Failures return null and record mErrorCode and mErrorMsg for the caller to read
 * after the call.
 */
package com.lorreno.open_sdk.media.rest

import util.LogOutlines
import com.lorreno.common.log.LCLogger
import com.lorreno.open_sdk.media.Device
import com.lorreno.open_sdk.media.rest.data.TargetDevice
import com.lorreno.open_sdk.media.rest.request.GetRtspUrl
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.open.opensdk.api.client.BaseResponse
import com.open.opensdk.api.client.ProxyServerParameter

class GetRtspUrlTask(
    val device: Device,
    val token: String,
    val deviceId: String?,
    val serverParameter: ProxyServerParameter?,
    val linkType: String?,
    val imageSize: Int,
    val isNvrFlow: Boolean = true
) {
    /**
     * Error state of the last request(): "0" after success, "-1000" for a missing nvrDeviceInfo in
     * NVR flow or an exception, otherwise the API business code or the HTTP status.
     */
    var mErrorCode = ""
    var mErrorMsg = ""

    companion object {
        private const val TAG = "GetRtspUrlTask-----------"

        private const val DMS_TIMEOUT = 60000
    }


    fun request(): String? {
        var reqUrl: String?

        mErrorCode = "0"
        // These run before the try, so in NVR flow a null nvrDeviceInfo returns null here
        // with -1000 set.
        if (isNvrFlow && device.nvrDeviceInfo == null) {
            mErrorCode = "-1000"
            mErrorMsg = "网络异常"
            return null
        }
        // The guard above has already returned when nvrDeviceInfo is null in NVR flow, so these !!
        // cannot throw; outside NVR flow the device's own ids are used.
        val deviceID = if (isNvrFlow) device.nvrDeviceInfo!!.deviceId else device.deviceId

        val prodID = if (isNvrFlow) device.nvrDeviceInfo!!.productId else device.productId
        val getRtspUrl = GetRtspUrl()
        // Every stream parameter is copied field by field, so the request mirrors the device's
        // current streamInfo at the moment of the call.
        val streamInfo = device.streamInfo

        getRtspUrl.data.token = token
        getRtspUrl.data.deviceId = deviceID
        getRtspUrl.data.productId = prodID
        getRtspUrl.data.channelId = streamInfo.channelId
        getRtspUrl.data.requestType = streamInfo.requestType
        getRtspUrl.data.streamId = streamInfo.streamId
        getRtspUrl.data.startTime = streamInfo.startTime
        getRtspUrl.data.endTime = streamInfo.endTime
        getRtspUrl.data.recordId = streamInfo.recordId
        getRtspUrl.data.encrypt = streamInfo.encrypt
        getRtspUrl.data.type = streamInfo.type
        getRtspUrl.data.ownerType = streamInfo.ownerType
        getRtspUrl.data.deviceType = streamInfo.deviceType
        getRtspUrl.data.owner = streamInfo.owner
        getRtspUrl.data.timeLimit = streamInfo.timeLimit
        getRtspUrl.data.videoLimit = streamInfo.videoLimit
        getRtspUrl.data.duration = streamInfo.duration
        getRtspUrl.data.assistStream = streamInfo.assistStream
        getRtspUrl.data.skipAuth = streamInfo.skipAuth
        getRtspUrl.data.project = streamInfo.project
        getRtspUrl.data.design = linkType
        // When the request is addressed to the NVR, targetDevice still names the device and its
        // channel.
        if (isNvrFlow) {
            getRtspUrl.data.targetDevice = TargetDevice(
                device.productId,
                device.deviceId,
                streamInfo.channelId
            )
        }
        // -1 leaves imageSize unset; any other value is sent.
        if (imageSize != -1) getRtspUrl.data.imageSize = imageSize

        try {
            LCLogger.d(TAG, "(getRtspUrl)Request start! ${getRtspUrl.data}")
            // serverParameter is passed through as given, null included.
            val apiResponse: BaseResponse = LCOpenSDK_Api.request(
                getRtspUrl,
                DMS_TIMEOUT, serverParameter
            )

            val response = apiResponse as GetRtspUrl.Response
            if (response.code == 200) {

                if ("0" == response.apiRetCode) {
                    var tlsEnable = false
                    // The NVR's TLS flag is taken directly here, whereas GetRTUrlTask falls back
                    // to the device's flag.
                    tlsEnable = if (isNvrFlow) {
                        device.nvrDeviceInfo!!.tlsEnable
                    } else {
                        device.isTlsEnable
                    }
                    val data = response.data
                    LCLogger.d(
                        TAG, "(getRtspUrl)Request True : ${response.apiRetCode},tlsEnable:"
                                + "$tlsEnable  url = ${data.url},    tlsUrl:${data.tlsUrl}"
                    )
                    reqUrl = if (tlsEnable) response.data.tlsUrl else response.data.url
                } else {
                    LCLogger.w(
                        TAG, "(getRtspUrl)Business Code : ${response.apiRetCode}," +
                                " Msg ：${response.apiRetMsg}"
                    )

                    mErrorCode = response.apiRetCode
                    mErrorMsg = response.apiRetMsg
                    reqUrl = null

                }
            } else {
                LCLogger.w(
                    TAG, "(PlayAddress)HTTP Code : ${response.code}, Msg ：" +
                            "" + "${response.desc}"
                )
                // The HTTP status becomes the error code as text, so a 500 response sets
                // mErrorCode to "500".
                mErrorCode = response.code.toString()
                mErrorMsg = response.desc
                reqUrl = null
            }

        } catch (e: Exception) {
            // Any exception is reported the same way as in GetRTUrlTask, with "-1000", the fixed
            // message and a null URL, but it is logged at debug level.
            e.printStackTrace()
            reqUrl = null
            mErrorCode = "-1000"
            mErrorMsg = "网络异常"
            LCLogger.d(TAG, " mErrorCode : -1000  getPlayAddress  Exception  : ${e}")

        }

        LogOutlines.logString(" Optimize_Url :  :  ", reqUrl, TAG)
        return reqUrl

    }
}
