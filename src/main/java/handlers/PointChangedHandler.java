package handlers;

import app.multicast.MultiCastLayout;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Point listener of the multi-window views. Kind 2 hands the point (x, y) of the layout's point
 * view on to the layout's pointChanged listener, if one is set, with the layout's quadrant first
 * (which first argument the listener expects cannot be read from the tree; the quadrant is the
 * layout's own index of the window the point is in). Other kinds (15: the default window-swap
 * listener of LCVideoView) ignore the values.
 */
public final class PointChangedHandler implements Function2<Object, Object, Unit> {
    public final int kind;
    public final MultiCastLayout layout;

    public PointChangedHandler(int kind) {
        this(kind, null);
    }

    public PointChangedHandler(int kind, MultiCastLayout layout) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public Unit invoke(Object x, Object y) {
        if (this.kind == 2) {
            Function3 listener = this.layout.getPointChanged();
            if (listener != null) {
                listener.invoke(this.layout.qua, x, y);
            }
        }
        return Unit.INSTANCE;
    }
}
