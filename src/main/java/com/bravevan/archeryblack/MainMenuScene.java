package com.bravevan.archeryblack;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import com.game.engine.framework.Game;
import com.game.engine.framework.Input;
import com.game.engine.framework.gl.Camera2D;
import com.game.engine.framework.gl.SpriteBatcher;
import com.game.engine.framework.impl.GLScreen;
import com.game.engine.framework.math.OverlapTester;
import com.game.engine.framework.math.Rectangle;
import com.game.engine.framework.math.Vector2;

/**
 * Main menu in a 480 by 320 camera. It has two toggles, share, play, login and invite buttons,
 * over drifting sprites and a fade-in.
 */
public final class MainMenuScene extends GLScreen {
	private Camera2D camera;
	private Vector2 touchPoint;
	private SpriteBatcher batcher;	
	private GL10 gl;
	private List<Input.TouchEvent> touchEvents;
	private Input.TouchEvent touchEvent;
	private int count;
	private float spawnX;
	private float spawnY;
	private float velocityX;
	private float velocityY;
	private Rectangle soundBounds;
	private Rectangle musicBounds;
	private Rectangle playBounds;
	private Rectangle shareBounds;
	private Rectangle loginBounds;
	private Rectangle inviteBounds;
	private DriftingSprite[] sprites;
	private int index;
	private int respawn;
	private Random random;
	private FadeEffect fade;
	
	public MainMenuScene(Game game) {
		super(game);
		camera = new Camera2D(glGraphics, 480.0f, 320.0f);
		touchPoint = new Vector2();
		batcher = new SpriteBatcher(glGraphics, 2000);
		// Store the button boundaries.
		soundBounds = new Rectangle(55f, 160f, 70f, 70f); // Sound switch
		musicBounds = new Rectangle(135f, 160f, 70f, 70f); // Music switch
		playBounds = new Rectangle(55f, 85f, 70f, 70f); // Play
		shareBounds = new Rectangle(135f, 85f, 70f, 70f); // Share
		// 238 + 184/2 = 330 and 161 + 38/2 = 180, the centre of the top bar.
		loginBounds = new Rectangle(238f, 161f, 184f, 38f); // Login or options
		inviteBounds = new Rectangle(238f, 112f, 184f, 38f); // Invite friends
		// Load attract particle system
		sprites = new DriftingSprite[40];
		index = 0;
		while(index < 40) {
			// Have to instantiate all particles first
			sprites[index] = new DriftingSprite(0f, 0f);
			index++;
		}
		respawn = 1;
		random = new Random();
		fade = new FadeEffect(2f, 0f);
		fade.start(0.5f, 0);
	}

	@Override
	public final void update(float deltaTime) {
		// Update fade effect
		fade.update(deltaTime);
		// The first update scatters the sprites over the whole 480 by 320 view, with each velocity
		// component 10..60 in size and of random sign. Clearing respawn makes this happen once.
		if(respawn == 1) {
			index = 0;
			while(index < 40) {
				spawnX = 480f * random.nextFloat();
				spawnY = 320f * random.nextFloat();				
				velocityX = random.nextFloat() * 50f + 10f;
				velocityY = random.nextFloat() * 50f + 10f;
				if(random.nextFloat() > 0.5f) {
					velocityX = -velocityX;
				}
				if(random.nextFloat() < 0.5f) {
					velocityY = -velocityY;
				}
				sprites[index].spawn(spawnX, spawnY, velocityX, velocityY, random.nextInt(5));
				index++;
			}
			respawn = 0;
		}
		// Update list of all particles
		index = 0;
		while(index < 40) {
			sprites[index].update(deltaTime);
			index++;
		}
		touchEvents = game.getInput().getTouchEvents();
		game.getInput().getKeyEvents();
		// Process touch events.
		count = touchEvents.size();
		index = 0;
		while(index < count) {
			touchEvent = touchEvents.get(index);
			// Only type 1 events are handled here, unlike the type 0 events in the other scenes.
			if(touchEvent.type == 1) {
				// Get location of touch.
				touchPoint.set(touchEvent.x, touchEvent.y);
				// Convert screen coordinates to game world coordinates
				camera.touchToWorld(touchPoint);
				// Check against the bounds.
				if(OverlapTester.pointInRectangle(soundBounds, touchPoint) == true) {
					// Switch the sound state.
					GameAssets.playSound(GameAssets.arrowHitSound);
					// This button flips ScoreStore.soundOn, and the button below flips musicOn and
					// starts or stops the music. Present reads the same flags to pick each
					// button's sprite.
					if(ScoreStore.soundOn == true) {
						ScoreStore.soundOn = false;
					} else {
						ScoreStore.soundOn = true;
					}
					// Every handler clears the events and returns, so at most one button acts per
					// update.
					touchEvents.clear();
					return;
				} else if(OverlapTester.pointInRectangle(musicBounds, touchPoint) == true) {
					// Switch the music state.
					GameAssets.playSound(GameAssets.arrowHitSound);
					if(ScoreStore.musicOn == true) {
						// Turn music off.
						ScoreStore.musicOn = false;
						GameAssets.music.stop();
					} else {
						// Turn music on.
						ScoreStore.musicOn = true;
						GameAssets.music.play();
					}
					touchEvents.clear();
					return;
				} else if(OverlapTester.pointInRectangle(shareBounds, touchPoint) == true) {
					// Share current score
					GameAssets.playSound(GameAssets.arrowHitSound);
					SocialActions.postShareText();
					touchEvents.clear();
					return;				
				} else if(OverlapTester.pointInRectangle(playBounds, touchPoint) == true) {
					// Start game.
					GameAssets.playSound(GameAssets.arrowHitSound);
					game.setScreen(new GameScene(game));
					touchEvents.clear();
					return;
				} else if(OverlapTester.pointInRectangle(loginBounds, touchPoint) == true) {
					// Log in or out.
					GameAssets.playSound(GameAssets.arrowHitSound);
					try {
						// Any non-zero loggedInState counts as logged in. The log-out path returns
						// without clearing the events.
						if(MainActivity.loggedInState != 0) {
							// Log out
							SocialActions.logOutFacebook();
							return;
						} else {
							// Log in
							SocialActions.loginWithFacebook();
						}						
					} catch (Exception e) {
						
					}
					touchEvents.clear();
					return;
				} else if(OverlapTester.pointInRectangle(inviteBounds, touchPoint) == true) {
					// Invite friends.
					GameAssets.playSound(GameAssets.arrowHitSound);
					// Check if signed in to Facebook before going ahead
					if(MainActivity.loggedInState == 0) {
						// Display notice to user that Facebook is needed for online play
						SocialActions.showToast("Please log in with Facebook first");
					} else {
						// Launch play with friends intent.
						try {	
							// The invite runnable is posted to the UI thread, not run on this
							// update thread. Without a login, a toast is shown instead.
							glGame.runOnUiThread(SocialActions.inviteFriendsRunnable);
						} catch(Exception e) {
							
						}
					}
					touchEvents.clear();
					return;
				}
			}
			index++;
		}		
	}

