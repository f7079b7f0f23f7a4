// Stand-in for Play Games' Invitations: delivers invitations to the listener each player registered.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Invitations {
    private final Map<String, OnInvitationReceivedListener> listeners = new HashMap<String, OnInvitationReceivedListener>();
    // Invitations to players with no listener yet, handed over when one registers.
    private final Map<String, List<Invitation>> waiting = new HashMap<String, List<Invitation>>();

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.INVITATION_INBOX");
    }

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        String playerId = Games.Players.getCurrentPlayerId(client);
        listeners.put(playerId, listener);
        // Replays invitations queued before registering; the real listener hears only invitations
        // that arrive while it is registered.
        List<Invitation> invitations = waiting.remove(playerId);
        if (invitations != null)
            for (Invitation invitation : invitations)
                deliver(playerId, invitation);
    }

    // Used by RealTimeMultiplayer when a room invites a player.
    public void deliver(final String playerId, final Invitation invitation) {
        final OnInvitationReceivedListener listener = listeners.get(playerId);
        if (listener == null) {
            if (!waiting.containsKey(playerId))
                waiting.put(playerId, new ArrayList<Invitation>());
            waiting.get(playerId).add(invitation);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInvitationReceived(invitation);
            }
        });
    }

    // Used by RealTimeMultiplayer when a room closes before the player joined it.
    public void withdraw(final String playerId, final String invitationId) {
        List<Invitation> invitations = waiting.get(playerId);
        if (invitations != null)
            for (int i = invitations.size() - 1; i >= 0; i--)
                if (invitations.get(i).getInvitationId().equals(invitationId))
                    invitations.remove(i);
        final OnInvitationReceivedListener listener = listeners.get(playerId);
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onInvitationRemoved(invitationId);
                }
            });
    }
}
