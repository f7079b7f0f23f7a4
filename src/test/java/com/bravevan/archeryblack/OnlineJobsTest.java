/*
 * Drives the online lobby through screen taps, one end-to-end job per test, while the test class
 * plays the second player. peer() connects a separate GoogleApiClient and creates a room with this
 * class as its listener, so room gets set and whatever the game sends collects in received. send()
 * pushes raw little-endian messages back to the game's participant in that room. The jobs cover a
 * random match played until the opponent leaves, signing in again after signing out, joining
 * through an invitation, and the leaderboard and achievement flow after a single-player game.
 */
package com.bravevan.archeryblack;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The second player of the online jobs is this test: its room listener and message listener. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class OnlineJobsTest implements RoomUpdateListener, RealTimeMessageReceivedListener {
    Room room;
    final List<byte[]> received = new ArrayList<>();

    public void onRoomCreated(int status, Room room) { this.room = room; }
    /**
     * Set on both create and join, since send and the final leave both need the room id.
     */
    public void onJoinedRoom(int status, Room room) { this.room = room; }
    public void onLeftRoom(int status, String roomId) { }
    public void onRoomConnected(int status, Room room) { }
    public void onRealTimeMessageReceived(RealTimeMessage message) { received.add(message.getMessageData()); }

    static void tap(GameStart host, int x, int y) { host.command(new String[]{"tap", "" + x, "" + y}); }

    /**
     * Returns a started host that is proven to be on OnlineLobbyScene, with one frame run after
     * the tap.
     */
    GameStart lobby() throws Exception {
        GameStart host = new GameStart();
        host.start();
        host.frames(3);
        tap(host, 667, 444); // Play Online
        assertTrue(host.activity.getCurrentScreen() instanceof OnlineLobbyScene);
        host.frames(1);
        return host;
    }

    GoogleApiClient peer(RoomConfig.Builder config) {
        GoogleApiClient peer = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        // Connect and idle first, so a connected client creates the room; the second idle delivers
        // onRoomCreated, which fills room before this returns.
        peer.connect();
        shadowOf(getMainLooper()).idle();
        Games.RealTimeMultiplayer.create(peer, config.setMessageReceivedListener(this).build());
        shadowOf(getMainLooper()).idle();
        return peer;
    }

    void send(GoogleApiClient peer, String to, ByteBuffer message) {
        // Needs room to have been set by peer() first; to is a participant id in that room.
        Games.RealTimeMultiplayer.sendReliableMessage(peer, null, message.array(), room.getRoomId(), to);
    }

    @Test
    public void job4OnlineMatchWithARandomPlayer() throws Exception {
        GameStart host = lobby();
        assertTrue(host.activity.googleApiClient.isConnected());
        tap(host, 513, 330); // vs Random
        // Auto-match for exactly one opponent, which pairs this room with the host's vs Random
        // request.
        GoogleApiClient peer = peer(RoomConfig.builder(this).setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)));
        IntentForResult waiting = shadowOf(host.activity).getNextStartedActivityForResult();
        // 10002 is the waiting room for that room id; answering it with RESULT_OK is what starts
        // the match.
        assertEquals(10002, waiting.requestCode);
        assertEquals(room.getRoomId(), waiting.intent.getStringExtra("roomId"));
        shadowOf(host.activity).receiveResult(waiting.intent, Activity.RESULT_OK, null);
        host.frames(0.5f);
        ArcheryGame match = ArcheryGameScreen.activeSession;
        assertTrue(host.activity.getCurrentScreen() instanceof ArcheryGameScreen);
        assertEquals(2, ScoreStore.difficulty);
        // The first thing the game sends is its seed message, whose seed sits at byte offset 4,
        // behind the type int.
        assertEquals(OnlineLobbyScene.seed, ByteBuffer.wrap(received.get(0)).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
        // The host's participant id, the recipient of both messages below.
        String me = room.getParticipantId(Games.Players.getCurrentPlayerId(host.activity.googleApiClient));
        // the peer's seed is the higher one, so the peer shoots first
        send(peer, me, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(OnlineLobbyScene.seed + 1));
        host.frames(0.1f);
        assertEquals(1, match.turn);
        // the peer's shot: bow at 2,4.6, target at 11,4.6, no goal height, scored 6
        send(peer, me, ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putFloat(2).putFloat(4.6f).putFloat(0).putFloat(11).putFloat(4.6f)
                .putFloat(0).putFloat(-1).putFloat(0).putInt(6));
        // After the peer's 40-byte type-1 shot, its score of 6 becomes opponentScore and the turn
        // comes back to the host.
        host.frames(1);
        assertEquals(6, match.opponentScore);
        assertEquals(0, match.turn);
        // The peer leaving mid-match ends it: gameState becomes 2 and playerWins 2.
        Games.RealTimeMultiplayer.leave(peer, this, room.getRoomId());
        host.frames(0.5f);
        assertEquals(2, match.gameState);
        assertEquals(2, ArcheryGame.playerWins);
        host.command(new String[]{"back"});
    }

    @Test
    public void signingInAgainAfterAnUnconnectedClientWasLetGo() throws Exception {
        GameStart host = lobby();
        tap(host, 400, 460); // Sign Out
        // After signing out, signInNeeded is 1, and the next tap at the same spot is expected to
        // sign in.
        assertEquals(1, OnlineLobbyScene.signInNeeded);
        host.activity.disconnectRunnable.run();   // as leaving from the start stage runs it
        // Cleared so the search below sees only log lines from the second sign-in.
        ShadowLog.clear();
        tap(host, 400, 460); // Sign In
        assertTrue(ShadowLog.getLogsForTag("Archery Black").stream().anyMatch(log -> log.msg.contains("Sign in successful")));
        host.command(new String[]{"back"});
    }

    @Test
    public void job12InvitationJoinsItsRoom() throws Exception {
        GameStart host = lobby();
        // The peer invites the host's own player id, which raises the Got Invitation toast.
        ArrayList<String> invitee = new ArrayList<>(Arrays.asList(Games.Players.getCurrentPlayerId(host.activity.googleApiClient)));
        GoogleApiClient peer = peer(RoomConfig.builder(this).addPlayersToInvite(invitee));
        assertEquals("Got Invitation", ShadowToast.getTextOfLatestToast());
        tap(host, 280, 330); // See Invites
        IntentForResult inbox = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(10001, inbox.requestCode);
        // The inbox (10001) answers with an Invitation for the peer's room. The game must then
        // open the waiting room for that same room and take the peer's display name as
        // opponentName.
        shadowOf(host.activity).receiveResult(inbox.intent, Activity.RESULT_OK,
                new Intent().putExtra("invitation", new Invitation(room.getRoomId())));
        shadowOf(getMainLooper()).idle();
        IntentForResult waiting = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(10002, waiting.requestCode);
        assertEquals(room.getRoomId(), waiting.intent.getStringExtra("roomId"));
        assertEquals(Games.Players.getCurrentPlayer(peer).getDisplayName(), host.activity.opponentName);
        host.command(new String[]{"back"});
        Games.RealTimeMultiplayer.leave(peer, this, room.getRoomId());
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void job8LeaderboardAndAchievements() throws Exception {
        // a player with a saved best of 80 who has not signed in yet
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings").toPath(),
                "true\ntrue\ntrue\n0\n80\n1000\ntrue".getBytes());
        // the unlocked level lives in a static that no start resets
        Field level = ScoreStore.class.getDeclaredField("achievementLevel");
        level.setAccessible(true);
        // Reset to 0 so every threshold that a best of 80 reaches unlocks again in this test.
        level.setInt(null, 0);
        String board = RuntimeEnvironment.getApplication().getString(R.string.leaderboard_score);
        // Two other clients submit 90 and 70 without connecting, putting one score above and one
        // below the saved 80.
        for (int score : new int[]{90, 70}) {
            GoogleApiClient other = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
            Games.Leaderboards.submitScoreImmediate(other, board, score);
        }
        GameStart host = new GameStart();
        host.start();
        host.frames(3);
        // The first tap on this button signs in, as the next assertion shows; only the second tap
        // opens achievements (10003).
        tap(host, 218, 362); // achievements
        assertTrue(host.activity.googleApiClient.isConnected());
        tap(host, 218, 362);
        assertEquals(10003, shadowOf(host.activity).getNextStartedActivityForResult().requestCode);
        tap(host, 572, 362); // leaderboard
        assertEquals(10004, shadowOf(host.activity).getNextStartedActivityForResult().requestCode);
        // Taps the middle of the screen and runs half a second of frames until gameState reaches
        // 4; the 60-try bound makes a stuck game fail at the assertion below instead of looping
        // forever.
        for (int i = 0; i < 60 && ((ArcheryGameScreen) host.activity.getCurrentScreen()).gameState != 4; i++) {
            tap(host, 400, 240);
            host.frames(0.5f);
        }
        MainActivity a = host.activity;
        assertEquals(4, ((ArcheryGameScreen) host.activity.getCurrentScreen()).gameState);
        assertEquals(1, a.scoreLoadState);
        // The player's row is the middle one: secondScoreLine is the player's formatted line with
        // the high score, and the rows around it are filled.
        assertEquals(0, a.playerPosition);
        String name = Games.Players.getCurrentPlayer(a.googleApiClient).getDisplayName();
        assertEquals(a.formatScoreLine(name, "" + ScoreStore.highScore), a.secondScoreLine);
        assertTrue(a.playerRankText.matches("\\d+") && !a.firstScoreLine.isEmpty() && !a.thirdScoreLine.isEmpty());
        String id = Games.Players.getCurrentPlayerId(a.googleApiClient), unlocked = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Achievements")) unlocked += item.msg + ";";
        // A best of 80 unlocks exactly the first three levels, logged in this order for this
        // player's id.
        assertEquals("unlock achievement_newbie_id for " + id + ";unlock achievement_newbie_plus_id for " + id
                + ";unlock achievement_expert_id for " + id + ";", unlocked);
        // The achievements file stores the count of unlocked levels, here 3.
        assertEquals("3\n", new String(Files.readAllBytes(new File(a.getFilesDir(), "achievements").toPath())));
    }
}
