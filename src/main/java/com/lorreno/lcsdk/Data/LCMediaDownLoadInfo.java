/*
 * Holds the settings for one media file download: device serial and product id, channel, file id
 * and local path, encryption mode and key, QUIC and TLS flags, user credentials and an end
 * position. Every String field starts as an empty string, and every String setter rejects null
 * through Kotlin's Intrinsics check, so the String getters never return null. The numeric fields
 * start at -1 for index and channelId, 1 for encryptMode and 0 for endPos. Both flags start false.
 */
package com.lorreno.lcsdk.Data;

import kotlin.jvm.internal.Intrinsics;

public final class LCMediaDownLoadInfo{

    /**
     * Stays -1 until setIndex is called. This class checks the range of none of index, channelId,
     * encryptMode or endPos.
     */
    private int index = -1;
    private String deviceSn = "";
    private String productId = "";
    private int channelId = -1;
    private String fileId = "";
    private String filePath = "";
    /**
     * Defaults to 1, and setEncryptMode stores any int unchanged.
     */
    private int encryptMode = 1;
    private String encryptKey = "";
    private boolean isQuic;
    private boolean isTls;
    private String userName = "";
    private String passWord = "";
    /**
     * Zero by default as a long field. setEndPos stores any value, including a negative one.
     */
    private long endPos;

    public final int getChannelId() {
        return this.channelId;
    }

    public final String getDeviceSn() {
        return this.deviceSn;
    }

    public final String getEncryptKey() {
        return this.encryptKey;
    }

    public final int getEncryptMode() {
        return this.encryptMode;
    }

    public final long getEndPos() {
        return this.endPos;
    }

    public final String getFileId() {
        return this.fileId;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getPassWord() {
        return this.passWord;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final boolean isQuic() {
        return this.isQuic;
    }

    public final boolean isTls() {
        return this.isTls;
    }

    public final void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public final void setDeviceSn(String deviceSn) {
        // Intrinsics.checkNotNullParameter throws when the argument is null, so the field keeps
        // its old value. The same guard runs before each String assignment below.
        Intrinsics.checkNotNullParameter(deviceSn, "<set-?>");
        this.deviceSn = deviceSn;
    }

    public final void setEncryptKey(String encryptKey) {
        Intrinsics.checkNotNullParameter(encryptKey, "<set-?>");
        this.encryptKey = encryptKey;
    }

    public final void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public final void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public final void setFileId(String fileId) {
        Intrinsics.checkNotNullParameter(fileId, "<set-?>");
        this.fileId = fileId;
    }

    public final void setFilePath(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "<set-?>");
        this.filePath = filePath;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setPassWord(String passWord) {
        Intrinsics.checkNotNullParameter(passWord, "<set-?>");
        this.passWord = passWord;
    }

    public final void setProductId(String productId) {
        Intrinsics.checkNotNullParameter(productId, "<set-?>");
        this.productId = productId;
    }

    public final void setQuic(boolean isQuic) {
        this.isQuic = isQuic;
    }

    public final void setTls(boolean isTls) {
        this.isTls = isTls;
    }

    public final void setUserName(String userName) {
        Intrinsics.checkNotNullParameter(userName, "<set-?>");
        this.userName = userName;
    }

    @Override
    public String toString() {
        // The text shows encryptKey, userName and passWord masked. isQuic is left out, and
        // endPos is quoted although it is a number.
        return "LCMediaDownLoadInfo(index=" + index + ", deviceSn='" + deviceSn + "', productId='" + productId + "', channelId=" + channelId + ", fileId='" + fileId + "', filePath='" + filePath + "', encryptMode=" + encryptMode + ", encryptKey='***', isTls=" +this.isTls + ", userName='***', passWord='***', endPos='" + endPos + "')";
    }



}
