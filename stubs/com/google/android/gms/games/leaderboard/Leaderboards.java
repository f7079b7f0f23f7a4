// Stand-in for Play Games' Leaderboards: each board keeps every player's best score in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Every score is this process's, so each time span and collection shows the same board.
public final class Leaderboards {
    public interface SubmitScoreResult extends Result {
    }

    public interface LoadPlayerScoreResult extends Result {
        LeaderboardScore getScore();
    }

    public interface LoadScoresResult extends Result {
        LeaderboardScoreBuffer getScores();
    }

    /**
     * Every call here answers with this status and none checks that the client is connected; the
     * real calls need a connected client and can fail.
     */
    private static final Status OK = new Status(GamesStatusCodes.STATUS_OK);

    private final Map<String, Map<Player, Long>> boards = new HashMap<String, Map<Player, Long>>();

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan, int collection) {
        return new Intent("com.google.android.gms.games.LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId)
                .putExtra("timeSpan", timeSpan)
                .putExtra("collection", collection);
    }

    public synchronized PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        Map<Player, Long> board = boards.get(leaderboardId);
        if (board == null) {
            board = new LinkedHashMap<Player, Long>();
            boards.put(leaderboardId, board);
        }
        Player player = Games.Players.getCurrentPlayer(client);
        Long best = board.get(player);
        // Always keeps the higher score; real boards can be set so that lower scores rank better,
        // which this stub does not model.
        if (best == null || score > best)
            board.put(player, score);
        return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
            public Status getStatus() {
                return OK;
            }
        });
    }

    public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int timeSpan, int collection) {
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        int at = indexOf(ranked, Games.Players.getCurrentPlayer(client));
        final LeaderboardScore score = at >= 0 ? ranked.get(at) : null;
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            public Status getStatus() {
                return OK;
            }

            public LeaderboardScore getScore() {
                return score;
            }
        });
    }

    // Up to maxResults entries, best first, with the player's in the middle where the board allows;
    // the top of the board when the player has no score.
    public synchronized PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
            int timeSpan, int collection, int maxResults, boolean forceReload) {
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        int at = indexOf(ranked, Games.Players.getCurrentPlayer(client));
        // maxResults is not held to the 1 to 25 the real call requires, and forceReload is ignored
        // because every load reads the in-memory board.
        int from = Math.max(0, Math.min(at - maxResults / 2, ranked.size() - maxResults));
        final LeaderboardScoreBuffer scores = new LeaderboardScoreBuffer(
                ranked.subList(from, Math.min(ranked.size(), from + maxResults)));
        return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
            public Status getStatus() {
                return OK;
            }

            public LeaderboardScoreBuffer getScores() {
                return scores;
            }
        });
    }

    // The board best first; tied scores share a rank.
    private List<LeaderboardScore> ranked(String leaderboardId) {
        List<Map.Entry<Player, Long>> entries = new ArrayList<Map.Entry<Player, Long>>();
        if (boards.containsKey(leaderboardId))
            entries.addAll(boards.get(leaderboardId).entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<Player, Long>>() {
            public int compare(Map.Entry<Player, Long> a, Map.Entry<Player, Long> b) {
                return Long.compare(b.getValue(), a.getValue());
            }
        });
        List<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>();
        int rank = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (i == 0 || entries.get(i).getValue() < entries.get(i - 1).getValue())
                rank = i + 1;
            ranked.add(new LeaderboardScore(entries.get(i).getKey(), entries.get(i).getValue(), String.valueOf(rank)));
        }
        return ranked;
    }

    private static int indexOf(List<LeaderboardScore> ranked, Player player) {
        for (int i = 0; i < ranked.size(); i++)
            if (ranked.get(i).getScoreHolder() == player)
                return i;
        return -1;
    }
}
