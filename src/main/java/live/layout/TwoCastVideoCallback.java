package live.layout;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

// Mode 0 takes an Integer and two Floats (two-cast view), other modes three Integers (video view); the values are ignored
public final class TwoCastVideoCallback implements Function3 {
    public final int mode;

    public TwoCastVideoCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // The first argument is unboxed as Integer in every mode, so null throws.
        int index = ((Integer) obj).intValue();
        switch (this.mode) {
            case 0:
                // The casts do not convert types, so passing Integers in mode 0 or Floats in other
                // modes throws ClassCastException.
                invoke(index, ((Float) obj2).floatValue(), ((Float) obj3).floatValue());
                return Unit.INSTANCE;
            default:
                invoke(index, ((Integer) obj2).intValue(), ((Integer) obj3).intValue());
                return Unit.INSTANCE;
        }
    }

    private void invoke(int index, float x, float y) {
    }

    private void invoke(int index, int x, int y) {
    }
}
