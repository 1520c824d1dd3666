/*
 * Abstract absolute-position container that holds layout state shared by its windows: the quadrant
 * value qua, parent size, spacing, the swap flag, drag-tracking values and listener lists for
 * subclasses. Subclasses provide reset, onPipModeChanged and updateWindows. The base calls
 * updateWindows when a changed layout pass brings a new size, and when setQua receives a different
 * value. A point-to-point view attached through setPointView gets a PointChangedHandler bound to
 * this layout. The border drawable is built lazily and restroked by setGradientDrawableColor.
 */
package app.multicast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import handlers.PointChangedHandler;

import callbacks.QuadrantPolicy;

import logging.AppLog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.widget.AbsoluteLayout;

import app.window.MarginConfig;

import util.LogOutlines;
import com.lc.media.components.ui.LCPointToPointView;

import java.util.ArrayList;
import java.util.List;

import helpers.LayoutHelper;
import util.StringBuilderFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class MultiCastLayout extends AbsoluteLayout {

    public static final int STATIC_FLAG;

    /**
     * 2 dp converted to pixels; it doubles as the border stroke width in setGradientDrawableColor.
     */
    public final int padding;

    /**
     * Built with a ViewFactory of kind 0, so whenever MarginConfig invokes it,
     * onPipModeChanged(true) runs on this layout.
     */
    public final MarginConfig margin;
    /**
     * Starts at 3; setQua relays out windows only when the value actually changes, while setMQua
     * stores it without relayout.
     */
    public int qua;
    public boolean moving;

    /**
     * These lists are only exposed here; no code in this class calls their entries.
     */
    public final ArrayList<Function2> onSwapChangeds;
    public Function3 pointChanged;

    public final ArrayList<Function3<ArrayList<Integer>, ArrayList<Integer>, Boolean, Unit>> onWindowChangeds;
    /**
     * Drag-tracking values are only stored and returned through accessors in this class.
     */
    public float originalRawX;
    public float originalRawY;
    public long lastTouchDownTime;
    /**
     * Platform touch slop in pixels, already scaled for the display density.
     */
    public final int minDistance;
    /**
     * Stays 0 until the first changed layout pass records the real size.
     */
    public int parentHeight;
    public int parentWidth;
    public Function1<? super Integer, Unit> onQuaChanged;
    public LCPointToPointView pointView;
    public boolean supportWindowSwap;
    public boolean inPictureInPictureMode;
    public int windowSpace;
    public int swapCount;
    public int screenMode;
    public final Lazy gradientDrawable;

    static {
        STATIC_FLAG = 0;
    }

    public MultiCastLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // applyDimension multiplies dp by the display density. For example, density 3.0 gives 6 px
        // here, and the 4 dp windowSpace below becomes 12 px.
        this.padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, context.getResources().getDisplayMetrics());
        // LayoutHelper kind 1 supplies the drawable, and it is built on the first
        // getGradientDrawable call.
        LayoutHelper layoutHelper = new LayoutHelper(1, context, this);
        this.gradientDrawable = LazyKt.lazy(layoutHelper);
        this.qua = 3;
        // The lambda is only stored here, so onPipModeChanged runs later, whenever MarginConfig
        // invokes it.
        MarginConfig marginConfig = new MarginConfig(new ViewFactory(0, this));
        this.margin = marginConfig;

        this.onSwapChangeds = new ArrayList<>();

        this.onWindowChangeds = new ArrayList<>();

        // Uses getContext(), which after super() is the context passed in.
        this.minDistance = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // A default listener keeps onQuaChanged non-null from the start.
        this.onQuaChanged = new QuadrantPolicy(2);

        //支持窗口直接交换
        this.supportWindowSwap = true;

        //窗口间距
        this.windowSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, context.getResources().getDisplayMetrics());
        // screenMode starts at 3 and is only read and written through its accessors in this class.
        this.screenMode = 3;
    }

    public final boolean isInPictureInPictureMode() {
        return this.inPictureInPictureMode;
    }

    public final void setInPictureInPictureMode(boolean z) {
        this.inPictureInPictureMode = z;
    }

    public final GradientDrawable getGradientDrawable() {
        return (GradientDrawable) this.gradientDrawable.getValue();
    }

    public final long getMLastTouchDownTime() {
        return this.lastTouchDownTime;
    }

    public final void setMLastTouchDownTime(long j) {
        this.lastTouchDownTime = j;
    }

    public final float getMOriginalRawX() {
        return this.originalRawX;
    }

    public final void setMOriginalRawX(float f) {
        this.originalRawX = f;
    }

    public final float getMOriginalRawY() {
        return this.originalRawY;
    }

    public final void setMOriginalRawY(float f) {
        this.originalRawY = f;
    }

    public final int getMQua() {
        return this.qua;
    }

    public final void setMQua(int i) {
        this.qua = i;
    }

    public final MarginConfig getMargin() {
        return this.margin;
    }

    public final int getMinDistance() {
        return this.minDistance;
    }

    public final boolean isMoving() {
        return this.moving;
    }

    public final void setMoving(boolean z) {
        this.moving = z;
    }

    public final Function1<? super Integer, Unit> getOnQuaChanged() {
        return this.onQuaChanged;
    }

    public final void setOnQuaChanged(Function1<? super Integer, Unit> quadrantListener) {
        // Rejects null, so onQuaChanged can never be cleared through this setter.
        Intrinsics.checkNotNullParameter(quadrantListener, "<set-?>");
        this.onQuaChanged = quadrantListener;
    }

    public final ArrayList<Function2> getOnSwapChangeds() {
        return this.onSwapChangeds;
    }

    public final ArrayList<Function3<ArrayList<Integer>, ArrayList<Integer>, Boolean, Unit>> getOnWindowChangeds() {
        return this.onWindowChangeds;
    }

    public final int getPadding() {
        return this.padding;
    }

    public final int getParentHeight() {
        return this.parentHeight;
    }

    public final void setParentHeight(int i) {
        this.parentHeight = i;
    }

    public final int getParentWidth() {
        return this.parentWidth;
    }

    public final void setParentWidth(int i) {
        this.parentWidth = i;
    }

    public final Function3 getPointChanged() {
        return this.pointChanged;
    }

    public final void setPointChanged(Function3 triFunction) {
        this.pointChanged = triFunction;
    }

    public final LCPointToPointView getPointView() {
        return this.pointView;
    }

    public final void setPointView(LCPointToPointView view) {
        this.pointView = view;
        // Passing null only clears the field; a previously attached view keeps the handler bound
        // to this layout.
        if (view != null) {
            view.setOnPointChanged(new PointChangedHandler(2, this));
        }
    }

    public final int getScreenMode() {
        return this.screenMode;
    }

    public final void setScreenMode(int i) {
        this.screenMode = i;
    }

    public final int getSwapCount() {
        return this.swapCount;
    }

    public final void setSwapCount(int i) {
        this.swapCount = i;
    }

    public final boolean getSupportWindowSwap() {
        return this.supportWindowSwap;
    }

    public final void setSupportWindowSwap(boolean z) {
        this.supportWindowSwap = z;
    }

    public final int getWindowSpace() {
        return this.windowSpace;
    }

    public final void setWindowSpace(int i) {
        this.windowSpace = i;
    }

    public final WindowPoint getWindowPoint() {
        return null;
    }

    public final void setWindowPoint(WindowPoint windowPoint) {
    }

    /**
     * The base version returns a new empty list on each call; being non-final, subclasses can
     * return their actual windows.
     */
    public List<WindowView> getSmallWindows() {
        return new ArrayList<>();
    }

    @Override // android.widget.AbsoluteLayout, android.view.View
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: l=0, t=0, r=1080, b=1920 stores height 1920 and width 1080 and calls
        // updateWindows. A later changed pass with the same size only logs.
        if (changed) {
            int height = b - t;
            int width = r - l;
            StringBuilder sb = LogOutlines.newBuilder("l:", l, " t:", t, " r:");
            sb.append(r);
            sb.append(" b:");
            sb.append(b);
            AppLog.log(Log.INFO, "BaseMultiCastLayout--------------", sb.toString());
            if (this.parentHeight != height || this.parentWidth != width) {
                this.parentHeight = height;
                this.parentWidth = width;
                updateWindows();
            }
        }
    }

    public void setQua(int i) {
        // Logs the requested value even when it matches the current one and nothing is done.
        StringBuilderFactory.logInt(i, "setQua  mQua:", "BaseMultiCastLayout--------------");
        if (this.qua != i) {
            this.qua = i;
            updateWindows();
        }
    }

    public abstract void reset();

    public void setPipMode(boolean z) {
    }

    public abstract void onPipModeChanged(boolean z);

    public abstract void updateWindows();

    public final void setGradientDrawableColor(int resId) {
        // Reading the drawable here forces its lazy creation. The stroke width comes from padding
        // and the color from the resource id.
        GradientDrawable gradientDrawable = getGradientDrawable();
        int color = getContext().getResources().getColor(resId);
        gradientDrawable.setStroke(this.padding, color);
    }

    public void setFillViewColor(int i) {
    }
}
