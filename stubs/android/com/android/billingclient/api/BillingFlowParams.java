/*
 * Stand-in for the Google Play Billing Library 1.x (com.android.billingclient.api), which no
 * registry here serves. Only what fragment/Fragment_Voucher calls. It answers as for a user who
 * never pays: setup finishes OK, there are no past purchases, and a purchase flow ends
 * USER_CANCELED (delivered to the PurchasesUpdatedListener).
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private String sku;
    private String skuType;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String skuType) {
            params.skuType = skuType;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
