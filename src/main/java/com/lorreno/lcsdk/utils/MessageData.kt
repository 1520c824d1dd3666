package com.lorreno.lcsdk.utils

/**
 * What a stream-URL step reports to a source's listener: the status code, the window index and
 * request tag, five numeric arguments, a description of the request, the URL and an extra object.
 */
class MessageData(
    val status: Int,
    val cid: Int,
    val playReqTag: Int,
    val arg1: Int,
    val arg2: Int,
    val arg3: Int,
    val arg4: Int,
    val arg5: Int,
    val itemStr: String?,
    val url: String?,
    val obj: Any?
)
