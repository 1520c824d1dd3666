/*
 * Holds the request of the play a window last started, so that a retry can build the same request
 * again. Each save method overwrites only the fields its kind of play uses and then sets playBack;
 * fields from an earlier play stay in place. The device saves send their shared fields through
 * saveDevice before adding their own. A retry reads the getters, may swap credentials with
 * setUserNameAndPsw or the encryption mode with useSecondaryEncryptMode, and counts attempts in
 * two counters that no save method resets.
 */
package com.lorreno.lcsdk.Data;

import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;
import com.lorreno.open_sdk.media.OpenVideoPlayParameter;

import bind.DeviceBindInfo;

/**
 * What a play window keeps of its current play, so that a retry (other transport, secondary
 * encryption mode, refetched device password) can ask for the same stream again. Each save
 * method records one kind of play; the retry counters belong to the play that saved them.
 */
public class VideoPlayParameter {
    /**
     * String fields start empty rather than null, except quic and fileName, which stay null until
     * a save sets them.
     */
    private String deviceSn = "";
    private int channelId;
    private String userName = "";
    private String password = "";
    private String psk = "";
    private int streamMode;
    private int encryptMode;
    private int secondaryEncryptMode;
    private int isOPT;
    private int sharedLinkMode;
    private String handleKey = "";
    private String skipAuth = "";
    private boolean tls;
    private String requestId = "";
    private String wsseKey = "";
    private boolean forceMts;
    /**
     * Starts at -1 and only saveRTStreamParam changes it, so a record or cloud play saved on a
     * fresh object still reports -1 from imageSize().
     */
    private int imageSize = -1;
    private String devicePid = "";
    private String quic;
    /**
     * Non-null until a device save passes its own DeviceBindInfo, which replaces this one as
     * given, null included.
     */
    private DeviceBindInfo bindDeviceInfo = new DeviceBindInfo(0);
    private String decodeDid = "";
    private AudioSampleCfg audioSampleCfg;
    private VideoSampleCfg videoSampleCfg;
    private String subType = "";
    private String fileName;
    private long startTime;
    private long endTime;
    private int offsetTime;
    /**
     * Starts at 1.0f; the record and cloud saves replace it, while the live saves leave whatever
     * value was there before.
     */
    private float speed = 1.0f;
    private int fileType;
    private long recordId;
    private String cloudType = "";
    private int hlsType;
    private String extraInfo = "";
    private int timeout;
    private int playframeRate;
    private int recordType;
    private boolean playBack;
    /**
     * mixStream and isMixStream are separate fields written by the int and boolean overloads of
     * setMixStream; setting one never changes the other.
     */
    private int mixStream;
    private boolean isMixStream;
    /**
     * The retry flag and both counters are changed only by their setters and add methods, so they
     * carry over into the next saved play unless set again.
     */
    private boolean retry;
    private int retryCount;
    private int retryDevPswCount;
    private ProxySeverParameter paaSServerParam;
    /**
     * Created once with the object and never reassigned; callers configure it through
     * getOpenVideoPlayParameter, and isOpenMedia reads its play type.
     */
    private final OpenVideoPlayParameter openVideoPlayParameter = new OpenVideoPlayParameter();

    /**
     * Records a live play: the shared device fields go through saveDevice, then the live-only
     * fields are set and playBack is cleared. File name, times, speed and the other record fields
     * of an earlier play keep their values.
     */
    public void saveRTStreamParam(String deviceSn, int channelId, String userName, String password, int streamMode,
                                  int encryptMode, int secondaryEncryptMode, String psk, int isOPT, int sharedLinkMode,
                                  String handleKey, String skipAuth, boolean tls, String requestId, String wsseKey,
                                  boolean forceMts, int imageSize, String devicePid, String quic,
                                  DeviceBindInfo bindDeviceInfo, String decodeDid, AudioSampleCfg audioSampleCfg,
                                  VideoSampleCfg videoSampleCfg) {
        saveDevice(deviceSn, channelId, userName, password, encryptMode, secondaryEncryptMode, psk, isOPT, tls,
                requestId, wsseKey, forceMts, devicePid, quic, bindDeviceInfo, decodeDid);
        this.streamMode = streamMode;
        this.sharedLinkMode = sharedLinkMode;
        this.handleKey = handleKey;
        this.skipAuth = skipAuth;
        this.imageSize = imageSize;
        this.audioSampleCfg = audioSampleCfg;
        this.videoSampleCfg = videoSampleCfg;
        this.playBack = false;
    }

