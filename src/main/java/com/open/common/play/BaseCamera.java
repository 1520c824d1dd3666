package com.open.common.play;

/**
 * A camera section of the player JSON, written under the player's className.
 */
public interface BaseCamera {
    String toJson();
}
