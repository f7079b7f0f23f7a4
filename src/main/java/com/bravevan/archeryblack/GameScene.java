/*
 * Runs a decorative screen on a 12 by 8 world-unit camera: two looping particle splashes near the
 * bottom corners, a scoreboard sprite that pulses in size, and a fade overlay drawn over
 * everything else. Update advances the fade and both splashes, re-triggers any splash whose state
 * has returned to 0, moves the pulse scale, spawns and steps forty drifting sprites, and reads
 * touch input. Present then draws from the values update left behind. The index field is shared by
 * every loop in both methods, so each loop resets it to 0 before use.
 */
package com.bravevan.archeryblack;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import com.game.engine.framework.Game;
import com.game.engine.framework.Input;
import com.game.engine.framework.gl.Camera2D;
import com.game.engine.framework.gl.SpriteBatcher;
import com.game.engine.framework.impl.GLScreen;
import com.game.engine.framework.math.Vector2;

public final class GameScene extends GLScreen {
	private Camera2D camera;
	private Vector2 touchPoint;
	private SpriteBatcher batcher;
	private GL10 gl;
	private List<Input.TouchEvent> touchEvents;
	private Input.TouchEvent touchEvent;
	private float spawnX;
	private float spawnY;
	private float velocityX;
	private float velocityY;
	private DriftingSprite[] sprites;
	private int index;
	/**
	 * Set to 1 by the constructor; the first update spawns every drifting sprite and then clears
	 * it to 0, so spawning happens once per screen.
	 */
	private int respawn;
	private Random random;
	private FadeEffect fade;
	private float scale;
	/**
	 * Sign of the pulse step: -1 shrinks scale and +1 grows it; update flips it at the 0.4 and 1
	 * limits.
	 */
	private float direction;
	private ParticleSplash leftSplash;
	private ParticleSplash rightSplash;
	
	public GameScene(Game game) {
		super(game);
		this.camera = new Camera2D(glGraphics, 12f, 8f);
		this.touchPoint = new Vector2();
		this.batcher = new SpriteBatcher(glGraphics, 2000);
		this.sprites = new DriftingSprite[40];
		this.index = 0;
		// Every slot must hold an object before update calls spawn and update on all forty.
		while(this.index < 40) {
			// Have to instantiate all particles first
			this.sprites[this.index] = new DriftingSprite(0f, 0f);
			this.index++;
		}
		this.respawn = 1;
		this.random = new Random();
		this.fade = new FadeEffect(2f, 0f);
		this.fade.start(0.5f, 0);
		this.scale = 1f;
		this.direction = -1f;
		this.leftSplash = new ParticleSplash(0f, 0f);
		this.rightSplash = new ParticleSplash(0f, 0f);
		// Both splashes start at construction, so they are already running on the first frame; x 1
		// and x 11 sit symmetrically about the middle of the 12-unit width.
		this.leftSplash.trigger(new Vector2(1f, 0.6f), 5f, 7f, 26, 45f);
		this.rightSplash.trigger(new Vector2(11f, 0.6f), 5f, 7f, 26, 90f);
	}

	@Override
	public final void pause() {
	}

