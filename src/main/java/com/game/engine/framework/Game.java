/*
 * Host contract that gives screens their input, file access and audio, and switches the active
 * screen.
 */
package com.game.engine.framework;

public interface Game {
    Input getInput();

    FileIO getFileIO();

    Audio getAudio();

    void setScreen(Screen screen);
}
