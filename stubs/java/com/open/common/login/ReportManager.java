package com.open.common.login;

/**
 * Stand-in for the SDK's native stream-report client (libLoginComponent). Nothing here reports:
 * it takes the calls and answers them as a client with no report server would.
 */
public class ReportManager {
    private static final ReportManager sInstance = new ReportManager();
    private boolean mInited;

    public static ReportManager getInstance() {
        return sInstance;
    }

    public void init(String host, char port, int type, int timeout) {
        mInited = host != null && !host.isEmpty();
    }

    public void unInit() {
        mInited = false;
    }

    public void addDeviceInfo(String json) {
    }

    public int getStreamMode(String playJson, int channelId, int playUrlInfoCount, int type) {
        return -1;
    }

    public boolean reportPullStream(String snId, String deviceId, int channelId, int isDirectType, Integer relayType) {
        return mInited;
    }

    public boolean reportStopPullStream(String snId, String deviceId, int channelId, int isDirectType) {
        return mInited;
    }
}
