/*
 * Draws LCFishEyeCircleView at 40 by 20 into a bitmap. It checks that the set colour covers the
 * corners while the centre, and a point beside it, stay fully transparent.
 */
package com.lc.media.components.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LCFishEyeCircleViewTest {

    @Test
    public void fillsTheSetColourOutsideTheCentredCircle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCFishEyeCircleView view = new LCFishEyeCircleView(activity, null);
        view.setFishEyeColor(Color.RED);
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 20);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);

        view.draw(new Canvas(bitmap));

        assertEquals(Color.RED, bitmap.getPixel(1, 1));
        assertEquals(Color.RED, bitmap.getPixel(38, 18));
        assertEquals(0, bitmap.getPixel(20, 10));
        // Eight pixels right of centre, still within the 10 px half-height, so inside the circle
        // and left at zero.
        assertEquals(0, bitmap.getPixel(28, 10));
    }
}
