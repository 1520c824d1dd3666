package com.lorreno.lcsdk.iot.request

/**
 * Selects the recording by streamId and a startTime/endTime range instead of recordId, with no
 * flowTimeLimit or flowMode.
 */
data class CMPlaybackTransferStreamUrlByTimeRequest(
    val streamId: String,
    val startTime: String, //录像开始时间
    val endTime: String, //录像结束时间
    val encrypt: Int, //是否加密
    val type: String, //流类型 0为主码流 1为辅码流
    val quic: String, //网络变差时是否打开quic网络对抗功能(0打开，1关闭)
    val fileType: Int, //0图片 1视频 2加密图片
    val bindDid: String, //多目设备通道 -1 代表全部通道 
    val bindPid: String, //多目设备云台 -1 代表全部云台
    val bindCid: String, //设备通道 -1 代表全部通道
)
