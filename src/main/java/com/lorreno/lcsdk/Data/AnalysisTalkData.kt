/*
 * Collects timing, link, traffic and result metrics for one talk or stream session and turns them
 * into a report. startTime clears every field and stamps start. Callers then feed costs, codes and
 * flow through setters as the session runs, while costTime and endView derive cost and duration
 * from the clock relative to start. jsonString serializes the object with a shared Gson that skips
 * the fields named in exclusionStrategy and the LCTalkConfig object, then uses fastjson to add
 * voice_change and the config's talk_type and screen_name. styleString flattens that JSON into
 * key=value pairs joined by &.
 */
package com.lorreno.lcsdk.Data

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlin.math.roundToLong
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_StatusCode
import java.lang.reflect.Field
import java.util.Locale

class AnalysisTalkData {
    //请求ID
    var requestid: String = ""
    //开始时间
    var start: Long = 0

    //耗时
    var streamDecodingCost : Long = 0
    //SSL耗时
    @get:JvmName("getSslcost")
    @set:JvmName("setSslcost")
    var sslCost : Long = 0
    set(value) {
        // Zero and negative values are stored as 0; the JvmName annotations only rename the Java
        // accessors, while Gson keys the JSON by the field name sslCost.
        field = if(value <= 0) 0 else value
    }
    //耗时
    var cost: Long = 0
    set(value) {
        field = if(value < 0) 0 else value
        // retryCost receives the raw value, so a negative cost becomes 0 here but stays negative
        // in retryCost.
        retryCost = value
    }
    //接口耗时
    @get:JvmName("getApicost")
    @set:JvmName("setApicost")
    var apiCost: Long = 0
    set(value) {
        // Zero and negative values are stored as 0, the same rule as sslCost.
        field = if(value <= 0) 0 else value
    }
    //结果，result，success，fail
    private var res: String = ""
    //视频时长
    private var duration: String = "0"
    //通道连接方式
    var link: String = ""
    //连接详细描述
    var linkdesc: String = ""
    //停止原因
    var stopdesc: String = ""
    //流量M为单位
    var flow: String = "0.0"
    //设备id
    var did: String = ""
    /**
     * Starts as null, which Gson leaves out of the JSON, but reset sets it to an empty string, so
     * after startTime it is always written.
     */
    var pid: String? = null
    //通道编号
    var cid: String = ""
    //各回调信息，p2p上报打通失败的statcode，stream回调的error
    private var p2pInfo_statCode: String = ""
   // p2p打通方式
    private var p2pInfo_nattCt: String = ""
    // mts透传错误码
    private var mtsInfo_statCode: String = ""
    // 码流主辅码流，SD：辅码流；HD：主码流
    private var vd: String = ""
    // 活动时长
    private var vtSeconds: Long = 0
    // 流量bytes
    private var flowBytes:Long = 0
    // 是否根据handle拉流
    var isPullStreamByHandle: Boolean = false
    // 是否已上报
    var isReported: Boolean = false
    // 是否进行了重试
    var isRetry: Boolean = false
    var encryptInfo: String = ""
    var id:String = ""
    /** 协议类型 DHSP/RTSP*/
    private var streamProto: String = ""
    /** 当前ipv4 或 ipv6*/
    private var netIPType : String = ""
    private var evType: Int = 0
    @get:JvmName("getVoiceType")
    @set:JvmName("setVoiceType")
    var voice_type: Int = 0
    /** 链路切换耗时*/
    var linkSwitchCost: Int = 0
    var shareLink: Int = 0
    /** 遍历耗时*/
    private var traversalCost: Int = 0
    /** 链路追赶耗时*/
    var linkCatchUpCost: Int = 0
    var lpv: String = "4"
    /**
     * Sums the durations passed to setVoiceChange per voice type; it is left out of the Gson
     * output and added by jsonString as a JSON string.
     */
    private val voice_change: HashMap<Int, Long> = HashMap()
    //业务服务器相关打通鉴权类型
    private var svrLinkType: String = ""
    //MTS获取通道耗时
    private var getMtsUrlCost: Long = 0
    //请求流接口耗时
    var reqStreamCost: Int = 0
    //摘要信息
    var digest: String = ""
    //链路重试总耗时
    private var retryCost: Long = 0
    /**
     * Gson writes this field, but jsonString then overwrites the talk_type key with talkConfig's
     * value, or an empty string when talkConfig is null.
     */
    var talk_type: String = "talk"
    /**
     * Its class is skipped by exclusionStrategy, so only talk_type and screen_name reach the
     * report, copied in by jsonString.
     */
    var talkConfig: LCTalkConfig? = null
    var p2pNatState: Int = 0
    /**
     * Recomputed from res and link on every jsonString call, so a value set directly is replaced.
     */
    var failDesc: String = ""

