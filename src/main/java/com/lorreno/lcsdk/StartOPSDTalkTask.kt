/*
 * Resolves a device for talk and starts the shared talker of LCSDK_Talk, as a RunnableRest task
 * queued by startOPSDTalk. The device is decoded from the play token when one is given, otherwise
 * it comes from a status lookup with the access token. Its ability string then fixes the stream
 * info, the link type (first or second) and the encryption flag. Devices reporting isEasy4ipDevice
 * start on a NetSDK handle and stop there. Others fetch a talk address for the first link type,
 * derive an encryption key by platform and build an OPTalkerParam; every outcome reaches
 * LCSDK_Talk.mListener.
 */
package com.lorreno.lcsdk

import android.text.TextUtils
import android.util.Log
import com.lorreno.common.ShareMediaLink.NativeShareLink
import com.lorreno.common.crypt.Encrypter
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.talk.VideoSampleCfg
import com.lorreno.open_sdk.media.Device
import com.lorreno.open_sdk.media.rest.GetAudioRtspUrlTask
import com.lorreno.open_sdk.media.rest.GetNetSDKHandlerTask
import com.lorreno.open_sdk.media.rest.GetPlayAudioAddressTask
import com.lorreno.open_sdk.media.rest.param.OPTalkerParam
import com.lorreno.open_sdk.utils.LCOpenSDKDeviceInfoUtil
import com.lorreno.opensdk.media.LCOpenSDK_Strore
import com.lorreno.opensdk.media.LCOpenSDK_Talk
import com.lorreno.opensdk.media.rest.RunnableRest
import com.lorreno.opensdk.utils.MD5Utils
import java.security.NoSuchAlgorithmException
import java.util.Locale

/**
 * Holds the inputs of one startOPSDTalk call. run reads them on the RunnableRest thread and works
 * directly on the talker and listener of LCSDK_Talk.
 */
