// Stand-in for Play Games' Achievements: unlocks are reported to the log; the screen is a plain intent.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public final class Achievements {
    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.ACHIEVEMENTS");
    }

    public void unlock(GoogleApiClient client, String id) {
        Log.i("Achievements", "unlock " + id + " for " + Games.Players.getCurrentPlayerId(client));
    }
}
