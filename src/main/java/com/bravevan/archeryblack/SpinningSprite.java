package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class SpinningSprite extends GameObject {

    public float width;
    public float height;

    float rotationSpeed;
    float minHeight;
    float maxHeight;

    float rotation;
    float stateTime;

    float duration;

    int active;
    float alpha;
    float scale;

    /**
     * Starts inactive at x, y and size 0.2 with no motion or rotation, duration 360 and unit alpha
     * and scale.
     */
    public SpinningSprite(float x, float y) {
        super(x, y, 1f, 1f);
        width = 0.2f;
        height = 0.2f;
        active = 0;
        rotationSpeed = 0f;
        minHeight = 0f;
        maxHeight = 0f;
        rotation = 0f;
        stateTime = 0f;
        duration = 360f;
        alpha = 1f;
        scale = 1f;
    }
}
