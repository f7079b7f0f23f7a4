/*
 * Android audio backend. Music streams through a MediaPlayer per track, and effects load into one
 * shared SoundPool of up to 20 streams. All files are read from the app's assets.
 */
package com.game.engine.framework.impl;

import java.io.IOException;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.game.engine.framework.Audio;
import com.game.engine.framework.Music;
import com.game.engine.framework.Sound;

public class AndroidAudio implements Audio {
    private final AssetManager assets;
    private final SoundPool soundPool;

    public AndroidAudio(Activity activity) {
        // Hardware volume keys then adjust the music stream while this activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        this.soundPool = new SoundPool.Builder().setMaxStreams(20).build();
    }

    @Override
    public Music newMusic(String fileName) {
        try {
            // openFd needs the asset to be stored uncompressed in the package.
            return new AndroidMusic(assets.openFd(fileName));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music '" + fileName + "'", e);
        }
    }

    @Override
    public Sound newSound(String fileName, int priority) {
        try {
            // SoundPool.load works asynchronously, and the id it returns names the sample for play
            // and unload.
            return new AndroidSound(soundPool, soundPool.load(assets.openFd(fileName), priority));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load sound '" + fileName + "'", e);
        }
    }
}
