/*
 * Turns raw touch events on a play window into callbacks on an event listener, each tagged with
 * the window's index. The callbacks cover double tap, confirmed single tap, long-press begin and
 * end, one-finger slip begin, progress and end with a direction, and two-finger zoom progress and
 * end. onTouch is the entry point: it handles multi-touch and long-press timing itself and passes
 * single-finger events to a GestureDetector, whose inner callbacks drive the slip logic. The steps
 * share state through fields: mode, pinch distances, current scale, slip flags, last direction and
 * down position. Events are therefore expected in the usual down, move, up order from one view.
 */
package com.open.opensdk.media;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.MotionEvent;
import android.view.View;

import com.open.common.log.Logger;
import com.open.opensdk.OpenSDK_EventListener;
import com.open.opensdk.OpenSDK_EventListener.Direction;
import com.open.opensdk.OpenSDK_EventListener.ZoomType;
import com.open.opensdk.OpenSDK_PlayWindow;

public class GestureListener implements View.OnTouchListener {

    private GestureDetector mGestureDetector;

    /**
     * Ratio last reported during a pinch, so each onZooming call sends only the change since the
     * previous move; it is reset to 1 when a zoom ends.
     */
    float currentScale = 1;

    /**
     * Pixel distances between the first two pointers: startDist is set when a second finger lands,
     * and endDist is updated on each pinch move and compared with startDist to pick the zoom type.
     */
    private float startDist, endDist;

    static final int NONE = 0;// 初始状态
    static final int DRAG = 1;// 拖动
    static final int ZOOM = 2;// 缩放
    /**
     * Set to ZOOM when a second pointer lands and back to NONE when the zoom ends; while it is
     * ZOOM, moves go to the pinch logic instead of the detector.
     */
    private int mode;// 当前模式

    /**
     * Becomes true only when the listener accepted onSlipBegin; together with the flag below it is
     * cleared on each new down and after a slip ends.
     */
    boolean bFlingBegin = false;

    /**
     * Holds the listener's answer to onSlipBegin; onSlipping and onSlipEnd are sent only while it
     * is true.
     */
    boolean bFlingDealFlag = false;

    /**
     * Direction from the latest scroll, kept so the slip end at finger-up can report it; it is
     * null when the last move matched no direction.
     */
    private OpenSDK_EventListener.Direction mDir = null;

    private static final int FLING_MIN_DISTANCE = 35;

    /**
     * getDirection uses this as a second, smaller pixel threshold alongside FLING_MIN_DISTANCE.
     */
    private static final int FLING_MIN_VELOCITY = 15;// 最小移动距离阈值

    private OpenSDK_PlayWindow mPlayWin;

    private OpenSDK_EventListener eventListener;

    private static final int longClickMSG_ID = 1;

    /**
     * True between onWindowLongPressBegin and the matching onWindowLongPressEnd, which the next
     * move, up or cancel sends.
     */
    boolean bLongPress = false;
    /**
     * Screen position of the down that scheduled the long press; the delayed message reads it when
     * it fires.
     */
    float mDownX = 0;
    float mDownY = 0;

    public GestureListener(OpenSDK_EventListener eventListener, OpenSDK_PlayWindow win) {
        mGestureDetector = new GestureDetector(new MyGestureListener());
        this.eventListener = eventListener;
        mPlayWin = win;
    }

    /**
     * Drops moves whose scroll deltas differ by less than 5 px: distanceX 3 and distanceY -1
     * differ by 4, so that move is dropped. The first accepted move asks the listener to begin a
     * slip. If it agrees, later moves report onSlipping from the down point to the current point;
     * if it declines, it is asked again on the next move.
     */
    private boolean doFlinging(Direction dir, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
        if (dir == null || Math.abs(distanceY - distanceX) < 5) {//滑动五个点内不处理
            return false;
        }
        if (!bFlingBegin) {
            bFlingDealFlag = eventListener.onSlipBegin(mPlayWin.getIndex(),
                    dir, e2.getRawX(), e2.getRawY());
            if (bFlingDealFlag) {
                bFlingBegin = true;
            }
        } else if (bFlingBegin) {
            if (bFlingDealFlag)
                eventListener.onSlipping(mPlayWin.getIndex(),
                        dir, e1.getRawX(), e1.getRawY(),
                        e2.getRawX(), e2.getRawY());
        }
        return bFlingDealFlag;
    }

