package com.lorreno.lc_common.cloud;

/**
 * Outcome of a cloud image URL request.
 */
public interface CloudImageListener {
    void onCloudImageState(int index, String code, int type);

    void onCloudImageReceiveData(int index, String url);

    void onDevPasswordStart(int index);

    void onDevPassword(int index, String passWord, String userName);
}
