/*
 * Runs one archery screen as a small state machine that the engine drives through update and
 * present. The constructor builds the match, its world renderer and the HUD hit areas, and clears
 * a finished series. update steps effects and music, then dispatches on gameState: in play it
 * turns touches into gesture codes for match.update, watches the match for score changes and for
 * its end, and hands taps on the results to updateResults. present draws the world through the
 * renderer's camera, then a HUD chosen by the same gameState in a 480 by 320 viewport. Leaving
 * goes through game.setScreen with a new screen or scene, or through glGame.finish from the title.
 */
package com.bravevan.archeryblack;

import com.game.engine.framework.Game;
import com.game.engine.framework.gl.Camera2D;
import com.game.engine.framework.gl.SpriteBatcher;
import com.game.engine.framework.impl.GLScreen;
import com.game.engine.framework.Input.TouchEvent;
import com.game.engine.framework.math.OverlapTester;
import com.game.engine.framework.math.Rectangle;
import com.game.engine.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Most fields below are per-frame scratch values, such as touch lists, loop indexes and points,
 * shared by update, updateResults, handleMenuTap and the drawing code, so a loop that uses
 * touchIndex overwrites whatever another loop left there.
 */
public final class ArcheryGameScreen extends GLScreen
{
    /**
     * Published in the constructor as soon as the match exists. exitToMenu's in-game path sets it
     * back to null before building the replacement screen; its title-screen path leaves it set.
     */
    public static ArcheryGame activeSession = null;

    /**
     * Assigned in the constructor, so each new screen replaces the previous one here; exitToMenu
     * clears it just before constructing the next screen, which assigns it again.
     */
    static ArcheryGameScreen instance = null;

    /**
     * Seconds accumulated in update after deltaTime is capped at 0.017. It is reset to 0 when a
     * finished match moves to state 4, and updateResults ignores taps until it reaches 0.5.
     * Because of the cap, at 30 frames a second each frame adds 0.017 rather than 0.033, so the
     * gate lasts about 30 frames, roughly one real second.
     */
    private float frameTime;

    private List<TouchEvent> touchEvents;

    private TouchEvent touchEvent;

    private int touchCount;

    private int touchIndex;

    /**
     * Code handed to match.update on each play frame: 0 nothing, 1 press, 2 drag, -1 a release
     * within 0.5 world units of its press, 3 to 6 a swipe as classified in the release branch.
     * When several events arrive in one frame, the last one handled sets it.
     */
    private int gestureType;

    private GL10 gl;

    /**
     * Press and release positions are world coordinates from renderer.camera, not the HUD
     * viewport, so the 0.5 tap threshold and swipe lengths are in world units.
     */
    private float pressX;

    private float releaseX;

    private float pressY;

    private float releaseY;

    /**
     * Holds the vertical length of the last swipe, which the horizontal length must exceed for the
     * swipe to count as sideways.
     */
    private float swipeDistance;

    /**
     * World distance the match's scroller has moved since the last press, summed from
     * scroller.velocity.y on each play frame. Subtracting it from the release y measures only the
     * finger's own movement: press at y 3, scroller moves 0.4, release at y 3.4 gives releaseY
     * 3.0, which is a tap.
     */
    private float scrollOffset;

    /**
     * 3 when the release is not lower than the press, 4 when it is lower, replaced by 5 or 6 when
     * the move toward lower or higher x is longer than the vertical one.
     */
    private int swipeDirection;

    /**
     * Loop bounds for removing fingers; the removal loop decrements both, so the element shifted
     * into a removed slot is examined next instead of skipped.
     */
    private int listSize;

    private int listIndex;

    private String scoreText;

    /**
     * Screen state read by update and present: 0 only until the first update, 1 play, 2 paused
     * with the resume, restart and quit hit areas, 3 a one-frame detour when the match reports
     * state 1, 4 and 6 results after match states 2 and 3, and 5 set by exitToMenu just before
     * leaving.
     */
    int gameState = 0;

    /**
     * HUD camera over a fixed 480 by 320 area; every Rectangle below and all HUD drawing use these
     * units, while gameplay gestures use renderer.camera instead.
     */
    private Camera2D viewport = new Camera2D(this.glGraphics, 480.0F, 320.0F);

    /**
     * Reused for every converted touch: HUD units for button tests, then overwritten with world
     * units from renderer.camera in the gesture code.
     */
    private Vector2 touchPoint = new Vector2();

    private Vector2 dragPoint = new Vector2();

    /**
     * Copy of the press point in world units, used to seed each Finger entry and refreshed when a
     * gesture continues from a finger that is still down.
     */
    private Vector2 pointer;

    private SpriteBatcher spriteBatch;

    /**
     * Scratch reference: starts as a placeholder and is overwritten by each list element the
     * release loop inspects.
     */
    private Finger finger;

    /**
     * When true, the constructor forces solo difficulty and the match is created with it.
     * exitToMenu, and an online retry after the other player left, build the next screen with
     * true.
     */
    private Boolean showIntro;

    /**
     * Set to 1 when a finished game beats the stored best with at least 5 points. drawResults then
     * hides the BEST banner and, in solo play, draws the title sprite at the top.
     */
    private int newRecord;

    int pendingAction;

    /**
     * Presses minus releases since the last full lift, clamped at 0, so a release with no matching
     * press cannot leave it negative.
     */
    private int activeTouchCount;

    int turnCountdown;

    /**
     * Moves between 0.9 and 1.0 at 0.1 per second, so each direction takes one second; present
     * multiplies the title panel's size and alpha by it.
     */
    private float pulseScale;

    private float pulseDirection;

    private float wobble;

    private float wobbleDirection;

    private int tapCount;

    /**
     * Spinning sprite animated only by updateResults: launched from aimPoint when
     * ScoreStore.targetsHit is 1, it grows and shrinks between height limits and spins, then
     * shrinks and fades until its duration ends.
     */
    private SpinningSprite puck;

    /**
     * Start position for the puck; updateResults sets it to 160, 300 on each launch request.
     */
    private Vector2 aimPoint;

    /**
     * Floating labels: the player's gain is launched at 380,150 and the opponent's at 380,50
     * whenever that score changes, and cpuButtonFloat moves the Play With CPU label once that mode
     * is chosen. present fades each by its timeLeft while active is 1.
     */
    private ArrowSprite playerDeltaFloat;

    private ArrowSprite cpuButtonFloat;

    private ArrowSprite opponentDeltaFloat;

    private ArrowSprite onlineButtonFloat;

    /**
     * Gain text is built from the difference to the previous score, so a player score moving from
     * 12 to 15 gives "+3".
     */
    private String playerDeltaText;

    private String opponentDeltaText;

    /**
     * Refreshed only when the opponent score changes, so it shows "0" until the opponent's first
     * point.
     */
    private String opponentScoreText;

    /**
     * One Finger per press not yet released, in press order; the first entry is where a gesture
     * resumes when one of several fingers lifts.
     */
    private List<Finger> fingers;

    /**
     * True only for mode 1; the pause menu's restart passes mode 1 again so that a CPU match
     * restarts as one.
     */
    private Boolean isCpuMatch;

    private GameEventListener uiHandler;

    private ArcheryGame match;

    /**
     * World renderer sharing the HUD's SpriteBatcher and the match. Its camera, not viewport, maps
     * gameplay touches, and present draws the world with it before the HUD.
     */
    private GameContext renderer;

    /**
     * Pause-menu hit areas, tested only by handleMenuTap while gameState is 2; arguments are x, y,
     * width and height in viewport units.
     */
    private Rectangle resumeButton;

    private Rectangle restartButton;

    private Rectangle quitButton;

    /**
     * Three pairs of the same two actions at different heights: the bottom pair on the title
     * screen, the top pair on solo results once scores are loaded, the middle pair on solo results
     * otherwise. Right sets roundCount 7; left runs checkAchievements and sets 6; each then calls
     * postMenuAction.
     */
    private Rectangle bottomRightButton;

    private Rectangle bottomLeftButton;

    private Rectangle topRightButton;

    private Rectangle topLeftButton;

    private Rectangle midRightButton;

    private Rectangle midLeftButton;

    /**
     * Title-screen hit areas: menuButton opens MainMenuScene, and rateButton covers the corner
     * where the rate panel is drawn.
     */
    private Rectangle menuButton;

    private Rectangle rateButton;

    /**
     * Scores seen on the previous play frame; a difference from the match launches the floating
     * gain labels. lastScore is also the value saved when a game finishes or the screen is left
     * mid-game.
     */
    private int lastScore;

    private int lastOpponentScore;

    private String scoreString;

    /**
     * Stays 1 until the first results frame outside online play, which consumes it to show an ad
     * instead of handling that frame's taps.
     */
    private int startup;

    private int hasShot;

    /**
     * While its active flag is non-zero, present covers the whole view with a sprite at its alpha,
     * on top of all other HUD drawing.
     */
    private FadeEffect fadeOverlay;

    private FadeEffect splashPulse;

    private FadeEffect shockPulse;

