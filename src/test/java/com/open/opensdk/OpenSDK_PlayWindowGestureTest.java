/*
 * Feeds synthetic MotionEvents to an OpenSDK_PlayWindow inside a Robolectric activity. The first
 * test expects the listener to report a double click, a rightward slip, a pinch zoom and a long
 * press, each with index 7. The second test checks how scale and translation are clamped. Every
 * event carries a clock the test controls, so gesture timing is the same on each run.
 */
package com.open.opensdk;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenSDK_PlayWindowGestureTest {
    /**
     * A plain list is used because dispatchTouchEvent calls the listener on the test thread.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The event clock, in ms; every touch adds 20 and the down time stays at 1000.
     */
    private long time = 1000;

    private OpenSDK_PlayWindow openWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        OpenSDK_PlayWindow window = new OpenSDK_PlayWindow();
        // Index 7 appears in every event string that carries an index.
        window.initPlayWindow(activity, container, 7);
        window.setWindowListener(new OpenSDK_EventListener() {
            @Override public boolean onSlipBegin(int index, Direction direction, float x, float y) { events.add("slipBegin " + index + " " + direction); return true; }
            @Override public void onSlipping(int index, Direction direction, float prevX, float prevY, float x, float y) { events.add("slipping " + direction); }
            @Override public void onSlipEnd(int index, Direction direction, float x, float y) { events.add("slipEnd " + direction); }
            @Override public void onWindowDBClick(int index, float x, float y) { events.add("doubleClick " + index); }
            @Override public void onWindowLongPressBegin(int index, Direction direction, float x, float y) { events.add("longPressBegin " + index); }
            @Override public void onWindowLongPressEnd(int index) { events.add("longPressEnd " + index); }
            @Override public void onZooming(int index, float scale) { events.add("zooming " + scale); }
            @Override public void onZoomEnd(int index, ZoomType zoomType) { events.add("zoomEnd " + zoomType); }
        });
        window.openTouchListener();
        return window;
    }

    /**
     * xy holds x,y pairs, one per pointer, with ids from 0; for example (80,100,140,100) makes two
     * pointers.
     */
    private void touch(View view, int action, float... xy) {
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 20;
        view.dispatchTouchEvent(MotionEvent.obtain(1000, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void touchesOnTheWindowComeBackAsGesturesOfItsIndex() {
        View view = openWindow().getWindowView();
        // The taps fall at 1020/1040 and 1120/1140, so the second down comes 80 ms after the first
        // up and counts as a double click.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        time += 60;
        touch(view, MotionEvent.ACTION_DOWN, 52, 50);
        touch(view, MotionEvent.ACTION_UP, 52, 50);
        // A 1000 ms gap keeps the next press from joining the tap sequence.
        time += 1000;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // Two 50 px moves to the right produce a single slipBegin, slipping and slipEnd, all
        // Right.
        touch(view, MotionEvent.ACTION_MOVE, 150, 100);
        touch(view, MotionEvent.ACTION_MOVE, 200, 100);
        touch(view, MotionEvent.ACTION_UP, 200, 100);
        // The second pointer goes down 20 px from the first (100 and 120), then they spread to 60
        // px apart (80 and 140); 60/20 gives "zooming 3.0".
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 120, 100);
        touch(view, MotionEvent.ACTION_MOVE, 80, 100, 140, 100);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 100, 140, 100);
        // The press is held while the main looper advances 500 ms, so the long press starts; the
        // up then ends it.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        assertEquals("[doubleClick 7, slipBegin 7 Right, slipping Right, slipEnd Right, zooming 3.0, zoomEnd ZOOM_OUT,"
                + " longPressBegin 7, longPressEnd 7]", events.toString());
    }

    @Test
    public void panningAZoomedPictureStopsAtItsEdge() {
        OpenSDK_PlayWindow window = openWindow();
        window.doScale(2.0F);
        window.doTranslate(0, 0);
        // A 1000 px pan at scale 2 is clamped to a translation of 1.0.
        window.doTranslate(1000, 0);
        assertEquals(2.0F, window.getScale(), 0.001F);
        assertEquals(1.0F, window.getTranslateX(), 0.001F);
        // Scaling by 0.4 would go below 1, so the scale is expected back at 1.0 with the
        // translation reset to 0.
        window.doScale(0.4F);
        assertEquals(1.0F, window.getScale(), 0.001F);
        assertEquals(0.0F, window.getTranslateX(), 0.001F);
    }
}
