package com.bravevan.archeryblack;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import com.game.engine.framework.Game;
import com.game.engine.framework.Input;
import com.game.engine.framework.gl.Camera2D;
import com.game.engine.framework.gl.SpriteBatcher;
import com.game.engine.framework.impl.GLScreen;
import com.game.engine.framework.math.OverlapTester;
import com.game.engine.framework.math.Rectangle;
import com.game.engine.framework.math.Vector2;

public final class OnlineLobbyScene extends GLScreen {
	private Camera2D camera;
	private Vector2 touchPoint;
	private SpriteBatcher batcher;	
	public static int seed;
	public static int ready;
	public static int gameStarted;
	private float direction;
	private GL11 gl;
	private int index;
	private int count;
	private List<Input.TouchEvent> touchEvents;
	private Input.TouchEvent touchEvent;
	private int waiting;
	private float scale;
	private float waitTime;
	private Rectangle invitesBounds;
	private Rectangle friendBounds;
	private Rectangle randomBounds;
	private Rectangle signBounds;
	private FadeEffect fade;
	
	public static int signInNeeded;
	public static Random random;
	public static Boolean isConnected;
	private static int pending = 0;
	private static int hitTarget;
	
	public OnlineLobbyScene(Game game, int rounds, int mode) {
		super(game);
		// These fields are static and outlive any one screen, so the constructor resets them for
		// each new lobby.
		pending = 0;
		waiting = 1;
		waitTime = 0f;
		scale = 1f;
		direction = -1f;
		camera = new Camera2D(glGraphics, 12f, 8f);
		touchPoint = new Vector2();
		batcher = new SpriteBatcher(glGraphics, 2000);
		fade = new FadeEffect(2f, 0f);
		fade.start(0.5f, 0);
		random = new Random();
		// The seed is in the range 0..99999.
		seed = random.nextInt(100000);
		gameStarted = 0;
		signInNeeded = 0;
		// While ready is 1, the wait timer is held at 0 and the waiting view is drawn.
		ready = 1;
		// Update bounding boxes
		invitesBounds = new Rectangle(2.6f, 2.0f, 3.25f, 1f);
		friendBounds = new Rectangle(4.38f, 3.2f, 3.25f, 1f);
		randomBounds = new Rectangle(6.1f, 2.0f, 3.25f, 1f);
		signBounds = new Rectangle(0f, 0f, 12f, 1.2f);
		ScoreStore.roundCount = 0;
		MainActivity.instance.postMenuAction();
		// Check Google login
		isConnected = true;
		if(MainActivity.instance.googleApiClient != null) {
			if(!MainActivity.instance.googleApiClient.isConnected()) {
				isConnected = false;
			}
		}
		MainActivity.adManager.preloadAd();
		// Clear both players' win counts
		ArcheryGame.opponentWins = 0;
		ArcheryGame.playerWins = 0;
	}

