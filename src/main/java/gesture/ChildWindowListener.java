package gesture;

/**
 * Receives the gestures LCChildGestureLayout detects on a child window.
 */
public interface ChildWindowListener {

    void onFlingUp();

    void onFlingDown();

    void onFlingLeft();

    void onFlingRight();

    void onSingleTap();

    void onDoubleTap();
}