    /**
     * 触摸两点间距离
     *
     * @param event 触摸事件
     * @return 两点间距离
     */
    private float spacing(MotionEvent event) {
        // Needs at least two pointers and measures only between pointer indices 0 and 1; for
        // example, points (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Detector callbacks fed by onTouch; what they return goes back to the detector only, because
     * onTouch ignores it and always returns true.
     */
    public class MyGestureListener implements GestureDetector.OnGestureListener, OnDoubleTapListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch clears the slip state, so a slip from an earlier touch cannot carry on.
            bFlingBegin = false;
            bFlingDealFlag = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Slips are one-finger only; pinch motion is left to onTouch.
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }

            // Measured from the down point to the current point rather than from the last move, so
            // the direction can change during one drag.
            mDir = getDirection(e1.getRawX(), e1.getRawY(), e2.getRawX(), e2.getRawY());

            doFlinging(mDir, e1, e2, distanceX, distanceY);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            //e1 手指按下位置, e2 手指抬起位置
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The detector routes a double tap here instead of onSingleTapConfirmed, so neither
            // tap of the pair is also reported as a single tap.
            eventListener.onWindowDBClick(mPlayWin.getIndex(), e.getRawX(), e.getRawY());
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The detector calls this only once no second tap can follow, so single taps are
            // reported after a short wait.
            eventListener.onControlClick(mPlayWin.getIndex(), e.getRawX(), e.getRawY());
            return false;
        }
    }

    /**
     * Sends onSlipEnd at the lift position only for a slip that was begun and accepted, then
     * clears both flags so a repeated up cannot end it twice.
     */
    public void doFlingEnd(MotionEvent e, Direction dir) {
        if (bFlingBegin && bFlingDealFlag) {
            eventListener.onSlipEnd(mPlayWin.getIndex(), dir, e.getRawX(), e.getRawY());
            bFlingBegin = false;
            bFlingDealFlag = false;
        }
    }

    /**
     * Tests the four diagonals first, each needing more than 35 px on both axes, then the four
     * straight directions, which need more than 35 px on the main axis and less than 70 px on the
     * other. For example, (100,100) to (200,110) gives Right, but (100,100) to (200,150) gives
     * Right_down. It returns null only when neither axis moved more than 35 px.
     */
    public Direction getDirection(float x1, float y1, float x2, float y2) {
        if (x1 - x2 > FLING_MIN_DISTANCE && Math.abs(x2 - x1) > FLING_MIN_VELOCITY
                && y1 - y2 > FLING_MIN_DISTANCE && Math.abs(y2 - y1) > FLING_MIN_VELOCITY) {
            // left_up
            return Direction.Left_up;
        } else if (x2 - x1 > FLING_MIN_DISTANCE && Math.abs(x2 - x1) > FLING_MIN_VELOCITY
                && y1 - y2 > FLING_MIN_DISTANCE && Math.abs(y2 - y1) > FLING_MIN_VELOCITY) {
            // right_up
            return Direction.Right_up;
        } else if (x1 - x2 > FLING_MIN_DISTANCE && Math.abs(x2 - x1) > FLING_MIN_VELOCITY
                && y2 - y1 > FLING_MIN_DISTANCE && Math.abs(y2 - y1) > FLING_MIN_VELOCITY) {
            // left_down
            return Direction.Left_down;
        } else if (x2 - x1 > FLING_MIN_DISTANCE && Math.abs(x2 - x1) > FLING_MIN_VELOCITY
                && y2 - y1 > FLING_MIN_DISTANCE && Math.abs(y2 - y1) > FLING_MIN_VELOCITY) {
            // right_down
            return Direction.Right_down;
        } else if (x1 - x2 > FLING_MIN_DISTANCE && Math.abs(x2 - x1) > FLING_MIN_VELOCITY
                && Math.abs(y1 - y2) < FLING_MIN_DISTANCE * 2) {
            // left
            return Direction.Left;
        } else if (x2 - x1 > FLING_MIN_DISTANCE && Math.abs(x2 - x1) > FLING_MIN_VELOCITY
                && Math.abs(y1 - y2) < FLING_MIN_DISTANCE * 2) {
            // right
            return Direction.Right;
        } else if (y1 - y2 > FLING_MIN_DISTANCE && Math.abs(y1 - y2) > FLING_MIN_VELOCITY
                && Math.abs(x1 - x2) < FLING_MIN_DISTANCE * 2) {
            // up
            return Direction.Up;
        } else if (y2 - y1 > FLING_MIN_DISTANCE && Math.abs(y2 - y1) > FLING_MIN_VELOCITY
                && Math.abs(x1 - x2) < FLING_MIN_DISTANCE * 2) {
            // down
            return Direction.Down;
        }
        return null;
    }

    /**
     * Built when the listener is constructed, so the delayed long-press message is handled on the
     * looper of the thread that created this object.
     */
    final Handler mLongMsg = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            View view = (View) msg.obj;
            if (msg.what == longClickMSG_ID) {
                // The view arrives in msg.obj from onTouch. dir is null when the press lies within
                // 35 px of the view's on-screen centre on both axes.
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                // Direction runs from the view's centre to the press: a 400x300 view at (0,0)
                // pressed at (50,150) gives Left.
                Direction dir = getDirection(loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2, mDownX, mDownY);
                Logger.d("OpenSDK", "direction" + dir);
                eventListener.onWindowLongPressBegin(mPlayWin.getIndex(), dir, mDownX, mDownY);
                // Marks the long press as active, so the next move, up or cancel sends
                // onWindowLongPressEnd.
                bLongPress = true;
            }
            return true;
        }
    });

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for
        // whichever finger caused them.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://第一个触点
            case MotionEvent.ACTION_POINTER_DOWN://第一个触点之外的触点
                // A second finger cancels any pending long press and starts a pinch from the
                // current spacing.
                if (event.getPointerCount() > 1) {
                    mLongMsg.removeMessages(longClickMSG_ID);
                    mode = ZOOM;
                    startDist = spacing(event);//获取两点的距离
                } else {
                    // Only one long press is pending at a time, and its down position is recorded
                    // along with it.
                    if (!mLongMsg.hasMessages(longClickMSG_ID)) {
                        Message msg = new Message();
                        msg.what = longClickMSG_ID;
                        msg.obj = v;
                        // Fires after 450 ms unless a move, a second finger, an up or a cancel
                        // removes it first.
                        mLongMsg.sendMessageDelayed(msg, 450);
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                    }
                    mGestureDetector.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE: // 滑动事件
                // Any move cancels a pending long press, and ends one that has already begun.
                mLongMsg.removeMessages(longClickMSG_ID);
                if (bLongPress) {
                    bLongPress = false;
                    eventListener.onWindowLongPressEnd(mPlayWin.getIndex());
                }
                // A pinch that is down to one pointer while still in ZOOM ends here, always
                // reported as ZOOM_IN.
                if (event.getPointerCount() == 1 && mode == ZOOM) {
                    mode = NONE;
                    eventListener.onZoomEnd(mPlayWin.getIndex(), ZoomType.ZOOM_IN);
                } else if (mode == ZOOM) {
                    endDist = spacing(event);//获取两点的距离
                    // With startDist 100, a move to 150 gives scale 1.5 and delta 1.5; a further
                    // move to 180 gives scale 1.8 and delta 1.2, so the deltas multiply out to the
                    // total scale.
                    float scale = endDist / startDist;// 得到缩放倍数
                    float deltalScale = scale / this.currentScale;
                    eventListener.onZooming(mPlayWin.getIndex(), deltalScale);
                    currentScale = scale;
                } else {
                    mGestureDetector.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:  //最后一个触点离开屏幕,ACTION_UP
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel clears any pending long press, then ends any active long press and
                // slip, and falls through so an active pinch is closed as well.
                if (mLongMsg.hasMessages(longClickMSG_ID)) {
                    mLongMsg.removeMessages(longClickMSG_ID);
                }
                if (bLongPress) {
                    bLongPress = false;
                    eventListener.onWindowLongPressEnd(mPlayWin.getIndex());
                }
                if (bFlingDealFlag) {
                    doFlingEnd(event, mDir);
                    bFlingDealFlag = false;
                }
                // 继续按缩放结束处理
            case MotionEvent.ACTION_POINTER_UP: // 两触点抬起只剩一个触点
                // A wider final spacing reports ZOOM_OUT, and anything else, including equal
                // spacing, reports ZOOM_IN; scale and mode are then reset for the next pinch.
                if (mode == ZOOM) {
                    if (endDist > startDist)
                        eventListener.onZoomEnd(mPlayWin.getIndex(), ZoomType.ZOOM_OUT);
                    else
                        eventListener.onZoomEnd(mPlayWin.getIndex(), ZoomType.ZOOM_IN);
                    currentScale = 1;
                    mode = NONE;
                } else {
                    mGestureDetector.onTouchEvent(event);
                }
                break;
            default:
                mGestureDetector.onTouchEvent(event);
                break;
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
