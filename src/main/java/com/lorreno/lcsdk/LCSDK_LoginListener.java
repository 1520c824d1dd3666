package com.lorreno.lcsdk;

/**
 * Login and P2P events of the lcsdk login layer.
 */
public interface LCSDK_LoginListener {
    void onGetDevP2PInfo(String deviceSn);

    void onLoginResult(int reqId, String devSn, int nResult);

    void onNetSDKDisconnect(String deviceSn);

    void onNetSDKEventTrackInfo(int totalSize, String lastMainPriority, int lastMinorPriority);

    void onP2PICELogInfo(String info);

    void onP2PLogInfo(String info);
}
