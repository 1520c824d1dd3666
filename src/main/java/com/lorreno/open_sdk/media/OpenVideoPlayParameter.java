/*
 * Holds the settings for one video play request: device and channel, play mode and stream choice,
 * record time range or file, session tokens and keys, and the audio and video sample configs. Each
 * field keeps the Java default (0, false or null) until its setter runs, or until the public
 * imageSize is written directly. Setters store values without checking them. Every setter except
 * setStreamType returns this, so the calls can be chained. toString reports only a subset of the
 * fields.
 */
package com.lorreno.open_sdk.media;

import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;

public class OpenVideoPlayParameter {

    /**
     * Play modes named in the setPlayType docs: RTSP live, RTSP playback by file name or by UTC
     * time, LCHTTP live, and cloud playback. setPlayType accepts any int, so nothing limits
     * playType to these values.
     */
    public static final int RTSP_REAL              = 1;
    public static final int RTSP_PLAYBACK_FILENAME = 2;
    public static final int RTSP_PLAYBACK_UTCTIME  = 3;
    public static final int LCHTTP_REAL            = 4;
    public static final int CLOUD_PLAYBACK         = 6;

    private String       productId;
    private String       token;
    private String       deviceID;
    private String       fileId;
    /**
     * Start and end of the record range. Both stay 0 until set, and no setter checks that the
     * start comes before the end.
     */
    private long         startTime;
    private long         endTime;
    private boolean      forceMts;
    private String       decryptKey;
    private int          channelID;
    private int          offsetTime;
    private int          playType;
    private int          streamType;
    private boolean      isMainStream;
    private int          platForm;
    private int          definitionMode;
    private String       recordRegionId;
    private int          recordType;
    private int          timeout;
    private boolean      tlsEnable;

    private boolean      multiFlag;
    /**
     * The explicit false is the same value a boolean field gets by default; isAhReplay below is
     * set the same way.
     */
    private boolean      isReplay = false;
    private String       filepath;
    private float        speed;
    private int          index;
    private boolean      byTime;
    private boolean      isAhReplay = false;

    /**
     * This is the only public field, so callers can assign it directly instead of through
     * setImageSize.
     */
    public int          imageSize;

    /**
     * Neither the play token nor its key appears in toString output, and the same goes for token,
     * byTime, tlsEnable and devLoginPassword.
     */
    private String       playToken;
    private String       playTokenKey;

    private String       devLoginPassword;
    /**
     * Both sample configs are kept by reference. The getters return the same objects, so a change
     * made through a returned object also shows up here.
     */
    private AudioSampleCfg audioSampleCfg;
    private VideoSampleCfg videoSampleCfg;

    /** 获取音频采样配置 **/
    public AudioSampleCfg getAudioSampleCfg() {
        return audioSampleCfg;
    }

    /** 通道ID **/
    public int getChannelID() {
        return channelID;
    }

    /** 加密key **/
    public String getDecryptKey() {
        return decryptKey;
    }

    /** 设备ID **/
    public String getDeviceID() {
        return deviceID;
    }

    /** 录像结束时间戳 **/
    public long getEndTime() {
        return endTime;
    }

    /** 文件Id **/
    public String getFileId() {
        return fileId;
    }

    public String getFilepath() {
        return filepath;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    /** 播放类型 **/
    public int getPlayType() {
        return playType;
    }

    /** 产品ID **/
    public String getProductId() {
        return productId;
    }

    /** 存储区域Id **/
    public String getRecordRegionId() {
        return recordRegionId;
    }

    /** 存储类型 **/
    public int getRecordType() {
        return recordType;
    }

    /** 开始时间戳 **/
    public long getStartTime() {
        return startTime;
    }

    /** 视频的清晰度**/
    public int getDefinitionMode() {
        return definitionMode;
    }

    /** 操作Token **/
    public String getToken() {
        return token;
    }

    /** 获取视频采样配置 **/
    public VideoSampleCfg getVideoSampleCfg() {
        return videoSampleCfg;
    }

    public boolean isAhReplay() {
        return isAhReplay;
    }

    public boolean isByTime() {
        return byTime;
    }

    /** 是否forceMts **/
    public boolean isForceMts() {
        return forceMts;
    }

    /** 是否主码流 **/
    public boolean isMainStream() {
        return isMainStream;
    }

    public boolean isMultiFlag() {
        return multiFlag;
    }

    public boolean isReplay() {
        return isReplay;
    }

    public int getStreamType() {
        return streamType;
    }

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getDevLoginPassword() {
        return devLoginPassword;
    }

    /**
     * Returns 0.0 until setSpeed is called, and no range is enforced on the stored value.
     */
    public float getSpeed() {
        return speed;
    }

    public int getIndex() {
        return index;
    }

    public int getPlatForm() {
        return platForm;
    }

    /**
     * Reads the public field, which may have been assigned directly rather than through
     * setImageSize.
     */
    public int getImageSize() {
        return imageSize;
    }

    /** 播放Token **/
    public String getPlayToken() {
        return playToken;
    }

    public String getPlayTokenKey() {
        return playTokenKey;
    }

    public OpenVideoPlayParameter setAhReplay(boolean ahReplay) {
        isAhReplay = ahReplay;
        return this;
    }

    /** 设置音频采样配置 **/
    public OpenVideoPlayParameter setAudioSampleCfg(AudioSampleCfg audioSampleCfg) {
        this.audioSampleCfg = audioSampleCfg;
        return this;
    }

    public OpenVideoPlayParameter setByTime(boolean byTime)  {
        this.byTime = byTime;
        return this;
    }

    /** 设置通道ID **/
    public OpenVideoPlayParameter setChannelID(int channelID) {
        this.channelID = channelID;
        return this;
    }

    /** 加密key **/
    public OpenVideoPlayParameter setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
        return this;
    }

