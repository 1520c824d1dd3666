package callbacks;

/** Receives a window view's new bounds (left, top, right, bottom) in its parent. */
public interface RectListener {
    void updateRect(Object view, Integer left, Integer top, Integer right, Integer bottom);
}
