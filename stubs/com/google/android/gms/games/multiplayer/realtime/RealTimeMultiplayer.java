// Stand-in for Play Games' RealTimeMultiplayer: rooms between this process's clients; messages go in memory.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The callers run on the main thread; every answer is posted to the main looper. A room's id is
// also the id of its invitations.
public final class RealTimeMultiplayer {
    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private final Map<String, Room> rooms = new HashMap<String, Room>();
    private int roomCount;
    private int tokenCount;

    /**
     * A bare Intent carrying only this action and the two player counts, unlike the real call,
     * whose intent opens Play Games' own opponent picker.
     */
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS")
                .putExtra("minPlayers", minPlayers)
                .putExtra("maxPlayers", maxPlayers);
    }

    /**
     * This is likewise a bare Intent holding the room id and start count, not the real Play Games
     * waiting-room screen.
     */
    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent("com.google.android.gms.games.WAITING_ROOM")
                .putExtra("roomId", room.getRoomId())
                .putExtra("minParticipantsToStart", minParticipantsToStart);
    }

    // Auto-match requests with the same criteria share a room until it is full; invitees hear of
    // the room through Games.Invitations.
    public void create(GoogleApiClient client, RoomConfig config) {
        Player player = Games.Players.getCurrentPlayer(client);
        Bundle criteria = config.autoMatchCriteria;
        String key = null;
        int autoMatched = 0;
        if (criteria != null) {
            autoMatched = criteria.getInt(RoomConfig.MAX_AUTOMATCH_PLAYERS);
            key = criteria.getInt(RoomConfig.MIN_AUTOMATCH_PLAYERS) + "-" + autoMatched + "-"
                    + criteria.getLong(RoomConfig.EXCLUSIVE_BIT_MASK);
        }
        Room room = null;
        if (key != null && config.invitees.isEmpty())
            for (Room open : rooms.values())
                if (key.equals(open.autoMatchKey) && open.invitees.isEmpty() && open.participants.size() < open.size
                        && open.joinedIndexOf(player.getPlayerId()) < 0)
                    room = open;
        if (room == null) {
            roomCount++;
            room = new Room("room" + roomCount, 1 + config.invitees.size() + autoMatched, key, config.invitees);
            rooms.put(room.roomId, room);
            for (String invitee : config.invitees)
                Games.Invitations.deliver(invitee, new Invitation(room.roomId));
        }
        enter(room, player, config, true);
    }

    public void join(GoogleApiClient client, final RoomConfig config) {
        final Room room = config.invitationId != null ? rooms.get(config.invitationId) : null;
        Player player = Games.Players.getCurrentPlayer(client);
        if (room == null || room.participants.size() >= room.size || room.joinedIndexOf(player.getPlayerId()) >= 0) {
            post(new Runnable() {
                public void run() {
                    config.updateListener.onJoinedRoom(GamesStatusCodes.STATUS_ROOM_NOT_JOINED, room);
                }
            });
            return;
        }
        enter(room, player, config, false);
    }

    private void enter(final Room room, Player player, final RoomConfig config, final boolean created) {
        // Ids here are p1, p2 and so on in order of entry, counting those who left, whereas the
        // real service hands out its own opaque participant ids.
        final String participantId = "p" + (room.participants.size() + 1);
        final List<String> ids = Arrays.asList(participantId);
        final List<RoomConfig> others = joinedConfigs(room);
        room.participants.add(new Participant(participantId, player.getDisplayName(), Participant.STATUS_JOINED));
        room.playerIds.add(player.getPlayerId());
        room.configs.add(config);
        final List<RoomConfig> full = room.participants.size() == room.size ? joinedConfigs(room) : new ArrayList<RoomConfig>();
        post(new Runnable() {
            public void run() {
                if (created)
                    config.updateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
                else
                    config.updateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
                if (config.statusListener != null)
                    config.statusListener.onConnectedToRoom(room);
                for (RoomConfig other : others)
                    if (other.statusListener != null) {
                        other.statusListener.onPeerJoined(room, ids);
                        other.statusListener.onPeersConnected(room, ids);
                    }
                for (RoomConfig member : full)
                    member.updateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
            }
        });
    }

    // The others in the room hear that the player left; a room nobody is left in closes, and its
    // invitations are withdrawn.
    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        final Room room = rooms.get(roomId);
        int at = room != null ? room.joinedIndexOf(Games.Players.getCurrentPlayerId(client)) : -1;
        if (at >= 0) {
            Participant left = room.participants.get(at);
            room.participants.set(at, new Participant(left.getParticipantId(), left.getDisplayName(), Participant.STATUS_LEFT));
            final List<String> ids = Arrays.asList(left.getParticipantId());
            final List<RoomConfig> others = joinedConfigs(room);
            post(new Runnable() {
                public void run() {
                    for (RoomConfig other : others)
                        if (other.statusListener != null) {
                            other.statusListener.onPeersDisconnected(room, ids);
                            other.statusListener.onPeerLeft(room, ids);
                        }
                }
            });
            if (others.isEmpty()) {
                rooms.remove(roomId);
                for (String invitee : room.invitees)
                    if (!room.playerIds.contains(invitee))
                        Games.Invitations.withdraw(invitee, roomId);
            }
        }
        post(new Runnable() {
            public void run() {
                listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
            }
        });
    }

    /**
     * A token is returned even when the send fails, and failure shows only as
     * STATUS_ROOM_NOT_JOINED in the callback, whereas the real API can return
     * REAL_TIME_MESSAGE_FAILED straight away.
     */
    public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback, byte[] messageData,
            String roomId, final String recipientParticipantId) {
        final int token = ++tokenCount;
        final int status = send(client, messageData, roomId, recipientParticipantId) ? GamesStatusCodes.STATUS_OK
                : GamesStatusCodes.STATUS_ROOM_NOT_JOINED;
        if (callback != null)
            post(new Runnable() {
                public void run() {
                    callback.onRealTimeMessageSent(status, token, recipientParticipantId);
                }
            });
        return token;
    }

    // 0 when handed over, -1 when the sender or the recipient is not in the room.
    public int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId) {
        return send(client, messageData, roomId, recipientParticipantId) ? 0 : -1;
    }

    private boolean send(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId) {
        Room room = rooms.get(roomId);
        if (room == null || room.joinedIndexOf(Games.Players.getCurrentPlayerId(client)) < 0) return false;
        int to = room.indexOfParticipant(recipientParticipantId);
        if (to < 0 || room.participants.get(to).getStatus() != Participant.STATUS_JOINED) return false;
        final RealTimeMessageReceivedListener listener = room.configs.get(to).messageListener;
        final RealTimeMessage message = new RealTimeMessage(messageData.clone());
        if (listener != null)
            post(new Runnable() {
                public void run() {
                    listener.onRealTimeMessageReceived(message);
                }
            });
        return true;
    }

    private static List<RoomConfig> joinedConfigs(Room room) {
        List<RoomConfig> joined = new ArrayList<RoomConfig>();
        for (int i = 0; i < room.participants.size(); i++)
            if (room.participants.get(i).getStatus() == Participant.STATUS_JOINED)
                joined.add(room.configs.get(i));
        return joined;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
