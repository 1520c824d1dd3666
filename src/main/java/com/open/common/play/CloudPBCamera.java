/*
 * Collects cloud playback settings through setters and serialises them by string concatenation.
 * toInsideJson writes the members without braces, so HlsDownload can merge them with the common
 * download settings, and toJson wraps the same text in braces for the player. The nested
 * M3UExtInfo and each RecordFile write their own JSON objects, which are embedded here. Setters
 * only store values, so the JSON reflects whatever was set before the call.
 */
package com.open.common.play;

import com.open.common.params.OpenUserInfo;
import com.open.common.params.RecordFile;

import java.util.ArrayList;

/**
 * Cloud-record playback settings (HLS: an M3U plus its slices), written as the "CloudPBCamera"
 * section of the player JSON.
 */
public class CloudPBCamera implements BaseCamera {
    /**
     * m3uUrl, psk and pwd have no default; if never set, they are written as the text null inside
     * quotes.
     */
    private int encryptType;
    private String psk;
    private String pwd;
    private String m3uUrl;
    private double offsetTime;
    /**
     * speed starts at 1; the other numbers start at 0.
     */
    private int speed = 1;
    private int timeout;
    private int authType;
    private int iProtoType;
    /**
     * These strings start empty, so unset ones are written as "".
     */
    private String slicePrefix = "";
    private String token = "";
    private String sliceReqJson = "";
    /**
     * Replaced whole by setM3uExtInfo; a null set there makes toInsideJson throw when it calls
     * toJson.
     */
    private M3UExtInfo m3uExtInfo = new M3UExtInfo();
    private String businessHandle = "";
    /**
     * An empty list leaves the recordFileList key out entirely; a null set through
     * setRecordFileList makes toInsideJson throw when it iterates.
     */
    private ArrayList<RecordFile> recordFileList = new ArrayList<>();

    /**
     * Extra M3U data (device, channel, record, owner, stream info, region), written as a nested
     * object under m3uExtInfo.
     */
    public static class M3UExtInfo {
        private String deviceSN;
        private int channelId;
        private String recordId;
        private int recordType;
        private OpenUserInfo openUserInfo = new OpenUserInfo();
        private String streamInfoJson = "";
        private String region = "";
        private boolean useRegionID;

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setRecordType(int recordType) {
            this.recordType = recordType;
        }

        public void setOpenUserInfo(OpenUserInfo openUserInfo) {
            this.openUserInfo = openUserInfo;
        }

        public void setStreamInfoJson(String streamInfoJson) {
            this.streamInfoJson = streamInfoJson;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setUseRegionID(boolean useRegionID) {
            this.useRegionID = useRegionID;
        }

        public String toJson() {
            // streamInfoJson passes through JSONObject.quote, so it is embedded as an escaped JSON
            // string rather than as raw JSON; deviceSN, recordId and region are inserted as they
            // are, and an unset deviceSN or recordId is written as "null".
            return "{\"deviceSN\":\"" + this.deviceSN + "\",\"channelId\":" + this.channelId + ",\"recordId\":\"" + this.recordId + "\",\"recordType\":" + this.recordType + ",\"openUserInfo\":" + this.openUserInfo.toJson() + ",\"streamInfoJson\":" + org.json.JSONObject.quote(this.streamInfoJson) + ",\"region\":\"" + this.region + "\",\"useRegionID\":" + this.useRegionID + "}";
        }
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setM3uUrl(String m3uUrl) {
        this.m3uUrl = m3uUrl;
    }

    public void setOffsetTime(double offsetTime) {
        this.offsetTime = offsetTime;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setiProtoType(int iProtoType) {
        this.iProtoType = iProtoType;
    }

    public void setSlicePrefix(String slicePrefix) {
        this.slicePrefix = slicePrefix;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSliceReqJson(String sliceReqJson) {
        this.sliceReqJson = sliceReqJson;
    }

    public void setM3uExtInfo(M3UExtInfo m3uExtInfo) {
        this.m3uExtInfo = m3uExtInfo;
    }

    public void setBusinessHandle(String businessHandle) {
        this.businessHandle = businessHandle;
    }

    public void setRecordFileList(ArrayList<RecordFile> recordFileList) {
        this.recordFileList = recordFileList;
    }

    /**
     * The members without braces (for the download JSON); the record list is written only when
     * there is one.
     */
    public String toInsideJson() {
        // Joins the records with commas: the separator is added only once the builder holds text,
        // so two records give {...},{...} with no leading comma.
        StringBuilder records = new StringBuilder();
        for (RecordFile recordFile : this.recordFileList) {
            records.append(records.length() == 0 ? "" : ",").append(recordFile.toJson());
        }
        // sliceReqJson is quoted the same way as streamInfoJson; offsetTime is a double, so an
        // offset of 5 is written as 5.0.
        return "\"m3uUrl\":\"" + this.m3uUrl + "\",\"slicePrefix\":\"" + this.slicePrefix + "\",\"encryptType\":" + this.encryptType + ",\"psk\":\"" + this.psk + "\",\"pwd\":\"" + this.pwd + "\",\"offsetTime\":" + this.offsetTime + ",\"speed\":" + this.speed + ",\"timeout\":" + this.timeout + ",\"authType\":" + this.authType + ",\"iProtoType\":" + this.iProtoType + ",\"token\":\"" + this.token + "\",\"sliceReqJson\":" + org.json.JSONObject.quote(this.sliceReqJson) + ",\"m3uExtInfo\":" + this.m3uExtInfo.toJson() + ",\"businessHandle\":\"" + this.businessHandle + "\"" + (this.recordFileList.isEmpty() ? "" : ",\"recordFileList\":[" + records + "]");
    }

    @Override
    public String toJson() {
        // The same members the download section gets, wrapped in braces for the player.
        return "{" + toInsideJson() + "}";
    }
}
