package com.bravevan.archeryblack;

import com.game.engine.framework.gl.Camera2D;
import com.game.engine.framework.gl.SpriteBatcher;
import com.game.engine.framework.impl.GLGraphics;

/**
 * Holds the world, view and game for one session. The camera is built from the world with a 12 by
 * 8 size.
 */
public final class GameContext{
    GLGraphics world;
    Camera2D camera;
    SpriteBatcher view;
    ArcheryGame game;
    int index;
    float elapsed;
    public GameContext(final GLGraphics w, final SpriteBatcher v, final ArcheryGame g){
        super();
        this.world=w;
        this.game=g;
        this.camera=new Camera2D(w,12.0f,8.0f);
        this.view=v;
        this.elapsed=0f;
    }
}
