/* Stand-in for Play Billing's BillingFlowParams: a subscription change from an old product to a new one. */
package com.android.billingclient.api;

public class BillingFlowParams {
    private String mSku;
    private String mOldSku;

    public String getSku() {
        return mSku;
    }

    public String getOldSku() {
        return mOldSku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            mParams.mOldSku = oldSku;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
