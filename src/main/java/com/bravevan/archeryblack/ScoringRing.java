package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class ScoringRing extends GameObject {
    public static float width = 1.0F;
    public static float height = 4.0F;
    public static float zoneScale = 1.0F;
    float age = 0.0F;
    public float goalY;
    int active;

    public ScoringRing(float x, float y) {
        // width and height are read only at construction, so changing them affects only new rings.
        super(x, y, width, height);
        this.velocity.y = 0.0F;
        this.velocity.x = 0.0F;
        this.active = 1;
        this.goalY = -1.0F;
    }

    // Scores from 7 near the ring's centre down to 1 far from it.
    public final int getScore(float arrowY) {
        float distance = Math.abs(this.position.y - arrowY);
        return distance < 0.1F * zoneScale?7:(distance < 0.2F * zoneScale?6:(distance < 0.3F * zoneScale?5:(distance < 0.4F * zoneScale?4:(distance < 0.5F * zoneScale?3:(distance < zoneScale?2:1)))));
    }

    /**
     * direction is ignored; only the vertical speed is set.
     */
    public final void move(float direction, float tension) {
        this.velocity.set(0.0F, tension);
        this.active = 1;
    }
}
