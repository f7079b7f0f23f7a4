/*
 * Holds a 1-by-1 marker's on/off and cycle state: show() turns it on with a count of 1, and
 * reset() turns it off and clears the count.
 */
package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class Indicator extends GameObject {
    int cycleLimit = -1;
    float interval = 1.0F;
    int phase = 0;
    int enabled = 0;
    int cycleCount = 0;
    float timer = 0.0F;

    public Indicator(float x, float y) {
        super(x, y, 1.0F, 1.0F);
    }

    public final void reset() {
        this.enabled = 0;
        this.cycleCount = 0;
    }

    public final void show(float x, float y, float width, float height, float speed, int frame) {
        this.enabled = 1;
        this.cycleCount = 1;
        // With frame 1 only the flags change; the position and interval keep their earlier values.
        if(frame != 1) {
            this.position.set(x, y);
            this.interval = speed;
        }
    }
}
