/*
 * Resolves, off the calling thread, the address an audio talk session should connect to, and
 * reports each step and the result to a Handler. Both entry methods first ask a P2P task for a
 * local port, unless fromMDS2ObtainUrl skips that step, and record the task's P2P state and count
 * on the AudioTalker's analysis data. With a port they build a loopback URL through the static
 * builders; without one they fall back to a REST task that returns a URLData. Progress goes out as
 * LogEventStatus message codes, and the result goes out as a message whose arg1 and arg2 hold a
 * TalkProType ordinal.
 */
package com.lorreno.lcsdk.utils;

import android.os.Handler;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.talk.AudioTalker;
import com.lorreno.lcsdk.Data.AnalysisData.LinkType;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.LCSDK_StatusCode.LogEventStatus;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.GetTalkDHHttpUrlTask;
import com.lorreno.lcsdk.rest.GetTalkP2PUrlTask;
import com.lorreno.lcsdk.rest.GetTalkRestUrlTask;

import bind.DeviceBindInfo;

public class TalkUtils {
    private static final String tag = "LCSDK";
    /**
     * Used as the Message.what of result messages, so the receiver can tell a P2P loopback URL
     * (TYPE_P2P) from a fallback result (TYPE_MTS).
     */
    public static final int TYPE_MTS = 0;
    public static final int TYPE_P2P = 1;

    public static final int PROTOCOL_RTSP = 1;
    public static final int PROTOCOL_HLS  = 2;
    public static final int PROTOCOL_NETSDK = 3;
    public static final int PROTOCOL_LOCAL = 4;
    public static final int PROTOCOL_P2P = 5;
    public static final int PROTOCOL_DHHTTP = 6;

    public static final int USE_SIGNAL_LINK = 0;
    public static final int USE_SHARE_MAIN_LINK = 1;
    public static final int USE_SHARE_SUB_LINK = 2;

