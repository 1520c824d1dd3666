package com.open.common.download;

/**
 * Callbacks of the downloader (DownloadManager), keyed by the download's identifier.
 */
public interface DownloadListener {
    void onDownloadState(int index, String code, int type);

    void onDownloadProgress(int identifier, float progress, int downloadType);

    void onThumbnailState(int identifier, int state);

    void onDownloadReceiveData(int identifier, int dataLength);
}
