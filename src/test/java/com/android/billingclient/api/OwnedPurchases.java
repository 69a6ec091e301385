package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONException;

/** Test seam only: makes the billing stand-in answer "paid" for a product. */
public class OwnedPurchases {
    public static void add(String productId, String orderId) throws JSONException {
        BillingClient.owned.computeIfAbsent(BillingClient.ProductType.INAPP, k -> new ArrayList<>()).add(new Purchase(
                "{\"productId\":\"" + productId + "\",\"orderId\":\"" + orderId + "\",\"purchaseState\":0,\"purchaseToken\":\"t-" + orderId + "\"}", ""));
    }

    public static void clear() {
        BillingClient.owned.clear();
    }
}
