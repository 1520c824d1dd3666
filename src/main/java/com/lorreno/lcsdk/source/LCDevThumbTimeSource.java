/*
 * Playback source, a BaseSource, holding the settings for a thumbnail stream bounded by
 * thumbStartTime and thumbEndTime rather than a file id. It stores the stream entry address and
 * IPv4 URL, the QUIC and TLS flags, encryption mode, file type, index and stream type. All fields
 * are plain state set through setters. Only setStreamType converts its input, mapping a stream
 * name to the code string stored in streamType.
 */
package com.lorreno.lcsdk.source;

import playsource.BaseSource;

public final class LCDevThumbTimeSource extends BaseSource {
    /**
     * An int that starts at 0, read through isOpt() and written through setOpt().
     */
    private int isOpt;
    // 解密模式，默认值为 1
    private int encryptMode = 1;
    // 是否为quic流地址
    private boolean isQuic;
    // 是否为tls流地址
    private boolean isTls;
    /**
     * fileType starts at 1 and index at 0 until set.
     */
    private int fileType = 1;
    private int index;
    /**
     * Start and end times are stored as given; nothing here checks that start comes before end or
     * fixes a unit.
     */
    private long thumbEndTime;
    private long thumbStartTime;
    // 流入口地址
    private String streamEntryAddr;
    // 码流类型: 主码流:0 子码流1:1 子码流2:2 子码流3:3
    private String streamType;
    // V4流地址
    private String streamUrlV4;

    public final int getEncryptMode() {
        return this.encryptMode;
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

    public final long getThumbEndTime() {
        return this.thumbEndTime;
    }

    public final long getThumbStartTime() {
        return this.thumbStartTime;
    }

    public final boolean isQuic() {
        return this.isQuic;
    }

    public final boolean isTls() {
        return this.isTls;
    }

    public final int isOpt() {
        return this.isOpt;
    }

    public final void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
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
     * Same mapping as in the file source: "extra1" to "extra3" give "1" to "3". Null, "main" or an
     * unknown name gives "0"; for example, "sub" stores "0".
     */
    public final void setStreamType(String type) {
        String value = "0";
        if (type == null) {
            this.streamType = value;
            return;
        }
        // The switch on hashCode narrows the candidates and equals decides. On a hash match with
        // different text, control falls through to the next cases, each equals fails, and value
        // stays "0".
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

    public final void setThumbEndTime(long thumbEndTime) {
        this.thumbEndTime = thumbEndTime;
    }

    public final void setThumbStartTime(long thumbStartTime) {
        this.thumbStartTime = thumbStartTime;
    }

    public final void setTls(boolean isTls) {
        this.isTls = isTls;
    }
}
