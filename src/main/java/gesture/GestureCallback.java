package gesture;

/**
 * Receives the gestures LCGestureLayout detects on a video cell.
 */
public interface GestureCallback {

    /** Two fingers on the cell; spacing is the distance between them in pixels. */
    void onZoom(float spacing);

    /** A finger held still for 450 ms. */
    void onLongPress();

    void onDoubleTap();

    /**
     * A one-finger swipe ended; direction codes: 0 up, 1 down, 2 left, 3 right, 4 left-up,
     * 5 left-down, 6 right-up, 7 right-down.
     */
    void onSwipe(int direction);
}
