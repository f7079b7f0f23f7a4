/*
 * Mutable 2D vector. set, add, sub and rotate change this instance and return it, so calls can be
 * chained as Camera2D does.
 */
package com.game.engine.framework.math;

public class Vector2 {
    private static final float TO_RADIANS = (float) (Math.PI / 180);

    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the components, so later changes to other don't affect this vector.
     */
    public Vector2(Vector2 other) {
        this.x = other.x;
        this.y = other.y;
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 set(Vector2 other) {
        this.x = other.x;
        this.y = other.y;
        return this;
    }

    public Vector2 add(float x, float y) {
        this.x += x;
        this.y += y;
        return this;
    }

    public Vector2 sub(float x, float y) {
        this.x -= x;
        this.y -= y;
        return this;
    }

    /**
     * Rotates counter-clockwise about the origin by degrees. For example, (1, 0) rotated 90
     * becomes about (0, 1).
     */
    public Vector2 rotate(float angle) {
        float rad = angle * TO_RADIANS;
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        // Both results use the old x and y, so they are computed before either field is written.
        float newX = x * cos - y * sin;
        float newY = x * sin + y * cos;
        x = newX;
        y = newY;
        return this;
    }
}
