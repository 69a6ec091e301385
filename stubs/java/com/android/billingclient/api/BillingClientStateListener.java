package com.android.billingclient.api;

// Stands in for Play Billing's BillingClientStateListener.
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
}
