package com.open.common.download;

/**
 * The settings every download shares (file, thumbnail, wanted range, cache, timeout), written as
 * members of the download's JSON section in the same layout as HttpDownload/RTSPDownload.
 */
public class CommonDownloadParams {
    private String filePath;
    private boolean isUseCache;
    private boolean isCompareFrameByTime;
    private int fileType;
    private int timeOut;
    private String thumbnailPath;
    private long needBeginTime;
    private long needEndTime;

    /**
     * The members without braces, so the caller can add its own to the same object.
     */
    public String toInsideJson() {
        return "\"filePath\":\"" + this.filePath + "\",\"isUseCache\":" + this.isUseCache + ",\"isCompareFrameByTime\":" + this.isCompareFrameByTime + ",\"timeOut\":" + this.timeOut + ",\"thumbnailPath\":\"" + this.thumbnailPath + "\",\"needBeginTime\":" + this.needBeginTime + ",\"needEndTime\":" + this.needEndTime + ",\"fileType\":" + this.fileType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUseCache(boolean useCache) {
        isUseCache = useCache;
    }

    public void setCompareFrameByTime(boolean compareFrameByTime) {
        isCompareFrameByTime = compareFrameByTime;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setNeedBeginTime(long needBeginTime) {
        this.needBeginTime = needBeginTime;
    }

    public void setNeedEndTime(long needEndTime) {
        this.needEndTime = needEndTime;
    }
}
