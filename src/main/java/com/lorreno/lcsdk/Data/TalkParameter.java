/*
 * Keeps one talk's settings through two entry points that share save. The DHHTTP variant also
 * stores the secondary encryption mode, the share-link mode, the WSSE key, the server parameter,
 * the QUIC value and the video sample settings, and sets isOPT. The RTSP variant resets all of
 * these, so an object reused after a DHHTTP talk carries none of them over.
 * useSecondaryEncryptMode copies encryptMode_2 over encryptMode.
 */
package com.lorreno.lcsdk.Data;

import bind.DeviceBindInfo;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.talk.VideoSampleCfg;

/**
 * The parameters of the talk that runs now, kept so that a retry (for example with the secondary encryption mode)
 * can start it again the same way. A DHHTTP talk (isOPT) has a first and a secondary encryption mode; an RTSP talk
 * has one.
 */
public class TalkParameter {
    private String deviceSn;
    private int channelId;
    /**
     * Never null: it has a default here, and save replaces a null argument with a fresh
     * DeviceBindInfo(0).
     */
    private DeviceBindInfo bindDeviceInfo = new DeviceBindInfo(0);
    private String userName;
    private String psw;
    private String deviceType;
    private String talkType;
    private int subType;
    private int encryptMode;
    /**
     * The mode that useSecondaryEncryptMode switches to; an RTSP save sets it equal to
     * encryptMode.
     */
    private int encryptMode_2;
    private String psk;
    private boolean forceMts;
    private long uuid;
    private int sharedLinkMode;
    private boolean isTls;
    private String requestId;
    private boolean isAudioEncode;
    private String wsseKey;
    private ProxySeverParameter serverParameter;
    private boolean isAssistInfo;
    /**
     * Never null: save turns a null pid into "".
     */
    private String devicePid = "";
    private IotManager iotManager;
    private String quic;
    private LCTalkConfig talkConfig;
    private VideoSampleCfg videoSampleCfg;
    private boolean isOPT;
    /**
     * Only setTerminalId changes this value; neither save resets it, so it carries over from one
     * talk to the next.
     */
    private String terminalId = "";

    /**
     * The parameter order differs from saveRTSPTalkParameter (isAudioEncode comes after requestId
     * here), so callers must match each signature by position.
     */
    public void saveDHHTTPTalkParameter(String deviceSn, int channelId, DeviceBindInfo bindDeviceInfo, String userName, String psw,
                                        String deviceType, String talkType, int subType, int encryptMode, int encryptMode_2,
                                        String psk, boolean forceMts, long uuid, int sharedLinkMode, boolean isTls, String requestId,
                                        boolean isAudioEncode, String wsseKey, ProxySeverParameter serverParameter, boolean talkFlag,
                                        String devicePid, IotManager iotManager, String quic, LCTalkConfig talkConfig,
                                        VideoSampleCfg videoSampleCfg) {
        // The shared fields are stored first, then the DHHTTP-only fields below.
        save(deviceSn, channelId, bindDeviceInfo, userName, psw, deviceType, talkType, subType, encryptMode, psk, forceMts,
                uuid, isTls, requestId, isAudioEncode, talkFlag, devicePid, talkConfig, iotManager);
        this.encryptMode_2 = encryptMode_2;
        this.sharedLinkMode = sharedLinkMode;
        this.wsseKey = wsseKey;
        this.serverParameter = serverParameter;
        this.quic = quic;
        this.videoSampleCfg = videoSampleCfg;
        this.isOPT = true;
    }

    public void saveRTSPTalkParameter(String deviceSn, int channelId, DeviceBindInfo bindDeviceInfo, String userName, String psw,
                                      String deviceType, String talkType, boolean isAudioEncode, int subType, int encryptMode,
                                      String psk, boolean forceMts, long uuid, boolean isTls, String requestId, boolean talkFlag,
                                      String devicePid, LCTalkConfig talkConfig, IotManager iotManager) {
        save(deviceSn, channelId, bindDeviceInfo, userName, psw, deviceType, talkType, subType, encryptMode, psk, forceMts,
                uuid, isTls, requestId, isAudioEncode, talkFlag, devicePid, talkConfig, iotManager);
        // Setting the secondary mode equal to the first makes useSecondaryEncryptMode a no-op for
        // RTSP talks.
        this.encryptMode_2 = encryptMode;
        // These fields are cleared so that values left from an earlier DHHTTP save are not reused.
        this.sharedLinkMode = 0;
        this.wsseKey = null;
        this.serverParameter = null;
        this.quic = null;
        this.videoSampleCfg = null;
        this.isOPT = false;
    }

