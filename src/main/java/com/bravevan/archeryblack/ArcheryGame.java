/*
 * Runs one archery match: the constructor places a bow, an arrow and a target and sets the
 * counters, then update is called once per frame with the time step and a fire flag. update moves
 * the bow, arrow and target and lets the side whose turn it is shoot: turn 0 shoots on the fire
 * flag, turn 1 shoots by computer aiming or by replaying saved values. When an arrow stops, update
 * scores the landing zone, grants extra arrows for near-centre hits, picks the next turn and sets
 * the computer's aim offset. finishRound and endGame set gameState to 2 once and update the static
 * series win counts, which are shared across instances. ScoreStore.difficulty picks the rules: 0
 * is a single player, 1 adds a computer opponent, and 2 posts messages through MainActivity and
 * restores shots from saved fields.
 */
package com.bravevan.archeryblack;

import com.game.engine.framework.math.Vector2;

import java.util.Random;

public final class ArcheryGame{

	/**
	 * Static, so these counts carry across matches. finishRound adds to them, and endGame
	 * overwrites them with 2 and 0.
	 */
	public static int opponentWins;
	public static int playerWins;
	/**
	 * Static handoff for turn, with -1 meaning nothing is pending. update copies it into turn only
	 * while turn is -1, then clears it back to -1.
	 */
	public static int nextTurn;
	/**
	 * The restore branch in update reads these to replay a shot: bow x, y and velocity.y, target
	 * x, y and velocity.y, and arrowSpeed.
	 */
	float savedAimY;
	float savedAimAngle;
	float savedTargetY;
	float savedTargetAngle;
	float savedAimX;
	float savedTargetX;
	float savedPower;
	float savedHeight;
	/**
	 * In mode 2 the first seven are filled when the player fires, from the bow, the target and
	 * arrowSpeed. targetHeight and lastScoreValue are filled when that arrow lands.
	 */
	float arrowY;
	float arrowAngle;
	float targetY;
	float targetAngle;
	float arrowX;
	float targetX;
	float arrowPower;
	float targetHeight;
	/**
	 * In mode 2 the opponent's landing zone is replaced by lastScore, and its bonus arrows depend
	 * on lastScore being 7.
	 */
	int lastScore;
	int lastScoreValue;
	/**
	 * The arrow's vertical offset from the target centre at landing. While the arrow is in state 2
	 * it is held at this offset, so it rides along with the target.
	 */
	private float aimDelta;
	private float absAimDelta;
	private int landedZone;
	private int attempts;
	public int playerScore;
	public final Arrow arrow=new Arrow(1.0f,4.6f);
	public final Bow bow=new Bow(1.0f,4.6f);
	ParticleBurst leftSpring=new ParticleBurst(0.0f,0.0f,0,1.5f,6.0f,6.0f);
	ParticleBurst rightSpring=new ParticleBurst(0.0f,0.0f,0,1.5f,6.0f,6.0f);
	ParticleSplash leftEmitter=new ParticleSplash(0.0f,0.0f);
	ParticleSplash rightEmitter=new ParticleSplash(0.0f,0.0f);
	public final ScoringRing target=new ScoringRing(11.5f,4.6f);
	/**
	 * The player's arrows. Each shot uses one, and near-centre hits add the current streak.
	 */
	int arrowsLeft;
	/**
	 * 0 means no bonus effect, 1 asks update to reset both springs, and 2 means they are playing.
	 */
	private int bonusState;
	/**
	 * Consecutive near-centre hits, capped at 2. After each hit this many arrows are added.
	 */
	int streak;
	float speedScale;
	public final Indicator windmill;
	/**
	 * In mode 2, when this is 1 on turn 1, update replays the saved shot and sets it back to 0.
	 */
	int restoreFlag;
	/**
	 * Set before each postSendGameMessage: 0 on the first frame, 1 after the player's landing, and
	 * 2 on each timer second.
	 */
	int displayState;
	private int hasStarted;
	/**
	 * Countdown for the player's turn in mode 2. savedTime marks when the last message was posted,
	 * so each whole second posts once.
	 */
	float timeLeft;
	private int timerActive;
	float maxTime;
	float savedTime;
	/**
	 * Time since the computer's turn began. After 5 seconds the computer fires whatever its aim.
	 */
	float elapsedTime;
	public final ParticleSprite clock;
	/**
	 * Becomes 1 when an arrow lands in stage -1. The landing then resets score and streak and
	 * gives the turn back to 0.
	 */
	int frozen;
	private int shotFired;
	private Random random;
	float arrowSpeed;
	float lastIndex;
	/**
	 * -1 is the tutorial, and 0 to 7 select a setup in configureRound. roundsLeft counts landings
	 * down from 7 before the stage advances.
	 */
	int stage;
	/**
	 * Counts down to 0 while frozen, and is held at 1 in the tutorial otherwise.
	 */
	float meterTimer;
	private int roundsLeft;
	float maxPower;
	private float maxHeight;
	float offsetX;
	private Vector2 aimVector;
	int opponentArrows;
	int opponentScore;
	int opponentStreak;
	int lastWinner;
	/**
	 * 0 is the player, 1 is the opponent, and -1 (mode 2 only) waits for nextTurn before anything
	 * moves.
	 */
	int turn;
	/**
	 * The vertical gap the computer tries to keep between the bow and the predicted target height
	 * before it fires.
	 */
	private float windOffset;
	/**
	 * Picks the offset ranges for the computer's next shot. 0 uses the widest ranges and 2 the
	 * narrowest.
	 */
	private int aimMode;
	/**
	 * The delay before the computer may fire. It only counts down on turn 1.
	 */
	private float aimTimer;
	private DriftingSprite[] particles;
	private int particleIndex;
	public final Scroller scroller;
	/**
	 * 0 while playing and 2 once the match is over. finishRound and endGame act only while it is
	 * not 2.
	 */
	public int gameState;
	int unusedCounter;

