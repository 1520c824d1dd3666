/*
 * Drives one shared audio talker through the whole talk lifecycle. Each start path stops the
 * current talk, checks its inputs and fills the analysis data. It then either starts the talker
 * directly or asks TalkUtils for a talk URL, and the answer arrives on mHandler. mHandler turns
 * log events into log JSON, and turns URL replies into a created and started talker; a numeric
 * reply is reported as an error code. mTalkParam keeps the last start's parameters so
 * isInterceptOnTalkResult can restart with the secondary encryption mode. The sound effect,
 * software AEC flag and request id live in fields and are reapplied after each start.
 */
package com.lorreno.lcsdk

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import bind.DeviceBindInfo
import com.lc.lib.http.bean.IotManager
import com.lorreno.common.ShareMediaLink.NativeShareLink
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lc_common.talk.AudioTalker
import com.lorreno.lc_common.talk.TalkerParam
import com.lorreno.lc_common.talk.VideoSampleCfg
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.Data.LCTalkConfig
import com.lorreno.lcsdk.Data.LogEvent
import com.lorreno.lcsdk.Data.TalkParameter
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.login.Login
import com.lorreno.lcsdk.rest.CustomExecutor
import com.lorreno.lcsdk.utils.TalkUtils
import com.lorreno.lcsdk.utils.Utils
import com.lorreno.opensdk.media.RunnableRest
import handler.HandlerUtils
import listener.ListenerTask
import app.talk.TalkListener
import observer.TalkObserver
import java.util.regex.Pattern

object LCSDK_Talk {
    private val tag = "LCSDK_Talk----------------"

    // 录音参数
    internal var mIsEnableSoftwareAEC = false

    // 设置是否开启软件回音消除
    fun setSoftwareAecEnable(enable: Boolean): Boolean {
        // The flag is stored before the talker is asked, so the choice survives destroy and create
        // cycles. Every start path calls this again with the stored value after creating a talker.
        // The returned value is only the current talker's answer.
        mIsEnableSoftwareAEC = enable
        return mAudioTalker.setSoftWareAecEnable(enable)
    }

    /**
     * The recording scale goes straight to the talker and is not stored here, so no start path
     * reapplies it after the next create.
     */
    fun setAudioRecScaling(rate: Float) = mAudioTalker.setAudioRecScaling(rate)

    @JvmStatic
    fun setRequestId(requestId: String) {
        // The id is copied into analysis data, log JSON and the saved talk parameters at each
        // start, so set it before the start call it should tag.
        mRequestId = requestId
    }

    /**
     * Holds the parameters of the latest start. The URL handler and the retry in
     * isInterceptOnTalkResult both read from it, so every start saves into it before issuing its
     * URL request.
     */
    private val mTalkParam: TalkParameter by lazy { TalkParameter() }//对讲参数

    @JvmStatic
    val curStreamMode: Int
        get() {
            // Maps the type recorded by the last start. Types 5 and 3 give 0; anything else gives
            // -1, including the initial 0 before any start.
            when (mCurTalkProtocolType) {
                5 -> return 0
                3 -> return 0
            }
            return -1
        }

    fun setDHPlayerConnectMode(code: LCSDK_StatusCode.DHSTREAM_HANDLER_MODE) {
        // Only startDHTalk reads this value, writing it into its login JSON, so it must be set
        // before that call.
        LCSDK_Talk.mLoginType = code
    }

    fun getCurrentEncryptMode(): Int {
        // Reads the mode saved in mTalkParam, which the retry in isInterceptOnTalkResult may
        // already have switched to the secondary mode.
        return mTalkParam.encryptMode
    }

    // 特定错误码且加密模式为4时，切换到二次加密模式后重新对讲
    @JvmStatic
    fun isInterceptOnTalkResult(code: String, startToEnd: Int): Boolean {
        // The result passes through (false) when the code is none of the six listed, or the
        // primary mode is not 4, or the secondary mode equals the primary. Only a listed code with
        // mode 4 and a different secondary mode triggers a retry. Example: code 602019 with
        // encryptMode 4 and encryptMode_2 5 retries and returns true; the same code with
        // encryptMode 1 returns false.
        return if (!code.equals("130000") && !code.equals("120000") && !code.equals("602019") && !code.equals("602017") && !code.equals("404000") && !code.equals("1") || mTalkParam.encryptMode != 4 || mTalkParam.encryptMode_2 == mTalkParam.encryptMode) {
            // On pass-through, a result that AnalysisData.isFaile counts as failed sets event type
            // 1 and records the current sound effect, the same marking stopTalk applies.
            if (AnalysisData.isFaile(startToEnd, code)) {
                mAudioTalker.getAnalysisData().setEventType(1)
                mAudioTalker.getAnalysisData().voice_type = mscEffect
            }
            false
        } else {
            // The stop and the new start run on a fresh thread instead of the caller's thread. The
            // URL reply of the new start still arrives on mHandler on the main looper.
            Thread {
                // Passing false stops and destroys the current talker without posting the stop
                // callback, so listeners only see the retried result.
                stopTalk(false)
                val param = LCSDK_TalkStreamParam()
                // Called before encryptMode is read, so encryptMode_1 of the new stream param
                // takes whatever mode this call leaves in mTalkParam. A second retry happens only
                // if the saved modes still meet the condition above.
                mTalkParam.useSecondaryEncryptMode()
                param.encryptMode_1 = mTalkParam.encryptMode
                param.encryptMode_2 = mTalkParam.encryptMode_2
                // Terminal id and bind info are carried over, so the retried request addresses the
                // same terminal and binding as the failed one.
                param.terminalId = mTalkParam.terminalId
                param.bindDeviceInfo = mTalkParam.bindDeviceInfo
                // isOPT picks DHHTTP or RTSP for the retry from the saved parameters. The DHHTTP
                // retry passes false in the talkFlag position, while the RTSP retry passes the
                // saved isAssistInfo there.
                if (mTalkParam.isOPT) {
                    startDHHttpTalk(
                        param,
                        mTalkParam.deviceSn,
                        mTalkParam.channelId,
                        mTalkParam.userName,
                        mTalkParam.psw,
                        mTalkParam.subType,
                        mTalkParam.getPSK(),
                        mTalkParam.forceMts,
                        mTalkParam.deviceType,
                        mTalkParam.talkType,
                        mTalkParam.sharedLinkMode,
                        mTalkParam.isAudioEncode,
                        mTalkParam.isTls,
                        mTalkParam.serverParameter,
                        mTalkParam.wsseKey,
                        false,
                        mTalkParam.devicePid(),
                        mTalkParam.iotManager,
                        mTalkParam.quic,
                        mTalkParam.talkConfig,
                        mTalkParam.videoSampleCfg
                    )
                } else {
                    startRtspTalk(
                        param,
                        mTalkParam.deviceSn,
                        mTalkParam.channelId,
                        mTalkParam.userName,
                        mTalkParam.psw,
                        mTalkParam.subType,
                        mTalkParam.getPSK(),
                        mTalkParam.forceMts,
                        mTalkParam.deviceType,
                        mTalkParam.talkType,
                        mTalkParam.isAudioEncode,
                        mTalkParam.isTls,
                        mTalkParam.serverParameter,
                        mTalkParam.isAssistInfo,
                        mTalkParam.devicePid(),
                        mTalkParam.talkConfig,
                        mTalkParam.iotManager
                    )
                }
            }.start()
            // True tells the caller the result has been taken over by the retry, whose own outcome
            // arrives later through the handler.
            true
        }
    }

