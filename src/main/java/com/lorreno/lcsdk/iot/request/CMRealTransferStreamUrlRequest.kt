package com.lorreno.lcsdk.iot.request

/**
 * Only design has a default, so callers may leave it out. Here streamId is an Int, not a String as
 * in the time request.
 */
data class CMRealTransferStreamUrlRequest(
    val assistStream: String, //是否访问辅码流（1 辅码流，0 主码流）
    val audioType: String, //音频类型
    val encrypt: Int, //是否加密
    val imageSize: Int, //只取视频流分辨率（0 主流，1 辅流1，2 辅流2）
    val skipAuth: String, //跳过独立认证鉴权
    val streamId: Int, //流id
    val type: String, //0为阿里云P2P模式,1为直连(内网/外网)
    val design: String = "first", //信令通道，默认走直连(first)，可传 "relay"=走中转通道
    val quic: String, //网络变差时是否打开quic网络对抗功能(0打开，1关闭)
    val bindDid: String, //多目设备通道 -1 代表全部通道 
    val bindPid: String, //多目设备云台 -1 代表全部云台
    val bindCid: String, //设备通道 -1 代表全部通道
    val mixNum: Int
)
