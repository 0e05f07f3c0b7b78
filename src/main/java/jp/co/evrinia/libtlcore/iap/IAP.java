/*
 * Bridges Google Play Billing to native code. init builds the billing client, with purchase
 * updates delivered to an IAPListener, and opens its service connection. changeGrade records the
 * target product and launches a purchase flow that replaces an existing product with it.
 * handlePurchaseResult turns a billing result into one native callback per purchase, or one
 * callback naming the recorded product when no purchase came back. init must run before
 * changeGrade, since billingClient is null until then.
 */
package jp.co.evrinia.libtlcore.iap;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IAP {
    public static native void nativePurchaseCanceledCallback(String productID);
    public static native void nativePurchaseFailureCallback(String productID);
    public static native void nativePurchaseSuccessCallback(String productID,
                                                            String purchase,
                                                            String signature);

    private static BillingClient billingClient;
    // The product of the purchase flow launched last, for results that carry no purchase.
    private static String productID = "";

    public static void init() {
        billingClient = BillingClient.newBuilder(Cocos2dxActivity.getContext())
                .setListener(new IAPListener())
                .enablePendingPurchases()
                .build();
        // Both connection callbacks have empty bodies, so neither the setup result nor a later
        // disconnect is reported or retried here.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {}
            @Override
            public void onBillingServiceDisconnected() {}
        });
    }

    public static void changeGrade(String c, String n) {
        productID = n;
        // n becomes the new product and c is the one being replaced.
        final BillingFlowParams params = BillingFlowParams.newBuilder().setSku(n).setOldSku(c).build();
        final Activity activity = (Activity)Cocos2dxActivity.getContext();
        // Called from the GL thread; the purchase flow starts on the UI thread.
        activity.runOnUiThread(() -> billingClient.launchBillingFlow(activity, params));
    }

    public static void handlePurchaseResult(BillingResult billingResult, List<Purchase> purchases, boolean restored) {
        int code = billingResult.getResponseCode();
        // With no purchases the result can only be reported against productID. For example,
        // USER_CANCELED with a null list calls the canceled callback for the product of the last
        // changeGrade, and any other code, OK included, reports failure.
        if (purchases == null || purchases.isEmpty()) {
            if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                nativePurchaseCanceledCallback(productID);
            } else {
                nativePurchaseFailureCallback(productID);
            }
            return;
        }
        for (Purchase purchase : purchases) {
            // Only the first product of each purchase is reported, and every purchase in the list
            // shares the same response code.
            String id = purchase.getProducts().get(0);
            if (code == BillingClient.BillingResponseCode.OK) {
                nativePurchaseSuccessCallback(id, purchase.getOriginalJson(), purchase.getSignature());
            } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                nativePurchaseCanceledCallback(id);
            } else {
                nativePurchaseFailureCallback(id);
            }
        }
    }
}
