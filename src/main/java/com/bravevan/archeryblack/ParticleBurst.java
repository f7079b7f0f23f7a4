/*
 * Runs a two-stage burst of 40 particles around one point. trigger() arms an idle burst at a point
 * with upward velocity 10, small scale and 40 freshly spread particle velocities. Each update()
 * grows the scale and drifts the centre until scaleX passes maxScale. It then copies the centre
 * into all 40 particle positions, moves them under gravity for 2 seconds, sets finished and goes
 * idle. Callers read positions, activeCount and the scale fields; only the first activeCount
 * positions are valid.
 */
package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;
import com.game.engine.framework.math.Vector2;

public final class ParticleBurst extends GameObject {
    /**
     * Fixed at 40 slots; the entries mean nothing until activeCount becomes 40.
     */
    public Vector2[] positions;
    private Vector2[] velocities;
    public float scaleX = 0.2F;
    public float scaleY = 0.2F;
    int state = 0;
    float stateTime = 0.0F;
    private float maxScale = 0.0F;
    public int activeCount = 0;
    /**
     * Set to 1 when the 2 s burst ends; trigger() does not clear it.
     */
    int finished = 0;
    private float speedX;
    private float speedY;
    private int index;
    /**
     * Picks which drift branch update() takes; the shown code only ever sets it to 0, the
     * straight-up branch.
     */
    private int direction = 0;

    public ParticleBurst(float x, float y, int mode, float width, float height, float angle) {
        super(x, y, 1.0F, 1.0F);
        this.positions = new Vector2[40];
        this.velocities = new Vector2[40];
        this.speedX = 6.0F;
        this.speedY = 6.0F;
        this.index = 0;

        // Each base velocity (6, 6) is rotated by index × 9, so the 40 particles fan out from 0 to
        // 351 in equal steps; index 10, for example, is turned by 90.
        for(this.index = 0; this.index < 40; ++this.index) {
            this.positions[this.index] = new Vector2();
            this.velocities[this.index] = new Vector2();
            this.positions[this.index].x = 0.0F;
            this.positions[this.index].y = 0.0F;
            this.velocities[this.index].x = this.speedX;
            this.velocities[this.index].y = this.speedY;
            this.velocities[this.index].rotate(this.index * 9);
        }

    }

    public final void update(float deltaTime) {
        if(this.state != 0) {
            this.stateTime += deltaTime;
            // This is reached only after growth: trigger sets scale 0.2 and maxScale 0.6, and in
            // direction 0 the scale grows by 10 / 6 ≈ 1.67 per second. The burst therefore starts
            // about 0.24 s after the trigger.
            if(this.scaleX > this.maxScale) {
                // An activeCount of 0 marks the first burst frame. stateTime is reset here so the
                // 2 s limit counts from the burst, not from the trigger, and the particles start
                // where the burst has drifted to.
                if(this.activeCount == 0) {
                    this.activeCount = 40;
                    this.stateTime = 0.0F;
                    for(int i = 0; i < 40; ++i) this.positions[i].set(this.position);
                }

                for(int i = 0; i < this.activeCount; ++i) {
                    // Constant downward pull of 9 per second squared on each particle, applied
                    // before the position step.
                    this.velocities[i].y -= 9.0F * deltaTime;
                    this.positions[i].x += this.velocities[i].x * deltaTime;
                    this.positions[i].y += this.velocities[i].y * deltaTime;
                }

                // The state goes back to 0, so the next update does nothing until trigger()
                // re-arms the burst.
                if(this.stateTime >= 2.0F) {
                    this.finished = 1;
                    // Zeroed so the centre no longer drifts; trigger() restores the upward speed
                    // of 10.
                    this.velocity.set(0.0F, 0.0F);
                    this.state = 0;
                    this.stateTime = 0.0F;
                }
            }

            // While growing, the burst drifts straight up or along one of four diagonals.
            float gust;
            // The scale keeps growing every frame, even after the burst, but the centre moves only
            // while scaleX is below maxScale. In direction 0 it rises at velocity.y, 10 per second
            // after a trigger.
            if(this.direction == 0) {
                gust = this.velocity.y / 6.0F;
                this.scaleX += gust * deltaTime;
                this.scaleY += gust * deltaTime;
                if(this.scaleX < this.maxScale) {
                    this.position.y += this.velocity.y * deltaTime;
                }
            } else if(this.direction == 1) {
                gust = this.velocity.y / 16.0F;
                this.scaleX += gust * deltaTime;
                this.scaleY += gust * deltaTime;
                if(this.scaleX < this.maxScale) {
                    // The diagonal cases grow the scale more slowly (10 / 16 = 0.625 per second,
                    // so about 0.64 s to reach 0.6). They move about 3.85 sideways and 3.57
                    // vertically per second, and the sign of each step sets the diagonal.
                    this.position.x += (this.velocity.y / 2.6F) * deltaTime;
                    this.position.y -= this.velocity.y / 2.8F * deltaTime;
                }
            } else if(this.direction == 2) {
                gust = this.velocity.y / 16.0F;
                this.scaleX += gust * deltaTime;
                this.scaleY += gust * deltaTime;
                if(this.scaleX < this.maxScale) {
                    this.position.x -= (this.velocity.y / 2.6F) * deltaTime;
                    this.position.y -= this.velocity.y / 2.8F * deltaTime;
                }
            } else if(this.direction == 3) {
                gust = this.velocity.y / 16.0F;
                this.scaleX += gust * deltaTime;
                this.scaleY += gust * deltaTime;
                if(this.scaleX < this.maxScale) {
                    this.position.x -= (this.velocity.y / 2.6F) * deltaTime;
                    this.position.y += this.velocity.y / 2.8F * deltaTime;
                }
            } else if(this.direction == 4) {
                gust = this.velocity.y / 16.0F;
                this.scaleX += gust * deltaTime;
                this.scaleY += gust * deltaTime;
                if(this.scaleX < this.maxScale) {
                    this.position.x += (this.velocity.y / 2.6F) * deltaTime;
                    this.position.y += this.velocity.y / 2.8F * deltaTime;
                }
            }
        }

    }

    /**
     * Ignored while a burst is running (state 1); only colPos is read.
     */
    public final void trigger(Vector2 colPos, float colH, float colW) {
        if(this.state != 1) {
            this.position.set(colPos.x, colPos.y);
            this.velocity.set(0.0F, 10.0F);

            // The velocities are rebuilt because update() has bent them with gravity during the
            // last burst.
            for(this.index = 0; this.index < 40; ++this.index) {
                this.velocities[this.index].x = this.speedX;
                this.velocities[this.index].y = this.speedY;
                this.velocities[this.index].rotate(this.index * 9);
            }

            this.scaleX = 0.2F;
            this.scaleY = 0.2F;
            this.maxScale = 0.6F;
            this.stateTime = 0.0F;
            // Resetting this to 0 makes the first burst frame reseed every particle from the
            // centre.
            this.activeCount = 0;
            this.state = 1;
        }

    }
}
