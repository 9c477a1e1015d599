/*
 * Wraps a Play Billing client for one monthly subscription and reports outcomes to a single
 * Listener. connect starts the client and, once it is set up, queries the subscription's details;
 * purchase launches the flow with those details, and its outcome returns through
 * purchasesUpdatedListener, while getLastPurchase and ackPurchase serve owned subscriptions.
 * setListener must be called before connect or purchase, because every callback calls listener
 * directly. Callbacks may arrive on a background thread.
 */
package com.syvefen.utility;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * In-app subscription check on the Play Billing Library: connects, looks up the monthly
 * subscription (Constants.COTG_MONTLY), finds the last purchase, buys and acknowledges.
 * Results come to the Listener, possibly on a background thread.
 */
public class IASHelper {

    public interface Listener {
        /**
         * Called once for each purchase of a successful update, pending ones included since no
         * purchase state is checked; acknowledging it is left to ackPurchase.
         */
        void onSKUPurchased(Purchase purchase);

        /**
         * The list can be empty when the query succeeds but the product is not found.
         */
        void onSKUDetailsReceived(List<SkuDetails> skuDetailsList);

        /**
         * Any non-OK update, a user cancel included, or an OK one without purchases.
         */
        void onSKUNotPurchased();

        /**
         * Covers a failed set-up, a lost connection and a failed details query, whatever the
         * cause.
         */
        void onInternetConnectionFailure();
    }

    public interface PurchaseCallback {
        /** purchase is null when the user owns no subscription. */
        void onPurchase(Purchase purchase);
    }

    /**
     * Needed by launchBillingFlow in purchase.
     */
    private final Activity activity;
    private Listener listener;

    /** Built in the constructor; a test may put another client here and connect() again. */
    protected BillingClient billingClient;

    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                listener.onSKUPurchased(purchase);
            }
        } else {
            Logging.i("Billing purchase not made: " + billingResult.getResponseCode());
            listener.onSKUNotPurchased();
        }
    };

    public IASHelper(Activity activity) {
        this.activity = activity;
        // enablePendingPurchases lets purchases that complete later reach
        // purchasesUpdatedListener.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts the connection; once set up, queries the subscription's details. A failed set-up or
     * query, or a lost connection, is reported as onInternetConnectionFailure.
     */
    public void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                } else {
                    Logging.i("Billing setup failed: " + billingResult.getResponseCode());
                    listener.onInternetConnectionFailure();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here; calling connect again starts a new connection.
                Logging.i("Billing service disconnected");
                listener.onInternetConnectionFailure();
            }
        });
    }

    /**
     * Asks for the one subscription id as a subscription type; connect calls this only after a
     * successful set-up.
     */
    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(Constants.COTG_MONTLY))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && skuDetailsList != null) {
                listener.onSKUDetailsReceived(skuDetailsList);
            } else {
                Logging.i("Billing SKU query failed: " + billingResult.getResponseCode());
                listener.onInternetConnectionFailure();
            }
        });
    }

    /**
     * Hands the first owned subscription purchase, or null when there is none or the query fails.
     */
    public void getLastPurchase(PurchaseCallback callback) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null && !purchases.isEmpty()) {
                // The first in the list is taken as it is: its purchase and acknowledgement state
                // are not checked.
                callback.onPurchase(purchases.get(0));
            } else {
                callback.onPurchase(null);
            }
        });
    }

    public void ackPurchase(String purchaseToken) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        // The outcome is only logged; a failed acknowledgement is not reported to the listener.
        billingClient.acknowledgePurchase(params, billingResult ->
                Logging.i("Billing acknowledge: " + billingResult.getResponseCode()));
    }

    public void purchase(SkuDetails skuDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The returned result is not checked; the user's choice arrives later through
        // purchasesUpdatedListener. skuDetails should be one received in onSKUDetailsReceived.
        billingClient.launchBillingFlow(activity, params);
    }
}
