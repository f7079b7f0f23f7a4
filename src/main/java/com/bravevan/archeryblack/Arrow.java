/*
 * Holds one arrow as a 0.8-by-0.8 game object. It is built idle (state 0) and active, with upward
 * velocity 4, and start() then sets state 1 with horizontal speed 30 and the caller's vertical
 * speed.
 */
package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class Arrow extends GameObject {

    float age;

    int state;
    int active;

    float acceleration;

    public Arrow(float x, float y) {
        super(x, y, 0.8f, 0.8f);
        age = 0f;
        velocity.y = 4f;
        velocity.x = 0f;
        acceleration = -5f;
        state = 0;
        active = 1;
    }

    public final void start(float verticalSpeed) {
        velocity.x = 30f;
        velocity.set(velocity.x, verticalSpeed);
        state = 1;
        active = 1;
    }

    public final void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
        // Moving the position alone would leave the bounds behind, so lowerLeft is recomputed to
        // keep the bounds centred on the new point.
        bounds.lowerLeft.set(position).sub(bounds.width / 2f, bounds.height / 2f);
    }
}
