/*
 * Builds JSON log lines by filling one shared LogEvent instance and serializing it with one shared
 * Gson. Every getLogJson overload except the one that takes an event writes into the static
 * logEvent. So any field a call does not set keeps its value from an earlier call and shows up
 * again in the JSON. The static baseTime holds the last stamp and lets later calls report elapsed
 * milliseconds as cost. Some overloads update it and some do not, so the order of calls decides
 * each cost. Gson skips static fields and, by default, null ones.
 */
package com.lorreno.lcsdk.Data;

import com.google.gson.Gson;

/**
 * Function:日志包装类
 */
public class LogEvent {
    /**
     * The single instance that every static overload mutates. Callers get its JSON, not a fresh
     * object.
     */
    public static LogEvent logEvent = new LogEvent();
    public static Gson gson = new Gson();
    /**
     * Milliseconds of the last stamp. 0 means none yet, which makes the delta-based overloads
     * report cost "0".
     */
    private static long baseTime =0;
    private String type;
    private log log = new log();
    /**
     * 记录当前时间，不计算cost
     * @param type 调用类型
     * @param requestID 请求ID
     * @param desc 描述日志
     * @return 日志JSON
     */
    public static String getLogJson(String type,String requestID,String desc){
        // Only type, requestid, time and desc are set here, so cost, sslcost and errCode carry
        // over from the previous call.
        logEvent.setType(type);
        logEvent.getLog().setRequestid(requestID);
        logEvent.getLog().stampTime(logEvent.getLog(), String.valueOf(System.currentTimeMillis()));
        logEvent.getLog().setDesc(desc);
        return gson.toJson(logEvent);
    }
    public log getLog() {
        return log;
    }

    public String getType() {
        return type;
    }

    public void setLog(log log) {
        this.log = log;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Serialized as the nested "log" object. time is private, but Gson still writes it.
     */
    public static class log {
        public String desc;
        public String errCode;
        public String requestid;
        public String cost;
        private String time;
        public String sslcost;

        /**
         * Static, but every call here passes the same shared instance it is invoked through.
         */
        public static void stampTime(log logInfo, final String baseTime) {
            logInfo.time = baseTime;
        }

        public  String getDesc() {
            return desc;
        }

        public  String getErrCode() {
            return errCode;
        }

        public  String getRequestid() {
            return requestid;
        }

        public  String getSSLTime() {
            return sslcost;
        }

        public  String getTime() {
            return time;
        }

        public log setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public log setErrCode(String errCode) {
            this.errCode = errCode;
            return this;
        }

        public log setRequestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public void setSSLTime(final String sslcost) {
            this.sslcost = sslcost;
        }

        public void setTime(String time) {
            this.time = time;
        }

    }

    /**
     * 使用传入的cost和SSL耗时，时间为baseTime（为0时取当前时间）
     * @param type 调用类型
     * @param requestID 请求ID
     * @param baseTime 打点时间
     * @param desc 描述日志
     * @param sslTime SSL耗时
     * @param cost 耗时
     * @return 日志JSON
     */
    public static String getLogJson(String type,String requestID,final long baseTime, String desc,final long sslTime,final long cost){
        // Stores baseTime as given, even 0. After a 0, the next delta-based call reports cost "0"
        // instead of a difference.
        LogEvent.baseTime = baseTime;
        logEvent.setType(type);
        logEvent.getLog().setRequestid(requestID);
        if(baseTime!=0){
            logEvent.getLog().stampTime(logEvent.getLog(),String.valueOf(baseTime));
        }else{
            logEvent.getLog().stampTime(logEvent.getLog(), String.valueOf(System.currentTimeMillis()));
        }
        logEvent.getLog().cost = String.valueOf(cost);
        logEvent.getLog().setSSLTime(String.valueOf(sslTime));
        logEvent.getLog().setDesc(desc);
        LogEvent.baseTime = baseTime;
        return gson.toJson(logEvent);
    }
    /**
     * cost为baseTime与上次打点时间之差，并把baseTime记为新的打点时间
     * @param type 调用类型
     * @param requestID 请求ID
     * @param baseTime 打点时间
     * @param desc 描述日志
     * @return 日志JSON
     */
    public static String  getLogJson(String type,String requestID, final long baseTime, String desc){
        logEvent.setType(type);
        logEvent.getLog().setRequestid(requestID);
        // Example: a last stamp of 1000 and a baseTime of 1500 give cost "500" and leave 1500 as
        // the new stamp. A baseTime of 0 uses the current time instead.
        final long stamp = baseTime!=0 ? baseTime : System.currentTimeMillis();
        if(baseTime!=0){
            logEvent.getLog().stampTime(logEvent.getLog(),String.valueOf(baseTime));
        }else{
            logEvent.getLog().stampTime(logEvent.getLog(), String.valueOf(stamp));
        }
        if(LogEvent.baseTime!=0){
            logEvent.getLog().cost = String.valueOf(stamp-LogEvent.baseTime);
        }else{
            logEvent.getLog().cost = String.valueOf(0);
        }
        // Gson drops a null sslcost by default, so an earlier SSL time is not repeated. errCode is
        // not cleared here.
        logEvent.getLog().setSSLTime(null);
        logEvent.getLog().setDesc(desc);
        LogEvent.baseTime = stamp;
        return gson.toJson(logEvent);
    }

    /**
     * 使用传入的耗时，清空SSL耗时和错误码，并把当前时间记为打点时间
     * @param type 调用类型
     * @param requestID 请求ID
     * @param costTime 显示的请求耗时
     * @param desc 描述日志
     * @return 日志JSON
     */
    public static String getLogJson(String type,String requestID,int costTime,String desc){
        logEvent.setType(type);
        logEvent.getLog().setRequestid(requestID);
        logEvent.getLog().cost = String.valueOf(costTime);
        logEvent.getLog().stampTime(logEvent.getLog(), String.valueOf(System.currentTimeMillis()));
        logEvent.getLog().setDesc(desc);
        logEvent.getLog().setSSLTime(null);
        logEvent.getLog().setErrCode(null);

        // Reads the clock a second time, so the stored stamp can be slightly later than the time
        // written to the log.
        LogEvent.baseTime = System.currentTimeMillis();
        return gson.toJson(logEvent);
    }
    /**
     * cost为当前时间与上次打点时间之差，并把当前时间记为新的打点时间
     * @param type 调用类型
     * @param requestID 请求ID
     * @return 日志JSON
     */
    public static String  getLogJson(String type,String requestID){
        logEvent.setType(type);
        logEvent.getLog().setRequestid(requestID);
        // desc is not touched, so the JSON repeats the previous description. Example: a last stamp
        // of 2000 and a current time of 2300 give cost "300".
        long baseTime = System.currentTimeMillis();
        if(LogEvent.baseTime!=0){
            logEvent.getLog().cost = String.valueOf(baseTime-LogEvent.baseTime);
        }else{
            logEvent.getLog().cost = String.valueOf(0);
        }
        logEvent.getLog().stampTime(logEvent.getLog(), String.valueOf(baseTime));
        LogEvent.baseTime = baseTime;
        logEvent.getLog().setSSLTime(null);
        return  gson.toJson(logEvent);
    }

    /**
     * Works on the caller's event rather than the shared instance, and neither reads nor updates
     * baseTime.
     */
    public static String getLogJson(LogEvent event){
        event.getLog().setTime(String.valueOf(System.currentTimeMillis()));
        return gson.toJson(event);
    }
}
