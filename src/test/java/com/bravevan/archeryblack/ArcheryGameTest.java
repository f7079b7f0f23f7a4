package com.bravevan.archeryblack;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules of ArcheryGame and ScoringRing, on matches built and stepped directly. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ArcheryGameTest {

    @Before
    public void startForTheSounds() throws Exception {
        new GameStart().start();
        ArcheryGame.playerWins = 0;
        ArcheryGame.opponentWins = 0;
    }

    @After
    public void restoreTheStatics() {
        ScoringRing.zone1 = 1;
        ArcheryGame.playerWins = 0;
        ArcheryGame.opponentWins = 0;
    }

    static ArcheryGame match(int difficulty) {
        ScoreStore.difficulty = difficulty;
        ArcheryGame game = new ArcheryGame(new GameEventListener() {}, false);
        ArcheryGameScreen.activeSession = game; // as its screen makes it the session online play reads
        return game;
    }

    /** The arrow of the side on turn comes to rest at offset from the target's centre. */
    static void land(ArcheryGame game, float offset) {
        game.arrow.state = 1;
        game.arrow.velocity.set(0, 0);
        game.arrow.position.set(game.target.position.x - 0.27f, game.target.position.y + offset);
        game.update(0, 0);
    }

    /** Difficulty 1 or 2: one stuck arrow runs the end-of-match check with these counts. */
    static ArcheryGame afterAnArrow(int difficulty, int arrowsLeft, int playerArrows, int playerScore, int opponentScore) {
        ArcheryGame game = match(difficulty);
        game.arrowsLeft = arrowsLeft;
        game.playerArrows = playerArrows;
        game.playerScore = playerScore;
        game.opponentScore = opponentScore;
        game.turn = 0; // online, as the seed message decides it: a match waiting for it stands still
        game.arrow.state = 2;
        game.update(0, 0);
        return game;
    }

    @Test
    public void scoreZonesFallFrom7AtTheCentreTo1OutsideZone1() {
        ScoringRing ring = new ScoringRing(0, 0);
        ring.position.y = 5;
        float[] distance = {0, 0.09f, 0.15f, 0.25f, 0.35f, 0.45f, 0.9f, 1.1f};
        int[] score = {7, 7, 6, 5, 4, 3, 2, 1};
        for (int i = 0; i < distance.length; i++) {
            assertEquals(score[i], ring.getScore(5 + distance[i]));
            assertEquals(score[i], ring.getScore(5 - distance[i]));
        }
        ScoringRing.zone1 = 2;
        assertEquals(7, ring.getScore(5.15f));
        assertEquals(2, ring.getScore(6.9f));
        assertEquals(1, ring.getScore(7.1f));
    }

    @Test
    public void centreHitsAddStreakArrows1Then2CappedAt2AndAMissEndsTheStreak() {
        ArcheryGame game = match(0);
        land(game, 0);
        assertEquals(11, game.arrowsLeft);
        assertEquals(7, game.playerScore);
        land(game, 0.05f);
        assertEquals(13, game.arrowsLeft);
        land(game, 0);
        assertEquals("capped at 2", 15, game.arrowsLeft);
        land(game, 0.45f);
        assertEquals(15, game.arrowsLeft);
        assertEquals(0, game.streak);
        assertEquals(7 + 7 + 7 + 3, game.playerScore);
        assertEquals("solo keeps the turn", 0, game.turn);

        game.stage = 3;
        land(game, 0);
        assertEquals("from stage 3 the first centre hit adds 2", 17, game.arrowsLeft);
    }

    @Test
    public void soloEndsOnceTheLastArrowHasStopped() {
        ArcheryGame game = match(0);
        game.arrowsLeft = 1;
        game.update(0, 0);
        assertEquals(0, game.gameState);
        game.arrowsLeft = 0;
        game.arrow.velocity.x = 30; // still flying
        game.update(0, 0);
        assertEquals(0, game.gameState);
        game.arrow.velocity.x = 0;
        game.update(0, 0);
        assertEquals(2, game.gameState);
    }

    @Test
    public void aMatchEndsWhenBothSidesAreOutOrTheSideOutCannotCatchUpAndCountsTheSeries() {
        assertEquals(0, afterAnArrow(1, 0, 3, 9, 5).gameState);
        assertEquals(0, afterAnArrow(1, 3, 0, 5, 9).gameState);

        ArcheryGame game = afterAnArrow(1, 0, 3, 5, 9); // turn 0 out and behind
        assertEquals(2, game.gameState);
        assertEquals(0, game.lastWinner);
        assertEquals(1, ArcheryGame.playerWins);
        assertEquals(0, ArcheryGame.opponentWins);

        game = afterAnArrow(1, 3, 0, 9, 5); // turn 1 out and behind
        assertEquals(2, game.gameState);
        assertEquals(1, game.lastWinner);
        assertEquals(1, ArcheryGame.opponentWins);

        game = afterAnArrow(2, 0, 0, 6, 6); // both out, a tie: a win to each
        assertEquals(2, game.gameState);
        assertEquals(2, game.lastWinner);
        assertEquals(2, ArcheryGame.playerWins);
        assertEquals(2, ArcheryGame.opponentWins);
    }

    @Test
    public void aNewScreenStartsAFinishedSeriesOver() {
        int[][] wins = {{2, 0, 0, 0}, {0, 2, 0, 0}, {2, 1, 0, 0}, {1, 1, 1, 1}, {1, 0, 1, 0}};
        for (int[] series : wins) {
            ArcheryGame.playerWins = series[0];
            ArcheryGame.opponentWins = series[1];
            new ArcheryGameScreen(GameAssets.stage, 1, 1, false);
            assertEquals(series[2], ArcheryGame.playerWins);
            assertEquals(series[3], ArcheryGame.opponentWins);
        }
    }

    @Test
    public void theTurnPassesToTheCpuOnlyWhileItHasArrows() {
        ArcheryGame game = match(1);
        land(game, 0.45f);
        assertEquals(1, game.turn);

        game = match(1);
        game.playerArrows = 0;
        land(game, 0.45f);
        assertEquals(0, game.turn);
    }

    /** A CPU turn with the bow and target held still; the bow lines up with the target or not. */
    static ArcheryGame cpuTurn(float bowY) {
        ArcheryGame game = match(1);
        game.turn = 1;
        game.bow.state = 0;
        game.target.state = 0;
        game.target.velocity.set(0, 0);
        game.target.position.y = 5;
        game.bow.position.y = bowY;
        return game;
    }

    @Test
    public void theCpuFiresOnceItsAimTimerIsOutAndItsAimLinesUp() {
        ArcheryGame game = cpuTurn(5);
        game.update(0, 0);
        assertEquals("the aim timer still runs", 10, game.playerArrows);
        game.update(1, 0);
        game.update(1, 0); // the timer starts between 1 and 2 s
        assertEquals(9, game.playerArrows);
        assertEquals(1, game.arrow.state);

        game = cpuTurn(3);
        game.update(1, 0);
        game.update(1, 0);
        game.update(1, 0);
        assertEquals("out of line", 10, game.playerArrows);
        game.bow.position.y = 5;
        game.update(0, 0);
        assertEquals(9, game.playerArrows);
    }

    @Test
    public void theCpuFiresOutOfLineAfter5Seconds() {
        ArcheryGame game = cpuTurn(3);
        for (int second = 0; second < 5; second++) game.update(1, 0);
        assertEquals(10, game.playerArrows);
        game.update(0.1f, 0);
        assertEquals(9, game.playerArrows);
    }
}
