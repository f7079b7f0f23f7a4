// Stand-in for Play Games' Players: each client is its own player, numbered in the order first asked for.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.WeakHashMap;

public final class Players {
    private final Map<GoogleApiClient, Player> players = new WeakHashMap<GoogleApiClient, Player>();
    private int count;

    public synchronized Player getCurrentPlayer(GoogleApiClient client) {
        Player player = players.get(client);
        if (player == null) {
            count++;
            player = new Player("player" + count, "Player" + count);
            players.put(client, player);
        }
        return player;
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return getCurrentPlayer(client).getPlayerId();
    }
}
