/*
 * A two-window cast layout built on MultiCastLayout, whose inherited state (screenMode, mQua,
 * isMoving, swapCount, parent size) it sets and reads. dispatchTouchEvent gives single-pointer
 * events to handleMotion first. handleMotion records down state and, on up, reports whether a move
 * happened, with onPipModeChanged clearing the flag. updateWindows either hides fillView or sizes
 * it as a horizontal band, then notifies window-change listeners and repaints the background with
 * fillViewColor.
 */
package com.lc.media.components.ui.live

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import app.animation.WindowMoveAnimator
import com.dorlenex.portero.R
import factories.PaintFactory
import logging.AppLog
import app.multicast.MultiCastLayout
import app.multicast.ViewFactory
import app.multicast.WindowView
import tracking.DefaultDoubleClick

class LCTwoCastView(context: Context, attr: AttributeSet?) :
    MultiCastLayout(context, attr) {

    private val pending = ArrayList<Any>()

    /**
     * Color resource used for both fillView and this layout's background. setFillViewColor only
     * stores it, so it takes effect on the next updateWindows.
     */
    private var fillViewColor = R.color.lc_two_cast_fill

    /**
     * Created and added as a child the first time it is accessed.
     */
    private val fillViewLazy = lazy { (ViewFactory(2, context).invoke() as ImageView).also { addView(it) } }
    private val fillView: ImageView get() = fillViewLazy.value as ImageView

    private val moveAnimatorLazy = lazy(PaintFactory(9))
    private val moveAnimator: WindowMoveAnimator get() = moveAnimatorLazy.value as WindowMoveAnimator

    var onDoubleClick: (ArrayList<Int>, ArrayList<Int>, Boolean) -> Unit = DefaultDoubleClick(0)

    init {
        setChildrenDrawingOrderEnabled(true)
        screenMode = 1
        // Right-to-left locales start in corner 4, all others in corner 3.
        mQua =
            if (TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locale)
                == View.LAYOUT_DIRECTION_RTL) 4 else 3
    }

    private fun getBigWindow(): WindowView? {
        return null
    }

    private fun getSmallWindow(): WindowView? {
        return null
    }

    override fun onPipModeChanged(forceMove: Boolean) {
        AppLog.log(
            Log.INFO,
            "LCTwoCastView------",
            "upEvent------------------forceMove:$forceMove margin.marginBottom:0"
        )
        getSmallWindow()
        isMoving = false
    }

    override fun updateWindows() {
        // Cancels any pending move before windows are rearranged.
        moveAnimator.handler.removeCallbacks(moveAnimator)

        AppLog.log(
            Log.INFO,
            "LCTwoCastView------",
            "swapCount:$swapCount  screenMode:$screenMode parentWidth:${parentWidth}  parentHeight:$parentHeight"
        )

        if (screenMode == 1) {
            fillView.visibility = View.GONE
        } else {
            val params = fillView.layoutParams as AbsoluteLayout.LayoutParams
            params.x = 0
            // Centres the band vertically. Example: parentHeight 1920 and windowSpace 20 give
            // y=950 with a 20 px tall band across the full width.
            params.y = (parentHeight - windowSpace) / 2
            params.height = windowSpace
            params.width = parentWidth
            AppLog.log(
                Log.INFO,
                "LCTwoCastView------",
                "params ${params.x}  ${params.y}  ${params.width}  ${params.height}"
            )
            fillView.layoutParams = params
            fillView.setBackgroundResource(fillViewColor)
            fillView.visibility = View.VISIBLE
        }

        // queued entries never match the expected window type
        val iterator = pending.iterator()
        if (iterator.hasNext()) {
            iterator.next()
            throw ClassCastException()
        }

        // Both lists are passed to each listener empty.
        val hiddenWindows = ArrayList<Int>()
        getSmallWindow()
        val usedWindows = ArrayList<Int>()
        if (screenMode == 1) {
            getBigWindow()
        }
        for (listener in onWindowChangeds) {
            listener(hiddenWindows, usedWindows, screenMode == 1)
        }

        setBackgroundResource(fillViewColor)
    }

    override fun reset() {
        // queued entries never match the expected window type
        val iterator = pending.iterator()
        if (!iterator.hasNext()) {
            return
        }
        iterator.next()
        throw ClassCastException()
    }

    /**
     * Consumes the gesture only on up, and only if isMoving was true at that point.
     */
    fun handleMotion(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return false
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> this.apply {
                isMoving = false

                mOriginalRawX = ev.rawX
                mOriginalRawY = ev.rawY

                mLastTouchDownTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_MOVE -> {
                getSmallWindow()
            }

            MotionEvent.ACTION_UP -> this.apply {
                AppLog.log(Log.INFO, "LCTwoCastView------", "MotionEvent.ACTION_UP isMoving:${isMoving}")
                // Captured first because onPipModeChanged resets isMoving.
                val move = isMoving
                onPipModeChanged(false)
                return move
            }
        }
        return false
    }

    /**
     * Any exception during dispatch is printed, and the event is reported as handled.
     */
    override fun dispatchTouchEvent(motion: MotionEvent?): Boolean {
        try {
            val handled = (motion != null && motion.pointerCount == 1 && handleMotion(motion))
            if (handled) {
                return true
            }
            return super.dispatchTouchEvent(motion)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    override fun getChildDrawingOrder(childCount: Int, index: Int): Int {
        return super.getChildDrawingOrder(childCount, index)
    }

    /**
     * -1 means no small window.
     */
    fun getSmallWinId(): Int {
        val small = getSmallWindow() ?: return -1
        return small.id
    }

    /**
     * Returns at most one entry, and an empty list when there is no small window.
     */
    override fun getSmallWindows(): MutableList<WindowView> {
        val list = ArrayList<WindowView>()
        list.add(getSmallWindow() ?: return list)
        return list
    }

    fun setPriorityWinId(winId: Int) {
        // Acts only while swapCount is even. Example: 0 becomes 1 and the windows relayout, after
        // which later calls return until swapCount is made even elsewhere.
        if (swapCount % 2 != 0) return
        swapCount++

        updateWindows()
    }

    override fun setFillViewColor(color: Int) {
        fillViewColor = color
    }

    override fun setPipMode(pipMode: Boolean) {
    }

    companion object {
        const val DEFAULT = 0
    }
}
