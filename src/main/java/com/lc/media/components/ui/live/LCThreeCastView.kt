package com.lc.media.components.ui.live

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import app.animation.WindowMoveAnimator
import app.multicast.ViewFactory
import com.lorreno.common.log.LCLogger
import logging.AppLog
import app.multicast.MultiCastLayout
import app.multicast.WindowView
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.abs

/**
 * Quadrants used by mQua: 1 right-top, 2 left-top, 3 left-bottom, 4 right-bottom.
 */
class LCThreeCastView(context: Context, attrs: AttributeSet) : MultiCastLayout(context, attrs) {

    /**
     * Built lazily on first use by casting what ViewFactory(1, this).invoke() returns, so a result
     * of another type fails here with a ClassCastException. Both moveToEdge and updateWindows
     * cancel any pending run of it on its handler before they go on.
     */
    private val moveAnimator: WindowMoveAnimator by lazy {
        ViewFactory(1, this).invoke() as WindowMoveAnimator
    }

    /**
     * Created and added as a child on first access, which comes from updateWindows, setWindowRect,
     * onPipModeChanged or a move event. It is an ImageView rather than a WindowView, so
     * onViewAdded does not put it in windows and it never gets a flag.
     */
    private val shapeView: ImageView by lazy {
        ImageView(context).also { addView(it) }
    }

    /**
     * Holds the WindowView children in the order they were added, each at most once; every layout
     * pass, filter and drawing-order lookup below reads this list.
     */
    private val windows = ArrayList<WindowView>()

