/*
 * Moves a view toward a target point over 400 ms. Each pass reads the view's current
 * AbsoluteLayout position, works out a new top-left corner from the elapsed time, and reports the
 * new rectangle to the host's updateRect. It then reposts itself on a main-looper handler until
 * progress reaches 1. Callers must set view, startTime and the targets before the first post.
 */
package app.animation;

import callbacks.RectListener;

import logging.AppLog;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * 视频窗口移动动画
 *
 */
public final class WindowMoveAnimator implements Runnable {
    public final RectListener host;
    /**
     * Bound to the main looper, so every repost runs on the UI thread whichever thread started the
     * animation.
     */
    public final Handler handler;
    /**
     * A null view ends the loop: run does nothing and does not repost.
     */
    public View view;
    /**
     * Compared with System.currentTimeMillis(), so it must be set in that clock.
     */
    public long startTime;
    public float targetX;
    public float targetY;

    public WindowMoveAnimator(RectListener rectListener) {
        this.host = rectListener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void run() {
        View view = this.view;
        if (view != null) {
            float durationMs = 400;
            // For example, 200 ms after startTime progress is 200 / 400 = 0.5; after 500 ms it is
            // 1.25 and is capped below.
            float progress = (System.currentTimeMillis() - startTime) / durationMs;
            // Progress is capped at 1.
            if (!(1.0f > progress)) {
                progress = 1.0f;
            }
            View target = this.view;
            if (target != null) {
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                // Only AbsoluteLayout params carry x and y; any other type skips the update, but
                // the timing and reposting still go on until the 400 ms have elapsed.
                if (!(layoutParams instanceof AbsoluteLayout.LayoutParams)) {
                    layoutParams = null;
                }
                AbsoluteLayout.LayoutParams absoluteParams = (AbsoluteLayout.LayoutParams) layoutParams;
                if (absoluteParams != null) {
                    // The gap is measured from the current layout position, not a saved start.
                    // With x = 100, targetX = 300 and progress 0.5, deltaX = 100 and newX = 200.
                    float deltaX = (targetX - absoluteParams.x) * progress;
                    float deltaY = (targetY - absoluteParams.y) * progress;
                    int newX = (int) (absoluteParams.x + deltaX);
                    int newY = (int) (absoluteParams.y + deltaY);
                    boolean isVisible = target.getVisibility() == View.VISIBLE;

                    AppLog.log(Log.INFO, "LCWindowMoveAnimator------------",
                            "move visible:" + isVisible + " layoutParams.x:" + absoluteParams.x + " layoutParams.y:" + absoluteParams.y + " deltaX:" + deltaX + " deltaY:" + deltaY);

                    RectListener rectListener = host;

                    // Right and bottom add the view's current width and height, so the size is
                    // kept while the corner moves.
                    rectListener.updateRect(target, newX, newY,
                            target.getWidth() + newX, target.getHeight() + newY);

                }
            }
            AppLog.log(Log.INFO, "LCWindowMoveAnimator------------", "MoveAnimator progress:" + progress);
            // The pass at progress 1 has already sent the final rectangle, so it stops without
            // reposting.
            if (progress < 1.0f) {
                this.handler.post(this);
            }
        }
    }
}
