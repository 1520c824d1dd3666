/*
 * Lets a single small floating window be dragged around inside this layout and then slid to the
 * nearest corner. Drag gestures pass through three steps: onInterceptTouchEvent claims a gesture
 * that starts on the small window once it passes the touch slop, onTouchEvent moves the window
 * while keeping it inside the layout, and ACTION_UP sorts the window into a quadrant before
 * animateTo posts moveAnimator toward that corner. viewWidth and viewHeight come from onLayout and
 * are the bounds for both moving and snapping. Every notifyListeners or animateTo call first
 * cancels any pending run of moveAnimator.
 */
package com.lc.media.components.ui.live

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import com.lorreno.common.log.LCLogger
import helpers.LayoutHelper
import logging.AppLog
import callbacks.QuadrantPolicy
import app.window.MarginConfig
import live.layout.MoveAnimator
import live.layout.TrackViewTask
import kotlin.math.abs

class LCTrackView(context: Context, attr: AttributeSet?) : AbsoluteLayout(context, attr, 0) {

    internal val margin = MarginConfig(TrackViewTask(this, 1))

    /**
     * Called by notifyListeners with whether screenMode is 1. Since screenMode is fixed at 3, each
     * listener receives false.
     */
    private val listeners = ArrayList<(Boolean) -> Unit>()

    /**
     * Size from the last layout pass that changed bounds. Both stay 0 until such a pass, which
     * would clamp drags to the origin.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Set once a move lands inside the small window, so later moves keep dragging even after the
     * finger slips outside it. Cleared on down and up.
     */
    private var dragging = false
    /**
     * Screen coordinates of the previous handled event. Raw values are used so the moving window's
     * own offset does not distort the per-event delta.
     */
    private var lastRawX = 0f
    private var lastRawY = 0f

    /**
     * View-local position of the intercepted down event, compared against the touch slop on each
     * move.
     */
    private var downX = 0f
    private var downY = 0f

    private var lastTouchDownTime = 0L

    private val screenMode = 3

