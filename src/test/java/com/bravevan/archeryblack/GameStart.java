/*
 * Runs MainActivity under Robolectric, where no GL thread exists. start() builds the activity and
 * calls the renderer's surface callbacks by hand. frames() moves the main looper's clock one
 * sixtieth of a second before each onDrawFrame, and touch() sends motion events to the
 * GLSurfaceView found in the window. command() turns one word list into these calls and is how the
 * other tests drive the game. report() keeps counters between calls so each report shows only what
 * is new, and start() must run before any other method.
 */
package com.bravevan.archeryblack;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import glstub.PlainGL;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the game in Robolectric as its Android host and plays it from typed commands:
 * tap|press|drag|release X Y (pixels on the game view), back, pause, resume, or a number of
 * seconds of frames. After each command it prints what the host shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameStart {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GLSurfaceView view;
    final GL11 gl = PlainGL.create();
    /**
     * How many toasts and dialogs report() has already printed.
     */
    int toasts;
    int dialogs;
    /**
     * Down time of the current gesture, reused so move and up events match their down event.
     */
    long downTime;

    public static void main(String[] args) {
        // Runs the play test through JUnit directly so the game can be driven from a console; the
        // exit code is 0 only when it passed.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        JUnitCore junit = new JUnitCore();
        junit.addListener(new TextListener(System.out));
        System.exit(junit.run(GameStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        start();
        System.out.println(report());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // A blank line splits into one empty word and is skipped.
            String[] word = line.trim().split("\\s+");
            if (word[0].isEmpty()) continue;
            command(word);
            System.out.println("> " + line.trim() + "\n" + report());
        }
    }

    /** Builds the activity, gives the host's media player its media, and creates the GL surface. */
    void start() throws InterruptedException {
        // Every data source gets media info with a duration of 86,400,000 ms (one day), so the
        // shadow player has info for the game's media.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = find(activity.getWindow().getDecorView());
        // The surface callbacks get the GL view's own size.
        activity.onSurfaceCreated(gl, null);
        activity.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        // Host frames run faster than real ones: give the game's loader thread the time it has on a device.
        for (int i = 0; i < 1000 && !GameAssets.assetsLoaded; i++) Thread.sleep(10);
    }

    void command(String[] word) {
        switch (word[0]) {
            // A tap holds the finger down for six frames (0.1 s) and runs six more after lifting,
            // so the game sees down and up on separate frames.
            case "tap": touch(MotionEvent.ACTION_DOWN, word); frames(0.1f); touch(MotionEvent.ACTION_UP, word); frames(0.1f); break;
            case "press": touch(MotionEvent.ACTION_DOWN, word); break;
            case "drag": touch(MotionEvent.ACTION_MOVE, word); break;
            case "release": touch(MotionEvent.ACTION_UP, word); break;
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                frames(0.1f);
                break;
            // These drive the activity lifecycle, not the game's own pause button.
            case "pause": controller.pause(); break;
            case "resume": controller.resume(); break;
            // Any other word must be a number of seconds, or parseFloat throws
            // NumberFormatException.
            default: frames(Float.parseFloat(word[0]));
        }
    }

    /** Plays the GL thread's part: the host's clock moves a sixtieth of a second before each frame. */
    void frames(float seconds) {
        // Runs round(seconds × 60) frames: 0.5 gives 30, 0.1 gives 6, and anything under 1/120 s
        // gives none.
        for (int i = 0; i < Math.round(seconds * 60); i++) {
            // One sixtieth of a second; idling for it also runs main-thread tasks due by then, so
            // posted work and the uptime clock keep pace with the frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(16_666_667));
            activity.onDrawFrame(gl);
        }
        // Runs whatever is due now, even when no frame ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(int action, String[] word) {
        // Robolectric's clock, which moves only when the main looper is idled for a time, as
        // frames() does.
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent event = MotionEvent.obtain(downTime, now, action, Float.parseFloat(word[1]), Float.parseFloat(word[2]), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    String report() {
        Object screen = activity.getCurrentScreen();
        StringBuilder out = new StringBuilder("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            out.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks only the dialogs shown since the last report and names just the AlertDialogs among
        // them.
        for (; dialogs < shown.size(); dialogs++)
            if (shown.get(dialogs) instanceof AlertDialog)
                out.append("\ndialog: ").append(shadowOf((AlertDialog) shown.get(dialogs)).getTitle());
        ShadowActivity.IntentForResult started;
        // Reading a started intent consumes it, so each is reported once.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null)
            out.append("\nstarted: ").append(started.intent.getAction()).append(' ').append(started.intent.getData())
                    .append(" request ").append(started.requestCode);
        if (activity.isFinishing()) out.append("\nfinishing");
        return out.toString();
    }

    /**
     * Depth-first search for the first GLSurfaceView in the tree, or null when there is none.
     */
    static GLSurfaceView find(View view) {
        if (view instanceof GLSurfaceView) return (GLSurfaceView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GLSurfaceView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
