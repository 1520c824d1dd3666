/*
 * Draggable marker that draws a bitmap at a point, plus four crosshair lines from it to the view's
 * edges; the point is kept in view pixels. onLayout records the view size and places the point
 * once from xRatio and yRatio. onTouch, registered on the view itself, moves the point on down and
 * move. On up or cancel it passes the finger's screen coordinates to onPointChanged. The paint and
 * both bitmaps are created lazily on first use.
 */
package com.lc.media.components.ui;

import kotlin.jvm.functions.Function2;

import util.StringAppender;

import factories.PaintFactory;

import logging.AppLog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorlenex.portero.R;

import styleable.PointStyleables;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.multicast.BitmapInitializer;

/**
 * 可拖动的定位点控件，绘制穿过该点的十字线，松手时回调点在屏幕上的坐标
 */
public final class LCPointToPointView extends View implements View.OnTouchListener {

    public static final int INITIAL_STATE = 0;

    public final Lazy canvasPaint;
    /**
     * View size from the last layout that changed; used as the drag limits and as the far end of
     * the right and bottom lines.
     */
    public int parentWidth;
    public int parentHeight;
    public float pointX;
    public float pointY;
    /**
     * Fractions of the view size used for the first placement, read from attribute indices 0 and
     * 1, each defaulting to 0.5.
     */
    public final float xRatio;
    public final float yRatio;
    public final Lazy pressBitmap;
    public final Lazy normalBitmap;
    /**
     * True only during a drag; selects the pressed bitmap and the pressed line colour.
     */
    public boolean pressed;
    public Function2 onPointChanged;
    /**
     * Guards the ratio-based placement so that later layouts keep a point the user has moved.
     */
    public boolean initialized;
    private final Paint getCanvasPaint() {
        return (Paint)this.canvasPaint.getValue();
    }

    private final Bitmap getNormalBitmap() {
        return (Bitmap)this.normalBitmap.getValue();
    }

    private final Bitmap getPressBitmap() {
        return (Bitmap)this.pressBitmap.getValue();
    }

    @Nullable
    public final Function2 getOnPointChanged() {
        return this.onPointChanged;
    }

    public final void setOnPointChanged(@Nullable Function2 onPointChanged) {
        this.onPointChanged = onPointChanged;
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        float pressedPointX;
        float pressedPointY;
        super.onDraw(canvas);
        canvas.save();
        pressedPointX = this.pointX;
        pressedPointY = this.pointY;
        Paint canvasPaint = this.getCanvasPaint();
        int lineColor = this.pressed ? this.getContext().getResources().getColor(R.color.lc_point_line_pressed) : Color.WHITE;
        canvasPaint.setColor(lineColor);

        Bitmap bitmap;
        if (pressed) {
            bitmap = getPressBitmap();
        } else {
            bitmap = getNormalBitmap();
        }

        // Both bitmaps are offset by half the pressed bitmap's size so they sit centred on the
        // point.
        canvas.drawBitmap(bitmap, pressedPointX - (float)(getPressBitmap().getWidth() / 2), pressedPointY - (float)(getPressBitmap().getHeight() / 2), null);
        // Each line stops 20 px short of the bitmap. With the point at (200,150) and a 40x40
        // bitmap, the left line runs from x 0 to 160 and the right one starts at 240.
        canvas.drawLine(0.0F, pressedPointY, pressedPointX - (float)(getPressBitmap().getWidth()/ 2) - 20.0F, pressedPointY, this.getCanvasPaint());
        canvas.drawLine(pressedPointX, 0.0F, pressedPointX, pressedPointY - (float)(getPressBitmap().getHeight() / 2)- 20.0F, this.getCanvasPaint());
        canvas.drawLine((float)(getPressBitmap().getWidth() / 2) + pressedPointX + 20.0F, pressedPointY, (float)this.parentWidth, pressedPointY, this.getCanvasPaint());
        canvas.drawLine(pressedPointX, (float)(getPressBitmap().getHeight() / 2) + pressedPointY + 20.0F, pressedPointX, (float)this.parentHeight, this.getCanvasPaint());
        canvas.restore();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed layout updates the stored size. A 1080x720 layout with the default ratios
        // first puts the point at (540,360).
        if (changed) {
            this.parentWidth = right - left;
            this.parentHeight = bottom - top;
            if (!this.initialized) {
                this.initialized = true;
                this.pointX = (float)this.parentWidth * this.xRatio;
                this.pointY = (float)this.parentHeight * this.yRatio;
            }

            AppLog.log(Log.INFO, "LCPointToPointView-----------", StringAppender.concat(this.parentWidth, "onLayout parentWidth:", this.parentHeight, " parentHeight"));
        }
    }

