/*
 * Places a 100 by 80 window inside LCTrackView, selects quadrant 1 and animates it. It expects the
 * window to end flush with the top-right corner.
 */
package com.lc.media.components.ui.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LCTrackViewTest {

    @Test
    public void snapsAWindowToTheCornerOfItsQuadrant() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCTrackView view = new LCTrackView(activity, null);
        FrameLayout window = new FrameLayout(activity);
        view.addView(window, new AbsoluteLayout.LayoutParams(100, 80, 150, 100));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        view.setQua(1);
        view.animateTo(window);
        // Half a second lets the animation end before the params are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) window.getLayoutParams();
        // Right edge: x is the view width minus the window's 100 px, and y is 0.
        assertEquals(view.getWidth() - 100, params.x);
        assertEquals(0, params.y);
    }
}
