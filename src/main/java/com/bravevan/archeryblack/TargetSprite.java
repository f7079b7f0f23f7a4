package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

import java.util.Random;

public final class TargetSprite extends GameObject {

    float angle;

    int state;
    int moving;

    float startY;

    public TargetSprite(float x, float y) {
        super(x, y, 0.8f, 0.8f);
        angle = 0f;
        velocity.y = 4f;
        velocity.x = 0f;
        startY = -5f;
        state = 0;
        moving = 1;
        new Random();
    }

    public final void start(float pos) {
        velocity.x = 30f;
        // The argument becomes the vertical speed, not a position, and horizontal speed is fixed
        // at 30.
        velocity.set(velocity.x, pos);
        state = 1;
        moving = 1;
    }

    public final void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
        // Keeps bounds centred on position. This must be redone after any direct change to
        // position.
        bounds.lowerLeft.set(position).sub(bounds.width / 2f, bounds.height / 2f);
    }
}
