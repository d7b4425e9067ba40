package com.jalnerel.mobilecare.customview;

/**
 * Told of a swipe over a FreeRockDragImageView: 1 left, 2 up, 3 right, 4 down. Returns whether the
 * swipe was handled.
 */
public interface DragListener {
    boolean onSwipe(int direction);
}
