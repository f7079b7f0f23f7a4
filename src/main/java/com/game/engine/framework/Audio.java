/*
 * Abstract audio factory that builds music tracks and sound effects from file names.
 */
package com.game.engine.framework;

public interface Audio {
    Music newMusic(String fileName);

    Sound newSound(String fileName, int priority);
}
