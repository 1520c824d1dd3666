package com.lorreno.lcsdk.Data;

import bind.DeviceBindInfo;

import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;
import com.lorreno.open_sdk.media.OpenVideoPlayParameter;

/**
 * The parameters of the stream a play window plays now (live, device record by time or by file, cloud record,
 * cloud disk record, netsdk stream), kept so that the window can fetch the address again, retry with the secondary
 * encryption mode or with the device password, and build the player's parameters.
 */
public class VideoPlayParameter {
    private String deviceSn;
    private int channelId;
    private String userName = "";
    private String password = "";
    private int streamMode;
    private int encryptMode;
    private int encryptMode_2;
    private String psk = "";
    private int isOPT;
    private int sharedLinkMode;
    private String handleKey = "";
    private String skipAuth = "";
    private boolean isTls;
    private String requestId = "";
    private String wsseKey = "";
    private boolean forceMts;
    private int imageSize = -1;
    private String devicePid = "";
    private String decodeDid = "";
    private DeviceBindInfo bindDeviceInfo = new DeviceBindInfo(0);
    private AudioSampleCfg audioSampleCfg;
    private VideoSampleCfg videoSampleCfg;
    private ProxySeverParameter paaSServerParam;
    private String subType = "";
    private long startTime;
    private long endTime;
    private String fileName;
    private int offsetTime;
    private int timeout;
    private float speed = 1f;
    private int recordType;
    private int fileType;
    private boolean isPlayBack;
    private int hlsType;
    private String extraInfo = "";
    private int playframeRate;
    private String quic;
    private int mixStream;
    private boolean isMixStream;
    private boolean isOpenMedia;
    private boolean isRetry;
    private int retryCount;
    private int retryDevPswCount;
    private final OpenVideoPlayParameter openVideoPlayParameter = new OpenVideoPlayParameter();

    public void saveRTStreamParam(String deviceSn, int channelId, String userName, String password, int streamMode,
                                  int encryptMode, int encryptMode_2, String psk, int isOPT, int sharedLinkMode, String handleKey,
                                  String skipAuth, boolean isTls, String requestId, String wsseKey, boolean forceMts, int imageSize,
                                  String devicePid, String quic, DeviceBindInfo bindDeviceInfo, String decodeDid,
                                  AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
        reset(deviceSn, channelId, userName, password, encryptMode, encryptMode_2, psk, isOPT, isTls, requestId, wsseKey, forceMts,
                devicePid, quic, bindDeviceInfo, decodeDid);
        this.streamMode = streamMode;
        this.sharedLinkMode = sharedLinkMode;
        this.handleKey = handleKey;
        this.skipAuth = skipAuth;
        this.imageSize = imageSize;
        this.audioSampleCfg = audioSampleCfg;
        this.videoSampleCfg = videoSampleCfg;
        this.isPlayBack = false;
    }

    public void saveRTStreamParam(String deviceSn, int channelId, String userName, String password, int streamMode,
                                  int encryptMode, int encryptMode_2, String psk, int isOPT, int sharedLinkMode, String handleKey,
                                  boolean skipAuth, boolean isTls, String requestId, String wsseKey, boolean forceMts, int imageSize,
                                  String devicePid, String quic, DeviceBindInfo bindDeviceInfo, String decodeDid,
                                  AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
        saveRTStreamParam(deviceSn, channelId, userName, password, streamMode, encryptMode, encryptMode_2, psk, isOPT,
                sharedLinkMode, handleKey, skipAuth ? "true" : "", isTls, requestId, wsseKey, forceMts, imageSize, devicePid,
                quic, bindDeviceInfo, decodeDid, audioSampleCfg, videoSampleCfg);
    }

    public void saveDevRecordStreamParam(String deviceSn, int channelId, String subType, String userName, String password,
                                         long startTime, long endTime, int encryptMode, int encryptMode_2, String psk,
                                         int offsetTime, int isOPT, boolean isTls, String requestId, float speed, String wsseKey,
                                         boolean forceMts, String devicePid, String quic, DeviceBindInfo bindDeviceInfo,
                                         String decodeDid, int fileType) {
        reset(deviceSn, channelId, userName, password, encryptMode, encryptMode_2, psk, isOPT, isTls, requestId, wsseKey, forceMts,
                devicePid, quic, bindDeviceInfo, decodeDid);
        this.subType = subType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.offsetTime = offsetTime;
        this.speed = speed;
        this.fileType = fileType;
        this.fileName = null;
        this.isPlayBack = true;
    }

    public void saveDevRecordStreamParamEx(String deviceSn, int channelId, String fileName, String userName, String password,
                                           int encryptMode, int encryptMode_2, String psk, int offsetTime, int isOPT,
                                           long deviceTime, boolean isTls, String requestId, float speed, String wsseKey,
                                           boolean forceMts, String devicePid, String quic, DeviceBindInfo bindDeviceInfo,
                                           String decodeDid) {
        reset(deviceSn, channelId, userName, password, encryptMode, encryptMode_2, psk, isOPT, isTls, requestId, wsseKey, forceMts,
                devicePid, quic, bindDeviceInfo, decodeDid);
        this.fileName = fileName;
        this.offsetTime = offsetTime;
        this.startTime = deviceTime;
        this.speed = speed;
        this.isPlayBack = true;
    }

