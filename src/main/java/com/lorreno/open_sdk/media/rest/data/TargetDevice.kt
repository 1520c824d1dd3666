package com.lorreno.open_sdk.media.rest.data

/**
 * The device behind an NVR that a stream request names; chn is the channel as text.
 */
data class TargetDevice(
    val pid: String?,
    val sn: String?,
    val chn: String?
)
