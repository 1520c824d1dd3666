package com.open.opensdk;

/**
 * App listener of record downloads (OpenSDK_Download): state changes, progress, thumbnail state
 * and received data, each keyed by the download's identifier. No-ops by default.
 */
public class OpenSDK_DownloadListener {
    public void onDownloadState(int identifier, String code, int type) {
    }

    public void onDownloadProgress(int identifier, float progress, int downloadType) {
    }

    public void onThumbnailState(int identifier, int state) {
    }

    public void onDownloadReceiveData(int identifier, int dataLength) {
    }
}
