/*
 * Runs a splash of up to 40 particles thrown from one point. trigger() records the start point as
 * the ground line and seeds particleCount particles there. Each one gets a randomly nudged speed
 * and is fanned out by a fixed step below the given angle. update() moves them under gravity -7
 * and goes idle once no particle is both inside x 0 to 12 and at or above the ground line.
 */
package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;
import com.game.engine.framework.math.Vector2;

import java.util.Random;

public final class ParticleSplash extends GameObject {
    private float groundY = 0.0F;
    int state = 0;
    private int alive;
    private float gravity;
    private float stateTime = 0.0F;
    private float speedX;
    private float speedY;
    public Vector2[] positions;
    private Vector2[] velocities;
    private int index;
    /**
     * Must not exceed 40, the array size. A value of 0 seeds nothing, and the next update finds
     * nothing alive and goes idle at once.
     */
    public int particleCount;
    private Random random;

    public ParticleSplash(float x, float y) {
        super(x, y, 0.8F, 1.0F);
        this.groundY = 0.0F;
        this.alive = 1;
        this.gravity = -7.0F;
        this.positions = new Vector2[40];
        this.velocities = new Vector2[40];
        this.index = 0;

        for(this.index = 0; this.index < 40; ++this.index) {
            this.positions[this.index] = new Vector2();
            this.velocities[this.index] = new Vector2();
        }

        this.random = new Random();
    }

    public final void update(float deltaTime) {
        if(this.state != 0) {
            // Cleared first and set again by any particle that still qualifies, so a single
            // surviving particle keeps the splash running.
            this.alive = 0;

            for(this.index = 0; this.index < this.particleCount; ++this.index) {
                this.velocities[this.index].y += this.gravity * deltaTime;
                this.positions[this.index].x += this.velocities[this.index].x * deltaTime;
                this.positions[this.index].y += this.velocities[this.index].y * deltaTime;
                // The splash lives while any particle is still on screen and above its start height.
                if(this.positions[this.index].x > 0.0F && this.positions[this.index].x < 12.0F && this.positions[this.index].y >= this.groundY) {
                    this.alive = 1;
                }
            }

            // No particle is left inside the area, so the splash stops; velocity is zeroed for the
            // next trigger.
            if(this.alive == 0) {
                this.velocity.set(0.0F, 0.0F);
                this.state = 0;
            }

            this.stateTime += 0.5F * deltaTime;
        }

    }

    public final void trigger(Vector2 colPos, float colH, float colW, int particles, float angle) {
        // Ignored while a splash is running; groundY is taken from the collision point, so
        // particles die once they fall below where they started.
        if(this.state != 1) {
            this.particleCount = particles;
            this.speedX = 5.0F;
            this.speedY = 7.0F;
            this.groundY = colPos.y;
            this.position.set(colPos.x, colPos.y);

            for(this.index = 0; this.index < this.particleCount; ++this.index) {
                this.positions[this.index].x = colPos.x;
                this.positions[this.index].y = colPos.y;
                // On a coin flip the speed is either (5 + r, 7 + r) or (5 − r, 7 − r), with each r
                // drawn separately from 0 up to 1.
                if(this.random.nextFloat() > 0.5F) {
                    this.velocities[this.index].x = this.speedX + this.random.nextFloat();
                    this.velocities[this.index].y = this.speedY + this.random.nextFloat();
                } else {
                    this.velocities[this.index].x = this.speedX - this.random.nextFloat();
                    this.velocities[this.index].y = this.speedY - this.random.nextFloat();
                }

                // The fan step is the integer 90 / particleCount. With 10 particles the step is 9,
                // giving angle, angle − 9 … angle − 81; with 40 it is 2, so the fan covers only
                // 78.
                this.velocities[this.index].rotate(angle - (float)(this.index * (90 / this.particleCount)));
            }

            this.state = 1;
        }

    }
}
