package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class ParticleSprite extends GameObject {

    public float scaleX;
    public float scaleY;

    float age;

    int active;
    int state;

    private float lifetime;
    private int frame;

    /**
     * A particle starts inactive at x, y and scale 0.2 with age and lifetime zeroed.
     */
    public ParticleSprite(float x, float y) {
        super(x, y, 1f, 1f);
        scaleX = 0.2f;
        scaleY = 0.2f;
        active = 0;
        age = 0f;
        lifetime = 0f;
        frame = 0;
        state = 0;
    }
}
