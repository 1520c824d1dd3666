/*
 * Holds one record set through setters and writes it as a flat JSON object with a fixed key order.
 */
package com.open.common.params;

/**
 * One cloud record of a download or play list: its times, M3U, file name and region.
 */
public class RecordFile {
    /**
     * The times are ints, so they are written as JSON numbers; the string fields start empty, so
     * unset ones are written as "".
     */
    private int beginTime;
    private int endTime;
    private String m3u = "";
    private String fileName = "";
    private String region = "";

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setM3u(String m3u) {
        this.m3u = m3u;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String toJson() {
        // For example, begin 10, end 20 and the defaults give
        // {"beginTime":10,"endTime":20,"m3u":"","fileName":"","region":""}.
        return "{\"beginTime\":" + this.beginTime + ",\"endTime\":" + this.endTime + ",\"m3u\":\"" + this.m3u + "\",\"fileName\":\"" + this.fileName + "\",\"region\":\"" + this.region + "\"}";
    }
}
