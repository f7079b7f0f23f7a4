/*
 * Activity base that hosts a GL surface, owns the framework services and runs the current Screen
 * on the renderer thread. onCreate builds the view and services. The renderer callbacks supply the
 * GL context and start or resume the screen, and each frame measures the elapsed seconds and calls
 * update, then present. The screen is reached from the renderer thread and from the UI thread
 * through pause, the back key and finish, so every change to it and every frame run under
 * stateLock.
 */
package com.game.engine.framework.impl;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bravevan.archeryblack.R;
import com.game.engine.framework.Audio;
import com.game.engine.framework.FileIO;
import com.game.engine.framework.Game;
import com.game.engine.framework.Input;
import com.game.engine.framework.Screen;

public abstract class GLGame extends Activity implements Game, GLSurfaceView.Renderer {
    // Guards the current screen: the renderer thread, the UI thread and a host may all reach it.
    private final Object stateLock = new Object();
    private GLSurfaceView glView;
    private GLGraphics glGraphics;
    private FileIO fileIO;
    private Audio audio;
    private Input input;
    private Screen screen;
    /**
     * Nanosecond timestamp of the last frame, used as the base for the next frame's delta.
     */
    private long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        glView = new GLSurfaceView(this);
        glView.setRenderer(this);
        // The GL view goes in as child 0, beneath the layout's own views.
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.main, null);
        layout.addView(glView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        glGraphics = new GLGraphics(glView);
        fileIO = new AndroidFileIO(this);
        audio = new AndroidAudio(this);
        input = new AndroidInput(glView);
        startTime = SystemClock.elapsedRealtimeNanos();
    }

    public abstract Screen getStartScreen();

    public void setGL(GL11 gl) {
        glGraphics.setGL(gl);
    }

    public void startGame() {
        synchronized (stateLock) {
            // The first surface creation builds the start screen. Later ones, after the context is
            // recreated, resume the existing screen.
            if (screen == null) {
                screen = getStartScreen();
            }
            screen.resume();
            // Resetting the clock keeps the time spent paused out of the first delta.
            startTime = SystemClock.elapsedRealtimeNanos();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The surface and context can be recreated, so the new context is stored before the screen
        // resumes.
        setGL((GL11) gl);
        startGame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (stateLock) {
            if (screen == null) {
                return;
            }
            long now = SystemClock.elapsedRealtimeNanos();
            // Converts elapsed nanoseconds to seconds. For example, 16,666,667 ns gives about
            // 0.0167 s.
            float deltaTime = (now - startTime) / 1000000000.0f;
            startTime = now;
            screen.update(deltaTime);
            // The update may have finished the activity, which drops the screen.
            if (screen != null) {
                screen.present(deltaTime);
            }
        }
    }

    @Override
    public void onPause() {
        synchronized (stateLock) {
            if (screen != null) {
                screen.pause();
            }
        }
        // The screen is paused before the GL view stops rendering.
        glView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
    }

    @Override
    public void finish() {
        synchronized (stateLock) {
            if (screen != null) {
                // The screen is paused and disposed, then cleared, so later frames do nothing.
                screen.pause();
                screen.dispose();
                screen = null;
            }
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is passed to the screen and always consumed, so it never closes the activity by
        // itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            synchronized (stateLock) {
                if (screen != null) {
                    screen.backPressed();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setScreen(Screen newScreen) {
        if (newScreen == null) {
            throw new IllegalArgumentException("Screen must not be null");
        }
        synchronized (stateLock) {
            if (screen != null) {
                // The old screen is paused and disposed before the new one takes its place.
                screen.pause();
                screen.dispose();
            }
            screen = newScreen;
            newScreen.resume();
            // A zero-time update runs before the new screen's first present.
            newScreen.update(0);
        }
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public FileIO getFileIO() {
        return fileIO;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    public Screen getCurrentScreen() {
        return screen;
    }

    public GLGraphics getGLGraphics() {
        return glGraphics;
    }
}
