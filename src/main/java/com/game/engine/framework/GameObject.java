/*
 * Base for positioned game entities, holding a position, a velocity and an axis-aligned bounding
 * box.
 */
package com.game.engine.framework;

import com.game.engine.framework.math.Rectangle;
import com.game.engine.framework.math.Vector2;

public class GameObject {
    public final Vector2 position;
    public final Vector2 velocity;
    public final Rectangle bounds;

    public GameObject(float x, float y, float width, float height) {
        position = new Vector2(x, y);
        velocity = new Vector2();
        // The bounds are centred on (x, y). For example, width 2 at x 5 gives a lower left x of 4.
        bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
    }
}
