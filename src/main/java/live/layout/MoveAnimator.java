/*
 * Moves a ViewGroup held in an AbsoluteLayout toward targetX and targetY. Each run moves it part
 * of the way and reposts itself on the main looper until 400 ms have passed since startTime. view,
 * startTime and the targets must be set before the first post.
 */
package live.layout;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.lc.media.components.ui.live.LCTrackView;

/**
 * Snaps LCTrackView's small window to its target corner over 400 ms, one step per main-looper
 * turn, as WindowMoveAnimator does for the multi-window layouts.
 */
public final class MoveAnimator implements Runnable {
    public final LCTrackView trackView;
    public final Handler host;
    public ViewGroup view;
    public long startTime;
    public float targetX;
    public float targetY;

    public MoveAnimator(LCTrackView trackView) {
        this.trackView = trackView;
        this.host = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void run() {
        ViewGroup view = this.view;
        // Stops quietly if no view is set or its parent is not an AbsoluteLayout, since only those
        // params carry x and y.
        if (view == null || !(view.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)) {
            return;
        }
        // The fraction of the 400 ms elapsed, capped at 1. Example: started 200 ms ago, progress
        // is 0.5.
        float progress = Math.min(1.0f, (System.currentTimeMillis() - this.startTime) / 400f);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        // Blends from the current position. Example: x 0, target 100, progress 0.5 gives left 50.
        // Width and height are kept.
        int left = (int) (params.x + (this.targetX - params.x) * progress);
        int top = (int) (params.y + (this.targetY - params.y) * progress);
        LCTrackView.setBounds(view, new Rect(left, top, left + params.width, top + params.height));
        // Reposts until progress reaches 1, so the last step lands exactly on the target.
        if (progress < 1.0f) {
            this.host.post(this);
        }
    }
}
