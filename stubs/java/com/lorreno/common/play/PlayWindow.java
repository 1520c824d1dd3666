// Stand-in for the native player window (com.lorreno.common.play.PlayWindow, a decoder/renderer engine that is not
// here): a thin window over its player manager (mPlayerManager, the PlayManager stand-in), to which listener, play
// (createPlayer + play), stop, pause, resume, seek, speed, render visibility and handle go; the manager keeps the
// play JSON and reports to the listener as it does for its own callers.
package com.lorreno.common.play;

import android.view.Surface;

public class PlayWindow {
    public PlayManager mPlayerManager = new PlayManager();

    public void setSurface(Surface surface) {
        mPlayerManager.setSurfaceView(surface);
    }

    public void setPlayerListener(IPlayListener listener) {
        mPlayerManager.setPlayerListener(listener);
    }

    public long getHandle() {
        return mPlayerManager.getHandle();
    }

    public int play(String json) {
        mPlayerManager.createPlayer(json);
        return mPlayerManager.play();
    }

    public int stop() {
        return mPlayerManager.stop();
    }

    public void stopAsync() {
        mPlayerManager.stopAsync();
    }

    public int pause() {
        return mPlayerManager.pause();
    }

    public void pauseAsync() {
        mPlayerManager.pauseAsync();
    }

    public int resume() {
        return mPlayerManager.resume();
    }

    public void resumeAsync() {
        mPlayerManager.resumeAsync();
    }

    public int seek(long time) {
        return mPlayerManager.seek(time);
    }

    public void seekAsync(long time) {
        mPlayerManager.seekAsync(time);
    }

    public boolean isPaused() {
        return mPlayerManager.getPlayerStatus() == PlayManager.STATUS_PAUSED;
    }

    public boolean isPlaying() {
        return mPlayerManager.getPlayerStatus() != PlayManager.STATUS_STOPPED;
    }

    public String getPlayJson() {
        return mPlayerManager.getPlayerJson();
    }

    public void showPlayRander() {
        mPlayerManager.renderVideo(true);
    }

    public void hidePlayRander() {
        mPlayerManager.renderVideo(false);
    }

    public boolean isRenderShown() {
        return mPlayerManager.isVideoRendered();
    }

    public void setPlaySpeed(float playSpeed) {
        mPlayerManager.setPlaySpeed(playSpeed);
    }

    public float getPlaySpeed() {
        return mPlayerManager.getPlaySpeed();
    }

    public void uninit() {
        mPlayerManager.destroyObject();
    }
}
