/*
 * A zero-size game object that starts with velocity 4.25 along y and none along x.
 */
package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class Scroller extends GameObject {
    public Scroller(float x, float y) {
        super(x, y, 0.0F, 0.0F);
        this.velocity.y = 4.25F;
        this.velocity.x = 0.0F;
    }
}