    /** 当前链路解析失败原因, 必须在res获取后调用 */
    private fun generateFailDesc(): String {
        if (res == "success") {
            return "no failure"
        }
        // Only the links MTS and MTS_QUIC report the MTS code; any other link, including an empty
        // one, reports the p2p code.
        return if (link == "MTS" || link == "MTS_QUIC") {
            "code is $mtsInfo_statCode"
        } else {
            "code is $p2pInfo_statCode"
        }
    }

    //不上报属性
    companion object {
        // 默认日志
        private const val TAG = "AnalysisTalkData--------"
        const val EV_TYPE_VIDEO = 0   //视频
        const val EV_TYPE_AUDIO = 1   //语音对讲
        const val STREAM_PROTOCOL_DHSP: String = "DHSP"
        const val STREAM_PROTOCOL_STD_RTSP: String = "RTSP"
        /**
         * Matches by field name; the listed fields stay on the object for local use but are left
         * out of the Gson output.
         */
        val exclusionStrategy: ExclusionStrategy = object : ExclusionStrategy {
            override fun shouldSkipField(fa: FieldAttributes): Boolean {
                val field = fa
                if ("isReported" == field.name) return true
                if ("isPullStreamByHandle" == field.name) return true
                if ("vtSeconds" == field.name) return true
                if ("flowBytes" == field.name) return true
                if ("retry" == field.name) return true
                if ("id" == field.name) return true
                if ("voice_change" == field.name) return true
                return "evType" == field.name
            }

            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                // Drops any field of type LCTalkConfig, which is talkConfig.
                return clazz == LCTalkConfig::class.java
            }
        }

        var gson: Gson

        /**
         * Tells whether a result code counts as a failure for an event type: 0 and 1 match
         * EV_TYPE_VIDEO and EV_TYPE_AUDIO, type 5 has its own list, 99 treats every code as a
         * failure, and any other type or a null res gives false.
         */
        @JvmStatic
        fun isFaile(evType: Int, res: String?): Boolean{
            if (evType == 0) {
                return when(res) {
                    "-1", "120000", "602019", "0", "1", "3", "7", "10", "11" -> true
                    else -> false
                }
            } else if (evType == 1) {
                return when(res) {
                    "0", "4", "7", "11", "13", "14", "15" -> true
                    else -> false
                }
            } else if (evType == 5) {
                return when(res) {
                    "-1", "5000", "130000", "400000", "401000", "403000", "404000", "408000",
                    "500000", "503000", "503001", "503006", "503007", "503008",
                    "503009", "504000", "602017", "1000000", "1000005" -> true
                    else -> false
                }
            } else if (evType == 99) {
                return true
            }
            return false
        }

