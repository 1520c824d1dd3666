package com.lorreno.lc_common.talk

// data class VideoSampleCfg{
//    "width"                 ：video width
//    "height"  ： video height
//    "I_frame_interval"  ：I frame interval
//    "encodeType"  ：video encoding standard
//    "frameRate"  ：frame rate
//    "cameraStatus"  ：camera status
//}
data class VideoSampleCfg(
        val width: Int, val height: Int, val I_frame_interval: Int,
        val encodeType: Int, val frameRate: Int, val cameraStatus: Boolean
        ) {
    /**
     * Builds the JSON text by hand. Values are left unquoted, so every field comes out as a JSON
     * number or boolean.
     */
    override fun toString(): String {
        return "{ \"width\":" + width +
               ", \"height\":" + height +
               ", \"I_frame_interval\":" + I_frame_interval +
               ", \"encodeType\":" + encodeType +
               ", \"frameRate\":" + frameRate +
               ", \"cameraStatus\":" + cameraStatus + "}"
    }

}
