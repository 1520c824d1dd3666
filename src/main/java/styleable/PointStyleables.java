package styleable;

import com.dorlenex.portero.R;

/** Styleable attribute arrays of LCPointToPointView: index 0 the x ratio, 1 the y ratio. */
public final class PointStyleables {
    private PointStyleables() {
    }

    public static final int[] LCPointToPointView = R.styleable.LCPointToPointView;
}
