/*
 * Pairs a POST endpoint definition with its request and response body classes; the endpoint parses
 * replies into DevPasswordResponse.
 */
package com.lorreno.lcsdk.rest

import com.lc.btl.lf.bean.DataInfo
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.IApi

object DevPasswordAPI {
    /**
     * Created once on first access to the object, so every caller shares this IApi instance.
     */
    val devPasswordApi: IApi = LCApi.POST("iot.control.DevicePasswordGet", DevPasswordResponse::class.java)

    data class DevPasswordRequest(
        val deviceId: String,
        val productId: String,
        val channelId: String,
        val targetDevice: TargetDevice? = null
    ) : DataInfo()

    data class DevPasswordResponse(val deviceUsername: String, val devicePassword: String) : DataInfo()
}
