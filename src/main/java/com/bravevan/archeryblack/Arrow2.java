package com.bravevan.archeryblack;

/**
 * Where one finger went down, and which pointer it was, while a shot gesture is held.
 */
public final class Arrow2 {
    float x;
    float y;
    int index;

    public Arrow2(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
