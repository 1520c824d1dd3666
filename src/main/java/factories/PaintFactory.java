package factories;

import android.graphics.Paint;

import app.animation.WindowMoveAnimator;
import com.lorreno.common.ability.AbilityManager;
import kotlin.jvm.functions.Function0;
import live.layout.TwoCastRectUpdater;

import java.util.Vector;

/**
 * Initializer of the lazy values of several classes, by kind: 0 the talk listener's pending
 * queue, 1 and 2 AbilityManager's Gson and config, 8 the cross-line paint of LCPointToPointView
 * (its colour is set when drawing), 9 the window animator of LCTwoCastView.
 */
public final class PaintFactory implements Function0<Object> {
    public final int kind;

    public PaintFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                return new Vector();
            case 1:
                return AbilityManager.createGson();
            case 2:
                return AbilityManager.createConfig();
            case 8:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                return paint;
            default:
                return new WindowMoveAnimator(new TwoCastRectUpdater());
        }
    }
}
