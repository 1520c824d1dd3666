/*
 * Mask view that paints fishEyeColor over everything except the largest circle centred in the
 * view, by clipping the circle out of the canvas before filling. The colour can come from a colour
 * resource id or a raw ARGB value.
 */
package com.lc.media.components.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lorreno.common.log.LCLogger;

import graphics.CanvasClipper;

/**
 * 圆形遮罩：在居中的圆以外的区域填充颜色
 */
public final class LCFishEyeCircleView extends View {

    public int fishEyeColor = Color.GRAY;

    public LCFishEyeCircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        final Path path = new Path();
        // The radius is half the shorter side: a 400x300 view gets a circle of radius 150 centred
        // at (200,150).
        path.addCircle(rectF.centerX(), rectF.centerY(), Math.min(rectF.width(), rectF.height()) / 2, Path.Direction.CW);


        LCLogger.d("LCFishEyeBGView" + "---------", "onDraw" + "------------");
        // clipOutPath exists from API 26; older levels get the same clip through
        // Region.Op.DIFFERENCE.
        if (Build.VERSION.SDK_INT >= 26) {
            CanvasClipper.clipOutPath(canvas, path);
        } else {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
        }
        // drawColor fills only what the clip leaves, the area outside the circle.
        canvas.drawColor(fishEyeColor);
    }

    /**
     * The resource lookup is tried first, so a colour value that equals a valid resource id is
     * resolved as that resource.
     */
    public final void setFishEyeColor(int color) {
        try {
            // 不是资源id时抛出异常，此时把参数当作颜色值
            getContext().getResources().getResourceEntryName(color);
            fishEyeColor = getContext().getResources().getColor(color);
        } catch (Exception e) {
            fishEyeColor = color;
        }
        invalidate();
    }
}
