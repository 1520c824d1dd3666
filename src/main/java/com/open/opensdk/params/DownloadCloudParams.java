/*
 * Bean describing a cloud-record download: device, channel and encrypted play info, the list of
 * record files, the wanted span, the output file and thumbnail paths, and a cache flag. Nothing
 * here checks that the wanted span falls inside the records or that times are ordered.
 */
package com.open.opensdk.params;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of a cloud-record download: the records (each with its times, M3U, path and region),
 * the part wanted (need begin/end) and the file to write.
 */
public class DownloadCloudParams {
    private String deviceId;
    private String playInfo;
    private int channelId;
    private String filePath;
    private String thumbnailFilePath;
    /**
     * The wanted span is kept apart from each record's own begin and end times in fileList.
     */
    private long needBeginTime;
    private long needEndTime;
    /**
     * Defaults to false.
     */
    private boolean enableCache;
    /**
     * Starts as an empty list so a caller can append records at once through getFileList.
     */
    private List<CloudRecordFile> fileList = new ArrayList<>();

    /**
     * One record file. Its times, M3U URL, path and region are kept together per entry, so a list
     * of these can describe several consecutive records.
     */
    public static class CloudRecordFile {
        /**
         * The record's own time bounds, stored as given with no ordering check.
         */
        private long beginTime;
        private long endTime;
        private String m3uUrl;
        private String recordPath;
        private String recordRegionId;

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getM3uUrl() {
            return m3uUrl;
        }

        public void setM3uUrl(String m3uUrl) {
            this.m3uUrl = m3uUrl;
        }

        public String getRecordPath() {
            return recordPath;
        }

        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
        }

        public String getRecordRegionId() {
            return recordRegionId;
        }

        public void setRecordRegionId(String recordRegionId) {
            this.recordRegionId = recordRegionId;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(String playInfo) {
        this.playInfo = playInfo;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnailFilePath() {
        return thumbnailFilePath;
    }

    public void setThumbnailFilePath(String thumbnailFilePath) {
        this.thumbnailFilePath = thumbnailFilePath;
    }

    public long getNeedBeginTime() {
        return needBeginTime;
    }

    public void setNeedBeginTime(long needBeginTime) {
        this.needBeginTime = needBeginTime;
    }

    public long getNeedEndTime() {
        return needEndTime;
    }

    public void setNeedEndTime(long needEndTime) {
        this.needEndTime = needEndTime;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    /**
     * Returns the stored list itself, not a copy, so additions by the caller land in these
     * parameters.
     */
    public List<CloudRecordFile> getFileList() {
        return fileList;
    }

    /**
     * Stores the reference given. After setFileList(null), getFileList returns null rather than an
     * empty list.
     */
    public void setFileList(List<CloudRecordFile> fileList) {
        this.fileList = fileList;
    }
}
