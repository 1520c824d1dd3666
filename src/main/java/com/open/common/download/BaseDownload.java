package com.open.common.download;

/**
 * One kind of download (RTSP, HTTP or HLS): its section of the downloader JSON (DownloadParams).
 */
public interface BaseDownload {
    String toJson();
}
