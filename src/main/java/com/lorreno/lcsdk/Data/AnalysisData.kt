/*
 * Collects the metrics of one stream-pull session in mutable fields and serialises them with Gson
 * for reporting. startTime clears everything and stamps the start time, or startSeek clears only
 * the timing and flow counters. The setters and appendFlow fill the fields while the stream runs.
 * costTime and then endView turn timestamps into the connect cost and the view duration.
 * jsonString or styleString builds the report, and the companion's isFaile decides whether a
 * status code counts as a failure.
 */
package com.lorreno.lcsdk.Data

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder

import kotlin.math.roundToLong

import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_StatusCode

import java.lang.reflect.Field
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

class AnalysisData {
    private var mtsInfo_statCode = ""
    private var streamProto = ""
    private var netIPType = ""

    private var evType = 0
    private var voice_type = 0

    private var svrLinkType = ""

    private var getMtsUrlCost: Long = 0
    private var retryCost: Long = 0

    /**
     * Running byte total that backs flow; Gson skips it, so only the formatted flow string reaches
     * the report.
     */
    private var flowBytes: Long = 0
    private var vtSeconds: Long = 0

    private var cost: Long = 0
    private var sslCost: Long = 0
    private var apiCost: Long = 0

    private var is_seek = 0
    var failDesc = ""

    private var attribute = ""
    /**
     * Extra pairs that jsonString writes as one JSON string into attribute; Gson skips the map
     * itself.
     */
    private val attributeMap = HashMap<String,String>()
    var requestid = ""
    var password_getback = 0
    var shareLink = 0
    var start: Long = 0
    /**
     * Written only through setRes, so the first non-None result sticks until the next reset. It
     * starts as the same text that None maps to.
     */
    var res: String = "" //PullStreamResult
        private set
    var lpv: String = "4" //4
    private var duration: String = "0" //"0"
    var linkdesc: String = ""
    var stopdesc: String = ""
    var flow: String = "0.0" //MB
    var did: String = ""
    var pid: String? = null
    var cid: String = ""
    var id: String = ""
    var vd: String = ""
        private set
    var isPullStreamByHandle: Boolean = false
    var isReported: Boolean = false
    var isRetry = false

    fun getApicost(): Long = apiCost

    fun getCost(): Long = cost

    fun getSslcost(): Long = sslCost

    /**
     * Restores every reported field; id becomes "other" and pid becomes an empty string rather
     * than null. Only startTime calls it, before stamping start.
     */
    private fun reset() {
        this.password_getback = 0
        this.requestid = ""
        this.start = 0

        this.setRes(PullStreamResult.None)
        this.lpv = "4"
        this.setSslcost(0)
        this.setCost(0, true)
        this.setApicost(0)

        this.duration = "0"
        this.linkdesc = ""
        this.stopdesc = ""
        this.flow = "0.0"
        this.did = ""
        this.pid = ""
        this.cid = ""

        this.mtsInfo_statCode = ""
        this.vd = ""
        this.vtSeconds = 0
        this.flowBytes = 0
        this.isPullStreamByHandle = false
        this.isReported = false
        this.isRetry = false
        this.id = "other"
        this.streamProto = ""
        this.netIPType = ""
        this.evType = 0
        this.voice_type = 0
        this.svrLinkType = ""
        this.getMtsUrlCost = 0
        this.retryCost = 0
        this.failDesc = ""
        this.is_seek = 0
        this.attribute = ""
        this.attributeMap.clear()
    }

    // 空实现
    fun appendLinkDesc(linkType: String) {
    }

    /**
     * Adds to the byte total and reformats it in MiB with six decimals. For example, 1048576 bytes
     * in total give "1.000000".
     */
    fun appendFlow(flow: Int) {
        this.flowBytes += flow.toLong()
        this.flow = String.format(Locale.US,"%.6f", (this.flowBytes / 1024.0 / 1024.0))
    }

    /**
     * Sets cost to the time since start. Through setCost it has no effect once a positive cost is
     * already stored.
     */
    fun costTime() {
        this.setCost((System.currentTimeMillis() - this.start))
    }

    /**
     * View time excludes the connect cost. For example, start=1000, cost=300 and now=5000 give
     * "3700"; a result of zero or less gives "0".
     */
    fun endView() {
        val duration = System.currentTimeMillis() - this.cost - this.start
        this.duration = if (duration.toDouble() > 0) duration.toDouble().roundToLong().toString() else "0"
    }

