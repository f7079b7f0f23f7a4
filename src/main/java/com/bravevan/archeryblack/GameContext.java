package com.bravevan.archeryblack;

import com.game.engine.framework.gl.Camera2D;
import com.game.engine.framework.gl.SpriteBatcher;
import com.game.engine.framework.impl.GLGraphics;

/**
 * Holds the graphics, the world camera, the sprite batcher (view) and the game for one screen.
 * The camera is 12 by 8 world units.
 */
public final class GameContext{
    GLGraphics glGraphics;
    Camera2D camera;
    SpriteBatcher view;
    ArcheryGame game;
    int index;
    float elapsed;
    public GameContext(final GLGraphics w, final SpriteBatcher v, final ArcheryGame g){
        super();
        this.glGraphics=w;
        this.game=g;
        this.camera=new Camera2D(w,12.0f,8.0f);
        this.view=v;
        this.elapsed=0f;
    }
}
