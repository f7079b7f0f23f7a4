/*
 * Controls for one long audio track: playback, looping, volume and release.
 */
package com.game.engine.framework;

public interface Music {
    void play();

    void stop();

    void pause();

    boolean isPlaying();

    void setLooping(boolean looping);

    void setVolume(float volume);

    void dispose();
}
