// Stand-in for Play Games' status codes.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    // The room named is gone, or the player is not in it.
    public static final int STATUS_ROOM_NOT_JOINED = 1;

    private GamesStatusCodes() {
    }
}
