package app.multicast;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One video window of a multi-window layout.
 */
public class WindowView extends FrameLayout {
    public WindowView(Context context) {
        super(context);
    }
}
