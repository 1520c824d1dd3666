/*
 * Resolves what a play window needs before it can stream: the device password, a P2P or REST
 * stream URL for live view and for device recordings, and a NetSDK login handle. Each URL and
 * handle method submits one task to CustomExecutor and reports progress and results only as
 * messages to the caller's Handler, with playReqTag in arg2 so replies can be matched to their
 * request. The URL tasks share one order. getDevPassword runs first and the task stops if it
 * fails. Then, unless skipP2p is set, a P2P port lookup runs, and its success ends the task;
 * otherwise a REST URL request follows. Timing and status codes of the URL step are written into
 * the caller's AnalysisData along the way.
 */
package com.lorreno.lcsdk.utils

import android.os.Handler
import android.text.TextUtils
import bind.DeviceBindInfo
import com.lc.lib.http.bean.IotManager
import com.lc.lib.http.client.RequestClient
import com.lc.stl.exception.BusinessException
import com.lc.stl.util.lang.StringUtils
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.LCSDK_StatusCode
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.lcsdk.login.Login
import com.lorreno.lcsdk.rest.CustomExecutor
import com.lorreno.lcsdk.rest.DevPasswordAPI
import com.lorreno.lcsdk.rest.GetP2PUrlTask
import com.lorreno.lcsdk.rest.GetRTRestUrlTask
import com.lorreno.lcsdk.rest.GetRecordExRestUrlTask
import com.lorreno.lcsdk.rest.GetRecordRestUrlTask
import com.lorreno.lcsdk.rest.TargetDevice
import filesource.FileDevSource
import java.util.concurrent.Future

/**
 * Keeps no mutable state of its own; the constants below double as Handler what codes and arg1
 * values for the messages the methods post.
 */
object PlayWindowUtils {
    /**
     * Log tag for the URL tasks; the password helpers log under a different tag.
     */
    private const val tag = "LCSDK"

    /**
     * 码流类型 : 主流
     */
    const val USE_SHARE_MAIN_LINK = 1

    /**
     * 码流类型 : 子流
     */
    const val USE_SHARE_SUB_LINK = 2

    /**
     * 码流类型 : 信令流(主流)
     */
    const val USE_SIGNAL_LINK = 0

    const val P2P_WITHOUTRELAY_TIMEOUT = 50

    const val P2P_WITHRELAY_TIMEOUT = 5000

    /**
     * 使用RTSP
     */
    const val PROTOCOL_RTSP = 1

    /**
     * 使用HLS
     */
    const val PROTOCOL_HLS = 2

    /**
     * 使用NETSDK
     */
    const val PROTOCOL_NETSDK = 3

    /**
     * 本地文件
     */
    const val PROTOCOL_LOCAL = 4

    /**
     * 使用P2P
     */
    const val PROTOCOL_P2P = 5

    /**
     * Sent as the what code for a recording URL built for the DHHTTP path, which getDevRecordUrl
     * chooses when p2pKeepAlivePeriod is 1.
     */
    const val PROTOCOL_DHHTTP = 6

    const val PROTOCOL_HLS_DISK = 8

    /**
     * TYPE_PLAY_ values overlap the PROTOCOL_ ones (TYPE_PLAY_DEV_RECORD and PROTOCOL_RTSP are
     * both 1), so the what code alone does not say which request a message answers. getRTUrl
     * reports with TYPE_PLAY_RT or TYPE_PLAY_DHHTTP, while the record methods use PROTOCOL_RTSP or
     * PROTOCOL_DHHTTP.
     */
    const val TYPE_PLAY_RT = 0

    const val TYPE_PLAY_DEV_RECORD = 1

    const val TYPE_PLAY_CLOUD_RECORD = 2

    const val TYPE_PLAY_DH_RT = 3

    const val TYPE_RE_PLAY = 4

    const val TYPE_PLAY_DHHTTP = 5

    const val TYPE_PLAY_DEV_RECORD_DHHTTP = 6

    const val TYPE_RE_PLAY_P2P = 7

    const val TYPE_PLAY_CLOUD_DISK_RECORD = 8

    /** 下载sd卡缩略图 - 时间戳 */
    const val TYPE_DOWNLOAD_SD_THUMB_BY_TIME = 9

    /** 下载sd卡缩略图 - 录像id */
    const val TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID = 10

    /**
     * Written as the MTS status code string by getRTUrl when the REST request throws; as a string
     * it equals the literal "-101" the record methods write, and it shares its value with
     * TYPE_RE_DEV_PASSWORD.
     */
    const val abnormal_info = -101

    /**
     * Password message codes are negative, which keeps them apart from the non-negative protocol
     * and play types above. START is posted before each password request, with SUB_TYPE_REST in
     * arg1 and the request tag in arg2.
     */
    const val TYPE_DEV_PASSWORD_START = -100

