// Stands in for Play Billing's ProductDetails: which product, of which type; the stand-in knows no prices.
package com.android.billingclient.api;

public final class ProductDetails {
    final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
