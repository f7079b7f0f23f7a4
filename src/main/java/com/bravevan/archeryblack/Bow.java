package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class Bow extends GameObject {
    float age = 0.0F;
    int active;

    public Bow(float x, float y) {
        super(x, y, 0.8F, 0.8F);
        this.velocity.y = 0.0F;
        this.velocity.x = 0.0F;
        this.active = 1;
    }

    /**
     * direction is ignored; the bow only moves vertically at tension.
     */
    public final void launch(float direction, float tension) {
        this.velocity.set(0.0F, tension);
        this.active = 1;
    }
}
