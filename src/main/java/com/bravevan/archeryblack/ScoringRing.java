package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class ScoringRing extends GameObject {
    public static float zone0 = 1.0F;
    public static float speed = 4.0F;
    public static float zone1 = 1.0F;
    float floatDirection = 0.0F;
    public float scale;
    int state;

    public ScoringRing(float x, float y) {
        // zone0 and speed are read only at construction, so changing them affects only new rings.
        super(x, y, zone0, speed);
        this.velocity.y = 0.0F;
        this.velocity.x = 0.0F;
        this.state = 1;
        this.scale = -1.0F;
    }

    // Scores from 7 near the ring's centre down to 1 far from it.
    public final int getScore(float dartY) {
        float distance = Math.abs(this.position.y - dartY);
        return (int)(distance < 0.1F * zone1?7.0F:(distance < 0.2F * zone1?6.0F:(distance < 0.3F * zone1?5.0F:(distance < 0.4F * zone1?4.0F:(distance < 0.5F * zone1?3.0F:(distance < zone1?2.0F:1.0F))))));
    }

    /**
     * direction is ignored; only the vertical speed is set.
     */
    public final void move(float direction, float tension) {
        this.velocity.set(0.0F, tension);
        this.state = 1;
    }
}
