/*
 * Positions a view inside an AbsoluteLayout from the left, top, right and bottom edges passed
 * through RectListener. The public callback unboxes the values and casts the target, then the
 * private overload turns the edges into width and height and writes them into the layout params
 * only if something differs.
 */
package live.layout;

import callbacks.RectListener;

import logging.AppLog;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import util.LogOutlines;

import util.StringBuilderFactory;

public final class TwoCastRectUpdater implements RectListener {
    @Override
    public void updateRect(Object view, Integer left, Integer top, Integer right, Integer bottom) {
        // A null Integer fails on unboxing, and a target that is not a View fails the cast.
        updateRect((View) view, left.intValue(), top.intValue(), right.intValue(), bottom.intValue());
    }

    // Applies the new rect to the view's layout params only when it changed
    private void updateRect(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        AbsoluteLayout.LayoutParams absoluteParams = null;
        if (layoutParams instanceof AbsoluteLayout.LayoutParams) {
            absoluteParams = (AbsoluteLayout.LayoutParams) layoutParams;
        }
        // Views whose params are not AbsoluteLayout params are left untouched. For example, left
        // 10, top 20, right 110 and bottom 70 give x 10, y 20, width 100 and height 50.
        if (absoluteParams != null) {
            if (absoluteParams.x != left || absoluteParams.y != top || absoluteParams.width != right - left || absoluteParams.height != bottom - top) {
                absoluteParams.x = left;
                absoluteParams.y = top;
                int width = right - left;
                absoluteParams.width = width;
                int height = bottom - top;
                absoluteParams.height = height;
                int hashCode = view.hashCode();
                StringBuilder sb = LogOutlines.newBuilder("setWindowRect x:", left, "  y:", top, "  width:");
                StringBuilderFactory.append(sb, width, "  height:", height, "  ");
                AppLog.log(Log.INFO, "LCTwoCastView------", sb.append(hashCode).toString());
                // Setting the edited params back on the view makes it request a layout, so the new
                // position takes effect.
                view.setLayoutParams(absoluteParams);
            }
        }
    }
}
