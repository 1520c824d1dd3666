/*
 * Exercises how LCThreeCastView positions its AbsoluteLayout children. The tests cover moving a
 * window to the corner of a chosen quadrant, drawing with no WindowView child, and splitting the
 * width between two WindowView children. Each test idles the main looper so layout completes
 * before sizes are read.
 */
package com.lc.media.components.ui.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import app.multicast.WindowView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LCThreeCastViewTest {

    @Test
    public void movesAWindowToTheCornerOfItsQuadrant() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from an empty Robolectric attribute set rather than null.
        LCThreeCastView view = new LCThreeCastView(activity, Robolectric.buildAttributeSet().build());
        ImageView window = new ImageView(activity);
        // A 100 by 60 window placed at (150, 100), away from every edge.
        view.addView(window, new AbsoluteLayout.LayoutParams(100, 60, 150, 100));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        // With quadrant 4 set, moveToEdge is expected to put the window flush with the
        // bottom-right corner.
        view.setQua(4);
        view.moveToEdge(window);
        // Half a second of looper time lets the move finish before the params are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) window.getLayoutParams();
        assertEquals(view.getWidth() - 100, params.x);
        assertEquals(view.getHeight() - 60, params.y);
        // The move changes only the position; width and height stay 100 and 60.
        assertEquals(100, params.width);
        assertEquals(60, params.height);
    }

    @Test
    public void drawsAChildWithoutWindows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCThreeCastView view = new LCThreeCastView(activity, Robolectric.buildAttributeSet().build());
        view.addView(new ImageView(activity), new AbsoluteLayout.LayoutParams(100, 60, 0, 0));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        // Passes when draw completes without throwing; the bitmap itself is not checked.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void laysOutItsWindowsSideBySide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCThreeCastView view = new LCThreeCastView(activity, Robolectric.buildAttributeSet().build());
        WindowView first = new WindowView(activity);
        WindowView second = new WindowView(activity);
        view.addView(first, new AbsoluteLayout.LayoutParams(10, 10, 0, 0));
        view.addView(second, new AbsoluteLayout.LayoutParams(10, 10, 0, 0));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        int half = view.getWidth() / 2;
        AbsoluteLayout.LayoutParams a = (AbsoluteLayout.LayoutParams) first.getLayoutParams();
        AbsoluteLayout.LayoutParams b = (AbsoluteLayout.LayoutParams) second.getLayoutParams();
        assertEquals(half, a.width);
        assertEquals(half, b.width);
        // The two x positions differ by exactly half the width, so the windows share the row
        // without overlapping.
        assertEquals(half, Math.abs(a.x - b.x));
        assertEquals(view.getHeight(), a.height);
    }
}
