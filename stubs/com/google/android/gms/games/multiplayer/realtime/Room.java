// Stand-in for Play Games' Room: the participants of a room in this process, and the players behind them.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public final class Room {
    final String roomId;
    // How many participants make the room full, and the auto-match criteria (null for invitations only).
    final int size;
    final String autoMatchKey;
    final ArrayList<String> invitees;
    // Index for index: each participant, its player's id and the config it came in with.
    final ArrayList<Participant> participants = new ArrayList<Participant>();
    final ArrayList<String> playerIds = new ArrayList<String>();
    final ArrayList<RoomConfig> configs = new ArrayList<RoomConfig>();

    Room(String roomId, int size, String autoMatchKey, ArrayList<String> invitees) {
        this.roomId = roomId;
        this.size = size;
        this.autoMatchKey = autoMatchKey;
        this.invitees = invitees;
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<Participant>(participants);
    }

    // The participant id of the player's latest place in this room, or null.
    public String getParticipantId(String playerId) {
        int at = playerIds.lastIndexOf(playerId);
        return at >= 0 ? participants.get(at).getParticipantId() : null;
    }

    // The joined participant of the player, or -1.
    int joinedIndexOf(String playerId) {
        for (int i = 0; i < participants.size(); i++)
            if (playerIds.get(i).equals(playerId) && participants.get(i).getStatus() == Participant.STATUS_JOINED)
                return i;
        return -1;
    }

    int indexOfParticipant(String participantId) {
        for (int i = 0; i < participants.size(); i++)
            if (participants.get(i).getParticipantId().equals(participantId))
                return i;
        return -1;
    }

    @Override
    public String toString() {
        return "Room " + roomId + " " + participants.size() + "/" + size;
    }
}
