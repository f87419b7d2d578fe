/*
 * Stand-in for the Google Play Billing Library 1.x (com.android.billingclient.api), which no
 * registry here serves. Only what fragment/Fragment_Voucher calls. It answers as for a user who
 * never pays: setup finishes OK, there are no past purchases, and a purchase flow ends
 * USER_CANCELED (delivered to the PurchasesUpdatedListener).
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A purchase read from its JSON: productId, orderId, purchaseToken, purchaseTime. Tests can make
 * one, e.g. new Purchase("{\"productId\":\"sku\",\"orderId\":\"o1\",\"purchaseToken\":\"t1\",\"purchaseTime\":1}", "").
 */
public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
