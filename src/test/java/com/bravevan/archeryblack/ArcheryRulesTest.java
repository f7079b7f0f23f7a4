/*
 * Robolectric tests of the archery rules, driving ArcheryGame directly at 60 steps per second. The
 * helpers pin the target and the bow so a shot lands at a chosen vertical offset from the target
 * centre. They then step the game until the arrow is no longer in flight. The tests write static
 * settings such as difficulty, zone scale and series wins directly, and set the player's and CPU's
 * arrows and scores to reach each case quickly.
 */
package com.bravevan.archeryblack;

import static org.junit.Assert.*;

import com.game.engine.framework.math.Vector2;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ArcheryRulesTest {
    /**
     * One frame at 60 frames per second.
     */
    static final float DT = 1 / 60f;
    /**
     * Host activity, started before each test and handed to the screen constructor in the series
     * test.
     */
    final GameStart host = new GameStart();

    @Before
    public void start() throws Exception {
        host.start();
    }

    /**
     * Difficulty is read from a static field, so it is set before construction. In these tests, 0
     * plays solo and 1 adds a CPU opponent.
     */
    ArcheryGame game(int difficulty) {
        ScoreStore.difficulty = difficulty;
        return new ArcheryGame(new GameEventListener() {}, false);
    }

    static void run(ArcheryGame g, float seconds) {
        // The step count is rounded. For example, 0.45 s gives 27 steps.
        for (int i = 0; i < Math.round(seconds * 60); i++) g.update(DT, 0);
    }

    static void hold(ArcheryGame g, float offset) {
        // Setting goalY to -1 and zeroing both velocities keeps the target and the bow still
        // during the shot.
        g.target.goalY = -1;
        g.target.velocity.set(0, 0);
        g.bow.velocity.set(0, 0);
        g.bow.position.y = g.target.position.y + offset;
    }

    // Shoots from offset above the held target's centre and runs to the frame after the landing.
    static void shoot(ArcheryGame g, float offset) {
        hold(g, offset);
        // The call with 1 is the shot. The loop then steps while the arrow state is 1, for at most
        // 300 frames, which is 5 s.
        g.update(DT, 1);
        for (int i = 0; i < 300 && g.arrow.state == 1; i++) g.update(DT, 0);
        // One more step lets the game act on the landing.
        g.update(DT, 0);
    }

    @Test
    public void scoreZonesByDistanceScaleWithZone1() {
        ScoringRing ring = new ScoringRing(0, 0);
        // Distance counts by magnitude, so -0.05 scores like 0 and -0.35 scores 4.
        float[] distance = {0, -0.05f, 0.1f, 0.25f, -0.35f, 0.45f, 0.5f, 1};
        int[] score = {7, 7, 6, 5, 4, 3, 2, 1};
        for (int i = 0; i < distance.length; i++) assertEquals(score[i], ring.getScore(distance[i]));
        // With zoneScale 2, the test expects 0.15 to score 7 and 1.5 to score 2.
        ScoringRing.zoneScale = 2;
        try {
            assertEquals(7, ring.getScore(0.15f));
            assertEquals(2, ring.getScore(1.5f));
        } finally {
            // Restores the static scale so other tests score at 1.
            ScoringRing.zoneScale = 1;
        }
    }

    @Test
    public void centreHitsAddStreakArrowsCappedAtTwo() {
        // The expected counts fit each shot spending one arrow and a centre hit returning as many
        // as the streak. For example, from 11 a third centre hit gives 11 - 1 + 2 = 12, and the
        // miss at 0.5 then gives 11 with the streak back at 0.
        ArcheryGame g = game(0);
        float[] offsets = {0, 0, 0, 0.5f};
        int[] streaks = {1, 2, 2, 0};
        int[] arrows = {10, 11, 12, 11};
        for (int i = 0; i < offsets.length; i++) {
            shoot(g, offsets[i]);
            assertEquals(streaks[i], g.streak);
            assertEquals(arrows[i], g.arrowsLeft);
        }
        // At stage 3, one centre hit after the miss reaches streak 2 and 12 arrows, and the turn
        // stays with the player, turn 0.
        g.stage = 3;
        shoot(g, 0);
        assertEquals(2, g.streak);
        assertEquals(12, g.arrowsLeft);
        assertEquals(0, g.turn);
    }

    @Test
    public void matchEndsWhenTheArrowsCanNoLongerChangeTheWinner() {
        ArcheryGame solo = game(0);
        // Solo play goes on with one arrow left (state 0) and ends at zero arrows (state 2).
        solo.arrowsLeft = 1;
        solo.update(DT, 0);
        assertEquals(0, solo.gameState);
        solo.arrowsLeft = 0;
        solo.update(DT, 0);
        assertEquals(2, solo.gameState);

        ArcheryGame g = game(1);
        // Against the CPU, 9 to 4 with the player out of arrows is not final, but once the CPU has
        // 10 the match ends.
        g.arrowsLeft = 0;
        g.playerScore = 9;
        g.opponentScore = 4;
        g.update(DT, 0);
        assertEquals(0, g.gameState);   // the CPU still has arrows to catch up with
        g.opponentScore = 10;
        g.update(DT, 0);
        assertEquals(2, g.gameState);

        g = game(1);
        // With the CPU out of arrows at 30, a miss at a low score keeps play going. Leading at 40
        // ends the match with one arrow still unused.
        g.arrowsLeft = 3;
        g.opponentArrows = 0;
        g.opponentScore = 30;
        shoot(g, 0.5f);
        assertEquals(0, g.gameState);
        g.playerScore = 40;
        shoot(g, 0.5f);
        assertEquals(2, g.gameState);
        assertEquals(1, g.arrowsLeft);
    }

    @Test
    public void seriesCountsEachGameAndStartsOverWhenDecided() {
        // Each row is {CPU score, player score}. lastWinner is 0 for the CPU, 1 for the player and
        // 2 for a tie, and a tie adds a win to both. The wins are static, so they accumulate
        // across the three games.
        int[][] scores = {{5, 3}, {3, 5}, {4, 4}};
        int[][] wins = {{1, 0}, {1, 1}, {2, 2}};
        for (int i = 0; i < 3; i++) {
            ArcheryGame g = game(1);
            g.arrowsLeft = g.opponentArrows = 0;
            g.opponentScore = scores[i][0];
            g.playerScore = scores[i][1];
            g.update(DT, 0);
            assertEquals(i, g.lastWinner);
            assertEquals(wins[i][0], ArcheryGame.opponentWins);
            assertEquals(wins[i][1], ArcheryGame.playerWins);
        }
        // Rows are {CPU wins, player wins, expected CPU, expected player}. A side at 2 wins clears
        // both counts when a new screen is built, while other tallies carry over.
        int[][] series = {{2, 0, 0, 0}, {0, 2, 0, 0}, {2, 1, 0, 0}, {1, 1, 1, 1}};
        for (int[] s : series) {
            ArcheryGame.opponentWins = s[0];
            ArcheryGame.playerWins = s[1];
            new ArcheryGameScreen(host.activity, 1, 1, false);
            assertEquals(s[2], ArcheryGame.opponentWins);
            assertEquals(s[3], ArcheryGame.playerWins);
        }
    }

    @Test
    public void cpuTakesTheTurnWithArrowsAndFiresWhenAimedOrAfterFiveSeconds() throws Exception {
        ArcheryGame g = game(1);
        // With no CPU arrows the turn stays with the player. Once the CPU has arrows, a player
        // miss passes the turn to it (turn 1).
        g.opponentArrows = 0;
        g.opponentScore = 10;
        shoot(g, 0.5f);
        assertEquals(0, g.turn);
        g.opponentArrows = 2;
        shoot(g, 0.5f);
        assertEquals(1, g.turn);
        hold(g, 0.3f);
        // windOffset is private, so it is set by reflection to match the 0.3 hold and make the CPU
        // count as lined up.
        Field aim = ArcheryGame.class.getDeclaredField("windOffset");
        aim.setAccessible(true);
        aim.setFloat(g, 0.3f);
        run(g, 0.45f);
        assertEquals(2, g.opponentArrows);   // lined up, but the aim timer (0.5 to 1.5 s) still runs
        // By 2.05 s the aim timer has run out, so the CPU has fired once and the turn is back with
        // the player.
        run(g, 1.6f);
        assertEquals(1, g.opponentArrows);
        assertEquals(0, g.turn);
        g.arrowsLeft = 1;
        g.playerScore = 40;
        shoot(g, 0.5f);
        assertEquals(1, g.turn);
        // An offset of 1.2 does not match the 0.3 wind offset, so the CPU waits for the
        // five-second timeout: no shot by 4.9 s, one shot by 5.1 s.
        hold(g, 1.2f);
        run(g, 4.9f);
        assertEquals(1, g.opponentArrows);
        run(g, 0.2f);
        assertEquals(0, g.opponentArrows);
        // Once the CPU's last arrow is spent and the player has none, the match ends.
        run(g, 1);
        assertEquals(2, g.gameState);
        run(g, 5);
        assertEquals(0, g.opponentArrows);   // no arrows left: the timeout fires no more
    }

    @Test
    public void burstSpreadsFromWhereItHasDrifted() {
        ParticleBurst burst = new ParticleBurst(0, 0, 0, 1.5f, 6, 6);
        // The burst is triggered at (4, 2) and stepped until particles appear. By then it has
        // drifted above y 4, and the first particle starts within 0.2 of its y.
        burst.trigger(new Vector2(4, 2), 10, 0.6f);
        while (burst.activeCount == 0) burst.update(DT);
        assertTrue(burst.position.y > 4);
        assertEquals(burst.position.y, burst.positions[0].y, 0.2f);
    }
}
