package app.gesture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.multicast.CellWindowGestureListener;

import kotlin.jvm.functions.Function0;

import gesture.FishEyeSensor;
import gesture.GestureCallback;

/**
 * Lazy parts of a CellWindowGestureListener: kind 0 the fish-eye sensor, kind 1 the main-looper
 * handler whose message 6 (posted 450 ms after a down) marks a long click and reports it.
 */
public final class GestureComponentFactory implements Function0<Object> {

    public final CellWindowGestureListener listener;
    public final int kind;

    public GestureComponentFactory(CellWindowGestureListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (this.kind == 0) {
            return new FishEyeSensor();
        }
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 6) {
                    listener.isLongClick = true;
                    GestureCallback callback = listener.gestureLayout.gestureCallback;
                    if (callback != null) {
                        callback.onLongPress();
                    }
                }
            }
        };
    }
}
