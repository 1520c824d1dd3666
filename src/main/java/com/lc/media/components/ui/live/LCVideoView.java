/*
 * Places a list of video windows in a grid inside an absolute layout and holds the callbacks for
 * delete, swap and window-mode events. No method here adds to the public windows list, so its
 * owner fills it. Each layout pass with changed bounds stores width and height and, unless
 * maximized is true, sizes every window to a grid cell derived from windowCount. setDraggingWindow
 * and setWindowBorder walk the same list, so list order is both the grid order and the index they
 * match.
 */
package com.lc.media.components.ui.live;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import gesture.MultiGestureCallback;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import logging.AppLog;

import live.layout.TwoCastVideoCallback;

import app.multicast.WindowView;

import handlers.PointChangedHandler;
import callbacks.QuadrantPolicy;

/**
 * @Description 视频画面显示View
 */
public final class LCVideoView extends AbsoluteLayout {

    public static final int DEFAULT_MODE = 0;
    public boolean init;                       //是否初始化布局结束
    public int windowCount;                     //需要的窗口数量
    public int height;                          //除去top以外的正常显示布局高度
    public int width;
    /**
     * When true, onLayout leaves every window's layout params as they are and only records the new
     * width and height.
     */
    public boolean maximized;                   //是否窗口最大化
    public Function1 onDelete;        //移除事件
    public Function2 onSwapWindowChanged;    //多窗口拖动位置变化时回调
    public Function3 onWindowModeChanged;         //窗口模式回调
    /**
     * Order here decides each window's grid cell: index i goes to column i % columns and row i /
     * columns.
     */
    public final ArrayList<WindowView> windows = new ArrayList<>();


    public LCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // computed but not stored
        Color.rgb(255, 117, 56);
        // Four windows by default, which onLayout turns into a 2x2 grid.
        windowCount = 4;
        //初始化默认事件
        onDelete = new QuadrantPolicy(4);
        onSwapWindowChanged = new PointChangedHandler(15);
        onWindowModeChanged = new TwoCastVideoCallback(1);
    }

    /**
     * Returns null in every case, so callers must handle a null window.
     */
    public final WindowView getSelectedWindow() {
        return null;
    }

    /**
     * MotionEvent 基本属性介绍：
     * <p>
     * public final float getX()               返回x坐标；
     * public final float getY()               返回y坐标；
     * public final float getRawX()            返回相对于屏幕左上角的x坐标值；
     * public final float getRawY()            返回相对于屏幕左上角的y坐标值；
     * <p>
     * [getX(), getY() ] 是触摸点相对于其所在组件坐标系的坐标
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int count = ev != null ? ev.getPointerCount() : 0;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        AppLog.log(Log.DEBUG, "110664---", "changed:" + changed + " l:" + l + ", t:" + t + " r:" + r + " b:" + b);

        // Only a change in bounds re-lays out the grid; a pass with the same bounds keeps the
        // previous cells, so a new windowCount or an added window takes effect at the next size or
        // position change.
        if (changed) {
            width = r - l;
            height = b - t;
            Rect lcVideoRect = new Rect(0, 0, width, height);
            if (!maximized) {
                // The windows fill a grid of windowCount cells row by row, e.g. four cells of
                // 540x960 in a 1080x1920 view.
                int columns = (int) Math.ceil(Math.sqrt(windowCount));
                // Rows round up so all windowCount cells fit: windowCount 5 gives columns 3 and
                // rows 2. windowCount must be at least 1, since 0 makes columns 0 and this
                // division throws ArithmeticException.
                int rows = (windowCount + columns - 1) / columns;
                Iterator<WindowView> iterator = windows.iterator();
                for (int i = 0; iterator.hasNext(); i++) {
                    // Cell sizes use integer division, so spare pixels stay at the right and
                    // bottom: a width of 1000 with 3 columns gives cells 333 wide at x 0, 333 and
                    // 666.
                    iterator.next().setLayoutParams(new LayoutParams(width / columns, height / rows,
                            lcVideoRect.left + i % columns * (width / columns), lcVideoRect.top + i / columns * (height / rows)));
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        isShown();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置拖动窗口
     */
    public final void setDraggingWindow(int postion) {
        // The dragged window is drawn over the others.
        Iterator<WindowView> iterator = windows.iterator();
        for (int i = 0; iterator.hasNext(); i++) {
            WindowView window = iterator.next();
            // An index outside the list, including a negative one, matches no window and changes
            // nothing.
            if (i == postion) {
                window.bringToFront();
            }
        }
    }

    /**
     * 设置边框
     */
    public final void setWindowBorder(int border) {
        // Each window insets its content by the border, which shows its background around it.
        Iterator<WindowView> iterator = windows.iterator();
        while (iterator.hasNext()) {
            // Only windows already in the list get the padding; a window added afterwards keeps
            // its own.
            iterator.next().setPadding(border, border, border, border);
        }
    }

    public final boolean getInit() {
        return this.init;
    }

    public final void setInit(boolean init) {
        this.init = init;
    }

    public final int getWindowCount$LCMediaOpenSDK_release() {
        return this.windowCount;
    }

    /**
     * The new count is used only at the next layout pass whose bounds changed.
     */
    public final void setWindowCount$LCMediaOpenSDK_release(int windowCount) {
        this.windowCount = windowCount;
    }

    public final int getHeight$LCMediaOpenSDK_release() {
        return this.height;
    }

    /**
     * This and the width setter are overwritten by onLayout at the next pass whose bounds changed.
     */
    public final void setHeight$LCMediaOpenSDK_release(int height) {
        this.height = height;
    }

    public final int getWidth$LCMediaOpenSDK_release() {
        return this.width;
    }

    public final void setWidth$LCMediaOpenSDK_release(int width) {
        this.width = width;
    }

    /**
     * Read only in onLayout, so it must be set before the bounds change it should affect.
     */
    public final void setMaximized$LCMediaOpenSDK_release(boolean maximized) {
        this.maximized = maximized;
    }

    public final Function1 getOnDelete() {
        return this.onDelete;
    }

    public final void setOnDelete(Function1 onDelete) {
        this.onDelete = onDelete;
    }

    public final Function2 getOnSwapWindowChanged() {
        return this.onSwapWindowChanged;
    }

    public final Function3 getOnWindowModeChanged() {
        return this.onWindowModeChanged;
    }

    public final void setOnSwapWindowChanged(Function2 onSwapWindowChanged) {
        this.onSwapWindowChanged = onSwapWindowChanged;
    }

    public final void setOnWindowModeChanged(Function3 onWindowModeChanged) {
        this.onWindowModeChanged = onWindowModeChanged;
    }

    public final void setOnMultiGestureCallback(MultiGestureCallback callback) {
        // A null callback throws here through Intrinsics.
        Intrinsics.checkNotNullParameter(callback, "callback");
    }
}
