/*
 * Drives the whole game through GameStart's host. Each test checks what one play path leaves in
 * the game's static fields, the saved settings file, the log and the started intents. The paths
 * are loading settings, a solo game, a match against the computer, the pause screen, leaving with
 * back, the exit dialog and the rate button. Each test starts its own host and runs three seconds
 * of frames before acting. Taps are given in game coordinates that tap() converts to view pixels.
 */
package com.bravevan.archeryblack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameJobsTest {
    final GameStart host = new GameStart();

    /**
     * Maps a point in a 480 by 320 space, whose y grows upward, onto the 800 by 480 pixel view: x
     * is scaled by 800/480 and y is flipped, so (240, 160) lands on pixel (400, 240) and (100, 24)
     * on about (166.7, 444).
     */
    void tap(float ux, float uy) {
        host.command(new String[]{"tap", "" + ux * 800 / 480, "" + (480 - uy * 1.5f)});
    }

    void key(String word) {
        host.command(new String[]{word});
    }

    ArcheryGameScreen screen() {
        return (ArcheryGameScreen) host.activity.getCurrentScreen();
    }

    /**
     * Ads are read from the log, so a test measures ads shown as the change in this count.
     */
    long adsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.endsWith("shown")).count();
    }

    @Test
    public void startLoadsSettingsAndOpensTheStartStageWithMusic() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE; this is the same "settings" file the game reads at start
        // and rewrites when it saves.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("settings", 0)) {
            out.write("true\ntrue\ntrue\n5\n42\n1000\ntrue".getBytes());
        }
        host.start();
        assertTrue(host.activity.getCurrentScreen() instanceof SplashScene);
        host.frames(3);
        assertTrue(host.activity.getCurrentScreen() instanceof ArcheryGameScreen);
        assertEquals(-1, ArcheryGameScreen.activeSession.stage);
        // The fifth stored line, 42, becomes the high score, and the stored level 5 comes back as
        // 6.
        assertEquals(42, ScoreStore.highScore);
        assertEquals(6, ScoreStore.level);
        assertTrue(GameAssets.music.isPlaying());
    }

    @Test
    public void soloGameScoresAndSavesTheNewBest() throws Exception {
        host.start();
        host.frames(3);
        // Shoots at the centre every half second until gameState reaches 4; the cap of 40 shots
        // turns a stuck game into a failed assertion instead of an endless loop.
        for (int i = 0; i < 40 && screen().gameState != 4; i++) {
            tap(240, 160);
            host.frames(0.5f);
        }
        ArcheryGame match = ArcheryGameScreen.activeSession;
        assertEquals(4, screen().gameState);
        assertEquals(0, match.arrowsLeft);
        Field fingers = ArcheryGameScreen.class.getDeclaredField("fingers");
        fingers.setAccessible(true);
        assertTrue(((List<?>) fingers.get(screen())).isEmpty());   // each lifted finger is let go
        assertTrue(match.playerScore > 0);
        File settings = new File(host.activity.getFilesDir(), "settings");
        // The new best is written as the fifth line of the file (index 4).
        assertEquals("" + match.playerScore, Files.readAllLines(settings.toPath()).get(4));
        // Clearing the static high score before starting a second host shows the value is read
        // back from the file, not kept in memory.
        ScoreStore.highScore = 0;
        new GameStart().start();
        assertEquals(match.playerScore, ScoreStore.highScore);
    }

    @Test
    public void cpuMatchTakesTurnsEndsByArrowsAndCountsTheSeries() throws Exception {
        host.start();
        host.frames(3);
        tap(100, 24);
        assertEquals(1, ScoreStore.difficulty);
        ArcheryGame match = ArcheryGameScreen.activeSession;
        // Shoots only on turn 0 and otherwise lets frames run for the computer, stopping at
        // gameState 2 or after 400 rounds.
        for (int i = 0; i < 400 && match.gameState != 2; i++) {
            if (match.turn == 0) tap(240, 160);
            else host.frames(0.5f);
        }
        host.frames(1);
        assertEquals(4, screen().gameState);
        assertTrue(match.opponentScore > 0);
        assertTrue(match.arrowsLeft == 0 || match.opponentArrows == 0);
        // Winner code: 0 when the opponent scored more, 1 when the player did, 2 on a tie. Each
        // series count is expected to be 1 unless the other side won, so a tie of 30 to 30 gives
        // both sides 1.
        int winner = match.opponentScore > match.playerScore ? 0 : match.opponentScore < match.playerScore ? 1 : 2;
        assertEquals(winner, match.lastWinner);
        assertEquals(winner == 1 ? 0 : 1, ArcheryGame.opponentWins);
        assertEquals(winner == 0 ? 0 : 1, ArcheryGame.playerWins);
        // A tap after the match starts a new session at the same difficulty, and the series counts
        // carry over into it.
        tap(240, 160);
        assertNotSame(match, ArcheryGameScreen.activeSession);
        assertEquals(1, ScoreStore.difficulty);
        assertEquals(winner == 1 ? 0 : 1, ArcheryGame.opponentWins);
    }

    @Test
    public void pauseScreenResumesRestartsAndQuits() throws Exception {
        host.start();
        host.frames(3);
        tap(240, 160);
        host.frames(1);
        ArcheryGame match = ArcheryGameScreen.activeSession;
        // Pausing and resuming the activity leaves the game paused: a second of frames moves
        // neither the bow nor the music until the resume spot is tapped.
        key("pause");
        key("resume");
        float y = match.bow.position.y;
        host.frames(1);
        assertEquals(2, screen().gameState);
        assertEquals(y, match.bow.position.y, 0);
        assertFalse(GameAssets.music.isPlaying());
        // About pixel (733.3, 154.5).
        tap(440, 217);
        assertTrue(GameAssets.music.isPlaying());
        assertNotEquals(y, match.bow.position.y, 0);
        key("pause");
        key("resume");
        // About pixel (318.3, 222); it restarts with a new session at stage 0.
        tap(191, 172);
        assertNotSame(match, ArcheryGameScreen.activeSession);
        assertEquals(0, ArcheryGameScreen.activeSession.stage);
        ScoreStore.lives = 0; // on the last life a solo game preloads the interstitial
        // At most nine shots, stopping once an interstitial has loaded, so quitting below has an
        // ad to show.
        for (int i = 0; i < 9 && !MainActivity.adManager.adLoaded; i++) {
            tap(240, 160);
            host.frames(0.6f);
        }
        key("pause");
        key("resume");
        // About pixel (498.3, 222), nearly the pixel MenuJobsTest taps to quit from the pause
        // screen; quitting shows the loaded ad once and returns to stage -1.
        tap(299, 172);
        assertEquals(1, adsShown());
        assertEquals(-1, ArcheryGameScreen.activeSession.stage);
    }

    @Test
    public void backLeavesMatchesAndExitsThroughTheDialog() throws Exception {
        host.start();
        host.frames(3);
        tap(360, 24);
        host.frames(1);
        host.command(new String[]{"tap", "513", "330"}); // vs Random
        // The waiting room is started for a result, and answering it with RESULT_OK lets the match
        // begin at difficulty 2.
        Intent waitingRoom = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        shadowOf(host.activity).receiveResult(waitingRoom, Activity.RESULT_OK, null);
        host.frames(0.5f);
        assertEquals(2, ScoreStore.difficulty);
        ArcheryGame.nextTurn = 0; // the seed exchange with the peer gives this side the first shot
        host.frames(0.1f);
        // Back in the middle of this match ends it with lastWinner 0, the code the CPU test gives
        // a higher opponent score, and only the opponent's series count grows.
        key("back");
        host.frames(0.5f);
        assertEquals(0, ArcheryGameScreen.activeSession.lastWinner);
        assertEquals(2, ArcheryGame.opponentWins);
        assertEquals(0, ArcheryGame.playerWins);
        assertEquals(4, screen().gameState);
        key("back");
        assertEquals(-1, ArcheryGameScreen.activeSession.stage);
        tap(100, 24);
        host.frames(0.6f);
        // Plays a CPU match until an interstitial has loaded, so the later exit has an ad to show.
        for (int i = 0; i < 40 && !MainActivity.adManager.adLoaded; i++) {
            if (ArcheryGameScreen.activeSession.turn == 0) tap(240, 160);
            else host.frames(0.5f);
        }
        // This back returns to stage -1 with difficulty reset to 0; the next one opens the exit
        // dialog.
        key("back");
        assertEquals(-1, ArcheryGameScreen.activeSession.stage);
        assertEquals(0, ScoreStore.difficulty);
        key("back");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("DO YOU WANT TO EXIT?", shadowOf(dialog).getTitle());
        File settings = new File(host.activity.getFilesDir(), "settings");
        // Deleting the file first makes its presence after the click show that confirming exit
        // saves the settings.
        settings.delete();
        long ads = adsShown();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.frames(0.1f);
        assertTrue(settings.exists());
        assertEquals(ads + 1, adsShown());
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void rateOpensTheMarketOrElseTheWebPage() throws Exception {
        host.start();
        host.frames(3);
        ScoreStore.level = 2;
        // With level 2 the tap at about pixel (700, 87) starts nothing; with level 3 it starts the
        // market intent.
        tap(420, 262);
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        ScoreStore.level = 3;
        tap(420, 262);
        assertEquals("market://details?id=com.bravevan.archeryblack", shadowOf(host.activity).getNextStartedActivity().getDataString());
        String web = "http://play.google.com/store/apps/details?id=com.bravevan.archeryblack";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent resolves, to a made-up browser; with checkActivities(true)
        // Robolectric throws ActivityNotFoundException for the market intent, so the tap has to
        // fall back to the web page.
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(420, 262);
        assertEquals(web, shadowOf(host.activity).getNextStartedActivity().getDataString());
    }
}
