package app.multicast;

/**
 * Point of a window in a multi-window layout (the layout keeps none).
 */
public final class WindowPoint {
}
