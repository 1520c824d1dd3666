/*
 * Obtains a local port for a P2P talk connection to one device. request() builds a JSON descriptor
 * holding the device serial and pid and passes it to LCSDK_Login.getP2PPort. It stores the
 * returned port and copies back the state and count that the call writes into one-element arrays.
 * Because those arrays are seeded from the p2pState and p2pCount fields, each request() continues
 * from the values left by the previous call.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.LCSDK_Login;

import java.util.Objects;

public final class GetTalkP2PUrlTask {

    private int channelId;
    private long context;
    private String deviceSn;
    private int localPort;
    private String pid;
    /**
     * Written only by request(), from the arrays getP2PPort fills, and exposed through getters
     * without setters. Both start at 0.
     */
    private int p2pCount = 0;
    private int p2pState = 0;

    public GetTalkP2PUrlTask(String deviceSn, int channelId, long context, String pid) {
        Objects.requireNonNull(deviceSn, "deviceSn");
        Objects.requireNonNull(pid, "pid");
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.context = context;
        this.pid = pid;
    }

    public final int getChannelId() {
        return this.channelId;
    }

    public final long getContext() {
        return this.context;
    }

    public final String getDeviceSn() {
        return this.deviceSn;
    }

    public final int getLocalPort() {
        return this.localPort;
    }

    public final int getP2pCount() {
        return this.p2pCount;
    }

    public final int getP2pState() {
        return this.p2pState;
    }

    public final String getPid() {
        return this.pid;
    }

    /**
     * Blocks while getP2PPort runs. Begin and end lines in the LOG_TALK_STEP log carry context and
     * a timestamp, so the time taken can be read from the log.
     */
    public final int request() {
        LCLogger.d("LOG_TALK_STEP", this.context + "_P2P_GetUrlBegin_" + System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        // The serial and pid are placed into the JSON text as they are, with no escaping.
        builder.append("{\"Sn\":\"").append(this.deviceSn).append("\",");
        builder.append("\"Pid\":\"" + this.pid + "\",");
        builder.append("\"Type\":1,\"isTalk\":true,\"Port\":0,\"User\":\"\",\"Pwd\":\"\"}");
        LCLogger.d("GetTalkP2PUrlTask", "getP2pPort" + builder);
        // Java has no out-parameters, so single-element arrays carry state and count into the call
        // and back out.
        int[] proStates = {this.p2pState};
        int[] count = {this.p2pCount};
        this.localPort = LCSDK_Login.getInstance().getP2PPort(builder.toString(), proStates, 50, count);
        this.p2pState = proStates[0];
        this.p2pCount = count[0];
        LCLogger.d("LOG_TALK_STEP", this.context + "_P2P_GetUrlEnd_" + System.currentTimeMillis());
        // The same value is kept in localPort, where setLocalPort may later overwrite it.
        return this.localPort;
    }

    public final void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public final void setContext(long context) {
        this.context = context;
    }

    public final void setDeviceSn(String deviceSn) {
        Objects.requireNonNull(deviceSn, "<set-?>");
        this.deviceSn = deviceSn;
    }

    public final void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public final void setPid(String pid) {
        Objects.requireNonNull(pid, "<set-?>");
        this.pid = pid;
    }
}
