package gesture;

/**
 * Gesture callback of an LCVideoView (the view keeps none; it has no gesture handling of its own).
 */
public interface MultiGestureCallback {
}
