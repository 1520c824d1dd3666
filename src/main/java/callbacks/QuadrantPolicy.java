package callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Default quadrant listener of the multi-window views (kinds 2, 3, 4): ignores the value. */
public final class QuadrantPolicy implements Function1<Object, Unit> {
    public final int kind;

    public QuadrantPolicy(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object quadrant) {
        return Unit.INSTANCE;
    }
}
