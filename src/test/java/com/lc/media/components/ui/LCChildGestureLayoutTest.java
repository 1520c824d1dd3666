/*
 * Sends synthetic touch sequences through LCChildGestureLayout.dispatchTouchEvent and records
 * which ChildWindowListener callbacks fire. It checks that an upward fling and a later single tap
 * each produce exactly one callback, in that order.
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
import gesture.ChildWindowListener;

@RunWith(RobolectricTestRunner.class)
public class LCChildGestureLayoutTest {

    private final List<String> gestures = new ArrayList<>();

    /**
     * The caller supplies the event time, so fling speed follows from the given timestamps rather
     * than the clock; metaState is 0.
     */
    private void touch(LCChildGestureLayout layout, long downTime, long eventTime, int action, float x, float y) {
        layout.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, x, y, 0));
    }

    @Test
    public void flingUpAndSingleTapReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCChildGestureLayout layout = new LCChildGestureLayout(activity, null);
        activity.setContentView(layout);
        layout.setChildWindowListener(new ChildWindowListener() {
            @Override public void onFlingUp() { gestures.add("up"); }
            @Override public void onFlingDown() { gestures.add("down"); }
            @Override public void onFlingLeft() { gestures.add("left"); }
            @Override public void onFlingRight() { gestures.add("right"); }
            @Override public void onSingleTap() { gestures.add("tap"); }
            @Override public void onDoubleTap() { gestures.add("doubleTap"); }
        });

        long down = SystemClock.uptimeMillis();
        // An upward drag from y 600 to 200 over 30 ms, which the assertion expects to count as a
        // fling up.
        touch(layout, down, down, MotionEvent.ACTION_DOWN, 300, 600);
        touch(layout, down, down + 10, MotionEvent.ACTION_MOVE, 300, 500);
        touch(layout, down, down + 20, MotionEvent.ACTION_MOVE, 300, 350);
        touch(layout, down, down + 30, MotionEvent.ACTION_UP, 300, 200);
        // Runs one second of delayed main-looper work so nothing pending from the fling carries
        // into the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        down = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart; the idle after it lets any delayed tap callback
        // run before the assertion.
        touch(layout, down, down, MotionEvent.ACTION_DOWN, 300, 300);
        touch(layout, down, down + 50, MotionEvent.ACTION_UP, 300, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(List.of("up", "tap"), gestures);
    }
}
