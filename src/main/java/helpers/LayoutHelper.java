package helpers;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import kotlin.jvm.functions.Function0;

/** Builds the border drawable of a multi-window layout (kind 1) or a track view (kind 3); the owner sets its stroke. */
public final class LayoutHelper implements Function0<Object> {
    public final int kind;
    public final Context context;
    public final View view;

    public LayoutHelper(int kind, Context context, View view) {
        this.kind = kind;
        this.context = context;
        this.view = view;
    }

    @Override
    public Object invoke() {
        return new GradientDrawable();
    }
}