    /**
     * Carries the password response as obj on success, or the string "-1001" when getDevPassword
     * or getDHDevPassword gets no data or catches a BusinessException.
     */
    const val TYPE_DEV_PASSWORD = -102

    /**
     * Posted only by getCloudPassword, and only when a response came back.
     */
    const val TYPE_CLOUD_PASSWORD = -103

    const val TYPE_RE_DEV_PASSWORD = -101

    /**
     * Passed to Login.getNetSDKHandler as its timeout in both branches of getDHHandle.
     */
    const val GETNETSDKHANDLE_TIMEOUT = 15000

    const val RTSP_TIMEOUT = 10

    /**
     * SUB_TYPE_ values go in arg1 of password messages; every password message posted here uses
     * SUB_TYPE_REST.
     */
    const val SUB_TYPE_MTS = 0

    const val SUB_TYPE_P2P = 1

    const val SUB_TYPE_REST = 2



    /**
     * Asks the server for the password when psw is empty and posts any data it gets with
     * TYPE_CLOUD_PASSWORD; with a non-empty psw it does nothing, not even the START message. It
     * runs on the calling thread and posts no failure message. It catches only BusinessException,
     * so other exceptions from RequestClient reach the caller.
     */
    @JvmStatic
    fun getCloudPassword(
        psw: String,
        did: String,
        pid: String,
        cid: Int,
        playReqTag: Int,
        handler: Handler
    ) {
        // The password itself is never logged: a non-empty psw appears as asterisks, an empty one
        // as nothing.
        LCLogger.d(
            "306846",
            "getCloudPassword start psw:${if (TextUtils.isEmpty(psw)) "" else "******"} did:$did pid:$pid cid:$cid playReqTag:$playReqTag"
        )
        // the cloud password is only requested when the caller supplied none
        if (TextUtils.isEmpty(psw).takeIf { it } != null) {
            try {
                // START is posted before the blocking request, marking the lookup as begun.
                handler.obtainMessage(TYPE_DEV_PASSWORD_START, SUB_TYPE_REST, playReqTag).sendToTarget()
                // cid is sent as its decimal string, e.g. channel 3 goes out as "3".
                val request = DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
                val result = RequestClient.request(DevPasswordAPI.devPasswordApi, request)
                // A null data() ends the call silently; the receiver has only seen the START
                // message.
                if (result.data() != null) {
                    handler.obtainMessage(TYPE_CLOUD_PASSWORD, SUB_TYPE_REST, playReqTag, result.data())
                        .sendToTarget()
                }
            } catch (exception: BusinessException) {
                LCLogger.d("306846", "getCloudPassword exception " + exception.message + "  " + exception.errorCode)
            }
        }
    }

