/*
 * Handles gesture callbacks for a cell window inside an LCGestureLayout and logs each one. onDown
 * does its own quick double-down detection: a second single-pointer down within 300 ms of the
 * previous one clears the stored time, drops pending message 6 from the lazily built handler,
 * resets the scroll direction and returns true. onScroll sorts single-pointer drags into a
 * direction code and keeps the first code found until that reset. Double taps go to the layout's
 * gestureCallback when one is set. Both lazy members come from GestureComponentFactory, with kinds
 * 0 and 1.
 */
package app.multicast;

import util.StringAppender;

import logging.AppLog;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.gesture.GestureComponentFactory;

import com.lc.media.components.ui.LCGestureLayout;

import util.StringBuilderFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class CellWindowGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public int touchMode;
    /**
     * Time in ms of the last unpaired down; 0 means none is recorded, so the next down only starts
     * timing.
     */
    public long lastDownTime;
    public float downX;
    public float downY;
    public boolean isLongClick;
    public final LCGestureLayout gestureLayout;
    public final Context context;
    /**
     * -1 means no direction has been latched yet; onScroll fills it and onDown clears it back to
     * -1.
     */
    public int direction;
    public final Lazy fishEyeSensor;
    public final Lazy handler;

    public CellWindowGestureListener(LCGestureLayout layout, Context context) {
        this.gestureLayout = layout;
        this.context = context;
        this.direction = -1;
        this.fishEyeSensor = LazyKt.lazy(new GestureComponentFactory(this, 0));
        this.handler = LazyKt.lazy(new GestureComponentFactory(this, 1));
    }

    // Distance between the first two pointers of the event
    public static float spacing(MotionEvent event) {
        // Reads pointer indices 0 and 1, so the event must carry at least two pointers. For
        // example, pointers at (0,0) and (3,4) give 5.
        float dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    public final void cancelLongClick() {
        // Logs the flag before clearing it, so the log shows whether a long click was actually
        // active.
        StringBuilderFactory.logBoolean("cancelLongClick isLongClick:", "CellWindowGestureListener", this.isLongClick);
        if (this.isLongClick) {
            this.isLongClick = false;
        }
    }

    public final Handler getHandler() {
        return (Handler) this.handler.getValue();
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.INFO, "CellWindowGestureListener", "onDown");
        // The first down after construction or a reset only records the time and reports the event
        // as not handled.
        if (this.lastDownTime == 0) {
            this.lastDownTime = System.currentTimeMillis();
            return false;
        }
        long now = System.currentTimeMillis();
        // Example: previous down at 1000 ms and this one at 1250 ms with one pointer falls through
        // to the paired case. At 1300 ms, or with two pointers, timing restarts from now.
        if (now - this.lastDownTime >= 300 || e.getPointerCount() != 1) {
            this.lastDownTime = now;
            return false;
        }
        // Any pending message with what == 6 is removed before the quick second down is accepted.
        if (getHandler().hasMessages(6)) {
            getHandler().removeMessages(6);
        }
        // Zeroing the time makes a third down start a new pair instead of pairing with this one.
        // Clearing direction lets the next drag latch afresh.
        this.lastDownTime = 0L;
        this.direction = -1;
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onShowPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.INFO, "CellWindowGestureListener", "onShowPress");
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.INFO, "CellWindowGestureListener", "onSingleTapUp");
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        AppLog.log(Log.INFO, "CellWindowGestureListener", "onFling");
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.INFO, "CellWindowGestureListener", "onLongPress");
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        AppLog.log(Log.INFO, "CellWindowGestureListener", "onScroll distanceX:" + distanceX + " distanceY:" + distanceY);
        // e1 may be null, and without a start event no displacement can be measured.
        if (e1 == null) {
            return false;
        }
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        }
        // A drag clears the down time, so a down that follows a scroll starts fresh timing rather
        // than pairing.
        this.lastDownTime = 0L;
        // Checks run in this order, using screen coordinates where y grows downward. Diagonals
        // need over 35 px of total travel and over 15 px of per-step delta on both axes: left-up
        // 4, right-up 6, left-down 5, right-down 7. Then come left 2 and right 3, which need x
        // travel and y drift under 70. Then up 0 and down 1, which need x drift under 70.
        // Otherwise the result is -1. Example: start (100,100), now (40,95), distanceX 20,
        // distanceY 2 gives 2.
        int dir = (e1.getX() - e2.getX() <= 35.0f || Math.abs(distanceX) <= 15.0f || e1.getY() - e2.getY() <= 35.0f || Math.abs(distanceY) <= 15.0f) ? (e2.getX() - e1.getX() <= 35.0f || Math.abs(distanceX) <= 15.0f || e1.getY() - e2.getY() <= 35.0f || Math.abs(distanceY) <= 15.0f) ? (e1.getX() - e2.getX() <= 35.0f || Math.abs(distanceX) <= 15.0f || e2.getY() - e1.getY() <= 35.0f || Math.abs(distanceY) <= 15.0f) ? (e2.getX() - e1.getX() <= 35.0f || Math.abs(distanceX) <= 15.0f || e2.getY() - e1.getY() <= 35.0f || Math.abs(distanceY) <= 15.0f) ? (e1.getX() - e2.getX() <= 35.0f || Math.abs(distanceX) <= 15.0f || Math.abs(e1.getY() - e2.getY()) >= 70.0f) ? (e2.getX() - e1.getX() <= 35.0f || Math.abs(distanceX) <= 15.0f || Math.abs(e1.getY() - e2.getY()) >= 70.0f) ? (e1.getY() - e2.getY() <= 35.0f || Math.abs(distanceY) <= 15.0f || Math.abs(e1.getX() - e2.getX()) >= 70.0f) ? (e2.getY() - e1.getY() <= 35.0f || Math.abs(distanceY) <= 15.0f || Math.abs(e1.getX() - e2.getX()) >= 70.0f) ? -1 : 1 : 0 : 3 : 2 : 7 : 5 : 6 : 4;
        // A -1 result leaves direction unset, so the first non-negative code wins and stays until
        // onDown resets it.
        if (this.direction == -1) {
            this.direction = dir;
        }
        AppLog.log(Log.INFO, "CellWindowGestureListener", StringAppender.concat("onScroll dirction:", this.direction, " dir:", dir, "  supportTranslate\uff1afalse"));
        // Returns false on every path, so the scroll is never reported as consumed.
        return false;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTap(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.INFO, "CellWindowGestureListener", "onDoubleTap");
        // Returns true even when no gestureCallback is set and nothing is forwarded.
        if (this.gestureLayout.gestureCallback != null) this.gestureLayout.gestureCallback.onDoubleTap();
        return true;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTapEvent(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.INFO, "CellWindowGestureListener", "onDoubleTapEvent");
        return false;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.INFO, "CellWindowGestureListener", "onSingleTapConfirmed  " + e.getPointerCount());
        // Only logs and returns true; no action is forwarded for a confirmed single tap.
        return true;
    }
}
