/*
 * Lays LCTwoCastView out at 400 by 300, then sets screen mode 2 and priority window 0, recording
 * the pip flag from each window-change notification. It then checks the background colour and the
 * fill band held as the first child.
 */
package com.lc.media.components.ui.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LCTwoCastViewTest {

    /**
     * Exact measure specs followed by layout give the view these sizes directly, without waiting
     * for a layout pass.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void layoutReportsTheWindowsAndPlacesTheFillBand() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCTwoCastView view = new LCTwoCastView(activity, null);
        activity.setContentView(view);
        List<Boolean> pipModes = new ArrayList<>();
        view.getOnWindowChangeds().add((hidden, used, pip) -> {
            pipModes.add(pip);
            return Unit.INSTANCE;
        });

        layOut(view, 400, 300);
        view.setScreenMode(2);
        view.setPriorityWinId(0);

        // Two notifications, in order, across these three calls: pip on, then off.
        assertEquals(List.of(true, false), pipModes);
        assertEquals(activity.getColor(0x7f050054), ((ColorDrawable) view.getBackground()).getColor());
        View fill = view.getChildAt(0);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) fill.getLayoutParams();
        // The band is vertically centred at (300 minus windowSpace) / 2 from the top, with full
        // width and windowSpace in height.
        assertEquals((300 - view.getWindowSpace()) / 2, params.y);
        assertEquals(400, params.width);
        assertEquals(view.getWindowSpace(), params.height);
    }
}
