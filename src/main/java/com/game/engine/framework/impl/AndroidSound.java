/*
 * Plays one SoundPool sample at equal left and right volume, with priority 0, no loop and normal
 * rate.
 */
package com.game.engine.framework.impl;

import android.media.SoundPool;

import com.game.engine.framework.Sound;

public class AndroidSound implements Sound {
    private final SoundPool soundPool;
    private final int soundId;

    public AndroidSound(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    @Override
    public void play(float volume) {
        soundPool.play(soundId, volume, volume, 0, 0, 1);
    }

    @Override
    public void dispose() {
        // After unload the id no longer plays anything.
        soundPool.unload(soundId);
    }
}
