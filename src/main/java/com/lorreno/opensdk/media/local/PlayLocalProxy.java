/*
 * Plays a local recording file in one play window: playFile reports loading and queues the
 * player's start as a play task under the window's key, and failures are wrapped in a PlayerTask
 * with last argument 2.
 */
package com.lorreno.opensdk.media.local;

import com.lorreno.common.play.PlayWindow;
import com.lorreno.open_sdk.media.LOPlayerParam;
import com.lorreno.opensdk.media.PlayBackProxy;
import com.lorreno.opensdk.media.RunnableRest;

import player.PlayerTask;

/**
 * Playback of a recording kept in a local file, in one play window.
 */
public final class PlayLocalProxy extends PlayBackProxy {

    public PlayLocalProxy(PlayWindow playWindow, int winID) {
        super(playWindow, winID);
    }

    public void playFile(String filePath) {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            this.mContext = this.generateContext();
            String context = this.mContext;
            window.showPlayRander();
            // Loading is reported on the caller's thread before queueing, and the queued start is
            // a plain Runnable, so it is given no task id and checks no break point.
            onPlayLoading();
            LOPlayerParam playerParam = new LOPlayerParam(filePath);
            playerParam.setContext(context);
            RunnableRest.addTask(() -> window.play(playerParam.toJsonString()), windowKey(window), RunnableRest.TYPE_PLAY, 0);
        }
    }

    @Override
    protected Runnable failTask(String code, String msg, int resultSource) {
        return new PlayerTask(this, code, msg, resultSource, 2);
    }

    public static void a(PlayLocalProxy proxy, String code, String msg, int resultSource) {
        proxy.notifyPlayFail(code, msg, resultSource);
    }
}
