package tracking;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** Default double-click listener of LCTwoCastView (kind 0): ignores the windows it is given. */
public final class DefaultDoubleClick implements Function3<ArrayList<Integer>, ArrayList<Integer>, Boolean, Unit> {
    public final int kind;

    public DefaultDoubleClick(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(ArrayList<Integer> hiddenWindows, ArrayList<Integer> usedWindows, Boolean pip) {
        return Unit.INSTANCE;
    }
}
