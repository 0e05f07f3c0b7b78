/*
 * Checks what TenjinManager sends to its tracking client, read from the TrackingClient log. `gl`
 * makes the calls from a separate thread, as the native side does, and checks that nothing is sent
 * until the main looper runs.
 */
package jp.co.evrinia.libtlcore.tenjin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.stream.Collectors;

import jp.co.evrinia.castle.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia")
public class TenjinManagerTest {
    /** Runs r on another thread, as the C++ side calls; the client is reached only on the UI thread. */
    static String gl(Runnable r) throws Exception {
        // Clearing the log first means `sent` sees only this call's output.
        ShadowLog.clear();
        Thread t = new Thread(r);
        t.start();
        t.join();
        // Calls made off the UI thread are posted, so nothing may be logged before the main looper
        // is idled.
        assertEquals("", sent());
        shadowOf(Looper.getMainLooper()).idle();
        return sent();
    }

    static String sent() {
        return ShadowLog.getLogsForTag("TrackingClient").stream().map(l -> l.msg).collect(Collectors.joining("; "));
    }

    @Test
    public void initEventsAndPurchase() throws Exception {
        Launch.app();
        // Test mode prefixes the output with "[test]".
        assertEquals("[test] t connect", gl(() -> TenjinManager.init("t", true)));
        // The value "5" is logged as "value 5", and the purchase logs its arguments in call order
        // with "x1" after the product IDs.
        assertEquals("k connect; k event e; k event e value 5; k transaction p g x1 1.99 USD data",
                gl(() -> {
                    TenjinManager.init("k", false);
                    TenjinManager.customEvent("e");
                    TenjinManager.customEventAndValue("e", "5");
                    TenjinManager.purchase("p", "g", "1.99", "USD", "data");
                }));
    }
}
