/*
 * Screen base for GL games. The Game passed in must be a GLGame, because the constructor casts it
 * to reach its graphics.
 */
package com.game.engine.framework.impl;

import com.game.engine.framework.Game;
import com.game.engine.framework.Screen;

public abstract class GLScreen extends Screen {
    protected final GLGraphics glGraphics;
    protected final GLGame glGame;

    public GLScreen(Game game) {
        super(game);
        // Any other Game type fails here with a ClassCastException.
        glGame = (GLGame) game;
        glGraphics = glGame.getGLGraphics();
    }
}
