/*
 * Drifts one sprite across a 480 × 320 area at constant velocity while it spins and bobs, wrapping
 * it to the opposite edge when it leaves. spawn sets position and velocity and activates the
 * sprite. Until then, update only counts time.
 */
package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class DriftingSprite extends GameObject {

    private float rotation;
    private float bobPhase;

    private float maxX;
    private float maxY;

    private int active;

    private float time;

    private int bobDirection;

    public DriftingSprite(float x, float y) {
        super(x, y, 1f, 1f);
        maxX = 480f;
        maxY = 320f;
        active = 0;
        time = 0f;
        bobDirection = 0;
        maxX = 480f;
        maxY = 320f;
    }

    public final void update(float delta) {
        time += delta;
        if (active != 0) {
            position.x = position.x + (velocity.x * delta);
            position.y = position.y + (velocity.y * delta);
            rotation += 360f * delta;
            // bobPhase and bobDirection both start at zero, so the first active update picks
            // direction 1. The phase then swings between about 0.05 and 0.5 at one third per
            // second.
            if (bobPhase <= 0.05f) {
                bobDirection = 1;
            }
            if (bobPhase >= 0.5f) {
                bobDirection = -1;
            }

            bobPhase += (delta / 3f) * bobDirection;
            // wrap around the screen edges
            if (position.x < 0f) {
                // An x below 0 jumps to maxX. The later x > maxX check then fails because the
                // values are equal, so the sprite does not wrap twice in one frame.
                position.x = maxX;
            }
            if (position.y < 0f) {
                position.y = maxY;
            }
            if (position.x > maxX) {
                position.x = 0f;
            }
            if (position.y > maxY) {
                position.y = 0f;
            }
        }
    }

    public final void spawn(float x, float y, float velocityX, float velocityY, int type) {
        position.set(x, y);
        velocity.set(velocityX, velocityY);
        rotation = 0f;
        active = 1;
    }
}
