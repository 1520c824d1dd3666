/*
 * Deferred factory selected by kind. Kind 0 calls onPipModeChanged(true) on a MultiCastLayout
 * target and returns Unit. Kind 1 builds a WindowMoveAnimator over an LCThreeCastView target. Any
 * other kind creates an ImageView, using the target as its Context. The target's runtime type must
 * match its kind, or the cast throws ClassCastException.
 */
package app.multicast;

import app.animation.WindowMoveAnimator;
import live.layout.ThreeCastRectUpdater;

import android.content.Context;
import android.widget.ImageView;

import com.lc.media.components.ui.live.LCThreeCastView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewFactory implements Function0 {

    public final int kind;
    public final Object target;

    public ViewFactory(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        final Context context;
        switch (this.kind) {
            case 0:
                ((MultiCastLayout) this.target).onPipModeChanged(true);
                return Unit.INSTANCE;
            case 1:
                return new WindowMoveAnimator(new ThreeCastRectUpdater((LCThreeCastView) this.target));
            default:
                context = (Context) this.target;
                ImageView imageView = new ImageView(context);
                return imageView;
        }
    }
}
