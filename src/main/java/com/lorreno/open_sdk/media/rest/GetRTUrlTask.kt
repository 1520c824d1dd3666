/*
 * Builds a TransferStream request for a device, sends it through LCOpenSDK_Api with DMS_TIMEOUT,
 * and returns either the plain or the TLS stream URL from the response. request() resets
 * mErrorCode to "0", fills the request from the constructor values and the Device, then checks the
 * HTTP code and then the API return code. Any failure returns null and leaves mErrorCode and
 * mErrorMsg describing it, so callers read those fields after request() returns. Each call
 * overwrites the error fields.
 */
package com.lorreno.open_sdk.media.rest

import util.LogOutlines
import com.lorreno.common.log.LCLogger
import com.lorreno.open_sdk.media.Device
import com.lorreno.open_sdk.media.rest.data.TargetDevice
import com.lorreno.open_sdk.media.rest.request.TransferStream
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.open.opensdk.api.client.BaseResponse

class GetRTUrlTask(
    val device: Device,
    val url: String,
    val token: String?,
    val deviceID: String,
    val ahEncrypt: Boolean,
    val linkType: String,
    val imageSize: Int,
    val productId: String,
    val isNvrFlow: Boolean = true
) {
    /**
     * Error state of the last request(): "0" after success, otherwise the API business code, the
     * HTTP status, or "-1000" when an exception was thrown; mErrorMsg holds the matching text.
     */
    var mErrorCode = ""
    var mErrorMsg = ""

    companion object {
        private const val TAG = "GetRTUrlTask-----------"

        private const val DMS_TIMEOUT = 60000
    }

    fun request(): String? {
        var reqUrl: String? = null

        LogOutlines.logString("getPlayAddress appendUrl= ", url, TAG)
        // Reset on every call so a failure from an earlier call does not linger; only the failure
        // branches below change it again.
        mErrorCode = "0"

        val transferStreamInfo = TransferStream().apply {
            data.token = token
            data.appendUrl = url
            // In NVR flow the NVR's ids are used when present, otherwise the device's own
            data.deviceId = (if (isNvrFlow) device.nvrDeviceInfo?.deviceId else null) ?: device.deviceId
            data.ahEncrypt = ahEncrypt
            data.design = linkType
            data.productId = (if (isNvrFlow) device.nvrDeviceInfo?.productId else null) ?: device.productId
            if (isNvrFlow) {
                // targetDevice always names the device itself, with channel "0" when streamInfo is
                // null, while deviceId and productId above may name the NVR.
                data.targetDevice = TargetDevice(
                    device.productId,
                    device.deviceId,
                    device.streamInfo?.channelId ?: "0"
                )
            }
        }
        // -1 means no image size is sent; any other value, 0 included, is set on the request.
        if (imageSize != -1) transferStreamInfo.data.imageSize = imageSize

        try {
            LCLogger.d(TAG, " getPlayAddress TransferStream : req:${transferStreamInfo}")
            val apiResponse: BaseResponse =
                LCOpenSDK_Api.request(transferStreamInfo, DMS_TIMEOUT)

            // The cast expects the response type paired with TransferStream; a mismatch throws
            // ClassCastException, which the catch below turns into "-1000".
            val response = apiResponse as TransferStream.Response
            LCLogger.d(TAG, "getPlayAddress TransferStream : Request True : ${response.code}")
            // Success needs both HTTP 200 and apiRetCode "0"; failing either one returns null with
            // its own error code.
            if (response.code == 200) {
                if ("0" == response.apiRetCode) {
                    var tlsEnable = false
                    // In NVR flow the NVR's setting is used when present, otherwise the device's
                    // own.
                    tlsEnable =
                        (if (isNvrFlow) device.nvrDeviceInfo?.tlsEnable else null) ?: device.isTlsEnable
                    val data = response.data
                    LCLogger.d(
                        TAG, "(PlayAddress)Request True : ${response.apiRetCode},tlsEnable:"
                                + "$tlsEnable  url = ${data.url},    tlsUrl:${data.tlsUrl}"
                    )
                    // With tlsEnable true the URL is data.tlsUrl, otherwise data.url.
                    reqUrl = if (tlsEnable) response.data.tlsUrl else response.data.url
                } else {
                    LCLogger.w(TAG, "(PlayAddress)Business Code : ${response.apiRetCode}, Msg ：${response.apiRetMsg}")
                    mErrorCode = response.apiRetCode
                    mErrorMsg = response.apiRetMsg
                    reqUrl = null
                }
            } else {
                LCLogger.w(
                    TAG, "(PlayAddress)HTTP Code : ${response.code}, Msg ：" +
                            "" + "${response.desc}"
                )
                // Here the code is the HTTP status and the message is the HTTP description.
                mErrorCode = response.code.toString()
                mErrorMsg = response.desc ?: ""
                reqUrl = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mErrorCode = "-1000"
            mErrorMsg = "网络异常"

            LCLogger.e(TAG, " mErrorCode : -1000  getPlayAddress  Exception  : ${e}")
            reqUrl = null
        }

        LogOutlines.logString(" Normal MTS_Url :  :  ", reqUrl, TAG)
        return reqUrl
    }
}
