package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class Indicator extends GameObject {
    int previousFrame = -1;
    float floatingSpeed = 1.0F;
    int frame = 0;
    int visible = 0;
    int state = 0;
    float stateTime = 0.0F;

    public Indicator(float x, float y) {
        super(x, y, 1.0F, 1.0F);
    }

    public final void reset() {
        this.visible = 0;
        this.state = 0;
    }

    /**
     * Frame 1 only makes the indicator visible and keeps the earlier position and speed.
     */
    public final void show(float x, float y, float width, float height, float speed, int frame) {
        this.visible = 1;
        this.state = 1;
        if(frame != 1) {
            this.position.set(x, y);
            this.floatingSpeed = speed;
        }
    }
}
