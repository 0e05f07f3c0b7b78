/*
 * Stand-in for Play Games' LeaderboardsClient: a score it would send to the server is a Log line
 * (tag "Games"); the leaderboard screen is an Intent.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    private final GoogleSignInAccount mAccount;

    LeaderboardsClient(GoogleSignInAccount account) {
        mAccount = account;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboard", leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        Log.i("Games", mAccount.getId() + " submitScore " + leaderboardId + " " + score);
    }
}