    @JvmStatic
    fun isOptHandleOK(urlHead: String?): Boolean {
        // Asks NativeShareLink with the second argument fixed at 1; StartOPSDTalkTask calls the
        // one-argument isOptHandleOK instead.
        return NativeShareLink.isOptHandleOKEx(urlHead, 1)
    }

    /**
     * Login mode written into the startDHTalk login JSON; it stays at the compat value until
     * setDHPlayerConnectMode changes it.
     */
    var mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT

    /**
     * Empty until setRequestId is called. Each start copies the value current at that moment.
     */
    private var mRequestId = ""

    // 对讲实例
    internal val mAudioTalker: AudioTalker by lazy { AudioTalker() }

    /**
     * Regenerated at the top of each of the four private start methods. It is logged as the first
     * talk step and passed to TalkUtils as the request context.
     */
    var mUUID = 0L

    // 回调监听接口
    internal val mListener: TalkListener by lazy { TalkListener() }

    /**
     * The handler is bound to the main looper, so URL replies and log events posted from any
     * thread are handled on the main thread, including talker creation and start. A what at or
     * above LogEventStatus.Start marks a log event. Smaller values carry a URL reply, with arg1
     * holding the protocol ordinal.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // In the log branch, the status text is found by a linear search for a matching value.
            // An unmatched what leaves the text empty but is still logged.
            if (msg.what >= LCSDK_StatusCode.LogEventStatus.Start.value) {
                var logMsg = ""
                for (status in LCSDK_StatusCode.LogEventStatus.values()) {
                    if (status.value == msg.what) {
                        logMsg = status.msg
                        break
                    }
                }
                // Occur time defaults to now. A Long obj overrides it with the event's own time,
                // and a String obj becomes the status instead.
                var occurTime = System.currentTimeMillis()
                var status: String? = null
                if (msg.obj != null) {
                    if (msg.obj is Long) {
                        occurTime = msg.obj as Long
                    } else if (msg.obj is String) {
                        status = msg.obj as String
                    } else if (msg.obj is URLData) {
                        // URLData logs its SSL and total times and copies them into sslCost and
                        // apiCost. It then returns, so the plain log below is not written a second
                        // time.
                        val urlData = msg.obj as URLData
                        occurTime = urlData.currentTime
                        mAudioTalker.onTalkLogMessage(
                            LogEvent.getLogJson(
                                logMsg,
                                mRequestId,
                                occurTime,
                                null,
                                urlData.sslTime,
                                urlData.totalTime
                            )
                        )
                        val analysisData = mAudioTalker.analysisData
                        analysisData.sslCost = urlData.sslTime
                        val analysisData2 = mAudioTalker.analysisData
                        analysisData2.apiCost = urlData.totalTime
                        return
                    }
                }
                mAudioTalker.onTalkLogMessage(
                    LogEvent.getLogJson(logMsg, mRequestId, occurTime, status)
                )
            } else {
                // In the reply branch, URLData carries up to four addresses: plain and quic, each
                // with a v6 form. A bare String carries only the main URL.
                var url: String? = null
                var quicUrl: String? = null
                var urlV6: String? = null
                var quicUrlV6: String? = null
                if (msg.obj is URLData) {
                    val urlData = msg.obj as URLData
                    url = urlData.url
                    quicUrl = urlData.quic_url
                    urlV6 = urlData.urlV6
                    quicUrlV6 = urlData.quic_urlV6
                } else if (msg.obj is String) {
                    url = msg.obj as String
                }
                // A null URL, whether from an obj of another type or a missing URL, is reported as
                // result -1 with type 99.
                if (url != null) {
                    val pattern = Pattern.compile(NUMBER_MATCHES)
                    val m = pattern.matcher(url)
                    // A URL made only of digits, optionally with a leading minus such as -1003, is
                    // taken as an error code. It is reported as the talk result instead of being
                    // connected.
                    if (m.matches()) {
                        // 回调为数字时作为错误码返回
                        mAudioTalker.onTalkResult(url, 99)
                    } else {
                        LCLogger.d(
                            tag, "talk type:" + msg.arg1 + "  " + mTalkParam.terminalId
                        )
                        // RTSP passes only the plain and v6 URLs. DHHTTP also passes the quic
                        // URLs, share-link mode, handle key, wsse key and video config. With any
                        // other arg1 no talker is created here.
                        if (msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal) {
                            val talkerParam = TalkerParam(
                                url,
                                urlV6,
                                mTalkParam.encryptMode,
                                mTalkParam.getPSK(),
                                mTalkParam.userName,
                                mTalkParam.psw,
                                mTalkParam.isTls,
                                mTalkParam.requestId,
                                mTalkParam.terminalId,
                                mTalkParam.deviceSn
                            )
                            // Both branches request 8000 Hz, 16-bit samples, pack type 0 and
                            // encode type 14 on top of the saved connection values.
                            talkerParam.setSampleRate(8000)
                            talkerParam.setSampleDepth(16)
                            talkerParam.setPackType(0)
                            talkerParam.setEncodeType(14)
                            mAudioTalker.create(talkerParam)
                        } else if (msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal) {
                            val talkerParam = TalkerParam(
                                url,
                                quicUrl,
                                urlV6,
                                quicUrlV6,
                                mTalkParam.encryptMode,
                                mTalkParam.getPSK(),
                                mTalkParam.userName,
                                mTalkParam.psw,
                                mTalkParam.sharedLinkMode,
                                mTalkParam.handleKey,
                                mTalkParam.isTls,
                                mTalkParam.requestId,
                                mTalkParam.deviceSn,
                                mTalkParam.wsseKey,
                                mTalkParam.terminalId,
                                mTalkParam.videoSampleCfg
                            )
                            talkerParam.setSampleRate(8000)
                            talkerParam.setSampleDepth(16)
                            talkerParam.setPackType(0)
                            talkerParam.setEncodeType(14)
                            mAudioTalker.create(talkerParam)
                        }
                        initAceDebugSavePath()
                        // A what of 0 records 1 for RTSP or 6 for DHHTTP. Any other non-log what
                        // records 5, which curStreamMode maps to 0.
                        if (msg.what == 0) {
                            if (msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal) {
                                mCurTalkProtocolType = 1
                            } else if (msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal) {
                                mCurTalkProtocolType = 6
                            }
                        } else {
                            mCurTalkProtocolType = 5
                        }

                        // Listener and AEC are set after create and before start, so they apply to
                        // the talker just created. A start return of 1 counts as success; the
                        // stored sound effect is then reapplied, passing itself as the previous
                        // effect. Any other return is reported as -1 with type 99.
                        mAudioTalker.setListener(mListener)
                        setSoftwareAecEnable(mIsEnableSoftwareAEC)
                        //开始对讲
                        if (mAudioTalker.startTalk() == 1) {
                            //调整音效参数
                            setSpeechChangeInside(mscEffect)
                        } else {
                            //对讲失败
                            mAudioTalker.onTalkResult("-1", 99)
                        }
                    }
                } else {
                    mAudioTalker.onTalkResult("-1", 99)
                }
            }
        }
    }

    // 连接失败处理（包含连接失败时 URL 回调为数字字符时的打断对讲错误码）
    private const val NUMBER_MATCHES = "^-?\\d+$"

    // 音效参数
    private var mbStart = false
    /**
     * The sound effect state outlives each talker. setSpeechChange stores it, and each successful
     * start reapplies it, so an effect chosen before a start still takes effect.
     */
    private var mscEffect = 0
    private var mscTsm = 0f

