package graphics;

import android.graphics.Canvas;
import android.graphics.Path;

/** Canvas calls of API 26 and later. */
public final class CanvasClipper {
    private CanvasClipper() {
    }

    public static boolean clipOutPath(Canvas canvas, Path path) {
        return canvas.clipOutPath(path);
    }
}
