/*
 * Dispatches a long press and then a leftward drag into LCGestureLayout. It checks that the
 * GestureCallback sees exactly a long press followed by swipe direction 2, with no zoom or double
 * tap.
 */
package com.lc.media.components.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import gesture.GestureCallback;

@RunWith(RobolectricTestRunner.class)
public class LCGestureLayoutTest {

    private final List<String> gestures = new ArrayList<>();

    private void touch(LCGestureLayout layout, long downTime, int action, float x, float y) {
        // The event time is the current uptime, so the gap since downTime grows with each idle the
        // test runs.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        layout.dispatchTouchEvent(event);
        // Advancing 20 ms after each event lets main-looper work due in that window run between
        // events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void longPressAndSwipeReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCGestureLayout layout = new LCGestureLayout(activity, null);
        activity.setContentView(layout);
        layout.setGestureCallback(new GestureCallback() {
            @Override public void onZoom(float spacing) { gestures.add("zoom"); }
            @Override public void onLongPress() { gestures.add("longPress"); }
            @Override public void onDoubleTap() { gestures.add("doubleTap"); }
            @Override public void onSwipe(int direction) { gestures.add("swipe" + direction); }
        });

        long down = SystemClock.uptimeMillis();
        touch(layout, down, MotionEvent.ACTION_DOWN, 500, 500);
        // Holding still for 500 ms between down and up is what produces the long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(layout, down, MotionEvent.ACTION_UP, 500, 500);

        // A one-second gap keeps the next down from pairing with the first as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        down = SystemClock.uptimeMillis();
        touch(layout, down, MotionEvent.ACTION_DOWN, 500, 500);
        touch(layout, down, MotionEvent.ACTION_MOVE, 450, 500);
        touch(layout, down, MotionEvent.ACTION_MOVE, 400, 500);
        touch(layout, down, MotionEvent.ACTION_UP, 400, 500);

        assertEquals(List.of("longPress", "swipe2"), gestures);
    }
}
