// Stand-in for the Play Games entry point: the API, its scope, sign-out and the games services.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {
    public static final Api API = new Api("Games");
    public static final Scope SCOPE_GAMES = new Scope("games");

    public static final Achievements Achievements = new Achievements();
    public static final Invitations Invitations = new Invitations();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Players Players = new Players();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

    private Games() {
    }

    /**
     * Disconnects the client; the real call returns a PendingResult and signs out without
     * disconnecting.
     */
    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }
}