    /**
     * Unlike getCloudPassword, requests the password whatever the caller holds, and both returns
     * it and posts it, using TYPE_DEV_PASSWORD rather than TYPE_CLOUD_PASSWORD. Returns null when
     * data is null or a BusinessException is caught; no failure message goes to the handler in
     * either case.
     */
    @JvmStatic
    fun getCloudPasswordEx(
        did: String,
        pid: String,
        cid: Int,
        playReqTag: Int,
        handler: Handler
    ): DevPasswordAPI.DevPasswordResponse? {
        var result: DevPasswordAPI.DevPasswordResponse? = null
        LCLogger.d("306846", "getCloudPasswordEx start did:$did pid:$pid cid:$cid playReqTag:$playReqTag")
        try {
            handler.obtainMessage(TYPE_DEV_PASSWORD_START, SUB_TYPE_REST, playReqTag).sendToTarget()
            val request = DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
            val response = RequestClient.request(DevPasswordAPI.devPasswordApi, request)
            if (response.data() != null) {
                handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, response.data()).sendToTarget()
                // The object just posted to the handler is the one returned, so the receiver and
                // the caller share one instance.
                result =  response.data() as DevPasswordAPI.DevPasswordResponse
            }
        } catch (exception: BusinessException) {
            LCLogger.d("306846", "getDevPassword exception ${exception.message}  ${exception.errorCode}")
        }
        return result
    }

    /**
     * Always requests, whatever psw holds; psw only feeds the masked log. Posts TYPE_DEV_PASSWORD
     * with either the response or "-1001", and returns the response or null. getDHHandle relies on
     * the null to skip the login.
     */
    @JvmStatic
    internal fun getDHDevPassword(
        psw: String,
        did: String,
        pid: String,
        cid: Int,
        playReqTag: Int,
        handler: Handler,
        bindDeviceInfo: DeviceBindInfo? = null
    ): DevPasswordAPI.DevPasswordResponse? {
        var result: DevPasswordAPI.DevPasswordResponse? = null
        LCLogger.d(
            "306846",
            "getDevPassword start psw:${if (TextUtils.isEmpty(psw)) "" else "******"} did:$did pid:$pid cid:$cid playReqTag:$playReqTag"
        )
        try {
            handler.obtainMessage(TYPE_DEV_PASSWORD_START, SUB_TYPE_REST, playReqTag).sendToTarget()
            // A bound device whose id is set and differs from did is added as a TargetDevice, with
            // a null owner or id replaced by an empty string. For example, did "A" with bound id
            // "B" sends both ids, while a bound id of "A" or an empty one sends the plain request.
            val request =
                if (bindDeviceInfo != null && !TextUtils.isEmpty(bindDeviceInfo.deviceId) && bindDeviceInfo.deviceId != did) {
                    val device = TargetDevice(
                        bindDeviceInfo.ownerId ?: "",
                        bindDeviceInfo.deviceId ?: "",
                        0
                    )
                    DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString(), device)
                } else {
                    DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
                }
            val response = RequestClient.request(DevPasswordAPI.devPasswordApi, request)
            if (response.data() != null) {
                handler.obtainMessage(
                    TYPE_DEV_PASSWORD,
                    SUB_TYPE_REST,
                    playReqTag,
                    response.data()
                ).sendToTarget()
                result =  response.data() as DevPasswordAPI.DevPasswordResponse
            } else {
                // Failure uses the same what code as success; the receiver tells them apart by obj
                // being the string "-1001" instead of a response.
                handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, "-1001").sendToTarget()
            }
        } catch (exception: BusinessException) {
            LCLogger.d("306846", "getDevPassword exception ${exception.message}  ${exception.errorCode}")
            handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, "-1001").sendToTarget()
        }
        return result
    }

    /**
     * Gate used by the URL tasks: true lets the caller go on, false means the lookup failed and a
     * TYPE_DEV_PASSWORD "-1001" message was already posted. A non-empty psw returns true with no
     * request and no message. An empty one returns true only when the server returned data.
     */
    @JvmStatic
    fun getDevPassword(
        psw: String,
        did: String,
        pid: String,
        cid: Int,
        playReqTag: Int,
        handler: Handler,
        bindDeviceInfo: DeviceBindInfo? = null
    ): Boolean {
        var result = false
        LCLogger.d(
            "306846",
            "getDevPassword start psw:${if (TextUtils.isEmpty(psw)) "" else "******"} did:$did pid:$pid cid:$cid playReqTag:$playReqTag"
        )
        // the device password is only requested when the caller supplied none
        if (TextUtils.isEmpty(psw).takeIf { it } != null) {
            try {
                handler.obtainMessage(TYPE_DEV_PASSWORD_START, SUB_TYPE_REST, playReqTag).sendToTarget()
                // Same TargetDevice rule as getDHDevPassword: the bound device is added only when
                // its non-empty id differs from did.
                val request = if (bindDeviceInfo != null && !TextUtils.isEmpty(bindDeviceInfo.deviceId) && bindDeviceInfo.deviceId != did) {
                    val device = TargetDevice(
                        bindDeviceInfo.ownerId ?: "",
                        bindDeviceInfo.deviceId ?: "",
                        0
                    )
                    DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString(), device)
                } else {
                    DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
                }
                val response = RequestClient.request(DevPasswordAPI.devPasswordApi, request)
                if (response.data() != null) {
                    handler.obtainMessage(
                        TYPE_DEV_PASSWORD,
                        SUB_TYPE_REST,
                        playReqTag,
                        response.data()
                    ).sendToTarget()
                    // Only the flag is returned; the password itself reaches the caller solely
                    // through the message above.
                    result = true
                } else {
                    handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, "-1001").sendToTarget()
                }
            } catch (exception: BusinessException) {
                LCLogger.d("306846", "getDevPassword exception ${exception.message}  ${exception.errorCode}")
                handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, "-1001").sendToTarget()
            }
        } else {
            // A supplied password skips the request entirely.
            result = true
        }
        return result
    }

    /**
     * Resolves a playback URL for a device recording between startTime and endTime. The result
     * message has what PROTOCOL_DHHTTP when p2pKeepAlivePeriod is 1 and PROTOCOL_RTSP otherwise.
     * arg1 is 1 for a P2P URL string and 0 for REST data or null on failure, and arg2 is
     * playReqTag.
     */
    @JvmStatic
    fun getDevRecordUrl(
        bindDeviceInfo: DeviceBindInfo,
        deviceSn: String,
        cid: Int,
        psw: String,
        subtype: String,
        startTime: Long,
        endTime: Long,
        recordType: Int,
        playReqTag: Int,
        skipP2p: Boolean,
        p2pForceRelay: Boolean,
        p2pKeepAlivePeriod: Int,
        uuid: Long,
        handler: Handler,
        supportHttps: Boolean,
        token: String?,
        proxyServerParameters: ProxySeverParameter?,
        analysisData: AnalysisData,
        channel: String?,
        protocol: IotManager?,
        sessionId: String?,
        deviceType: Int
    ): Future<*> {
        // Everything below runs as one submitted task. Results leave only through handler
        // messages, and the returned Future lets the caller wait on or cancel the task.
        return CustomExecutor.getInstance().submit {
            LCLogger.d(tag, "PlayWindowUtils->getDevRecordUrl")
            // channel, or an empty string, is passed as the pid. A false result means the failure
            // message was already posted, so the task ends without any URL message.
            if (!getDevPassword(psw, deviceSn, channel ?: "", cid, playReqTag, handler, bindDeviceInfo)) {
                return@submit
            }
            if (!skipP2p) {
                val task = GetP2PUrlTask(deviceSn, channel, cid, 0, uuid)
                val startUTC = System.currentTimeMillis()
                // A port above 0 means the P2P path can be used; 0 or a negative value posts
                // getP2PPortFail and falls through to the REST request.
                val p2pPort = task.request()
                handler.obtainMessage(
                    LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.value,
                    System.currentTimeMillis()
                ).sendToTarget()
                // The cost of the port lookup is recorded here, and the REST step records its own
                // cost again if P2P fails.
                analysisData.setGenerateUrlCost(System.currentTimeMillis() - startUTC)
                if (p2pPort > 0) {
                    handler.obtainMessage(
                        LCSDK_StatusCode.LogEventStatus.getP2PPortOK.value,
                        System.currentTimeMillis()
                    ).sendToTarget()
                    val p2pUrl: String
                    // p2pKeepAlivePeriod acts as a switch: exactly 1 selects the DHHTTP builder
                    // and what code, and any other value selects the RTSP ones. For example, 1
                    // sends PROTOCOL_DHHTTP (6), while 0 or 2 send PROTOCOL_RTSP (1).
                    if (p2pKeepAlivePeriod == 1) {
                        p2pUrl = Utils.buildDHHTTPDevRecordUrl(
                            p2pPort,
                            deviceSn,
                            cid,
                            subtype,
                            startTime,
                            endTime,
                            recordType,
                            bindDeviceInfo
                        )
                    } else {
                        p2pUrl =
                            Utils.buildDevRecordUrl(
                                p2pPort,
                                deviceSn,
                                cid,
                                subtype,
                                startTime,
                                endTime,
                                recordType,
                                bindDeviceInfo
                            )
                    }
                    LCLogger.d(tag, "LCSDK_PlayWindow p2pUrl : $p2pUrl")
                    // arg1 1 marks a URL built locally from the P2P port, as opposed to 0 for data
                    // from the REST request.
                    handler.obtainMessage(
                        if (p2pKeepAlivePeriod == 1) PROTOCOL_DHHTTP else PROTOCOL_RTSP,
                        1,
                        playReqTag,
                        p2pUrl
                    ).sendToTarget()
                    // A successful P2P URL ends the task; the REST request is only the fallback.
                    return@submit
                } else {
                    handler.obtainMessage(
                        LCSDK_StatusCode.LogEventStatus.getP2PPortFail.value,
                        System.currentTimeMillis()
                    ).sendToTarget()
                }
            }
            handler.obtainMessage(
                LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.value,
                System.currentTimeMillis()
            ).sendToTarget()
            val startUTC = System.currentTimeMillis()
            try {
                // token and channel are asserted non-null. A null throws inside the try and is
                // reported through the catch below as a failure.
                val task = GetRecordRestUrlTask(
                    deviceSn,
                    cid,
                    subtype,
                    startTime,
                    endTime,
                    recordType,
                    p2pKeepAlivePeriod,
                    uuid,
                    supportHttps,
                    token!!,
                    proxyServerParameters,
                    channel!!,
                    bindDeviceInfo,
                    protocol,
                    sessionId,
                    deviceType
                )
                val urlData = task.request()
                analysisData.setGenerateUrlCost(System.currentTimeMillis() - startUTC)
                // Success needs url or quic_url to be non-null, and an empty string counts as
                // present here. Only then is getMTSUrlOK posted with status "0"; otherwise the
                // status is "-1".
                if (urlData != null && (urlData.url != null || urlData.quic_url != null)) {
                    analysisData.setMtsInfoStatCode("0")
                    handler.obtainMessage(
                        LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.value,
                        urlData
                    ).sendToTarget()
                } else {
                    analysisData.setMtsInfoStatCode("-1")
                }
                LCLogger.d(tag, "LCSDK_PlayWindow rtspUrl : " + urlData!!.url)
                // The result message goes out after both outcomes above, so with neither URL set
                // the receiver still gets the data with arg1 0.
                handler.obtainMessage(
                    if (p2pKeepAlivePeriod == 1) PROTOCOL_DHHTTP else PROTOCOL_RTSP,
                    0,
                    playReqTag,
                    urlData
                ).sendToTarget()
                return@submit
            } catch (exception: Exception) {
                // On any exception the status becomes "-101" and failDesc takes the message, or
                // the exception's simple class name when the message is empty. A result message
                // with a null obj then tells the receiver no URL is coming.
                analysisData.setMtsInfoStatCode("-101")
                analysisData.failDesc = if (TextUtils.isEmpty(exception.message)) exception.javaClass.simpleName else exception.message ?: ""
                analysisData.setGenerateUrlCost(System.currentTimeMillis() - startUTC)
                handler.obtainMessage(
                    LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.value,
                    exception.toString()
                ).sendToTarget()
                handler.obtainMessage(
                    if (p2pKeepAlivePeriod == 1) PROTOCOL_DHHTTP else PROTOCOL_RTSP,
                    0,
                    playReqTag,
                    null
                ).sendToTarget()
                exception.printStackTrace()
                return@submit
            }
        }
    }

    /**
     * Resolves a recording URL from startTime alone, with no end time, and picks the protocol from
     * obtainMessageType. When obtainMessageType equals PROTOCOL_RTSP, the DHHTTP builder and what
     * PROTOCOL_DHHTTP are used; any other value uses the RTSP builder and what PROTOCOL_RTSP. The
     * password gate, the P2P-then-REST order and the arg1 meanings match getDevRecordUrl.
     */
    @JvmStatic
    fun getDevRecordExUrl(
        bindDeviceInfo: DeviceBindInfo,
        deviceSn: String,
        cid: Int,
        psw: String,
        subtype: String?,
        recordType: Int,
        playReqTag: Int,
        skipP2p: Boolean,
        isNeedAuthencation: Boolean,
        obtainMessageType: Int,
        startTime: Long,
        handler: Handler,
        isSupportSession: Boolean,
        extendInfo: String?,
        proxyServerParameter: ProxySeverParameter?,
        analysisData: AnalysisData,
        channel: String?,
        protocol: IotManager?,
        sessionId: String?
    ): Future<*> {
        return CustomExecutor.getInstance().submit {
            LCLogger.d(tag, "PlayWindowUtils->getDevRecordExUrl")
            if (!getDevPassword(psw, deviceSn, channel ?: "", cid, playReqTag, handler, bindDeviceInfo)) {
                return@submit
            }
            if (!skipP2p) {
                // startTime fills the last argument of the lookup, where getDevRecordUrl passes
                // uuid.
                val task = GetP2PUrlTask(deviceSn, channel, cid, 0, startTime)
                val startUTC = System.currentTimeMillis()
                val p2pPort = task.request()
                handler.obtainMessage(
                    LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.value,
                    System.currentTimeMillis()
                ).sendToTarget()
                analysisData.setGenerateUrlCost(System.currentTimeMillis() - startUTC)
                if (p2pPort > 0) {
                    handler.obtainMessage(
                        LCSDK_StatusCode.LogEventStatus.getP2PPortOK.value,
                        System.currentTimeMillis()
                    ).sendToTarget()
                    val p2pUrl: String
                    // For example, obtainMessageType 1 (PROTOCOL_RTSP) yields a DHHTTP URL sent
                    // with what 6, while 6 (PROTOCOL_DHHTTP) yields an RTSP URL sent with what 1.
                    if (obtainMessageType == PROTOCOL_RTSP) {
                        p2pUrl = Utils.buildDHHTTPDevRecordUrlEx(
                            p2pPort,
                            deviceSn,
                            subtype,
                            recordType,
                            bindDeviceInfo
                        )
                    } else {
                        p2pUrl =
                            Utils.buildDevRecordUrlEx(p2pPort, deviceSn, subtype, recordType, bindDeviceInfo)
                    }
                    LCLogger.d(tag, "LCSDK_PlayWindow p2pUrl   : $p2pUrl")
                    handler.obtainMessage(
                        if (obtainMessageType == PROTOCOL_RTSP) PROTOCOL_DHHTTP else PROTOCOL_RTSP,
                        1,
                        playReqTag,
                        p2pUrl
                    ).sendToTarget()
                    return@submit
                } else {
                    handler.obtainMessage(
                        LCSDK_StatusCode.LogEventStatus.getP2PPortFail.value,
                        System.currentTimeMillis()
                    ).sendToTarget()
                }
            }
            handler.obtainMessage(
                LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.value,
                System.currentTimeMillis()
            ).sendToTarget()
            val startUTC = System.currentTimeMillis()
            try {
                // subtype, extendInfo and channel are asserted non-null, so a null ends in the
                // catch below. obtainMessageType is forwarded to the REST task, and the last
                // argument is fixed at 1.
                val task = GetRecordExRestUrlTask(
                    deviceSn,
                    cid,
                    subtype!!,
                    recordType,
                    obtainMessageType,
                    startTime,
                    isSupportSession,
                    extendInfo!!,
                    proxyServerParameter,
                    channel!!,
                    bindDeviceInfo,
                    protocol,
                    sessionId,
                    1
                )
                val urlData = task.request()
                analysisData.setGenerateUrlCost(System.currentTimeMillis() - startUTC)
                // Here an empty string counts as missing: success needs a non-empty url or
                // quic_url.
                if (urlData != null && (!TextUtils.isEmpty(urlData.url) || !TextUtils.isEmpty(urlData.quic_url))) {
                    analysisData.setMtsInfoStatCode("0")
                    handler.obtainMessage(
                        LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.value,
                        urlData
                    ).sendToTarget()
                } else {
                    analysisData.setMtsInfoStatCode("-1")
                }
                LCLogger.d(tag, "LCSDK_PlayWindow rtspUrl  :  " + urlData!!.url)
                handler.obtainMessage(
                    if (obtainMessageType == PROTOCOL_RTSP) PROTOCOL_DHHTTP else PROTOCOL_RTSP,
                    0,
                    playReqTag,
                    urlData
                ).sendToTarget()
                return@submit
            } catch (exception: Exception) {
                // Same failure reporting as getDevRecordUrl: status "-101", failDesc from the
                // message or the class name, then a null result.
                analysisData.setMtsInfoStatCode("-101")
                analysisData.failDesc = if (TextUtils.isEmpty(exception.message)) exception.javaClass.simpleName else exception.message ?: ""
                analysisData.setGenerateUrlCost(System.currentTimeMillis() - startUTC)
                handler.obtainMessage(
                    LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.value,
                    exception.toString()
                ).sendToTarget()
                // The null result message uses the same what-code choice as the success path.
                handler.obtainMessage(
                    if (obtainMessageType == PROTOCOL_RTSP) PROTOCOL_DHHTTP else PROTOCOL_RTSP,
                    0,
                    playReqTag,
                    null
                ).sendToTarget()
                exception.printStackTrace()
                return@submit
            }
        }
    }

    /**
     * Builds a recording URL from a FileDevSource with no password lookup first, and reports to
     * the source's listener rather than to the handler. Success passes MessageData with
     * STREAM_REQ_POCESS_STATUS_GETDEVRECORDEXURL_SUCCESS and the URL. An exception is passed to
     * fail with its message and the file id. With no listener set, both outcomes are silent.
     */
    @JvmStatic
    fun getDevRecordExUrlByFile(
        cid: Int,
        playReqTag: Int,
        fileDevSource: FileDevSource,
        protocol: IotManager?,
        handler: Handler?
    ): Future<*> {
        return CustomExecutor.getInstance().submit {
            try {
                Utils.generateUUID()
                val url =
                    Utils.applyDeviceInfoByFile(fileDevSource)
                if (fileDevSource.listener != null) {
                    fileDevSource.listener!!.urlSucess(
                        MessageData(
                            LCSDK_StatusCode.STREAM_REQ_POCESS_STATUS_GETDEVRECORDEXURL_SUCCESS,
                            cid, playReqTag, 1, 0, 0, 0, 0,
                            Utils.getItemStr(
                                playReqTag, cid, 1, 0, fileDevSource.getDeviceId(),
                                null, fileDevSource.getFileId(), null, null, 0, 0, 0
                            ), url, null
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (fileDevSource.listener != null) {
                    fileDevSource.listener!!.fail("getReplayToken error,exception is " + e.message + " ,file is " + fileDevSource.getFileId())
                }
            }
        }
    }

    /**
     * Resolves a live-view URL for channel cid, in the same order as the record methods. Results
     * go out as TYPE_PLAY_DHHTTP when p2pKeepAlivePeriod is 1 or TYPE_PLAY_RT otherwise, with arg1
     * 1 for a P2P URL string and 0 for REST data or null. retryCnt defaults to 0 and is forwarded
     * to the DHHTTP builder and to the REST task.
     */
    @JvmStatic
    fun getRTUrl(
        bindDeviceInfo: DeviceBindInfo,
        deviceSn: String,
        cid: Int,
        psw: String,
        p2pStreamType: Int,
        p2pStreamNo: Int,
        playReqTag: Int,
        skipP2p: Boolean,
        p2pForceRelay: Boolean,
        p2pKeepAlivePeriod: Int,
        uuid: Long,
        handler: Handler,
        supportHttps: Boolean,
        subtype: String?,
        encryptstatus: Boolean,
        userName: String?,
        proxyServerParameters: ProxySeverParameter?,
        relay: Int,
        analysisData: AnalysisData,
        compression: Int,
        channel: String?,
        protocol: IotManager?,
        sessionId: String?,
        retryCnt: Int = 0
    ): Future<*> {
        return CustomExecutor.getInstance().submit {
            LCLogger.d(tag, "PlayWindowUtils->getRTUrl")
            if (!getDevPassword(
                    psw,
                    deviceSn,
                    channel ?: "",
                    cid,
                    playReqTag,
                    handler,
                    bindDeviceInfo = bindDeviceInfo
                )
            ) {
                return@submit
            }

            if (!skipP2p) {
                // Here the begin event is posted before the port lookup, so its timestamp precedes
                // the request.
                handler.obtainMessage(
                    LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.value,
                    System.currentTimeMillis()
                ).sendToTarget()
                LCLogger.d(tag, " deviceSn:$deviceSn p2pPort  : start")
                val task =
                    GetP2PUrlTask(deviceSn, channel, cid, p2pStreamType, uuid)
                val startUTC = System.currentTimeMillis()
                val p2pPort = task.request()
                analysisData.setGenerateUrlCost(System.currentTimeMillis() - startUTC)
                LCLogger.d(tag, " deviceSn:$deviceSn p2pPort  : $p2pPort")
                if (p2pPort > 0) {
                    handler.obtainMessage(
                        LCSDK_StatusCode.LogEventStatus.getP2PPortOK.value,
                        System.currentTimeMillis()
                    ).sendToTarget()
                    val p2pUrl: String
                    if (p2pKeepAlivePeriod == 1) {
                        // retryCnt > 1 decides the flag passed here: 0 or 1 passes false, while 2
                        // and above pass true.
                        p2pUrl = Utils.buildDHHTTPP2pUrl(
                            p2pPort,
                            deviceSn,
                            cid,
                            p2pStreamType,
                            p2pStreamNo,
                            supportHttps,
                            relay,
                            compression,
                            PROTOCOL_RTSP,
                            retryCnt > 1,
                            bindDeviceInfo
                        )
                    } else {
                        // The RTSP builder takes no https, compression or retry argument.
                        p2pUrl = Utils.buildP2pUrl(
                            p2pPort,
                            deviceSn,
                            cid,
                            p2pStreamType,
                            p2pStreamNo,
                            relay,
                            bindDeviceInfo
                        )
                    }
                    LCLogger.d(tag, "LCSDK_PlayWindow p2pUrl  $p2pUrl")
                    handler.obtainMessage(
                        if (p2pKeepAlivePeriod == 1) TYPE_PLAY_DHHTTP else TYPE_PLAY_RT,
                        1,
                        playReqTag,
                        p2pUrl
                    ).sendToTarget()
                    return@submit
                } else {
                    handler.obtainMessage(
                        LCSDK_StatusCode.LogEventStatus.getP2PPortFail.value,
                        System.currentTimeMillis()
                    ).sendToTarget()
                }
            }
            handler.obtainMessage(
                LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.value,
                System.currentTimeMillis()
            ).sendToTarget()
            val startUTC: Long = System.currentTimeMillis()
            try {
                // subtype, userName and channel are asserted non-null, so a null throws and is
                // reported by the catch below.
                val task = GetRTRestUrlTask(
                    deviceSn,
                    cid,
                    p2pStreamType,
                    p2pStreamNo,
                    p2pKeepAlivePeriod,
                    uuid,
                    supportHttps,
                    subtype!!,
                    encryptstatus,
                    userName!!,
                    proxyServerParameters,
                    relay,
                    compression,
                    channel!!,
                    bindDeviceInfo,
                    1,
                    retryCnt,
                    protocol,
                    sessionId
                )
                val urlData = task.request()
                analysisData.setGenerateUrlCost(System.currentTimeMillis() - startUTC)
                // Both url and quic_url being empty or null counts as failure: the status is "-1"
                // and a null result is posted, with no getMTSUrlOK event.
                if (TextUtils.isEmpty(urlData.url) && TextUtils.isEmpty(urlData.quic_url)) {
                    analysisData.setMtsInfoStatCode("-1")
                    handler.obtainMessage(
                        if (p2pKeepAlivePeriod == 1) TYPE_PLAY_DHHTTP else TYPE_PLAY_RT,
                        0,
                        playReqTag,
                        null
                    ).sendToTarget()
                    return@submit
                } else {
                    analysisData.setMtsInfoStatCode("0")
                    // On success the same urlData object is posted twice, first as the OK event
                    // and then as the result.
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.value, urlData).sendToTarget()
                    handler.obtainMessage(
                        if (p2pKeepAlivePeriod == 1) TYPE_PLAY_DHHTTP else TYPE_PLAY_RT,
                        0,
                        playReqTag,
                        urlData
                    ).sendToTarget()
                    return@submit
                }
            } catch (exception: Exception) {
                val endUTC = System.currentTimeMillis()
                val msg: String
                // failDesc falls back to the exception class name; for example, a
                // NullPointerException without a message from the !! assertions above gives
                // "NullPointerException".
                msg = if (TextUtils.isEmpty(exception.message)) {
                    exception.javaClass.simpleName
                } else {
                    exception.message ?: ""
                }
                LCLogger.d("110664------", "MTS receive an exception$exception  failDesc：$msg")
                analysisData.failDesc = msg
                analysisData.setGenerateUrlCost(endUTC - startUTC)
                // abnormal_info (-101) as a string matches the "-101" that the record methods
                // write.
                analysisData.setMtsInfoStatCode(abnormal_info.toString())
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.value, exception.toString()).sendToTarget()
                handler.obtainMessage(
                    if (p2pKeepAlivePeriod == 1) TYPE_PLAY_DHHTTP else TYPE_PLAY_RT,
                    0,
                    playReqTag,
                    null
                ).sendToTarget()
                exception.printStackTrace()
                return@submit
            }
        }
    }

    /**
     * Obtains a NetSDK login handle for did and posts it with what PROTOCOL_NETSDK, the Login
     * error number in arg1 and playReqTag in arg2. With a non-empty psw it logs in directly with
     * the given username; otherwise it fetches the device credentials first. devP2PAk and devP2PSk
     * default to empty strings and are passed straight to Login.
     */
    @JvmStatic
    fun getDHHandle(
        did: String?,
        cid: Int,
        username: String?,
        psw: String?,
        netParam: String?,
        playReqTag: Int,
        sessionTag: Long,
        handler: Handler,
        devP2PAk: String = "",
        devP2PSk: String = ""
    ): Future<*> {
        return CustomExecutor.getInstance().submit {
            // Only psw is tested; username is passed as given, even when null.
            if (!TextUtils.isEmpty(psw)) {
                val netSdkHandler = Login.getInstance()
                    .getNetSDKHandler(did, username, psw, netParam, GETNETSDKHANDLE_TIMEOUT, sessionTag, devP2PAk, devP2PSk)
                val errorcode = Login.getInstance().getErrNo(did)
                LCLogger.d(tag, "PlayWindowUtils->getDHHandle.netSdkHandler is$netSdkHandler")

                handler.obtainMessage(
                    PROTOCOL_NETSDK,
                    errorcode,
                    playReqTag,
                    netSdkHandler
                ).sendToTarget()
            } else {
                // pid is empty and no bind info is given, so this request never carries a
                // TargetDevice. getDHDevPassword already posts TYPE_DEV_PASSWORD for either
                // outcome.
                val response = getDHDevPassword(
                    psw ?: "", did ?: "", "", cid, playReqTag, handler
                )
                // A null response ends the task with no PROTOCOL_NETSDK message; the receiver
                // learns of the failure only from the "-1001" password message.
                if (response != null) {
                    // The password and user name are decoded with the SDK's IV and did before use.
                    // The local username below shadows the parameter, so the fetched name replaces
                    // the caller's.
                    val devpsw: String = StringUtils.decodeRTSPAuthString(
                        LCSDK_Utils.getEncryptIV(),
                        response.devicePassword,
                        did
                    )
                    val username: String = StringUtils.decodeRTSPAuthString(
                        LCSDK_Utils.getEncryptIV(),
                        response.deviceUsername,
                        did
                    )
                    val netSdkHandler = Login.getInstance()
                        .getNetSDKHandler(did, username, devpsw, netParam,
                            GETNETSDKHANDLE_TIMEOUT, sessionTag, devP2PAk,
                            devP2PSk)
                    // The error number is read from Login by did after the login call and sent in
                    // arg1 beside the handle.
                    val errorcode = Login.getInstance().getErrNo(did)
                    LCLogger.d(tag, "PlayWindowUtils->getDHHandle.netSdkHandler is$netSdkHandler")
                    handler.obtainMessage(
                        PROTOCOL_NETSDK,
                        errorcode,
                        playReqTag,
                        netSdkHandler
                    ).sendToTarget()
                }
            }
        }
    }
}