    /**
     * Records a device recording play by time range, after saveDevice has written the shared
     * device fields.
     */
    public void saveDevRecordStreamParam(String deviceSn, int channelId, String subType, String userName, String password,
                                         long startTime, long endTime, int encryptMode, int secondaryEncryptMode,
                                         String psk, int offsetTime, int isOPT, boolean tls, String requestId, float speed,
                                         String wsseKey, boolean forceMts, String devicePid, String quic,
                                         DeviceBindInfo bindDeviceInfo, String decodeDid, int fileType) {
        saveDevice(deviceSn, channelId, userName, password, encryptMode, secondaryEncryptMode, psk, isOPT, tls,
                requestId, wsseKey, forceMts, devicePid, quic, bindDeviceInfo, decodeDid);
        this.subType = subType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.offsetTime = offsetTime;
        this.speed = speed;
        this.fileType = fileType;
        // Setting fileName to null means the name from an earlier by-file play does not remain
        // beside this time range.
        this.fileName = null;
        this.playBack = true;
    }

    /**
     * Records a device recording play by file name. The request argument is stored in startTime,
     * and endTime, subType and fileType keep whatever the previous play left.
     */
    public void saveDevRecordStreamParamEx(String deviceSn, int channelId, String fileName, String userName,
                                           String password, int encryptMode, int secondaryEncryptMode, String psk,
                                           int offsetTime, int isOPT, long request, boolean tls, String requestId,
                                           float speed, String wsseKey, boolean forceMts, String devicePid, String quic,
                                           DeviceBindInfo bindDeviceInfo, String decodeDid) {
        saveDevice(deviceSn, channelId, userName, password, encryptMode, secondaryEncryptMode, psk, isOPT, tls,
                requestId, wsseKey, forceMts, devicePid, quic, bindDeviceInfo, decodeDid);
        this.fileName = fileName;
        this.offsetTime = offsetTime;
        this.startTime = request;
        this.speed = speed;
        this.playBack = true;
    }

    /**
     * Records a cloud recording play. saveCloudDiskRecordStreamParam sets the shared cloud fields,
     * then devicePid and playframeRate are added, which the disk variant leaves untouched.
     */
    public void saveCloudRecordStreamParam(long recordId, String cloudType, int hlsType, String extraInfo,
                                           int offsetTime, int encryptMode, String psk, int timeout, float speed,
                                           String userName, String password, String deviceSn, String devicePid,
                                           int playframeRate) {
        saveCloudDiskRecordStreamParam(recordId, cloudType, hlsType, extraInfo, offsetTime, encryptMode, psk, timeout,
                speed, userName, password, deviceSn);
        this.devicePid = devicePid;
        this.playframeRate = playframeRate;
    }

    /**
     * Sets the cloud fields directly instead of going through saveDevice, so channelId,
     * secondaryEncryptMode, tls and the other device fields keep their earlier values. playBack is
     * set to false here.
     */
    public void saveCloudDiskRecordStreamParam(long recordId, String cloudType, int hlsType, String extraInfo,
                                               int offsetTime, int encryptMode, String psk, int timeout, float speed,
                                               String userName, String password, String deviceSn) {
        this.recordId = recordId;
        this.cloudType = cloudType;
        this.hlsType = hlsType;
        this.extraInfo = extraInfo;
        this.offsetTime = offsetTime;
        this.encryptMode = encryptMode;
        this.psk = psk;
        this.timeout = timeout;
        this.speed = speed;
        this.userName = userName;
        this.password = password;
        this.deviceSn = deviceSn;
        this.playBack = false;
    }

