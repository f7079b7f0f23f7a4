/*
 * Holds the current GL context and reports the surface's pixel size. GLGame sets the context from
 * the renderer thread, and the field is volatile so other threads see the latest value.
 */
package com.game.engine.framework.impl;

import javax.microedition.khronos.opengles.GL11;

import android.opengl.GLSurfaceView;

public class GLGraphics {
    private final GLSurfaceView glView;
    private volatile GL11 gl;

    /**
     * The constructor is package-private, so instances come from this package.
     */
    GLGraphics(GLSurfaceView glView) {
        this.glView = glView;
    }

    public GL11 getGL() {
        return gl;
    }

    void setGL(GL11 gl) {
        this.gl = gl;
    }

    public int getWidth() {
        return glView.getWidth();
    }

    public int getHeight() {
        return glView.getHeight();
    }
}
