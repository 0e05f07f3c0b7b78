/*
 * Checks SecurityManager's device check under Robolectric. The shadow records each answer sent to
 * the native side. Root is compared with RootBeer run on the same activity, so the test holds
 * whatever the environment reports, and one installed listed package is enough for the emulator
 * check to be true.
 */
package jp.co.evrinia.libtlcore.security;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;

import com.scottyab.rootbeer.RootBeer;

import java.util.*;

import jp.co.evrinia.castle.Launch;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

/** The device check: root by RootBeer, emulator by the listed packages, one answer to the C++ side. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia", shadows = SecurityManagerTest.ShadowSecurityManager.class)
public class SecurityManagerTest {
    /**
     * Each answer to the native side lands in `results`, which is static and is cleared in start.
     */
    @Implements(SecurityManager.class)
    public static class ShadowSecurityManager {
        static final List<Boolean> results = new ArrayList<>();

        @Implementation
        protected static void nativeCallbackCheckIllegalDevice(boolean result) {
            results.add(result);
        }
    }

    private Activity activity;

    @Before
    public void start() {
        activity = Launch.app();
        ShadowSecurityManager.results.clear();
    }

    @Test
    public void rootEmulatorAndIllegalDevice() {
        // The expected value comes from RootBeer itself rather than a fixed true or false.
        boolean rooted = new RootBeer(activity).isRooted();
        assertEquals(rooted, SecurityManager.checkRoot());
        SecurityManager.checkIllegalDevice();
        // The answer arrives only after the main looper runs, and exactly one entry is expected
        // per check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(rooted), ShadowSecurityManager.results);
    }

    @Test
    public void listedPackageMeansEmulator() {
        // Installing one listed package makes checkEmulator report true, so the illegal-device
        // answer is true even when rooted is false.
        shadowOf(activity.getPackageManager()).addPackage("com.bignox.app");
        List<Boolean> found = new ArrayList<>();
        SecurityManager.checkEmulator(found::add);
        SecurityManager.checkIllegalDevice();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), found);
        assertEquals(List.of(true), ShadowSecurityManager.results);
    }
}