    /**
     * Two density-independent pixels converted to pixels. At density 3.0 this is 6 px.
     */
    private val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f,
        context.resources.displayMetrics).toInt()

    /**
     * Built only on first access, which happens in setGradientDrawableColor.
     */
    private val gradientDrawableLazy = lazy(LayoutHelper(3, context, this))
    private val gradientDrawable: GradientDrawable get() = gradientDrawableLazy.value as GradientDrawable

    /**
     * Created lazily on first use. Its host's removeCallbacks/post pair cancels or schedules a run
     * on that view's message queue.
     */
    private val moveAnimatorLazy = lazy(TrackViewTask(this, 0))
    private val moveAnimator: MoveAnimator get() = moveAnimatorLazy.value as MoveAnimator

    /**
     * Corner number from 1 to 4 as used by animateTo: 1 top-right, 2 top-left, 3 bottom-left, 4
     * bottom-right. Starts at 3.
     */
    private var mQua: Int = 3
    var onQuaChanged: (Int) -> Unit = QuadrantPolicy(3)

    init {
        setChildrenDrawingOrderEnabled(true)
    }

    private fun getBigWindow(): ViewGroup? {
        return null
    }

    private fun getSmallWindow(): ViewGroup? {
        return null
    }

    /**
     * Default handling applies unless the event's screen position is inside the small window. It
     * returns true only for a single-pointer move that has gone past the touch slop, so taps still
     * reach children while a drag is routed to onTouchEvent.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.onInterceptTouchEvent(event)

        val smallWindow = getSmallWindow()

        if (smallWindow == null || !isInside(smallWindow, event.rawX, event.rawY)) {
            return super.onInterceptTouchEvent(event)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y

                lastRawX = event.rawX
                lastRawY = event.rawY

                lastTouchDownTime = System.currentTimeMillis()

                // Stops a running snap so it does not fight the finger.
                moveAnimator.host.removeCallbacks(moveAnimator)
            }

            MotionEvent.ACTION_MOVE -> {
                val touchSlop: Int = ViewConfiguration.get(getContext()).getScaledTouchSlop()

                val deltaX = downX - event.x
                val deltaY = downY - event.y

                // Example: with a slop of 24 and a down at x=100, a move to x=75 gives a delta of
                // 25, so the gesture is intercepted.
                if (abs(deltaX) >= touchSlop || abs(deltaY) >= touchSlop) {

                    if (event.pointerCount == 1 && getSmallWindow() != null) {
                        return true
                    }
                }
            }

            else -> {
            }
        }
        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Unchanged layout passes keep the stored size and skip notifying.
        if (changed) {
            viewHeight = bottom - top
            viewWidth = right - left

            notifyListeners()
        }
    }

    /**
     * Returns true for every event so this view keeps receiving the rest of the gesture.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                lastRawX = event.rawX
                lastRawY = event.rawY
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val smallWindow = getSmallWindow()
                if (smallWindow != null) {
                    val touchInSmall = isInside(smallWindow, event.rawX, event.rawY)
                    if (touchInSmall || dragging) {
                        dragging = true

                        val params = smallWindow.layoutParams as LayoutParams

                        // The candidate position is the current layout position plus the raw
                        // finger movement since the last event.
                        var left = (params.x + event.rawX - lastRawX).toInt()
                        var top = (params.y + event.rawY - lastRawY).toInt()

                        var newLeft: Int
                        // Clamps left to the range 0 to viewWidth minus the width. Example:
                        // viewWidth 1080, width 300, left 900 gives 780.
                        newLeft = if (left < 0) {
                            0
                        } else {
                            if (left + smallWindow.layoutParams.width > viewWidth) {
                                (viewWidth - smallWindow.layoutParams.width)
                            } else {
                                left
                            }
                        }

                        var newTop: Int
                        newTop = if (top < 0) {
                            0
                        } else {
                            if (top + smallWindow.layoutParams.height > viewHeight) {
                                (viewHeight - smallWindow.layoutParams.height)
                            } else top
                        }

                        // Derived from the unclamped left so the rect keeps its full width. In the
                        // example above the right edge becomes 1080, and 1080 − 780 = 300.
                        var newRight: Int
                        newRight = if (left < 0) {
                            smallWindow.layoutParams.width
                        } else {
                            val c = left + smallWindow.layoutParams.width
                            if (c > viewWidth) viewWidth else c
                        }

                        // Mirrors newRight vertically, using top and viewHeight.
                        var newBottom: Int
                        newBottom = if (top < 0) {
                            smallWindow.layoutParams.height
                        } else {
                            val c = top + smallWindow.layoutParams.height
                            if (c > viewHeight) viewHeight else c
                        }

                        smallWindow.setBounds(Rect(newLeft, newTop, newRight, newBottom))

                        // Updated only when the window actually moved, so the next delta is
                        // measured from here.
                        lastRawX = event.rawX
                        lastRawY = event.rawY

                        return true
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                dragging = false

                val small = getSmallWindow()
                if (small != null) {
                    updateViewQuadrant(small)

                    animateTo(small)
                }

                return true
            }
        }

        // Actions other than down, move and up are still consumed.
        return true
    }

    /**
     * Compares the window's centre with the layout's midpoint. A centre lying exactly on a midline
     * counts as right or bottom. Example: a 1080×1920 layout gives a midpoint of 540,960, and
     * x=100, w=300, y=1500, h=400 gives centre 250,1700, which is quadrant 3.
     */
    private fun updateViewQuadrant(small: ViewGroup) {
        val middleX = viewWidth / 2
        val middleY = viewHeight / 2

        val params = small.layoutParams as LayoutParams

        var tmpQuadrant: Int
        val tmpHorizontal = 0
        val tmpVerical = 0

        LCLogger.d(
            "LCTwoCastViewEx",
            "updateViewQuadrant middleX:$middleX   middleY:$middleY" +
                "  params.x:${params.x}" +
                "  params.y:${params.y}" +
                " params.width:${params.width}" +
                "  params.height:${params.height}" +
                " tmpHorizontal:$tmpHorizontal tmpVerical:$tmpVerical"
        )

        if (params.x + params.width / 2 < middleX && params.y + params.height / 2 < middleY) {
            tmpQuadrant = 2
        } else if (params.x + params.width / 2 < middleX && params.y + params.height / 2 >= middleY) {
            tmpQuadrant = 3
        } else if (params.x + params.width / 2 >= middleX && params.y + params.height / 2 < middleY) {
            tmpQuadrant = 1
        } else {
            tmpQuadrant = 4
        }

        // onQuaChanged fires only when the quadrant actually differs.
        if (mQua != tmpQuadrant) {
            mQua = tmpQuadrant
            onQuaChanged(tmpQuadrant)
        }
    }

    /**
     * Target is the corner for mQua. Any value outside 1–4 leaves the target at 0,0. Cancelling
     * first ensures only one pending run exists before the new post.
     */
    fun animateTo(view: ViewGroup) {
        moveAnimator.host.removeCallbacks(moveAnimator)

        val params = view.layoutParams as LayoutParams

        var targetX = 0f
        var targetY = 0f
        when (mQua) {
            1 -> {
                targetX = (viewWidth - params.width).toFloat()
                targetY = 0f
            }

            2 -> {
                targetX = 0f
                targetY = 0f
            }

            3 -> {
                targetX = 0f
                targetY = (viewHeight - params.height).toFloat()
            }

            4 -> {
                targetX = (viewWidth - params.width).toFloat()
                targetY = (viewHeight - params.height).toFloat()
            }
        }

        moveAnimator.apply {
            this.view = view
            this.targetX = targetX
            this.targetY = targetY
            this.startTime = System.currentTimeMillis()
        }

        moveAnimator.host.post(moveAnimator)
    }

    fun notifyListeners() {
        moveAnimator.host.removeCallbacks(moveAnimator)

        for (listener in listeners) {
            listener(screenMode == 1)
        }
    }

    fun setGradientDrawableColor(colorResId: Int) {
        gradientDrawable.setStroke(strokeWidth, context.resources.getColor(colorResId))
    }

    /**
     * Unlike updateViewQuadrant, this notifies listeners rather than calling onQuaChanged, and it
     * starts no animation.
     */
    fun setQua(value: Int) {
        if (mQua != value) {
            mQua = value
            notifyListeners()
        }
    }

    companion object {

        const val DEFAULT = 0

        /**
         * Checks the screen position against the child's on-screen location plus its measured
         * size, with every edge inclusive. A null child throws. Example: location 100,200 and size
         * 300×400 accept x from 100 to 400.
         */
        @JvmStatic
        fun isInside(child: ViewGroup?,
                     screenX: Float,
                     screenY: Float): Boolean {
            val location = IntArray(2)
            child!!.getLocationOnScreen(location)

            val childX = location[0]
            val childY = location[1]
            val childRight = childX + child.measuredWidth
            val childBottom = childY + child.measuredHeight

            return screenX >= childX && screenX <= childRight && screenY >= childY && screenY <= childBottom
        }

        /**
         * When the small window's root view is not visible, it returns before clearing dragging.
         */
        @JvmStatic
        fun upEvent(view: LCTrackView) {
            AppLog.log(
                Log.INFO,
                "LCTwoCastViewEx",
                "upEvent------------------forceMove:true"
            )

            val small = view.getSmallWindow()
            if (small != null) {
                if ((small.rootView.visibility != View.VISIBLE)) {
                    return
                }

                view.animateTo(small)
            }

            view.dragging = false
        }

        @JvmStatic
        fun ViewGroup.setBounds(rect: Rect) {
            val params = layoutParams as LayoutParams
            if (params.x != rect.left || params.y != rect.top || params.width != rect.right - rect.left
                || params.height != rect.bottom - rect.top
            ) {
                params.x = rect.left
                params.y = rect.top
                params.width = rect.right - rect.left
                params.height = rect.bottom - rect.top
                layoutParams = params
            }
        }
    }
}
