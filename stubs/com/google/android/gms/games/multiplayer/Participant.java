// Stand-in for Play Games' Participant: one player's place in a room, with its status there.
package com.google.android.gms.games.multiplayer;

public final class Participant {
    public static final int STATUS_JOINED = 1;
    public static final int STATUS_LEFT = 2;

    private final String participantId;
    private final String displayName;
    private final int status;

    public Participant(String participantId, String displayName, int status) {
        this.participantId = participantId;
        this.displayName = displayName;
        this.status = status;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getStatus() {
        return status;
    }
}
