/* Stand-in for Play Games' PlayersClient: the current player is the signed-in account. */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount mAccount;

    PlayersClient(GoogleSignInAccount account) {
        mAccount = account;
    }

    /**
     * This gives the account's id, whereas Play Games gives a player id of its own.
     */
    public Task<String> getCurrentPlayerId() {
        return Tasks.forResult(mAccount.getId());
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player(mAccount.getDisplayName()));
    }
}
