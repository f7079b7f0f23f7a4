/*
 * Static geometry tests. A point on the rectangle's edge counts as inside, because each comparison
 * includes equality.
 */
package com.game.engine.framework.math;

public final class OverlapTester {
    private OverlapTester() {
    }

    public static boolean pointInRectangle(Rectangle r, Vector2 p) {
        return r.lowerLeft.x <= p.x && r.lowerLeft.x + r.width >= p.x
                && r.lowerLeft.y <= p.y && r.lowerLeft.y + r.height >= p.y;
    }
}
