package com.bravevan.archeryblack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The jobs of JOBS.md 1, 2, 3, 5, 6 and 9, played the way GameStart plays them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlayJobsTest {
    final GameStart host = new GameStart();

    @Before
    public void startAndPassTheSplash() throws Exception {
        host.start();
        host.frames(3);
    }

    ArcheryGameScreen screen() {
        return (ArcheryGameScreen) host.activity.getCurrentScreen();
    }

    static ArcheryGame match() {
        return ArcheryGameScreen.activeSession;
    }

    /** A tap at the screens' 480x320 UI units (y up). */
    void tap(float x, float y) {
        host.command(new String[] {"tap", "" + x / 480 * host.view.getWidth(), "" + (1 - y / 320) * host.view.getHeight()});
    }

    void command(String word) {
        host.command(new String[] {word});
    }

    /** A tap mid-field shoots; the arrow has landed when this returns. */
    void shoot() {
        tap(240, 160);
        host.frames(0.5f);
    }

    static long adsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.endsWith("shown")).count();
    }

    @Test
    public void job1StartLoadsSettingsAndOpensTheStartStage() {
        assertEquals(ArcheryGameScreen.class, host.activity.getCurrentScreen().getClass());
        assertEquals(-1, match().stage);
        assertEquals(0, ScoreStore.difficulty);
        assertEquals(1, ScoreStore.level); // a fresh install's level 0, counted up by loadSettings
        assertSame(host.activity, GameAssets.stage);
        assertTrue(GameAssets.music.isPlaying());
    }

    @Test
    public void job2SoloGameScoresShowsResultsAndKeepsTheBestForTheNextStart() throws Exception {
        shoot(); // the start stage's tap picks solo and shoots the practice arrow
        ArcheryGame game = match();
        assertEquals(0, ScoreStore.difficulty);
        assertEquals(0, game.stage);
        assertEquals(0, game.playerScore);

        shoot();
        assertTrue("a landed arrow scores 1..7", game.playerScore >= 1 && game.playerScore <= 7);
        for (int shot = 0; shot < 20 && game.gameState != 2; shot++) shoot();
        assertEquals(0, game.arrowsLeft);
        assertEquals(2, game.gameState);
        assertEquals("results", 4, screen().gameState);
        int best = game.playerScore;
        assertEquals(best, ScoreStore.highScore);

        new GameStart().start(); // its splash reads the "settings" file
        assertEquals(best, ScoreStore.highScore);
        assertEquals(2, ScoreStore.level);
    }

    @Test
    public void job3CpuMatchAlternatesEndsByTheArrowRuleAndCountsTheSeries() {
        tap(120, 24); // the bottom-left strip: "Play With CPU"; the same tap shoots the practice arrow
        host.frames(0.5f);
        ArcheryGame game = match();
        assertEquals(1, ScoreStore.difficulty);
        assertEquals(0, game.stage);

        shoot();
        assertEquals(1, game.turn);
        for (int frame = 0; frame < 6 * 60 && game.playerArrows == 10; frame++) host.frames(1 / 60f);
        assertEquals("the CPU shot by itself", 9, game.playerArrows);
        host.frames(0.5f);
        assertEquals(0, game.turn);
        assertTrue(game.opponentScore > 0);

        game.arrowsLeft = 1; // the player's last arrow, the CPU out of arrows and behind
        game.playerArrows = 0;
        game.playerScore = game.opponentScore + 1;
        shoot();
        assertEquals(2, game.gameState);
        assertEquals("results", 4, screen().gameState);
        assertEquals(1, game.lastWinner); // the player's game: lastWinner 1 counts in opponentWins
        assertEquals(0, ArcheryGame.playerWins);
        assertEquals(1, ArcheryGame.opponentWins);

        host.frames(0.6f); // past the results' touch guard
        tap(240, 160);
        assertNotSame(game, match());
        assertEquals("the series goes on with a CPU match", 1, ScoreStore.difficulty);
        assertEquals(1, ArcheryGame.opponentWins);
    }

    @Test
    public void job5PauseScreenResumesRestartsAndQuitsWithTheInterstitial() {
        ScoreStore.lives = 0; // a returning player: solo scores below 9 arrows preload the interstitial
        for (int shot = 0; shot < 8 && !MainActivity.gameHelper.adLoaded; shot++) shoot();
        assertTrue(MainActivity.gameHelper.adLoaded);
        ArcheryGame game = match();

        command("pause");
        assertEquals(2, screen().gameState);
        float bowY = game.bow.position.y;
        host.frames(0.5f);
        assertEquals("play stands still", bowY, game.bow.position.y, 0);
        command("resume");
        assertEquals("the pause screen waits for its button", 2, screen().gameState);
        tap(440, 217); // resume
        assertEquals(1, screen().gameState);
        host.frames(0.5f);
        assertTrue(bowY != game.bow.position.y);

        command("pause");
        tap(191, 172); // restart
        assertNotSame(game, match());
        assertEquals(0, match().stage);
        assertEquals(10, match().arrowsLeft);

        command("pause");
        tap(299, 172); // quit
        assertEquals(1, adsShown());
        assertEquals("back on the start stage", -1, match().stage);
    }

    @Test
    public void job6BackLeavesAMatchThenTheExitDialogsYesSavesShowsTheInterstitialAndFinishes() {
        shoot();
        ArcheryGame game = match();
        assertEquals(0, game.stage);
        command("back");
        assertNotSame(game, match());
        assertEquals(-1, match().stage);
        assertFalse(host.activity.isFinishing());

        MainActivity.gameHelper.preloadAd(); // an interstitial ready, as after a game
        shadowOf(Looper.getMainLooper()).idle();
        host.activity.deleteFile("settings");
        ScoreStore.highScore = 12; // a best already made: YES still saves
        command("back");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("DO YOU WANT TO EXIT?", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.asList(host.activity.fileList()).contains("settings"));
        assertEquals(7, MainActivity.gameHelper.adScreen);
        assertEquals(1, adsShown());
        assertTrue("the closed interstitial finishes", host.activity.isFinishing());
    }

    @Test
    public void job6AnOnlineMatchLeftEarlyCountsAsLost() {
        ScoreStore.difficulty = 2; // as the lobby starts a room's match
        host.activity.setScreen(new ArcheryGameScreen(host.activity, 0, 1, false));
        ArcheryGame.nextTurn = 0; // as the seed message hands this side the first shot
        host.frames(0.5f);
        ArcheryGame game = match();
        assertEquals(0, game.turn);
        command("back");
        assertEquals(2, game.gameState);
        assertEquals(0, game.lastWinner);
        assertEquals(2, ArcheryGame.playerWins);
        assertEquals(0, ArcheryGame.opponentWins);
        assertEquals(3, ScoreStore.bonus);
        assertEquals("results", 4, screen().gameState);

        host.frames(0.6f);
        tap(240, 160);
        assertEquals("the results lead back to the start stage", -1, match().stage);
        assertEquals(0, ScoreStore.difficulty);
    }

    @Test
    public void job9RateFromLevel3OpensTheMarketOrElseTheWebPage() {
        tap(420, 262); // the rate panel at level 1: nothing
        assertNull(shadowOf(host.activity).getNextStartedActivity());

        ScoreStore.level = 3;
        tap(420, 262);
        Intent market = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.bravevan.archeryblack", market.getDataString());

        String page = "http://play.google.com/store/apps/details?id=com.bravevan.archeryblack";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(host.activity.getApplication()).checkActivities(true); // no market app answers
        tap(420, 262);
        Intent web = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(page, web.getDataString());
    }
}
