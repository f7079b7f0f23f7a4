/*
 * Robolectric tests of MainActivity's online message format, its seed rule for the first turn, its
 * score-line formatting and its leaderboard placement of tied scores. The test class plays the
 * remote player: it creates an auto-match room through Games.RealTimeMultiplayer, and every
 * message the game sends lands in received. Those bytes are then fed back into the game's own
 * receive handler, so one test checks that decoding mirrors encoding. Leaderboard neighbours come
 * from extra GoogleApiClient instances that submit scores before and after the player.
 */
package com.bravevan.archeryblack;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MainActivity's rules; this test is also the peer that receives what the game sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MessageRulesTest implements RoomUpdateListener, RealTimeMessageReceivedListener {
    Room room;
    /**
     * Each payload the game sends to this peer, in arrival order; the test reads it from index 0,
     * so it is cleared before a send whose bytes must be found first.
     */
    final List<byte[]> received = new ArrayList<>();

    /**
     * Keeps the room so the test can leave it at the end.
     */
    public void onRoomCreated(int status, Room room) { this.room = room; }
    public void onJoinedRoom(int status, Room room) { }
    public void onLeftRoom(int status, String roomId) { }
    public void onRoomConnected(int status, Room room) { }
    public void onRealTimeMessageReceived(RealTimeMessage message) { received.add(message.getMessageData()); }

    /**
     * Every message is little-endian and its first int is the message type.
     */
    static ByteBuffer read(byte[] message) { return ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN); }

    static RealTimeMessage seed(int seed) {
        // Type 0 carries a seed: 4 bytes of type, then 4 of seed, so seed(7) gives
        // 0,0,0,0,7,0,0,0.
        return new RealTimeMessage(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(seed).array());
    }

    static GoogleApiClient client() {
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        client.connect();
        // Runs the queued connect callbacks so the client is connected before it is used.
        shadowOf(getMainLooper()).idle();
        return client;
    }

    @Test
    public void messagesReadBackAsSentAndTheSeedDecidesTheTurn() throws Exception {
        GameStart host = new GameStart();
        host.start();
        host.frames(3);
        host.command(new String[]{"tap", "667", "444"}); // Play Online
        host.frames(1);
        host.command(new String[]{"tap", "513", "330"}); // vs Random
        GoogleApiClient peer = client();
        Games.RealTimeMultiplayer.create(peer, RoomConfig.builder(this).setMessageReceivedListener(this)
                .setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
        shadowOf(getMainLooper()).idle();
        MainActivity game = host.activity;
        ArcheryGame match = ArcheryGameScreen.activeSession;
        // Each field gets a different value, so a field read back into the wrong slot shows up in
        // the comparison below.
        match.arrowX = 1.5f; match.arrowY = 2.5f; match.arrowAngle = 3.5f; match.targetX = 4.5f;
        match.targetY = 5.5f; match.targetAngle = 6.5f; match.targetHeight = 7.5f; match.arrowPower = 8.5f;
        match.lastScoreValue = 6;
        match.savedTime = 9.5f;
        game.sendGameMessage(1);
        game.sendGameMessage(2);
        shadowOf(getMainLooper()).idle();
        // Type 1 is 40 bytes: the type int, eight floats and the score int. Type 2 is 8 bytes: the
        // type and the time float.
        assertEquals(40, received.get(0).length);
        assertEquals(1, read(received.get(0)).getInt());
        assertEquals(8, received.get(1).length);
        assertEquals(2, read(received.get(1)).getInt());
        for (byte[] message : received)
            game.onRealTimeMessageReceived(new RealTimeMessage(message));
        // The eight floats land in the saved fields in send order, and savedTime comes back as
        // maxTime.
        assertEquals(Arrays.asList(1.5f, 2.5f, 3.5f, 4.5f, 5.5f, 6.5f, 7.5f, 8.5f, 9.5f), Arrays.asList(match.savedAimX, match.savedAimY,
                match.savedAimAngle, match.savedTargetX, match.savedTargetY, match.savedTargetAngle, match.savedHeight, match.savedPower, match.maxTime));
        assertEquals(6, match.lastScore);
        assertEquals(1, match.restoreFlag);
        // a 7-byte time message would underflow if it were read
        game.onRealTimeMessageReceived(new RealTimeMessage(new byte[]{2, 0, 0, 0, 0, 0, 0x20}));
        // maxTime keeps 9.5, so the short type-2 message changed nothing.
        assertEquals(9.5f, match.maxTime, 0);

        int seed = OnlineLobbyScene.seed;
        game.onRealTimeMessageReceived(seed(seed + 1));
        // A peer seed one above the local seed sets turn and nextTurn to 1; one below sets turn to
        // 0.
        assertEquals(1, match.turn);
        assertEquals(1, ArcheryGame.nextTurn);
        game.onRealTimeMessageReceived(seed(seed - 1));
        assertEquals(0, match.turn);
        // Emptied so that the redrawn seed message is the first entry.
        received.clear();
        // a tie on -1, which no draw of 0..99999 repeats
        OnlineLobbyScene.seed = -1;
        game.onRealTimeMessageReceived(seed(-1));
        shadowOf(getMainLooper()).idle();
        ByteBuffer again = read(received.get(0));
        assertEquals(0, again.getInt());
        // On a tie the game draws a fresh non-negative seed and sends it as a new type-0 message.
        assertEquals(OnlineLobbyScene.seed, again.getInt());
        assertTrue(OnlineLobbyScene.seed >= 0);
        host.command(new String[]{"back"});
        Games.RealTimeMultiplayer.leave(peer, this, room.getRoomId());
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void formatScoreLinePadsAndCuts() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).get();
        // Names take a 15-wide column and scores a 5-wide right-aligned one, joined by two spaces.
        // Robin Hood keeps only Robin, a 16-letter name becomes 12 letters plus ..., and 123456
        // becomes 123..
        assertEquals("Robin          " + "  " + "  120", game.formatScoreLine("Robin Hood", "120"));
        assertEquals("Maximilianus..." + "  " + "123..", game.formatScoreLine("Maximilianusxyzw", "123456"));
    }

    @Test
    public void boardMarksTiesWithThePlayerAndFallsBackWhenThePlayerIsOnTop() throws Exception {
        GameStart host = new GameStart();
        host.start();
        MainActivity game = host.activity;
        game.postSignIn();
        shadowOf(getMainLooper()).idle();
        String board = game.getString(R.string.leaderboard_score);
        GoogleApiClient above = client(), below = client();
        // above is submitted before the player and below after it, all with the same score
        int score = 777_001;
        Games.Leaderboards.submitScoreImmediate(above, board, score);
        ScoreStore.shotCount = score;
        game.postSubmitScore();
        Games.Leaderboards.submitScoreImmediate(below, board, score);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, game.playerPosition);
        assertEquals(0, ScoreStore.streakCount);
        assertEquals(score, ScoreStore.missCount);
        // With all three tied, the player is at position 0, while firstScore and thirdScore hold
        // -1 and -2 rather than the tied score.
        assertEquals(Arrays.asList(-1, score, -2), Arrays.asList(game.firstScore, game.secondScore, game.thirdScore));
        assertEquals(Games.Players.getCurrentPlayer(above).getDisplayName(), game.firstScoreLine.trim());
        // The first and third lines here are only the 15-wide padded name, with no score column.
        assertEquals(15, game.firstScoreLine.length());
        assertEquals(15, game.thirdScoreLine.length());

        ScoreStore.shotCount = Integer.MAX_VALUE;
        game.postSubmitScore();
        shadowOf(getMainLooper()).idle();
        // A score above every other one moves the player to position 1 and sets streakCount to 1.
        assertEquals(1, game.playerPosition);
        assertEquals(1, ScoreStore.streakCount);
        assertEquals(Integer.MAX_VALUE, ScoreStore.hitCount);
        assertEquals(1, game.scoreLoadState);
    }
}
