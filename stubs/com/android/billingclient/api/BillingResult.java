/* Stand-in for Play Billing's BillingResult: a response code. */
package com.android.billingclient.api;

public class BillingResult {
    private int mResponseCode;

    public int getResponseCode() {
        return mResponseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingResult mResult = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            mResult.mResponseCode = responseCode;
            return this;
        }

        /**
         * This returns the builder's own object, so a later setResponseCode changes results
         * already built; Play Billing's build makes a new BillingResult.
         */
        public BillingResult build() {
            return mResult;
        }
    }
}