    /**
     * Has side effects: a result other than "success" zeroes duration for good, and attribute is
     * regenerated. failDesc is only swapped for the serialisation.
     */
    fun jsonString(): String {
        if (this.res != "success")
            this.duration = "0"
        val rawFailDesc = this.failDesc
        this.failDesc = generateFailDesc()
        this.attribute = generateAttribute()

        // Gson reads the fields by reflection, so the JSON keys are the field names, minus the
        // ones exclusionStrategy skips.
        val json = gson.toJson(this)
        // Restores the caller's text so repeated calls do not nest the "code is" prefix.
        this.failDesc = rawFailDesc
        LCLogger.d("[AnalysisData] ", json)
        return json
    }

    /**
     * Values outside -2..2 leave svrLinkType unchanged.
     */
    fun setAliveUseType(useType: Int) {
        when (useType) {
            -2 -> {
                this.svrLinkType = "none_optimized_inner"
            }
            -1 -> {
                this.svrLinkType = "none_optimized"
            }
            0 -> {
                this.svrLinkType = "optimized_new_link"
            }
            1 -> {
                this.svrLinkType = "optimized_reuse_link"
            }
            2 -> {
                this.svrLinkType = "optimized_mqtt"
            }
        }
    }

    fun setApicost(apicost: Long) {
        this.apiCost = if (apicost > 0) apicost else 0
    }

    /**
     * With overWrite, cost and retryCost are both replaced unconditionally; reset and startSeek
     * use this to clear them. Otherwise the first positive cost is kept, and a negative cost is
     * stored as 0.
     */
    fun setCost(cost: Long, overWrite: Boolean = false) {
        if (overWrite){
            this.cost = cost
            this.retryCost = cost
            return
        }
        // 已有耗时则不覆盖
        if (this.cost > 0) return

        if (cost < 0)
            this.cost = 0
        else
            this.cost = cost

        this.retryCost = cost
    }

    fun setEventType(eventType: Int) {
        this.evType = eventType
    }

    fun setGenerateUrlCost(cost: Long) {
        this.getMtsUrlCost = cost
    }

    fun setMtsInfoStatCode(statCode: String) {
        this.mtsInfo_statCode = statCode
    }

    fun setNetIPType(type: Int) {
        this.netIPType = when(type) {
            1 -> {
                "ipv4"
            }
            2 -> {
                "ipv6"
            }
            else -> {
                // 未知
                ""
            }
        }
    }

    /**
     * None always clears the result. Any other value is stored only while the result is still
     * clear, so later outcomes such as a retry after a fail are ignored.
     */
    fun setRes(res: PullStreamResult) {
        if (res == PullStreamResult.None) {
            this.res = res.toString()
            return
        }

        if (this.res == PullStreamResult.None.toString()) {
            this.res = res.toString()
        }
    }

    fun setSslcost(sslcost: Long) {
        this.sslCost = if (sslcost > 0) sslcost else 0
    }

    fun setStreamCodeInfo(code: String) {
        this.setMtsInfoStatCode(code)
    }

    fun setStreamProtocol(protoType: String) {
        this.streamProto = protoType
    }

    /**
     * A null url is stored as an empty string. The method returns this so calls can be chained.
     */
    fun setStreamUrl(url: String?): AnalysisData {
        this.attributeMap["stream_url"] = url ?: ""
        return this
    }

    fun setVd(streammode: LCSDK_StatusCode.STREAMMODE) {
        this.vd = if (streammode == LCSDK_StatusCode.STREAMMODE.STREAM_MAIN)
            "HD" else "SD"
    }

    fun setVoiceType(voiceType: Int) {
        this.voice_type = voiceType
    }

    /**
     * Restarts the timing and flow counters for a seek and marks is_seek. The identity fields, res
     * and requestid are kept, unlike startTime.
     */
    fun startSeek() {
        this.is_seek = 1

        this.start = 0

        this.setSslcost(0)
        this.setCost(0, true)
        this.setApicost(0)

        this.duration = "0"
        this.flow = "0.0"
        this.getMtsUrlCost = 0
        this.retryCost = 0

        this.flowBytes = 0
        this.isReported = false

        // Set last so the new start follows the clearing above.
        this.start = System.currentTimeMillis()
    }

    fun startTime() {
        this.reset()
        this.start = System.currentTimeMillis()
    }

    /**
     * Flattens the JSON from jsonString into key=value pairs joined by "&". The values are not
     * escaped, and the order follows the key iteration of JSONObject.
     */
    fun styleString(): String {

        // jsonString also changes duration and attribute, and logs the JSON.
        val attJson = this.jsonString()
        val str = StringBuffer()
        try {
            val jsonObject = JSONObject(attJson)
            val iterator = jsonObject.keys()
            var key: String?
            var value: String?
            while (iterator.hasNext()) {
                key = iterator.next()
                // getString turns numbers and booleans into their text form.
                value = jsonObject.getString(key)
                str.append(key).append("=").append(value).append("&")
            }

            // Drops the trailing "&" left by the loop; an empty result stays empty.
            if (str.length - 1 >= 0 && str[str.length - 1].toString() == "&")
                str.deleteCharAt(str.length - 1)
        } catch (e: Exception) {
            // On a parse error the method returns whatever pairs it has already built.
            e.printStackTrace()
        }
        return str.toString()
    }

