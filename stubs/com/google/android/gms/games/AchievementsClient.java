/*
 * Stand-in for Play Games' AchievementsClient: what it would send to the server is a Log line
 * (tag "Games"); the achievements screen is an Intent.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    private final GoogleSignInAccount mAccount;

    AchievementsClient(GoogleSignInAccount account) {
        mAccount = account;
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public void unlock(String id) {
        Log.i("Games", mAccount.getId() + " unlock " + id);
    }

    public void increment(String id, int steps) {
        Log.i("Games", mAccount.getId() + " increment " + id + " " + steps);
    }
}