    /**
     * mode 1 marks a CPU match for the pause menu's restart, and showIntro true also resets
     * difficulty to solo. Construction leaves gameState at 0, so the first update moves straight
     * to play.
     */
    public ArcheryGameScreen(Game game, int mode, int variant, Boolean showIntro)
    {
        super(game);
        this.pointer = new Vector2();
        // One batcher serves both the HUD and the world renderer, so the world batch has to end
        // before the HUD batch begins, which is the order present keeps.
        this.spriteBatch = new SpriteBatcher(this.glGraphics, 2000);
        SocialActions.postLoadBanner();
        SocialActions.postPlaceBanner();
        SocialActions.postHideBanner();
        this.finger = new Finger(0.0F, 0.0F, 0);
        this.showIntro = showIntro;
        // An intro screen always starts in solo mode. Without it the difficulty chosen earlier is
        // kept, which is how a retry stays in CPU or online play.
        if (this.showIntro.booleanValue()) {
            ScoreStore.difficulty = 0;
        }
        instance = this;
        this.newRecord = 0;
        this.pendingAction = 0;
        this.activeTouchCount = 0;
        this.turnCountdown = 0;
        this.pulseScale = 1.0F;
        this.pulseDirection = -1.0F;
        this.wobble = 0.0F;
        this.wobbleDirection = -1.0F;
        this.tapCount = 0;
        this.puck = new SpinningSprite(0.0F, 0.0F);
        this.aimPoint = new Vector2(0.0F, 0.0F);
        this.playerDeltaFloat = new ArrowSprite(0.0F, 0.0F);
        this.cpuButtonFloat = new ArrowSprite(0.0F, 0.0F);
        this.opponentDeltaFloat = new ArrowSprite(0.0F, 0.0F);
        this.onlineButtonFloat = new ArrowSprite(0.0F, 0.0F);
        this.playerDeltaText = " ";
        this.opponentDeltaText = " ";
        this.opponentScoreText = "0";
        this.fingers = new ArrayList<>();
        if (mode == 1) {
            this.isCpuMatch = Boolean.valueOf(true);
        }
        else {
            this.isCpuMatch = Boolean.valueOf(false);
        }
        this.uiHandler = new GameEventListener() {};
        // The match is built after instance is set and before the renderer, which takes it;
        // activeSession then exposes the same object statically.
        this.match = new ArcheryGame(this.uiHandler, this.showIntro.booleanValue());
        activeSession = this.match;

        this.renderer = new GameContext(this.glGraphics, this.spriteBatch, this.match);

        // Hit areas in the 480 by 320 viewport. The mode strip, the share corner and the sign-in
        // strip are tested by raw coordinates in update and updateResults instead.
        this.resumeButton = new Rectangle(416.0F, 195.0F, 48.0F, 44.0F);
        this.restartButton = new Rectangle(156.0F, 132.0F, 70.0F, 80.0F);
        this.quitButton = new Rectangle(264.0F, 132.0F, 70.0F, 80.0F);
        this.bottomRightButton = new Rectangle(325.0F, 65.0F, 36.0F, 28.0F);
        this.bottomLeftButton = new Rectangle(115.0F, 62.0F, 32.0F, 34.0F);
        this.topRightButton = new Rectangle(325.0F, 245.0F, 36.0F, 28.0F);
        this.topLeftButton = new Rectangle(115.0F, 242.0F, 32.0F, 34.0F);
        this.midRightButton = new Rectangle(325.0F, 125.0F, 36.0F, 28.0F);
        this.midLeftButton = new Rectangle(115.0F, 122.0F, 32.0F, 34.0F);
        this.menuButton = new Rectangle(220.0F, 4.0F, 36.0F, 38.0F);
        this.rateButton = new Rectangle(360.0F, 232.0F, 120.0F, 60.0F);

        // Score trackers start at 0, so a match that already has a non-zero score on its first
        // play frame launches a floating gain at once.
        this.lastScore = 0;
        this.lastOpponentScore = 0;
        this.scoreString = "0";
        this.startup = 1;
        this.hasShot = 0;

        // fadeOverlay and shockPulse are started here; all three effects are stepped on every
        // update with the uncapped deltaTime.
        this.fadeOverlay = new FadeEffect(2.0F, 0.0F);
        this.fadeOverlay.start(0.5F, 0);
        this.splashPulse = new FadeEffect(2.0F, 0.0F);
        this.shockPulse = new FadeEffect(2.0F, 0.0F);
        this.shockPulse.start(3.0F, 1);

        ScoreStore.musicEnabledUnused = false;
        // ScoreStore.arrowsLeft is cleared here, again at the end of each finished game, and when
        // leaving mid-game.
        ScoreStore.arrowsLeft = 0;

        // a finished series starts over
        if ((ArcheryGame.opponentWins + ArcheryGame.playerWins >= 3) || (ArcheryGame.opponentWins - ArcheryGame.playerWins == -2) || (ArcheryGame.opponentWins - ArcheryGame.playerWins == 2))
        {
            // For example, 1 to 1 is kept so the next game decides it, while 2 to 0 or 2 to 1 is
            // cleared. The test is the inverse of the one drawResults uses to show a series still
            // running.
            ArcheryGame.opponentWins = 0;
            ArcheryGame.playerWins = 0;
        }
    }

