/*
 * Fetches the talk stream address for a device by sending a TransferStream request that carries
 * the given appendUrl, encryption flag and talk settings, and returns the chosen URL or null. As
 * in the RTSP task, isNvrFlow makes the request use the NVR's device and product ids and the NVR's
 * TLS flag. request() resets mErrorCode to "0" and overwrites it on any business, HTTP or
 * exception failure, so callers check it after a null return.
 */
package com.lorreno.open_sdk.media.rest

import util.LogOutlines
import com.lorreno.common.log.LCLogger
import com.lorreno.open_sdk.media.Device
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.open.opensdk.api.client.BaseResponse
import com.lorreno.open_sdk.media.rest.request.TransferStream

/**
 * 获取对讲地址
 */
class GetPlayAudioAddressTask(
    private val device: Device,
    private val url: String,
    private val token: String,
    private val deviceID: String,
    private val ahEncrypt: Boolean,
    private val linkType: String,
    private val talkType: String,
    private val productId: String,
    private val isNvrFlow: Boolean = true
) {
    var mErrorCode: String = ""
    var mErrorMsg: String = ""

    companion object {
        private const val TAG = "GetPlayAudioAddressTask-----------"
        private const val DMS_TIMEOUT = 60 * 1000
    }

    fun request(): String? {
        LogOutlines.logString("getPlayAudioAddress appendUrl= ",url,TAG)
        mErrorCode = "0"
        var requestUrl: String? = null
        // In the NVR flow a missing nvrDeviceInfo leaves both ids null in the request.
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
        val getPlayAudioAddress = TransferStream()
        val data: TransferStream.RequestData = getPlayAudioAddress.data
        data.token = token
        // appendUrl carries the url passed in, which is also logged on entry.
        data.appendUrl = url
        data.deviceId = mDeviceId
        data.ahEncrypt = ahEncrypt
        data.design = linkType
        data.talkType = talkType
        data.productId =  mProductId
        try {
            val response: BaseResponse = LCOpenSDK_Api.request(
                getPlayAudioAddress,
                DMS_TIMEOUT
            )
            val temp = response as TransferStream.Response
            if (temp.code == 200) {
                if (temp.apiRetCode == "0") {
                    // tlsEnable is nullable here: in the NVR flow a missing nvrDeviceInfo gives
                    // null instead of throwing.
                    val tlsEnable = if (isNvrFlow) device.nvrDeviceInfo?.tlsEnable  else device.isTlsEnable()
                    LCLogger.d(
                        TAG,
                        "(getPlayAudioAddress)Request True : 0" + ",tlsEnable:" + tlsEnable + "  url = " + temp.data.url + ",    tlsUrl:" + temp.data.tlsUrl
                    )
                    // Only an explicit true selects tlsUrl; false or null falls back to data.url.
                    requestUrl = if (tlsEnable == true ) temp.data.tlsUrl else temp.data.url
                } else {
                    LCLogger.w(
                        TAG,
                        "(getPlayAudioAddress)Business Code : " + temp.apiRetCode + ", Msg ：" + temp.apiRetMsg
                    )
                    mErrorCode = temp.apiRetCode
                    mErrorMsg = temp.apiRetMsg
                }
            } else {
                LCLogger.w(
                    TAG,
                    "(getPlayAudioAddress)HTTP Code : " + temp.code + ", Msg ：" + temp.desc
                )
                // The HTTP status becomes the error code, e.g. 404 gives "404", and the reply's
                // apiRetMsg becomes the message.
                mErrorCode = temp.code.toString()
                mErrorMsg = temp.apiRetMsg
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mErrorCode = "-1000"
            mErrorMsg = "网络异常"
            LCLogger.e(
                TAG,
                " mErrorCode : -1000  getPlayAudioAddress  Exception  : $e"
            )
        }
        // Logged on every path, so a null here marks a failure described by mErrorCode.
        LogOutlines.logString(" Normal MTS_Url :  :  ", requestUrl, TAG)
        return requestUrl
    }
}
