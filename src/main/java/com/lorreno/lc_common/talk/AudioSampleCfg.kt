/*
 * Audio sampling settings with defaults for encoding, packing, depth and rate.
 */
package com.lorreno.lc_common.talk

data class AudioSampleCfg(
    val encodeType: Int = 14,
    val packType: Int = 0,
    val sampleDepth: Int = 16,
    val sampleRate: Int = 16000
)
