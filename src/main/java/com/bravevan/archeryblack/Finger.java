package com.bravevan.archeryblack;

/**
 * Where one finger went down, and which pointer it was, while a shot gesture is held.
 */
public final class Finger {
    float x;
    float y;
    int pointerId;

    public Finger(float x, float y, int pointerId) {
        this.x = x;
        this.y = y;
        this.pointerId = pointerId;
    }
}