    /**
     * The previous effect is kept before the fields are overwritten, so the talker receives both
     * the new and the old effect. Example: with effect 0 stored, setSpeechChange(true, 3, 1.0f)
     * passes effect 3 with lastEffect 0.
     */
    @JvmStatic
    fun setSpeechChange(begin: Boolean, effect: Int, tsm: Float): Boolean {
        val lastEffect = mscEffect
        mbStart = begin
        mscEffect = effect
        mscTsm = tsm
        return setSpeechChangeInside(lastEffect)
    }

    private fun setSpeechChangeInside(lastEffect: Int): Boolean {
        // Always reads the stored fields, so callers only decide which value counts as the
        // previous effect.
        return mAudioTalker.setSpeechChange(mbStart, mscEffect, mscTsm, lastEffect)
    }

    /**
     * 1. 启动对讲 后根据对讲状态进行相关处理
     *
     * @param deviceSn       设备序列号
     * @param channelID      通道id
     * @param userName       用户名，为空时使用默认用户名
     * @param psw            密码，为空时使用默认密码
     * @param subType        int 主子码流标识
     * @param encryptMode    int 加密模式
     * @param PSK            PSK
     * @param forceMts       boolean 是否将直播流用mts打包
     * @param deviceType     设备类型标识
     * @param talkType       对讲类型
     * @param connectMode    int 为1时走dhhttp对讲，否则走rtsp对讲
     * @param handle         分享链接模式
     * @param isAudioEncode  是否开启音频编码
     * @param isTls          是否开启tls
     * @param serverParam    tls认证所需参数
     * @return 启动结果  (0已启动，-2参数错误)
     */
    fun startTalk(
        deviceSn: String, channelID: Int, userName: String, psw: String,
        subType: Int, encryptMode: Int, PSK: String, forceMts: Boolean,
        deviceType: String, talkType: String, connectMode: Int, handle: Int,
        isAudioEncode: Boolean, isTls: Boolean, serverParam: ProxySeverParameter?,
        wsseKey: String, talkFlag: Boolean
    ): String {
        // The start log event is sent with occur time 0 and an empty status. This happens before
        // the old talk is stopped.
        mListener.onTalkLogMessage(
            LogEvent.getLogJson(
                LCSDK_StatusCode.LogEventStatus.Start.msg,
                mRequestId,
                0,
                ""
            )
        )
        // Stopping first without a callback leaves a destroyed talker, so the chosen path creates
        // a new one. The return is that path's code, where 0 only means the URL request was
        // issued.
        stopTalk(false)
        // connectMode 1 selects DHHTTP and any other value selects RTSP. Both get
        // DeviceBindInfo(0). DHHTTP is given false for talkFlag and no video config, while RTSP
        // gets the caller's talkFlag.
        return if (connectMode == 1) {
            startDHHttpTalk(
                deviceSn, channelID, DeviceBindInfo(0),
                userName, psw, subType, encryptMode, PSK, forceMts,
                deviceType, talkType, handle, isAudioEncode, isTls, serverParam, wsseKey, false, null
            )
        } else {
            startRtspTalk(
                deviceSn, channelID, DeviceBindInfo(0), userName, psw, subType,
                encryptMode, PSK, forceMts, deviceType,
                talkType, isAudioEncode, isTls, serverParam, talkFlag
            )
        }
    }

