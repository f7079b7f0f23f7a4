package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class Arrow extends GameObject {
    float floatDirection = 0.0F;
    int state;

    public Arrow(float x, float y) {
        super(x, y, 0.8F, 0.8F);
        this.velocity.y = 0.0F;
        this.velocity.x = 0.0F;
        this.state = 1;
    }

    /**
     * direction is ignored; the arrow only moves vertically at tension.
     */
    public final void launch(float direction, float tension) {
        this.velocity.set(0.0F, tension);
        this.state = 1;
    }
}