internal class StartOPSDTalkTask(
    private val playTokenKey: String,
    private val accessToken: String,
    private val playToken: String,
    private val did: String,
    private val pid: String,
    private val cid: Int,
    private val talkType: String,
    private val psk: String,
    private val videoSampleCfg: VideoSampleCfg?
) :
    RunnableRest() {
    override fun run(taskId: Long) {
        // An empty playTokenKey falls back to the key stored for the access token.
        val key = if (TextUtils.isEmpty(playTokenKey)) {
            LCOpenSDK_Strore.getInstance().getKey(accessToken)
        } else {
            playTokenKey
        }
        Log.v("playOPSDStream", "----------------key:***")
        // Without a play token the device is looked up over the open API, as the real-time play does.
        val device: Device? = if (TextUtils.isEmpty(playToken)) getDeviceStatus(accessToken, did, "")
            else LCOpenSDKDeviceInfoUtil.playTokenToObject(playToken, did, key)
        // A failed status lookup reports the lookup's mErrorCode. A play token that does not
        // decode reports -1003.
        if (device == null) {
            LCSDK_Talk.mListener.onTalkResult(if (TextUtils.isEmpty(playToken)) mErrorCode else "-1003", 99)
            return
        }
        device.setProductId(pid)
        // For an NVR talk link that carries NVR info, ability, platform and TLS flag are read from
        // that info instead of from the device.
        val isNvrDeviceInfo =
            "NVR" == device.getTalkLink() && device.getNvrDeviceInfo() != null
        val ability: String? =
            if (isNvrDeviceInfo) device.getNvrDeviceInfo()!!.ability else device.getAbility()
        val platForm =
            if (isNvrDeviceInfo) device.getNvrDeviceInfo()!!.platForm else device.getPlatForm()
        LCLogger.d("startOPSDTalk", "PlayTalk PlayTalkRunnable...$device")
        // The ability checks run in order, and later ones overwrite encrypt. An ability with
        // HSEncrypt, TSV1 and TCM ends with type RTSV1, encrypt 3 and device.isEncrypt true.
        if (device.getStreamInfo() != null) {
            if (ability!!.contains("HSEncrypt")) {
                device.getStreamInfo().encrypt = "1"
                device.setEncrypt(true)
            } else {
                device.setEncrypt(false)
            }
            if (LCOpenSDK_Talk.hasOneOfAbilitys(ability, "TSV1", "TSV2")) {
                device.getStreamInfo().type = "RTSV1"
                device.getStreamInfo().encrypt = "2"
            }
            if (ability.contains("TCM")) {
                device.getStreamInfo().encrypt = "3"
            }
            // Only an NVR catalog with a real channel (cid not -1) is addressed as a channel.
            // Otherwise the whole device is addressed, with channel -1.
            if (device.getDeviceCatalog() == "NVR" && cid != -1) {
                device.getStreamInfo().deviceType = "channel"
                device.getStreamInfo().channelId = "$cid"
            } else {
                device.getStreamInfo().deviceType = "device"
                device.getStreamInfo().channelId = "-1"
            }
            device.getStreamInfo().streamId = "5"
        }
        var errorCode = "0"
        // This branch never reaches the link-type and address code below; it returns in every
        // case.
        if (device.isEasy4ipDevice()) {
            LCLogger.d("startOPSDTalk", "netsdk talk...")
            val task = GetNetSDKHandlerTask(did)
            val nativeAddress = task.request()
            LCLogger.d("startOPSDTalk", "handle：$nativeAddress")
            // Handle 0 is the failure value; it is reported as -1 with type 99.
            if (nativeAddress == 0L) {
                LCSDK_Talk.mAudioTalker.getAnalysisData().failDesc = "code is -1"
                LCSDK_Talk.mListener.onTalkResult("-1", 99)
                return
            }
            // Depth 16, pack 0 and encode 14 are set here; no sample rate is set on this param.
            val talkparam = OPTalkerParam(nativeAddress, false, 0, true)
            talkparam.setSampleDepth(16)
            talkparam.setPackType(0)
            talkparam.setEncodeType(14)
            try {
                LCSDK_Talk.mAudioTalker.create(talkparam.toJsonString())
                LCSDK_Talk.mAudioTalker.setListener(LCSDK_Talk.mListener)
                LCSDK_Talk.initAceDebugSavePath()
                LCSDK_Talk.setSoftwareAecEnable(LCSDK_Talk.mIsEnableSoftwareAEC)
                // Success is reported as 0 with type 3 right after start. A later sampling or
                // playback failure therefore sends a second result, -1 with type 99.
                if (LCSDK_Talk.mAudioTalker.startTalk() == 1) {
                    LCSDK_Talk.mListener.onTalkResult("0", 3)
                } else {
                    LCSDK_Talk.mAudioTalker.getAnalysisData().failDesc = "code is -1"
                    LCSDK_Talk.mListener.onTalkResult("-1", 99)
                    return
                }
                if (LCSDK_Talk.mAudioTalker.startSampleAudio() != 1) {
                    LCSDK_Talk.mAudioTalker.getAnalysisData().failDesc = "code is -1"
                    LCSDK_Talk.mListener.onTalkResult("-1", 99)
                }
                if (LCSDK_Talk.mAudioTalker.playSound() != 1) {
                    LCSDK_Talk.mAudioTalker.getAnalysisData().failDesc = "code is -1"
                    LCSDK_Talk.mListener.onTalkResult("-1", 99)
                }
            } catch (e: Exception) {
                LCLogger.e("startOPSDTalk", e.toString())
                LCSDK_Talk.mAudioTalker.getAnalysisData().failDesc = "code is -1"
                LCSDK_Talk.mListener.onTalkResult("-1", 99)
            }
            return
        }

        // TSVS on a non-NVR catalog sets second. The check below recomputes the value whenever
        // RTSV1 or RTSV2 is present without TSVO.
        var linkType = "first"
        if (ability!!.contains("TSVS") &&
            "NVR" != device.getDeviceCatalog()
        ) {
            linkType = "second"
        }
        LCLogger.e("startOPSDTalk", "000000000linkType: $linkType")
        if ((ability.contains("RTSV1")
                    || ability.contains("RTSV2"))
            && !ability.contains("TSVO")
        ) {
            // cid -1 becomes 0 in the handle head, so did abc with cid -1 checks abc+0. Second is
            // kept only when TSV1 or TSV2 is present and that handle is reported ready.
            val validCid = if (cid == -1) 0 else cid
            val codeHead = "$did+$validCid"
            val isHandleOk = NativeShareLink.isOptHandleOK(codeHead)
            linkType =
                if (LCOpenSDK_Talk.hasOneOfAbilitys(ability, "TSV1", "TSV2")
                    && isHandleOk
                ) "second" else "first"
        }
        LCLogger.e("startOPSDTalk", "1111111linkType: $linkType  ,talkType:$talkType")
        // Starts as 1 or 0 from device.isEncrypt; a TCM ability then overrides it with 3.
        var isEncrypt = if (device.isEncrypt()) 1 else 0

        isEncrypt = if (device.isEasy4ipDevice()) 1 else isEncrypt
        if (ability.contains("TCM")) {
            isEncrypt = 3
        }
        var address: String? = null
        // Only the first link type requests an address. Second relies on the share-link head
        // instead and leaves address null.
        if (linkType != "second") {
            if (device.getStreamInfo() != null) {
                val startTime = System.currentTimeMillis()
                // With stream info, the server param is built from its stream address and the
                // address comes from GetAudioRtspUrlTask.
                val optServerParam = RunnableRest.createServerParam(
                    device.getStreamInfo().streamAddr
                )
                val task =
                    GetAudioRtspUrlTask(
                        device,
                        accessToken,
                        did,
                        optServerParam,
                        linkType,
                        talkType,
                        isNvrDeviceInfo
                    )
                address = task.request()
                errorCode = task.mErrorCode
                LCSDK_Talk.mAudioTalker.getAnalysisData()
                    .apiCost = System.currentTimeMillis() - startTime
            } else {
                LCLogger.e("startOPSDTalk","11111111111111");
                // Without stream info the path is built step by step: an encrypted device with cid
                // 2 and TCM gives /talk/encrypt/2/TCM. This TCM check reads device.getAbility(),
                // not the NVR ability.
                var talkurl = "/talk"
                if (device.isEncrypt()) {
                    talkurl += "/encrypt"
                }
                if (-1 != cid) {
                    talkurl = "$talkurl/$cid"
                }
                val ability: String = device.getAbility()
                if (ability.contains("TCM")) {
                    talkurl = "$talkurl/TCM"
                }
                val startTime = System.currentTimeMillis()
                val productId: String = device.getProductId()
                val task = GetPlayAudioAddressTask(
                    device, talkurl, accessToken, did,
                    false, linkType, talkType, productId, isNvrDeviceInfo)
                address = task.request()
                errorCode = task.mErrorCode
                // apiCost is the wall time of the address request, measured on either branch.
                LCSDK_Talk.mAudioTalker.getAnalysisData()
                    .apiCost = System.currentTimeMillis() - startTime
            }
            //本次任务已过期
            if (com.lorreno.opensdk.media.RunnableRest.getBreakPoint(taskId)) {
                // A task marked expired returns here without any callback.
                return
            }
            // Any request code other than 0 is reported as the talk result, with the same code
            // stored in failDesc.
            if (errorCode != "0") {
                LCLogger.e("startOPSDTalk", "get talk address failed")
                LCSDK_Talk.mAudioTalker.getAnalysisData().failDesc = "code is $errorCode"
                LCSDK_Talk.mListener.onTalkResult(errorCode, 99)
                return
            }
        }
        // A first link that ended with no address is reported with the request's code.
        if ("first" == linkType && address == null) {
            LCLogger.e("startOPSDTalk","talk routing unshared link, but the rtspAddress == null !!!")
            LCSDK_Talk.mAudioTalker.getAnalysisData().failDesc = "code is $errorCode"
            LCSDK_Talk.mListener.onTalkResult(errorCode, 99)
            return
        }
        var encryptKey = ""
        // For platForm 2, the lowercase MD5 of psk is turned into a key by Encrypter in a
        // 1024-byte buffer. The used length comes back in bytes2Size[0], and only those bytes are
        // decoded as UTF-8. destroyEncrypter runs in finally, so it also runs if computeSecretKey
        // throws.
        if (platForm == 2) {
            try {
                val md5: String = MD5Utils.getMD5(psk)
                val token = md5.lowercase(Locale.getDefault())
                val encrypter = Encrypter()
                encrypter.initEncrypter(0)
                val bytes = ByteArray(1024)
                val bytes2Size = intArrayOf(1024)
                val ret = try {
                    encrypter.computeSecretKey(token, bytes, bytes2Size)
                } finally {
                    encrypter.destroyEncrypter()
                }
                if (!ret) {
                    LCLogger.e("key", "computeSecretKey failed")
                    LCSDK_Talk.mListener.onTalkResult("-1", 99)
                    return
                }
                val realSize = bytes2Size[0]
                val base = ByteArray(realSize)
                System.arraycopy(bytes, 0, base, 0, realSize)
                encryptKey = String(base, Charsets.UTF_8)
            } catch (e: NoSuchAlgorithmException) {
                // A missing MD5 algorithm is only printed; the key stays empty and the talk goes
                // on.
                e.printStackTrace()
            }
        } else if (platForm == 3 || platForm == 4) {
            // 加密
            if (device.getEncryptMode() == 1) {
                // For platForm 3 or 4, encrypt mode 1 uses the lowercase MD5 of psk, and any other
                // mode uses the device serial. Other platforms keep an empty key.
                try {
                    val md5: String = MD5Utils.getMD5(psk)
                    encryptKey = md5.lowercase(Locale.getDefault())
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }
            } else {
                encryptKey = did
            }
        }
        val param: OPTalkerParam
        if ("second" == linkType) {
            // Second builds a share-link param with an empty URL, link mode 2 and the did+cid
            // head. Without a video config the fixed type talk is passed; otherwise talkType and a
            // copy of the config are passed.
            val shareLinkHead = "$did+" + if (cid == -1) 0 else cid
            LCSDK_Talk.mAudioTalker.getAnalysisData().shareLink = 1
            LCSDK_Talk.mAudioTalker.getAnalysisData().setStreamProtocol("DHSP")
            if (videoSampleCfg == null) {
                param = OPTalkerParam(
                    "", isEncrypt, encryptKey, device.getDevLoginName(), device.getDevLoginPassword(),
                    2, shareLinkHead,
                    (if (isNvrDeviceInfo) device.getNvrDeviceInfo()!!
                        .tlsEnable else device.isTlsEnable()), "", did, "", "talk"
                )
            } else {
                val cfg =
                    VideoSampleCfg(
                        videoSampleCfg.width,
                        videoSampleCfg.height,
                        videoSampleCfg.I_frame_interval,
                        videoSampleCfg.encodeType,
                        videoSampleCfg.frameRate,
                        videoSampleCfg.cameraStatus
                    )
                param = OPTalkerParam(
                    "", isEncrypt, encryptKey, device.getDevLoginName(), device.getDevLoginPassword(),
                    2, shareLinkHead,
                    (if (isNvrDeviceInfo) device.getNvrDeviceInfo()!!
                        .tlsEnable else device.isTlsEnable()), "", did, "", talkType, "", cfg
                )
            }
        } else { //不走混合云
            LCSDK_Talk.mAudioTalker.getAnalysisData().shareLink = 0
            // First uses the DHSP form with the fetched address for TSV1 or TSV2 devices, and the
            // RTSP form for the rest.
            if (LCOpenSDK_Talk.hasOneOfAbilitys(ability, "TSV1", "TSV2")) {
                LCSDK_Talk.mAudioTalker.getAnalysisData().setStreamProtocol("DHSP")
                param = OPTalkerParam(
                    true, address, isEncrypt, encryptKey, did, device.getDevLoginName(), device.getDevLoginPassword(),
                    (if (isNvrDeviceInfo) device.getNvrDeviceInfo()!!
                        .tlsEnable else device.isTlsEnable())
                )
            } else {
                LCSDK_Talk.mAudioTalker.getAnalysisData().setStreamProtocol("RTSP")
                param = OPTalkerParam(
                    address, isEncrypt, encryptKey, did,
                    device.getDevLoginName(),
                    device.getDevLoginPassword(),
                    (if (isNvrDeviceInfo) device.getNvrDeviceInfo()!!
                        .tlsEnable else device.isTlsEnable())
                )
            }
        }
        // Depth 16, pack 0 and encode 14 apply to every param built after the NetSDK branch.
        param.setSampleDepth(16)
        param.setPackType(0)
        param.setEncodeType(14)
        try {
            LCLogger.d("startOPSDTalk", "startTalk")
            LCSDK_Talk.mAudioTalker.create(param.toJsonString())
            LCSDK_Talk.mAudioTalker.setListener(LCSDK_Talk.mListener)
            LCSDK_Talk.initAceDebugSavePath()
            LCSDK_Talk.setSoftwareAecEnable(LCSDK_Talk.mIsEnableSoftwareAEC)
            // A start failure reports -2000. The sampling result is not checked, a playback
            // failure reports -4000, and any exception reports -5000. A successful start sends no
            // result from here.
            if (LCSDK_Talk.mAudioTalker.startTalk() != 1) {
                LCLogger.e("startOPSDTalk", "startTalk  error")
                LCSDK_Talk.mAudioTalker.getAnalysisData().failDesc = "code is -2000"
                LCSDK_Talk.mListener.onTalkResult("-2000", 99)
                return
            }
            LCSDK_Talk.mAudioTalker.startSampleAudio()
            if (LCSDK_Talk.mAudioTalker.playSound() != 1) {
                LCLogger.e("startOPSDTalk", "playSound  error")
                LCSDK_Talk.mAudioTalker.getAnalysisData().failDesc = "code is -4000"
                LCSDK_Talk.mListener.onTalkResult("-4000", 99)
            }
        } catch (e: Exception) {
            LCLogger.e("startOPSDTalk", e.toString())
            LCSDK_Talk.mAudioTalker.getAnalysisData().failDesc = "code is -5000"
            LCSDK_Talk.mListener.onTalkResult("-5000", 99)
        }
    }
}
