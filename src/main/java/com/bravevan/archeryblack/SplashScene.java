/*
 * Shows a splash image with a pulsing frame, loads sprites once the asset flag is raised, fades
 * both images out, starts music, and then opens the archery game screen. Update drives every value
 * that present reads: elapsed time, the pulse size, the loaded flag and the fade alpha. All steps
 * in update are per frame rather than per second, since update never reads deltaTime.
 */
package com.bravevan.archeryblack;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import com.game.engine.framework.Game;
import com.game.engine.framework.gl.Camera2D;
import com.game.engine.framework.gl.SpriteBatcher;
import com.game.engine.framework.impl.GLScreen;

public final class SplashScene extends GLScreen {
	private SpriteBatcher batcher;
	private Camera2D camera;
	private GL11 gl;
	private float elapsed;
	private float alpha;
	private int loaded;
	private float pulse;
	private int pulseDirection;
	private int musicStarted;
	
	public SplashScene(Game game) {
		super(game);
		elapsed = 0f;
		alpha = 1f;
		loaded = 0;
		pulse = 0.9f;
		pulseDirection = 1;
		musicStarted = 0;
		camera = new Camera2D(glGraphics, 480.0f, 320.0f);
		batcher = new SpriteBatcher(glGraphics, 2000);
		// Sign-in is requested at construction except on a first run.
		if(!ScoreStore.firstRun) {
			MainActivity.instance.postSignIn();
		}		
	}

	@Override
	public final void update(float deltaTime) {
		// A fixed 0.017 per frame, so the one-second hold lasts about 59 frames whatever the real
		// frame rate.
		elapsed += 0.017f;				
		// At 0.00085 per frame, the pulse takes about 353 frames to move from 0.9 to 1.2.
		pulse += 0.00085000007f * pulseDirection;
		if(pulse < 0.9f) {
			pulse = 0.9f;
			pulseDirection = 1;
		} else if(pulse > 1.2f) {
			pulse = 1.2f;
			pulseDirection = -1;
		}
		// Load assets
		if(GameAssets.assetsLoaded && loaded == 0) {
			// Sprites load only once; setting loaded and clearing the flag keeps this branch from
			// running again.
			GameAssets.loadSprites();
			loaded = 1;
			GameAssets.assetsLoaded = false;
		}
		// Leave the splash screen once it has faded out
		if(alpha < 0.05f) {
			// Go to game screen
			game.setScreen(new ArcheryGameScreen(game, 0, 1, true));
		} else if(loaded == 1 && elapsed > 1f) {
			// Fading begins only after loading and the hold: alpha falls 0.017 per frame from 1
			// and drops below 0.05 after 56 frames, and the following update opens the game
			// screen.
			alpha = alpha - 0.017f;
			if(alpha < 0f) {
				alpha = 0f;
			}
			// Start music
			if(ScoreStore.musicOn && musicStarted == 0) {
				// musicStarted keeps play from being called again on every fading frame.
				musicStarted = 1;
				GameAssets.music.play();
			}
		}
	}

	@Override
	public final void pause() {

	}

	@Override
	public final void backPressed() {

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
			batcher.beginBatch(GameAssets.levelSheet);
			batcher.drawSprite(480f * 0.5f, 320f * 0.5f, 490f, 330f, GameAssets.levelSelectIcon, this.alpha);
			// Both images receive the same alpha so they fade together; the frame is 140 by 80
			// times pulse.
			batcher.drawSprite(480f * 0.5f, 320f * 0.5f, 140f * pulse, 80f * pulse, GameAssets.levelSelectFrame, this.alpha);
			batcher.endBatch();
			// Disable blending
			gl.glDisable(GL10.GL_BLEND);
		} catch (Exception e) {
			// Do nothing
		}
	}

	@Override
	public final void dispose() {

	}

}
