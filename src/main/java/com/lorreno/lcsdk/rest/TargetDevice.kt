/*
 * Immutable value of two strings and an integer chn, used as DevPasswordRequest's optional
 * targetDevice.
 */
package com.lorreno.lcsdk.rest

data class TargetDevice(
    val pid: String,
    val sn: String,
    val chn: Int
)
