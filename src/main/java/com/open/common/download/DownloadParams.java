/*
 * Wraps one BaseDownload under a class name and writes both into a JSON envelope. The name from
 * setClassName is used both as the tag value and as the key holding the download's own JSON.
 */
package com.open.common.download;

/**
 * 文件名: DownloadParams.java
 * 描述：本地文件下载编辑参数
 */
public class DownloadParams {
    public final static String HlsDownload="HLSDownload";
    public final static String RTSPDownload="RTSPDownload";
    public final static String HttpDownload="HttpDownload";

    private String className;

    private BaseDownload download;

    public BaseDownload getDownload() {
        return download;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDownload(BaseDownload download) {
        this.download = download;
    }

    /**
     * For example, className RTSPDownload gives
     * {"className":"RTSPDownload","RTSPDownload":<download JSON>}; download must be set first,
     * because a null one throws NullPointerException here.
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"className\":\"");
        sb.append(this.className);
        sb.append("\"");
        sb.append(",\"").append(this.className).append("\":");
        sb.append(download.toJson());
        sb.append("}");
        return sb.toString();
    }
}
