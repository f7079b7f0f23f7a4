/*
 * Flies one arrow along a ballistic path for a limited time. launch sets the origin, velocity and
 * timer and marks the arrow active. Each update then applies downward acceleration, moves the
 * arrow, recentres its bounds, and deactivates it when the timer expires.
 */
package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;
import com.game.engine.framework.math.Vector2;

public final class ArrowSprite extends GameObject {

    float timeLeft;

    int active;

    private float accumulator;
    private int variant;

    private float velocityY;

    public ArrowSprite(float x, float y) {
        super(x, y, 32f, 40f);
        timeLeft = 0f;
        active = 0;
        accumulator = 0f;
        variant = 0;
        velocityY = -7f;
    }

    public final void update(float delta) {
        if (active != 0) {
            // velocityY is negative, so after launch this subtracts 6 × 40 = 240 units per second
            // squared from the vertical speed.
            velocity.add(0f, velocityY * 40f * delta);
            position.add(velocity.x * delta, velocity.y * delta);
            bounds.lowerLeft.set(position).sub(bounds.width / 2f, bounds.height / 2f);
            timeLeft -= delta;
            // Direction-1 arrows drain the 1-second timer twice per frame, so they fly for about
            // half a second.
            if (variant == 1) {
                timeLeft -= delta;
            }

            if (timeLeft <= 0f) {
                velocity.set(0f, 0f);
                active = 0;
            }

            accumulator += 0.5f * delta;
        }
    }

    public final void launch(Vector2 origin, int direction) {
        // A launch while the arrow is still active is ignored, so its flight is not restarted.
        if (active == 1) {
            return;
        }

        timeLeft = 1f;
        position.set(origin.x, origin.y);
        variant = 0;
        if (direction == 1) {
            velocity.set(240f, 600f);
            variant = 1;
        } else if (direction == 2) {
            velocity.set(-120f, 240f);
        } else {
            velocity.set(0f, 480f);
        }

        velocityY = -6f;
        active = 1;
    }
}