    /**
     * Per-frame logic for results states 4 and 6: it keeps the match animating with no input,
     * eases the world camera in and runs the puck. After the half-second gate it turns the first
     * released tap into a menu action or a retry by building a fresh screen.
     */
    private void updateResults(float deltaTime)
    {
        // speedScale counts down to 0, and drawResults uses 1 minus it as alpha, so the results
        // fade in; from a start of 1, text reaches half opacity after 0.5 seconds.
        this.match.speedScale -= deltaTime;
        if (this.match.speedScale < 0.0F) {
            this.match.speedScale = 0.0F;
        }
        // Gesture 0 lets the match keep simulating behind the results without any player input.
        this.match.update(deltaTime, 0);

        // The camera ramps zoom up to 1 over a second and lowers position.y at 4 per second,
        // down to 4 and no lower.
        if ((this.renderer.camera.zoom < 1.0F) || (this.renderer.camera.position.y > 4.0F))
        {
            this.renderer.camera.zoom += deltaTime;
            if (this.renderer.camera.zoom > 1.0F) {
                this.renderer.camera.zoom = 1.0F;
            }
            this.renderer.camera.position.y -= deltaTime * 4.0F;
            if (this.renderer.camera.position.y < 4.0F) {
                this.renderer.camera.position.y = 4.0F;
            }
        }

        // Once something sets windLevel non-zero, it climbs by 1 per results frame. On the frame
        // it is found at 10 it resets and posts inviteFriendsRunnable to the UI thread; counting
        // from 1, that is the tenth frame.
        if (ScoreStore.windLevel != 0) {
            if (ScoreStore.windLevel == 10) {
                ScoreStore.windLevel = 0;
                GameAssets.stage.runOnUiThread(SocialActions.inviteFriendsRunnable);
            } else {
                ScoreStore.windLevel += 1;
            }
        }

        // This runs only on the first results frame and never in online play (difficulty 2). It
        // shows an interstitial and skips the rest of that frame, including the puck and touch
        // handling.
        if ((this.startup == 1) && (ScoreStore.difficulty != 2))
        {
            this.startup = 0;
            MainActivity.adManager.showAdForScreen(0);
        }
        else {
            // Height and width change together by velocity.y, so the puck grows and shrinks as a
            // square while rotating by rotationSpeed each second.
            SpinningSprite spinner = this.puck;
            if (spinner.active != 0) {
                spinner.stateTime += deltaTime;
                // bounce between the height limits
                if (spinner.height > spinner.maxHeight) {
                    spinner.velocity.y = -spinner.velocity.y;
                }
                if (spinner.height < spinner.minHeight) {
                    spinner.velocity.y = -spinner.velocity.y;
                }
                spinner.height += spinner.velocity.y * deltaTime;
                spinner.width += spinner.velocity.y * deltaTime;
                spinner.rotation += spinner.rotationSpeed * deltaTime;
                // A duration of 0 skips this stop, so the puck keeps animating; otherwise
                // velocity, active and stateTime are reset together so that it can be launched
                // again.
                if (spinner.duration != 0.0F && spinner.stateTime >= spinner.duration) {
                    spinner.velocity.set(0.0F, 0.0F);
                    spinner.active = 0;
                    spinner.stateTime = 0.0F;
                }
                // Shrinking starts after a fifth of duration and fading after duration / 1.3. With
                // the launch duration of 3 that is after 0.6 seconds at 1 / (3 - 3 / 2.2), about
                // 0.61 per second, and after about 2.31 seconds at 1 per second.
                if (spinner.stateTime > spinner.duration / 5.0F) {
                    spinner.scale -= deltaTime / (spinner.duration - spinner.duration / 2.2F);
                }
                if (spinner.stateTime > spinner.duration / 1.3F) {
                    spinner.alpha -= deltaTime;
                }
            }

            // targetsHit is consumed as a one-shot flag: it is cleared even when the puck is
            // already active, and in that case the request is dropped.
            if (ScoreStore.targetsHit == 1) {
                ScoreStore.targetsHit = 0;
                SpinningSprite launched = this.puck;
                Vector2 start = this.aimPoint.set(160.0F, 300.0F);
                if (launched.active != 1) {
                    launched.position.set(start.x, start.y);
                    // Growing at 320 per second from 31, the puck reaches maxHeight 160 in about
                    // 0.4 seconds and then reverses toward 31.
                    launched.velocity.set(0.0F, 320.0F);
                    launched.height = 31.0F;
                    launched.width = 31.0F;
                    launched.maxHeight = 160.0F;
                    launched.minHeight = 31.0F;
                    launched.duration = 3.0F;
                    launched.rotationSpeed = 90.0F;
                    launched.scale = 1.0F;
                    launched.alpha = 1.0F;
                    launched.stateTime = 0.0F;
                    launched.active = 1;
                }
            }

            // Touches are fetched before the time gate, so events that arrive in the first half
            // second are read but not acted on.
            this.touchEvents = this.game.getInput().getTouchEvents();
            this.touchCount = this.touchEvents.size();

            if (this.frameTime < 0.5F) {
                return;
            }

            for (this.touchIndex = 0; this.touchIndex < this.touchCount; this.touchIndex += 1) {
                this.touchEvent = this.touchEvents.get(this.touchIndex);

                // Only type 1 events count here, the type the play handler treats as a release, so
                // a retry fires when the finger lifts.
                if (this.touchEvent.type == 1) {
                    this.touchPoint.set(this.touchEvent.x, this.touchEvent.y);
                    this.viewport.touchToWorld(this.touchPoint);

                    // Solo results offer two menu actions. Which rectangles respond follows
                    // scoreLoadState, matching the layout drawResults drew.
                    if ((ScoreStore.difficulty == 0) && ((this.touchEvent.type == 1) || (this.touchEvent.type == 2)))
                    {
                        if (MainActivity.instance.scoreLoadState == 1) {
                            if (OverlapTester.pointInRectangle(this.topRightButton, this.touchPoint)) {
                                GameAssets.playSound(GameAssets.arrowHitSound);
                                ScoreStore.roundCount = 7;
                                MainActivity.instance.postMenuAction();
                                this.touchEvents.clear();
                                return;
                            }
                            if (OverlapTester.pointInRectangle(this.topLeftButton, this.touchPoint)) {
                                GameAssets.playSound(GameAssets.arrowHitSound);
                                ScoreStore.checkAchievements(GameAssets.stage.getFileIO());
                                ScoreStore.roundCount = 6;
                                MainActivity.instance.postMenuAction();
                                this.touchEvents.clear();
                                return;
                            }
                        }
                        else
                        {
                            if (OverlapTester.pointInRectangle(this.midRightButton, this.touchPoint)) {
                                GameAssets.playSound(GameAssets.arrowHitSound);
                                ScoreStore.roundCount = 7;
                                MainActivity.instance.postMenuAction();
                                this.touchEvents.clear();
                                return;
                            }
                            if (OverlapTester.pointInRectangle(this.midLeftButton, this.touchPoint)) {
                                GameAssets.playSound(GameAssets.arrowHitSound);
                                ScoreStore.checkAchievements(GameAssets.stage.getFileIO());
                                ScoreStore.roundCount = 6;
                                MainActivity.instance.postMenuAction();
                                this.touchEvents.clear();
                                return;
                            }
                            try {
                                // When googleApiClient is missing or not connected, the strip
                                // around the "CHECK YOUR GLOBAL RANK" text, x 105 to 388 and y 50
                                // to 90, also sets roundCount 7. An exception from this check is
                                // ignored, and the tap falls through to a retry.
                                if ((MainActivity.instance.googleApiClient != null && !MainActivity.instance.googleApiClient.isConnected()
                                        || MainActivity.instance.googleApiClient == null) && (this.touchPoint.x > 105.0F) && (this.touchPoint.x < 388.0F) && (this.touchPoint.y > 50.0F)
                                        && (this.touchPoint.y < 90.0F))
                                {
                                    GameAssets.playSound(GameAssets.arrowHitSound);
                                    ScoreStore.roundCount = 7;
                                    MainActivity.instance.postMenuAction();
                                    this.touchEvents.clear();
                                    return;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    if ((this.touchEvent.type != 1) && (this.touchEvent.type != 2)) {
                        break;
                    }

                    // Any other released tap retries. The new screen uses mode 0, so isCpuMatch
                    // becomes false, while the kept difficulty keeps a CPU or online retry in that
                    // mode.
                    if (this.hasShot == 0) {
                        this.hasShot = 1;
                    }
                    trackGameStart();
                    if (ScoreStore.difficulty != 2) {
                        ArcheryGameScreen nextScreen = new ArcheryGameScreen(this.game, 0, 1, Boolean.valueOf(false));
                        this.game.setScreen(nextScreen);
                    } else if (ScoreStore.bonus == 0) {
                        ArcheryGameScreen nextScreen = new ArcheryGameScreen(this.game, 0, 1, Boolean.valueOf(false));
                        this.game.setScreen(nextScreen);
                    } else {
                        // In online play a non-zero bonus, such as the 3 set by an early exit, is
                        // cleared here. The next screen opens with the intro, which forces solo
                        // mode instead of starting another online game.
                        ScoreStore.bonus = 0;
                        ArcheryGameScreen nextScreen = new ArcheryGameScreen(this.game, 0, 1, Boolean.valueOf(true));
                        this.game.setScreen(nextScreen);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Logs one start event chosen by difficulty, using the "First" name while ScoreStore.highScore
     * is still 0; a difficulty other than 0, 1 or 2 logs nothing. firstEventName is set before
     * each logFirstEvent call, the order used everywhere in this screen.
     */
    private static void trackGameStart() {
        if (ScoreStore.highScore == 0) {
            if (ScoreStore.difficulty == 0) {
                SocialActions.firstEventName = "SoloGameStartedFirst";
                SocialActions.logFirstEvent();
            } else if (ScoreStore.difficulty == 1) {
                SocialActions.firstEventName = "CPUGameStartedFirst";
                SocialActions.logFirstEvent();
            } else if (ScoreStore.difficulty == 2) {
                SocialActions.firstEventName = "OnlineGameStartedFirst";
                SocialActions.logFirstEvent();
            }
        }
        else if (ScoreStore.difficulty == 0) {
            SocialActions.firstEventName = "SoloGameStarted";
            SocialActions.logFirstEvent();
        } else if (ScoreStore.difficulty == 1) {
            SocialActions.firstEventName = "CPUGameStarted";
            SocialActions.logFirstEvent();
        } else if (ScoreStore.difficulty == 2) {
            SocialActions.firstEventName = "OnlineGameStarted";
            SocialActions.logFirstEvent();
        }
    }

    /**
     * Serves states 2 and 5, but only state 2 has hit areas, so in state 5 events are read and
     * ignored. Each hit returns at once, leaving the rest of that frame's events unread.
     */
    private void handleMenuTap() {
        this.touchEvents = this.game.getInput().getTouchEvents();
        this.touchCount = this.touchEvents.size();

        for (this.touchIndex = 0; this.touchIndex < this.touchCount; this.touchIndex += 1) {
            this.touchEvent = this.touchEvents.get(this.touchIndex);

            if (this.touchEvent.type == 1) {
                this.touchPoint.set(this.touchEvent.x, this.touchEvent.y);
                this.viewport.touchToWorld(this.touchPoint);

                if (this.gameState == 2) {
                    if (OverlapTester.pointInRectangle(this.resumeButton, this.touchPoint)) {
                        // Resuming returns to play without touching the match, restarts the music
                        // when it is enabled and hides the banner.
                        this.turnCountdown = 0;
                        this.gameState = 1;
                        if (ScoreStore.musicOn) {
                            GameAssets.music.play();
                        }
                        SocialActions.postHideBanner();
                        return;
                    }
                    // Restart builds a fresh screen without the intro, so difficulty and the CPU
                    // flag carry over.
                    if (OverlapTester.pointInRectangle(this.restartButton, this.touchPoint)) {
                        if (this.isCpuMatch.booleanValue()) {
                            ArcheryGameScreen nextScreen = new ArcheryGameScreen(this.game, 1, 1, Boolean.valueOf(false));
                            this.game.setScreen(nextScreen);
                            return;
                        }
                        ArcheryGameScreen nextScreen = new ArcheryGameScreen(this.game, 0, 1, Boolean.valueOf(false));
                        this.game.setScreen(nextScreen);
                        return;
                    }
                    // Quitting restarts the music if enabled and requests an ad, then runs the
                    // same exit as the back key.
                    if (OverlapTester.pointInRectangle(this.quitButton, this.touchPoint)) {
                        if (ScoreStore.musicOn) {
                            GameAssets.music.play();
                        }
                        MainActivity.adManager.showAdForScreen(0);
                        exitToMenu();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Draws results for states 4 and 6 in one of three layouts: solo scores, a running CPU or
     * online series, or a finished series. Most alphas use 1 minus match.speedScale, so elements
     * fade in as updateResults counts speedScale down.
     */
    private void drawResults()
    {
        if (ScoreStore.difficulty == 0)
        {
            this.scoreString = ("" + this.match.playerScore);
            // Centres the score at about 28 units per character, shifted right by 15: a score of
            // 42 starts at 240 - 28 + 15 = 227.
            GameAssets.scoreFont.drawText(this.spriteBatch, this.scoreString, 240 - this.scoreString.length() * 28 / 2 + 15, 258.0F, 24.5F, 32.0F);
            // scoreLoadState 1 shows the global board as three rows at y 180, 155 and 130; any
            // other value shows the local best and a prompt about the rank.
            if (MainActivity.instance.scoreLoadState == 1)
            {
                this.spriteBatch.drawSprite(344.0F, 260.0F, 34.0F, 26.0F, GameAssets.scoreBox, 0.7F * (1.0F - this.match.speedScale));
                this.spriteBatch.drawSprite(132.0F, 260.0F, 30.0F, 32.0F, GameAssets.windBox, 0.7F * (1.0F - this.match.speedScale));

                this.spriteBatch.drawSprite(240.0F, 210.0F, 274.0F, 25.0F, GameAssets.pauseIcon);
                if (ScoreStore.streakCount == 1)
                    GameAssets.timerFont.drawText(this.spriteBatch, "Weekly Global Score", 132.0F, 210.0F, 12.0F, 15.0F);
                else {
                    GameAssets.timerFont.drawText(this.spriteBatch, "Daily Global Score", 138.0F, 210.0F, 12.0F, 15.0F);
                }

                this.spriteBatch.drawSprite(240.0F, 180.0F, 274.0F, 25.0F, GameAssets.pauseIcon, 0.4F);
                this.spriteBatch.drawSprite(240.0F, 155.0F, 274.0F, 25.0F, GameAssets.pauseIcon, 0.4F);
                this.spriteBatch.drawSprite(240.0F, 130.0F, 274.0F, 25.0F, GameAssets.pauseIcon, 0.4F);

                // playerPosition picks the highlighted row: position * 25 + 155 puts 1 at 180, 0
                // at 155 and -1 at 130, and -2 means no highlight. The player's own row is drawn
                // in timerFont at full alpha, the others in scoreFont at 0.7.
                if (MainActivity.instance.playerPosition != -2) {
                    this.spriteBatch.drawSprite(240.0F, MainActivity.instance.playerPosition * 25 + 155, 274.0F, 25.0F, GameAssets.pauseIcon);
                }

                if (MainActivity.instance.playerPosition == 1)
                    GameAssets.timerFont.drawText(this.spriteBatch, MainActivity.instance.firstScoreLine, 114.0F, 180.0F, 12.0F, 16.0F);
                else {
                    GameAssets.scoreFont.drawText(this.spriteBatch, MainActivity.instance.firstScoreLine, 114.0F, 180.0F, 12.0F, 15.0F, 0.7F);
                }

                // A row score of -1 draws the arrow marker beside it, and -2 draws it with
                // negative height, flipped. Brighter markers belong to the player's row.
                if (MainActivity.instance.firstScore == -1)
                {
                    if (MainActivity.instance.playerPosition == 1)
                        this.spriteBatch.drawSprite(340.0F, 180.0F, 12.0F, 15.0F, GameAssets.leftArrowButton);
                    else {
                        this.spriteBatch.drawSprite(340.0F, 180.0F, 12.0F, 15.0F, GameAssets.leftArrowButton, 0.4F);
                    }
                }

                if (MainActivity.instance.playerPosition == 0)
                    GameAssets.timerFont.drawText(this.spriteBatch, MainActivity.instance.secondScoreLine, 114.0F, 155.0F, 12.0F, 16.0F);
                else {
                    GameAssets.scoreFont.drawText(this.spriteBatch, MainActivity.instance.secondScoreLine, 114.0F, 155.0F, 12.0F, 15.0F, 0.7F);
                }

                if (MainActivity.instance.secondScore == -1)
                {
                    if (MainActivity.instance.playerPosition == 0)
                        this.spriteBatch.drawSprite(340.0F, 155.0F, 12.0F, 15.0F, GameAssets.leftArrowButton);
                    else
                        this.spriteBatch.drawSprite(340.0F, 155.0F, 12.0F, 15.0F, GameAssets.leftArrowButton, 0.4F);
                } else if (MainActivity.instance.secondScore == -2) {
                    if (MainActivity.instance.playerPosition == 0)
                        this.spriteBatch.drawSprite(340.0F, 155.0F, 12.0F, -15.0F, GameAssets.leftArrowButton);
                    else {
                        this.spriteBatch.drawSprite(340.0F, 155.0F, 12.0F, -15.0F, GameAssets.leftArrowButton, 0.4F);
                    }
                }

                if (MainActivity.instance.playerPosition == -1)
                    GameAssets.timerFont.drawText(this.spriteBatch, MainActivity.instance.thirdScoreLine, 114.0F, 130.0F, 12.0F, 16.0F);
                else {
                    GameAssets.scoreFont.drawText(this.spriteBatch, MainActivity.instance.thirdScoreLine, 114.0F, 130.0F, 12.0F, 15.0F, 0.7F);
                }

                if (MainActivity.instance.thirdScore == -2)
                {
                    if (MainActivity.instance.playerPosition == -1)
                        this.spriteBatch.drawSprite(340.0F, 130.0F, 12.0F, -15.0F, GameAssets.leftArrowButton);
                    else {
                        this.spriteBatch.drawSprite(340.0F, 130.0F, 12.0F, -15.0F, GameAssets.leftArrowButton, 0.4F);
                    }
                }

                // Because + binds tighter than <<, x is 245 - (length + 5) * 8, which allows for
                // the five characters of "RANK "; rank text "12" gives 245 - 56 = 189.
                GameAssets.scoreFont.drawText(this.spriteBatch, "RANK " + MainActivity.instance.playerRankText, 245 - (MainActivity.instance.playerRankText.length() + 5 << 3), 82.0F, 16.0F, 20.0F, (1.0F - this.match.speedScale) * 0.8F);

                GameAssets.timerFont.drawText(this.spriteBatch, "Tap To Retry", 184.0F, 26.0F, 9.6F, 12.0F, (1.0F - this.match.speedScale) * 0.8F);
                if (this.newRecord == 0) {
                    this.scoreText = ("BEST " + ScoreStore.highScore);
                    // The banner behind "BEST n" is 10 units per character plus 16: "BEST 25" has
                    // 7 characters, so it is 86 wide.
                    this.spriteBatch.drawSprite(240.0F, 290.0F, this.scoreText.length() * 10 + 16, 22.0F, GameAssets.pauseIcon, 1.0F - this.match.speedScale);
                    GameAssets.timerFont.drawText(this.spriteBatch, this.scoreText, 244.5F - this.scoreText.length() * 5, 290.0F, 10.0F, 12.0F, (1.0F - this.match.speedScale) * 0.9F);
                }
            }
            else
            {
                this.spriteBatch.drawSprite(240.0F, 225.0F, 270.0F, 10.0F, GameAssets.pauseIcon, (1.0F - this.match.speedScale) * 0.4F);

                this.spriteBatch.drawSprite(347.0F, 140.0F, 34.0F, 26.0F, GameAssets.scoreBox, 0.7F * (1.0F - this.match.speedScale));
                this.spriteBatch.drawSprite(132.0F, 141.0F, 30.0F, 32.0F, GameAssets.windBox, 0.7F * (1.0F - this.match.speedScale));

                if (ScoreStore.highScore > 0)
                {
                    this.scoreText = String.valueOf(ScoreStore.highScore);
                    // Centres the best score at 7.5 units per character plus 3.4: a best of 120
                    // starts at 240 - 22.5 + 3.4 = 220.9.
                    GameAssets.scoreFont.drawText(this.spriteBatch, this.scoreText, 240.0F - this.scoreText.length() * 7.5F + 3.4F, 185.0F, 15.0F, 20.0F, (1.0F - this.match.speedScale) * 0.7F);
                    GameAssets.scoreFont.drawText(this.spriteBatch, "Best", 222.8F, 162.0F, 10.0F, 10.0F, 0.7F * (1.0F - this.match.speedScale));
                }
                this.spriteBatch.drawSprite(240.0F, 105.0F, 270.0F, 10.0F, GameAssets.pauseIcon, (1.0F - this.match.speedScale) * 0.4F);

                try {
                    // Without a connected googleApiClient, the rank prompt is drawn over the strip
                    // that updateResults treats as a menu tap; an exception falls back to the
                    // plain retry text.
                    if (MainActivity.instance.googleApiClient != null && !MainActivity.instance.googleApiClient.isConnected() || MainActivity.instance.googleApiClient == null) {
                        GameAssets.scoreFont.drawText(this.spriteBatch, "CHECK YOUR GLOBAL RANK", 114.0F, 74.0F, 12.0F, 15.0F, 0.8F * (1.0F - this.match.speedScale));
                        GameAssets.timerFont.drawText(this.spriteBatch, "Tap To Retry", 184.0F, 26.0F, 9.6F, 12.0F, 0.8F * (1.0F - this.match.speedScale));
                    }
                    else {
                        GameAssets.scoreFont.drawText(this.spriteBatch, "Tap To Retry", 172.0F, 74.0F, 12.0F, 15.0F, 0.8F * (1.0F - this.match.speedScale));
                    }
                }
                catch (Exception e) {
                    GameAssets.scoreFont.drawText(this.spriteBatch, "Tap To Retry", 172.0F, 74.0F, 12.0F, 15.0F, 0.8F * (1.0F - this.match.speedScale));
                }
            }
        }
        else if ((ArcheryGame.opponentWins + ArcheryGame.playerWins < 3) && (ArcheryGame.opponentWins - ArcheryGame.playerWins > -2) && (ArcheryGame.opponentWins - ArcheryGame.playerWins < 2))
        {
            // This branch shows a series still in progress: at 1 to 0 the totals are drawn here,
            // while 2 to 0 falls to the finished-series branches below.
            this.scoreString = ("" + this.match.playerScore);

            GameAssets.scoreFont.drawText(this.spriteBatch, "" + this.scoreString, 244 - this.scoreString.length() * 20 / 2, 284.0F, 20.0F, 28.0F, 0.4F);

            if (this.match.arrowsLeft > 0) {
                for (this.touchIndex = 0; this.touchIndex < this.match.arrowsLeft; this.touchIndex += 1) {
                    // Remaining arrows are drawn 12 apart around x 240, rotated 90: with 3 left
                    // they sit at 222, 234 and 246.
                    this.spriteBatch.drawSprite(240 - this.match.arrowsLeft * 6 + this.touchIndex * 12, 250.0F, 22.0F, 6.0F, 90.0F, GameAssets.arrowSprite, 0.4F);
                }
            } else {
                GameAssets.scoreFont.drawText(this.spriteBatch, "DONE", 216.0F, 250.0F, 12.0F, 16.0F, 0.4F);
            }

            GameAssets.scoreFont.drawText(this.spriteBatch, "" + this.opponentScoreText, 244 - this.opponentScoreText.length() * 20 / 2, 100.0F, 20.0F, 28.0F, 0.4F);
            if (this.match.opponentArrows > 0) {
                for (this.touchIndex = 0; this.touchIndex < this.match.opponentArrows; this.touchIndex += 1) {
                    this.spriteBatch.drawSprite(240 - this.match.opponentArrows * 6 + this.touchIndex * 12, 66.0F, 22.0F, 6.0F, 90.0F, GameAssets.arrowSprite, 0.4F);
                }
            } else {
                GameAssets.scoreFont.drawText(this.spriteBatch, "DONE", 216.0F, 66.0F, 12.0F, 16.0F, 0.4F);
            }

            // lastWinner 0 is a loss, 1 a win, and any other value a draw.
            if (this.match.lastWinner == 0)
                GameAssets.scoreFont.drawText(this.spriteBatch, "YOU LOST", 198.0F, 170.0F, 12.0F, 16.0F);
            else if (this.match.lastWinner == 1)
                GameAssets.scoreFont.drawText(this.spriteBatch, "YOU WON", 198.0F, 170.0F, 12.0F, 16.0F);
            else {
                GameAssets.scoreFont.drawText(this.spriteBatch, "MATCH DRAW", 180.0F, 170.0F, 12.0F, 16.0F);
            }

            this.spriteBatch.drawSprite(120.0F, 170.0F, 76.0F, 80.0F, GameAssets.targetSprite);
            // Win counts shift left by 7.5 per digit so that they sit over the target sprites at x
            // 120 and 360.
            GameAssets.timerFont.drawText(this.spriteBatch, "" + ArcheryGame.playerWins, 128.0F - ("" + ArcheryGame.playerWins).length() * 7.5F, 170.0F, 18.0F, 24.0F, 0.9F);

            this.spriteBatch.drawSprite(360.0F, 170.0F, 76.0F, 80.0F, GameAssets.targetSprite);
            GameAssets.timerFont.drawText(this.spriteBatch, "" + ArcheryGame.opponentWins, 368.0F - ("" + ArcheryGame.opponentWins).length() * 7.5F, 170.0F, 18.0F, 24.0F, 0.9F);

            GameAssets.scoreFont.drawText(this.spriteBatch, "YOU", 108.0F, 226.0F, 12.0F, 16.0F, 0.9F);
            // The opponent is labelled CPU in every mode except online (difficulty 2).
            if (ScoreStore.difficulty != 2)
                GameAssets.scoreFont.drawText(this.spriteBatch, "CPU", 348.0F, 226.0F, 12.0F, 16.0F, 0.9F);
            else {
                GameAssets.scoreFont.drawText(this.spriteBatch, "NET", 348.0F, 226.0F, 12.0F, 16.0F, 0.9F);
            }

            GameAssets.timerFont.drawText(this.spriteBatch, "SERIES OF 3 GAMES", 142.0F, 24.0F, 12.0F, 15.0F, 0.8F * (1.0F - this.match.speedScale));
        }
        else if (ArcheryGame.playerWins > ArcheryGame.opponentWins) {
            this.spriteBatch.drawSprite(114.0F, 146.0F, 170.0F, 200.0F, GameAssets.pauseWindow);

            GameAssets.scoreFont.drawText(this.spriteBatch, "SERIES WON", 240.0F, 148.0F, 16.0F, 20.0F, 0.9F);
            if (ScoreStore.bonus == 0)
                GameAssets.scoreFont.drawText(this.spriteBatch, "New Series", 276.0F, 110.0F, 9.6F, 12.0F, 0.4F * (1.0F - this.match.speedScale));
            else
                GameAssets.scoreFont.drawText(this.spriteBatch, "Player Left", 280.8F, 110.0F, 9.6F, 12.0F, 0.4F * (1.0F - this.match.speedScale));
        }
        else if (ArcheryGame.playerWins < ArcheryGame.opponentWins) {
            this.spriteBatch.drawSprite(120.0F, 148.0F, 170.0F, 200.0F, 30.0F, GameAssets.pauseWindow);

            GameAssets.scoreFont.drawText(this.spriteBatch, "SERIES LOST", 234.0F, 164.0F, 16.0F, 20.0F, 0.9F);
            if (ScoreStore.bonus == 0)
                GameAssets.scoreFont.drawText(this.spriteBatch, "New Series", 272.0F, 126.0F, 9.6F, 12.0F, 0.4F * (1.0F - this.match.speedScale));
            else
                GameAssets.scoreFont.drawText(this.spriteBatch, "Disconnected", 281.6F, 126.0F, 9.6F, 12.0F, 0.4F * (1.0F - this.match.speedScale));
        }
        else {
            this.spriteBatch.drawSprite(104.0F, 148.0F, 170.0F, 200.0F, -30.0F, GameAssets.pauseWindow);
            GameAssets.scoreFont.drawText(this.spriteBatch, "SERIES DRAW", 240.0F, 148.0F, 16.0F, 20.0F, 0.9F);
            GameAssets.scoreFont.drawText(this.spriteBatch, "New Series", 278.0F, 110.0F, 9.6F, 12.0F, 0.4F * (1.0F - this.match.speedScale));
        }
        // The record sprite is drawn last so that it sits over whichever layout was chosen, and it
        // appears only in solo play.
        if ((this.newRecord == 1) && (ScoreStore.difficulty == 0))
            this.spriteBatch.drawSprite(240.0F, 290.0F, 80.0F, 27.0F, GameAssets.titleSprite);
    }

    /**
     * Shared by the back key and the pause menu's quit. On the title (match.stage -1) it either
     * shows an exit dialog when ads are enabled or finishes the activity after saving. Mid-game it
     * returns to a fresh intro screen, except for an early online exit, which ends the match as a
     * loss and stays here.
     */
    private void exitToMenu()
    {
        if (this.match.stage == -1) {
            if (MainActivity.adManager.adsEnabled) {
                SocialActions.postExitDialog();
            }
            else {
                // Without ads the exit runs straight away: disconnect on the UI thread, stop the
                // music, clear the series and save the best score, then finish.
                GameAssets.stage.runOnUiThread(MainActivity.instance.disconnectRunnable);

                if ((ScoreStore.musicOn) && (GameAssets.music.isPlaying())) {
                    GameAssets.music.stop();
                }

                ArcheryGame.opponentWins = 0;
                ArcheryGame.playerWins = 0;
                ScoreStore.saveSettings(GameAssets.stage.getFileIO(), ScoreStore.highScore);
                this.glGame.finish();
            }
        } else {
            // Play changes the music volume with the score, so it is restored to full before
            // leaving.
            GameAssets.music.setVolume(1.0F);
            if (ScoreStore.difficulty == 2) {
                MainActivity.instance.postLeaveRoom();
                // leaving an online game early ends it as a loss
                if ((this.match.gameState != 2) && (this.match.windmill.cycleCount == 0) && (this.match.elapsedTime < 12.0F))
                {
                    // bonus 3 is non-zero, so the results and the following retry take their bonus
                    // branches. endGame is called instead of leaving, and this screen stays.
                    ScoreStore.bonus = 3;
                    this.match.endGame(0, 1);
                    return;
                }
            }
            ScoreStore.arrowsLeft = 0;
            instance = null;
            // State 5 routes any further update to handleMenuTap, which ignores it; the last score
            // is saved before activeSession is dropped.
            this.gameState = 5;
            ScoreStore.saveSettings(GameAssets.stage.getFileIO(), this.lastScore);

            activeSession = null;
            ScoreStore.bonus = 0;

            // The replacement opens with the intro, which also resets difficulty to solo.
            ArcheryGameScreen nextScreen = new ArcheryGameScreen(this.game, 0, 1, Boolean.valueOf(true));
            this.game.setScreen(nextScreen);
        }
    }

    /**
     * Only play pauses. In any other state, such as results, nothing changes, so resume, which
     * only reverses state 2, has nothing to undo there.
     */
    @Override
    public final void pause()
    {
        if (this.gameState == 1)
            this.gameState = 2;
    }

    /**
     * Steps effects, animations and music with the raw deltaTime, then caps deltaTime at 0.017 for
     * everything else and dispatches on gameState. Any exception inside the dispatch is caught
     * here and ends that frame's update early.
     */
    @Override
    public final void update(float deltaTime)
    {
        this.fadeOverlay.update(deltaTime);
        this.splashPulse.update(deltaTime);
        this.shockPulse.update(deltaTime);
        // pulseScale bounces between 0.9 and 1.0, and wobble between -20 and 20 at 10 per second;
        // each reverses at a limit, so one sweep of wobble takes 4 seconds.
        this.pulseScale += 0.1F * deltaTime * this.pulseDirection;
        if (this.pulseScale < 0.9F) {
            this.pulseScale = 0.9F;
            this.pulseDirection = 1.0F;
        }
        else if (this.pulseScale > 1.0F) {
            this.pulseScale = 1.0F;
            this.pulseDirection = -1.0F;
        }
        this.wobble += 10.0F * deltaTime * this.wobbleDirection;
        if (this.wobble < -20.0F) {
            this.wobble = -20.0F;
            this.wobbleDirection = 1.0F;
        }
        else if (this.wobble > 20.0F) {
            this.wobble = 20.0F;
            this.wobbleDirection = -1.0F;
        }
        // Music steps with raw time: outside state 4 it fades out below a score of 3 and toward
        // the default otherwise, and in state 4 it fades in.
        if (ScoreStore.musicOn) {
            if (this.gameState != 4) {
                if (this.match.playerScore < 3) {
                    ScoreStore.fadeOut(deltaTime);
                } else {
                    ScoreStore.fadeTowardDefault(deltaTime);
                }
            }
            else ScoreStore.fadeIn(deltaTime);
        }

        // The cap means a slow 0.05-second frame advances the match, frameTime and the puck by
        // only 0.017, so gameplay slows down rather than jumping ahead.
        if (deltaTime > 0.017F) {
            deltaTime = 0.017F;
        }
        try
        {
            this.frameTime += deltaTime;

            stateSwitch:
            switch (this.gameState) {
            // The first update only leaves state 0, so the state 0 panel in present shows only
            // until then.
            case 0:
                this.gameState = 1;
                break;
            case 1:
            {
                this.touchEvents = this.game.getInput().getTouchEvents();
                this.touchCount = this.touchEvents.size();
                this.gestureType = 0;
                this.swipeDirection = 0;

                // Scroll is added before events are read, so a release this frame measures against
                // world movement up to now; a press in the loop then resets it.
                this.scrollOffset += this.match.scroller.velocity.y * deltaTime;

                // On the title (stage -1) music fades in quickly; in play the volume follows the
                // score.
                if (this.match.stage == -1) {
                    ScoreStore.fadeInFast(deltaTime);
                }
                else if (this.match.playerScore < 10) {
                    ScoreStore.fadeOut(deltaTime);
                } else {
                    // The music volume scales with score from 10 upwards. A score of 60 gives 0.5,
                    // and from 110 it is capped at 1.
                    ScoreStore.musicVolume = ((this.match.playerScore - 10.0F) / 100.0F);
                    if (ScoreStore.musicVolume <= 1.0F)
                        GameAssets.music.setVolume(ScoreStore.musicVolume);
                    else {
                        ScoreStore.musicVolume = 1.0F;
                        GameAssets.music.setVolume(1.0F);
                    }
                }

                for (this.touchIndex = 0; this.touchIndex < this.touchCount; this.touchIndex += 1) {
                    this.touchEvent = this.touchEvents.get(this.touchIndex);

                    if ((this.touchEvent.type == 0) || (this.touchEvent.type == 1) || (this.touchEvent.type == 2))
                    {
                        // Title-screen hit tests run for press, release and drag, but only a press
                        // triggers an action. Any event over a button clears the queue and leaves
                        // the switch, so match.update is skipped that frame and the touch never
                        // reaches the gesture code.
                        if (this.match.stage == -1) {
                            this.touchPoint.set(this.touchEvent.x, this.touchEvent.y);
                            this.viewport.touchToWorld(this.touchPoint);

                            if (OverlapTester.pointInRectangle(this.bottomRightButton, this.touchPoint)) {
                                if (this.touchEvent.type == 0) {
                                    GameAssets.playSound(GameAssets.arrowHitSound);
                                    ScoreStore.roundCount = 7;
                                    MainActivity.instance.postMenuAction();
                                }
                                this.touchEvents.clear();
                                break stateSwitch;
                            }
                            if (OverlapTester.pointInRectangle(this.bottomLeftButton, this.touchPoint)) {
                                if (this.touchEvent.type == 0) {
                                    GameAssets.playSound(GameAssets.arrowHitSound);
                                    ScoreStore.checkAchievements(GameAssets.stage.getFileIO());
                                    ScoreStore.roundCount = 6;
                                    MainActivity.instance.postMenuAction();
                                }
                                this.touchEvents.clear();
                                break stateSwitch;
                            }
                            if (OverlapTester.pointInRectangle(this.menuButton, this.touchPoint)) {
                                if (this.touchEvent.type == 0) {
                                    GameAssets.playSound(GameAssets.arrowHitSound);
                                    MainMenuScene nextScene = new MainMenuScene(this.game);
                                    this.game.setScreen(nextScene);
                                }
                                this.touchEvents.clear();
                                break stateSwitch;
                            }
                            if (OverlapTester.pointInRectangle(this.rateButton, this.touchPoint)) {
                                // The rate action needs level 3 or more and not 78, the same rule
                                // that decides whether its panel is drawn in present.
                                if ((ScoreStore.level >= 3) && (ScoreStore.level != 78) && (this.touchEvent.type == 0)) {
                                    GameAssets.playSound(GameAssets.arrowHitSound);
                                    SocialActions.postRateApp();
                                }
                                this.touchEvents.clear();
                                break stateSwitch;
                            }
                            // The top-left corner, x below 125 and y above 270, is the share area,
                            // where the soundButton sprite is drawn at 50, 299.
                            if ((this.touchPoint.x < 125.0F) && (this.touchPoint.y > 270.0F)) {
                                if (this.touchEvent.type == 0) {
                                    GameAssets.playSound(GameAssets.arrowHitSound);
                                    SocialActions.postShareText();
                                }
                                this.touchEvents.clear();
                                break stateSwitch;
                            }
                            // The mode strip reacts only to a press, and only while velocity.x is 0.
                            // A tap elsewhere picks solo (0) and then falls through to the gesture
                            // code, so the same tap also starts a shot.
                            if ((this.touchEvent.type == 0) && (this.match.arrow.velocity.x == 0.0F))
                            {
                                // bottom strip: left half plays the CPU, right half goes online
                                if ((this.touchPoint.x < 240.0F) && (this.touchPoint.y <= 48.0F)) {
                                    // Choosing CPU only sets the difficulty and animates its
                                    // label; the same press then carries on into the gesture code
                                    // as a shot.
                                    ScoreStore.difficulty = 1;
                                    this.cpuButtonFloat.launch(new Vector2(120.0F, 24.0F), 1);
                                    GameAssets.playSound(GameAssets.arrowHitSound);
                                } else {
                                    if ((this.touchPoint.x >= 240.0F) && (this.touchPoint.y <= 48.0F)) {
                                        GameAssets.playSound(GameAssets.arrowHitSound);
                                        ScoreStore.difficulty = 2;
                                        SocialActions.firstEventName = "OnlineClicked";
                                        SocialActions.logFirstEvent();
                                        OnlineLobbyScene lobbyScene = new OnlineLobbyScene(this.game, 0, 1);
                                        this.game.setScreen(lobbyScene);
                                        this.touchEvents.clear();
                                        break stateSwitch;
                                    }
                                    // Any other press on the title picks solo.
                                    ScoreStore.difficulty = 0;
                                }
                                // Logged for the press on the title in solo or CPU mode; the
                                // online branch logs its own click event and leaves before
                                // reaching this.
                                trackGameStart();
                            }
                        }

                        // From here the event becomes a gesture, converted with renderer.camera
                        // into world units.
                        if (this.touchEvent.type == 0) {
                            this.gestureType = 1;
                            this.touchPoint.set(this.touchEvent.x, this.touchEvent.y);
                            this.renderer.camera.touchToWorld(this.touchPoint);

                            this.pointer.set(this.touchPoint);
                            // There is one entry per finger down. It is tagged with the event's
                            // pointer id, which the end handler compares against pointerId to remove
                            // it again.
                            this.fingers.add(new Finger(this.pointer.x, this.pointer.y, this.touchEvent.pointer));
                            this.activeTouchCount += 1;
                            this.pressX = this.touchPoint.x;
                            this.pressY = this.touchPoint.y;
                            this.scrollOffset = 0.0F;
                        }
                        else if (this.touchEvent.type == 1) {
                            // A release first drops the lifted finger's entries from the list,
                            // matched by pointer id.
                            this.activeTouchCount -= 1;

                            int pointerId = this.touchEvent.pointer;

                            this.listSize = this.fingers.size();

                            for (this.listIndex = 0; this.listIndex < this.listSize; this.listIndex += 1) {
                                this.finger = this.fingers.get(this.listIndex);

                                if (this.finger.pointerId == pointerId) {
                                    this.fingers.remove(this.listIndex);
                                    this.listSize -= 1;
                                    this.listIndex -= 1;
                                }
                            }

                            if (this.activeTouchCount < 0) {
                                this.activeTouchCount = 0;
                            }
                            if ((this.activeTouchCount != 0) && (!this.fingers.isEmpty())) {
                                // another finger is still down: continue from it
                                this.gestureType = 1;
                                this.touchPoint.set(this.fingers.get(0).x, this.fingers.get(0).y);
                                this.pointer.set(this.touchPoint);
                                this.pressX = this.touchPoint.x;
                                this.pressY = this.touchPoint.y;
                                this.scrollOffset = 0.0F;
                                // This break leaves the event loop, not the switch. Later events
                                // queued in the same frame are not read, and the gesture carries
                                // on from the first finger still held.
                                break;
                            }
                            this.fingers.clear();
                            this.activeTouchCount = 0;

                            // The last finger is up: the gesture is measured from the original
                            // press to this release, using the release's own coordinates.
                            this.touchPoint.set(this.touchEvent.x, this.touchEvent.y);
                            this.renderer.camera.touchToWorld(this.touchPoint);

                            this.releaseX = this.touchPoint.x;
                            this.releaseY = (this.touchPoint.y - this.scrollOffset);

                            // A release within 0.5 world units of the press on both axes is a tap
                            // (-1), reported at the press point.
                            if (!(this.releaseX - this.pressX > 0.5F) && !(this.pressX - this.releaseX > 0.5F) && !(this.pressY - this.releaseY > 0.5F) && !(this.releaseY - this.pressY > 0.5F)) {
                                this.gestureType = -1;
                                this.touchPoint.set(this.pressX, this.pressY);
                            }
                            else {
                                // classify the swipe by its dominant direction
                                if (this.pressY - this.releaseY > 0.0F)
                                {
                                    this.swipeDirection = 4;
                                    this.swipeDistance = (this.pressY - this.releaseY);
                                }
                                else {
                                    this.swipeDirection = 3;
                                    this.swipeDistance = (this.releaseY - this.pressY);
                                }

                                // A horizontal move longer than the vertical one overrides it:
                                // press at 2, 3 and release at 5, 2.5 gives vertical 0.5
                                // (direction 4) and horizontal 3, so the direction becomes 6.
                                if (this.pressX - this.releaseX > 0.0F)
                                {
                                    if (this.pressX - this.releaseX > this.swipeDistance)
                                        this.swipeDirection = 5;
                                }
                                else if (this.releaseX - this.pressX > this.swipeDistance) {
                                    this.swipeDirection = 6;
                                }
                                this.gestureType = this.swipeDirection;

                                // Swipes are also reported at the press point; match.update
                                // receives only the code.
                                this.touchPoint.set(this.pressX, this.pressY);
                            }
                        }
                        else if (this.touchEvent.type == 2)
                        {
                            // A drag only records its world position and sets code 2; its movement
                            // is not measured here.
                            this.dragPoint.set(this.touchEvent.x, this.touchEvent.y);
                            this.renderer.camera.touchToWorld(this.dragPoint);
                            this.gestureType = 2;
                        }
                    }
                }

                // gestureType was reset to 0 at the top of this case, so each gesture reaches the
                // match on one frame only.
                this.match.update(deltaTime, this.gestureType);
                this.opponentDeltaFloat.update(deltaTime);
                this.playerDeltaFloat.update(deltaTime);
                this.cpuButtonFloat.update(deltaTime);
                this.onlineButtonFloat.update(deltaTime);
                // Scores are compared with the previous frame's values, so two points in one frame
                // appear as a single "+2" label.
                if (this.match.opponentScore != this.lastOpponentScore) {
                    this.opponentDeltaText = ("+" + (this.match.opponentScore - this.lastOpponentScore));

                    this.opponentDeltaFloat.launch(new Vector2(380.0F, 50.0F), 2);

                    this.lastOpponentScore = this.match.opponentScore;
                    this.opponentScoreText = ("" + this.lastOpponentScore);
                }

                if (this.match.playerScore != this.lastScore) {
                    this.playerDeltaText = ("+" + (this.match.playerScore - this.lastScore));

                    this.playerDeltaFloat.launch(new Vector2(380.0F, 150.0F), 2);

                    this.lastScore = this.match.playerScore;
                    this.scoreString = ("" + this.lastScore);

                    // An ad is preloaded after a score change once fewer than 9 arrows remain,
                    // outside online play, and in solo play only when lives is 0.
                    if ((this.match.arrowsLeft < 9) && (ScoreStore.difficulty != 2) && ((ScoreStore.lives == 0) || (ScoreStore.difficulty != 0)))
                    {
                        MainActivity.adManager.preloadAd();
                    }

                    // Hints and a score reload fire as soon as a game's score passes 10 while
                    // waveCount is 3. Reaching 3 takes three finished games, and waveCount then
                    // restarts at 0.
                    if ((this.match.playerScore > 10) && (ScoreStore.waveCount == 3))
                    {
                        ScoreStore.waveCount = 0;
                        ScoreStore.showHints = true;
                        MainActivity.instance.postLoadScores();
                    }
                }

                // Match state 1 sends the screen through state 3, which returns to play on the
                // next frame; present draws scoreString in that frame.
                if (this.match.gameState == 1) {
                    this.gameState = 3;
                }
                // Match state 2 ends a game. This block runs once, because gameState becomes 4 and
                // play logic stops running.
                if (this.match.gameState == 2)
                {
                    ScoreStore.arrowsLeft = 0;
                    if (ScoreStore.waveCount < 3) {
                        ScoreStore.waveCount += 1;
                    }
                    // The emitters start from world points 1,1 and 11,1, near both ends of the
                    // 12-unit-wide band that present draws along the bottom.
                    this.match.leftEmitter.trigger(new Vector2(1.0F, 1.0F), 5.0F, 7.0F, 30, 45.0F);

                    this.match.rightEmitter.trigger(new Vector2(11.0F, 1.0F), 5.0F, 7.0F, 30, 90.0F);

                    // A record needs the score to beat the stored best and be at least 5: best 4
                    // and score 5 sets it, best 0 and score 3 does not. The check runs before
                    // saveSettings receives the score.
                    if (((this.lastScore > ScoreStore.highScore) || (this.lastScore > 150)) && (this.lastScore >= 5) && (this.lastScore > ScoreStore.highScore))
                    {
                        this.newRecord = 1;
                    }

                    ScoreStore.saveSettings(GameAssets.stage.getFileIO(), this.lastScore);

                    // lives counts down each finished game and wraps from below 0 back to 3, so it
                    // runs 3, 2, 1, 0, 3 and so on. The adManager.preloadAd check above fires in
                    // solo play only when it is 0.
                    ScoreStore.lives -= 1;
                    if (ScoreStore.lives < 0) {
                        ScoreStore.lives = 3;
                    }
                    // shotCount holds the best score submitted so far; a higher score is stored
                    // and submitted, with hints enabled.
                    if (this.lastScore > ScoreStore.shotCount) {
                        ScoreStore.shotCount = this.lastScore;
                        ScoreStore.showHints = true;
                        MainActivity.instance.postSubmitScore();
                    }

                    ScoreStore.checkAchievements(GameAssets.stage.getFileIO());
                    this.gameState = 4;
                    this.frameTime = 0.0F;
                    // combo counts finished games; only the counts 1, 2, 3, 5, 7, 10 and 20 log a
                    // milestone event.
                    ScoreStore.combo += 1;
                    if (ScoreStore.combo == 1) {
                        SocialActions.firstEventName = "Games1C";
                        SocialActions.logFirstEvent();
                    } else if (ScoreStore.combo == 2) {
                        SocialActions.firstEventName = "Games2C";
                        SocialActions.logFirstEvent();
                    } else if (ScoreStore.combo == 3) {
                        SocialActions.firstEventName = "Games3C";
                        SocialActions.logFirstEvent();
                    } else if (ScoreStore.combo == 5) {
                        SocialActions.firstEventName = "Games5C";
                        SocialActions.logFirstEvent();
                    } else if (ScoreStore.combo == 7) {
                        SocialActions.firstEventName = "Games7C";
                        SocialActions.logFirstEvent();
                    } else if (ScoreStore.combo == 10) {
                        SocialActions.firstEventName = "Games10C";
                        SocialActions.logFirstEvent();
                    } else if (ScoreStore.combo == 20) {
                        SocialActions.firstEventName = "Games20C";
                        SocialActions.logFirstEvent();
                    }

                    if (ScoreStore.difficulty == 0) {
                        SocialActions.secondEventName = "SoloGameDone";
                        SocialActions.logSecondEvent();
                    } else if (ScoreStore.difficulty == 1) {
                        SocialActions.secondEventName = "CPUGameDone";
                        SocialActions.logSecondEvent();
                    } else if (ScoreStore.difficulty == 2) {
                        SocialActions.secondEventName = "OnlineGameDone";
                        SocialActions.logSecondEvent();
                    }
                }

                // Match state 3 also leads to results, as state 6, without the saving and logging
                // done for state 2. frameTime is not reset here, so the tap gate in updateResults
                // counts from its last reset, not from this change.
                if (this.match.gameState == 3) {
                    this.gameState = 6;
                }
                break;
            }
            // Pause and leaving share the menu tap handler.
            case 2:
            case 5:
                handleMenuTap();
                break;
            case 3:
                this.gameState = 1;
                break;
            case 4:
            case 6:
                updateResults(deltaTime);
                break;
            default:
                break;
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * The back key runs the same exit as the pause menu's quit, without its music and ad calls.
     */
    @Override
    public final void backPressed() {
        exitToMenu();
    }

    /**
     * Draws in two passes over the items texture: the world through renderer.camera with alpha
     * blending, then the HUD in the 480 by 320 viewport, chosen by gameState, with the fade
     * overlay last. Any exception skips the rest of that frame's drawing.
     */
    @Override
    public final void present(float deltaTime) {
        try
        {
            this.gl = this.glGraphics.getGL();
            this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            this.gl.glEnable(GL10.GL_TEXTURE_2D);

            this.renderer.camera.setViewportAndMatrices();
            // elapsed is position.x - 6, and the background is drawn at elapsed + 6, so it stays
            // centred on the camera's x.
            this.renderer.elapsed = this.renderer.camera.position.x - 6.0F;

            GL10 worldGl = this.renderer.glGraphics.getGL();
            worldGl.glEnable(GL10.GL_BLEND);
            worldGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

            this.renderer.view.beginBatch(GameAssets.itemsSheet);

            this.renderer.view.drawSprite(this.renderer.elapsed + 6.0F, 4.6F, 12.0F, 6.8F, GameAssets.backgroundSprite);
            // Ring, bar, arrow and bows use the match's speedScale as alpha, so on results they
            // fade out while the HUD fades in.
            this.renderer.view.drawSprite(this.renderer.game.target.position.x, this.renderer.game.target.position.y, ScoringRing.width, ScoringRing.height, GameAssets.ringSprite, this.renderer.game.speedScale);

            this.renderer.view.drawSprite(this.renderer.game.target.position.x + 3.0F, this.renderer.game.target.position.y - 0.0105F, 5.0F, 0.24F, GameAssets.pauseIcon, this.renderer.game.speedScale);

            // A spring with activeCount 0 is drawn as one sprite scaled by scaleX and scaleY;
            // otherwise each active piece is drawn as a small particle. renderer.index is the
            // shared counter for all these loops.
            if (this.renderer.game.leftSpring.state != 0) {
                if (this.renderer.game.leftSpring.activeCount == 0)
                    this.renderer.view.drawSprite(this.renderer.game.leftSpring.position.x, this.renderer.game.leftSpring.position.y, this.renderer.game.leftSpring.scaleX, this.renderer.game.leftSpring.scaleY, 90.0F, GameAssets.particleSprite);
                else {
                    for (this.renderer.index = 0; this.renderer.index < this.renderer.game.leftSpring.activeCount; this.renderer.index += 1) {
                        this.renderer.view.drawSprite(this.renderer.game.leftSpring.positions[this.renderer.index].x, this.renderer.game.leftSpring.positions[this.renderer.index].y, 0.28F, 0.26F, 45.0F, GameAssets.particleSprite);
                    }
                }
            }

            if (this.renderer.game.rightSpring.state != 0) {
                if (this.renderer.game.rightSpring.activeCount == 0)
                    this.renderer.view.drawSprite(this.renderer.game.rightSpring.position.x, this.renderer.game.rightSpring.position.y, this.renderer.game.rightSpring.scaleX, this.renderer.game.rightSpring.scaleY, 90.0F, GameAssets.particleSprite);
                else {
                    for (this.renderer.index = 0; this.renderer.index < this.renderer.game.rightSpring.activeCount; this.renderer.index += 1) {
                        this.renderer.view.drawSprite(this.renderer.game.rightSpring.positions[this.renderer.index].x, this.renderer.game.rightSpring.positions[this.renderer.index].y, 0.28F, 0.26F, GameAssets.particleSprite);
                    }
                }
            }

            if (this.renderer.game.leftEmitter.state != 0) {
                for (this.renderer.index = 0; this.renderer.index < this.renderer.game.leftEmitter.particleCount; this.renderer.index += 1) {
                    this.renderer.view.drawSprite(this.renderer.game.leftEmitter.positions[this.renderer.index].x, this.renderer.game.leftEmitter.positions[this.renderer.index].y, 0.28F, 0.26F, 45.0F, GameAssets.particleSprite);
                }
            }

            if (this.renderer.game.rightEmitter.state != 0) {
                for (this.renderer.index = 0; this.renderer.index < this.renderer.game.rightEmitter.particleCount; this.renderer.index += 1) {
                    this.renderer.view.drawSprite(this.renderer.game.rightEmitter.positions[this.renderer.index].x, this.renderer.game.rightEmitter.positions[this.renderer.index].y, 0.28F, 0.26F, 45.0F, GameAssets.particleSprite);
                }
            }

            // arrow.state 1 draws the arrow with the narrower empty bow; above 1, both the arrow
            // and the full bow appear; at 0 or below, only the full bow.
            if (this.renderer.game.arrow.state > 0) {
                this.renderer.view.drawSprite(this.renderer.game.arrow.position.x, this.renderer.game.arrow.position.y, 1.4F, 0.2F, GameAssets.arrowSprite, this.renderer.game.speedScale);
            }

            if (this.renderer.game.arrow.state != 1) {
                this.renderer.view.drawSprite(this.renderer.game.bow.position.x, this.renderer.game.bow.position.y, 1.5F, 2.7F, GameAssets.bowSprite, this.renderer.game.speedScale);
            }
            else
                this.renderer.view.drawSprite(this.renderer.game.bow.position.x, this.renderer.game.bow.position.y, 0.78F, 2.7F, GameAssets.emptyBowSprite, this.renderer.game.speedScale);
            // The band across the bottom of the 12-unit world is drawn last in the world batch, so
            // it covers anything beneath it.
            this.renderer.view.drawSprite(6.0F, 0.6F, 12.0F, 1.2F, GameAssets.pauseIcon);
            this.renderer.view.endBatch();

            // The world batch has ended and blending is reset before the viewport matrices replace
            // the world camera's for the HUD.
            worldGl.glDisable(GL10.GL_BLEND);

            this.viewport.setViewportAndMatrices();

            this.gl.glEnable(GL10.GL_BLEND);
            this.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

            this.spriteBatch.beginBatch(GameAssets.itemsSheet);
            switch (this.gameState) {
            case 0:
                this.spriteBatch.drawSprite(240.0F, 250.0F, 140.0F, 80.0F, GameAssets.gameOverPanel);
                this.spriteBatch.drawSprite(240.0F, 150.0F, 130.0F, 20.0F, GameAssets.pauseIcon);
                GameAssets.timerFont.drawText(this.spriteBatch, "Tap To Shoot", 185.0F, 146.0F, 10.0F, 14.0F);
                break;
            case 1:
                if (this.match.stage == -1) {
                    // The title panel changes size and alpha with pulseScale: at 0.9 it is 142.2
                    // by 81 units.
                    this.spriteBatch.drawSprite(240.0F, 250.0F, 158.0F * this.pulseScale, this.pulseScale * 90.0F, GameAssets.gameOverPanel, this.pulseScale);

                    this.spriteBatch.drawSprite(50.0F, 299.0F, 103.0F, 42.0F, GameAssets.soundButton);
                    this.spriteBatch.drawSprite(240.0F, 146.0F, 130.0F, 28.0F, GameAssets.targetSprite);
                    GameAssets.timerFont.drawText(this.spriteBatch, "Tap To Shoot", 192.0F, 146.0F, 9.0F, 12.0F, 0.9F);
                    // The rate panel uses the same level rule as the rate tap in update, so it is
                    // shown exactly when the tap works.
                    if ((ScoreStore.level >= 3) && (ScoreStore.level != 78)) {
                        this.spriteBatch.drawSprite(420.0F, 262.0F, 120.0F, 60.0F, GameAssets.resultPanel);
                    }
                    this.spriteBatch.drawSprite(237.0F, 24.0F, 25.0F, 28.0F, GameAssets.menuBackground, 0.7F);
                    // While cpuButtonFloat is active the label follows it, 54 units left of its
                    // position, drawn in both fonts at 0.7 times its timeLeft; otherwise it sits
                    // at x 65.
                    if (this.cpuButtonFloat.active != 1)
                        GameAssets.timerFont.drawText(this.spriteBatch, "Play With CPU", 65, 24.0F, 9.0F, 12.0F, 0.8F);
                    else {
                        GameAssets.timerFont.drawText(this.spriteBatch, "Play With CPU", this.cpuButtonFloat.position.x - 54, this.cpuButtonFloat.position.y, 9.0F, 12.0F, this.cpuButtonFloat.timeLeft * 0.7F);

                        GameAssets.scoreFont.drawText(this.spriteBatch, "Play With CPU", this.cpuButtonFloat.position.x - 54, this.cpuButtonFloat.position.y, 9.0F, 12.0F, this.cpuButtonFloat.timeLeft * 0.7F);
                    }

                    GameAssets.timerFont.drawText(this.spriteBatch, "Play Online", 310, 24.0F, 9.0F, 12.0F, 0.8F);

                    this.spriteBatch.drawSprite(346.0F, 80.0F, 34.0F, 26.0F, GameAssets.scoreBox, 0.7F);
                    this.spriteBatch.drawSprite(132.0F, 80.0F, 30.0F, 32.0F, GameAssets.windBox, 0.7F);
                    if (ScoreStore.highScore > 0) {
                        this.scoreText = String.valueOf(ScoreStore.highScore);
                        // The best score is nudged by digit count: 150 starts at 240 - 27 + 6.6 =
                        // 219.6, 45 at 229 and 7 at 236.17.
                        if (ScoreStore.highScore > 99) {
                            GameAssets.scoreFont.drawText(this.spriteBatch, this.scoreText, 240 - this.scoreText.length() * 9 + 6.6F, 100.0F, 18.0F, 24.0F, 0.7F);
                            GameAssets.scoreFont.drawText(this.spriteBatch, "Best", 224.85F, 77.0F, 9.0F, 12.0F, 0.7F);
                        }
                        else if (ScoreStore.highScore > 19) {
                            GameAssets.scoreFont.drawText(this.spriteBatch, this.scoreText, 240 - this.scoreText.length() * 9 + 7, 100.0F, 18.0F, 24.0F, 0.7F);
                            GameAssets.scoreFont.drawText(this.spriteBatch, "Best", 224.85F, 77.0F, 9.0F, 12.0F, 0.7F);
                        } else {
                            GameAssets.scoreFont.drawText(this.spriteBatch, this.scoreText, 240 - this.scoreText.length() * 9 + 5.17F, 100.0F, 18.0F, 24.0F, 0.7F);
                            GameAssets.scoreFont.drawText(this.spriteBatch, "Best", 224.85F, 77.0F, 9.0F, 12.0F, 0.7F);
                        }
                    }
                }
                else
                {
                    // frozen 1 keeps the title elements fading with meterTimer, while the score
                    // and arrows fade in with 1 minus it.
                    if (this.match.frozen == 1) {
                        this.spriteBatch.drawSprite(240.0F, 250.0F, 140.0F, 80.0F, GameAssets.gameOverPanel, this.match.meterTimer);
                        this.spriteBatch.drawSprite(50.0F, 299.0F, 103.0F, 42.0F, GameAssets.soundButton, this.match.meterTimer);

                        this.spriteBatch.drawSprite(240.0F, 146.0F, 130.0F, 28.0F, GameAssets.targetSprite, this.match.meterTimer);
                        GameAssets.timerFont.drawText(this.spriteBatch, "Tap To Shoot", 192.0F, 146.0F, 9.0F, 12.0F, this.match.meterTimer);
                        if ((ScoreStore.level >= 3) && (ScoreStore.level != 78)) {
                            this.spriteBatch.drawSprite(420.0F, 262.0F, 120.0F, 60.0F, GameAssets.resultPanel, this.match.meterTimer);
                        }
                    }

                    this.scoreString = ("" + this.match.playerScore);

                    GameAssets.scoreFont.drawText(this.spriteBatch, "" + this.scoreString, 244 - this.scoreString.length() * 20 / 2, 284.0F, 20.0F, 28.0F, 1.0F - this.match.meterTimer);

                    if (this.match.arrowsLeft > 0) {
                        for (this.touchIndex = 0; this.touchIndex < this.match.arrowsLeft; this.touchIndex += 1) {
                            this.spriteBatch.drawSprite(240 - this.match.arrowsLeft * 6 + this.touchIndex * 12, 250.0F, 22.0F, 6.0F, 90.0F, GameAssets.arrowSprite, 1.0F - this.match.meterTimer);
                        }
                    } else {
                        GameAssets.scoreFont.drawText(this.spriteBatch, "DONE", 216.0F, 250.0F, 12.0F, 16.0F);
                    }
                    // The gain label gets one arrow icon for streak 1, and two icons joined by "+"
                    // for streak 2.
                    if (this.playerDeltaFloat.active == 1) {
                        if (this.match.streak == 1) {
                            this.spriteBatch.drawSprite(this.playerDeltaFloat.position.x - 16.0F, this.playerDeltaFloat.position.y + 1.5F, 20.0F, 7.0F, 90.0F, GameAssets.arrowSprite, this.playerDeltaFloat.timeLeft);
                        }
                        else if (this.match.streak == 2) {
                            this.spriteBatch.drawSprite(this.playerDeltaFloat.position.x - 16.0F, this.playerDeltaFloat.position.y + 1.5F, 20.0F, 7.0F, 90.0F, GameAssets.arrowSprite, this.playerDeltaFloat.timeLeft);

                            GameAssets.scoreFont.drawText(this.spriteBatch, "+", this.playerDeltaFloat.position.x - 32.0F, this.playerDeltaFloat.position.y, 18.0F, 28.0F, this.playerDeltaFloat.timeLeft);

                            this.spriteBatch.drawSprite(this.playerDeltaFloat.position.x - 48.0F, this.playerDeltaFloat.position.y + 1.5F, 20.0F, 7.0F, 90.0F, GameAssets.arrowSprite, this.playerDeltaFloat.timeLeft);
                        }

                        GameAssets.scoreFont.drawText(this.spriteBatch, this.playerDeltaText, this.playerDeltaFloat.position.x, this.playerDeltaFloat.position.y, 18.0F, 28.0F, this.playerDeltaFloat.timeLeft);
                    }

                    // Turn banners appear outside solo play: turn 0 is the player, 1 the opponent
                    // and any other value a wait. A non-zero bonus replaces the player,
                    // online-opponent and wait texts with "Player Left".
                    if (ScoreStore.difficulty != 0) {
                        if (this.match.turn == 0) {
                            if (ScoreStore.bonus == 0)
                                GameAssets.scoreFont.drawText(this.spriteBatch, "Your Turn", 186.0F, 170.0F, 12.0F, 16.0F, 0.3F);
                            else
                                GameAssets.scoreFont.drawText(this.spriteBatch, "Player Left", 174, 170.0F, 12.0F, 16.0F, 0.3F);
                            // Online play adds a bar 10 units wide per unit of time, using
                            // match.timeLeft on the player's turn and match.maxTime on the
                            // opponent's.
                            if (ScoreStore.difficulty == 2)
                                this.spriteBatch.drawSprite(235.0F, 150.0F, this.match.timeLeft * 10.0F, 2.0F, GameAssets.particleSprite, 0.2F);
                        }
                        else if (this.match.turn == 1) {
                            // An online opponent's name is centred at 6 units per character, so a
                            // 6-character name starts at 204.
                            if (ScoreStore.difficulty == 1)
                                GameAssets.scoreFont.drawText(this.spriteBatch, "CPU Turn", 192.0F, 170.0F, 12.0F, 16.0F, 0.3F);
                            else if (ScoreStore.bonus == 0)
                                GameAssets.scoreFont.drawText(this.spriteBatch, MainActivity.instance.opponentName, 240 - MainActivity.instance.opponentName.length() * 6, 170.0F, 12.0F, 16.0F, 0.3F);
                            else
                                GameAssets.scoreFont.drawText(this.spriteBatch, "Player Left", 174, 170.0F, 12.0F, 16.0F, 0.3F);
                            if (ScoreStore.difficulty == 2)
                                this.spriteBatch.drawSprite(235.0F, 150.0F, this.match.maxTime * 10.0F, 2.0F, GameAssets.particleSprite, 0.2F);
                        }
                        else {
                            if (ScoreStore.bonus == 0)
                                GameAssets.scoreFont.drawText(this.spriteBatch, "Wait...", 192.0F, 170.0F, 12.0F, 16.0F, 0.3F);
                            else {
                                GameAssets.scoreFont.drawText(this.spriteBatch, "Player Left", 174, 170.0F, 12.0F, 16.0F, 0.3F);
                            }
                        }
                    }

                    if (ScoreStore.difficulty != 0) {
                        GameAssets.scoreFont.drawText(this.spriteBatch, "" + this.opponentScoreText, 244 - this.opponentScoreText.length() * 20 / 2, 100.0F, 20.0F, 28.0F, (1.0F - this.match.meterTimer) * 0.7F);

                        if (this.match.opponentArrows > 0) {
                            for (this.touchIndex = 0; this.touchIndex < this.match.opponentArrows; this.touchIndex += 1) {
                                this.spriteBatch.drawSprite(240 - this.match.opponentArrows * 6 + this.touchIndex * 12, 66.0F, 22.0F, 6.0F, 90.0F, GameAssets.arrowSprite, 1.0F - this.match.meterTimer);
                            }
                        } else {
                            GameAssets.scoreFont.drawText(this.spriteBatch, "DONE", 216.0F, 66.0F, 12.0F, 16.0F);
                        }

                        if (this.opponentDeltaFloat.active == 1) {
                            if (this.match.opponentStreak == 1)
                            {
                                this.spriteBatch.drawSprite(this.opponentDeltaFloat.position.x - 16.0F, this.opponentDeltaFloat.position.y + 1.5F, 20.0F, 7.0F, 90.0F, GameAssets.arrowSprite, this.opponentDeltaFloat.timeLeft * 0.7F);
                            }
                            else if (this.match.opponentStreak == 2) {
                                this.spriteBatch.drawSprite(this.opponentDeltaFloat.position.x - 16.0F, this.opponentDeltaFloat.position.y + 1.5F, 20.0F, 7.0F, 90.0F, GameAssets.arrowSprite, this.opponentDeltaFloat.timeLeft * 0.7F);

                                GameAssets.scoreFont.drawText(this.spriteBatch, "+", this.opponentDeltaFloat.position.x - 32.0F, this.opponentDeltaFloat.position.y, 18.0F, 28.0F, this.opponentDeltaFloat.timeLeft * 0.7F);

                                this.spriteBatch.drawSprite(this.opponentDeltaFloat.position.x - 48.0F, this.opponentDeltaFloat.position.y + 1.5F, 20.0F, 7.0F, 90.0F, GameAssets.arrowSprite, this.opponentDeltaFloat.timeLeft * 0.7F);
                            }

                            GameAssets.scoreFont.drawText(this.spriteBatch, this.opponentDeltaText, this.opponentDeltaFloat.position.x, this.opponentDeltaFloat.position.y, 18.0F, 28.0F, this.opponentDeltaFloat.timeLeft * 0.7F);
                        }
                    }
                }
                break;
            case 2:
            case 5:
                // Pause and leaving draw only a blank string, so the HUD is empty apart from the
                // fade overlay.
                GameAssets.timerFont.drawText(this.spriteBatch, " ", 0.0F, 0.0F, 4.0F, 4.0F);
                break;
            case 3:
                GameAssets.scoreFont.drawText(this.spriteBatch, this.scoreString, 16.0F, 465.0F, 14.0F, 14.0F);
                break;
            case 4:
            case 6:
                drawResults();
                break;
            default:
                break;
            }

            // The overlay is added last so that it dims everything in the HUD batch; at 490 by 326
            // it reaches slightly past each edge of the view.
            if (this.fadeOverlay.active != 0)
                this.spriteBatch.drawSprite(240.0F, 160.0F, 490.0F, 326.0F, GameAssets.pauseIcon, this.fadeOverlay.alpha);
            this.spriteBatch.endBatch();
            this.gl.glDisable(GL10.GL_BLEND);
        }
        catch (Exception e) {
        }
    }

    /**
     * Undoes only pause; results and the other states are left as they are.
     */
    @Override
    public final void resume()
    {
        if (this.gameState == 2)
            this.gameState = 1;
    }
}
