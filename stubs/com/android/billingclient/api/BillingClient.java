/*
 * Stand-in for Play Billing's BillingClient: nothing is ever paid. A purchase flow is a Log line
 * (tag "Billing") and the user leaves it unpaid: USER_CANCELED with no purchases reaches the
 * purchases listener on the main thread (SERVICE_DISCONNECTED before the connection is started).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("Billing", "purchase " + params.getSku() + " replacing " + params.getOldSku());
        final int answer = mReady ? BillingResponseCode.USER_CANCELED : BillingResponseCode.SERVICE_DISCONNECTED;
        new Handler(Looper.getMainLooper()).post(() -> mListener.onPurchasesUpdated(result(answer), null));
        return result(mReady ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
