/*
 * Adds three WindowViews to LCVideoView, lets it lay them out, and checks the two-by-two grid. It
 * then checks that the dragged window is raised to the top of the child order and that the border
 * width becomes padding on the windows.
 */
package com.lc.media.components.ui.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import app.multicast.WindowView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LCVideoViewTest {

    @Test
    public void laysOutItsWindowsInAGridAndDragsAndBordersThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCVideoView view = new LCVideoView(activity, Robolectric.buildAttributeSet().build());
        WindowView first = new WindowView(activity);
        WindowView second = new WindowView(activity);
        WindowView third = new WindowView(activity);
        for (WindowView window : new WindowView[]{first, second, third}) {
            view.addView(window, new AbsoluteLayout.LayoutParams(10, 10, 0, 0));
            // Each window is added as a child and also to the view's windows list.
            view.windows.add(window);
        }
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        // four cells in two rows: the third window starts the second row
        int cellWidth = view.getWidth() / 2;
        int cellHeight = view.getHeight() / 2;
        AbsoluteLayout.LayoutParams b = (AbsoluteLayout.LayoutParams) second.getLayoutParams();
        AbsoluteLayout.LayoutParams c = (AbsoluteLayout.LayoutParams) third.getLayoutParams();
        assertEquals(cellWidth, b.width);
        assertEquals(cellHeight, b.height);
        assertEquals(cellWidth, b.x);
        assertEquals(0, b.y);
        assertEquals(0, c.x);
        assertEquals(cellHeight, c.y);

        view.setDraggingWindow(0);
        // The last child draws on top, so the dragged window has moved to the end of the child
        // order.
        assertEquals(first, view.getChildAt(view.getChildCount() - 1));
        view.setWindowBorder(4);
        // Border 4 shows up as padding on the windows, checked here on the third.
        assertEquals(4, third.getPaddingLeft());
    }
}
