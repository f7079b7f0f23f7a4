/*
 * Axis-aligned box stored as its lower left corner and size. The corner vector object is fixed,
 * but its coordinates and the size can change.
 */
package com.game.engine.framework.math;

public class Rectangle {
    public final Vector2 lowerLeft;
    public float width;
    public float height;

    public Rectangle(float x, float y, float width, float height) {
        this.lowerLeft = new Vector2(x, y);
        this.width = width;
        this.height = height;
    }
}
