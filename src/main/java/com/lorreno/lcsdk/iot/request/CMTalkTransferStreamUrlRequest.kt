/*
 * Holds twelve required fields as an immutable data class; all are strings except the integers
 * encrypt and streamId.
 */
package com.lorreno.lcsdk.iot.request

data class CMTalkTransferStreamUrlRequest(
    val assistStream: String,
    val audioType: String,
    val design: String,
    val encrypt: Int,
    val type: String,
    val talkType: String,
    val deviceType: String,
    val streamId: Int,
    val quic: String,
    val bindDid: String,
    val bindPid: String,
    val bindCid: String
)
