/*
 * Wraps a playback window and turns touches that its children leave unconsumed into pinch-zoom,
 * swipe and long-click handling. Pinch state lives in the listener's touchMode and in the layout's
 * zooming flag. Message 6 is a delayed message on the listener's handler: a down posts it, and
 * movement, a second finger or lifting removes it. Outside a pinch, each event also feeds a
 * GestureDetector backed by the same listener, and the final up either cancels the long click or
 * reports the recorded swipe direction.
 */
package com.lc.media.components.ui;

import logging.AppLog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreno.common.log.LCLogger;

import app.multicast.CellWindowGestureListener;

import gesture.FishEyeSensor;
import gesture.GestureCallback;

/**
 * 包裹播放窗口，处理缩放、长按等手势相关的操作
 */
public final class LCGestureLayout extends FrameLayout {

    public final CellWindowGestureListener zoomListener;//缩放手势识别
    public final GestureDetector gestureDetector;//手势识别

    /**
     * While true, dispatchTouchEvent acts like a plain FrameLayout and none of the zoom, message
     * or swipe logic runs.
     */
    public boolean exIntelConsumed = false;//外部拦截触摸事件

    /**
     * Set on a down that starts a pinch and cleared only at the final up or cancel; while set, the
     * detector and the second dispatch are skipped.
     */
    public boolean zooming;

    public GestureCallback gestureCallback;

    public LCGestureLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        zoomListener = new CellWindowGestureListener(this, context);
        gestureDetector = new GestureDetector(context, zoomListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        //外部拦截自有控制逻辑
        if (exIntelConsumed) {
            return super.dispatchTouchEvent(ev);
        }
        if (!super.dispatchTouchEvent(ev)) {

            //touchMode为2表示正在双指缩放
            boolean onZoom = false;
            // Pinch tracking is skipped entirely once the listener is in a long click.
            if (!zoomListener.isLongClick) {
                AppLog.log(Log.INFO, "CustomZoomListener", "onZoom:" + ev.getAction());
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_DOWN:
                        // A down with two or more pointers starts a pinch and reports the current
                        // finger spacing through onZoom.
                        if (ev.getPointerCount() > 1) {
                            zoomListener.touchMode = 2;
                            if (gestureCallback != null) gestureCallback.onZoom(CellWindowGestureListener.spacing(ev));
                            onZoom = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dropping to one finger mid-pinch resets touchMode to 0 without another
                        // onZoom report.
                        if (ev.getPointerCount() == 1 && zoomListener.touchMode == 2) {
                            zoomListener.touchMode = 0;
                            onZoom = true;
                        } else if (zoomListener.touchMode == 2) {
                            if (gestureCallback != null) gestureCallback.onZoom(CellWindowGestureListener.spacing(ev));
                            onZoom = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        if (zoomListener.touchMode == 2) {
                            zoomListener.touchMode = 0;
                            onZoom = true;
                        }
                        break;
                }
            }

            // With more than one finger down, the pending message 6 is removed so it cannot fire
            // during a pinch.
            if (ev.getPointerCount() > 1 && zoomListener.getHandler().hasMessages(6)) {
                zoomListener.getHandler().removeMessages(6);
            }

            LCLogger.d("gestureListener" + "-----22", String.valueOf(ev.getAction() & MotionEvent.ACTION_MASK));
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    // onZoom is true here only when the earlier switch set touchMode to 2 for this
                    // same event.
                    if (onZoom) zooming = true;
                    //触发鱼眼传感器的延迟初始化
                    ((FishEyeSensor) zoomListener.fishEyeSensor.getValue()).getClass();
                    LCLogger.d("FishEyeSensor---111", "FishEyeSensor stop");
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A pinch ends on the final up or cancel, not on ACTION_POINTER_UP. The event
                    // is then swallowed before the detector and the second dispatch.
                    if (zooming) {
                        zooming = false;
                        zoomListener.cancelLongClick();
                        return true;
                    }
                    break;
            }
            // Outside a pinch, the movement check on message 6, the detector and the second
            // dispatch to the children all run for this event.
            if (!zooming) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // A 450 ms delayed message 6 is posted only if none is pending, and the
                        // raw screen position of the down is kept for the movement check below.
                        if (!zoomListener.getHandler().hasMessages(6)) {
                            Message message = new Message();
                            message.what = 6;
                            zoomListener.getHandler().sendMessageDelayed(message, 450);
                            zoomListener.downX = ev.getRawX();
                            zoomListener.downY = ev.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = ev.getRawX() - zoomListener.downX;
                        float dy = ev.getRawY() - zoomListener.downY;
                        float distance = dx * dx + dy * dy;
                        // Compares the squared raw distance with 300, about 17.3 px. A move of
                        // (12,12) gives 288 and keeps the message; a move of (13,12) gives 313 and
                        // removes it.
                        if (distance > (30f * 10f) && zoomListener.getHandler().hasMessages(6)) {
                            zoomListener.getHandler().removeMessages(6);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (zoomListener.getHandler().hasMessages(6)) {
                            zoomListener.getHandler().removeMessages(6);
                        }
                        break;
                }
                gestureDetector.onTouchEvent(ev);
                LCLogger.d("gestureListener" + "-----33", ev.getAction() + "  " + ev.getPointerCount());
                // Compares the unmasked action, so this matches only the last finger lifting; any
                // remaining message 6 is dropped first.
                if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                        && ev.getPointerCount() == 1) {
                    AppLog.log(Log.INFO, "CellWindowGestureListener", "doEndTask isLongClick:" + zoomListener.isLongClick);
                    if (zoomListener.getHandler().hasMessages(6)) {
                        zoomListener.getHandler().removeMessages(6);
                    }
                    if (zoomListener.isLongClick) {
                        zoomListener.cancelLongClick();
                    } else {
                        // A direction of -1 means no swipe is pending; it is reset before onSwipe
                        // so each swipe is reported once.
                        int taskType = zoomListener.direction;
                        if (taskType != -1) {
                            AppLog.log(Log.INFO, "apptest", "doEndTask:" + taskType);
                            zoomListener.direction = -1;
                            if (gestureCallback != null) gestureCallback.onSwipe(taskType);
                        }
                    }
                }
                super.dispatchTouchEvent(ev);
            }
        }
        // Always claims the event, so this layout keeps receiving the rest of each gesture.
        return true;
    }

    public final void setGestureCallback(@Nullable GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }


    public final void setExIntelConsumed(boolean exIntelConsumed) {
        this.exIntelConsumed = exIntelConsumed;
    }
}
