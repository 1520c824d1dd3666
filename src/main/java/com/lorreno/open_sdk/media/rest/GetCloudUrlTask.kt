/*
 * Requests a playback URL for a cloud recording, identified by recordRegionId, device, channel and
 * cloud type, and returns it or null. request() fills a GenerateRecordUrlById request, sends it
 * through LCOpenSDK_Api with a 60000 timeout, and records any failure in mErrorCode and mErrorMsg
 * for the caller to read afterwards.
 */
package com.lorreno.open_sdk.media.rest

import com.lorreno.common.log.LCLogger
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.open.opensdk.api.client.BaseResponse
import com.lorreno.opensdk.media.GenerateRecordUrlById

/**
 * 获取回看URL地址
 */
class GetCloudUrlTask(
    val token: String, val deviceId: String,
    val channelId: Int, val recordRegionId: String, val cloudType: Int,
    val productId: String?
) {
    /**
     * Null until request() first runs; after that it holds "0", the business code, the HTTP status
     * text, or "-1000" after an exception.
     */
    var mErrorCode: String? = null
    var mErrorMsg: String? = null

    fun request(): String? {
        mErrorCode = "0"
        val generateRecordUrlById = GenerateRecordUrlById()
        generateRecordUrlById.data.token = token
        generateRecordUrlById.data.recordRegionId = recordRegionId
        generateRecordUrlById.data.deviceId = deviceId
        // The request takes numbers as strings: channelId 3 becomes "3", and a null productId is
        // sent as an empty string.
        generateRecordUrlById.data.channelId = "" + channelId
        generateRecordUrlById.data.productId = productId ?: ""
        generateRecordUrlById.data.type = "" + cloudType
        try {
            val response: BaseResponse = LCOpenSDK_Api.request(
                generateRecordUrlById,
                DMS_TIMEOUT
            )
            val temp = response as GenerateRecordUrlById.Response
            if (temp.code == 200) {
                if (temp.apiRetCode == "0") {
                    LCLogger.d(
                        TAG,
                        "(CloudPlayAddress)Request True : 0, Url ：" + temp.data.url
                    )
                    // Returns at once on HTTP 200 with apiRetCode "0"; every other path falls
                    // through to the null at the end.
                    return temp.data.url
                } else {
                    LCLogger.w(
                        TAG,
                        "(CloudPlayAddress)Business Code : " + temp.apiRetCode + ", Msg ：" + temp.apiRetMsg
                    )
                    mErrorCode = temp.apiRetCode
                    mErrorMsg = temp.apiRetMsg
                }
            } else {
                LCLogger.w(
                    TAG,
                    "(CloudPlayAddress)HTTP Code : " + temp.code + ", Msg ：" + temp.desc
                )
                mErrorCode = temp.code.toString()
                mErrorMsg = temp.apiRetMsg
            }
        } catch (e: Exception) {
            // Exceptions from the call or the cast are caught and reported as "-1000".
            e.printStackTrace()
            mErrorCode = "-1000"
            mErrorMsg = "网络异常"
            LCLogger.e(
                TAG,
                "getCloudPlayAddress  Exception  : $e"
            )
        }
        return null
    }

    companion object {
        private const val TAG = "GetCloudUrlTask-----------"

        /**
         * 请求超时时间
         */
        private const val DMS_TIMEOUT = 60 * 1000
    }
}
