/*
 * Holds the inputs and the latest results of one P2P port lookup for a device. request() packs the
 * current state, traversal cost and count into small arrays and passes them to Login's getP2PPort.
 * It then copies the returned values back into the fields and stores the returned port as
 * localPort. Because the arrays are seeded from the fields, each request() starts from what the
 * previous call left behind. The setters let a caller reset or change those values between calls.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.login.Login;

public final class GetP2PUrlTask {
    private int channelId;
    private long context;
    private String deviceSn;
    private int isAssistFrame;
    private int lastP2PTraversalCost;
    private int localPort;
    private int p2pCount;
    private int p2pState;
    private String pid;
    private int streamMode;

    /**
     * localPort and the three lookup results start at zero. isAssistFrame keeps its default of
     * zero unless setAssistFrame is called.
     */
    public GetP2PUrlTask(String deviceSn, String pid, int channelId, int streamMode, long context) {
        this.deviceSn = deviceSn;
        this.pid = pid;
        this.channelId = channelId;
        this.streamMode = streamMode;
        this.context = context;
        this.localPort = 0;
        this.p2pState = 0;
        this.p2pCount = 0;
        this.lastP2PTraversalCost = 0;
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

    public final int getLastP2PTraversalCost() {
        return this.lastP2PTraversalCost;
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

    public final int getStreamMode() {
        return this.streamMode;
    }

    public final int isAssistFrame() {
        return this.isAssistFrame;
    }

    public final int request() {
        // In/out holders: [state, traversal cost] and [count]
        int[] stateAndCost = {this.p2pState, this.lastP2PTraversalCost};
        int[] countHolder = {this.p2pCount};
        // getP2PPort receives deviceSn, pid and context but not channelId, streamMode or
        // isAssistFrame. It may overwrite the array slots, which serve as its extra outputs.
        int p2PPort = Login.getInstance().getP2PPort(this.deviceSn, this.pid, stateAndCost, 5000, countHolder, this.context);
        this.localPort = p2PPort;
        LCLogger.d("GetP2PUrlTask", " deviceSn:" + this.deviceSn + " localPort  : " + this.localPort + " ");
        // The order of the read-back matches the packing order: index 0 of stateAndCost is the
        // state and index 1 is the cost. countHolder has a single slot.
        this.p2pState = stateAndCost[0];
        this.p2pCount = countHolder[0];
        this.lastP2PTraversalCost = stateAndCost[1];
        // The same port is both stored in localPort and returned, so getLocalPort gives this value
        // after the call.
        return this.localPort;
    }

    public final void setAssistFrame(int isAssistFrame) {
        this.isAssistFrame = isAssistFrame;
    }

    public final void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public final void setContext(long context) {
        this.context = context;
    }

    public final void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public final void setLastP2PTraversalCost(int lastP2PTraversalCost) {
        this.lastP2PTraversalCost = lastP2PTraversalCost;
    }

    public final void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public final void setP2pCount(int p2pCount) {
        this.p2pCount = p2pCount;
    }

    public final void setP2pState(int p2pState) {
        this.p2pState = p2pState;
    }

    public final void setPid(String pid) {
        this.pid = pid;
    }

    public final void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }
}
