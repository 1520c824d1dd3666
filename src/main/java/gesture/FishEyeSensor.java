package gesture;

/**
 * Sensor state of a fish-eye cell, made on the first touch of an LCGestureLayout.
 */
public final class FishEyeSensor {
}
