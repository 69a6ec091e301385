/*
 * Wraps one BillingClient behind callback interfaces. startSetup connects, queryInventoryAsync
 * reports owned purchases, the launch methods open a purchase, and endSetup disconnects. Setup
 * must succeed before a purchase is launched, since launch throws otherwise. Purchase outcomes
 * from the launch path and from the client's update listener both end in finishPurchase, which
 * calls the listener stored by the latest launch. After endSetup, the disposed flag makes pending
 * setup, query and launch callbacks return early.
 */
package kr.co.telredex.magazine.common.inapp.util;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * In-app billing in the shape of the IAB v3 helper, over Play Billing's BillingClient. Every listener is
 * called on the main thread; purchases come one per call. Purchase results arrive through the
 * BillingClient's PurchasesUpdatedListener, so no onActivityResult needs forwarding.
 */
public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryPurchaseFinishedListener {
        void onQueryPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Built once with onPurchasesUpdated as its update listener, so every purchase update from
     * this client arrives there.
     */
    private final BillingClient mClient;
    /**
     * True only after a connection reported OK; launch checks it.
     */
    private boolean mSetupDone;
    private boolean mDisposed;
    /**
     * Replaced on each launch and not cleared when a purchase finishes. A later purchase update
     * therefore also goes to the last listener, until endSetup clears it.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context) {
        mClient = BillingClient.newBuilder(context).setListener(this::onPurchasesUpdated).build();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mClient.startConnection(r -> {
            if (mDisposed) return;
            // A failing code leaves setup not done, but the listener still receives the result.
            mSetupDone = r.getResponseCode() == BillingResponseCode.OK;
            listener.onIabSetupFinished(toResult(r));
        });
    }

    /** Ends the connection; no listener is called afterwards. */
    public void endSetup() {
        // Set first, so callbacks that arrive while the connection ends return early.
        mDisposed = true;
        mSetupDone = false;
        mPurchaseListener = null;
        mClient.endConnection();
    }

    public void queryInventoryAsync(QueryPurchaseFinishedListener listener) {
        queryInventoryAsync(null, listener);
    }

    /**
     * Reports each paid item and subscription owned (of productIds only, unless null) with a success
     * result; owning none reports nothing. A failed query is reported once, with no purchase.
     */
    public void queryInventoryAsync(List<String> productIds, QueryPurchaseFinishedListener listener) {
        // Subscriptions are queried only from inside the in-app callback, after it succeeds. So
        // the two queries never overlap, and an in-app failure stops the chain before
        // subscriptions.
        query(ProductType.INAPP, productIds, listener, () -> query(ProductType.SUBS, productIds, listener, null));
    }

    private void query(String type, List<String> productIds, QueryPurchaseFinishedListener listener, Runnable next) {
        mClient.queryPurchasesAsync(type, (r, purchases) -> {
            if (mDisposed) return;
            IabResult result = toResult(r);
            if (result.isFailure()) {
                listener.onQueryPurchaseFinished(result, null);
                return;
            }
            for (Purchase p : purchases) {
                // Pending purchases are left out. A purchase matches when any of its products is
                // in productIds: with productIds ["a"], a purchase of ["a","b"] is reported and
                // one of ["c"] is not.
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && (productIds == null || !Collections.disjoint(productIds, p.getProducts()))) {
                    listener.onQueryPurchaseFinished(result, p);
                }
            }
            // Starts the subscription query once all matching in-app purchases have been reported;
            // a null next ends the chain.
            if (next != null) next.run();
        });
    }

    public void launchPurchaseFlow(Activity act, String productId, OnIabPurchaseFinishedListener listener) {
        launch(act, productId, ProductType.INAPP, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String productId, OnIabPurchaseFinishedListener listener) {
        launch(act, productId, ProductType.SUBS, listener);
    }

    private void launch(Activity act, String productId, String type, OnIabPurchaseFinishedListener listener) {
        // Thrown before the listener is stored, so the previous listener stays in place.
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up.");
        mPurchaseListener = listener;
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(type).build();
        mClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(List.of(product)).build(),
                (r, details) -> {
                    if (mDisposed) return;
                    if (r.getResponseCode() != BillingResponseCode.OK) {
                        finishPurchase(toResult(r), null);
                    } else if (details.isEmpty()) {
                        // An OK reply with no details means the id is not offered; it is reported
                        // as ITEM_UNAVAILABLE.
                        finishPurchase(new IabResult(BillingResponseCode.ITEM_UNAVAILABLE, "Unknown product: " + productId), null);
                    } else {
                        // Only the first returned product is used, since a single id was
                        // requested.
                        BillingFlowParams.ProductDetailsParams item = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details.get(0)).build();
                        BillingResult launched = mClient.launchBillingFlow(act,
                                BillingFlowParams.newBuilder().setProductDetailsParamsList(List.of(item)).build());
                        // A successful launch reports nothing here; the outcome arrives later
                        // through onPurchasesUpdated.
                        if (launched.getResponseCode() != BillingResponseCode.OK) finishPurchase(toResult(launched), null);
                    }
                });
    }

    private void onPurchasesUpdated(BillingResult r, List<Purchase> purchases) {
        IabResult result = toResult(r);
        // A failure, such as the user cancelling, or an update with no purchases gives one call
        // with a null purchase. Otherwise each purchase gets its own call with the same result.
        if (result.isFailure() || purchases == null || purchases.isEmpty()) {
            finishPurchase(result, null);
            return;
        }
        for (Purchase p : purchases) finishPurchase(result, p);
    }

    /**
     * Reads the field once; with no listener (before any launch or after endSetup), nothing is
     * called.
     */
    private void finishPurchase(IabResult result, Purchase purchase) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
    }

    /**
     * Keeps the client's response code and debug message as they are.
     */
    private static IabResult toResult(BillingResult r) {
        return new IabResult(r.getResponseCode(), r.getDebugMessage());
    }
}
