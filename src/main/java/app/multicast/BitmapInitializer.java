/*
 * Lazily builds the marker image for a point-to-point view: kind 0 loads the pressed drawable, and
 * every other kind loads the normal one. Either drawable is passed through
 * DrawableConverter.convert. As a Function0, the resource lookup runs only when invoke is called,
 * not at construction.
 */
package app.multicast;

import util.DrawableConverter;

import android.graphics.drawable.Drawable;

import com.dorlenex.portero.R;

import com.lc.media.components.ui.LCPointToPointView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapInitializer implements Function0 {

    public final int kind;
    public final LCPointToPointView view;

    public BitmapInitializer(LCPointToPointView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        // Only the exact value 0 selects the pressed image; any other int, negatives included,
        // falls to the default branch.
        switch (this.kind) {
            case 0: {
                Drawable drawable = this.view.getResources().getDrawable(R.drawable.lc_point_press);
                Intrinsics.checkNotNullExpressionValue(drawable, "getDrawable(...)");
                return DrawableConverter.convert(drawable);
            }
            default: {
                Drawable drawable = this.view.getResources().getDrawable(R.drawable.lc_point_normal);
                Intrinsics.checkNotNullExpressionValue(drawable, "getDrawable(...)");
                return DrawableConverter.convert(drawable);
            }
        }
    }
}
