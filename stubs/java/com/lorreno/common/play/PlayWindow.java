// Stand-in for the native player window (com.lorreno.common.play.PlayWindow, a decoder/renderer engine that is not
// here). It keeps the play JSON it is given and, like the player, reports on its own thread: play began and a
// resolution for a JSON that names a stream URL (a "...url" field) or a file (a local file's "filePath"), or result
// "-1" (source 0) when it names none.
// Stop, speed and the render's visibility are kept as state. Pause holds the play; resume and seek report play began
// again (seek first reports the time it went to).
// Setting standin.player.failOn: a play whose JSON contains this text reports result "1" (source 0), a stream that
// could not be connected.
package com.lorreno.common.play;

import android.view.Surface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public class PlayWindow {
    private static final AtomicLong sHandles = new AtomicLong(1);

    private final long handle = sHandles.getAndIncrement();
    private volatile IPlayListener listener;
    private volatile String playJson;
    private volatile boolean playing;
    private volatile boolean renderShown = true;
    private volatile float playSpeed = 1f;
    private Surface surface;
    private volatile boolean paused;
    private volatile String context;
    public PlayManager mPlayerManager = new PlayManager();

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setPlayerListener(IPlayListener listener) {
        this.listener = listener;
    }

    public long getHandle() {
        return handle;
    }

    public int play(String json) {
        playJson = json;
        String context;
        boolean hasUrl;
        try {
            JSONObject object = new JSONObject(json);
            context = object.optString("context");
            hasUrl = hasUrl(object);
        } catch (JSONException e) {
            return -1;
        }
        playing = hasUrl;
        paused = false;
        this.context = context;
        new Thread(() -> {
            IPlayListener target = listener;
            if (target == null) return;
            String failOn = System.getProperty("standin.player.failOn", "");
            if (!failOn.isEmpty() && json.contains(failOn)) {
                target.onPlayerResult(context, "1", 0);
            } else if (hasUrl) {
                target.onPlayBegan(context);
                target.onResolutionChanged(context, 1280, 720);
            } else {
                target.onPlayerResult(context, "-1", 0);
            }
        }, "stand-in-player-" + handle).start();
        return 0;
    }

    /** True when some field whose name ends in "url" (any case) holds a non-empty string, or a filePath names a file. */
    private static boolean hasUrl(JSONObject object) {
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.opt(key);
            if (value instanceof JSONObject && hasUrl((JSONObject) value)) return true;
            if (value instanceof String && key.toLowerCase().endsWith("url") && !((String) value).isEmpty()) return true;
            if ("filePath".equals(key) && value instanceof String && new java.io.File((String) value).isFile()) return true;
        }
        return false;
    }

    public int stop() {
        playing = false;
        return 0;
    }

    public void stopAsync() {
        stop();
    }

    public int pause() {
        paused = playing;
        return 0;
    }

    public void pauseAsync() {
        pause();
    }

    public int resume() {
        if (paused) {
            paused = false;
            report(-1);
        }
        return 0;
    }

    public void resumeAsync() {
        resume();
    }

    public int seek(long time) {
        if (playing) {
            paused = false;
            report(time);
        }
        return 0;
    }

    public void seekAsync(long time) {
        seek(time);
    }

    /** Reports, on the player's thread, the time gone to (when not negative) and play began. */
    private void report(long time) {
        String current = context;
        new Thread(() -> {
            IPlayListener target = listener;
            if (target == null) return;
            if (time >= 0) target.onPlayerTime(current, time);
            target.onPlayBegan(current);
        }, "stand-in-player-" + handle).start();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getPlayJson() {
        return playJson;
    }

    public void showPlayRander() {
        renderShown = true;
    }

    public void hidePlayRander() {
        renderShown = false;
    }

    public boolean isRenderShown() {
        return renderShown;
    }

    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void uninit() {
        playing = false;
        listener = null;
    }
}