    /**
     * 1. 启动对讲 后根据对讲状态进行相关处理
     *
     * @param streamParam    对讲流参数
     * @param deviceSn       设备序列号
     * @param channelID      通道id
     * @param userName       用户名，为空时使用默认用户名
     * @param psw            密码，为空时使用默认密码
     * @param subType        int 主子码流标识
     * @param PSK            PSK
     * @param forceMts       boolean 是否将直播流用mts打包
     * @param deviceType     设备类型标识
     * @param talkType       对讲类型
     * @param connectMode    int 为1时走dhhttp对讲，否则走rtsp对讲
     * @param handle         分享链接模式
     * @param isAudioEncode  是否开启音频编码
     * @param isTls          是否开启tls
     * @param serverParam    tls认证所需参数
     * @param cfg            视频采集参数
     * @return 启动结果  (0已启动，-2参数错误)
     */
    fun startMediaTalk(
        streamParam: LCSDK_TalkStreamParam, deviceSn: String, channelID: Int,
        userName: String?, psw: String?, subType: Int, PSK: String, forceMts: Boolean,
        deviceType: String, talkType: String, connectMode: Int, handle: Int,
        isAudioEncode: Boolean, isTls: Boolean, serverParam: ProxySeverParameter?,
        wsseKey: String?, talkFlag: Boolean, quic: String, talkConfig: LCTalkConfig, cfg: VideoSampleCfg?
    ): String {
        // Forwards to the overload below with a null IotManager; every other argument is passed
        // through unchanged.
        return startMediaTalk(
            streamParam,
            deviceSn,
            channelID,
            userName,
            psw,
            subType,
            PSK,
            forceMts,
            deviceType,
            talkType,
            connectMode,
            handle,
            isAudioEncode,
            isTls,
            serverParam,
            wsseKey,
            talkFlag,
            null,
            quic,
            talkConfig,
            cfg
        )
    }

    /**
     * 1. 启动对讲 后根据对讲状态进行相关处理
     *
     * @param streamParam    对讲流参数
     * @param deviceSn       设备序列号
     * @param channelID      通道id
     * @param userName       用户名，为空时使用默认用户名
     * @param psw            密码，为空时使用默认密码
     * @param subType        int 主子码流标识
     * @param PSK            PSK
     * @param forceMts       boolean 是否将直播流用mts打包
     * @param deviceType     设备类型标识
     * @param talkType       对讲类型
     * @param connectMode    int 为1时走dhhttp对讲，否则走rtsp对讲
     * @param handle         分享链接模式
     * @param isAudioEncode  是否开启音频编码
     * @param isTls          是否开启tls
     * @param serverParam    tls认证所需参数
     * @param cfg            视频采集参数
     * @return 启动结果  (0已启动，-2参数错误)
     */
    fun startMediaTalk(
        streamParam: LCSDK_TalkStreamParam, deviceSn: String, channelID: Int,
        userName: String?, psw: String?, subType: Int, PSK: String, forceMts: Boolean,
        deviceType: String, talkType: String, connectMode: Int, handle: Int,
        isAudioEncode: Boolean, isTls: Boolean, serverParam: ProxySeverParameter?,
        wsseKey: String?, talkFlag: Boolean, manager: IotManager? = null, quic: String, talkConfig: LCTalkConfig, cfg: VideoSampleCfg?
    ): String {
        // Logs the start event and stops the current talk without a callback before choosing the
        // path, as the plain startTalk does.
        mListener.onTalkLogMessage(
            LogEvent.getLogJson(
                LCSDK_StatusCode.LogEventStatus.Start.msg,
                mRequestId,
                0,
                ""
            )
        )
        stopTalk(false)
        // connectMode 1 selects DHHTTP and anything else RTSP. devicePid comes from streamParam.
        // The encryption modes, terminal id and bind info are read from streamParam inside the
        // chosen method.
        return if (connectMode == 1) {
            val devicePID = streamParam.devicePid
            startDHHttpTalk(
                streamParam, deviceSn, channelID,
                userName, psw, subType, PSK, forceMts,
                deviceType, talkType, handle, isAudioEncode, isTls,
                serverParam, wsseKey, false, devicePID, manager, quic, talkConfig, cfg
            )
        } else {
            val devicePID = streamParam.devicePid
            startRtspTalk(
                streamParam, deviceSn, channelID, userName, psw, subType,
                PSK, forceMts, deviceType,
                talkType, isAudioEncode, isTls, serverParam, talkFlag, devicePID, talkConfig, manager
            )
        }
    }

    /**
     * 2. rtsp对讲由app拿到对讲地址再用该接口启动
     *
     * @param url
     * @param psk
     * @param encryptMode
     */
    fun startTalk(url: String, encryptMode: Int, psk: String): String {
        // The current talk is stopped before the check below, so even a call that then fails ends
        // any running talk.
        stopTalk(false)
        // Returns -2 when Utils.checkNull reports a missing URL or listener. Nothing is created in
        // that case.
        if (Utils.checkNull(url, mListener)) {
            LCLogger.d(
                tag, "LCSDK_Talk error ! param is null or not set listener"
            )
            return "-2"
        }
        LCLogger.d(
            tag, "LCSDK_Talk startTalk + url:$url  isEncrypt$encryptMode  PSK***"
        )
        // The URL is used as given, with an empty second URL. This path makes no URL request and
        // has no handler round trip.
        val talkerParam = TalkerParam(url, "", encryptMode, psk)
        talkerParam.setSampleRate(8000)
        talkerParam.setSampleDepth(16)
        talkerParam.setPackType(0)
        talkerParam.setEncodeType(14)
        mAudioTalker.create(talkerParam)
        // Unlike the handler path, AEC is applied before the listener is set, and neither the
        // sound effect nor the ACE debug path is applied here.
        setSoftwareAecEnable(mIsEnableSoftwareAEC)
        mAudioTalker.setListener(mListener)
        val analysisData = mAudioTalker.analysisData
        analysisData.startTime()
        mAudioTalker.analysisData.requestid = mRequestId
        // Records 1, the same type the handler records for an RTSP reply.
        mCurTalkProtocolType = 1
        // Synchronous: returns 0 when the talker starts and -1 otherwise. No onTalkResult is sent
        // from here.
        return if (mAudioTalker.startTalk() == 1) {
            ("0")
        } else {
            ("-1")
        }
    }

