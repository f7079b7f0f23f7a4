/*
 * Wraps one MediaPlayer for a single asset. It tracks whether the player is prepared, so play can
 * prepare it again after stop or after the track ends. Every method, including the completion
 * callback, synchronizes on the instance.
 */
package com.game.engine.framework.impl;

import java.io.IOException;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.game.engine.framework.Music;

public class AndroidMusic implements Music, MediaPlayer.OnCompletionListener {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean prepared;

    public AndroidMusic(AssetFileDescriptor descriptor) {
        try {
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            // Prepared synchronously, so the constructor blocks until the track is ready.
            mediaPlayer.prepare();
            prepared = true;
            mediaPlayer.setOnCompletionListener(this);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music", e);
        }
    }

    @Override
    public synchronized void play() {
        if (mediaPlayer.isPlaying()) {
            // A track already playing is not restarted.
            return;
        }
        try {
            // After stop or completion, the track is prepared again before it starts.
            if (!prepared) {
                mediaPlayer.prepare();
                prepared = true;
            }
            mediaPlayer.start();
        } catch (IOException e) {
            throw new RuntimeException("Couldn't play music", e);
        }
    }

    @Override
    public synchronized void stop() {
        mediaPlayer.stop();
        // The next play prepares it first.
        prepared = false;
    }

    @Override
    public synchronized void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public synchronized boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public synchronized void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public synchronized void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public synchronized void dispose() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // After release the player can't be used again.
        mediaPlayer.release();
    }

    @Override
    public synchronized void onCompletion(MediaPlayer player) {
        // Marks the track unprepared, so the next play prepares it before starting.
        prepared = false;
    }
}
