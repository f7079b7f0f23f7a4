/*
 * A short effect played at a given volume, which dispose frees.
 */
package com.game.engine.framework;

public interface Sound {
    void play(float volume);

    void dispose();
}