    /** 视频清晰度 **/
    public OpenVideoPlayParameter setDefinitionMode(int definitionMode) {
        this.definitionMode = definitionMode;
        return this;
    }

    /** 设备ID **/
    public OpenVideoPlayParameter setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    /** 录像结束时间戳 **/
    public OpenVideoPlayParameter setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    /** 文件ID **/
    public OpenVideoPlayParameter setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    public OpenVideoPlayParameter setFilepath(String filepath) {
        this.filepath = filepath;
        return this;
    }

    /** 是否forceMts **/
    public OpenVideoPlayParameter setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
        return this;
    }

    public OpenVideoPlayParameter setImageSize(int imageSize) {
        this.imageSize = imageSize;
        return this;
    }

    public OpenVideoPlayParameter setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * This sets isMainStream only. The separate streamType int is not updated from it, so the two
     * can disagree.
     */
    public OpenVideoPlayParameter setMainStream(boolean mainStream) {
        isMainStream = mainStream;
        return this;
    }

    public OpenVideoPlayParameter setMultiFlag(boolean multiFlag) {
        this.multiFlag = multiFlag;
        return this;
    }

    public OpenVideoPlayParameter setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
        return this;
    }

    /** 播放平台 **/
    public OpenVideoPlayParameter setPlatForm(int platForm) {
        this.platForm = platForm;
        return this;
    }

    /**
     * 设置播放Token
     */
    public OpenVideoPlayParameter setPlayToken(String ptToken) {
        this.playToken = ptToken;
        return this;
    }

    public OpenVideoPlayParameter setPlayTokenKey(String key) {
        this.playTokenKey = key;
        return this;
    }

    /**
     * 播放类型
     * 说明详见以下静态常量 :
     * {@link #RTSP_REAL}
     * {@link #RTSP_PLAYBACK_FILENAME}
     * {@link #RTSP_PLAYBACK_UTCTIME}
     * {@link #LCHTTP_REAL}
     * {@link #CLOUD_PLAYBACK}
     * @param playType     播放类型
     * @return 播放参数对象
     */
    public OpenVideoPlayParameter setPlayType(int playType) {
        // Any int is stored as it is; nothing here compares it with the constants listed above.
        this.playType = playType;
        return this;
    }

    public OpenVideoPlayParameter setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    /** 录像存储区域id **/
    public OpenVideoPlayParameter setRecordRegionId(String recordRegionId) {
        this.recordRegionId = recordRegionId;
        return this;
    }

    public OpenVideoPlayParameter setRecordType(int recordType) {
        this.recordType = recordType;
        return this;
    }

    public OpenVideoPlayParameter setReplay(boolean replay) {
        isReplay = replay;
        return this;
    }

    public OpenVideoPlayParameter setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public OpenVideoPlayParameter setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    /**
     * Unlike the other setters this one returns void, so a fluent chain has to end before it, and
     * it must be called as its own statement.
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public OpenVideoPlayParameter setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public OpenVideoPlayParameter setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
        return this;
    }

    public OpenVideoPlayParameter setToken(String token) {
        this.token = token;
        return this;
    }

    /** 设置登录设备密码 **/
    public OpenVideoPlayParameter setDevLoginPassword(String devLoginPassword) {
        this.devLoginPassword = devLoginPassword;
        return this;
    }

    /** 设置视频采样配置 **/
    public OpenVideoPlayParameter setVideoSampleCfg(VideoSampleCfg videoSampleCfg) {
        this.videoSampleCfg = videoSampleCfg;
        return this;
    }

    @Override
    public String toString() {
        // Prints 24 of the fields, and string fields are quoted, so an unset fileId prints as
        // fileId='null'. The output leaves out token, byTime, tlsEnable, playToken, playTokenKey,
        // devLoginPassword and both sample configs, and it begins with the prefix
        // VideoPlayParameter.
        return "VideoPlayParameter{"
            + "deviceID='" + deviceID + '\''
            + ", decryptKey='" + decryptKey + '\''
            + ", channelID=" + channelID
            + ", isMainStream=" + isMainStream
            + ", fileId='" + fileId + '\''
            + ", startTime=" + startTime
            + ", endTime=" + endTime
            + ", offsetTime=" + offsetTime
            + ", playType=" + playType
            + ", streamType=" + streamType
            + ", platForm=" + platForm
            + ", definitionMode=" + definitionMode
            + ", recordRegionId='" + recordRegionId + '\''
            + ", recordType=" + recordType
            + ", timeout=" + timeout
            + ", isReplay=" + isReplay
            + ", filepath='" + filepath + '\''
            + ", speed=" + speed
            + ", index=" + index
            + ", isAhReplay=" + isAhReplay
            + ", imageSize=" + imageSize
            + ", forceMts=" + forceMts
            + ", productId=" + productId
            + ", multiFlag=" + multiFlag
            + '}';
    }
}
