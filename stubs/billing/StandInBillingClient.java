/*
 * Stand-in for Google Play's billing service, which can't be had here (the Play Store app answers
 * BillingClient through a bound service). Robolectric's shadow ShadowBillingClientBuilder hands it
 * out in place of the real client. It knows the app's subscriptions with their prices and answers
 * unpaid: no purchase is owned and a purchase flow ends without one. Only a test's own call,
 * answerNextPurchase(), makes the next purchase flow end in a purchase, which the user then owns
 * and queryPurchasesAsync lists for the rest of the app's run.
 */
package billing;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class StandInBillingClient extends BillingClient {
    /** The subscriptions of the store listing: product id and price in micros (US dollars). */
    private static final Map<String, Long> CATALOGUE = new LinkedHashMap<>();
    private static String nextPurchase;
    /** The purchases answered in each run of the app, that is for each Application. */
    private static final Map<Application, List<Purchase>> OWNED = new WeakHashMap<>();

    static {
        CATALOGUE.put("com.bitwisesl.android.uploadcam.pro.monthly1", 2_990_000L);
        CATALOGUE.put("com.bitwisesl.android.uploadcam.pro.yearly1", 19_990_000L);
    }

    private final PurchasesUpdatedListener listener;
    private boolean connected;

    StandInBillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next purchase flow ends in a purchase of the product it was started for. */
    public static void answerNextPurchase() {
        nextPurchase = "";
    }

    private static synchronized List<Purchase> owned() {
        return OWNED.computeIfAbsent(RuntimeEnvironment.getApplication(), app -> new ArrayList<>());
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("stand-in").build();
    }

    /** Like Play's client, answers come later, on the main thread. */
    private static void later(Runnable answer) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(answer);
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        later(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public int getConnectionState() {
        return connected ? ConnectionState.CONNECTED : ConnectionState.CLOSED;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        try {
            Constructor<ProductDetails> fromJson = ProductDetails.class.getDeclaredConstructor(String.class);
            fromJson.setAccessible(true);
            for (Object requested : params.zza()) {
                QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) requested;
                Long micros = CATALOGUE.get(product.zza());
                if (micros == null) continue;
                JSONObject phase = new JSONObject().put("priceAmountMicros", micros).put("priceCurrencyCode", "USD")
                        .put("formattedPrice", String.format(java.util.Locale.US, "$%.2f", micros / 1e6))
                        .put("billingPeriod", product.zza().contains("yearly") ? "P1Y" : "P1M").put("recurrenceMode", 1);
                JSONObject offer = new JSONObject().put("basePlanId", "base").put("offerIdToken", "offer-" + product.zza())
                        .put("offerTags", new JSONArray()).put("pricingPhases", new JSONArray().put(phase));
                JSONObject json = new JSONObject().put("productId", product.zza()).put("type", product.zzb())
                        .put("title", "Pro").put("name", "Pro").put("description", "Pro access").put("skuDetailsToken", "token")
                        .put("subscriptionOfferDetails", new JSONArray().put(offer));
                found.add(fromJson.newInstance(json.toString()));
            }
            later(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
        } catch (Exception e) {
            responseListener.onProductDetailsResponse(result(BillingResponseCode.ERROR), found);
        }
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (nextPurchase == null) {
            later(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        nextPurchase = null;
        try {
            String product = ((BillingFlowParams.ProductDetailsParams) params.zzh().get(0)).zza().getProductId();
            Purchase purchase = new Purchase(new JSONObject().put("productId", product).put("purchaseState", 0)
                    .put("purchaseToken", "token-" + System.nanoTime()).put("acknowledged", false)
                    .put("purchaseTime", System.currentTimeMillis()).toString(), "stand-in");
            owned().add(purchase);
            later(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase)));
        } catch (Exception e) {
            listener.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
        }
        return result(BillingResponseCode.OK);
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>(owned());
        later(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned()));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    // What the app never asks of billing answers that the feature is not supported.
    @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return result(BillingResponseCode.FEATURE_NOT_SUPPORTED); }
    @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return result(BillingResponseCode.FEATURE_NOT_SUPPORTED); }
    @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return result(BillingResponseCode.FEATURE_NOT_SUPPORTED); }
    @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { l.onConsumeResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), p.getPurchaseToken()); }
    @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { l.onAlternativeBillingOnlyTokenResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null); }
    @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { l.onExternalOfferReportingDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null); }
    @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { l.onBillingConfigResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null); }
    @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { l.onAlternativeBillingOnlyAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED)); }
    @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { l.onExternalOfferAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED)); }
    @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { l.onPurchaseHistoryResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null); }
    @Override public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { l.onPurchaseHistoryResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null); }
    @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { l.onSkuDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null); }
}
