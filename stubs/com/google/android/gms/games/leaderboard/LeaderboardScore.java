// Stand-in for Play Games' LeaderboardScore: one player's score on a board, with its display rank.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * A class built from three values here; Play Games declares LeaderboardScore as an interface.
 */
public final class LeaderboardScore {
    private final Player scoreHolder;
    private final long rawScore;
    private final String displayRank;

    public LeaderboardScore(Player scoreHolder, long rawScore, String displayRank) {
        this.scoreHolder = scoreHolder;
        this.rawScore = rawScore;
        this.displayRank = displayRank;
    }

    public Player getScoreHolder() {
        return scoreHolder;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolder.getDisplayName();
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getDisplayRank() {
        return displayRank;
    }
}
