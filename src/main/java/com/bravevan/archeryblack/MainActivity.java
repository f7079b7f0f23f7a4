/*
 * Hosts the OpenGL game and links it to Google Play Games services for sign-in, two-player
 * real-time rooms, achievements and a leaderboard, and to the Facebook SDK for login state and app
 * event logging. It also throttles banner ad loads. Game screens call the post methods, which
 * queue Runnables on the UI thread through GameAssets.stage. Those Runnables drive the
 * GoogleApiClient, and the results come back through the listener callbacks and ResultCallbacks
 * implemented here. Lobby status goes to static OnlineLobbyScene flags through setGameState, and
 * match data reaches the active ArcheryGameScreen session as little-endian binary messages. The
 * client is built only by connectRunnable, so most methods return early while it is null.
 */
package com.bravevan.archeryblack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.game.engine.framework.Screen;
import com.game.engine.framework.impl.GLGame;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.plus.Plus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * onCreate publishes the activity in the static fields instance and activeActivity so other code
 * can reach it. The activity serves as its own listener for connection results, invitations, room
 * updates and incoming messages.
 */
public class MainActivity
		extends GLGame
		implements OnInvitationReceivedListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, RoomUpdateListener, RoomStatusUpdateListener, RealTimeMessageReceivedListener {
	
	/**
	 * Stays null until connectRunnable builds it, and disconnectRunnable sets it back to null.
	 * Each path that uses it checks for null first.
	 */
	public GoogleApiClient googleApiClient;
	/**
	 * Set to true when resolveConnectionError has started a resolution activity. While it is true,
	 * onConnectionFailed does nothing; the 9001 branch of onActivityResult clears it.
	 */
	private boolean connectionDialogShown = false;
	/**
	 * Set by menu actions that explicitly ask to sign in. It lets onConnectionFailed show a
	 * resolution after the first run.
	 */
	private boolean signInRequested = false;
	/**
	 * Allows one automatic resolution attempt per activity without an explicit request.
	 */
	private boolean firstConnectionAttempt = true;
	
	/**
	 * Set in onConnectedToRoom and cleared in onDisconnectedFromRoom and leaveRoom.
	 * sendGameMessage will not send while it is null, and leaveRoom uses it to choose between
	 * leaving and refreshing.
	 */
	private String roomId = null;
	/**
	 * Replaced from the room on every room update; sendGameMessage iterates it to find recipients.
	 */
	private ArrayList<Participant> participants = null;
	/**
	 * Resolved from the current player id in onConnectedToRoom. Used to skip this device when
	 * sending and to pick the opponent's name.
	 */
	private String myParticipantId = null;
	/**
	 * Holds the most recently received invitation; menu action 5 accepts it and then clears it.
	 */
	private String pendingInvitationId = null;
	/**
	 * Updated only when the room holds exactly two participants.
	 */
	String opponentName = "";
	
	/**
	 * Set to 1 while a Facebook access token exists and 0 when it is cleared.
	 */
	public static int loggedInState = 0;
	public static AccessToken currentAccessToken;
	private static final List<String> publishPermissions = Arrays.asList("publish_actions");
	/**
	 * Set to 1 when the token holds every entry of publishPermissions; it is reset to 0 only when
	 * the token becomes null.
	 */
	public static int permissionGranted;
	CallbackManager callbackManager;
	/**
	 * Created in onCreate and stopped in onDestroy.
	 */
	private static AccessTokenTracker accessTokenTracker;
	
	public static MainActivity instance = null;
	public static Activity activeActivity = null;
	public static AdView bannerAdView;
	/**
	 * Time in milliseconds of the last banner request, read by loadAdIfDue.
	 */
	private static long lastAdRequestTime;
	public static InterstitialAdManager adManager;
	
	/**
	 * Reallocated on each sendGameMessage call; its backing array is the payload that gets sent.
	 */
	private ByteBuffer messageBuffer;
	/**
	 * Both participant collections are cleared before a room is created or joined.
	 */
	private Map<String, Integer> participantStatus = new HashMap<String, Integer>();
	private Set<String> participantIds = new HashSet<String>();
	
	/**
	 * Starts at -1, a value for which setGameState changes no lobby flag. Values 0 to 3 select the
	 * flag sets.
	 */
	private int gameState = -1;
	
	static int startupCounter;
	private String name;
	private int i;
	
	/**
	 * Position of the current player among the three loaded leaderboard rows: 1 for the top row, 0
	 * for the middle, -1 for the bottom and -2 when absent.
	 */
	int playerPosition;
	/**
	 * Raw scores of the three rows. A row that ties the player's score is replaced by -1 or -2.
	 */
	int firstScore;
	int secondScore;
	int thirdScore;
	
	/**
	 * Rows built by formatScoreLine. A tied row is cut to its 15-character name part.
	 */
	String firstScoreLine;
	String secondScoreLine;
	String thirdScoreLine;
	String playerRankText;
	/**
	 * 1 after a successful leaderboard load and 0 while pending or after a failure. Together with
	 * the ScoreStore counters, it lets the loaders skip a reload.
	 */
	int scoreLoadState;
	/**
	 * Scratch counter that formatScoreLine overwrites on each call.
	 */
	int padCount;
	
	/**
	 * Stays true until the background game-asset load finishes. onSurfaceCreated uses it to choose
	 * between first-time setup and a reload.
	 */
	boolean firstSurfaceCreated = true;

	
	/**
	 * Static, so any screen can call it. Returns at once without a banner. Otherwise it requests
	 * at most once per 45 seconds: with the last request at 100000 ms, a call at 130000 ms sees a
	 * gap of 30000 and returns. A call at 146000 ms sees 46000, records the new time and loads an
	 * ad.
	 */
	public static void loadAdIfDue()
	{
		if (MainActivity.bannerAdView == null) return;
		if (System.currentTimeMillis()- MainActivity.lastAdRequestTime < 45000) return;
		MainActivity.lastAdRequestTime = System.currentTimeMillis();
		
        // Requests from the emulator and the listed devices are marked as test requests, so those
        // devices receive test ads.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        builder.addTestDevice("ED99872F7AD78427B6D8797CE784EACD");
        builder.addTestDevice("4F5E388CDE3F4F9EFE2CD6F48FF6BE11");
        builder.addTestDevice("F1D37E2F252BFB5E24719E58F274878B");
        builder.addTestDevice("48BEB2A7BEA70DE1EE021CA545FB14B0");
        AdRequest adRequest = builder.build();	
        MainActivity.bannerAdView.loadAd(adRequest);
	}
	
	
	/**
	 * Passing Integer.MAX_VALUE as the minimum keeps the waiting room from offering an early
	 * start, so it waits for every participant. Its result comes back to onActivityResult under
	 * request code 10002.
	 */
	private void showWaitingRoom(Room room) {
		if (this.googleApiClient == null) return;
		int MIN_PLAYERS = Integer.MAX_VALUE;
		Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(googleApiClient, room, MIN_PLAYERS);
		startActivityForResult(i, 10002);
	}
	
	
	/**
	 * Puts the lobby into state 0 and clears the participant sets before joining. The join result
	 * arrives in onJoinedRoom, which then opens the waiting room.
	 */
	private void acceptInvitation(String invitationId) {
		if (this.googleApiClient == null) return;
		Log.d("Archery Black", "Accepting invitation: " + invitationId);
		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		roomConfigBuilder.setInvitationIdToAccept(invitationId)
				.setMessageReceivedListener(this)
				.setRoomStatusUpdateListener(this);
		setGameState(0);
		clearParticipants();
		Games.RealTimeMultiplayer.join(googleApiClient, roomConfigBuilder.build());
	}
	
	
	/**
	 * Empties both participant collections.
	 */
	private void clearParticipants() {
		participantStatus.clear();
		participantIds.clear();
	}
	
	/**
	 * Returns true only when a resolution activity was started; its result comes back to
	 * onActivityResult under 9001. If the resolution intent cannot be sent, it reconnects and
	 * returns false. If the error has no resolution, it shows the Play services error dialog, or a
	 * plain dialog with errorTitle when no such dialog is available.
	 */
	private static boolean resolveConnectionError(Activity callingActivity, GoogleApiClient googleApiClient, ConnectionResult error, int requestCode, String errorTitle) {
		boolean success = false;
		if (error.hasResolution()) {
			try {
				error.startResolutionForResult(callingActivity, 9001);
				success = true;
			} catch (IntentSender.SendIntentException e) {
				googleApiClient.connect();
				success = false;
			}
		} else {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(error.getErrorCode(), callingActivity, 9001);
			if (errorDialog != null)
				errorDialog.show();
			else {
				new AlertDialog.Builder(callingActivity)
						.setMessage(errorTitle)
						.setNeutralButton(android.R.string.ok, null)
						.create()
						.show();
			}
		}
		return success;
	}
	
	
	/**
	 * Acts only on a room of exactly two participants and takes the one whose id differs from
	 * ours. Before onConnectedToRoom sets myParticipantId, the comparison fails, so the name of
	 * participant 0 is used.
	 */
	private void updateOpponentName(Room room) {
		if (room != null) {
			participants = room.getParticipants();
			if (participants != null && participants.size() == 2) {
				if (participants.get(0).getParticipantId().equals(myParticipantId))
					opponentName = participants.get(1).getDisplayName();
				else
					opponentName = participants.get(0).getDisplayName();
			}
		}
	}
	
	
	/**
	 * Request codes: 9001 is sign-in resolution, 10000 the select-players screen, 10001 the
	 * invitation inbox and 10002 the waiting room. Codes 10003 and 10004, from the achievements
	 * and leaderboard screens, match no case. Every result is then handed to the Facebook
	 * CallbackManager so its login flows can complete.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		switch (requestCode) {
			case 9001:
				// Both flags are cleared whatever the outcome; only an OK result reconnects.
				signInRequested = false;
				connectionDialogShown = false;
				if (responseCode == Activity.RESULT_OK && googleApiClient != null)
					googleApiClient.connect();
				break;
				
			case 10000:
				if (googleApiClient == null) break;
				if (responseCode != Activity.RESULT_OK) {
					Log.w("Archery Black", "*** select players UI cancelled, " + responseCode);
					refreshGameState();
				} else {
					Log.d("Archery Black", "Select players UI succeeded.");
					// The extra holds the ids of the players chosen on the select-players screen.
					ArrayList<String> invitees = intent.getStringArrayListExtra("players");
					Log.d("Archery Black", "Invitee count: " + invitees.size());
					Log.d("Archery Black", "Creating room...");
					// Creates a room that invites the chosen players. onRoomCreated receives the
					// result and opens the waiting room.
					RoomConfig.Builder builder = RoomConfig.builder(this)
							.setMessageReceivedListener(this)
							.setRoomStatusUpdateListener(this);
					builder.addPlayersToInvite(invitees);
					setGameState(0);
					clearParticipants();
					RoomConfig roomConfig = builder.build();
					Games.RealTimeMultiplayer.create(googleApiClient, roomConfig);
					Log.d("Archery Black", "Room created, waiting for it to be ready...");
				}
				break;
				
			case 10001:
				if (responseCode != Activity.RESULT_OK) {
					Log.w("Archery Black", "*** invitation inbox UI cancelled, " + responseCode);
					refreshGameState();
				} else {
					Log.d("Archery Black", "Invitation inbox UI succeeded.");
					// The chosen invitation is read from the result extras and joined through
					// acceptInvitation.
					Invitation inv = intent.getExtras().getParcelable("invitation");
					acceptInvitation(inv.getInvitationId());
				}
				break;
				
			case 10002:
				// OK means the waiting room finished, so the lobby moves to state 3 and
				// gameStarted becomes 1. The 10005 response and a cancel both leave the room.
				if (responseCode == Activity.RESULT_OK) {
					setGameState(3);
					Log.d("Archery Black", "Starting game (waiting room returned OK).");
				} else if (responseCode == 10005)
					leaveRoom();
				else if (responseCode == Activity.RESULT_CANCELED)
					leaveRoom();
				break;
		}
		// Runs after the switch for every request code.
		this.callbackManager.onActivityResult(requestCode, responseCode, intent);
	}
	
	
	/**
	 * Resets ScoreStore.bonus and firstRun, then registers for invitations. If the connection hint
	 * carries an invitation, it joins that room and skips the rest. Otherwise it marks the lobby
	 * connected, moves it to state 2 and loads the player's stored score. A roundCount of 6 or 7
	 * left by a menu action that was waiting for sign-in opens the achievements or leaderboard
	 * screen now. roundCount is then reset to -1, so this happens once.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		if (this.googleApiClient == null) return;
		ScoreStore.bonus = 0;
		ScoreStore.firstRun = false;
		Log.d("Archery Black", "onConnected() called. Sign in successful!");
		Log.d("Archery Black", "Sign-in succeeded.");
		Games.Invitations.registerInvitationListener(this.googleApiClient, this);
		if (connectionHint != null) {
			Log.d("Archery Black", "onConnected: connection hint provided. Checking for invite.");
			Invitation inv = connectionHint.getParcelable("invitation");
			if (inv != null && inv.getInvitationId() != null) {
				Log.d("Archery Black", "onConnected: connection hint has a room invite!");
				acceptInvitation(inv.getInvitationId());
				return;
			}
		}
		OnlineLobbyScene.isConnected = true;
		refreshGameState();
		if (this.googleApiClient != null && this.googleApiClient.isConnected()) {
			ScoreStore.showHints = true;
			GameAssets.stage.runOnUiThread(loadPlayerScoreRunnable);
		}
		if (ScoreStore.roundCount != -1) {
			if (this.googleApiClient != null && this.googleApiClient.isConnected()) {
				if (ScoreStore.roundCount == 6)
					startActivityForResult(Games.Achievements.getAchievementsIntent(this.googleApiClient), 10003);
				else if (ScoreStore.roundCount == 7)
					startActivityForResult(Games.Leaderboards.getLeaderboardIntent(this.googleApiClient,
							getResources().getString(R.string.leaderboard_score), 1, 0), 10004);
			}
			ScoreStore.roundCount = -1;
		}
	}
	
	
	/**
	 * Stores the room id, participant list and our participant id, which sendGameMessage needs
	 * before it can send.
	 */
	@Override
	public void onConnectedToRoom(Room room) {
		if (this.googleApiClient == null) return;
		Log.d("Archery Black", "onConnectedToRoom.");
		roomId = room.getRoomId();
		participants = room.getParticipants();
		myParticipantId = room.getParticipantId(Games.Players.getCurrentPlayerId(googleApiClient));
		Log.d("Archery Black", "Room ID: " + roomId);
		Log.d("Archery Black", "My ID " + myParticipantId);
		Log.d("Archery Black", "<< CONNECTED TO ROOM>>");
	}
	
	
	/**
	 * Acts only when no resolution is already showing and the network is available, and then only
	 * on the first run or after an explicit request. An automatic attempt shows a resolution once:
	 * with firstRun true and no request, the first failure shows it and clears
	 * firstConnectionAttempt. Later unrequested failures change nothing. Any failure that passes
	 * the first checks sets state 1, which asks for sign-in.
	 */
	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
		if (this.googleApiClient == null) return;
		if (!connectionDialogShown && SocialActions.isNetworkAvailable())
			if (ScoreStore.firstRun || signInRequested) {
				ScoreStore.firstRun = false;
				if (signInRequested || firstConnectionAttempt) {
					firstConnectionAttempt = false;
					signInRequested = false;
					connectionDialogShown = resolveConnectionError(this, this.googleApiClient, connectionResult, 9001, "Other Error");
				}
				setGameState(1);
			}
	}
	
	
	/**
	 * Reconnects as soon as the connection is suspended.
	 */
	@Override
	public void onConnectionSuspended(int cause) { if (this.googleApiClient != null) this.googleApiClient.connect(); }
	
	
	/**
	 * The Facebook SDK is initialized before the CallbackManager and tracker are created. The
	 * tracker keeps the static login fields current and sets ScoreStore.windLevel to 1 when a
	 * token arrives while the game screen is in state 4. The Games client is not built here. The
	 * token already present at startup is read directly, so login state is right before the
	 * tracker fires.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		accessTokenTracker = new AccessTokenTracker() {
			@Override protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
				currentAccessToken = newAccessToken;
				if (newAccessToken != null) {
					Set<String> permissions = currentAccessToken.getPermissions();
					if (allContainedIn(publishPermissions, permissions))
						permissionGranted = 1;
					loggedInState = 1;
					if (ArcheryGameScreen.instance != null && ArcheryGameScreen.instance.gameState == 4)
						ScoreStore.windLevel = 1;
				} else {
					permissionGranted = 0;
					loggedInState = 0;
				}
			}
		};
		this.googleApiClient = null;
		adManager = new InterstitialAdManager(this, true);
		loggedInState = 0;
		activeActivity = this;
		instance = this;
		firstScoreLine = "";
		secondScoreLine = "";
		thirdScoreLine = "";
		scoreLoadState = 0;
		playerPosition = 0;
		if ((currentAccessToken = AccessToken.getCurrentAccessToken()) != null) {
			Set<String> permissions = currentAccessToken.getPermissions();
			if (allContainedIn(publishPermissions, permissions))
				permissionGranted = 1;
			loggedInState = 1;
		}

		if (!Boolean.valueOf(true)) {
			bannerAdView = null;
			return;
		}
		// The banner may be null if the current layout holds no adView; every use of bannerAdView
		// checks for null.
		bannerAdView = (AdView) instance.findViewById(R.id.adView);
	}
	
	
	@Override
	public void onDestroy() {
		// Releases the banner and stops token tracking before the superclass teardown.
		if (bannerAdView != null)
			bannerAdView.destroy();
		accessTokenTracker.stopTracking();
		super.onDestroy();
	}
	
	
	@Override
	public void onDisconnectedFromRoom(Room room) {
		// Sets bonus to 3 only when it is 0, so a nonzero value from the peer callbacks is kept.
		// Clearing roomId stops further sends.
		if (ScoreStore.bonus == 0)
			ScoreStore.bonus = 3;
		roomId = null;
	}
	
	
	@Override
	public void onInvitationReceived(Invitation invitation) {
		// setGameState is called with the current state, which only reapplies the lobby flags; at
		// -1 nothing changes.
		pendingInvitationId = invitation.getInvitationId();
		Toast t = Toast.makeText(instance, "Got Invitation", Toast.LENGTH_SHORT);
		t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 10, 10);
		t.show();
		setGameState(gameState);
	}
	
	
	@Override
	public void onInvitationRemoved(String invitationId) {
		// A null pendingInvitationId makes equals throw inside the try; the exception is swallowed
		// and state is left unchanged.
		try {
			if (pendingInvitationId.equals(invitationId)) {
				pendingInvitationId = null;
				setGameState(gameState);
			}
		} catch (Exception ignore) { }
	}
	
	
	/**
	 * On failure, the lobby falls back to state 2 or 1; on success, the waiting room opens.
	 */
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		Log.d("Archery Black", "onJoinedRoom(" + statusCode + ", " + room + ")");
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			Log.e("Archery Black", "*** Error: onRoomConnected, status " + statusCode);
			refreshGameState();
			return;
		}
		showWaitingRoom(room);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Completes leaveRoom: by the time this runs roomId is cleared, and the lobby returns to state
	 * 2 or 1.
	 */
	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		Log.d("Archery Black", "onLeftRoom, code " + statusCode);
		refreshGameState();
	}
	
	
	@Override
	public void onP2PConnected(String participantId) {}
	
	
	@Override
	public void onP2PDisconnected(String participantId) {
		if (ScoreStore.bonus == 0)
			ScoreStore.bonus = 3;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Runs after the superclass pause; any exception from the banner or music is swallowed.
		try {
			if (bannerAdView != null)
				bannerAdView.pause();
			if (ScoreStore.musicOn)
				GameAssets.music.pause();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * The peer callbacks refresh the opponent name. Some also set ScoreStore.bonus: 0 when peers
	 * connect, 1 when they disconnect and 2 when one leaves.
	 */
	@Override
	public void onPeerDeclined(Room room, List<String> list) {
		updateOpponentName(room);
	}
	
	
	@Override
	public void onPeerInvitedToRoom(Room room, List<String> list) {
		updateOpponentName(room);
	}
	
	
	@Override
	public void onPeerJoined(Room room, List<String> list) {
		updateOpponentName(room);
	}
	
	
	@Override
	public void onPeerLeft(Room room, List<String> list) {
		ScoreStore.bonus = 2;
		updateOpponentName(room);
	}
	
	
	@Override
	public void onPeersConnected(Room room, List<String> list) {
		ScoreStore.bonus = 0;
		updateOpponentName(room);
	}
	
	
	@Override
	public void onPeersDisconnected(Room room, List<String> list) {
		ScoreStore.bonus = 1;
		updateOpponentName(room);
	}
	
	
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm) {
		byte[] buf = rtm.getMessageData();
		if (buf.length < 8)
			return;
		ByteBuffer mByteBuffer = ByteBuffer.wrap(buf);
		mByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		int mType = mByteBuffer.getInt();
		if (ArcheryGameScreen.activeSession == null && mType != 0)
			return;
		if (mType == 0) {
			// Both sides exchange a random seed; the higher one decides who shoots first, a tie is re-rolled.
			int other = mByteBuffer.getInt();
			if (other > OnlineLobbyScene.seed)
				if (ArcheryGameScreen.activeSession != null) {
					ArcheryGameScreen.activeSession.turn = 1;
					ArcheryGame.nextTurn = 1;
				} else
					ArcheryGame.nextTurn = 1;
			else if (other < OnlineLobbyScene.seed)
				if (ArcheryGameScreen.activeSession != null) {
					ArcheryGameScreen.activeSession.turn = 0;
					ArcheryGame.nextTurn = 0;
				} else
					ArcheryGame.nextTurn = 0;
			else if (other == OnlineLobbyScene.seed) {
				OnlineLobbyScene.seed = OnlineLobbyScene.random.nextInt(100000);
				sendGameMessage(0);
			}
		} else if (mType == 1) {
			ArcheryGameScreen.activeSession.savedAimX = mByteBuffer.getFloat();
			ArcheryGameScreen.activeSession.savedAimY = mByteBuffer.getFloat();
			ArcheryGameScreen.activeSession.savedAimAngle = mByteBuffer.getFloat();
			ArcheryGameScreen.activeSession.savedTargetX = mByteBuffer.getFloat();
			ArcheryGameScreen.activeSession.savedTargetY = mByteBuffer.getFloat();
			ArcheryGameScreen.activeSession.savedTargetAngle = mByteBuffer.getFloat();
			ArcheryGameScreen.activeSession.savedHeight = mByteBuffer.getFloat();
			ArcheryGameScreen.activeSession.savedPower = mByteBuffer.getFloat();
			ArcheryGameScreen.activeSession.lastScore = mByteBuffer.getInt();
			// Set only after every saved field has been written.
			ArcheryGameScreen.activeSession.restoreFlag = 1;
		} else if (mType == 2)
			ArcheryGameScreen.activeSession.maxTime = mByteBuffer.getFloat();
	}


	@Override
	public void onResume() {
		super.onResume();
		if (bannerAdView != null)
			bannerAdView.resume();
		if (ScoreStore.level == 77)
			ScoreStore.level = 78;
		try {
			String APP_ID = getResources().getString(R.string.app_id);
			AppEventsLogger.activateApp(getApplicationContext(), APP_ID);
		} catch (Exception e) {
		}
	}


	@Override
	public void onRoomAutoMatching(Room room) { updateOpponentName(room); }


	/**
	 * On failure the lobby returns to state 2 or 1; on success, only the opponent name is
	 * refreshed.
	 */
	@Override
	public void onRoomConnected(int statusCode, Room room) {
		Log.d("Archery Black", "onRoomConnected(" + statusCode + ", " + room + ")");
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			Log.e("Archery Black", "*** Error: onRoomConnected, status " + statusCode);
			refreshGameState();
		} else
			updateOpponentName(room);
	}


	@Override
	public void onRoomConnecting(Room room) { updateOpponentName(room); }
	
	
	/**
	 * Same handling as onJoinedRoom: a failure refreshes the state, and success opens the waiting
	 * room.
	 */
	@Override
	public void onRoomCreated(int statusCode, Room room) {
		Log.d("Archery Black", "onRoomCreated(" + statusCode + ", " + room + ")");
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			Log.e("Archery Black", "*** Error: onRoomCreated, status " + statusCode);
			refreshGameState();
			return;
		}
		showWaitingRoom(room);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onStop() {
		super.onStop();
		try {
			leaveRoom();
			if (ArcheryGameScreen.activeSession != null)
				if (ScoreStore.difficulty == 2) {
					ScoreStore.bonus = 3;
					if (ArcheryGameScreen.activeSession.gameState != 2)
						ArcheryGameScreen.activeSession.endGame(0, 0);
				}
		} catch (Exception ignore) {
		}
	}


	/**
	 * SplashScene is the first screen the engine shows.
	 */
	@Override
	public final Screen getStartScreen() { return new SplashScene(this); }


	// Messages start with the int type, followed by its payload, all little-endian.
	final void sendGameMessage(int type) {
		// Sends nothing without an active session, a client and a room. Sizes: type 0 is 8 bytes
		// (type, seed), and type 1 is 40 (type, eight floats, last score). Type 2 is 8 (type,
		// time), types 3 and 5 are 8, type 4 is 28 and type 6 is 508. Types 3 to 6 carry only the
		// type, and the rest of the buffer stays zero from allocate. Any other type sends nothing.
		if (ArcheryGameScreen.activeSession == null) return;
		if (this.googleApiClient == null) return;
		if (this.roomId == null) return;
		if (type == 0) {
			this.messageBuffer = ByteBuffer.allocate(8);
			this.messageBuffer.order(ByteOrder.LITTLE_ENDIAN);
			this.messageBuffer.putInt(0);
			this.messageBuffer.putInt(OnlineLobbyScene.seed);
		} else if (type == 1) {
			this.messageBuffer = ByteBuffer.allocate(40);
			this.messageBuffer.order(ByteOrder.LITTLE_ENDIAN);
			this.messageBuffer.putInt(1);
			this.messageBuffer.putFloat(ArcheryGameScreen.activeSession.arrowX);
			this.messageBuffer.putFloat(ArcheryGameScreen.activeSession.arrowY);
			this.messageBuffer.putFloat(ArcheryGameScreen.activeSession.arrowAngle);
			this.messageBuffer.putFloat(ArcheryGameScreen.activeSession.targetX);
			this.messageBuffer.putFloat(ArcheryGameScreen.activeSession.targetY);
			this.messageBuffer.putFloat(ArcheryGameScreen.activeSession.targetAngle);
			this.messageBuffer.putFloat(ArcheryGameScreen.activeSession.targetHeight);
			this.messageBuffer.putFloat(ArcheryGameScreen.activeSession.arrowPower);
			this.messageBuffer.putInt(ArcheryGameScreen.activeSession.lastScoreValue);
		} else if (type == 2) {
			this.messageBuffer = ByteBuffer.allocate(8);
			this.messageBuffer.order(ByteOrder.LITTLE_ENDIAN);
			this.messageBuffer.putInt(2);
			this.messageBuffer.putFloat(ArcheryGameScreen.activeSession.savedTime);
		} else if (type == 3) {
			this.messageBuffer = ByteBuffer.allocate(8);
			this.messageBuffer.order(ByteOrder.LITTLE_ENDIAN);
			this.messageBuffer.putInt(3);
		} else if (type == 4) {
			this.messageBuffer = ByteBuffer.allocate(28);
			this.messageBuffer.order(ByteOrder.LITTLE_ENDIAN);
			this.messageBuffer.putInt(4);
		} else if (type == 5) {
			this.messageBuffer = ByteBuffer.allocate(8);
			this.messageBuffer.order(ByteOrder.LITTLE_ENDIAN);
			this.messageBuffer.putInt(5);
		} else if (type == 6) {
			this.messageBuffer = ByteBuffer.allocate(508);
			this.messageBuffer.order(ByteOrder.LITTLE_ENDIAN);
			this.messageBuffer.putInt(6);
		} else
			return;
		// Sends a separate copy to every joined participant other than ourselves. A send error is
		// shown as a toast, and the loop goes on.
		for (Participant p : participants) {
			if (p.getParticipantId().equals(myParticipantId))
				continue;
			if (p.getStatus() != Participant.STATUS_JOINED) continue;
			try {
				// Types 2, 4 and 5 are sent unreliably, all others reliably.
				if (type != 2 && type != 4 && type != 5)
					Games.RealTimeMultiplayer.sendReliableMessage(this.googleApiClient, null, this.messageBuffer.array(),
							this.roomId, p.getParticipantId());
				else
					Games.RealTimeMultiplayer.sendUnreliableMessage(this.googleApiClient, this.messageBuffer.array(),
							this.roomId, p.getParticipantId());
			} catch (Exception e) {
				SocialActions.showToast(e.getMessage());
			}
		}
	}
	
	
	/**
	 * Returns true when every element of subset is in superset, so an empty subset gives true.
	 */
	private static boolean allContainedIn(Collection<String> subset, Collection<String> superset) {
		for (String thisSub : subset) {
			if (!superset.contains(thisSub))
				return false;
		}
		return true;
	}
	
	
	/**
	 * State 0 sets ready, 1 sets signInNeeded, 3 sets gameStarted, and 2 clears all three. Any
	 * other value is stored without touching the flags.
	 */
	final void setGameState(int state) {
		gameState = state;
		if (gameState == 0) {
			OnlineLobbyScene.ready = 1;
			OnlineLobbyScene.signInNeeded = 0;
			OnlineLobbyScene.gameStarted = 0;
		}
		if (gameState == 1) {
			OnlineLobbyScene.signInNeeded = 1;
			OnlineLobbyScene.ready = 0;
			OnlineLobbyScene.gameStarted = 0;
		}
		if (gameState == 2) {
			OnlineLobbyScene.signInNeeded = 0;
			OnlineLobbyScene.ready = 0;
			OnlineLobbyScene.gameStarted = 0;
		}
		if (gameState == 3) {
			OnlineLobbyScene.gameStarted = 1;
			OnlineLobbyScene.ready = 0;
			OnlineLobbyScene.signInNeeded = 0;
		}
	}
	
	
	/**
	 * With a room, it leaves it, clears roomId and shows state 0 until onLeftRoom refreshes the
	 * state. Without a room, it refreshes at once. Exceptions are swallowed.
	 */
	final void leaveRoom() {
		if (this.googleApiClient == null) return;
		try {
			Log.d("Archery Black", "Leaving room.");
			if (roomId != null) {
				Games.RealTimeMultiplayer.leave(googleApiClient, this, this.roomId);
				roomId = null;
				setGameState(0);
			} else
				refreshGameState();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * State 2 when signed in and connected, otherwise state 1.
	 */
	final void refreshGameState() {
		if (this.googleApiClient != null && this.googleApiClient.isConnected())
			setGameState(2);
		else
			setGameState(1);
	}

	
	/**
	 * Dispatches on the menu code in ScoreStore.roundCount. Without a client, it posts sign-in and
	 * resets roundCount to -1, so the action is dropped instead of replayed. Codes: 0 signs in, 1
	 * signs out, 2 picks one opponent, 3 opens the inbox and 4 auto-matches one opponent. Code 5
	 * accepts the pending invitation, 6 shows achievements and 7 the leaderboard. When 6 or 7 must
	 * first connect, roundCount is kept, so onConnected opens the screen after sign-in.
	 */
	public final void handleMenuAction() {
		if (this.googleApiClient == null) {
			instance.postSignIn();
			ScoreStore.roundCount = -1;
			return;
		}
		switch (ScoreStore.roundCount) {
			case 0:
				if (this.googleApiClient != null && this.googleApiClient.isConnected())
					refreshGameState();
				else {
					signInRequested = true;
					this.googleApiClient.connect();
				}
				break;
			case 1:
				signInRequested = false;
				// Signs out of Games first, then disconnects, so the lobby shows state 1.
				Games.signOut(this.googleApiClient);
				this.googleApiClient.disconnect();
				setGameState(1);
				break;
			case 2:
				// Exactly one opponent, minimum and maximum both 1; the choice returns under
				// 10000.
				final Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(this.googleApiClient, 1, 1);
				setGameState(0);
				startActivityForResult(intent, 10000);
				break;
			case 3:
				Intent i = Games.Invitations.getInvitationInboxIntent(this.googleApiClient);
				setGameState(0);
				startActivityForResult(i, 10001);
				break;
			case 4:
				if (this.googleApiClient != null) {
					// Auto-match criteria for exactly one other player, with an exclusive bit mask
					// of 0.
					Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, 0L);
					RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
					rtmConfigBuilder.setMessageReceivedListener(this);
					rtmConfigBuilder.setRoomStatusUpdateListener(this);
					rtmConfigBuilder.setAutoMatchCriteria(am);
					setGameState(0);
					clearParticipants();
					Games.RealTimeMultiplayer.create(this.googleApiClient, rtmConfigBuilder.build());
				}
				break;
			case 5:
				acceptInvitation(pendingInvitationId);
				pendingInvitationId = null;
				break;
			case 6:
				if (this.googleApiClient != null && this.googleApiClient.isConnected()) {
					ScoreStore.roundCount = -1;
					startActivityForResult(Games.Achievements.getAchievementsIntent(this.googleApiClient), 10003);
				} else {
					if (this.googleApiClient != null) {
						signInRequested = true;
						this.googleApiClient.connect();
					}
				}
				break;
			case 7:
				if (this.googleApiClient != null && this.googleApiClient.isConnected()) {
					// Before opening the leaderboard, it resets the counters and requests a fresh
					// load of the rows.
					ScoreStore.roundCount = -1;
					ScoreStore.showHints = true;
					ScoreStore.waveCount = 0;
					postLoadScores();
					startActivityForResult(Games.Leaderboards.getLeaderboardIntent(this.googleApiClient,
							getResources().getString(R.string.leaderboard_score), 2, 0), 10004);
				} else {
					if (this.googleApiClient != null) {
						signInRequested = true;
						this.googleApiClient.connect();
					}
				}
				break;
		}
	}

	
	/**
	 * Each post method runs its Runnable on the UI thread through GameAssets.stage, so client
	 * calls and started activities happen there.
	 */
	public final void postMenuAction() {
		GameAssets.stage.runOnUiThread(menuRunnable);
	}
	
	
	public final void postSignIn() {
		GameAssets.stage.runOnUiThread(connectRunnable);
	}
	
	
	public final void postLeaveRoom() {
		GameAssets.stage.runOnUiThread(leaveRoomRunnable);
	}
	
	
	public final void postSendGameMessage() {
		GameAssets.stage.runOnUiThread(sendGameMessageRunnable);
	}
	
	
	public final void postSubmitScore() {
		GameAssets.stage.runOnUiThread(submitScoreRunnable);
	}
	
	
	public final void postLoadScores() {
		GameAssets.stage.runOnUiThread(loadCenteredScoresRunnable);
	}
	
	
	/**
	 * Sets state 0 first. A new client is built with the Plus and Games APIs, their scopes, and
	 * this activity as both callback listeners. A newly built client is not connected, so
	 * connect() runs, and onConnected or onConnectionFailed follows. An existing connected client
	 * only refreshes the lobby.
	 */
	private Runnable connectRunnable = new Runnable() {
		public final void run() {
			setGameState(0);
			if (googleApiClient != null) {
				if (googleApiClient.isConnected()) {
					OnlineLobbyScene.isConnected = true;
					refreshGameState();
				} else
					googleApiClient.connect();
			} else {
				googleApiClient = new GoogleApiClient.Builder(instance)
						.addConnectionCallbacks(instance)
						.addOnConnectionFailedListener(instance)
						.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
						.addApi(Games.API).addScope(Games.SCOPE_GAMES)
						.build();
				if (googleApiClient != null && googleApiClient.isConnected()) {
					OnlineLobbyScene.isConnected = true;
					refreshGameState();
				} else
					if (googleApiClient != null)
						googleApiClient.connect();
			}
		}
	};
	
	
	public Runnable disconnectRunnable = new Runnable() {
		public final void run() {
			leaveRoom();
			if (googleApiClient != null) {
				// Callbacks are removed first so the disconnect does not start a reconnect through
				// onConnectionSuspended or onConnectionFailed. The client is dropped, so the next
				// sign-in builds a new one with its callbacks.
				googleApiClient.unregisterConnectionCallbacks(instance);
				googleApiClient.unregisterConnectionFailedListener(instance);
				if (googleApiClient.isConnected()) {
					googleApiClient.disconnect();
				}
				googleApiClient = null;
			}
			// After the block above the client is null, so this always ends in state 1.
			if (googleApiClient != null && googleApiClient.isConnected())
				setGameState(0);
			else
				setGameState(1);
		}
	};
	
	
	private Runnable menuRunnable = new Runnable() {
		public final void run() {
			handleMenuAction();
		}
	};
	
	
	private Runnable leaveRoomRunnable = new Runnable() {
		public final void run() {
			leaveRoom();
		}
	};
	
	
	/**
	 * Unlocks each id in ScoreStore.pendingAchievements. An exception, such as one from a null
	 * client, ends the loop and is swallowed.
	 */
	public Runnable unlockAchievementsRunnable = new Runnable() {
		public final void run() {
			try {
				for (int i = 0; i < ScoreStore.pendingAchievements.size(); i++)
					Games.Achievements.unlock(googleApiClient, ScoreStore.pendingAchievements.get(i));
			} catch (Exception ignore) { }
		}
	};
	
	
	/**
	 * The session's displayState is used as the message type.
	 */
	private Runnable sendGameMessageRunnable = new Runnable() {
		public final void run() {
			sendGameMessage(ArcheryGameScreen.activeSession.displayState);
		}
	};
	
	
	/**
	 * Resets scoreLoadState when the board last loaded holds less than shotCount: missCount for
	 * the one from loadCenteredScoresRunnable (streakCount 0), hitCount for the other (streakCount
	 * 1). Otherwise the next load would be skipped. It submits shotCount, reloads the rows on OK,
	 * and resets shotCount to 0 on any failure or without a connection.
	 */
	private Runnable submitScoreRunnable = new Runnable() {
		public final void run() {
			if (ScoreStore.missCount < ScoreStore.shotCount && ScoreStore.streakCount == 0)
				scoreLoadState = 0;
			if (ScoreStore.hitCount < ScoreStore.shotCount && ScoreStore.streakCount == 1)
				scoreLoadState = 0;
			if (googleApiClient != null && googleApiClient.isConnected()) {
				Games.Leaderboards.submitScoreImmediate(googleApiClient, getString(R.string.leaderboard_score), ScoreStore.shotCount).setResultCallback(new ResultCallback() {
					@Override public final void onResult(Result scoreResult) {
						Leaderboards.SubmitScoreResult submitResult = (Leaderboards.SubmitScoreResult) scoreResult;
						if (submitResult != null) {
							if (submitResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
								postLoadScores();
							else
								ScoreStore.shotCount = 0;
						} else
							ScoreStore.shotCount = 0;
					}
				});
			} else
				ScoreStore.shotCount = 0;
		}
	};
	
	
	/**
	 * Compares the server score with ScoreStore.highScore. Server 120 and local 150 set shotCount
	 * to 150 and submit it. Server 200 and local 150 raise highScore to 200 and reload the rows.
	 * Equal scores do nothing, and a failed load still reloads the rows.
	 */
	private Runnable loadPlayerScoreRunnable = new Runnable() {
		public final void run() {
			if (googleApiClient != null && googleApiClient.isConnected()) {
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(googleApiClient, getString(R.string.leaderboard_score),
						2, 0).setResultCallback(
					new ResultCallback() {
						@Override public final void onResult(Result scoreResult) {
							boolean success = false;
							Leaderboards.LoadPlayerScoreResult mScoreResult = (Leaderboards.LoadPlayerScoreResult) scoreResult;
							if (mScoreResult != null && mScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
								success = true;
								LeaderboardScore score = mScoreResult.getScore();
								long playerScore = score != null ? score.getRawScore() : 0L;
								if (playerScore < ScoreStore.highScore) {
									ScoreStore.shotCount = ScoreStore.highScore;
									postSubmitScore();
								} else if (playerScore > ScoreStore.highScore) {
									ScoreStore.highScore = (int) playerScore;
									postLoadScores();
								}
							}
							if (!success)
								postLoadScores();
						}
					});
			}
		}
	};
	
	
	/**
	 * Skipped when the cached hitCount is at least shotCount, the last load succeeded and
	 * waveCount is nonzero. Clears the rows, then asks for three scores centered on the player.
	 * The first numeric argument is 1 here and 0 in loadCenteredScoresRunnable. Only a result with
	 * exactly three rows counts as success, which sets scoreLoadState to 1, streakCount to 1 and
	 * showHints to false.
	 */
	public Runnable loadScoresRunnable = new Runnable() {
		public final void run() {
			if (ScoreStore.hitCount >= ScoreStore.shotCount && scoreLoadState == 1 && ScoreStore.waveCount != 0) return;
			if (googleApiClient != null && googleApiClient.isConnected()) {
				scoreLoadState = 0;
				firstScoreLine = "";
				secondScoreLine = "";
				thirdScoreLine = "";
				playerRankText = "";
				padCount = 0;
				playerPosition = 0;
				Games.Leaderboards.loadPlayerCenteredScores(googleApiClient, getString(R.string.leaderboard_score), 1,
						0, 3, ScoreStore.showHints).setResultCallback(
					new ResultCallback() {
						@Override public final void onResult(Result scoreResult) {
							boolean success = false;
							Leaderboards.LoadScoresResult mScoreResult = (Leaderboards.LoadScoresResult) scoreResult;
							if (mScoreResult != null) {
								LeaderboardScoreBuffer scores = mScoreResult.getScores();
								if (scores != null) {
									if (scores.getCount() == 3) {
										success = true;
										firstScore = (int) scores.get(0).getRawScore();
										secondScore = (int) scores.get(1).getRawScore();
										thirdScore = (int) scores.get(2).getRawScore();
										firstScoreLine = formatScoreLine(scores.get(0).getScoreHolderDisplayName(), firstScore + "");
										secondScoreLine = formatScoreLine(scores.get(1).getScoreHolderDisplayName(), secondScore + "");
										thirdScoreLine = formatScoreLine(scores.get(2).getScoreHolderDisplayName(), thirdScore + "");
										// The player's row sets playerPosition, hitCount and the
										// rank text. A tied row is cut to its 15-character name,
										// dropping the score. For rows 300, 250 and 250 with the
										// player in the middle, thirdScore becomes -2 and its line
										// keeps only the name. When the player is absent, ties are
										// judged against the middle row.
										if (scores.get(1).getScoreHolder() != null && scores.get(1).getScoreHolder()
												.getPlayerId().equalsIgnoreCase(Games.Players.getCurrentPlayerId(googleApiClient))) {
											playerPosition = 0;
											ScoreStore.hitCount = (int) scores.get(1).getRawScore();
											playerRankText = scores.get(1).getDisplayRank();
											if (firstScore == secondScore) {
												firstScore = -1;
												firstScoreLine = firstScoreLine.substring(0, 15);
											}
											if (thirdScore == secondScore) {
												thirdScore = -2;
												thirdScoreLine = thirdScoreLine.substring(0, 15);
											}
										} else if (scores.get(0).getScoreHolder() != null && scores.get(0).getScoreHolder()
												.getPlayerId().equalsIgnoreCase(Games.Players.getCurrentPlayerId(googleApiClient))) {
											playerPosition = 1;
											ScoreStore.hitCount = (int) scores.get(0).getRawScore();
											playerRankText = scores.get(0).getDisplayRank();
											if (secondScore == firstScore) {
												secondScore = -2;
												secondScoreLine = secondScoreLine.substring(0, 15);
											}
											if (thirdScore == firstScore) {
												thirdScore = -2;
												thirdScoreLine = thirdScoreLine.substring(0, 15);
											}
										} else if (scores.get(2).getScoreHolder() != null && scores.get(2).getScoreHolder()
												.getPlayerId().equalsIgnoreCase(Games.Players.getCurrentPlayerId(googleApiClient))) {
											playerPosition = -1;
											ScoreStore.hitCount = (int) scores.get(2).getRawScore();
											playerRankText = scores.get(2).getDisplayRank();
											if (firstScore == thirdScore) {
												firstScore = -1;
												firstScoreLine = firstScoreLine.substring(0, 15);
											}
											if (secondScore == thirdScore) {
												secondScore = -1;
												secondScoreLine = secondScoreLine.substring(0, 15);
											}
										} else {
											playerPosition = -2;
											if (firstScore == secondScore) {
												firstScore = -1;
												firstScoreLine = firstScoreLine.substring(0, 15);
											}
											if (thirdScore == secondScore) {
												thirdScore = -2;
												thirdScoreLine = thirdScoreLine.substring(0, 15);
											}
										}
										scoreLoadState = 1;
										// Rank text with non-printable characters is dropped,
										// leaving it empty.
										if (ScoreStore.hasNonPrintable(playerRankText))
											playerRankText = "";
									}
								}
								scores.close();
							}
							// On failure, the state is left at 0 so the next call loads again.
							if (!success) {
								scoreLoadState = 0;
								return;
							}
							ScoreStore.streakCount = 1;
							ScoreStore.showHints = false;
						}
					});
			}
		}
	};
	
	
	private Runnable loadCenteredScoresRunnable = new Runnable() {
		// Once a load in loadScoresRunnable has found the player (hitCount above 0), it hands off
		// to that runnable. Otherwise it skips when the cached missCount is at least shotCount,
		// the last load succeeded and waveCount is nonzero. It then loads three rows with 0 as the
		// first numeric argument, storing the player's score in missCount.
		public final void run() {
			if (ScoreStore.hitCount > 0) {
				GameAssets.stage.runOnUiThread(loadScoresRunnable);
				return;
			}
			if (ScoreStore.missCount >= ScoreStore.shotCount && scoreLoadState == 1 && ScoreStore.waveCount != 0) return;
			if (googleApiClient != null && googleApiClient.isConnected()) {
				scoreLoadState = 0;
				firstScoreLine = "";
				secondScoreLine = "";
				thirdScoreLine = "";
				playerRankText = "";
				padCount = 0;
				playerPosition = 0;
				Games.Leaderboards.loadPlayerCenteredScores(googleApiClient, getString(R.string.leaderboard_score),
						0, 0, 3, ScoreStore.showHints).setResultCallback(
					new ResultCallback() {
						@Override public final void onResult(Result scoreResult) {
							boolean success = false;
							Leaderboards.LoadScoresResult mScoreResult = (Leaderboards.LoadScoresResult) scoreResult;
							if (mScoreResult != null) {
								LeaderboardScoreBuffer scores = mScoreResult.getScores();
								if (scores != null) {
									if (scores.getCount() == 3) {
										success = true;
										firstScore = (int) scores.get(0).getRawScore();
										secondScore = (int) scores.get(1).getRawScore();
										thirdScore = (int) scores.get(2).getRawScore();
										firstScoreLine = formatScoreLine(scores.get(0).getScoreHolderDisplayName(), firstScore + "");
										secondScoreLine = formatScoreLine(scores.get(1).getScoreHolderDisplayName(), secondScore + "");
										thirdScoreLine = formatScoreLine(scores.get(2).getScoreHolderDisplayName(), thirdScore + "");
										if (scores.get(1).getScoreHolder() != null && scores.get(1).getScoreHolder()
												.getPlayerId().equalsIgnoreCase(Games.Players.getCurrentPlayerId(googleApiClient))) {
											playerPosition = 0;
											ScoreStore.missCount = (int) scores.get(1).getRawScore();
											playerRankText = scores.get(1).getDisplayRank();
											if (firstScore == secondScore) {
												firstScore = -1;
												firstScoreLine = firstScoreLine.substring(0, 15);
											}
											if (thirdScore == secondScore) {
												thirdScore = -2;
												thirdScoreLine = thirdScoreLine.substring(0, 15);
											}
										} else if (scores.get(0).getScoreHolder() != null && scores.get(0).getScoreHolder()
												.getPlayerId().equalsIgnoreCase(Games.Players.getCurrentPlayerId(googleApiClient))) {
											playerPosition = 1;
											ScoreStore.missCount = (int) scores.get(0).getRawScore();
											playerRankText = scores.get(0).getDisplayRank();
											if (secondScore == firstScore) {
												secondScore = -2;
												secondScoreLine = secondScoreLine.substring(0, 15);
											}
											if (thirdScore == firstScore) {
												thirdScore = -2;
												thirdScoreLine = thirdScoreLine.substring(0, 15);
											}
											// Player on top of this board: fall back to the other board.
											success = false;
										} else if (scores.get(2).getScoreHolder() != null && scores.get(2).getScoreHolder()
												.getPlayerId().equalsIgnoreCase(Games.Players.getCurrentPlayerId(googleApiClient))) {
											playerPosition = -1;
											ScoreStore.missCount = (int) scores.get(2).getRawScore();
											playerRankText = scores.get(2).getDisplayRank();
											if (firstScore == thirdScore) {
												firstScore = -1;
												firstScoreLine = firstScoreLine.substring(0, 15);
											}
											if (secondScore == thirdScore) {
												secondScore = -1;
												secondScoreLine = secondScoreLine.substring(0, 15);
											}
										} else {
											playerPosition = -2;
											if (firstScore == secondScore) {
												firstScore = -1;
												firstScoreLine = firstScoreLine.substring(0, 15);
											}
											if (thirdScore == secondScore) {
												thirdScore = -2;
												thirdScoreLine = thirdScoreLine.substring(0, 15);
											}
										}
										if (ScoreStore.hasNonPrintable(playerRankText))
											playerRankText = "";
									}
								}
								scores.close();
							}
							// Any failure, including the player holding the top row, hands off to
							// loadScoresRunnable.
							if (!success) {
								scoreLoadState = 0;
								GameAssets.stage.runOnUiThread(loadScoresRunnable);
								return;
							}
							// Success marks this board as the last one loaded through streakCount
							// 0.
							scoreLoadState = 1;
							ScoreStore.streakCount = 0;
							ScoreStore.showHints = false;
						}
					});
			}
		}
	};
	
	
	// Pads or shortens the first name to 15 characters and the score to 5, joined by two spaces.
	public final String formatScoreLine(String name, String score) {
		// Uses only the first word of the name. A name over 15 characters becomes its first 12
		// plus "...", and a shorter one is padded on the right to 15, so the name part is always
		// 15 wide. A score over 5 characters becomes its first 3 plus "..", and a shorter one is
		// padded on the left to 5. "Robin Hood" with "1234" gives "Robin", ten spaces, two spaces,
		// then " 1234". The fields padCount, i and name are used as scratch.
		String nameString = name.trim().split("\\s+")[0];
		if (nameString.length() > 15) {
			name = nameString.substring(0, Math.min(nameString.length(), 12));
			nameString = name + "...";
		} else {
			this.padCount = 15 - nameString.length();
			this.i = 0;
			while (i < this.padCount) {
				nameString += " ";
				i++;
			}
		}
		this.name = score;
		if (this.name.length() > 5) {
			this.name = this.name.substring(0, Math.min(this.name.length(), 3));
			name = this.name;
			this.name = name + "..";
		} else {
			this.padCount = 5 - this.name.length();
			this.i = 0;
			while (this.i < this.padCount) {
				this.name = " " + this.name;
				this.i++;
			}
		}
		return nameString + "  " + this.name;
	}
	
	/**
	 * The first call sets the GL context, loads settings and menu assets, and starts the game. It
	 * then loads the game assets on a background thread that clears firstSurfaceCreated when done,
	 * so a surface created before then repeats the first-time path. Later calls install the new GL
	 * context, dispose the assets and restart the game.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl1, EGLConfig config) {
		if (firstSurfaceCreated) {
			super.setGL((GL11) gl1);
			ScoreStore.loadSettings(getFileIO());
			GameAssets.loadMenuAssets(this);
			super.startGame();
		}
		if (firstSurfaceCreated) {
			new Thread(new Runnable() {
				public final void run() {
					GameAssets.loadGameAssets(GameAssets.stage);
					firstSurfaceCreated = false;
				}
			}).start();
		} else {
			super.setGL((GL11) gl1);
			GameAssets.disposeAssets();
			super.startGame();
		}
	}
}
