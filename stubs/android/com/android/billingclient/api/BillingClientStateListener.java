/*
 * Stand-in for the Google Play Billing Library 1.x (com.android.billingclient.api), which no
 * registry here serves. Only what fragment/Fragment_Voucher calls. It answers as for a user who
 * never pays: setup finishes OK, there are no past purchases, and a purchase flow ends
 * USER_CANCELED (delivered to the PurchasesUpdatedListener).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
