/*
 * Playback source, a BaseSource, holding the settings for a thumbnail stream located by a file id.
 * It stores the stream entry address and IPv4 URL, the QUIC and TLS flags, encryption mode, file
 * type, index and stream type. The fields are plain state filled through setters. Only
 * setStreamType does work: it turns a stream name into the code string stored in streamType.
 */
package com.lorreno.lcsdk.source;

import playsource.BaseSource;

public final class LCDevThumbFileSource extends BaseSource {
    // 解密模式，默认值为 1
    private int encryptMode = 1;
    // 文件ID
    private String fileId;
    /**
     * fileType starts at 1, while index and isOpt start at 0 until set.
     */
    private int fileType = 1;
    private int index;
    private int isOpt;
    // 是否为quic流地址
    private boolean isQuic;
    // 是否为tls流地址
    private boolean isTls;
    // 流入口地址
    private String streamEntryAddr;
    // 码流类型: 主码流:0 子码流1:1 子码流2:2 子码流3:3
    private String streamType;
    // V4流地址
    private String streamUrlV4;

    public final int getEncryptMode() {
        return this.encryptMode;
    }

    public final String getFileId() {
        return this.fileId;
    }

    public final int getFileType() {
        return this.fileType;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getStreamEntryAddr() {
        return this.streamEntryAddr;
    }

    public final String getStreamType() {
        return this.streamType;
    }

    public final String getStreamUrlV4() {
        return this.streamUrlV4;
    }

    public final boolean isQuic() {
        return this.isQuic;
    }

    public final boolean isTls() {
        return this.isTls;
    }

    /**
     * isOpt holds an int, not a boolean, despite the is-prefixed getter.
     */
    public final int isOpt() {
        return this.isOpt;
    }

    public final void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public final void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setOpt(int isOpt) {
        this.isOpt = isOpt;
    }

    public final void setQuic(boolean isQuic) {
        this.isQuic = isQuic;
    }

    public final void setStreamEntryAddr(String streamEntryAddr) {
        this.streamEntryAddr = streamEntryAddr;
    }

    /**
     * Maps a stream name to a code string: "extra1", "extra2" and "extra3" give "1", "2" and "3".
     * Null, "main" and any other name give "0"; for example, "extra9" stores "0".
     */
    public final void setStreamType(String type) {
        String value = "0";
        if (type == null) {
            this.streamType = value;
            return;
        }
        // The hash code only preselects a case, and equals confirms it. A name whose hash matches
        // a case but whose text differs falls through the later cases, fails each equals and keeps
        // "0".
        int hashCode = type.hashCode();
        if (hashCode != 3343801) {
            switch (hashCode) {
                case -1289032159:
                    if (type.equals("extra1")) {
                        value = "1";
                        break;
                    }
                case -1289032158:
                    if (type.equals("extra2")) {
                        value = "2";
                        break;
                    }
                case -1289032157:
                    if (type.equals("extra3")) {
                        value = "3";
                        break;
                    }
            }
        } else {
            type.equals("main");
        }
        this.streamType = value;
    }

    public final void setStreamUrlV4(String streamUrlV4) {
        this.streamUrlV4 = streamUrlV4;
    }

    public final void setTls(boolean isTls) {
        this.isTls = isTls;
    }
}
