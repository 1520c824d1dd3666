/*
 * Frame layout for a child window. Children get each touch first. Any event they leave unconsumed
 * goes to a GestureDetector driven by a ChildGestureListener that holds this layout, and is then
 * dispatched to the children again.
 */
package com.lc.media.components.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.multicast.ChildGestureListener;

import gesture.ChildWindowListener;

/**
 * 子窗口手势布局，把子控件未消费的触摸事件交给手势识别
 */
public final class LCChildGestureLayout extends FrameLayout {
    @Nullable
    public ChildWindowListener childWindowListener;

    @Nullable
    public final ChildWindowListener getChildWindowListener() {
        return childWindowListener;
    }

    /**
     * The listener is only held here for other code to read; this class never calls it.
     */
    public final void setChildWindowListener(@Nullable ChildWindowListener childWindowListener) {
        this.childWindowListener = childWindowListener;
    }

    public final GestureDetector gestureDetector;//手势识别

    public LCChildGestureLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        ChildGestureListener gestureListener = new ChildGestureListener(this);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (!super.dispatchTouchEvent(ev)) {
            gestureDetector.onTouchEvent(ev);
            super.dispatchTouchEvent(ev);
        }
        // Returns true even when nothing consumed the event, so this layout stays the target of
        // the gesture and the detector sees its later moves and its up.
        return true;
    }
}
