package live.layout;

import callbacks.RectListener;

import logging.AppLog;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import util.LogOutlines;
import com.lc.media.components.ui.live.LCThreeCastView;

import util.StringBuilderFactory;

/**
 * Moves a view positioned in an AbsoluteLayout to a new rect and reports the change to the cast
 * view.
 */
public final class ThreeCastRectUpdater implements RectListener {
    public final LCThreeCastView castView;

    public ThreeCastRectUpdater(LCThreeCastView castView) {
        this.castView = castView;
    }

    @Override
    public void updateRect(Object view, Integer left, Integer top, Integer right, Integer bottom) {
        // A null Integer throws on unboxing, and view must be a View.
        updateRect((View) view, left.intValue(), top.intValue(), right.intValue(), bottom.intValue());
    }

    // Moves the view only when its rect actually changed, then notifies the cast view
    private void updateRect(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        AbsoluteLayout.LayoutParams absoluteParams = null;
        if (layoutParams instanceof AbsoluteLayout.LayoutParams) {
            absoluteParams = (AbsoluteLayout.LayoutParams) layoutParams;
        }
        // Views whose params are not AbsoluteLayout.LayoutParams are ignored completely.
        if (absoluteParams != null) {
            // Width and height come from the edges, for example left 10 and right 110 give width
            // 100. An unchanged rect causes no log and no notification.
            if (absoluteParams.x != left || absoluteParams.y != top || absoluteParams.width != right - left || absoluteParams.height != bottom - top) {
                absoluteParams.x = left;
                absoluteParams.y = top;
                int width = right - left;
                absoluteParams.width = width;
                int height = bottom - top;
                absoluteParams.height = height;
                int hashCode = view.hashCode();
                StringBuilder sb = LogOutlines.newBuilder("LCWindowMoveAnimator setWindowRect------- x:", left, "  y:", top, "  width:");
                StringBuilderFactory.append(sb, width, "  height:", height, "  ");
                AppLog.log(Log.INFO, "LCThreeCastView------", sb.append(hashCode).toString());
                // Setting the changed params back on the view makes it request a new layout. The
                // cast view gets right and bottom, not width and height.
                view.setLayoutParams(absoluteParams);
                this.castView.setWindowRect(left, top, right, bottom);
            }
        }
    }
}
