package live.layout;

import callbacks.RectListener;

import logging.AppLog;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.x0_2;

import util.StringBuilderFactory;

/**
 * Applies a new rect to a view placed in an AbsoluteLayout.
 */
public final class TwoCastRectUpdater implements RectListener {
    @Override
    public void updateRect(Object obj, Integer num, Integer num2, Integer num3, Integer num4) {
        updateRect((View) obj, num.intValue(), num2.intValue(), num3.intValue(), num4.intValue());
    }

    // Applies the new rect to the view's layout params only when it changed
    private void updateRect(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        AbsoluteLayout.LayoutParams absoluteParams = null;
        if (layoutParams instanceof AbsoluteLayout.LayoutParams) {
            absoluteParams = (AbsoluteLayout.LayoutParams) layoutParams;
        }
        // Views with any other kind of layout params are left untouched.
        if (absoluteParams != null) {
            // For example, left 0, top 0, right 640 and bottom 360 give width 640 and height 360.
            // An identical rect causes no log and no relayout.
            if (absoluteParams.x != left || absoluteParams.y != top || absoluteParams.width != right - left || absoluteParams.height != bottom - top) {
                absoluteParams.x = left;
                absoluteParams.y = top;
                int width = right - left;
                absoluteParams.width = width;
                int height = bottom - top;
                absoluteParams.height = height;
                int hashCode = view.hashCode();
                StringBuilder sb = x0_2.o("setWindowRect x:", left, "  y:", top, "  width:");
                StringBuilderFactory.append(sb, width, "  height:", height, "  ");
                AppLog.log(Log.INFO, "LCTwoCastView------", sb.append(hashCode).toString());
                // Setting the changed params back on the view makes it request a new layout with
                // the new position and size.
                view.setLayoutParams(absoluteParams);
            }
        }
    }
}