    @Override
    public final boolean onTouch(@Nullable View v, @Nullable MotionEvent event) {
        float pressedPointX;
        float pressedPointY;
        AppLog.log(Log.INFO, "LCPointToPointView-----------", "onTouchEvent:" + String.valueOf(event != null ? Integer.valueOf(event.getAction()) : null));
        Integer action = null;
        if (event != null) {
            action = event.getAction();
        }

        // A down falls through to the end of the method and a move is handled after this block. Up
        // and cancel are handled inside it, and a null event or any other action just returns
        // true.
        if (action == null || action != MotionEvent.ACTION_DOWN) {
            if (action == null || action != MotionEvent.ACTION_MOVE) {
                // On release the marker returns to its normal look, and the listener gets screen
                // coordinates rather than view coordinates.
                if (action != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                    this.pressed = false;
                    this.invalidate();

                    // 把超出控件边界的触点换算回控件边缘的屏幕坐标
                    float rawX;
                    // rawX minus x is the screen x of the view's left edge. For a view at screen x
                    // 100, a finger at x -30 has rawX 70, giving 100. Past the right edge, the
                    // width is added to reach the right edge.
                    if (event.getX() < 0.0F) {
                        rawX = event.getRawX() - event.getX();
                    } else if (event.getX() > (float)this.parentWidth) {
                        rawX = event.getRawX() - event.getX() + (float)this.parentWidth;
                    } else {
                        rawX = event.getRawX();
                    }

                    if (event.getY() < 0.0F) {
                        pressedPointY = event.getRawY() - event.getY();
                    } else if (event.getY() > (float)this.parentHeight) {
                        pressedPointY = event.getRawY() - event.getY() + (float)this.parentHeight;
                    } else {
                        pressedPointY = event.getRawY();
                    }

                    AppLog.log(Log.INFO, "LCPointToPointView-----------", "MotionEvent.ACTION_MOVE  event.x:" + event.getX() + " event.y:" + event.getY() + "  event.rawX:" + event.getRawX() + "  event.rawY:" + event.getRawY() + "  rawX:" + rawX + " rawY:" + pressedPointY + " ");
                    Function2 listener = this.onPointChanged;
                    if (listener != null) {
                        // The coordinates are boxed to Float when passed to the untyped Function2.
                        listener.invoke(rawX, pressedPointY);
                    }
                }

                return true;
            }

            // 拖动时把点限制在控件范围内
            if (event.getX() < 0.0F) {
                pressedPointX = 0.0F;
            } else if (event.getX() > this.parentWidth) {
                pressedPointX = this.parentWidth;
            } else {
                pressedPointX = event.getX();
            }

            this.pointX = pressedPointX;
            if (event.getY() < 0.0F) {
                pressedPointY = 0.0F;
            } else if (event.getY() > this.parentHeight) {
                pressedPointY = this.parentHeight;
            } else {
                pressedPointY = event.getY();
            }

            this.pointY = pressedPointY;
            // Only a move marks the point as pressed; the down below leaves it unpressed.
            this.pressed = true;
            this.invalidate();
            return true;
        }

        // A down jumps the point straight to the touch position without clamping.
        this.pointX = event.getX();
        this.pointY = event.getY();
        this.pressed = false;
        this.invalidate();
        return true;
    }

    public LCPointToPointView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        // Initializers 0 and 1 back pressBitmap and normalBitmap; nothing is created until a
        // getter is first called in onDraw.
        BitmapInitializer pressInitializer = new BitmapInitializer(this, 0);
        this.pressBitmap = LazyKt.lazy(pressInitializer);
        BitmapInitializer normalInitializer = new BitmapInitializer(this, 1);
        this.normalBitmap = LazyKt.lazy(normalInitializer);
        // Registering itself as its own touch listener routes every touch to onTouch, whose true
        // result consumes it.
        this.setOnTouchListener(this);
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, PointStyleables.LCPointToPointView, 0, 0);
        this.xRatio = ta.getFloat(0, 0.5F);
        this.yRatio = ta.getFloat(1, 0.5F);
        ta.recycle();
        PaintFactory paintInitializer = new PaintFactory(8);
        this.canvasPaint = LazyKt.lazy(paintInitializer);
    }
}