	@Override
	public final void update(float deltaTime) {
		// Capping deltaTime at 0.017 stops one long frame from jumping the fade, the pulse or the
		// 5-second wait. At low frame rates the wait therefore lasts longer in real time.
		if(deltaTime > 0.017f) {
			deltaTime = 0.017f;
		}
		// Update screen fade
		fade.update(deltaTime);
		// Scale animations
		scale += 0.1 * deltaTime * direction;
		if(scale < 0.9f) {
			scale = 0.9f;
			direction = 1f;
		} else if(scale > 1f) {
			scale = 1f;
			direction = -1f;
		}
		if(ready == 1) {
			waitTime = 0f;
		} else {
			// Wait for 5 seconds to get an opponent identifier if play with random
			waitTime += deltaTime;
			// The lobby keeps waiting while all of these hold: waiting is 1, less than 5 s has
			// passed, sign-in has not failed, and status is non-zero. Once waiting is 0, nothing
			// in this class sets it back to 1.
			if(waiting == 1 && waitTime < 5f && !MainActivity.adManager.adLoaded && MainActivity.adManager.adState != 0) {				
				// Keep waiting
			} else {
				waiting = 0;
				// Try log in again
				if(MainActivity.adManager.adLoaded && isConnected == true && gameStarted != 1) {
					// Cannot login
					MainActivity.adManager.showAdForScreen(2);
					isConnected = false;				
				} else if(gameStarted == 1) {
					// Start playing
					// Update player difficulty profile
					ScoreStore.difficulty = 2;
					// A high score of 0 is treated as the player's first round.
					if(ScoreStore.highScore == 0) {
						// Player's first round
						SocialActions.firstEventName = "OnlineGameStartedFirst";
						SocialActions.logFirstEvent();
					} else {
						// logFirstEvent takes no name argument, so firstEventName must be set
						// before the call.
						SocialActions.firstEventName = "OnlineGameStarted";
						SocialActions.logFirstEvent();
					}
					game.setScreen(new ArcheryGameScreen(game, 0, 1, false));
				} else {
					// Get all pending touch events.
					this.touchEvents = game.getInput().getTouchEvents();
					game.getInput().getKeyEvents();
					// Count number of touch events to be processed.
					this.count = this.touchEvents.size();
					this.index = 0;
					while(this.index < this.count) {
						// The index is advanced before the event is handled, so the loop moves on
						// even when the event is skipped.
						touchEvent = this.touchEvents.get(index);
						index++;
						// Only type 0 events are handled. Where bounds overlap, friend wins, then
						// random, then invites, then the sign bar.
						if(touchEvent.type == 0) {
							// Set center of touch position to cursor.
							touchPoint.set(touchEvent.x, touchEvent.y);
							// Convert screen coordinates to game world coordinates
							camera.touchToWorld(touchPoint);
							// Check if touch falls within specific rectangle areas.
							if(OverlapTester.pointInRectangle(friendBounds, touchPoint) == true || OverlapTester.pointInRectangle(randomBounds, touchPoint) == true || OverlapTester.pointInRectangle(invitesBounds, touchPoint) == true || OverlapTester.pointInRectangle(signBounds, touchPoint) == true) {
								// Depending on the boundaries touched.
								if(OverlapTester.pointInRectangle(friendBounds, touchPoint) == true) {
									// Play vs friend
									hitTarget = 2;
								} else if(OverlapTester.pointInRectangle(randomBounds, touchPoint) == true) {
									// Play vs random
									GameAssets.playSound(GameAssets.pretapSound);
									hitTarget = 4;
								} else if(OverlapTester.pointInRectangle(invitesBounds, touchPoint) == true) {
									// Check invites
									hitTarget = 3;
								} else if(OverlapTester.pointInRectangle(signBounds, touchPoint) == true) {
									// Log in or out
									if(signInNeeded == 0) {
										// The codes are 0 for sign in, 1 for the sign bar while
										// signed in, 2 for friend, 3 for invites and 4 for random.
										hitTarget = 1;
									} else {
										// Log in
										hitTarget = 0;
									}								
								}
								// Only signing in is allowed while signed out
								if(signInNeeded == 1 && hitTarget > 1) {
									// This returns without clearing the events.
									return;
								}
								// Update round count.
								ScoreStore.roundCount = hitTarget;
								// postMenuAction takes no argument, so the chosen code must be
								// stored in roundCount before the call.
								MainActivity.instance.postMenuAction();
								// Clear touch events.
								touchEvents.clear();
								// Clearing the list drops any later events in the same batch, so
								// at most one button acts per update.
								return;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void pause() {
		// Do nothing
	}

	@Override
	public final void backPressed() {
		// Clear game event
		gameStarted = 0;
		// Back button pressed
		MainActivity.instance.postLeaveRoom();
		// Go to game screen
		game.setScreen(new ArcheryGameScreen(game, 0, 1, true));
	}

	@Override
	public final void present(float deltaTime) {
		try {
			gl = glGraphics.getGL();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			// Enable textures
			gl.glEnable(GL10.GL_TEXTURE_2D);		
			// Setup camera for OpenGL rendering
			camera.setViewportAndMatrices();
			// Enable blending
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Background and UI
			batcher.beginBatch(GameAssets.itemsSheet);
			batcher.drawSprite(6f, 4f, 12f, 8f, GameAssets.backgroundSprite);
			batcher.drawSprite(6f, 0.6f, 12f, 1.2f, GameAssets.pauseIcon);
			// This uses the same condition as the options panel below, so the panel only pulses
			// while the options are shown.
			if(ready == 0 && waiting == 0) {
				// Pulse the panel while the options are shown
				batcher.drawSprite(6f, 6.25f, 3.95f * scale, 2.25f * scale, GameAssets.gameOverPanel, scale);
			} else {
				batcher.drawSprite(6f, 6.25f, 3.95f, 2.25f, GameAssets.gameOverPanel);
			}			
			// Target and bow
			batcher.drawSprite(11.5f, 4.6f, ScoringRing.width, ScoringRing.height, GameAssets.ringSprite);
			batcher.drawSprite(1f, 4.6f, 1.5f, 2.7f, GameAssets.bowSprite);
			// Display option buttons panel if no communication error occurred
			if(ready == 0 && waiting == 0) {
				if(signInNeeded == 1) {
					// Display reattempt sign in button
					GameAssets.timerFont.drawText(batcher, "Sign In", 6.0f - 3 * 0.225f, 0.6f, 0.225f, 0.3f, 0.9f);
				} else {
					// Display available mode buttons
					// Check invites
					batcher.drawSprite(4.3f, 2.4f, 3.25f, 0.7f, GameAssets.targetSprite);
					// Play with friend
					batcher.drawSprite(6.0f, 3.65f, 3.25f, 0.7f, GameAssets.targetSprite);
					// Play with random
					batcher.drawSprite(7.7f, 2.4f, 3.25f, 0.7f, GameAssets.targetSprite);
					// Add texts to buttons.
					GameAssets.timerFont.drawText(batcher, "See Invites", 4.3f - 5 * 0.225f, 2.4f, 0.225f, 0.3f, 0.9f);
					// Text starts left of the button centre by about half its length: 9 characters
					// at 0.225 each give 4 × 0.225 = 0.9 before 6.0.
					GameAssets.timerFont.drawText(batcher, "vs Friend", 6.0f - 4 * 0.225f, 3.65f, 0.225f, 0.3f, 0.9f);
					GameAssets.timerFont.drawText(batcher, "vs Random", 7.7f - 4 * 0.225f, 2.4f, 0.225f, 0.3f, 0.9f);
					GameAssets.timerFont.drawText(batcher, "Sign Out", 6.0f - 4 * 0.225f, 0.6f, 0.225f, 0.3f, 0.9f);
				}
			} else {
				// Display waiting for opponents information
				batcher.drawSprite(6f, 3.75f, 3.25f * scale, scale * 0.7f, GameAssets.targetSprite);
				// The offset and glyph size are multiplied by scale so the label pulses with its
				// button.
				GameAssets.timerFont.drawText(batcher, "Please wait", 6.0f - 5 * (scale * 0.225f), 3.75f, scale * 0.225f, scale * 0.3f, 0.7f);
			}
			// Screen fade
			if(fade.active != 0) {
				batcher.drawSprite(6f, 4f, 12f, 8f, GameAssets.pauseIcon, fade.alpha);
			}
			// Finish spritebatching
			batcher.endBatch();
			// Disable blending
			gl.glDisable(GL10.GL_BLEND);
		} catch (Exception e) {
			// Do nothing
		}
	}

	@Override
	public final void dispose() {
		// Do nothing
	}
}
