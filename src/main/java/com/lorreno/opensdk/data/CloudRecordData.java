/*
 * A mutable bean for the fields of one cloud-record play report, set one by one through setters
 * and read back through getters. Nothing here computes, converts or checks a value, so callers
 * supply every figure already formatted.
 */
package com.lorreno.opensdk.data;

/**
 * Report of one cloud-record play: when it began and ended, its result code, how long it took and
 * what was played on which client.
 */
public class CloudRecordData {
    /**
     * Times, code and consume are kept as strings exactly as the caller formats them; no parsing
     * or order check between begin and end happens here.
     */
    private String beginTime;
    private String endTime;
    private String code;
    private String consume;
    /**
     * The two cost fields are primitives, so they read 0 when never set, not null.
     */
    private long linkCatchUpCost;
    private long streamSourceSwitchCost;
    private String did;
    /**
     * Boxed, so it stays null until setCid is called; setCid takes a primitive int, so it cannot
     * be set back to null through this class.
     */
    private Integer cid;
    private String recordId;
    private String clientNetworkType;
    private String mobileVersion;
    /**
     * Starts as "0", so a report whose caller never sets the mode still carries a value; every
     * other String field starts null.
     */
    private String encryptMode = "0";

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public long getLinkCatchUpCost() {
        return linkCatchUpCost;
    }

    public void setLinkCatchUpCost(long linkCatchUpCost) {
        this.linkCatchUpCost = linkCatchUpCost;
    }

    public long getStreamSourceSwitchCost() {
        return streamSourceSwitchCost;
    }

    public void setStreamSourceSwitchCost(long streamSourceSwitchCost) {
        this.streamSourceSwitchCost = streamSourceSwitchCost;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getClientNetworkType() {
        return clientNetworkType;
    }

    public void setClientNetworkType(String clientNetworkType) {
        this.clientNetworkType = clientNetworkType;
    }

    public String getMobileVersion() {
        return mobileVersion;
    }

    public void setMobileVersion(String mobileVersion) {
        this.mobileVersion = mobileVersion;
    }

    public String getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }
}
