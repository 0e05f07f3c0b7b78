/*
 * Checks how billing results reach the native purchase callbacks. update builds a BillingResult
 * with the given code, passes it to a new IAPListener, and idles the main looper so any posted
 * callbacks run. The shadow records canceled, failure and success calls in order. Each test first
 * launches the app so an activity exists.
 */
package jp.co.evrinia.libtlcore.iap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import jp.co.evrinia.castle.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** IAP results reaching the C++ side. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia", shadows = IAPTest.ShadowIAP.class)
public class IAPTest {
    /**
     * Static; start empties it before each test.
     */
    static final List<String> calls = new ArrayList<>();

    @Implements(IAP.class)
    public static class ShadowIAP {
        @Implementation protected static void nativePurchaseCanceledCallback(String id) { calls.add("canceled " + id); }
        @Implementation protected static void nativePurchaseFailureCallback(String id) { calls.add("failure " + id); }
        @Implementation protected static void nativePurchaseSuccessCallback(String id, String json, String sig) {
            calls.add(id + " " + json + " " + sig);
        }
    }

    @Before
    public void start() {
        Launch.app();
        calls.clear();
    }

    private static void update(int code, List<Purchase> purchases) {
        // A new listener is built on each update, and the results still reach the callbacks.
        new IAPListener().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), purchases);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidChangeGradeIsCanceledOrFailedNext() {
        IAP.init();
        // The pending product is the target "premium", and later callbacks name it rather than
        // "basic".
        IAP.changeGrade("basic", "premium");
        shadowOf(Looper.getMainLooper()).idle();
        update(BillingResponseCode.SERVICE_DISCONNECTED, null);
        // One disconnected change of grade gives a cancel and then a failure, both naming
        // "premium".
        assertEquals(List.of("canceled premium", "failure premium"), calls);
    }

    @Test
    public void paidPurchaseFromTheListenerSucceeds() throws Exception {
        String json = "{\"productId\":\"gold\"}";
        // The purchase comes straight through the listener, with no init call in this test.
        update(BillingResponseCode.OK, List.of(new Purchase(json, "sig")));
        // The product id is read from the JSON, and the JSON and signature are passed on
        // unchanged.
        assertEquals(List.of("gold " + json + " sig"), calls);
    }
}
