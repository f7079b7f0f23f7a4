/*
 * Maps a fixed-size world rectangle onto the whole GL view through an orthographic projection. It
 * also converts touch pixels into the same world coordinates. position is the world point at the
 * centre of the view, and zoom scales how much of the world is visible, so 2 shows twice the width
 * and height.
 */
package com.game.engine.framework.gl;

import javax.microedition.khronos.opengles.GL10;

import com.game.engine.framework.impl.GLGraphics;
import com.game.engine.framework.math.Vector2;

public class Camera2D {
    public final Vector2 position;
    public float zoom;
    public final float frustumWidth;
    public final float frustumHeight;
    private final GLGraphics glGraphics;

    public Camera2D(GLGraphics glGraphics, float frustumWidth, float frustumHeight) {
        this.glGraphics = glGraphics;
        this.frustumWidth = frustumWidth;
        this.frustumHeight = frustumHeight;
        // It starts centred, so the world origin (0, 0) sits at the lower left of the view.
        this.position = new Vector2(frustumWidth / 2, frustumHeight / 2);
        this.zoom = 1;
    }

    public void setViewportAndMatrices() {
        GL10 gl = glGraphics.getGL();
        gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Half the visible extent. For example, frustum 20 at zoom 1 shows x from position.x - 10
        // to position.x + 10.
        float halfWidth = frustumWidth * zoom / 2;
        float halfHeight = frustumHeight * zoom / 2;
        gl.glOrthof(position.x - halfWidth, position.x + halfWidth,
                position.y - halfHeight, position.y + halfHeight, 1, -1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Converts touch in place, turning view pixels into world coordinates.
     */
    public void touchToWorld(Vector2 touch) {
        touch.x = (touch.x / glGraphics.getWidth()) * frustumWidth * zoom;
        // Screen y grows downward, so it is flipped here. With a view height of 480 and frustum
        // 10, pixel 0 maps to 10 and pixel 480 maps to 0.
        touch.y = (1 - touch.y / glGraphics.getHeight()) * frustumHeight * zoom;
        // Shifts from view-local to world coordinates, so the view centre lands on position.
        touch.add(position.x, position.y).sub(frustumWidth * zoom / 2, frustumHeight * zoom / 2);
    }
}