    private fun generateAttribute(): String {
        val attJson = gson.toJson(this.attributeMap)

        return attJson
    }

    /**
     * A non-success result gives "code is <stat code> <failDesc>"; for example, stat code 7 and
     * failDesc "timeout" give "code is 7 timeout".
     */
    private fun generateFailDesc(): String {
        if (this.res === "success")
            return "no failure"

        return "code is ${this.mtsInfo_statCode} $failDesc"
    }

    companion object {
        const val STREAM_PROTOCOL_STD_RTSP = "RTSP"
        const val STREAM_PROTOCOL_DHSP = "DHSP"

        const val EV_TYPE_VIDEO = 0
        const val EV_TYPE_AUDIO = 1

        /**
         * Matches by field name, so these fields never appear in the report, whatever class
         * declares them.
         */
        val exclusionStrategy: ExclusionStrategy = object : ExclusionStrategy {
            override fun shouldSkipClass(clazz: Class<*>?) = false

            override fun shouldSkipField(fa: FieldAttributes): Boolean {
                val f = fa
                return f.name == "isReported" || f.name == "isPullStreamByHandle" || f.name=="vtSeconds" ||
                        f.name =="flowBytes" || f.name =="isRetry" || f.name =="id" || f.name =="attributeMap" ||
                        f.name == "evType"
            }

        }

        /**
         * Shared by jsonString and generateAttribute; it is a var, so replacing it changes how
         * every instance serialises.
         */
        var gson = GsonBuilder().apply { setExclusionStrategies(exclusionStrategy) }.create()

        /*判断给定协议类型下的码是否表示失败*/
        @JvmStatic
        fun isFaile(protocol_type: Int, code: String?): Boolean {
            // Codes are compared as text. Protocol 0 and protocol 5 each fail only on their listed
            // codes, protocol 1 fails on its list or on any negative number, 99 always fails, and
            // every other protocol never fails.
            var isError = false
            var codeInt = 0
            when (protocol_type) {
                0 -> {
                    when (code) {
                        "0", "1", "3", "7", "-1", "120000", "602019", "10", "11" -> {
                            isError = true
                        }
                    }
                }
                1 -> {
                    when (code) {
                        "0", "15", "14", "13", "7", "4", "11" -> isError = true
                        else -> try {
                            // A null or non-numeric code throws here; the catch leaves isError
                            // false.
                            codeInt = Integer.valueOf(code).toInt()
                            if (codeInt < 0)
                                isError = true
                        } catch (e:Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                5 -> {
                    when (code) {
                        "-1", "400000", "503000", "401000", "404000", "504000", "403000", "500000", "503001",
                        "408000", "503006", "503007", "503008", "503009", "602017", "130000", "5000", "1000000", "1000005" -> {
                            isError = true
                        }
                    }
                }
                99 -> {
                    isError = true
                }
            }
            return isError
        }
    }

    /**
     * Each constant carries the text that toString returns and that AnalysisData.res stores.
     */
    enum class PullStreamResult(private val res: String) {
        success("success"),
        fail("fail"),

        /**
         * The text differs from the constant name, so the report shows "retry2p2p" and
         * "retry2mts".
         */
        retrytop2p("retry2p2p"),
        retryPwd("retryPwd"),
        retrytomts("retry2mts"),
        canceled("canceled"),
        timeout("timeout"),
        None("")
        ;
        override fun toString(): String {
            return this.res
        }

    }

    enum class LinkType(private val index: Int) {
        LOCAL(0),
        P2P(1),
        RELAY_UDP(2),
        RELAY_TCP(3),
        MTS(4),
        NONE(-1);

        companion object {
            @JvmStatic
            fun init(index: Int): LinkType? {
                // Any unknown index maps to NONE, so the nullable return is never null.
                return when (index) {
                    LOCAL.index -> LOCAL
                    P2P.index -> P2P
                    RELAY_UDP.index -> RELAY_UDP
                    RELAY_TCP.index -> RELAY_TCP
                    MTS.index -> MTS
                    else -> NONE
                }
            }
        }
        override fun toString(): String {
            return when (this) {
                LOCAL ->  "LOCAL"
                P2P -> "P2P"
                // Both relay kinds print the same text, so the report cannot tell UDP relay from
                // TCP relay.
                RELAY_TCP, RELAY_UDP -> "RELAY"
                MTS -> "MTS"
                NONE -> ""
            }
        }
    }
}
