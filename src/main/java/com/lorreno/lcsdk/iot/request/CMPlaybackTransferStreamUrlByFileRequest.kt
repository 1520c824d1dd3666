package com.lorreno.lcsdk.iot.request

/**
 * Every field must be passed, and numeric codes such as type, quic and the bind IDs are kept as
 * strings.
 */
data class CMPlaybackTransferStreamUrlByFileRequest(
    val recordId: String, //文件的id 必提
    val encrypt: Int, //是否加密
    val type: String, //流类型 0为主码流 1为辅码流
    val flowTimeLimit: String, //流媒体回放时间限制
    val flowMode: Int, //流媒体模式 0回放 1下载回放
    val quic: String, //网络变差时是否打开quic网络对抗功能(0打开，1关闭)
    val fileType: Int, //0图片 1视频 2加密图片
    val bindDid: String, //多目设备通道 -1 代表全部通道 
    val bindPid: String, //多目设备云台 -1 代表全部云台
    val bindCid: String, //设备通道 -1 代表全部通道
)