    /**
     * 1. 启动对讲 后根据对讲状态进行相关处理
     *
     * @param deviceSN    设备序列号
     * @param channelID   通道id
     * @param userName    用户名，为空时使用默认用户名
     * @param psw         密码，为空时使用默认密码
     * @param subType     int 主子码流标识
     * @param encryptMode int 加密模式
     * @param psk         PSK
     * @param forceMts    boolean 是否将直播流用mts打包
     * @param deviceType  设备类型标识
     * @param talkType    对讲类型
     * @param isAudioEncode  是否开启音频编码
     * @param isTls          是否开启tls
     * @param serverParam    tls认证所需参数
     * @return 启动结果  (0已启动，-2参数错误)
     */
    private fun startDHHttpTalk(
        deviceSN: String, channelID: Int,
        bindDeviceInfo: DeviceBindInfo, userName: String, psw: String, subType: Int,
        encryptMode: Int, psk: String, forceMts: Boolean, deviceType: String,
        talkType: String, sharedLinkMode: Int, isAudioEncode: Boolean,
        isTls: Boolean, serverParam: ProxySeverParameter?, wsseKey: String,
        talkFlag: Boolean, cfg: VideoSampleCfg?
    ): String {
        // Each attempt gets a new id, logged with a timestamp as the first talk step and passed on
        // as the request context.
        mUUID = Utils.generateUUID()
        LCLogger.d("LOG_TALK_STEP", mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis())

        //1. 参数检查
        val err =
            Utils.checkNull(deviceSN, userName, psw, mListener)
        // Returns -2 before touching the talker or the saved parameters when Utils.checkNull
        // reports a missing value.
        if (err) {
            LCLogger.e(
                tag,
                "LCSDK_Talk startDHHttpTalk error ! param is null or not set listener"
            )
            return "-2"
        }
        //3. 设置监听
        mAudioTalker.setListener(mListener)
        //设置分析参数
        val analysisData = mAudioTalker.analysisData
        analysisData.startTime()
        analysisData.cid = channelID.toString() + ""
        analysisData.did = deviceSN
        analysisData.shareLink = 0
        analysisData.requestid = mRequestId
        // Only empty strings trigger the fixed default credentials. Both are replaced together
        // even when only one of them is empty.
        var userNameTemp = userName
        var pswTemp = psw

        // if用户名或密码为空，则使用默认的用户密码
        if (userName.isEmpty() || psw.isEmpty()) {
            userNameTemp = "example_user"
            pswTemp = "PASSWORD_PLACEHOLDER"
        }
        // Password and PSK are masked in this log line; the user name and the other values are
        // written in clear.
        LCLogger.d(
            tag,
            "startDHHttpTalk " +
                    "+ deviceSn:" + deviceSN + "," +
                    "channelId:" + channelID +
                    ",userName:" + userNameTemp +
                    ",psw:***" +
                    ",subType:" + subType +
                    ",isEncrypt:" + encryptMode +
                    ",PSK:***" +
                    ",forceMts:" + forceMts +
                    ",deviceType:" + deviceType +
                    ",talkType:" + talkType +
                    ",context:" + mUUID +
                    ",sharedLinkMode : " + sharedLinkMode + " isAudioEncode: " + isAudioEncode + " isTls :" + isTls
        )
        // A non-zero share-link mode marks the URL request as a shared-link request.
        var isOpt = false
        if (sharedLinkMode != 0) isOpt = true
        // Saved before the URL request, so the handler and a later retry find this start's values.
        // encryptMode is passed as both the primary and secondary mode, so this path supplies no
        // distinct secondary mode.
        mTalkParam.saveDHHTTPTalkParameter(
            deviceSN, channelID, bindDeviceInfo, userNameTemp, pswTemp, deviceType, talkType,
            subType, encryptMode, encryptMode,
            psk, forceMts,
            mUUID, sharedLinkMode, isTls, mRequestId, isAudioEncode, wsseKey,
            serverParam, talkFlag, "", null, null, null, cfg
        )
        // The reply is posted to mHandler, which builds the TalkerParam for the DHHTTP ordinal,
        // then creates and starts the talker.
        TalkUtils.getDHHTTPTalkUrl(
            deviceSN, channelID, bindDeviceInfo, subType, encryptMode,
            forceMts, deviceType, talkType, mUUID, mHandler, TalkUtils.TalkProType.DHHTTP, isOpt,
            isAudioEncode, isTls, mRequestId, serverParam, mAudioTalker, talkFlag, "", null, null
        )
        // 0 only means the request was issued. Success or failure reaches the listener later.
        return "0"
    }