	@Override
	public final void pause() {
	}

	/**
	 * Settings are saved with the current high score before leaving for ArcheryGameScreen.
	 */
	@Override
	public final void backPressed() {
		// Save settings only
		ScoreStore.saveSettings(game.getFileIO(), ScoreStore.highScore);
		// Back button pressed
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
			// Background
			batcher.beginBatch(GameAssets.itemsSheet);
			batcher.drawSprite(480f * 0.5f, 320f * 0.5f, 490f, 330f, GameAssets.solidBlank);
			// Button area
			if(ScoreStore.soundOn == true) {
				batcher.drawSprite(90f, 195f, 70f, 70f, GameAssets.playButton);
			} else {
				batcher.drawSprite(90f, 195f, 70f, 70f, GameAssets.helpButton);
			}
			// Icons are drawn after their button background in the same batch so they sit on top.
			batcher.drawSprite(90f, 195f, 40f, 40f, GameAssets.aimCircle);
			if(ScoreStore.musicOn == true) {
				batcher.drawSprite(170f, 195f, 70f, 70f, GameAssets.playButton);
			} else {
				batcher.drawSprite(170f, 195f, 70f, 70f, GameAssets.helpButton);
			}
			batcher.drawSprite(170f, 195f, 40f, 40f, GameAssets.cursorSprite);
			batcher.drawSprite(90f, 120f, 70f, 70f, GameAssets.playButton);
			batcher.drawSprite(90f, 120f, 40f, 40f, GameAssets.rightPad);
			batcher.drawSprite(170f, 120f, 70f, 70f, GameAssets.playButton);
			batcher.drawSprite(170f, 120f, 60f, 60f, GameAssets.leftPad, 0.9f);
			// Sign in or options button
			if(MainActivity.loggedInState == 0) {
				batcher.drawSprite(330f, 180f, 184f, 38f, GameAssets.startButtonBar);
				batcher.drawSprite(330f, 133f, 184f, 38f, GameAssets.exitButtonBar);
			} else {
				batcher.drawSprite(330f, 180f, 184f, 38f, GameAssets.optionsButtonBar);
				batcher.drawSprite(330f, 133f, 184f, 38f, GameAssets.exitButtonBar);
			}
			// Screen fade
			if(fade.active != 0) {
				// At 490 by 326 the fade quad is slightly larger than the 480 by 320 view, so it
				// covers the edges.
				batcher.drawSprite(240f, 160f, 490f, 326f, GameAssets.pauseIcon, fade.alpha);
			}
			batcher.endBatch();
			// Disable blending
			gl.glDisable(GL10.GL_BLEND);
		} catch(Exception e) {
			// Do nothing.
		}
	}

	@Override
	public final void dispose() {
		
	}

}
