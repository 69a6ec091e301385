// Stands in for Play Billing's BillingClient, with no store behind it: nothing is ever paid. The purchase
// sheet answers user-cancelled, and queries find only the purchases in `owned`, which nothing in the app fills.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    // Owned purchases by product type. Only test code (in this package) adds to it.
    static final Map<String, List<Purchase>> owned = new HashMap<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup always succeeds here, with no service to bind, whereas Play can report errors such as
     * BILLING_UNAVAILABLE.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    // Holds no connection: nothing to end.
    public void endConnection() {
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>(owned.getOrDefault(productType, List.of()));
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    /**
     * Every requested product gets details here, whether or not it exists, whereas Play returns
     * only products set up for the app.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.products.get(0).productDetails;
        boolean isOwned = owned.getOrDefault(product.productType, List.of()).stream()
                .anyMatch(p -> p.getProducts().contains(product.productId));
        BillingResult result = isOwned
                ? new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned")
                : new BillingResult(BillingResponseCode.USER_CANCELED, "No purchase completes in this stand-in");
        post(() -> listener.onPurchasesUpdated(result, null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This builder accepts a missing listener, whereas Play's builder throws
         * IllegalArgumentException without one.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
