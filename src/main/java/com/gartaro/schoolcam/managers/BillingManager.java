/*
 * Wraps a BillingClient for one activity, and the constructor starts the connection at once. When
 * the client is ready, the listener is told and the owned subscriptions are fetched and fed
 * through onPurchasesUpdated. That is the same path new purchases take, so both are acknowledged
 * and reported alike. Product lookups fill a cache that initiatePurchaseFlow reads; when a product
 * is missing from it, the flow looks the product up first. destroy ends the connection and belongs
 * in the owner's teardown.
 */
package com.gartaro.schoolcam.managers;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to Google Play Billing for one screen: connects, reports the purchases the user already
 * owns (which restores them), looks up the products and runs the purchase flow.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    public interface BillingUpdatesListener {
        void onContextError();

        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final BillingUpdatesListener listener;
    private final BillingClient billingClient;
    /**
     * Product details by id; every lookup fills this map, and initiatePurchaseFlow reads it.
     */
    private final Map<String, ProductDetails> productDetails = new HashMap<>();

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The listener is told before the purchase query is sent, so its purchases
                    // callback always follows setup.
                    listener.onBillingClientSetupFinished();
                    queryPurchases();
                } else {
                    // A failed setup is only logged, and the listener hears nothing.
                    Log.w(TAG, "Billing setup failed: " + result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "Billing service disconnected");
            }
        });
    }

    private void queryPurchases() {
        // Only subscriptions are asked for, so one-time products the user owns are not reported
        // here.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (result, purchases) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Non-OK answers are dropped without a log.
                        onPurchasesUpdated(result, purchases);
                    }
                });
    }

    public void querySkuDetailsAsync(String type, List<String> productIds, ProductDetailsResponseListener responseListener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            // Every id in the list gets the same product type.
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(type).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, detailsList) -> {
                    for (ProductDetails details : detailsList) {
                        // Details are cached before the caller's listener runs, so the caller can
                        // start a purchase flow straight away.
                        productDetails.put(details.getProductId(), details);
                    }
                    // Passed on whatever the response code was.
                    responseListener.onProductDetailsResponse(result, detailsList);
                });
    }

    public void initiatePurchaseFlow(String productId, String type) {
        // A finishing activity cannot host the flow, so the listener's onContextError is called
        // instead.
        if (activity.isFinishing()) {
            listener.onContextError();
            return;
        }
        ProductDetails details = productDetails.get(productId);
        if (details == null) {
            // Not looked up yet: look it up, then start the flow
            querySkuDetailsAsync(type, Collections.singletonList(productId), (result, detailsList) -> {
                // The flow is retried only when the lookup cached this id. An unknown id ends here
                // with no further call or callback; a found one goes round once more and reaches
                // launchBillingFlow.
                if (productDetails.containsKey(productId)) {
                    initiatePurchaseFlow(productId, type);
                }
            });
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        // The first subscription offer's token is used. One-time products have no offer list, so
        // no token is set for them.
        if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
            params.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build())).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A canceled or failed flow, or a null list, stops here and the listener is not called.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.d(TAG, "No purchase: " + result.getResponseCode() + " " + result.getDebugMessage());
            return;
        }
        for (Purchase purchase : purchases) {
            // Only completed purchases that are not yet acknowledged get acknowledged; pending
            // ones wait for a later update, and the acknowledgement's result is only logged.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(),
                        ack -> Log.d(TAG, "Purchase acknowledged: " + ack.getResponseCode()));
            }
        }
        // The listener gets the whole list, pending purchases included.
        listener.onPurchasesUpdated(purchases);
    }

    public void destroy() {
        billingClient.endConnection();
    }
}