	static{
		nextTurn=-1;
	}

	public ArcheryGame(GameEventListener host, Boolean tutorial){
		// These statics are reset for every new game. height sets the target's vertical
		// limits: with 4.0 its centre stays between 3.5 and 6.0.
		ScoringRing.width=1.0f;
		ScoringRing.height=4.0f;
		this.arrowsLeft=10;
		this.bonusState=0;
		this.streak=0;
		this.speedScale=1.0f;
		this.windmill=new Indicator(0.0f,0.0f);
		this.windmill.show(4.0f,3.0f,3.7f,1.0f,1.0f,0);
		this.windmill.reset();
		this.restoreFlag=0;
		this.displayState=0;
		this.hasStarted=0;
		this.timeLeft=10.0f;
		this.timerActive=0;
		this.maxTime=10.0f;
		this.savedTime=10.0f;
		this.elapsedTime=0;
		this.clock=new ParticleSprite(0.0f,0.0f);
		this.frozen=0;
		this.shotFired=0;
		this.random=new Random();
		this.arrowSpeed=0;
		this.lastIndex=-1;
		// The tutorial gets one round at stage -1 and never calls configureRound here, so the bow
		// and target keep their starting places.
		if(tutorial){
			this.stage=-1;
			this.meterTimer=1.0f;
			this.roundsLeft=1;
		}
		else{
			this.meterTimer=0;
			this.stage=0;
			this.roundsLeft=7;
			this.configureRound();
		}
		this.maxPower=240.0f;
		this.maxHeight=300.0f;
		this.offsetX=0;
		this.aimVector=new Vector2(0.0f,0.0f);
		this.opponentArrows=10;
		this.opponentScore=0;
		this.opponentStreak=0;
		this.lastWinner=-1;
		this.turn=0;
		// Mode 2 starts with turn -1, so nothing moves until nextTurn supplies a side.
		if(ScoreStore.difficulty==2){
			this.turn=-1;
		}
		this.windOffset=0;
		this.aimMode=0;
		this.aimTimer=this.random.nextFloat()+1.0f;
		if(!ScoreStore.vibrationOn){
			this.random.nextFloat();
			this.random.nextFloat();
			this.random.nextFloat();
		}
		this.particles=new DriftingSprite[60];
		this.particleIndex=0;
		while(this.particleIndex<60){
			this.particles[this.particleIndex]=new DriftingSprite(0.0f,0.0f);
			this.particleIndex++;
		}
		this.scroller=new Scroller(0.0f,0.0f);
		this.gameState=0;
		this.unusedCounter=0;
	}
	/**
	 * Each stage passes bow.launch and/or target.move a random value from a band 0.6 wide. For
	 * example, stage 0 gives 4.2 to 4.8 and stage 4 gives 7.7 to 8.3. Stage 7 widens the bands to
	 * 2.0 (8 to 10 and 3 to 5). Stage -1 and stages above 7 change nothing.
	 */
	private void configureRound(){
		if(this.stage==0){
			this.bow.launch(0,this.random.nextFloat()*0.6f+4.2f);
		}
		else if(this.stage==1){
			this.bow.launch(0,6.7f+(this.random.nextFloat()*0.6f));
		}
		else if(this.stage==2){
			this.target.move(0,this.random.nextFloat()*0.6f+2.7f);
		}
		else if(this.stage==3){
			this.target.move(0,3.7f+(this.random.nextFloat()*0.6f));
		}
		else if(this.stage==4){
			this.bow.launch(0,7.7f+(this.random.nextFloat()*0.6f));
		}
		else if(this.stage==5){
			this.bow.launch(0,this.random.nextFloat()*0.6f+4.2f);
		}
		else if(this.stage==6){
			this.bow.launch(0,8.7f+(this.random.nextFloat()*0.6f));
			this.target.move(0,this.random.nextFloat()*0.6f+2.7f);
		}
		else if(this.stage==7){
			this.bow.launch(0,8+(this.random.nextFloat()*2.0f));
			this.target.move(0,3+(this.random.nextFloat()*2.0f));
		}
	}
	private void finishRound(){
		// The gameState guard makes the end sequence run only once per match, even though update
		// calls this after every landing and again when arrows run out.
		if(this.gameState!=2){
		if(ScoreStore.difficulty==0){
			if(this.arrowsLeft<=0){
				this.gameState=2;
				// Toggles musicVolume between 0 and 1, with 0.7 choosing the direction, and sets
				// the music level to match.
				if(ScoreStore.musicVolume>0.7f){
					ScoreStore.musicVolume=0f;
                    GameAssets.music.setVolume(0f);
				}
				else{
					ScoreStore.musicVolume=1.0f;
                    GameAssets.music.setVolume(1.0f);
				}
				// In single-player, the cheer needs a score above the stored high score and at
				// least 30. A score of 35 against a high score of 40 only gets the whistle.
				if(this.playerScore>ScoreStore.highScore&&this.playerScore>=30){
					GameAssets.playSoundAt(GameAssets.whistleOverSound,0.35f);
					GameAssets.playSound(GameAssets.crowdCheerSound);
				}
				else{
					GameAssets.playSoundAt(GameAssets.whistleOverSound,0.4f);
				}
			}
		}
		else if(ScoreStore.difficulty==1||ScoreStore.difficulty==2){
			// The match ends when both sides have no arrows, or when one side has none and the
			// other is already ahead, since the side with no arrows can no longer catch up.
			// arrowsLeft belongs to turn 0 and opponentArrows to turn 1.
			if((this.arrowsLeft<=0&&this.opponentArrows<=0)||(this.arrowsLeft<=0&&this.opponentScore>this.playerScore)||this.opponentArrows<=0&&this.playerScore>this.opponentScore){
				this.gameState=2;
				if(ScoreStore.musicVolume>0.7f){
					ScoreStore.musicVolume=0f;
                    GameAssets.music.setVolume(0f);
				}
				else{
					ScoreStore.musicVolume=1.0f;
                    GameAssets.music.setVolume(1.0f);
				}
				// lastWinner 0 goes with opponentWins and 1 with playerWins. A tie (2) adds a win
				// to both.
				if(this.opponentScore>this.playerScore){
					this.lastWinner=0;
					opponentWins++;
				}
				else if(this.opponentScore<this.playerScore){
					this.lastWinner=1;
					playerWins++;
				}
				else if(this.opponentScore==this.playerScore){
					this.lastWinner=2;
					opponentWins++;
					playerWins++;
				}
				GameAssets.playSoundAt(GameAssets.whistleOverSound,0.4f);
				// The series is decided after 3 games or once one side leads by 2. The cheer plays
				// only when playerWins is ahead.
				if(((opponentWins+playerWins)>=3||opponentWins-playerWins==-2||opponentWins-playerWins==2)&&playerWins>opponentWins){
					GameAssets.playSound(GameAssets.crowdCheerSound);
				}
			}
		}
		}
	}
	public final void update(float dt,int fire){
		// The frame runs normally unless ScoreStore.bonus is 1, 2 or 3 while gameState is still 0.
		// In that case the else branches end the match at once through endGame.
		if(ScoreStore.bonus!=1&&ScoreStore.bonus!=2&&ScoreStore.bonus!=3||this.gameState!=0){
	// The computer's aim delay counts down only during its own turn and stops at 0. The firing
	// test waits for exactly 0.
	if(this.turn==1){
		this.aimTimer-=dt;
		if(this.aimTimer<=0){
			this.aimTimer=0;
		}
	}
	// On the first frame, mode 2 posts one message with displayState 0.
	if(this.hasStarted==0){
		if(ScoreStore.difficulty==2){
			this.displayState=0;
			MainActivity.instance.postSendGameMessage();
		}
		this.hasStarted=1;
	}
	if(this.windmill.enabled==0){
		this.windmill.show(0,0,0,0,0,1);
	}
	// advance the indicator's blink cycle
	if(this.windmill.enabled!=0){
		this.windmill.timer+=dt;
		if(this.windmill.timer>=this.windmill.interval){
			this.windmill.timer=0;
			// phase flips every interval. A full cycle ends on each switch to 1, and after
			// cycleLimit cycles the indicator is reset. A cycleLimit of -1 never resets.
			if(this.windmill.phase==0){
				this.windmill.phase=1;
				if(this.windmill.cycleLimit!=-1){
					this.windmill.cycleCount++;
					if(this.windmill.cycleCount==this.windmill.cycleLimit){
						this.windmill.cycleCount=0;
						this.windmill.reset();
					}
				}
			}
			else{
				this.windmill.phase=0;
			}
		}
	}
	if(nextTurn!=-1&&this.turn==-1){
		this.turn=nextTurn;
		nextTurn=-1;
	}
	// Movement, timers and shooting all wait until turn is set. The indicator is reset on every
	// such frame.
	if(this.turn!=-1){
		this.windmill.reset();
		if(this.turn==1){
			this.elapsedTime+=dt;
		}
// Bow, arrow and target freeze once the match is over.
if(this.gameState!=2){
	// bow bounces inside its area
	if(this.bow.active!=0){
		// The bow bounces inside x 1 to 3 and y 2 to 7.5. Each edge clamps the position and
		// reverses that velocity component.
		this.bow.position.add(this.bow.velocity.x*dt,this.bow.velocity.y*dt);
		if(this.bow.position.x>3.0f){
			this.bow.velocity.x=-this.bow.velocity.x;
			this.bow.position.x=3.0f;
		}
		else if(this.bow.position.x<1.0f){
			this.bow.velocity.x=-this.bow.velocity.x;
			this.bow.position.x=1.0f;
		}
		if(this.bow.position.y>7.5f){
			this.bow.position.y=7.5f;
			this.bow.velocity.y=-this.bow.velocity.y;
		}
		else if(this.bow.position.y<2.0f){
			this.bow.position.y=2.0f;
			this.bow.velocity.y=-this.bow.velocity.y;
		}
		this.bow.bounds.lowerLeft.set(this.bow.position).sub(this.bow.bounds.width/2.0f,this.bow.bounds.height/2.0f);
		this.bow.age+=dt;
	}
	// arrow in flight slows down and stops at the right edge
	if(this.arrow.active!=0){
		if(this.arrow.state==1){
			// velocity.x is clamped at 0 so it cannot go negative. Later code treats a velocity.x
			// of exactly 0 as stopped.
			this.arrow.velocity.add(this.arrow.acceleration*dt,0.0f);
			if(this.arrow.velocity.x<0){
				this.arrow.velocity.x=0;
			}
			this.arrow.position.add(this.arrow.velocity.x*dt,this.arrow.velocity.y*dt);
		}
		if(this.arrow.position.x>15.0f){
			this.arrow.position.x=15.0f;
			this.arrow.velocity.x=0;
		}
		this.arrow.bounds.lowerLeft.set(this.arrow.position).sub(this.arrow.bounds.width/2.0f,this.arrow.bounds.height/2.0f);
		this.arrow.age+=dt;
	}
	// target glides towards its goal height, then bounces inside its area
	if(this.target.active!=0){
		// A goalY of -1 means there is no goal height. The target moves toward it at 5 units/s
		// (0.08 per 16 ms frame) and snaps to it instead of overshooting.
		if(this.target.goalY!=-1.0f&&this.target.position.y!=this.target.goalY){
			if(this.target.position.y-this.target.goalY>0){
				this.target.position.y-=5.0f*dt;
				if(this.target.position.y<this.target.goalY){
					this.target.position.y=this.target.goalY;
				}
			}
			else{
				this.target.position.y+=5.0f*dt;
				if(this.target.position.y>this.target.goalY){
					this.target.position.y=this.target.goalY;
				}
			}
		}
		this.target.position.add(this.target.velocity.x*dt,this.target.velocity.y*dt);
		// The target bounces inside x 9.5 to 11.5. Its y limits come from ScoringRing.height, as
		// the constructor notes.
		if(this.target.position.x>11.5f){
			this.target.velocity.x=-this.target.velocity.x;
			this.target.position.x=11.5f;
		}
		else if(this.target.position.x<9.5f){
			this.target.velocity.x=-this.target.velocity.x;
			this.target.position.x=9.5f;
		}
		if(this.target.position.y>8.0f-ScoringRing.height/2.0f){
			this.target.position.y=8.0f-ScoringRing.height/2.0f;
			this.target.velocity.y=-this.target.velocity.y;
		}
		else if(this.target.position.y<1.5f+ScoringRing.height/2.0f){
			this.target.position.y=1.5f+ScoringRing.height/2.0f;
			this.target.velocity.y=-this.target.velocity.y;
		}
		this.target.bounds.lowerLeft.set(this.target.position).sub(this.target.bounds.width/2.0f,this.target.bounds.height/2.0f);
		this.target.age+=dt;
	}
	nextTurn=-1;
}
		// Starting from 10, the first message posts once timeLeft drops to 9.0 or below. savedTime
		// then becomes that value, so the next one waits for about 8.0.
		if(this.timerActive==1){
			this.timeLeft-=dt;
			if(this.timeLeft<0){
				this.timeLeft=0;
			}
			if(this.savedTime-this.timeLeft>=1){
				this.displayState=2;
				MainActivity.instance.postSendGameMessage();
				this.savedTime=this.timeLeft;
			}
		}
		this.clock.age+=dt;
		this.leftSpring.update(dt);
		this.rightSpring.update(dt);
		this.leftEmitter.update(dt);
		this.rightEmitter.update(dt);
		// When not frozen, meterTimer is left alone outside the tutorial.
		if(this.frozen==1){
			this.meterTimer-=dt;
			if(this.meterTimer<=0){
			this.meterTimer=0;
			}
		}
		else if(this.stage==-1){
			this.meterTimer=1;
		}
		// The left spring triggers at (4,2). The right spring triggers at (8,2) once the left
		// one's stateTime passes 0.2. When the right spring has left state 0 and its stateTime is
		// back at 0, bonusState returns to 0.
		if(this.bonusState>0){
			if(this.bonusState==1){
				this.leftSpring.stateTime=0;
				this.rightSpring.stateTime=0;
				this.leftSpring.state=0;
				this.rightSpring.state=0;
				this.leftSpring.finished=0;
				this.rightSpring.finished=0;
				this.bonusState=2;
			}
			if(this.leftSpring.state==0){
				if(this.leftSpring.finished==0){
					this.leftSpring.trigger(this.aimVector.set(4.0f,2.0f),10.0f,0.6f);
				}
			}
				if(this.rightSpring.state==0){
					if(this.leftSpring.stateTime>0.2f){
						if(this.leftSpring.finished==0){
							this.rightSpring.trigger(this.aimVector.set(8.0f,2.0f),10.0f,0.6f);
						}
					}
				}
				else if(this.rightSpring.stateTime==0){
					this.bonusState=0;
				}
		}
		if(this.turn==0){
			// In mode 2, a player countdown that reaches 0 fires the shot automatically and stops
			// the timer.
			if(ScoreStore.difficulty==2&&this.timerActive==1&&this.timeLeft==0){
				this.timerActive=0;
				fire=1;
			}
			// A shot needs the arrow at rest (velocity.x 0), not in flight (state 1), and at least
			// one arrow left.
			if(fire==1&&this.arrow.velocity.x==0){
				if(this.arrowsLeft>0&&this.arrow.state!=1){
					GameAssets.playSound(GameAssets.arrowSound);
					this.arrow.setPosition(this.bow.position.x,this.bow.position.y);
					this.arrow.start(this.arrowSpeed);
					this.arrowsLeft--;
					this.shotFired=0;
					// Mode 2 records the shot's bow, target and power values in the arrow/target
					// fields.
					if(ScoreStore.difficulty==2){
                        this.arrowX=this.bow.position.x;
                        this.arrowY=this.bow.position.y;
                        this.arrowAngle=this.bow.velocity.y;
                        this.targetX=this.target.position.x;
                        this.targetY=this.target.position.y;
                        this.targetAngle=this.target.velocity.y;
                        this.arrowPower=this.arrowSpeed;
					}
				}
			}
		}
		else if(ScoreStore.difficulty!=2){
            // computer shoots once the predicted target height matches its chosen offset, or after a timeout
            if(this.aimTimer==0&&this.arrow.velocity.x==0&&this.opponentArrows>0&&((this.bow.position.y-(this.target.position.y+0.33f*(this.target.velocity.y-this.arrowSpeed))<this.windOffset+0.034f&&this.bow.position.y-(this.target.position.y+0.33f*(this.target.velocity.y-this.arrowSpeed))>this.windOffset-0.034f)||
                        (this.target.position.y+0.33f*(this.target.velocity.y-this.arrowSpeed)-this.bow.position.y<this.windOffset+0.034f&&this.target.position.y+0.33f*(this.target.velocity.y-this.arrowSpeed)-this.bow.position.y>this.windOffset-0.034f)||
                        this.elapsedTime>5)){
                    // The predicted height is target.position.y + 0.33*(target.velocity.y -
                    // arrowSpeed). For example, a target at 5.0 with velocity.y 1.5 and arrowSpeed
                    // 0 predicts 5.495. With windOffset 0.2, the bow must then be within 0.034 of
                    // 5.295 or 5.695.
                    GameAssets.playSound(GameAssets.arrowSound);
                    this.arrow.setPosition(this.bow.position.x,this.bow.position.y);
                    this.arrow.start(this.arrowSpeed);
                    this.opponentArrows--;
                    this.shotFired=0;
                    this.elapsedTime=0;
            }
		}
		else if(this.restoreFlag==1){
			this.target.goalY=-1.0f;
			this.bow.position.x=this.savedAimX;
			this.bow.position.y=this.savedAimY;
			this.bow.velocity.y=this.savedAimAngle;
			this.target.position.x=this.savedTargetX;
			this.target.position.y=this.savedTargetY;
			this.target.velocity.y=this.savedTargetAngle;
			this.arrowSpeed=this.savedPower;
			GameAssets.playSound(GameAssets.arrowSound);
			this.arrow.setPosition(this.bow.position.x,this.bow.position.y);
			this.arrow.start(this.arrowSpeed);
			this.opponentArrows--;
			this.shotFired=0;
			this.restoreFlag=0;
		}
		// State 2 means the arrow has landed. On its first such frame, shotFired stops a repeat.
		// roundsLeft drops, and after 7 landings the stage advances, configureRound re-places
		// things, and the counter returns to 7.
		if(this.arrow.state==2){
			this.arrow.position.y=this.target.position.y+this.aimDelta;
			if(this.shotFired==0){
				this.shotFired=1;
				this.roundsLeft--;
				if(this.roundsLeft==0){
				this.stage=this.stage+1;
				this.configureRound();
				this.roundsLeft=7;
				}
				this.finishRound();
			}
		}
		// The arrow stops at 0.27 before target.position.x, but only if it lies 0.3 inside the
		// target's edges. With height 4 that is within ±1.7 of the centre.
		if(this.arrow.position.x>this.target.position.x-0.27f){
			if(this.arrow.position.y>this.target.position.y-ScoringRing.height/2.0f+0.3f){
				if(this.arrow.position.y<this.target.position.y+ScoringRing.height/2.0f-0.3f){
					this.arrow.position.x=this.target.position.x-0.27f;
					this.arrow.velocity.x=0;
				}
			}
		}
		else if(this.arrow.velocity.x==0){
			this.arrow.position.x=this.target.position.x-0.27f;
		}
		// Flight ends when velocity.x reaches 0 before position 20. The hit sound plays only
		// before 12.
		if(this.arrow.state==1){
			if(this.arrow.velocity.x==0){
				if(this.arrow.position.x<20){
					if(this.arrow.position.x<12){
						GameAssets.playSound(GameAssets.arrowHitSound);
					}
					// Only a tutorial landing sets frozen. Any other landing clears it.
					if(this.stage==-1){
						this.frozen=1;
					}
					else{
						this.frozen=0;
					}
					this.arrow.state=2;
					// configureRound runs on every landing, so each shot re-randomises the current
					// stage's placements.
					this.configureRound();
					// For stages up to 1, up to 10 random goal heights between 3.5 and 6.0 are
					// drawn until one is more than 0.25 from the current height. For example, from
					// 4.0 a draw of 4.1 is rejected and 5.2 is kept. If all 10 fail, the last draw
					// stays.
					if(this.stage<=1){
						// pick a new goal height noticeably away from the current one
						this.attempts=10;
						while(this.attempts>0){
							this.target.goalY=3.5f+(this.random.nextFloat()*2.5f);
							if(this.target.goalY-this.target.position.y>0.25f||this.target.goalY-this.target.position.y<-0.25f){
								this.attempts=0;
								break;
							}
							this.attempts--;
						}
						// On the final round of stage 1, the goal height is cleared, so the target
						// stops gliding.
						if((this.stage==1&&this.roundsLeft==1)){
							this.target.goalY=-1.0f;
						}
					}
					else{
						this.target.goalY=-1.0f;
					}
					// In mode 2 the opponent's landing takes its goal height from savedHeight
					// instead.
					if(this.turn==1&&ScoreStore.difficulty==2){
						this.target.goalY=this.savedHeight;
					}
					this.aimDelta=this.arrow.position.y-this.target.position.y;
					this.absAimDelta=this.aimDelta;
					if(this.absAimDelta<0){
						this.absAimDelta=-this.absAimDelta;
					}
					// A landing within 0.1 times zoneScale of the centre counts as a near-centre
					// hit. Below stage 3, the first hit adds 1 arrow and later consecutive hits
					// add 2. From stage 3 on, each hit adds 2.
					if(this.absAimDelta<0.1f*ScoringRing.zoneScale){
						if(this.turn==0){
							this.streak++;
							if(this.stage>=3){
								this.streak++;
							}
							if(this.streak>2){
								this.streak=2;
							}
							this.arrowsLeft+=this.streak;
							if(this.stage!=-1){
								GameAssets.playSound(GameAssets.bellSound);
							}
							else{
								GameAssets.playSoundAt(GameAssets.whistleStartSound,0.4f);
							}
						}
						else if(ScoreStore.difficulty==1||(ScoreStore.difficulty==2&&this.lastScore==7)){
							this.opponentStreak++;
							if(this.stage>=3){
								this.opponentStreak++;
							}
							if(this.opponentStreak>2){
								this.opponentStreak=2;
							}
							this.opponentArrows+=this.opponentStreak;
							if(this.stage!=-1){
								GameAssets.playSound(GameAssets.bellSound);
							}
							else{
								GameAssets.playSoundAt(GameAssets.whistleStartSound,0.4f);
							}
						}
					}
					else{
						if(this.turn==0){
							this.streak=0;
						}
						else{
							this.opponentStreak=0;
						}
					}
					// A zone-7 landing starts the spring bonus. In the tutorial (frozen) it fires
					// the two splash emitters instead.
					if(this.target.getScore(this.arrow.position.y)==7){
						if(this.frozen==0){
							this.bonusState=1;
						}
						else{
							this.leftEmitter.trigger(new Vector2(1.0f,1.0f),5.0f,7.0f,26,45.0f);
							this.rightEmitter.trigger(new Vector2(11.0f,1.0f),5.0f,7.0f,26,90.0f);
						}
					}
					this.landedZone=this.target.getScore(this.arrow.position.y);
					// After the player's landing in mode 2, the zone and target goal are stored
					// and a message is posted with displayState 1.
					if(ScoreStore.difficulty==2&&this.turn==0){
						this.lastScoreValue=this.landedZone;
						this.targetHeight=this.target.goalY;
						this.displayState=1;
						MainActivity.instance.postSendGameMessage();
					}
					else if(ScoreStore.difficulty==2){
						if(this.lastScore==7&&this.landedZone!=7){
								this.bonusState=1;
								this.opponentStreak++;
								if(this.stage>=3){
									this.opponentStreak++;
								}
								if(this.opponentStreak>2){
									this.opponentStreak=2;
								}
								this.opponentArrows+=this.opponentStreak;
						}
						else if(this.lastScore!=7&&this.landedZone==7){
								this.bonusState=0;
						}
						this.landedZone=this.lastScore;
					}
					// The turn passes only if the other side still has arrows. Otherwise the same
					// side shoots again. Returning to the player in mode 2 restarts the 10-second
					// timer.
					if(this.turn==0){
						this.playerScore+=this.landedZone;
						if(ScoreStore.difficulty!=0&&this.opponentArrows>0){
								this.turn=1;
								this.elapsedTime=0;
						}
					}
					else{
						this.opponentScore+=this.landedZone;
						if(this.arrowsLeft>0){
							this.turn=0;
							if(ScoreStore.difficulty==2){
								this.timeLeft=10.0f;
								this.maxTime=10.0f;
								this.savedTime=10.0f;
								this.timerActive=1;
							}
						}
					}
					// Mode 2 when the opponent has fewer arrows, 0 when it has more and is not
					// behind on score, and 1 otherwise. A series lead for opponentWins gives a 50%
					// chance of dropping to 0, and then there is a further 30% chance of 0 in
					// every case.
					if(this.turn==1){
						// choose how accurately the computer aims on its next shot
						if(this.opponentArrows-this.arrowsLeft<0){
							this.aimMode=2;
						}
						else if(this.opponentArrows-this.arrowsLeft>0&&this.opponentScore>=this.playerScore){
							this.aimMode=0;
						}
						else{
							this.aimMode=1;
						}
						if(this.aimMode>0){
							if(opponentWins>playerWins){
								if(this.random.nextFloat()>0.5f){
									this.aimMode=0;
								}
							}
						}
						if(this.random.nextFloat()>0.7f){
							this.aimMode=0;
						}
						// tier picks the usual ranges with probability 0.9 minus up to 0.2, else
						// the rare ones. pick then chooses within them. For example, mode 2 in the
						// usual tier with pick 0.5 and pickSlack 0.1 gives 0.5 < 0.75, so the
						// offset is up to 0.1.
						this.aimTimer=0.5f+this.random.nextFloat();
						int mode=this.aimMode;
						float pick=this.random.nextFloat();
						float tier=this.random.nextFloat();
						float tierSlack=0.2f*this.random.nextFloat();
						float pickSlack=0.2f*this.random.nextFloat();
						float offset;
						if(mode==0){
							if(tier<0.9f-tierSlack){
								if(pick<0.85f-pickSlack){
								offset=this.random.nextFloat()*0.8f;
								}
								else if(pick<0.95f-pickSlack){
								offset=this.random.nextFloat()*0.4f;
								}
								else{
								offset=this.random.nextFloat()*0.2f;
								}
							}
							else{
								if(pick<0.5f-pickSlack){
								offset=this.random.nextFloat()*0.1f;
								}
								else{
								offset=this.random.nextFloat()*0.4f;
								}
							}
						}
						else if(mode==1){
							if(tier<0.9f-tierSlack){
								if(pick<0.85f-pickSlack){
								offset=this.random.nextFloat()*0.4f;
								}
								else if(pick<0.95f-pickSlack){
								offset=this.random.nextFloat()*0.2f;
								}
								else{
								offset=this.random.nextFloat()*0.1f;
								}
							}
							else{
								if(pick<0.5f-pickSlack){
								offset=this.random.nextFloat()*0.1f;
								}
								else{
								offset=this.random.nextFloat()*0.8f;
								}
							}
						}
						else{
							if(tier<0.9f-tierSlack){
								if(pick<0.85f-pickSlack){
								offset=this.random.nextFloat()*0.1f;
								}
								else if(pick<0.95f-pickSlack){
								offset=this.random.nextFloat()*0.05f;
								}
								else{
								offset=this.random.nextFloat()*0.02f;
								}
							}
							else{
								if(pick<0.5f-pickSlack){
								offset=this.random.nextFloat()*0.4f;
								}
								else{
								offset=this.random.nextFloat()*0.8f;
								}
							}
						}
                        // When opponentWins leads, the offset is scaled by 1 to 2 times; for
                        // example, 0.3 becomes 0.3 to 0.6.
                        if(opponentWins>playerWins){
							this.windOffset=offset+(this.random.nextFloat()*offset);
						}
						else{
							this.windOffset=offset;
						}
					}
					// A tutorial landing wipes the player's score and streak and keeps the turn
					// with the player.
					if(this.frozen==1){
						this.playerScore=0;
						this.streak=0;
						this.turn=0;
					}
				}
			}
		}
		// Once the player's last arrow has stopped, the end-of-match check runs again.
		if(this.arrowsLeft==0&&this.arrow.velocity.x==0){
			if(this.gameState!=2){
				this.finishRound();
			}
		}
	}
		}
		else if(SocialActions.isNetworkAvailable()){
			this.endGame(1,1);
		}
		else{
			this.endGame(0,1);
		}
	}
	/**
	 * Ends the match at once without checking scores. outcome 1 awards the series to the player as
	 * 2-0, any other value awards it to the opponent, and withSound 1 adds the sounds.
	 */
	public final void endGame(int outcome,int withSound){
		if(this.gameState!=2){
		if(outcome==1){
			this.gameState=2;
			if(ScoreStore.musicVolume>0.7f){
				ScoreStore.musicVolume=0f;
                GameAssets.music.setVolume(0f);
			}
			else{
				ScoreStore.musicVolume=1.0f;
                GameAssets.music.setVolume(1.0f);
			}
			if(withSound==1){
				GameAssets.playSoundAt(GameAssets.whistleOverSound,0.35f);
				GameAssets.playSound(GameAssets.crowdCheerSound);
			}
			this.lastWinner=1;
			opponentWins=0;
			playerWins=2;
		}
		else{
			this.gameState=2;
			if(ScoreStore.musicVolume>0.7f){
				ScoreStore.musicVolume=0f;
                GameAssets.music.setVolume(0f);
			}
			else{
				ScoreStore.musicVolume=1.0f;
                GameAssets.music.setVolume(1.0f);
			}
			if(withSound==1){
				GameAssets.playSoundAt(GameAssets.whistleOverSound,0.4f);
			}
			this.lastWinner=0;
			opponentWins=2;
			playerWins=0;
		}
		}
	}
}