    /**
     * A window whose flag is missing or false can be picked as mainWindow before any window that
     * updateWindows has already flagged as true.
     */
    private val windowFlags = HashMap<WindowView, Boolean>()

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // The contains check keeps a view from being listed twice if it is added again.
        if (child is WindowView && !windows.contains(child)) {
            windows.add(child)
        }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        if (child is WindowView) {
            windows.remove(child)
            // Dropping the flag together with the list entry keeps the two collections in step, so
            // the map never holds removed views.
            windowFlags.remove(child)
        }
    }

    init {
        // Needed so getChildDrawingOrder below is consulted when children are drawn.
        isChildrenDrawingOrderEnabled = true
        screenMode = 2
        //屏幕布局方向
        val helper = TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locale)
        // A right-to-left locale starts the floating rect in quadrant 4 (right-bottom), any other
        // in quadrant 3 (left-bottom), so the first snap goes to the bottom corner on the
        // reading-start side.
        mQua = if (helper == View.LAYOUT_DIRECTION_RTL) 4 else 3
    }

    private val bigWindows: List<WindowView>
        get() = if (screenMode == 1) {
            // In mode 1 an even swapCount makes the main window the one big window; an odd count
            // makes every other window big instead.
            windows.filter { (it == mainWindow) == (swapCount % 2 == 0) }
        } else {
            windows
        }

    /**
     * Picks the first window without a true flag and otherwise falls back to the first window.
     * Once updateWindows has flagged everything, this is simply windows[0], or null when the list
     * is empty.
     */
    private val mainWindow: WindowView?
        get() = windows.firstOrNull { !(windowFlags[it] ?: false) } ?: windows.firstOrNull()

    override fun updateWindows() {
        // Stops a running snap animation so it cannot move the rect after the layout below has
        // been applied.
        moveAnimator.handler.removeCallbacks(moveAnimator)
        if (windows.isEmpty()) {
            return
        }
        LCLogger.d(
            TAG, "onWindowLayout-----  isInPictureInPictureMode:" + isInPictureInPictureMode
                    + " parentWidth:" + parentWidth + " parentHeight:" + parentHeight + " " + hashCode()
        )

        // In picture-in-picture every window and the floating rect are hidden, and no layout is
        // computed.
        if (isInPictureInPictureMode) {
            windows.forEach {
                it.visibility = View.GONE
            }
            shapeView.visibility = View.INVISIBLE
            return
        }
        // Marks every window as flagged, which is why mainWindow falls back to the first listed
        // window after this call.
        val destWindows = windows.map { window ->
            windowFlags[window] = true
            window
        }
        // Layout order follows the view id in ascending order, not the order the windows were
        // added.
        val sortedWindows = destWindows.sortedWith { first, second -> first.id.compareTo(second.id) }
        LCLogger.d(TAG, "onWindowLayout-----  screenMode:$screenMode")
        sortedWindows.forEach { window ->
            window.visibility = View.VISIBLE
        }

        when (screenMode) {
            DEFAULT_MODE -> {
                shapeView.visibility = View.INVISIBLE
                // Stacks the windows vertically with windowSpace between them. For example, with
                // parentHeight 1000, three windows and a space of 10, each window is (1000 - 20) /
                // 3 = 326 tall, at tops 0, 336 and 672.
                val windowHeight =
                    (parentHeight - (sortedWindows.size - 1) * windowSpace) / sortedWindows.size
                var currentTop = 0
                sortedWindows.forEach { window ->
                    window.layoutParams = (window.layoutParams as AbsoluteLayout.LayoutParams).apply {
                        this.x = 0
                        this.y = currentTop
                        this.width = parentWidth
                        this.height = windowHeight
                    }
                    currentTop += windowHeight + windowSpace
                }
            }
            2 -> {
                shapeView.visibility = View.INVISIBLE
                // Splits the width evenly by integer division, so with parentWidth 1080 and three
                // windows they are 360 wide at x 0, 360 and 720. Any remainder is left empty at
                // the right.
                val windowWidth = parentWidth / sortedWindows.size
                sortedWindows.forEachIndexed { i, window ->
                    window.layoutParams = (window.layoutParams as AbsoluteLayout.LayoutParams).apply {
                        this.x = windowWidth * i
                        this.y = 0
                        this.width = windowWidth
                        this.height = parentHeight
                    }
                }
            }
            else -> {
                // This branch covers every other mode, including 1. Each window fills the parent
                // here, and setWindowRect later moves the small windows into the visible floating
                // rect.
                shapeView.visibility = View.VISIBLE
                sortedWindows.forEach { window ->
                    window.layoutParams = (window.layoutParams as AbsoluteLayout.LayoutParams).apply {
                        this.x = 0
                        this.y = 0
                        this.width = parentWidth
                        this.height = parentHeight
                    }
                }
            }
        }
    }

    override fun reset() {
        // Only restores visibility; sizes and positions stay as the last layout left them.
        windows.forEach { playWindow ->
            playWindow.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the floating rect to the given bounds and lays the small windows out inside it. The
     * result is true only when the rect's own position or size actually changed. When there are no
     * small windows, which is the case in any mode other than 1, nothing is changed and the result
     * is false.
     */
    fun setWindowRect(left: Int, top: Int, right: Int, bottom: Int): Boolean {
        val moved: Boolean
        val smallWindows = smallWindows
        if (smallWindows.isEmpty()) {
            return false
        }
        val windowWidth = right - left
        val windowHeight = bottom - top
        val params = shapeView.layoutParams as AbsoluteLayout.LayoutParams
        // The rect's params are reassigned only on a real change, but the small windows below are
        // laid out again on every call.
        if (params.x != left || params.y != top || params.width != windowWidth || params.height != windowHeight) {
            params.x = left
            params.y = top
            params.width = windowWidth
            params.height = windowHeight
            AppLog.log(
                Log.INFO,
                TAG,
                "setWindowRect x:" + left + "  y:" + top + "  width:" + windowWidth + "  height:" + windowHeight + "  " + shapeView.hashCode()
            )
            shapeView.layoutParams = params
            moved = true
        } else {
            moved = false
        }
        // Insets by padding / 2 on every side and divides the width evenly. For example, a rect of
        // 0,0,400,300 with padding 20 and two small windows gives windows 190 by 280 at left 10
        // and 200, top 10.
        val windowWidth0 = (windowWidth - padding) / smallWindows.size
        val windowHeight0 = windowHeight - padding
        // Small windows are laid out side by side inside the shape view's rect
        smallWindows.forEachIndexed { index, window ->
            val windowLeft = left + padding / 2 + windowWidth0 * index
            val windowTop = top + padding / 2
            window.layoutParams = (window.layoutParams as AbsoluteLayout.LayoutParams).apply {
                this.x = windowLeft
                this.y = windowTop
                this.width = windowWidth0
                this.height = windowHeight0
            }
        }
        return moved
    }

    /**
     * Runs when a drag ends. If the floating rect is hidden it returns at once and leaves moving
     * as it was.
     */
    override fun onPipModeChanged(forceMove: Boolean) {
        AppLog.log(
            Log.INFO,
            TAG,
            "marginLayout upEvent------------------forceMove:$forceMove"
        )
        shapeView.apply {
            AppLog.log(
                Log.INFO,
                TAG,
                "marginLayout upEvent------------------it.isVisible():${isVisible} margin.marginBottom:${margin.marginBottom}"
            )
            if (!isVisible) {
                return@apply
            }
            if (forceMove) {
                // A forced move snaps to the corner of the current mQua without working out the
                // quadrant again.
                moveToEdge(shapeView)
            } else {
                val st = (layoutParams as AbsoluteLayout.LayoutParams)
                AppLog.log(
                    Log.INFO,
                    TAG,
                    "upEvent------------------st.x:${st.x}  st.y:${st.y}  st.width:${st.width}" +
                            "  st.height:${st.height}  parentWidth:$parentWidth  parentHeight:$parentHeight"
                )
                // Move to the edge unless the window already sits in a corner
                val needMoveToEdge = margin.marginBottom > 0 || with(st) {
                    // The rect counts as being in a corner only when x is 0 or flush right and y
                    // is 0 or flush bottom. Any positive bottom margin forces a snap anyway.
                    !((x == 0 || x == parentWidth - width) && (y == 0 || y == parentHeight - height))
                }
                val middleX = parentWidth / 2
                val middleY = parentHeight / 2
                val params = shapeView.layoutParams as AbsoluteLayout.LayoutParams
                LCLogger.d(
                    TAG,
                    "updateViewQuadrant middleX:" + middleX + "   middleY:" + middleY + "  params.x:"
                            + params.x + "  params.y:" + params.y + " params.width:"
                            + params.width + "  params.height:" + params.height + " tmpHorizontal:0 tmpVerical:0"
                )
                // The quadrant comes from where the rect's centre lies against the parent's
                // centre. For example, in a 1080 by 1920 parent a rect at x 700, y 100, 300 by 200
                // has its centre at 850, 200, which gives quadrant 1.
                val quadrant = if (params.x + params.width / 2 < middleX) {
                    if (params.y + params.height / 2 < middleY) 2 else 3
                } else {
                    if (params.y + params.height / 2 < middleY) 1 else 4
                }
                LCLogger.d(
                    TAG,
                    "updateViewQuadrant  mQua:" + quadrant
                )
                // onQuaChanged is called only when the quadrant really changes, so listeners are
                // not told again about the same corner.
                if (mQua != quadrant) {
                    mQua = quadrant
                    onQuaChanged(mQua)
                }
                if (needMoveToEdge) {
                    moveToEdge(shapeView)
                }
            }
            // Clearing the flag means the next drag must pass minDistance again before it counts
            // as moving.
            moving = false
        }
    }

    override fun getSmallWindows(): List<WindowView> =
        if (screenMode == 1) {
            // This is the complement of bigWindows. With windows A, B and C and A as the main
            // window, an even swapCount gives B and C as small, and an odd one gives A alone.
            windows.filter { (it == mainWindow) != (swapCount % 2 == 0) }
        } else {
            ArrayList()
        }

    /**
     * Uses the main window's index in windows as a child index and swaps it with one other drawing
     * slot.
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        // Is -1 when there are no windows; the default order is used then.
        val indexWindow00 = windows.indexOf(mainWindow)
        if (indexWindow00 < 0) return super.getChildDrawingOrder(childCount, drawingPosition)
        // With an even swapCount the main window is drawn first, behind the others. With an odd
        // count it is swapped into slot childCount - 2, and the last slot keeps its default child.
        if (swapCount % 2 == 0) {
            when (drawingPosition) {
                indexWindow00 -> return 0
                0 -> return indexWindow00
            }
        } else {
            when (drawingPosition) {
                indexWindow00 -> return childCount - 2
                childCount - 2 -> return indexWindow00
            }
        }
        return super.getChildDrawingOrder(childCount, drawingPosition)
    }

    /**
     * Cancels any pending snap, then gives the animator a target for the corner named by mQua. The
     * bottom corners keep clear of margin.marginBottom, and any mQua outside 1 to 4 targets 0,0.
     */
    fun moveToEdge(view: ImageView) {
        moveAnimator.handler.removeCallbacks(moveAnimator)
        val params = view.layoutParams as AbsoluteLayout.LayoutParams
        val moveDistanceX: Float
        val moveDistanceY: Float
        when (mQua) {
            1 -> {
                moveDistanceX = (parentWidth - params.width).toFloat()
                moveDistanceY = 0f
            }
            2 -> {
                moveDistanceX = 0f
                moveDistanceY = 0f
            }
            3 -> {
                moveDistanceX = 0f
                moveDistanceY = (parentHeight - params.height - margin.marginBottom).toFloat()
            }
            4 -> {
                moveDistanceX = (parentWidth - params.width).toFloat()
                moveDistanceY = (parentHeight - params.height - margin.marginBottom).toFloat()
            }
            else -> {
                moveDistanceX = 0f
                moveDistanceY = 0f
            }
        }
        AppLog.log(
            Log.INFO, TAG, "moveToEdge moveDistanceX:" +
                    moveDistanceX + " moveDistanceY:" + moveDistanceY
        )
        moveAnimator.view = view
        moveAnimator.targetX = moveDistanceX
        moveAnimator.targetY = moveDistanceY
        // The start time is recorded just before posting, so the animator's run begins counting
        // from this moment.
        moveAnimator.startTime = System.currentTimeMillis()
        moveAnimator.handler.post(moveAnimator)
    }

    /**
     * Drags the floating rect with a single finger; it returns true only for events it uses.
     */
    fun handleTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch clears moving and records where it started, then falls through and
                // returns false, so children still get the down event.
                moving = false
                mOriginalRawX = event.rawX
                mOriginalRawY = event.rawY
                mLastTouchDownTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_MOVE -> {
                val startX = event.rawX
                val startY = event.rawY
                // Hit-tests the touch against the rect's on-screen bounds, using its measured
                // size.
                val touchInWindow = shapeView.isVisible && shapeView.run {
                    val location0 = IntArray(2)
                    getLocationOnScreen(location0)
                    val viewLeft = location0[0]
                    val viewTop = location0[1]
                    val viewRight = viewLeft + measuredWidth
                    val viewBottom = viewTop + measuredHeight
                    AppLog.log(
                        Log.INFO,
                        "BaseMultiCastLayout--------------",
                        "left:$viewLeft top:$viewTop right:$viewRight bottom:$viewBottom $measuredWidth  $measuredHeight"
                    )
                    startX >= viewLeft && startX <= viewRight && startY >= viewTop && startY <= viewBottom
                }
                // Dragging happens only in mode 1, and continues when the finger leaves the rect
                // while moving is already true.
                val v = if ((touchInWindow || moving) && screenMode == 1) shapeView else null
                if (v != null) {
                    val deltaX = event.rawX - mOriginalRawX
                    val deltaY = event.rawY - mOriginalRawY
                    LCLogger.d(
                        TAG, "ACTION_MOVE---- deltaX:" + deltaX + "  deltaY:" +
                                deltaY + " minDistance:" + minDistance
                    )
                    // The start point is not updated here, so small steps add up until one axis
                    // passes minDistance.
                    if (abs(deltaX) < minDistance && abs(deltaY) < minDistance) return false
                    val coordinate =
                        (v.layoutParams as AbsoluteLayout.LayoutParams).run {
                            // Adding 0.5 before converting to an int rounds the new position to
                            // the nearest pixel for non-negative values.
                            val newX = (x + deltaX + 0.5).toInt()
                            val newY = (y + deltaY + 0.5).toInt()
                            AppLog.log(
                                Log.INFO,
                                TAG,
                                "onTouchEvent deltaX:$newX deltaY:$newY layoutParams.width:$width ayoutParams.height:$height"
                            )
                            // Clamps the rect inside the parent. For example, with parentWidth
                            // 1080, width 300 and newX 900, left becomes 780 and right becomes
                            // 1080.
                            val left = if (newX < 0) 0 else {
                                if (width + newX > parentWidth) {
                                    parentWidth - width
                                } else newX
                            }
                            val top = if (newY < 0) 0 else {
                                if (height + newY > parentHeight) {
                                    parentHeight - height
                                } else newY
                            }

                            val right =
                                if (newX < 0) width else if (width + newX > parentWidth) {
                                    parentWidth
                                } else newX + width
                            val bottom = if (newY < 0) height else {
                                if (height + newY > parentHeight) {
                                    parentHeight
                                } else height + newY
                            }
                            intArrayOf(left, top, right, bottom)
                        }
                    AppLog.log(
                        Log.INFO, TAG,
                        "onTouchEvent left:${coordinate[0]} top:${coordinate[1]} right:${coordinate[2]} bottom:${coordinate[3]}"
                    )
                    if (setWindowRect(
                            coordinate[0],
                            coordinate[1],
                            coordinate[2],
                            coordinate[3]
                        )
                    ) {
                        // moving becomes true only when setWindowRect reports a real change, and
                        // it is set back to false on the next down event or after a snap.
                        moving = true
                    }
                    // Resetting the start point makes each later delta relative to this event
                    // rather than to the original touch-down.
                    mOriginalRawX = event.rawX
                    mOriginalRawY = event.rawY
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                // Releasing after a real drag in mode 1 snaps the rect and consumes the up event.
                // Any other release returns false.
                if (screenMode == 1 && moving) {
                    onPipModeChanged(false)
                    return true
                }
            }
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            // Only single-pointer events are offered to the drag logic; multi-touch events and
            // unused events go to the default dispatch.
            if (ev != null && ev.pointerCount == 1 && handleTouchEvent(ev)) {
                true
            } else {
                super.dispatchTouchEvent(ev)
            }
        } catch (e: Exception) {
            // Any exception during dispatch is printed and the event is reported as consumed.
            e.printStackTrace()
            true
        }
    }

    companion object {

        /**
         * screenMode 0 stacks the windows vertically. The modes 1 and 2 that this class handles
         * are written as bare numbers.
         */
        const val DEFAULT_MODE = 0

        private const val TAG = "LCThreeCastView------"
    }
}