    /**
     * Works out an RTSP talk URL on a CustomExecutor thread and returns at once. The result always
     * comes back through MVCHandler as one message holding a String URL or null, after the
     * progress messages, in the order they were posted.
     */
    public static void getRTSPTalkUrl(final String deviceId, final int chmNO, final DeviceBindInfo deviceBindInfo, final int streamID,
                                      final int encryType, final boolean fromMDS2ObtainUrl,
                                      final String authType, final String sessionID, final long timeOut,
                                      final Handler MVCHandler, final boolean useSwitchUrl, final boolean useProxy,
                                      final String callerId, final ProxySeverParameter proxy, final AudioTalker audioTalker, final boolean usePrivateToken,
                                      final String assistToken, final IotManager lcUISdkTokenBalancer) {
        CustomExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the P2P step is skipped or throws, which sends control into the
                // fallback branch below.
                int p2pPort = 0;
                String url = "";
                // Built even when the P2P request is skipped, because its state and count getters
                // are still read below.
                GetTalkP2PUrlTask getTalkP2PUrlTask = new GetTalkP2PUrlTask(deviceId, chmNO, timeOut, assistToken);
                if (!fromMDS2ObtainUrl) {
                    try {
                        MVCHandler.obtainMessage(LogEventStatus.getP2PPortBegin.getValue()).sendToTarget();
                        p2pPort = getTalkP2PUrlTask.request();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else{
                    // Marks the link as MTS ahead of time, since the P2P branch, which would
                    // overwrite it, cannot run with port 0.
                    audioTalker.getAnalysisData().setLink(LinkType.MTS.toString());
                }

                try {
                    LCLogger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
                    int p2pInfoStatCode = getTalkP2PUrlTask.getP2pState();
                    int p2pInfoNattCt = getTalkP2PUrlTask.getP2pCount();
                    audioTalker.getAnalysisData().setP2pInfoStatCode(String.valueOf(p2pInfoStatCode));
                    audioTalker.getAnalysisData().setP2pInfoNattCt(String.valueOf(p2pInfoNattCt));

                    if (p2pPort > 0) {
                        MVCHandler.obtainMessage(LogEventStatus.getP2PPortOK.getValue()).sendToTarget();
                        url = getRtspTalkUrl(p2pPort, chmNO, streamID, encryType, authType, usePrivateToken);
                        // The result message has what TYPE_P2P (1), arg1 and arg2 RTSP.ordinal()
                        // (0) and the URL string as obj.
                        MVCHandler.obtainMessage(TYPE_P2P, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), url).sendToTarget();
                        // Replaces any earlier link value with the kind of P2P link actually in
                        // use for this device.
                        int linkType = LoginManager.getInstance().getP2PLinkType(deviceId, assistToken);
                        audioTalker.getAnalysisData().setLink(LinkType.init(linkType).toString());
                        LCLogger.d(tag, "LCSDK_Talk p2pUrl     :" + url);
                    } else {
                        MVCHandler.obtainMessage(LogEventStatus.getP2PPortFail.getValue()).sendToTarget();
                        MVCHandler.obtainMessage(LogEventStatus.getMTSUrlBegin.getValue()).sendToTarget();
                        GetTalkRestUrlTask getTalkRestUrlTask = new GetTalkRestUrlTask(  deviceId, chmNO, deviceBindInfo, streamID, encryType,
                                 authType, sessionID, useSwitchUrl, useProxy, callerId, proxy, usePrivateToken, assistToken, 0, lcUISdkTokenBalancer);
                        URLData urlData = getTalkRestUrlTask.request();
                        // Only a non-null URL counts as success: it sets MTS stat code "0", and
                        // otherwise "-1" is recorded.
                        if (urlData != null && urlData.getUrl() != null) {
                            MVCHandler.obtainMessage(LogEventStatus.getMTSUrlOK.getValue(), urlData).sendToTarget();
                            audioTalker.getAnalysisData().setLink(LinkType.MTS.toString());
                            audioTalker.getAnalysisData().setMtsInfoStatCode("0");
                        } else {
                            audioTalker.getAnalysisData().setMtsInfoStatCode("-1");
                        }
                        String rtspUrl = urlData != null ? urlData.getUrl() : null;
                        LCLogger.d(tag, "LCSDK_Talk rtspUrl  :" + rtspUrl);
                        // Posted even when rtspUrl is null. Its what is RTSP.ordinal(), which is
                        // 0, the same value as TYPE_MTS, so the receiver sees the same what code
                        // for a fallback result as with TYPE_MTS.
                        MVCHandler.obtainMessage(TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), rtspUrl).sendToTarget();
                    }
                } catch (Exception e) {
                    // Any exception after the P2P step reports MTSUrlFail with the exception text
                    // and then posts a null result, so the receiver still gets a final message.
                    MVCHandler.obtainMessage(LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                    LCLogger.d(tag, "receive an exception" + e.toString());
                    MVCHandler.obtainMessage(TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), null).sendToTarget();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as getRTSPTalkUrl, but a URL is built or fetched only when talkProType is DHHTTP.
     * For any other type no result message is posted: only the P2P OK message, or the P2P fail and
     * MTS begin messages. prod is passed only to the fallback task.
     */
    public static void getDHHTTPTalkUrl(final String deviceId, final int chnNO, final DeviceBindInfo deviceBindInfo, final int streamId,
                                        final int encryType, final boolean fromMDS2ObtainUrl,
                                        final String authType, final String sessionID, final long timeOut,
                                        final Handler mvcHander, final TalkProType talkProType, final boolean visualTalk,
                                        final boolean useSwitchUrl, final boolean useProxy, final String callerId, final ProxySeverParameter proxy,
                                        final AudioTalker audioTalker, final boolean usePrivateToken,
                                        final String assistToken, final IotManager lcUISdkTokenBalancer, String prod) {
        CustomExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                int p2pPort = 0;
                String dhHttpUrl = "";
                GetTalkP2PUrlTask getTalkP2PUrlTask = new GetTalkP2PUrlTask(deviceId, chnNO, timeOut, assistToken);
                if (!fromMDS2ObtainUrl) {
                    try {
                        mvcHander.obtainMessage(LogEventStatus.getP2PPortBegin.getValue()).sendToTarget();
                        p2pPort = getTalkP2PUrlTask.request();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else{
                    audioTalker.getAnalysisData().setLink(LinkType.MTS.toString());
                }

                try {
                    LCLogger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
                    int p2pInfoStatCode = getTalkP2PUrlTask.getP2pState();
                    int p2pInfoNattCt = getTalkP2PUrlTask.getP2pCount();
                    audioTalker.getAnalysisData().setP2pInfoStatCode(String.valueOf(p2pInfoStatCode));
                    audioTalker.getAnalysisData().setP2pInfoNattCt(String.valueOf(p2pInfoNattCt));

                    if (p2pPort > 0) {
                        mvcHander.obtainMessage(LogEventStatus.getP2PPortOK.getValue()).sendToTarget();
                        if(talkProType == TalkProType.DHHTTP){
                            // visualTalk picks the video talk path and sessionID becomes the
                            // talktype value; see the builder below.
                            dhHttpUrl = getDHHTTPTalkUrl(p2pPort, chnNO, streamId, encryType, authType, sessionID, visualTalk, usePrivateToken);
                            LCLogger.d(tag, "LCSDK_Talk dhHttpP2pUrl :" + dhHttpUrl);
                            mvcHander.obtainMessage(TYPE_P2P, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), dhHttpUrl).sendToTarget();
                        }

                        int linkType = LoginManager.getInstance().getP2PLinkType(deviceId, assistToken);
                        audioTalker.getAnalysisData().setLink(LinkType.init(linkType).toString());
                        LCLogger.d(tag, "LCSDK_Talk p2pUrl     :" + dhHttpUrl);
                    } else {
                        mvcHander.obtainMessage(LogEventStatus.getP2PPortFail.getValue()).sendToTarget();
                        mvcHander.obtainMessage(LogEventStatus.getMTSUrlBegin.getValue()).sendToTarget();
                        if(talkProType == TalkProType.DHHTTP){
                            GetTalkDHHttpUrlTask getTalkDHHttpUrlTask = new GetTalkDHHttpUrlTask(  deviceId, chnNO, streamId, encryType, authType, sessionID,
                                    visualTalk, useSwitchUrl, useProxy, callerId, proxy, usePrivateToken, assistToken, deviceBindInfo, 1, lcUISdkTokenBalancer, prod);
                            URLData urlData = getTalkDHHttpUrlTask.request();
                            // Unlike the RTSP path, a URLData with only a quic URL also counts as
                            // success.
                            if (urlData != null && (urlData.getUrl() != null || urlData.getQuic_url() != null) ) {
                                mvcHander.obtainMessage(LogEventStatus.getMTSUrlOK.getValue(), urlData).sendToTarget();
                                audioTalker.getAnalysisData().setLink(LinkType.MTS.toString());
                                audioTalker.getAnalysisData().setMtsInfoStatCode("0");
                            } else {
                                audioTalker.getAnalysisData().setMtsInfoStatCode("-1");
                            }
                            // Logs only getUrl(), so a result that carries only a quic URL logs
                            // null here.
                            LCLogger.d(tag, "LCSDK_Talk dhHttpUrl :" + (urlData != null ? urlData.getUrl() : null));
                            // Here obj is the whole URLData, while the P2P branch sends a String.
                            // Receivers must use what (TYPE_MTS or TYPE_P2P) to know which type to
                            // cast to.
                            mvcHander.obtainMessage(TYPE_MTS, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), urlData).sendToTarget();
                        }
                    }

                } catch (Exception e) {
                    mvcHander.obtainMessage(LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                    LCLogger.e(tag, "receive an exception" + e.toString());
                    // The failure result has the same what and args as a fallback result but a
                    // null obj.
                    mvcHander.obtainMessage(TYPE_MTS, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), null).sendToTarget();
                    e.printStackTrace();
                }
            }
        });
    }

    public static String getRtspTalkUrl(int p2pPort,  int chnNO, int streamId,
                                        int encryType, String authType, boolean usePrivateToken) {
        StringBuilder builder = new StringBuilder("rtsp://127.0.0.1:");
        // The URL channel is one-based, while chnNO is zero-based.
        int     channel = chnNO  + 1;
        builder.append(p2pPort);
        builder.append("/cam/realmonitor?channel=" + channel+"&subtype="+streamId);
        // Only encryType 1, 3 or 4 adds an encrypt parameter, holding the same value; 0, 2 and any
        // other value leave it out.
        if (encryType == 1 || encryType == 3 || encryType == 4) {
            builder.append("&encrypt=" + encryType);
        }
        if ("channel".equals(authType)) {
            builder.append("&level=2");
        }
        builder.append(usePrivateToken ? "&proto=Private3" : "");
        return builder.toString();
    }

    public static String getDHHTTPTalkUrl(int p2pPort,  int chnNO, int streamId,
                                          int encryType, String authType,
                                          String sessionID, boolean visualTalk, boolean usePrivateToken) {
        StringBuilder builder = new StringBuilder("127.0.0.1:");
        int     channel = chnNO  + 1;
        builder.append(p2pPort);
        if (visualTalk) {
            builder.append("/live/visualtalk.xav?channel=" + channel + "&subtype=" + streamId);
        } else {
            builder.append("/live/talk.xav?channel=" + channel + "&subtype=" + streamId);
        }
        // Unlike the RTSP builder, encryType 1 is sent as encrypt=2; 3 and 4 pass through
        // unchanged and other values add nothing.
        if (encryType == 1) {
            builder.append("&encrypt=" + 2);
        } else if (encryType == 3) {
            builder.append("&encrypt=" + encryType);
        } else if (encryType == 4){
            builder.append("&encrypt=" + encryType);
        }
        if ("channel".equals(authType)) {
            builder.append("&level=2");
        }
        // Always appended, so a null sessionID produces "talktype=null".
        builder.append("&talktype=" + sessionID);
        builder.append(usePrivateToken ? "&proto=Private3" : "");
        return builder.toString();
    }

    /**
     * Talk protocols whose ordinals travel in message arg1 and arg2, so reordering the constants
     * changes the values receivers compare against. Each constant also carries a request string
     * returned by getRequest.
     */
    public enum TalkProType {
        RTSP("RTSP"),
        DHHTTP("RTSV1");

        private String request;

        TalkProType(String rlt) {
            this.request = rlt;
        }

        public String getRequest() {
            return this.request;
        }
    }

}
