/*
 * Checks the main menu, the ads and the analytics through the GameStart host, tapping in raw view
 * pixels. Results are read from static fields of MainActivity, ScoreStore and GameAssets. They are
 * also read from Robolectric's record of toasts, dialogs and started activities, and from log
 * lines counted by tag and text. shootUntil() fires at the view's centre once per second of frames
 * until a condition holds, and fails the test if 40 shots are not enough.
 */
package com.bravevan.archeryblack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuJobsTest {
    static void tap(GameStart host, int x, int y) {
        host.command(new String[]{"tap", "" + x, "" + y});
    }

    static void shootUntil(GameStart host, BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            tap(host, 400, 240);
            host.frames(1);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Counts log lines under the tag that contain the text anywhere.
     */
    static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void mainMenu() throws Exception {
        // a saved token that already holds the publish permission counts at the start
        AccessToken.setCurrentAccessToken(new AccessToken(Arrays.asList("publish_actions"), new Date(Long.MAX_VALUE)));
        // Reset before start, so the 1 checked below can only come from start reading the token.
        MainActivity.permissionGranted = 0;
        ScoreStore.soundOn = ScoreStore.musicOn = true;
        GameStart host = new GameStart();
        host.start();
        assertEquals(1, MainActivity.permissionGranted);
        // Logging out after start makes the later login tap begin from logged out.
        LoginManager.getInstance().logOut();
        host.frames(3);
        tap(host, 397, 445);
        assertTrue(host.activity.getCurrentScreen() instanceof MainMenuScene);
        // These two taps turn sound and music off, and with music off the player stops.
        tap(host, 150, 188);
        tap(host, 283, 188);
        assertFalse(ScoreStore.soundOn);
        assertFalse(ScoreStore.musicOn);
        assertFalse(GameAssets.music.isPlaying());
        // Share goes through a chooser wrapping a send intent whose text starts with the score
        // challenge.
        tap(host, 283, 300);
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try to beat my score"));
        // This spot needs a login: before one it shows a toast asking for it, and after logging in
        // at (550, 210) it sends the request; a second tap at (550, 210) logs out again.
        tap(host, 550, 283);
        assertEquals("Please log in with Facebook first", ShadowToast.getTextOfLatestToast());
        tap(host, 550, 210);
        assertEquals(1, MainActivity.loggedInState);
        tap(host, 550, 283);
        assertEquals("Request Sent", ShadowToast.getTextOfLatestToast());
        tap(host, 550, 210);
        assertEquals(0, MainActivity.loggedInState);
        // Opens GameScene; each back then climbs one screen, first to the menu and then to stage
        // -1.
        tap(host, 150, 300);
        assertTrue(host.activity.getCurrentScreen() instanceof GameScene);
        host.command(new String[]{"back"});
        assertTrue(host.activity.getCurrentScreen() instanceof MainMenuScene);
        host.command(new String[]{"back"});
        assertTrue(host.activity.getCurrentScreen() instanceof ArcheryGameScreen);
        assertEquals(-1, ArcheryGameScreen.activeSession.stage);
        // The first two lines hold the two choices turned off above.
        List<String> saved = Files.readAllLines(new File(host.activity.getFilesDir(), "settings").toPath());
        assertEquals(Arrays.asList("false", "false"), saved.subList(0, 2));
        // ScoreStore fields are static and outlive this test, so they are switched back on.
        ScoreStore.soundOn = ScoreStore.musicOn = true;
    }

    @Test
    public void ads() throws Exception {
        // The private static request time is zeroed through reflection so a value left by an
        // earlier test in the run cannot change whether the banner is requested.
        Field last = MainActivity.class.getDeclaredField("lastAdRequestTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        GameStart host = new GameStart();
        host.start();
        host.frames(3);
        tap(host, 397, 445);
        host.command(new String[]{"back"});
        // By now exactly one banner request has been logged, and the banner is hidden.
        assertEquals(1, logged("AdView", "banner: "));
        View banner = MainActivity.bannerAdView;
        assertEquals(View.GONE, banner.getVisibility());
        // The top margin is 1.7 eighths of the display height: with 480 pixels that is 60 × 1.7 =
        // 102.
        int divisor = host.activity.getResources().getDisplayMetrics().heightPixels / 8;
        assertEquals((int) (divisor * 1.7f), ((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).topMargin);
        // Solo games preload only on the last life.
        ScoreStore.lives = 0;
        // Ending this solo game on the last life preloads an ad, and a second of frames later it
        // is shown, the first one counted.
        shootUntil(host, () -> ArcheryGameScreen.activeSession.gameState == 2);
        host.frames(1);
        assertEquals(1, logged("InterstitialAd", "shown"));
        // A tap starts the next game, and lives are set to 0 again so it preloads too.
        tap(host, 400, 240);
        ScoreStore.lives = 0;
        shootUntil(host, () -> MainActivity.adManager.adLoaded);
        host.command(new String[]{"pause"});
        host.command(new String[]{"resume"});
        // Quitting from the pause screen at this pixel shows the loaded ad and returns to stage
        // -1.
        tap(host, 498, 222);
        assertEquals(2, logged("InterstitialAd", "shown"));
        assertEquals(-1, ArcheryGameScreen.activeSession.stage);
        shootUntil(host, () -> MainActivity.adManager.adLoaded);
        // Back leaves the game and back again opens the exit dialog; confirming shows the third ad
        // and finishes the activity.
        host.command(new String[]{"back"});
        host.command(new String[]{"back"});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, logged("InterstitialAd", "shown"));
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void analytics() throws Exception {
        GameStart host = new GameStart();
        host.start();
        host.frames(3);
        // One solo game played to gameState 2 logs each of these three events exactly once.
        shootUntil(host, () -> ArcheryGameScreen.activeSession.gameState == 2);
        assertEquals(1, logged("AppEventsLogger", "event SoloGameStartedFirst"));
        assertEquals(1, logged("AppEventsLogger", "event Games1C"));
        assertEquals(1, logged("AppEventsLogger", "event SoloGameDone"));
    }
}