    /**
     * Records a live play from only the serial, channel and stream mode; every other field stays
     * as the previous play set it.
     */
    public void saveDHRTStreamParam(String deviceSn, int channelId, int streamMode) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamMode = streamMode;
        this.playBack = false;
    }

    /**
     * Relies on saveDHRTStreamParam, which clears playBack, and then sets playBack to true
     * afterwards. Calling the two the other way round would leave playBack false for this
     * recording.
     */
    public void saveDHDevRecordStreamParam(String deviceSn, int channelId, int streamMode, long startTime, long endTime,
                                           int recordType) {
        saveDHRTStreamParam(deviceSn, channelId, streamMode);
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = recordType;
        this.playBack = true;
    }

    /**
     * Kept apart from the save methods, so the value survives any later save until it is replaced
     * here.
     */
    public void savePaaSServerParam(ProxySeverParameter paaSServerParam) {
        this.paaSServerParam = paaSServerParam;
    }

    /**
     * Writes the fields shared by the device live and record saves. It leaves playBack alone, so
     * each caller sets that flag after this call.
     */
    private void saveDevice(String deviceSn, int channelId, String userName, String password, int encryptMode,
                            int secondaryEncryptMode, String psk, int isOPT, boolean tls, String requestId,
                            String wsseKey, boolean forceMts, String devicePid, String quic,
                            DeviceBindInfo bindDeviceInfo, String decodeDid) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.userName = userName;
        this.password = password;
        this.encryptMode = encryptMode;
        this.secondaryEncryptMode = secondaryEncryptMode;
        this.psk = psk;
        this.isOPT = isOPT;
        this.tls = tls;
        this.requestId = requestId;
        this.wsseKey = wsseKey;
        this.forceMts = forceMts;
        this.devicePid = devicePid;
        this.quic = quic;
        this.bindDeviceInfo = bindDeviceInfo;
        this.decodeDid = decodeDid;
    }

    /**
     * Changes only the two credential fields; a retry then reads every other saved field
     * unchanged.
     */
    public void setUserNameAndPsw(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Replaces the encryption mode by the secondary one saved with the play.
     */
    public void useSecondaryEncryptMode() {
        // The primary value is overwritten in place and not kept, so calling this twice has the
        // same effect as calling it once.
        this.encryptMode = this.secondaryEncryptMode;
    }

    public void setMixStream(int mixStream) {
        this.mixStream = mixStream;
    }

    public void setMixStream(boolean isMixStream) {
        this.isMixStream = isMixStream;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * A plain increment with no upper bound; no limit is enforced in this class.
     */
    public void addRetryCount() {
        this.retryCount++;
    }

    public void setRetryDevPswCount(int retryDevPswCount) {
        this.retryDevPswCount = retryDevPswCount;
    }

    public void addRetryDevPswCount() {
        this.retryDevPswCount++;
    }

    /**
     * An open SDK play sets a play type on its OpenVideoPlayParameter; no other play does.
     */
    public boolean isOpenMedia() {
        return openVideoPlayParameter.getPlayType() != 0;
    }

    public OpenVideoPlayParameter getOpenVideoPlayParameter() {
        return openVideoPlayParameter;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The cloud saves write psk as well, so after a cloud save this returns the cloud play's
     * value.
     */
    public String getPSK() {
        return psk;
    }

    public int getStreamMode() {
        return streamMode;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public int getIsOPT() {
        return isOPT;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public String getSkipAuth() {
        return skipAuth;
    }

    public boolean isTls() {
        return tls;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getWsseKey() {
        return wsseKey;
    }

    public boolean isForceMts() {
        return forceMts;
    }

    public int imageSize() {
        return imageSize;
    }

    public String devicePid() {
        return devicePid;
    }

    public String getQuic() {
        return quic;
    }

    public DeviceBindInfo getBindDeviceInfo() {
        return bindDeviceInfo;
    }

    public String getDecodeDid() {
        return decodeDid;
    }

    public AudioSampleCfg getAudioSampleCfg() {
        return audioSampleCfg;
    }

    public VideoSampleCfg getVideoSampleCfg() {
        return videoSampleCfg;
    }

    public String getSubType() {
        return subType;
    }

    /**
     * Null on a fresh object and after saveDevRecordStreamParam; only saveDevRecordStreamParamEx
     * sets a name.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * After saveDevRecordStreamParamEx this holds the request value passed there, not the start of
     * a time range.
     */
    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public float getSpeed() {
        return speed;
    }

    public int getFileType() {
        return fileType;
    }

    public int getHlsType() {
        return hlsType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getPlayframeRate() {
        return playframeRate;
    }

    public int getRecordType() {
        return recordType;
    }

    /**
     * True after the by-time, by-file and second record saves; false after the live saves and both
     * cloud saves.
     */
    public boolean isPlayBack() {
        return playBack;
    }

    public int getMixStream() {
        return mixStream;
    }

    public boolean isMixStream() {
        return isMixStream;
    }

    public boolean isRetry() {
        return retry;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDevPswCount() {
        return retryDevPswCount;
    }

    /**
     * Null until savePaaSServerParam has been called.
     */
    public ProxySeverParameter getPaaSServerParam() {
        return paaSServerParam;
    }
}
