/*
 * Checks the MAX wrappers against the test AppLovin fakes. Each wrapper call runs on a plain
 * thread, as native code calls them, and the main looper is then idled so UI work they posted
 * runs. calls records the shadowed result callbacks as short codes: "i" or "r" for interstitial or
 * rewarded results, "a" for availability, then the boolean. ShadowLog provides the SDK calls as
 * "tag message" entries joined with "; ".
 */
package jp.co.evrinia.libtlcore.max;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.*;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.*;
import java.util.stream.Collectors;

import jp.co.evrinia.castle.Launch;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia", shadows = {MaxTest.ShadowI.class, MaxTest.ShadowR.class})
public class MaxTest {
    // Static; it is cleared together with the log before each test.
    static final List<String> calls = new ArrayList<>();
    Activity activity;

    @Implements(MaxInterstitialImpl.class)
    public static class ShadowI {
        @Implementation protected static void nativeCallbackInterstitialResult(boolean r) { calls.add("i" + r); }
    }

    @Implements(MaxRewardedVideoImpl.class)
    public static class ShadowR {
        @Implementation protected static void nativeCallbackRewardedVideoResult(boolean r) { calls.add("r" + r); }
        @Implementation protected static void nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged(boolean r) { calls.add("a" + r); }
    }

    @Before
    public void start() {
        activity = Launch.app();
        calls.clear();
        ShadowLog.clear();
    }

    /** Runs r on another thread, as the C++ side calls, then what r posted to the UI thread. */
    static void gl(Runnable r) throws Exception {
        Thread t = new Thread(r);
        t.start();
        // The thread is joined before the idle, so r must not wait for work on the UI thread or it
        // would never finish.
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String log() {
        return ShadowLog.getLogs().stream().map(l -> l.tag + " " + l.msg).collect(Collectors.joining("; "));
    }

    @Test
    public void sdk() throws Exception {
        // The log must match these four entries in this order, starting with an empty list of data
        // processing options before initialisation.
        gl(() -> { MaxImpl.initialize("key"); MaxImpl.setConsent(true); MaxImpl.showMediationDebugger(); });
        assertEquals("AdSettings data processing options []; AppLovinSdk initialized, mediation provider max; "
                + "AppLovinPrivacySettings user consent true; AppLovinSdk show mediation debugger", log());
    }

    @Test
    public void banner() throws Exception {
        gl(() -> MaxBannerImpl.setupBannerAd("b"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the last child of the content view, placed at the bottom and hidden until
        // it is shown.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.GONE, banner.getVisibility());
        gl(MaxBannerImpl::showBannerAd);
        assertEquals(View.VISIBLE, banner.getVisibility());
        gl(MaxBannerImpl::hideBannerAd);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitial() throws Exception {
        gl(() -> MaxInterstitialImpl.setupInterstitialAd("i"));
        // Showing before a preload gives no callback at all; only two results appear in the list
        // below.
        gl(MaxInterstitialImpl::showInterstitialAd); // not ready: nothing
        gl(MaxInterstitialImpl::preloadInterstitialAd);
        assertTrue(MaxInterstitialImpl.isReadyInterstitialAd());
        // Both pass the readiness check; the second show finds the ad used up and fails.
        gl(() -> { MaxInterstitialImpl.showInterstitialAd(); MaxInterstitialImpl.showInterstitialAd(); });
        assertEquals(List.of("itrue", "ifalse"), calls);
    }

    @Test
    public void rewarded() throws Exception {
        // Each preload adds "atrue" and each show adds one result. The first show plays to the end
        // and adds "rtrue".
        gl(() -> MaxRewardedVideoImpl.setupRewardedVideoAd("r"));
        gl(MaxRewardedVideoImpl::preloadRewardedVideoAd);
        gl(MaxRewardedVideoImpl::showRewardedVideoAd);
        // getInstance with the same id returns the ad the wrapper uses, so this makes the next
        // show stop before the end.
        MaxRewardedAd.getInstance("r", activity).setWatchesToEnd(false);
        gl(MaxRewardedVideoImpl::preloadRewardedVideoAd);
        // The second show finds the ad used up and fails to display.
        gl(() -> { MaxRewardedVideoImpl.showRewardedVideoAd(); MaxRewardedVideoImpl.showRewardedVideoAd(); });
        // The fourth entry is "rfalse" because the video was not watched to the end. The fifth is
        // "rfalse" because the used-up ad failed to display.
        assertEquals(List.of("atrue", "rtrue", "atrue", "rfalse", "rfalse"), calls);
    }
}
