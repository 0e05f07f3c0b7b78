/*
 * Runs Google Play Games sign-in and game features for a Cocos2d-x activity. A single instance,
 * built when the class loads, creates the sign-in client with the games scope. The signed-in
 * account it keeps is the shared state: isConnected checks it, and the feature methods need it.
 * signInSilently tries a silent sign-in and can fall back to a sign-in activity whose result
 * returns through onActivityResult, which the host activity has to forward. Both paths report
 * through GooglePlayGameServicesUtils.onConnectCallback. Without an account, the feature methods
 * do nothing or return an empty string.
 */
package jp.co.evrinia.libtlcore.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GooglePlayGameServicesManager {

    /**
     * Runs while the class is being initialized because of the static instance field, so
     * Cocos2dxActivity.getContext must already return a valid context when the class first loads.
     */
    private GooglePlayGameServicesManager() {
        final Context context = Cocos2dxActivity.getContext();

        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Games.SCOPE_GAMES_LITE)
                .build();

        signInClient = GoogleSignIn.getClient(context, signInOptions);
    }

    /**
     * The context is cast to Activity so it can start an activity for a result; the outcome comes
     * back to onActivityResult under signInRequestCode.
     */
    private void startSignInIntent() {
        Context context = Cocos2dxActivity.getContext();

        Activity activity = (Activity)context;
        Intent intent = signInClient.getSignInIntent();
        activity.startActivityForResult(intent, signInRequestCode);
    }

    public static GooglePlayGameServicesManager getInstance() {
        return instance;
    }

    private static GooglePlayGameServicesManager instance = new GooglePlayGameServicesManager();

    /**
     * When an account is already held, this returns at once without calling onConnectCallback, so
     * the native side gets no reply in that case.
     */
    public void signInSilently(boolean allowInteractive) {
        if (isConnected()) {
            return;
        }

        Task<GoogleSignInAccount> task = signInClient.silentSignIn();
        task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                try {
                    // getResult with ApiException.class rethrows a sign-in failure as
                    // ApiException, which keeps its status code for the checks below.
                    account = task.getResult(ApiException.class);
                    GooglePlayGameServicesUtils.onConnectCallback(true);
                }
                catch (ApiException ex) {
                    // The sign-in screen is shown only for these two status codes, and only if the
                    // Play Games app is enabled or not installed at all. Otherwise the failure is
                    // reported at once.
                    if (allowInteractive) {
                        if (ex.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED ||
                                ex.getStatusCode() == CommonStatusCodes.INTERNAL_ERROR) {
                            // Google ID認証が必要、もしくは内部エラーの場合
                            // Playゲームアプリが有効、もしくは未インストールの場合
                            if (isGoogleServiceAvailable() || !isGamesAppInstalled()) {
                                // Google Play ID選択画面を表示
                                startSignInIntent();
                                return;
                            }
                        }
                    }
                    // For example, with allowInteractive true, status SIGN_IN_REQUIRED and the
                    // Play Games app installed but disabled, no screen is shown and false is
                    // reported.
                    GooglePlayGameServicesUtils.onConnectCallback(false);
                }
                catch (Exception ex) {
                    // Catches failures that are not ApiException, so the native side still gets a
                    // false reply.
                    GooglePlayGameServicesUtils.onConnectCallback(false);
                }
            }
        });
    }

    /**
     * The account is cleared only when sign-out succeeds; after a failure it stays set and
     * isConnected still returns true.
     */
    public void signOut() {
        if (!isConnected()) {
            return;
        }

        Task<Void> task = signInClient.signOut();
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    account = null;
                    GooglePlayGameServicesUtils.onDisconnectCallback(true);
                } else {
                    GooglePlayGameServicesUtils.onDisconnectCallback(false);
                }
            }
        });
    }

    public void displayAchievements() {
        if (!isConnected()) {
            return;
        }

        final Activity activity = (Activity)Cocos2dxActivity.getContext();
        AchievementsClient client = Games.getAchievementsClient(activity, account);
        Task<Intent> task = client.getAchievementsIntent();
        task.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent value) {
                // The result returns under achievementsRequestCode, and onActivityResult signs out
                // when it reports RESULT_RECONNECT_REQUIRED.
                activity.startActivityForResult(value, achievementsRequestCode);
            }
        });
    }

    public void displayLeaderboard(String leaderboardId) {
        if (!isConnected()) {
            return;
        }

        final Activity activity = (Activity)Cocos2dxActivity.getContext();
        LeaderboardsClient client = Games.getLeaderboardsClient(activity, account);
        Task<Intent> task = client.getLeaderboardIntent(leaderboardId);
        task.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent value) {
                // onActivityResult has no branch for leaderboardRequestCode, so this screen's
                // result is not acted on.
                activity.startActivityForResult(value, leaderboardRequestCode);
            }
        });
    }

    /**
     * Tasks.await blocks the calling thread and throws when called on the main thread; the catch
     * turns that, and any failure, into an empty string. A real id therefore needs a caller on
     * another thread.
     */
    public String getId() {
        if (!isConnected()) {
            return "";
        }

        final Activity activity = (Activity)Cocos2dxActivity.getContext();
        PlayersClient client = Games.getPlayersClient(activity, account);
        Task<String> task = client.getCurrentPlayerId();
        String value = "";
        try {
            value = Tasks.await(task);
        } catch (Exception ex) {
            value = "";
        }
        return value;
    }

    /**
     * Blocks in the same way as getId and returns the player's display name, or an empty string on
     * any failure.
     */
    public String getName() {
        if (!isConnected()) {
            return "";
        }

        final Activity activity = (Activity)Cocos2dxActivity.getContext();
        PlayersClient client = Games.getPlayersClient(activity, account);
        Task<Player> task = client.getCurrentPlayer();
        String value = "";
        try {
            Player player = Tasks.await(task);
            value = player.getDisplayName();
        } catch (Exception ex) {
            value = "";
        }
        return value;
    }

    public String getServerAuthCode() {
        if (!isConnected()) {
            return "";
        }

        // Read from the cached account without a network call; a null code becomes an empty
        // string.
        String code = account.getServerAuthCode();
        if (code != null) {
            return code;
        }

        return "";
    }

    /**
     * The call is not waited on, and its result is not reported.
     */
    public void incrementAchievement(String id, int steps) {
        if (!isConnected()) {
            return;
        }

        final Activity activity = (Activity)Cocos2dxActivity.getContext();
        AchievementsClient client = Games.getAchievementsClient(activity, account);
        client.increment(id, steps);
    }

    /**
     * Reflects only whether an account is held here: set by a successful sign-in and cleared by a
     * successful sign-out.
     */
    public boolean isConnected() {
        if (account == null) {
            return false;
        }
        return true;
    }

    /**
     * Looks up the Play Games app package with no flags; a missing package gives null instead of
     * an exception.
     */
    private ApplicationInfo getGamesApplicationInfo() {
        try {
            final Context context = Cocos2dxActivity.getContext();
            return context.getPackageManager().getApplicationInfo(
                    "com.google.android.play.games",
                    0);
        }
        catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }

    private boolean isGamesAppInstalled() {
        ApplicationInfo info = getGamesApplicationInfo();
        return (info != null);
    }

    /**
     * Despite the name, it checks only the Play Games app: true when the app is installed and
     * enabled, false when it is disabled or not installed.
     */
    public boolean isGoogleServiceAvailable() {
        ApplicationInfo info = getGamesApplicationInfo();
        if (info != null) {
            return info.enabled;
        }
        return false;
    }

    /**
     * The host activity must pass its activity results here, or an interactive sign-in never
     * reports its outcome.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == signInRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                final Context context = Cocos2dxActivity.getContext();
                // This local shadows the field, so the field is set through this.account.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
                if (account != null) {
                    this.account = account;
                    GooglePlayGameServicesUtils.onConnectCallback(true);
                } else {
                    // RESULT_OK with no stored account restarts the sign-in screen instead of
                    // reporting failure.
                    startSignInIntent();
                }
            } else {
                GooglePlayGameServicesUtils.onConnectCallback(false);
            }
        } else if (requestCode == achievementsRequestCode) {
            // 再接続が必要な場合はサインアウト
            if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                signOut();
            }
        }
    }

    public void submitScore(String leaderboardId, long number) {
        if (!isConnected()) {
            return;
        }

        final Activity activity = (Activity)Cocos2dxActivity.getContext();
        LeaderboardsClient client = Games.getLeaderboardsClient(activity, account);
        // The score is submitted without waiting for or reporting a result.
        client.submitScore(leaderboardId, number);
    }

    public void unlockAchievement(String id) {
        if (!isConnected()) {
            return;
        }

        final Activity activity = (Activity)Cocos2dxActivity.getContext();
        AchievementsClient client = Games.getAchievementsClient(activity, account);
        client.unlock(id);
    }

    /**
     * These three codes tell apart the results routed through onActivityResult, so they must not
     * clash with other request codes the host activity uses.
     */
    private int signInRequestCode = 200001;
    private int leaderboardRequestCode = 200002;
    private int achievementsRequestCode = 200003;
    /**
     * Set once in the constructor and used for every sign-in, sign-out and sign-in screen.
     */
    private GoogleSignInClient signInClient;
    /**
     * Null means not signed in; every feature method checks this through isConnected.
     */
    private GoogleSignInAccount account;
}
