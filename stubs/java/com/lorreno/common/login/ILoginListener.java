// Stand-in for the login/P2P engine's callback interface (com.lorreno.common.login): what the engine reports to the
// listener set with LoginManager.setListener.
package com.lorreno.common.login;

public interface ILoginListener {
    void onGetDevP2PInfo(String deviceSn);

    void onLoginResult(int reqId, String devSn, int nResult);

    void onNetSDKDisconnect(String deviceSn);

    void onNetSDKEventTrackInfo(int totalSize, String lastMainPriority, int lastMinorPriority);

    void onP2PICELogInfo(String info, int state);

    void onP2PLogInfo(String info, int state);
}