	@Override
	public final void update(float deltaTime) {
		// Update effects
		fade.update(deltaTime);
		this.leftSplash.update(deltaTime);
		this.rightSplash.update(deltaTime);
		// A splash whose state reads 0 is re-triggered with the same arguments as in the
		// constructor, which keeps both splashes looping.
		if(this.leftSplash.state == 0) {
			this.leftSplash.trigger(new Vector2(1f, 0.6f), 5f, 7f, 26, 45f);
		}
		if(this.rightSplash.state == 0) {
			this.rightSplash.trigger(new Vector2(11f, 0.6f), 5f, 7f, 26, 90f);
		}
		// Update score icon scale
		scale += 0.2 * deltaTime * direction;
		// Scale moves 0.2 per second, so a full swing between 1 and 0.4 takes 3 seconds; at
		// deltaTime 0.016 it changes by 0.0032 per frame. Clamping before the direction flips
		// keeps it in range even after a long frame.
		if(scale < 0.4f) {
			scale = 0.4f;
			direction = 1f;
		} else if(scale > 1f) {
			scale = 1f;
			direction = -1f;
		}
		// Spawn the drifting sprites once
		if(respawn == 1) {
			this.index = 0;
			while(this.index < 40) {
				// Spawn positions cover 0 to 480 by 0 to 320.
				this.spawnX = 480f * this.random.nextFloat();
				this.spawnY = 320f * this.random.nextFloat();				
				// Speed on each axis is 10 to 60, and each axis then turns negative with about
				// even odds; nextInt(5) hands spawn a value from 0 to 4.
				this.velocityX = 50f * this.random.nextFloat() + 10f;
				this.velocityY = 50f * this.random.nextFloat() + 10f;
				if(this.random.nextFloat() > 0.5f) {
					this.velocityX = -this.velocityX;
				}
				if(this.random.nextFloat() < 0.5f) {
					this.velocityY = -this.velocityY;
				}
				this.sprites[this.index].spawn(this.spawnX, this.spawnY, this.velocityX, this.velocityY, this.random.nextInt(5));
				this.index++;
			}
			this.respawn = 0;
		}
		// Particle updates
		this.index = 0;
		while(this.index < 40) {
			this.sprites[this.index].update(deltaTime);
			this.index++;
		}
		
		// Process touch input
		this.touchEvents = game.getInput().getTouchEvents();
		game.getInput().getKeyEvents();
		int count = this.touchEvents.size();
		this.index = 0;
		while(this.index < count) {
			this.touchEvent = this.touchEvents.get(this.index);
			// Only events of type 0 are looked at; their screen position is converted into world
			// units of the 12 by 8 camera.
			if(this.touchEvent.type == 0) {
				// Get location of touch
				touchPoint.set(this.touchEvent.x, this.touchEvent.y);
				// Convert screen coordinates to game world coordinates
				camera.touchToWorld(touchPoint);
			}
			
			this.index++;
		}
	}

	@Override
	public final void backPressed() {
		// Back always opens a new main menu scene.
		game.setScreen(new MainMenuScene(game));
	}

	@Override
	public final void present(float deltaTime) {
		try {
			this.gl = glGraphics.getGL();
			this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			// Enable textures
			this.gl.glEnable(GL10.GL_TEXTURE_2D);								
			// Setup camera for OpenGL rendering
			this.camera.setViewportAndMatrices();

			// Enable blending
			this.gl.glEnable(GL10.GL_BLEND);
			// Standard alpha blending, which sprites drawn with partial alpha, such as the fade
			// overlay, depend on.
			this.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Background and UI
			this.batcher.beginBatch(GameAssets.itemsSheet);
			// The blank background is 14 by 9, larger than the 12 by 8 view, so it covers the
			// screen edges.
			this.batcher.drawSprite(6f, 4f, 14f, 9f, GameAssets.solidBlank);
			this.batcher.drawSprite(6f, 0.3f, 12f, 0.6f, GameAssets.pauseIcon);
			// Scoreboard
			this.batcher.drawSprite(6.05f, 4.1f, 6f, 5f, GameAssets.scoreboard, this.scale);
			// Particles are drawn only while a splash is active; each of its first particleCount
			// positions gets a 0.28 by 0.26 particle sprite.
			if(this.leftSplash.state != 0) {
				this.index = 0;
				while(this.index < this.leftSplash.particleCount) {
					this.batcher.drawSprite(this.leftSplash.positions[index].x, this.leftSplash.positions[index].y, 0.28f, 0.26f, 45f, GameAssets.particleSprite);
					index++;
				}
			}			
			if(this.rightSplash.state != 0) {
				this.index = 0;
				while(this.index < this.rightSplash.particleCount) {
					this.batcher.drawSprite(this.rightSplash.positions[index].x, this.rightSplash.positions[index].y, 0.28f, 0.26f, 45f, GameAssets.particleSprite);
					index++;
				}
			}			
			// The fade overlay is drawn last so it lies over everything else, and only while the
			// fade reports itself active.
			if(fade.active != 0) {
				this.batcher.drawSprite(6f, 4f, 14f, 9f, GameAssets.pauseIcon, fade.alpha);
			}
			
			// endBatch must come before blending is switched off, since the queued sprites are
			// drawn here.
			this.batcher.endBatch();
			// Disable blending
			this.gl.glDisable(GL10.GL_BLEND);
		} catch (Exception e) {
			
		}
	}

	@Override
	public final void dispose() {

	}

}
