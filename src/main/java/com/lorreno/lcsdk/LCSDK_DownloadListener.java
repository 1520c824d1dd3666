package com.lorreno.lcsdk;

/**
 * Outcome of a download: password steps, received bytes, state changes and extracted image frames.
 */
public interface LCSDK_DownloadListener {
    void onDevPassword(int index, String deviceSn, String productId, String passWord, String userName);

    void onDevPasswordStart(int index);

    void onDownloadReceiveData(int index, int receivedSize);

    void onDownloadState(int index, String code, int type);

    void onRecvImageFrame(int index, byte[] data, String info);
}