    public void saveCloudRecordStreamParam(long recordId, String recordType, int hlsType, String extraInfo, int offsetTime,
                                           int encryptMode, String psk, int timeout, float speed, String userName,
                                           String password, String deviceSn, String devicePid, int playframeRate) {
        reset(deviceSn, 0, userName, password, encryptMode, encryptMode, psk, 0, false, "", "", false, devicePid, null,
                new DeviceBindInfo(0), deviceSn);
        this.fileName = String.valueOf(recordId);
        this.hlsType = hlsType;
        this.extraInfo = extraInfo;
        this.offsetTime = offsetTime;
        this.timeout = timeout;
        this.speed = speed;
        this.playframeRate = playframeRate;
        this.isPlayBack = false;
    }

    public void saveCloudDiskRecordStreamParam(long fileId, String token, int hlsType, String extraInfo, int offsetTime,
                                               int encryptMode, String psk, int timeout, float speed, String userName,
                                               String password, String deviceSn) {
        saveCloudRecordStreamParam(fileId, token, hlsType, extraInfo, offsetTime, encryptMode, psk, timeout, speed, userName,
                password, deviceSn, "", 0);
    }

    public void saveDHRTStreamParam(String deviceSn, int channelId, int streamMode) {
        reset(deviceSn, channelId, "", "", 0, 0, "", 0, false, "", "", false, "", null, new DeviceBindInfo(0), deviceSn);
        this.streamMode = streamMode;
        this.isPlayBack = false;
    }

    public void saveDHDevRecordStreamParam(String deviceSn, int channelId, int streamMode, long startTime, long endTime,
                                           int recordType) {
        saveDHRTStreamParam(deviceSn, channelId, streamMode);
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = recordType;
        this.isPlayBack = true;
    }

    private void reset(String deviceSn, int channelId, String userName, String password, int encryptMode, int encryptMode_2,
                       String psk, int isOPT, boolean isTls, String requestId, String wsseKey, boolean forceMts, String devicePid,
                       String quic, DeviceBindInfo bindDeviceInfo, String decodeDid) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.userName = userName;
        this.password = password;
        this.encryptMode = encryptMode;
        this.encryptMode_2 = encryptMode_2;
        this.psk = psk;
        this.isOPT = isOPT;
        this.isTls = isTls;
        this.requestId = requestId;
        this.wsseKey = wsseKey;
        this.forceMts = forceMts;
        this.devicePid = devicePid != null ? devicePid : "";
        this.quic = quic;
        this.bindDeviceInfo = bindDeviceInfo != null ? bindDeviceInfo : new DeviceBindInfo(0);
        this.decodeDid = decodeDid;
        this.retryCount = 0;
        this.retryDevPswCount = 0;
        this.isRetry = false;
    }

    public void savePaaSServerParam(ProxySeverParameter paaSServerParam) { this.paaSServerParam = paaSServerParam; }
    public ProxySeverParameter getPaaSServerParam() { return paaSServerParam; }

    public void setUserNameAndPsw(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /** Switches to the secondary encryption mode for a retry. */
    public void useSecondaryEncryptMode() { this.encryptMode = this.encryptMode_2; }

    public void addRetryCount() { retryCount++; }
    public int getRetryCount() { return retryCount; }
    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
    public void addRetryDevPswCount() { retryDevPswCount++; }
    public int getRetryDevPswCount() { return retryDevPswCount; }
    public void setRetryDevPswCount(int retryDevPswCount) { this.retryDevPswCount = retryDevPswCount; }
    public boolean isRetry() { return isRetry; }
    public void setRetry(boolean retry) { this.isRetry = retry; }
    public void setMixStream(int mixStream) { this.mixStream = mixStream; }
    public void setMixStream(boolean isMixStream) { this.isMixStream = isMixStream; }
    public int getMixStream() { return mixStream; }
    public boolean isMixStream() { return isMixStream; }
    public void setOpenMedia(boolean openMedia) { this.isOpenMedia = openMedia; }
    public boolean isOpenMedia() { return isOpenMedia; }
    public OpenVideoPlayParameter getOpenVideoPlayParameter() { return openVideoPlayParameter; }

    public String getDeviceSn() { return deviceSn; }
    public int getChannelId() { return channelId; }
    public String getUserName() { return userName; }
    public String getPassword() { return password; }
    public int getStreamMode() { return streamMode; }
    public int getEncryptMode() { return encryptMode; }
    public String getPSK() { return psk; }
    public int getIsOPT() { return isOPT; }
    public int getSharedLinkMode() { return sharedLinkMode; }
    public String getHandleKey() { return handleKey; }
    public String getSkipAuth() { return skipAuth; }
    public boolean isTls() { return isTls; }
    public String getRequestId() { return requestId; }
    public String getWsseKey() { return wsseKey; }
    public boolean isForceMts() { return forceMts; }
    public int imageSize() { return imageSize; }
    public String devicePid() { return devicePid; }
    public String getDecodeDid() { return decodeDid; }
    public DeviceBindInfo getBindDeviceInfo() { return bindDeviceInfo; }
    public AudioSampleCfg getAudioSampleCfg() { return audioSampleCfg; }
    public VideoSampleCfg getVideoSampleCfg() { return videoSampleCfg; }
    public String getSubType() { return subType; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public String getFileName() { return fileName; }
    public int getOffsetTime() { return offsetTime; }
    public int getTimeout() { return timeout; }
    public float getSpeed() { return speed; }
    public int getRecordType() { return recordType; }
    public int getFileType() { return fileType; }
    public boolean isPlayBack() { return isPlayBack; }
    public int getHlsType() { return hlsType; }
    public String getExtraInfo() { return extraInfo; }
    public int getPlayframeRate() { return playframeRate; }
    public String getQuic() { return quic; }
}
