package com.lorreno.lcsdk.utils

import android.text.TextUtils
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_Crypter
import com.lorreno.lcsdk.rest.GetRecordExRestUrlTask
import com.lorreno.lcsdk.rest.RestApi
import bind.DeviceBindInfo
import devicematch.DeviceMatch
import filesource.FileDevSource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object Utils {
    /**
     * Log tag used when an encryption type falls outside the handled cases.
     */
    private const val TAG = "LCSDK_Utils"

    /**
     * Local HTTP playback by time range. Times are formatted with SimpleDateFormat in the default
     * time zone; in UTC, startTime 0 becomes 1970_01_01_00_00_00. encyType 1 is sent as encrypt=2,
     * 3 and 4 are sent as they are, 0 adds no encrypt parameter, and any other value only logs an
     * error.
     */
    @JvmStatic
    fun buildDHHTTPDevRecordUrl(
        bindPort: Int,
        deviceSn: String,
        channel: Int,
        subtype: String,
        startTime: Long,
        endTime: Long,
        encyType: Int,
        bindDeviceInfo: DeviceBindInfo
    ): String {
        var channel = channel
        val product = bindDeviceInfo.productId
        val format = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
        val start = format.format(Date(startTime))
        val end = format.format(Date(endTime))
        // A bound device is forced to channel 0, so after the +1 below its URL always reads
        // channel=1, whatever channel was asked for.
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn)) channel = 0
        var url: String?
        when (encyType) {
            1 -> url = String.format(
                Locale.US,
                "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=2",
                "127.0.0.1",
                bindPort,
                channel + 1,
                subtype,
                start,
                end
            )

            3, 4 -> url = String.format(
                Locale.US,
                "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=" + encyType,
                "127.0.0.1",
                bindPort,
                channel + 1,
                subtype,
                start,
                end
            )

            0 -> url = String.format(
                Locale.US,
                "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s",
                "127.0.0.1",
                bindPort,
                channel + 1,
                subtype,
                start,
                end
            )

            else -> {
                LCLogger.e(TAG, "encrypt is invalid parmeter")
                url = null
            }
        }
        // The device and pid parameters go after the query that the chosen format already opened,
        // so they always start with '&'.
        val builder = StringBuilder(url)
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn)) {
            builder.append("&device=" + bindDeviceInfo.deviceId)
        }
        // pid is added only for the bound device and only when its product id is non-empty, so a
        // blank product id never shows up as an empty pid=.
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn) && !TextUtils.isEmpty(product)) {
            builder.append("&pid=" + product)
        }
        return builder.toString()
    }

    /**
     * Local HTTP playback of a named file instead of a time range. Here the query only exists when
     * an encrypt parameter is present, so the separator for the device parameters depends on
     * encyType.
     */
    @JvmStatic
    fun buildDHHTTPDevRecordUrlEx(
        bindPort: Int,
        deviceSn: String,
        fileName: String?,
        encyType: Int,
        bindDeviceInfo: DeviceBindInfo
    ): String {
        val product = bindDeviceInfo.productId
        var url: String?
        when (encyType) {
            1 -> url = String.format(
                Locale.US,
                "%s:%d/vod/playback.xav/%s?encrypt=2",
                "127.0.0.1",
                bindPort,
                fileName
            )

            0 -> url = String.format(
                Locale.US,
                "%s:%d/vod/playback.xav/%s",
                "127.0.0.1",
                bindPort,
                fileName
            )

            3, 4 -> url = String.format(
                Locale.US,
                "%s:%d/vod/playback.xav/%s?encrypt=" + encyType,
                "127.0.0.1",
                bindPort,
                fileName
            )

            else -> {
                LCLogger.e(TAG, "encrypt is invalid parmeter")
                url = null
            }
        }
        val builder = StringBuilder(url)
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn)) {
            // With encyType 0 the path has no '?' yet, so the first added parameter must open the
            // query; every other handled type already wrote ?encrypt=. The bound device is always
            // sent as channel 1.
            builder.append((if (encyType == 0) "?" else "&") + "device=" + bindDeviceInfo.deviceId)
            builder.append("&channel=" + (1))
        }
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn) && !TextUtils.isEmpty(product)) {
            builder.append("&pid=" + product)
        }
        return builder.toString()
    }

    /**
     * File playback through a caller-given host. enc is written verbatim, with no 1-to-2 mapping,
     * and the URL always ends with flowMode=1&sleep=false; a null fileName is appended as the text
     * null.
     */
    @JvmStatic
    fun buildDHHTTPP2pUrl(ip: String, port: Int, mode: Int, enc: Int, fileName: String?): String {
        return StringBuilder()
            .append(ip).append(":").append(port)
            .append("/vod/playback.xav/")
            .append(fileName).append("?subtype=")
            .append(mode).append("&encrypt=")
            .append(enc)
            .append("&flowMode=1&sleep=false")
            .toString()
    }

    /**
     * RTSP counterpart of the time-range builder. Unlike the HTTP form, encyType 1 is written as
     * encrypt=1 here, while 3 and 4 are still passed through and 0 adds nothing.
     */
    @JvmStatic
    fun buildDevRecordUrl(
        bindPort: Int,
        deviceSn: String,
        channel: Int,
        mode: String?,
        startTime: Long,
        endTime: Long,
        encyType: Int,
        bindDeviceInfo: DeviceBindInfo
    ): String {
        var channel = channel
        val product = bindDeviceInfo.productId
        val format = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
        val start = format.format(Date(startTime))
        val end = format.format(Date(endTime))
        // As in the HTTP builder, zeroing the channel before the +1 makes a bound device always
        // ask for channel=1.
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn)) channel = 0
        var url: String? = null
        when (encyType) {
            1 -> url = String.format(
                Locale.US,
                "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=1",
                "127.0.0.1", bindPort, channel + 1, mode, start, end
            )

            0 -> url = String.format(
                Locale.US,
                "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s",
                "127.0.0.1", bindPort, channel + 1, mode, start, end
            )

            4, 3 -> url = String.format(
                Locale.US,
                "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=" + encyType,
                "127.0.0.1",
                bindPort,
                channel + 1,
                mode,
                start,
                end
            )

            else -> LCLogger.e(TAG, "encrypt is invalid parmeter")
        }

        val builder = StringBuilder(url)
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn))
            builder.append("&device=${bindDeviceInfo.deviceId}")
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn) && !TextUtils.isEmpty(product))
            builder.append("&pid=$product")
        return builder.toString()
    }

    /**
     * RTSP playback of a named file. Every suffix, both encrypt and the device parameters, starts
     * with '&' and is joined directly after fileName.
     */
    @JvmStatic
    fun buildDevRecordUrlEx(
        bindPort: Int,
        deviceSn: String,
        fileName: String?,
        encyType: Int,
        bindDeviceInfo: DeviceBindInfo
    ): String {
        val product = bindDeviceInfo.productId
        var url: String? = null
        when (encyType) {
            1 -> url = String.format(
                Locale.US, "rtsp://%s:%d/%s&encrypt=1", "127.0.0.1", bindPort, fileName
            )

            0 -> url = String.format(
                Locale.US, "rtsp://%s:%d/%s", "127.0.0.1", bindPort, fileName
            )

            4, 3 -> url = String.format(
                Locale.US,
                "rtsp://%s:%d/%s&encrypt=" + encyType,
                "127.0.0.1", bindPort, fileName
            )

            else -> LCLogger.e(TAG, "encrypt is invalid parmeter")
        }

        val builder = StringBuilder(url)
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn)) {
            builder.append("&device=${bindDeviceInfo.deviceId}")
            builder.append("&channel=${1}")
        }
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn) && !TextUtils.isEmpty(product)) {
            builder.append("&pid=$product")
        }
        return builder.toString()
    }

    /**
     * Live URL for a device reached by address, with no scheme prefix. The channel is sent
     * one-based, so 0 becomes channel=1, and encType is written as given.
     */
    @JvmStatic
    fun buildIPPrivateLiveUrl(
        localIP: String,
        port: Int,
        channel: Int,
        mode: Int,
        encType: Int
    ): String {
        return localIP + ":" + port +
                StringBuilder("/live/realmonitor.xav?channel=")
                    .append(channel + 1)
                    .append("&subtype=")
                    .append(mode)
                    .append("&encrypt=")
                    .append(encType).toString()
    }

    /**
     * Playback URL for a device reached by address. Both times go through long2String in the same
     * pattern as the other builders, and encType is written as given; devId is not used in the
     * result.
     */
    @JvmStatic
    fun buildIPPrivatePlaybackUrl(
        localIP: String,
        port: Int,
        devId: String?,
        channel: Int,
        mode: Int,
        startTime: Long,
        endTime: Long,
        encType: Int
    ): String {
        return localIP + ":" + port +
                "/vod/playback.xav?channel=" + (channel + 1) + "&subtype=" + mode + "&starttime=" + long2String(
            startTime,
            "yyyy_MM_dd_HH_mm_ss"
        ) + "&endtime=" + long2String(
            endTime, "yyyy_MM_dd_HH_mm_ss"
        ) + "&encrypt=" + encType
    }

    /**
     * Relative live path with no host. Visual talk picks visualtalk.xav, otherwise
     * realmonitor.xav. deviceSn and audioType are always added, and imagesize only when it is zero
     * or more, so -1 leaves it out.
     */
    @JvmStatic
    fun buildOptionalP2PUri(
        deviceSn: String,
        channel: Int,
        mode: Int,
        encType: Int,
        isVisualTalk: Boolean,
        isNative: Int,
        imagesize: Int,
        audioType: Int
    ): String {
        val built = StringBuilder()

        if (isVisualTalk) {
            built.append("live/visualtalk.xav?channel=" + (channel + 1) + "&subtype=" + mode)
            built.append(if (isNative > 0) "&proto=Private3" else "");
        } else {
            built.append("live/realmonitor.xav?channel=" + (channel + 1) + "&subtype=" + mode)
            built.append(if (isNative > 0) "&proto=Private3" else "");
        }

        // Same encryption mapping as the HTTP builders: 1 becomes encrypt=2, 3 and 4 stay as they
        // are, and every other value adds nothing.
        if (encType == 1) {
            built.append("&encrypt=2")
        } else if (encType == 3 || encType == 4) {
            built.append("&encrypt=" + encType)
        }

        if (imagesize >= 0) {
            built.append("&imagesize=" + imagesize)
        }
        built.append("&device=$deviceSn")

        built.append("&audioType=$audioType")

        return built.toString()
    }


    /**
     * Local HTTP live URL, checked against the bound device. mix wins over isTalk, which wins over
     * plain monitoring.
     */
    @JvmStatic
    fun buildDHHTTPP2pUrl(
        port: Int,
        deviceSn: String,
        channel: Int,
        mode: Int,
        enc: Int,
        isTalk: Boolean,
        isNative: Int,
        imagesize: Int,
        audioType: Int,
        mix: Boolean = false,
        bindDeviceInfo: DeviceBindInfo
    ): String {

        var channel = channel
        val product = bindDeviceInfo.productId
        val built = StringBuilder()

        // The bound device is always asked for as channel 1. Other serials turn the zero-based
        // channel into one-based, so channel 2 becomes channel=3.
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn)) {
            channel = 1
        } else {
            channel++
        }

        built.append("127.0.0.1:").append(port)
        if (mix) {
            built.append("/live/mixstream.xav?channel=" + channel + "&subtype=" + mode)
            built.append(if (isNative > 0) "&proto=Private3" else "");
        } else if (isTalk) {
            built.append("/live/visualtalk.xav?channel=" + channel + "&subtype=" + mode)
            built.append(if (isNative > 0) "&proto=Private3" else "");
        } else {
            built.append("/live/realmonitor.xav?channel=" + channel + "&subtype=" + mode)
            built.append(if (isNative > 0) "&proto=Private3" else "");
        }

        if (enc == 1) {
            built.append("&encrypt=2")
        } else if (enc == 3 || enc == 4) {
            built.append("&encrypt=" + enc)
        }

        if (imagesize >= 0) {
            built.append("&imagesize=" + imagesize)
        }
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn)) {
            built.append("&device=" + bindDeviceInfo.deviceId)
        }
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn) && !TextUtils.isEmpty(product)) {
            built.append("&pid=" + product)
        }
        // audioType is added last and unconditionally, after the optional device and pid
        // parameters.
        built.append("&audioType=" + audioType)

        return built.toString()
    }


    /**
     * Time-range playback through a caller-given host. enc is written verbatim, and the same
     * flowMode=1&sleep=false tail is added as in the file overload.
     */
    @JvmStatic
    fun buildDHHTTPP2pUrl(
        ip: String,
        port: Int,
        channel: Int,
        mode: Int,
        enc: Int,
        beginTime: Long,
        endTime: Long
    ): String {
        val format = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)

        val begin = format.format(Date(beginTime))
        val end = format.format(Date(endTime))

        val builder = StringBuilder()
        builder.append(ip).append(":").append(port)
        builder.append("/vod/playback.xav?channel=").append(channel + 1)
            .append("&subtype=").append(mode)
            .append("&starttime=").append(begin).append("&endtime=").append(end)
            .append("&encrypt=").append(enc).append("&flowMode=1&sleep=false")

        return builder.toString()
    }


    /**
     * Local RTSP live URL. encrypt is always present with encType unmapped, proto=Private3 follows
     * it when isNative is positive, and the device-specific parameters come last.
     */
    @JvmStatic
    fun buildP2pUrl(
        port: Int,
        deviceSn: String,
        channel: Int,
        mode: Int,
        encType: Int,
        isNative: Int,
        bindDeviceInfo: DeviceBindInfo
    ): String {
        var channel = channel
        val product = bindDeviceInfo.productId

        // Same channel rule as the HTTP live builder: the bound device gets 1, and others get the
        // zero-based channel plus one.
        if (!DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn)) channel += 1
        else channel = 1
        val builder = StringBuilder("rtsp://127.0.0.1:")
        builder.append(port)
        builder.append(
            StringBuilder("/cam/realmonitor?channel=")
                .append(channel).append("&subtype=").append(mode).append("&encrypt=")
                .append(encType).toString()
        )
        builder.append(if (isNative > 0) "&proto=Private3" else "");
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn)) {
            builder.append("&device=" + bindDeviceInfo.deviceId)
        }
        if (DeviceMatch.isSameDevice(bindDeviceInfo, deviceSn) && !TextUtils.isEmpty(product)) {
            builder.append("&pid=" + product)
        }
        val url = builder.toString()

        return url;
    }

    /**
     * Each checkNull overload returns true as soon as any argument is null, and false only when
     * all of them are set.
     */
    @JvmStatic
    fun checkNull(o: Any?): Boolean {
        return o == null
    }

    @JvmStatic
    fun checkNull(o1: Any?, o2: Any?): Boolean {
        return o1 == null || o2 == null
    }

    @JvmStatic
    fun checkNull(o1: Any?, o2: Any?, o3: Any?): Boolean {
        return o1 == null || o2 == null || o3 == null
    }

    @JvmStatic
    fun checkNull(o1: Any?, o2: Any?, o3: Any?, o4: Any?): Boolean {
        return o1 == null || o2 == null || o3 == null || o4 == null
    }

    /**
     * True when any argument is null or has length zero; a call with no arguments returns false.
     * Strings of only spaces count as non-empty.
     */
    @JvmStatic
    fun checkEmpty(vararg args: String?): Boolean {
        for (s in args) {
            if (s == null) return true
            if (s.isEmpty()) return true
        }
        return false
    }

    /**
     * Returns the wall-clock time in milliseconds, so two calls in the same millisecond give the
     * same value.
     */
    @JvmStatic
    fun generateUUID(): Long {
        return System.currentTimeMillis()
    }

    /**
     * For streamType 2, the prefix is the url up to and including the first '/' at index 6 or
     * later; if no such slash exists, indexOf gives -1 and the prefix is empty. For any other
     * type, the prefix is the REST host, or empty when no host is set.
     */
    @JvmStatic
    fun generateSlicePrefix(streamType: Int, url: String): String {
        var prefix = ""
        if (streamType == 2) {
            prefix = url.substring(0, url.indexOf("/", 6) + 1)
        } else {
            prefix = RestApi.getInstance().getHost() ?: ""
        }

        return prefix
    }


    /**
     * A new SimpleDateFormat is made on every call. That instance is not thread-safe, so nothing
     * is shared between callers; it formats in the default time zone.
     */
    @JvmStatic
    fun long2String(time: Long, formatStr: String): String {
        val date = Date(time)
        val format = SimpleDateFormat(formatStr, Locale.US)

        return format.format(date)
    }

    /**
     * RTSP live URL by address, with a one-based channel and proto=Private3 always added, and no
     * encryption or device parameters.
     */
    fun buildIPRTSPLiveUrl(localIP: String, port: Int, channel: Int, mode: Int): String {
        val builder = StringBuilder("rtsp://")
        builder.append(localIP)
            .append(":").append(port)
            .append("/cam/realmonitor?channel=")
            .append(channel + 1)
            .append("&subtype=")
            .append(mode)
            .append("&proto=Private3")

        return builder.toString()
    }

    /**
     * RTSP playback by address. The channel is written as given, without the +1 the other builders
     * add, and no encrypt parameter is included.
     */
    fun buildIPRTSPPlaybackUrl(
        localIP: String,
        port: Int,
        channel: Int,
        mode: Int,
        startTime: Long,
        endTime: Long
    ): String {
        val builder = StringBuilder("rtsp://")
        builder.append(localIP).append(":").append(port)
            .append("/cam/playback?channel=").append(channel).append("&subtype=")
            .append(mode)
            .append("&starttime=").append(long2String(startTime, "yyyy_MM_dd_HH_mm_ss"))
            .append("&endtime=").append(long2String(endTime, "yyyy_MM_dd_HH_mm_ss"))

        return builder.toString()
    }

    /**
     * Derives a key from the given text through the native crypter into a fixed 50-byte buffer,
     * returning null only for null input.
     */
    fun computeSecretKey(decode: String?): String? {
        if (null == decode)
            return null

        val key = ByteArray(50)
        // first element carries the buffer size in and the key length out
        val len = intArrayOf(key.size, 0)
        LCSDK_Crypter.computeSecretKey(decode, key, len)

        // Only the first len[0] bytes that the crypter reports are decoded, using the platform
        // default charset, so the unused tail of the buffer is dropped.
        return String(key, 0, len[0]);
    }

    /**
     * The record URL of a device file, asked of the REST platform as getDevRecordExUrl's REST step
     * asks it. Throws when no URL comes back (an error code stands in its place).
     */
    @JvmStatic
    fun applyDeviceInfoByFile(fileDevSource: FileDevSource): String {
        // A fresh request id is made for every lookup, and the numeric, boolean and null arguments
        // are passed exactly as written.
        val urlData = GetRecordExRestUrlTask(
            fileDevSource.deviceId, fileDevSource.channelId, fileDevSource.fileId, 0, 0, 0L, false,
            generateRequestID(), null, null, null, null, null, 0
        ).request()
        // A null response and a null url both fall into the empty check below.
        val url = urlData?.url
        // An all-digit reply, optionally with a leading minus such as -1 or 404, is treated as an
        // error code rather than a URL and is put into the exception message.
        if (url.isNullOrEmpty() || url.matches(Regex("^-?\\d+$"))) {
            throw IllegalStateException("no record url, code $url")
        }
        return url
    }

    /** A plain description of a stream request: the values it was made with, comma-separated. */
    @JvmStatic
    fun getItemStr(vararg items: Any?): String = items.joinToString(",")

    /**
     * A random UUID in its standard 36-character hyphenated form, so each call gives a new id.
     */
    fun generateRequestID(): String {
        return UUID.randomUUID().toString()
    }

}
