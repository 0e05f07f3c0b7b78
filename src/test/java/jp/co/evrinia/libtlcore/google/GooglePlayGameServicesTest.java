/*
 * Drives GooglePlayGameServicesUtils against the test Play Games fakes with a launched
 * AppActivity. Screens are started for result and answered through the activity's result path,
 * which AppActivity passes on to GooglePlayGameServicesManager. Connect and disconnect callbacks
 * are recorded in calls, and achievement and score calls are read from the "Games" log. Each test
 * starts signed out with calls emptied.
 */
package jp.co.evrinia.libtlcore.google;

import static jp.co.evrinia.libtlcore.google.GooglePlayGameServicesUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import jp.co.evrinia.castle.AppActivity;
import jp.co.evrinia.castle.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** Play Games; screens answer through AppActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia", shadows = GooglePlayGameServicesTest.ShadowUtils.class)
public class GooglePlayGameServicesTest {
    /**
     * Static and shared by all tests; start empties it only after its own sign-out, so a
     * disconnect from that sign-out is not counted.
     */
    static final List<String> calls = new ArrayList<>();

    @Implements(GooglePlayGameServicesUtils.class)
    public static class ShadowUtils {
        @Implementation protected static void nativeConnectCallback(boolean b) { calls.add("connect " + b); }
        @Implementation protected static void nativeDisconnectCallback(boolean b) { calls.add("disconnect " + b); }
    }

    private AppActivity activity;

    @Before
    public void start() {
        activity = Launch.app();
        signOut();
        idle();
        calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent screen(Runnable open) {
        open.run();
        idle();
        // This takes the pending screen intent, so each screen can be fetched and answered once.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void answer(Intent screen, int resultCode) {
        // The result carries no data intent; AppActivity passes only the codes to Play Games
        // anyway.
        shadowOf(activity).receiveResult(screen, resultCode, null);
        idle();
    }

    @Test
    public void signInWithUiPlayAndSignOut() throws Exception {
        Intent signIn = screen(() -> signIn(true));
        // The account is set before the answer, so the OK result finds a signed-in player.
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("p1", "Al", "code1"));
        answer(signIn, Activity.RESULT_OK);
        assertTrue(isConnected());
        // Off the main thread, as the C++ side calls (Tasks.await).
        FutureTask<String> player = new FutureTask<>(() -> getName() + "/" + getId());
        // Tasks.await throws when called on the main thread, so the getters run on a fresh thread.
        new Thread(player).start();
        assertEquals("Al/p1", player.get());
        assertEquals("code1", getServerAuthCode());

        unlockAchievement("a1");
        incrementAchievement("a2", 3);
        submitScoreLeaderboard("lb", 120);
        // Each log line starts with the player id and records the calls in the order they were
        // made.
        assertEquals("[p1 unlock a1, p1 increment a2 3, p1 submitScore lb 120]",
                ShadowLog.getLogsForTag("Games").stream().map(i -> i.msg).toList().toString());
        // The leaderboard screen carries its id in the "leaderboard" extra.
        assertEquals("lb", screen(() -> displayLeaderboard("lb")).getStringExtra("leaderboard"));
        signOut();
        idle();
        assertEquals(List.of("connect true", "disconnect true"), calls);
    }

    @Test
    public void cancelledSignIn() {
        // A cancelled screen reports a failed connect. The silent-only attempt that follows finds
        // no account and reports a failure again, without opening a screen.
        answer(screen(() -> signIn(true)), Activity.RESULT_CANCELED);
        signIn(false); // silent only: fails with no screen
        idle();
        assertEquals(List.of("connect false", "connect false"), calls);
    }

    @Test
    public void reconnectRequiredSignsOut() {
        // This account has no server auth code, and the getter below turns that into "" rather
        // than null.
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("p2", "Bo", null));
        signIn(false);
        idle();
        assertEquals("", getServerAuthCode());
        // A reconnect-required result from the achievements screen signs the player out, which is
        // reported as a disconnect.
        answer(screen(GooglePlayGameServicesUtils::displayAchievements),
                GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED);
        assertEquals(List.of("connect true", "disconnect true"), calls);
    }

    @Test
    public void notConnectedDoesNothing() {
        // All three getters must return "" when not connected; a null would join as "null" and
        // fail.
        assertEquals("", getName() + getId() + getServerAuthCode());
        unlockAchievement("a1"); incrementAchievement("a2", 1); submitScoreLeaderboard("lb", 1);
        displayAchievements(); displayLeaderboard("lb");
        signOut();
        idle();
        assertTrue(ShadowLog.getLogsForTag("Games").isEmpty());
        // No screen is started while signed out.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of(), calls);
    }
}
