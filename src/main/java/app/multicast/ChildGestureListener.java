/*
 * Turns gestures on an LCChildGestureLayout into calls on that layout's child-window listener.
 * Flings become up, down, left or right callbacks, and double taps and confirmed single taps are
 * forwarded. The remaining callbacks only log. Each forward re-reads getChildWindowListener and
 * skips the call when it returns null.
 */
package app.multicast;

import logging.AppLog;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lc.media.components.ui.LCChildGestureLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ChildGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Source of the child-window listener, read again on every gesture so that replacing it takes
     * effect at once.
     */
    public final LCChildGestureLayout layout;

    public ChildGestureListener(LCChildGestureLayout layout) {
        this.layout = layout;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.DEBUG, "LCChildGestureLayout", "onDown");
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        AppLog.log(Log.DEBUG, "LCChildGestureLayout", "onFling velocityX:" + velocityX + "  velocityY:" + velocityY);
        float absY = Math.abs(velocityY);
        float absX = Math.abs(velocityX);
        // The axis with the larger absolute velocity wins, and a tie goes horizontal. Negative
        // vertical velocity means upward on screen. Example: vx = -800, vy = 300 takes the
        // horizontal branch and calls onFlingLeft. A fling with both velocities at 0 also ends in
        // onFlingLeft.
        if (absY > absX) {
            if (velocityY < 0.0f) {
                if (this.layout.getChildWindowListener() != null) this.layout.getChildWindowListener().onFlingUp();
            } else {
                if (this.layout.getChildWindowListener() != null) this.layout.getChildWindowListener().onFlingDown();
            }
        } else if (velocityX > 0.0f) {
            if (this.layout.getChildWindowListener() != null) this.layout.getChildWindowListener().onFlingRight();
        } else {
            if (this.layout.getChildWindowListener() != null) this.layout.getChildWindowListener().onFlingLeft();
        }
        // Returns false even after a direction callback has been dispatched.
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.DEBUG, "LCChildGestureLayout", "onDown");
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        AppLog.log(Log.DEBUG, "LCChildGestureLayout", "onScroll distanceX:" + distanceX + " distanceY:" + distanceY);
        // Only logs and returns false; drags are not forwarded to the listener.
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onShowPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.DEBUG, "LCChildGestureLayout", "onShowPress");
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.DEBUG, "LCChildGestureLayout", "onSingleTapUp");
        return true;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTap(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.DEBUG, "LCChildGestureLayout", "onDoubleTap");
        if (this.layout.getChildWindowListener() != null) this.layout.getChildWindowListener().onDoubleTap();
        return true;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTapEvent(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.DEBUG, "LCChildGestureLayout", "onDoubleTapEvent");
        // Returns true here, unlike the cell-window listener, which returns false.
        return true;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.log(Log.DEBUG, "LCChildGestureLayout", "onSingleTapConfirmed");
        // GestureDetector reports this only once a second tap is ruled out, so a double tap never
        // also triggers onSingleTap.
        if (this.layout.getChildWindowListener() != null) this.layout.getChildWindowListener().onSingleTap();
        return true;
    }
}