    private void save(String deviceSn, int channelId, DeviceBindInfo bindDeviceInfo, String userName, String psw, String deviceType,
                      String talkType, int subType, int encryptMode, String psk, boolean forceMts, long uuid, boolean isTls,
                      String requestId, boolean isAudioEncode, boolean talkFlag, String devicePid, LCTalkConfig talkConfig,
                      IotManager iotManager) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.bindDeviceInfo = bindDeviceInfo != null ? bindDeviceInfo : new DeviceBindInfo(0);
        this.userName = userName;
        this.psw = psw;
        this.deviceType = deviceType;
        this.talkType = talkType;
        this.subType = subType;
        this.encryptMode = encryptMode;
        this.psk = psk;
        this.forceMts = forceMts;
        this.uuid = uuid;
        this.isTls = isTls;
        this.requestId = requestId;
        this.isAudioEncode = isAudioEncode;
        // The talkFlag argument is kept as isAssistInfo.
        this.isAssistInfo = talkFlag;
        this.devicePid = devicePid != null ? devicePid : "";
        this.talkConfig = talkConfig;
        this.iotManager = iotManager;
    }

    /** Switches to the secondary encryption mode for a retry. */
    public void useSecondaryEncryptMode() {
        // One-way: the first mode is overwritten and can only come back through a new save. For
        // example, a DHHTTP save with modes 1 and 0 gives getEncryptMode() 0 after this call, and
        // a second call changes nothing.
        this.encryptMode = this.encryptMode_2;
    }

    public String getDeviceSn() { return deviceSn; }
    public int getChannelId() { return channelId; }
    public DeviceBindInfo getBindDeviceInfo() { return bindDeviceInfo; }
    public String getUserName() { return userName; }
    public String getPsw() { return psw; }
    public String getDeviceType() { return deviceType; }
    public String getTalkType() { return talkType; }
    public int getSubType() { return subType; }
    public int getEncryptMode() { return encryptMode; }
    public int getEncryptMode_2() { return encryptMode_2; }
    /**
     * A new value takes effect at the next useSecondaryEncryptMode call; a later save overwrites
     * it.
     */
    public void setEncryptMode_2(int encryptMode_2) { this.encryptMode_2 = encryptMode_2; }
    public String getPSK() { return psk; }
    public boolean getForceMts() { return forceMts; }
    public long getUuid() { return uuid; }
    public int getSharedLinkMode() { return sharedLinkMode; }
    /**
     * True for any non-zero mode; always false after an RTSP save, which sets the mode to 0.
     */
    public boolean isSharedLink() { return sharedLinkMode != 0; }
    public boolean isTls() { return isTls; }
    public String getRequestId() { return requestId; }
    public boolean isAudioEncode() { return isAudioEncode; }
    public String getWsseKey() { return wsseKey; }
    public ProxySeverParameter getServerParameter() { return serverParameter; }
    public boolean isAssistInfo() { return isAssistInfo; }
    public String devicePid() { return devicePid; }
    public IotManager getIotManager() { return iotManager; }
    public String getQuic() { return quic; }
    public LCTalkConfig getTalkConfig() { return talkConfig; }
    public VideoSampleCfg getVideoSampleCfg() { return videoSampleCfg; }
    public boolean isOPT() { return isOPT; }
    public String getTerminalId() { return terminalId; }
    public void setTerminalId(String terminalId) { this.terminalId = terminalId; }

    /** The share-link handle of the device channel, "sn+channel". */
    public String getHandleKey() { return deviceSn + "+" + channelId; }
}