    /**
     * 按对讲流参数启动dhhttp对讲
     *
     * @return 启动结果  (0已启动，-2参数错误)
     */
    private fun startDHHttpTalk(
        streamParam: LCSDK_TalkStreamParam, deviceSN: String, channelID: Int,
        userName: String?, psw: String?, subType: Int, psk: String, forceMts: Boolean,
        deviceType: String, talkType: String, sharedLinkMode: Int, isAudioEncode: Boolean,
        isTls: Boolean, serverParam: ProxySeverParameter?, wsseKey: String?,
        talkFlag: Boolean, devicePid: String, manager: IotManager?, quic: String,
        talkConfig: LCTalkConfig, cfg: VideoSampleCfg?
    ): String {
        // Same flow as the overload above, but the credentials are nullable and the modes and
        // terminal id come from streamParam.
        mUUID = Utils.generateUUID()
        LCLogger.d("LOG_TALK_STEP", mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis())

        //1. 参数检查
        if (Utils.checkNull(deviceSN, userName, psw, mListener)) {
            LCLogger.e(
                tag,
                "LCSDK_Talk startDHHttpTalk error ! param is null or not set listener"
            )
            return "-2"
        }
        //3. 设置监听
        mAudioTalker.setListener(mListener)
        //设置分析参数
        val analysisData = mAudioTalker.analysisData
        analysisData.startTime()
        analysisData.cid = channelID.toString()
        analysisData.did = deviceSN
        analysisData.pid = devicePid
        analysisData.shareLink = 0
        analysisData.requestid = mRequestId
        analysisData.talk_type = talkType
        analysisData.talkConfig = talkConfig
        // TextUtils.isEmpty treats null as empty, so a null user name or password also gets the
        // defaults.
        var userNameTemp = userName
        var pswTemp = psw

        // if用户名或密码为空，则使用默认的用户密码
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
            userNameTemp = "example_user"
            pswTemp = "PASSWORD_PLACEHOLDER"
        }
        val terminalId = streamParam.terminalId
        LCLogger.d(
            tag,
            "startDHHttpTalk streamParam:" + streamParam +
                    " ,deviceSn:" + deviceSN +
                    ",channelId:" + channelID +
                    ",userName:" + userNameTemp +
                    ",psw:***" +
                    ",subType:" + subType +
                    ",PSK:***" +
                    ",forceMts:" + forceMts +
                    ",deviceType:" + deviceType +
                    ",talkType:" + talkType +
                    ",context:" + mUUID +
                    ",sharedLinkMode : " + sharedLinkMode + " isAudioEncode: " + isAudioEncode + " isTls :" + isTls +
                    " streamParam.terminalId:" + terminalId
        )
        // Saves both encryption modes from streamParam; isInterceptOnTalkResult compares them to
        // decide on a retry.
        mTalkParam.saveDHHTTPTalkParameter(
            deviceSN, channelID, streamParam.bindDeviceInfo, userNameTemp, pswTemp, deviceType, talkType,
            subType, streamParam.encryptMode_1, streamParam.encryptMode_2,
            psk, forceMts,
            mUUID, sharedLinkMode, isTls, mRequestId, isAudioEncode, wsseKey,
            serverParam, talkFlag, devicePid, manager, quic, talkConfig, cfg
        )
        mTalkParam.setTerminalId(streamParam.terminalId)
        // The encrypt mode and shared-link flag are read back from mTalkParam after the save, not
        // taken from the arguments.
        TalkUtils.getDHHTTPTalkUrl(
            deviceSN, channelID, streamParam.bindDeviceInfo, subType, mTalkParam.encryptMode,
            forceMts, deviceType, talkType, mUUID, mHandler, TalkUtils.TalkProType.DHHTTP, mTalkParam.isSharedLink,
            isAudioEncode, isTls, mRequestId, serverParam, mAudioTalker, talkFlag, devicePid, manager, quic
        )
        return "0"
    }

    /**
     * 1. 启动对讲 后根据对讲状态进行相关处理
     *
     * @param deviceSN  设备序列号
     * @param channelID 通道id
     * @param userName  用户名，为空时使用默认用户名
     * @param psw       密码，为空时使用默认密码
     * @param subType   int 主子码流标识
     * @param encryptMode    int 加密模式
     * @param psk      PSK
     * @param forceMts boolean 是否将直播流用mts打包
     * @param deviceType 设备类型标识
     * @return 启动结果  (0已启动，-2参数错误)
     */
    private fun startRtspTalk(
        deviceSN: String, channelID: Int,
        bindDeviceInfo: DeviceBindInfo, userName: String, psw: String, subType: Int,
        encryptMode: Int, psk: String, forceMts: Boolean, deviceType: String,
        talkType: String, isAudioEncode: Boolean, isTls: Boolean, serverParam: ProxySeverParameter?,
        talkFlag: Boolean
    ): String {
        // RTSP counterpart of the first startDHHttpTalk, without share-link mode, wsse key or
        // video config.
        mUUID = Utils.generateUUID()
        LCLogger.d("LOG_TALK_STEP", mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis())

        //1. 参数检查
        if (Utils.checkNull(deviceSN, userName, psw, mListener)) {
            LCLogger.d(
                tag, "LCSDK_Talk startTalk error ! param is null or not set listener"
            )
            return "-2"
        }
        //3. 设置监听
        mAudioTalker.setListener(mListener)
        //设置分析数据
        val analysisData = mAudioTalker.analysisData
        analysisData.startTime()
        analysisData.cid = channelID.toString() + ""
        analysisData.did = deviceSN
        analysisData.shareLink = 0
        analysisData.requestid = mRequestId

        var userNameTemp = userName
        var pswTemp = psw

        // if用户名或密码为空，则使用默认的用户密码
        if (userName.isEmpty() || psw.isEmpty()) {
            userNameTemp = "example_user"
            pswTemp = "PASSWORD_PLACEHOLDER"
        }
        LCLogger.d(
            tag,
            "startRtspTalk " +
                    "+ deviceSn:" + deviceSN + "," +
                    "channelId:" + channelID +
                    ",userName:" + userNameTemp +
                    ",psw:***" +
                    ",subType:" + subType +
                    ",isEncrypt:" + encryptMode +
                    ",PSK:***" +
                    ",forceMts:" + forceMts +
                    ",deviceType:" + deviceType +
                    ",talkType:" + talkType +
                    ",context:" + mUUID +
                    " isAudioEncode: " + isAudioEncode + " isTls :" + isTls
        )
        // Saved before the request for the handler and any retry. The RTSP save takes only one
        // encryption mode.
        mTalkParam.saveRTSPTalkParameter(
            deviceSN, channelID, bindDeviceInfo, userNameTemp, pswTemp, deviceType, talkType,
            isAudioEncode,
            subType, encryptMode, psk, forceMts, mUUID, isTls, mRequestId, talkFlag, "", null, null
        )
        // The reply reaches mHandler, which builds the RTSP form of TalkerParam.
        TalkUtils.getRTSPTalkUrl(
            deviceSN, channelID, bindDeviceInfo, subType, encryptMode,
            forceMts, deviceType, talkType, mUUID, mHandler, isAudioEncode, isTls, mRequestId,
            serverParam, mAudioTalker, talkFlag, "", null
        )
        return "0"
    }

    /**
     * 按对讲流参数启动rtsp对讲
     *
     * @return 启动结果  (0已启动，-2参数错误)
     */
    private fun startRtspTalk(
        streamParam: LCSDK_TalkStreamParam, deviceSN: String, channelID: Int,
        userName: String?, psw: String?, subType: Int, psk: String, forceMts: Boolean,
        deviceType: String, talkType: String, isAudioEncode: Boolean, isTls: Boolean,
        serverParam: ProxySeverParameter?, talkFlag: Boolean, devicePid: String,
        talkConfig: LCTalkConfig?, manager: IotManager?
    ): String {
        // Same checks, defaults and logging as the overload above. Analysis data here also
        // receives pid, talk type and talk config.
        mUUID = Utils.generateUUID()
        LCLogger.d("LOG_TALK_STEP", mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis())

        //1. 参数检查
        if (Utils.checkNull(deviceSN, userName, psw, mListener)) {
            LCLogger.d(
                tag, "LCSDK_Talk startTalk error ! param is null or not set listener"
            )
            return "-2"
        }
        //3. 设置监听
        mAudioTalker.setListener(mListener)
        //设置分析数据
        val analysisData = mAudioTalker.analysisData
        analysisData.startTime()
        analysisData.cid = channelID.toString()
        analysisData.did = deviceSN
        analysisData.pid = devicePid
        analysisData.shareLink = 0
        analysisData.requestid = mRequestId
        analysisData.talk_type = talkType
        analysisData.talkConfig = talkConfig

        var userNameTemp = userName
        var pswTemp = psw

        // if用户名或密码为空，则使用默认的用户密码
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
            userNameTemp = "example_user"
            pswTemp = "PASSWORD_PLACEHOLDER"
        }
        // The primary mode from streamParam is used for the log, the save and the URL request
        // alike.
        val encryptMode = streamParam.encryptMode_1
        LCLogger.d(
            tag,
            "startRtspTalk " +
                    "+ deviceSn:" + deviceSN + "," +
                    "channelId:" + channelID +
                    ",userName:" + userNameTemp +
                    ",psw:***" +
                    ",subType:" + subType +
                    ",isEncrypt:" + encryptMode +
                    ",PSK:***" +
                    ",forceMts:" + forceMts +
                    ",deviceType:" + deviceType +
                    ",talkType:" + talkType +
                    ",context:" + mUUID +
                    " isAudioEncode: " + isAudioEncode + " isTls :" + isTls
        )
        mTalkParam.saveRTSPTalkParameter(
            deviceSN, channelID, streamParam.bindDeviceInfo, userNameTemp, pswTemp, deviceType, talkType,
            isAudioEncode,
            subType, streamParam.encryptMode_1, psk, forceMts, mUUID, isTls, mRequestId, talkFlag, devicePid,
            talkConfig, manager
        )
        // Terminal id and secondary mode are set after the save, because saveRTSPTalkParameter
        // takes neither.
        mTalkParam.setTerminalId(streamParam.terminalId)
        mTalkParam.setEncryptMode_2(streamParam.encryptMode_2)
        TalkUtils.getRTSPTalkUrl(
            deviceSN, channelID, streamParam.bindDeviceInfo, subType, streamParam.encryptMode_1,
            forceMts, deviceType, talkType, mUUID, mHandler, isAudioEncode, isTls, mRequestId,
            serverParam, mAudioTalker, talkFlag, devicePid, manager
        )
        return "0"
    }

    /**
     * 通过NetSDK登录句柄启动对讲
     *
     * @param deviceSn 设备序列号
     * @param channelID 通道id
     * @return 启动结果  (0已提交，-2参数错误)
     */
    @JvmStatic
    fun startDHTalk(
        deviceSn: String,
        channelID: Int,
        multiThreadSend: Boolean,
        byteStreamType: Boolean
    ): String {
        // Stops without a callback before the check, as the other start paths do.
        stopTalk(false)
        //1. 参数检查
        val err = Utils.checkNull(deviceSn, mListener)
        if (err) {
            LCLogger.d(tag, "LCSDK_Talk playDHRTStream error! param is null")
            return "-2"
        }
        // Login and start run on CustomExecutor, so this method returns 0 at once. The real
        // outcome arrives only through onTalkResult with type 3.
        CustomExecutor.getInstance().submit {
            // The login JSON carries the serial, type 0, port 0, empty user and password, and
            // mLoginType. The values 15000 and false are passed as given.
            val NetSdkHandle = Login.getInstance()
                .getNetSDKHandler(
                    "{" + "\"Sn\":\"" + deviceSn + "\"," +
                            "\"Type\":0, " +
                            "\"Port\":0," +
                            "\"User\":\"\"," +
                            "\"Pwd\":\"\"," +
                            "\"LoginType\":" + mLoginType +
                            "}",
                    15000,
                    false
                )
            LCLogger.d(tag, "LCSDK_Talk netSdkHandler is : $NetSdkHandle")
            val code: String
            // A zero handle is the failure value and is reported as -1.
            if (NetSdkHandle != 0L) {
                // All audio settings are 0 here, unlike the 8000, 16, 0 and 14 used on the URL
                // paths.
                val param = TalkerParam(NetSdkHandle, multiThreadSend, channelID, byteStreamType)
                param.setSampleRate(0)
                param.setSampleDepth(0)
                param.setPackType(0)
                param.setEncodeType(0)
                // Records 3, which curStreamMode maps to 0.
                mCurTalkProtocolType = 3
                mAudioTalker.create(param)
                setSoftwareAecEnable(mIsEnableSoftwareAEC)
                mAudioTalker.setListener(mListener)
                val analysisData = mAudioTalker.analysisData
                analysisData.startTime()
                mAudioTalker.analysisData.requestid = mRequestId
                analysisData.cid = channelID.toString() + ""
                analysisData.did = deviceSn
                // Both outcomes, 0 for a start return of 1 and -1 otherwise, go through
                // onTalkResult with type 3.
                code = if (mAudioTalker.startTalk() == 1) {
                    ("0")
                } else {
                    ("-1")
                }
                mAudioTalker.onTalkResult(code, 3)
            } else {
                code = ("-1")
                mAudioTalker.onTalkResult(code, 3)
            }
        }
        return "0"
    }

    /**
     * 停止对讲
     */
    @JvmStatic
    @JvmOverloads
    fun stopTalk(isCallback: Boolean = true) {
        // Only with isCallback true is a ListenerTask with 2 and 0 posted to the listener's main
        // handler. Start paths pass false, so a restart reports no stop.
        if (isCallback) {
            val listener = mListener
            HandlerUtils.post(listener.mainHandler, ListenerTask(listener, 2, 0))
        }
        LCLogger.d(tag, "stopTalk isCallback:$isCallback")
        // Analysis data gets event type 1 and the current effect before the talker is stopped and
        // destroyed. The talker must therefore be created again before the next start.
        mAudioTalker.analysisData.setEventType(1)
        mAudioTalker.analysisData.voice_type = mscEffect
        mAudioTalker.stopTalk()
        mAudioTalker.destroy()
    }

    /**
     * 设置上报监听
     *
     * @param mReportListener 监听
     */
    fun setReportListener(mReportListener: LCSDK_TalkReportListener) {
        mAudioTalker.setReportListener(mReportListener)
    }

    /**
     * 开始音频采样
     */
    fun startSampleAudio(): Int {
        return mAudioTalker.startSampleAudio()
    }

    /**
     * 停止音频采样
     */
    @JvmStatic
    fun stopSampleAudio(): Int {
        return mAudioTalker.stopSampleAudio()
    }

    /**
     * 播放声音
     */
    fun playSound(): Int {
        return mAudioTalker.playSound()
    }

    /**
     * 停止播放声音
     */
    @JvmStatic
    fun stopSound(): Int {
        return mAudioTalker.stopSound()
    }

    /**
     * 通过configAudioFrameworkParam获取路径，并设置为ACE调试保存路径
     */
    fun initAceDebugSavePath(): Boolean {
        // Without a context no path is fetched and false is returned. A null path from
        // configAudioFrameworkParam also gives false.
        if (LCSDK_Utils.getContext() != null) {
            val path = LCSDK_Utils.configAudioFrameworkParam()
            LCLogger.d(tag, "initAceDebugSavePath: $path")
            return path != null && setAceDebugSavePath(path)
        }
        LCLogger.d(tag, "Function called, but Context is NULL")
        return false
    }

    /**
     * 设置AceDebugSave路径
     *
     * @param AceDebugSavePath 路径字符串
     * @return 设置是否成功
     */
    fun setAceDebugSavePath(AceDebugSavePath: String): Boolean {
        LCLogger.d(tag, "setAceDebugSavePath:$AceDebugSavePath")
        return mAudioTalker.setAceDebugSavePath(AceDebugSavePath)
    }

    /**
     * 是否为分享链接对讲
     */
    fun isShareLink(): Boolean {
        return mAudioTalker.isShareLink
    }

    /**
     * 从Open开始启动对讲
     *
     * @param did          设备序列号
     * @param cid          通道id
     * @param pid          产品ID
     * @param accessToken  token
     * @param playToken    token
     * @param playTokenKey 解析playToken的key，为空时按accessToken获取
     * @param psk          psk
     * @param talkType     对讲类型
     * @param videoSampleCfg  视频采集参数
     */
    fun startOPSDTalk(
        did: String,
        cid: Int,
        pid: String,
        accessToken: String,
        playToken: String,
        playTokenKey: String,
        psk: String,
        talkType: String,
        videoSampleCfg: VideoSampleCfg?
    ) {
        // Returns at once; the task runs later on the RunnableRest queue, named after the current
        // talk handle, and reports through mListener. Unlike the other start paths, no stopTalk
        // happens here.
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.cid = "" + cid
        mAudioTalker.analysisData.did = did
        mAudioTalker.analysisData.pid = pid
        RunnableRest.addTask(
            StartOPSDTalkTask(
                playTokenKey,
                accessToken,
                playToken,
                did,
                pid,
                cid,
                talkType,
                psk,
                videoSampleCfg
            ),
            "${mAudioTalker.talkHandle} talk",
            RunnableRest.TYPE_PLAY,
            0
        )
    }

    /**
     * 从拿到的分享链接的HandleKey 启动
     *
     * @param handleKey 分享链接的HandleKey
     * @param talkType  对讲类型
     * @return 启动结果（0是成功，-1是失败）
     */
    @JvmStatic
    fun startTalkByHandleKey(
        handleKey: String?,
        talkType: String,
        did: String,
        cid: String,
        pid: String,
        talkConfig: LCTalkConfig,
        terminalId: String,
        videoSampleCfg: VideoSampleCfg?
    ): String {
        // Stops without a callback first. A null or empty handle key is reported with type 5
        // directly on mListener, and -1 is returned.
        stopTalk(false)
        //1. 参数检查
        if (handleKey == null || handleKey.isEmpty()) {
            LCLogger.e(tag, "startDHHttpTalkByHandleKey: ! handleKey  is not right")
            mListener.onTalkResult("-1", 5)
            return "-1"
        }
        // The leading 2 is passed as given, together with the handle key, talk type, terminal id
        // and video config. No URL request is made on this path.
        val param = TalkerParam(2, handleKey, talkType, terminalId, videoSampleCfg)
        mAudioTalker.create(param)
        initAceDebugSavePath()
        setSoftwareAecEnable(mIsEnableSoftwareAEC)
        mAudioTalker.setListener(mListener)
        val analysisData = mAudioTalker.analysisData
        analysisData.startTime()
        mAudioTalker.analysisData.pid = pid
        mAudioTalker.analysisData.did = did
        mAudioTalker.analysisData.cid = cid
        // Marks the analysis as a shared link, unlike the other direct start paths.
        mAudioTalker.analysisData.shareLink = 1
        mAudioTalker.analysisData.isPullStreamByHandle = false
        mAudioTalker.analysisData.requestid = mRequestId
        mAudioTalker.analysisData.talkConfig = talkConfig
        initAceDebugSavePath()
        // Records 6, the same type the handler records for a DHHTTP reply.
        mCurTalkProtocolType = 6
        LCLogger.d(
            tag,
            "startDHHttpTalkByHandleKey: ! handleKey : $handleKey  talkType : $talkType"
        )
        // A start failure is reported as -1 with type 99. On success the stored sound effect is
        // reapplied and 0 is returned, with no success callback sent from here.
        if (mAudioTalker.startTalk() != 1) {
            mAudioTalker.onTalkResult("-1", 99)
            return "-1"
        }
        //调整音效参数
        setSpeechChangeInside(mscEffect)
        return "0"
    }

    fun enableTalkVideo(bEnabled: Boolean): Boolean {
        return mAudioTalker.enableTalkVideo(bEnabled)
    }

    fun enableTalkMute(bEnabled: Boolean): Boolean {
        return mAudioTalker.enableTalkMute(bEnabled)
    }

    /**
     * 外部往对讲插入数据
     * @param msgId 数据类型
     * @param data 数据
     * @param isNeedEncoder 是否需要编码
     */
    fun pushMediaData(msgId: Int, data: ByteArray, isNeedEncoder: Boolean): Boolean {
        return mAudioTalker.pushMediaData(msgId, data, isNeedEncoder)
    }

    /**
     * 增加监听
     */
    fun addListener(observer: TalkObserver) {
        // Locks mListener while editing its pending queue, which is cast to a Vector. An observer
        // already in the queue is not added a second time.
        synchronized(mListener) {
            val observers = mListener.pendingQueue.value as java.util.Vector<Any>
            if (!observers.contains(observer)) observers.add(observer)
        }
    }

    /**
     * 删除某个监听
     */
    fun deleteListener(observer: TalkObserver) {
        // Removes under the same lock; removing an observer that is not present leaves the queue
        // unchanged.
        synchronized(mListener) {
            (mListener.pendingQueue.value as java.util.Vector<Any>).remove(observer)
        }
    }

    /**
     * Stays 0 until a start records a type, so curStreamMode gives -1 before any start.
     */
    private var mCurTalkProtocolType = 0
}
