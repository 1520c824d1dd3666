/*
 * Holds the settings for saving a file from an HTTP playback camera and serialises them as a JSON
 * object. Callers fill the fields through the setters and then call toJson. toJson writes the
 * eight own values and appends the camera's inner JSON fragment inside the same braces, so the
 * camera must be set first.
 */
package com.open.common.download;

import com.open.common.play.HttpPBCamera;

/**
 * 文件名: HttpDownload.java
 * 描述：本地文件下载编辑参数
 */
public class HttpDownload implements BaseDownload {

    /**
     * Supplies the trailing part of the JSON through toInsideJson; it has no default, so toJson
     * throws NullPointerException until setCamera is called.
     */
    private HttpPBCamera camera;
    private String filePath;
    private boolean isUseCache;
    private boolean isCompareFrameByTime;

    /**
     * Fields that are never set keep Java defaults, so toJson writes 0, false or null for them.
     */
    private int fileType;
    private int timeOut;
    private String thumbnailPath;
    private long needBeginTime;
    private long needEndTime;

    @Override
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"").append("filePath").append("\"");
        sb.append(":");
        sb.append("\"").append(this.filePath).append("\"");
        sb.append(",\"").append("isUseCache").append("\"");
        sb.append(":").append(isUseCache);
        sb.append(",\"").append("isCompareFrameByTime").append("\"");
        sb.append(":").append(isCompareFrameByTime);
        sb.append(",\"").append("timeOut").append("\"");
        sb.append(":").append(timeOut);
        sb.append(",\"").append("thumbnailPath").append("\"");
        sb.append(":");
        sb.append("\"").append(this.thumbnailPath).append("\"");
        sb.append(",\"").append("needBeginTime").append("\"");
        sb.append(":").append(needBeginTime);
        sb.append(",\"").append("needEndTime").append("\"");
        sb.append(":").append(needEndTime);
        sb.append(",\"").append("fileType").append("\"");
        sb.append(":").append(fileType);
        // This comma is always written, so the result is a single well-formed object only when the
        // camera fragment begins with a key.
        sb.append(",");
        // The fragment is spliced in as raw text, giving for example
        // {...,"fileType":1,<fragment>}.
        sb.append(camera.toInsideJson());
        sb.append("}");
        return sb.toString();
    }

    public HttpPBCamera getCamera() {
        return camera;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public long getNeedBeginTime() {
        return needBeginTime;
    }

    public long getNeedEndTime() {
        return needEndTime;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public boolean isCompareFrameByTime() {
        return isCompareFrameByTime;
    }

    public boolean isUseCache() {
        return isUseCache;
    }

    /**
     * The camera has to be set before toJson is called.
     */
    public void setCamera(HttpPBCamera camera) {
        this.camera = camera;
    }

    public void setCompareFrameByTime(boolean compareFrameByTime) {
        isCompareFrameByTime = compareFrameByTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setNeedBeginTime(long needBeginTime) {
        this.needBeginTime = needBeginTime;
    }

    public void setNeedEndTime(long needEndTime) {
        this.needEndTime = needEndTime;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setUseCache(boolean useCache) {
        isUseCache = useCache;
    }


}
