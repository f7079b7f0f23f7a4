// Stand-in for Play Games' OnInvitationReceivedListener: hears of invitations arriving and withdrawn.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