        /**
         * Runs after exclusionStrategy is set because it comes later in the companion, so the
         * shared gson always carries the strategy.
         */
        init {
            val builder = GsonBuilder()
            builder.setExclusionStrategies(exclusionStrategy)
            gson = builder.create()
        }
    }

    /**
     * setRes(None) is the only way to clear res, since other results are write-once; id becomes
     * "other" rather than its empty default, and talkConfig, talk_type, encryptInfo,
     * linkSwitchCost, shareLink, traversalCost and linkCatchUpCost keep their values.
     */
    private fun reset() {
        voice_change.clear()
        requestid = ""
        start = 0
        setRes(PullStreamResult.None)
        streamDecodingCost  = 0
        lpv  = "4"
        sslCost  = 0
        cost = 0
        apiCost = 0
        duration = "0"
        link  = ""
        linkdesc  = ""
        stopdesc  = ""
        flow  = "0.0"
        did = ""
        pid = ""
        cid = ""
        p2pInfo_statCode = ""
        p2pInfo_nattCt = ""
        mtsInfo_statCode = ""
        vd = ""
        vtSeconds  = 0
        flowBytes  = 0
        isPullStreamByHandle = false
        isReported  = false
        isRetry  = false
        id  = "other"
        streamProto  = ""
        netIPType  = ""
        evType  = 0
        voice_type = 0
        svrLinkType  = ""
        getMtsUrlCost  = 0
        reqStreamCost = 0
        digest = ""
        retryCost = 0
        p2pNatState = 0
        failDesc = ""
    }

    /**
     * toString gives the text stored in res; the empty text of None marks res as unset for setRes.
     */
    enum class PullStreamResult(private val res: String){
        success("success"),
        fail("fail"),
        retrytop2p("retry2p2p"), //走p2p
        retrytomts("retry2mts"), //走mts
        None("");//初始值

        override fun toString(): String {
            return res
        }
    }

    enum class LinkType(private val index: Int){
        LOCAL(0),
        P2P(1),
        RELAY_UDP(2),
        RELAY_TCP(3),
        MTS(4),
        NONE(-1);

        companion object{
            @JvmStatic
            fun init(index: Int):LinkType{
                return when(index){
                    0 -> LOCAL
                    1 -> P2P
                    2 -> RELAY_UDP
                    3 -> RELAY_TCP
                    4 -> MTS
                    else -> NONE
                }
            }
        }
        override fun toString(): String {
            // Both relay variants report as RELAY, and NONE as an empty string.
            return when (this) {
                LOCAL -> "LOCAL"
                P2P -> "P2P"
                RELAY_UDP -> "RELAY"
                RELAY_TCP -> "RELAY"
                MTS -> "MTS"
                NONE -> ""
            }
        }
    }

    fun appendFlow(bytes: Int){
        this.flowBytes += bytes
        // Keeps an exact byte total and rewrites flow as mebibytes with six decimals; Locale.US
        // keeps the separator a dot, e.g. 1572864 bytes gives "1.500000".
        this.flow =  String.format(Locale.US, "%.6f", this.flowBytes / 1024.0 / 1024.0)
    }

    fun appendLinkDesc(desc: String){
    }

    fun costTime(){
        // Milliseconds since start; the cost setter then clamps the value and copies it into
        // retryCost.
        cost = System.currentTimeMillis() - start
    }

    fun endView(){
        // Time since start minus cost, e.g. start 1000, cost 300, now 5000 gives "3700"; zero or a
        // negative result gives "0".
        var costTmp = System.currentTimeMillis() - cost  - start
        this.duration = if (costTmp > 0) costTmp.toDouble().roundToLong().toString() else "0"
    }

    fun jsonString(): String {
        // Failed or unset sessions report zero duration, and this also overwrites the stored
        // duration.
        if (res != "success") {
            duration = "0"
        }
        // Depends on res and link, so both must hold their final values before the report is
        // built.
        failDesc = generateFailDesc()
        val json = gson.toJson(this)
        // voice_change is left out of the main serialization, so it is serialized alone and
        // inserted as a string value, not a nested object.
        val jsonVC = gson.toJson(voice_change)
        LCLogger.d("[AnalysisData] ", json)
        LCLogger.d("[AnalysisData] ", "jsonString  talkConfig:${this.talkConfig}")
        try {
            var jsonObject: JSONObject = JSON.parseObject(json)
            jsonObject.put("voice_change",jsonVC.toString())
            jsonObject.put("talk_type",this.talkConfig?.talk_type?:"")
            jsonObject.put("screen_name",this.talkConfig?.screen_name?:"")
            return jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when fastjson fails, giving the plain Gson output without voice_change,
        // screen_name or the talk_type override.
        return json
    }

    fun styleString(): String {
        var jsonString = jsonString()
        val sb = StringBuffer()

        try {
            val jsonObject = org.json.JSONObject(jsonString)
            val keys: Iterator<*> = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next() as String
                // getString renders every value as text, so nested values appear as their JSON
                // text; a parse error returns only the pairs appended before it.
                val value = jsonObject.getString(key)
                sb.append(key).append("=").append(value).append("&")
            }
            // Drops the trailing & left by the loop; an empty object gives an empty string.
            if (sb.length - 1 >= 0 && sb[sb.length - 1].toString() == "&") {
                sb.deleteCharAt(sb.length - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sb.toString()
    }

    fun getRes(): String {
        return res
    }

    // None 总是重置结果，其它结果只在尚未设置时写入
    fun setRes(res: PullStreamResult) {
        if (res == PullStreamResult.None) {
            this.res = res.toString()
            return
        }
        // e.g. after success, a later fail is ignored until reset or setRes(None).
        if (this.res == PullStreamResult.None.toString()) {
            this.res = res.toString()
        }
    }

    fun setEventType(evType: Int) {
        this.evType = evType
    }

    fun setGenerateUrlCost(getMtsUrlCost: Long) {
        this.getMtsUrlCost = getMtsUrlCost
    }

    fun setMtsInfoStatCode(statCode: String) {
        mtsInfo_statCode = statCode
    }

    fun setP2pInfoNattCt(nattCt: String) {
        p2pInfo_nattCt = nattCt
    }

    fun setP2pInfoStatCode(statCode: String) {
        p2pInfo_statCode = statCode
    }

    fun setStreamProtocol(protoType: String) {
        streamProto = protoType
    }

    fun setTraversalCost(traversalCost: Int) {
        this.traversalCost = traversalCost
    }

    fun setAliveUseType(type: Int) {
        // Values outside -2 to 2 leave svrLinkType unchanged.
        when (type) {
            -2 -> svrLinkType = "none_optimized_inner"
            -1 -> svrLinkType = "none_optimized"
            0 -> svrLinkType = "optimized_new_link"
            1 -> svrLinkType = "optimized_reuse_link"
            2 -> svrLinkType = "optimized_mqtt"
        }
    }

    fun setNetIPType(type: Int) {
        // Unlike setAliveUseType, an unknown type clears the value.
        when(type) {
            1 -> netIPType = "ipv4"
            2 -> netIPType = "ipv6"
            else -> netIPType = ""
        }
    }

    fun getVd(): String {
        return vd
    }

    fun setVd(streamMod: LCSDK_StatusCode.STREAMMODE) {
        // Any mode other than STREAM_MAIN is reported as SD.
        vd = if (streamMod == LCSDK_StatusCode.STREAMMODE.STREAM_MAIN) "HD" else "SD"
    }

    fun setStreamCodeInfo(statCode: String) {
        // Routes by the current link, so link must be set first; the same MTS/MTS_QUIC rule
        // decides which code generateFailDesc reports.
        if (link == "MTS" || link == "MTS_QUIC") {
            setMtsInfoStatCode(statCode)
        } else {
            setP2pInfoStatCode(statCode)
        }
    }

    fun setVoiceChange(voiceType: Int, duration: Long) {
        LCLogger.d(TAG, "setVoiceChange voiceType:$voiceType duration:$duration")
        // Adds to any earlier total for the same type, e.g. 200 then 300 for type 1 stores 500.
        var tempTime = voice_change.get(voiceType)

        if (tempTime != null) {
            voice_change.put(voiceType, duration + tempTime)
        } else {
            voice_change.put(voiceType, duration)
        }

    }

    fun startTime(){
        // reset sets start to 0, so the timestamp must be taken after it.
        reset()
        start = System.currentTimeMillis()
    }

}
