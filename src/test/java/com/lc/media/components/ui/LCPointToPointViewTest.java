/*
 * Lays LCPointToPointView out at 200 by 100 and drags its point past the top-right edge through
 * onTouch. It checks both the clamped stored point and what onPointChanged receives on release.
 */
package com.lc.media.components.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LCPointToPointViewTest {

    @Test
    public void dragAndReleaseReportTheClampedPoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCPointToPointView view = new LCPointToPointView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 100));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        List<Object> reported = new ArrayList<>();
        view.setOnPointChanged((x, y) -> {
            reported.add(x);
            reported.add(y);
            return Unit.INSTANCE;
        });
        // Before any touch, the point sits at the view's centre.
        assertEquals(100f, view.pointX, 0f);
        assertEquals(50f, view.pointY, 0f);

        view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // (260, -30) lies outside on both axes, so pointX and pointY clamp to 200 and 0.
        view.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 260, -30, 0));
        view.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // The release reports once, clamping x from 260 to 200 and keeping y at 40. pointX and
        // pointY keep the clamped values from the move.
        view.onTouch(view, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 260, 40, 0));

        assertEquals(200f, view.pointX, 0f);
        assertEquals(0f, view.pointY, 0f);
        assertEquals(List.of(200f, 40f), reported);
    }
}
