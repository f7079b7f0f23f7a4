package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class SpinningSprite extends GameObject {

    public float scaleX;
    public float scaleY;

    float speed;
    float velocityX;
    float velocityY;

    float spin;
    float decay;

    float maxAngle;

    int active;
    float fadeRate;
    float growRate;

    /**
     * Starts inactive at x, y and scale 0.2 with no motion or spin, maxAngle 360 and unit fade and
     * grow rates.
     */
    public SpinningSprite(float x, float y) {
        super(x, y, 1f, 1f);
        scaleX = 0.2f;
        scaleY = 0.2f;
        active = 0;
        speed = 0f;
        velocityX = 0f;
        velocityY = 0f;
        spin = 0f;
        decay = 0f;
        maxAngle = 360f;
        fadeRate = 1f;
        growRate = 1f;
    }
}
