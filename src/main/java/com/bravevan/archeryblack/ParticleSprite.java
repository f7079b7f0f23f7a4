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
     * The x and y arguments are not used. A particle starts inactive at scale 0.2 with age and
     * lifetime zeroed.
     */
    public ParticleSprite(float x, float y) {
        super(0f, 0f, 1f, 1f);
        scaleX = 0.2f;
        scaleY = 0.2f;
        active = 0;
        age = 0f;
        lifetime = 0f;
        frame = 0;
        state = 0;
    }
}
