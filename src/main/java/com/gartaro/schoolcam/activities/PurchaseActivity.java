/*
 * Presents the paid subscription offer, lets the user pick a monthly or yearly plan, and starts
 * the store purchase through a BillingManager that reports back to this activity as its listener.
 * Once billing setup finishes, product details are fetched and each plan's price is filled in.
 * Purchase updates disable the upgrade button, set the pro flag in the app prefs and show a
 * thank-you or error dialog. The standalone extra decides between up navigation and a close
 * button, and whether leaving goes to the uploads screen or just finishes.
 */
package com.gartaro.schoolcam.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.managers.BillingManager;
import com.gartaro.schoolcam.views.PurchaseItemView;

import java.util.Arrays;
import java.util.List;

public class PurchaseActivity extends AppCompatActivity implements BillingManager.BillingUpdatesListener {

    /**
     * Intent extra key; a true boolean under it shows the close button instead of the action bar
     * up arrow.
     */
    public static final String DISPLAY_STANDALONE = "com.gartaro.schoolcam.purchase.activity.standalone";

    private Boolean displayStandalone;

    /**
     * Replaced on every restore tap; onDestroy releases whichever instance is current.
     */
    private BillingManager billingManager;

    private Button mBtnUpgrade;

    /**
     * Act as a two-way choice: each click listener selects its own item and deselects the other,
     * so at most one is selected.
     */
    private PurchaseItemView purchaseMonthly;
    private PurchaseItemView purchaseYearly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        // Create a new billingManager instance and pass in the listener for
        // updates broadcast from Google Play.
        billingManager = new BillingManager(this, this);
        // Stays false when the activity is started without extras.
        displayStandalone = false;
        if (getIntent() != null && getIntent().getExtras() != null) {
            displayStandalone = getIntent().getExtras().getBoolean(DISPLAY_STANDALONE, false);
        }

        final Button btnClose = findViewById(R.id.closeButton);
        if (!displayStandalone) {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.pro_access);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            btnClose.setVisibility(View.GONE);
        } else {
            Log.i("Purchase activity", "Displaying standalone");
            btnClose.setVisibility(View.VISIBLE);
        }

        TextView txtMessage = findViewById(R.id.txtMessage);
        txtMessage.setText(SchoolCamApp.getInstance().isSchoolCam() ?
                getResources().getText(R.string.pro_message_schoolcam) : getResources().getText(R.string.pro_message));

        mBtnUpgrade = findViewById(R.id.btnUpgrade);

        Button btnPrivacyPolicy = findViewById(R.id.btnPrivacyPolicy);
        Button btnTermsOfService = findViewById(R.id.btnTermsOfService);
        Button btnFAQ = findViewById(R.id.btnFAQ);
        Button btnContact = findViewById(R.id.btnContact);
        Button btnRestore = findViewById(R.id.btnRestorePurchases);

        // The "▶" marker is stripped from the label so the web view title shows only the text.
        btnPrivacyPolicy.setOnClickListener(view -> startActivity(WebViewActivity.getIntent(PurchaseActivity.this,
                getString(R.string.privacy_policy).replace("▶", "").trim(),
                getString(R.string.privacy_policy_url))));

        btnTermsOfService.setOnClickListener(view -> startActivity(WebViewActivity.getIntent(PurchaseActivity.this,
                getString(R.string.terms_of_service).replace("▶", "").trim(),
                getString(R.string.terms_of_service_url))));

        btnFAQ.setOnClickListener(view -> startActivity(WebViewActivity.getIntent(PurchaseActivity.this,
                getString(R.string.read_faq),
                getString(R.string.read_faq_url))));

        // If no app can handle the mailto intent, the exception is only logged and the user sees
        // nothing.
        btnContact.setOnClickListener(view -> {
            String addr = "mailto:" + getString(R.string.contact_us_email);
            Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
            sendEmail.setData(Uri.parse(addr));
            try {
                startActivity(sendEmail);
            }
            catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });

        // Restoring just builds a new manager with this activity as listener, so anything it
        // reports arrives through onPurchasesUpdated like a fresh purchase.
        btnRestore.setOnClickListener(view -> {
            // Create a new billingManager instance and pass in the listener for
            // updates broadcast from Google Play.
            billingManager = new BillingManager(this, this);
        });

        purchaseMonthly = (PurchaseItemView) findViewById(R.id.purchaseMonthly);
        purchaseMonthly.setupPurchaseItem(R.string.purchase_monthly, R.string.purchase_monthly_period);
        purchaseMonthly.setSelected(false);
        purchaseMonthly.setOnClickListener(view -> {
            purchaseMonthly.setSelected(true);
            purchaseYearly.setSelected(false);
        });

        purchaseYearly = (PurchaseItemView) findViewById(R.id.purchaseYearly);
        purchaseYearly.setupPurchaseItem(R.string.purchase_yearly, R.string.purchase_yearly_period);
        // Yearly is preselected, so tapping upgrade without choosing buys the yearly plan.
        purchaseYearly.setSelected(true);
        purchaseYearly.setOnClickListener(view -> {
            purchaseMonthly.setSelected(false);
            purchaseYearly.setSelected(true);
        });

        if (SchoolCamApp.getInstance().isSchoolCam()) {
            TextView customMessageTextView = findViewById(R.id.customMessage);
            customMessageTextView.setText(SchoolCamApp.getInstance().getString(R.string.purchase_custom_message_schoolcam));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (billingManager != null) {
            billingManager.destroy();
        }
        super.onDestroy();
    }

    /**
     * Takes a View, matching a click handler set from the layout; if neither item is selected, no
     * purchase starts.
     */
    public void onUpgradeToPROClick(View view) {
        if (purchaseMonthly.isSelected()) {
            billingManager.initiatePurchaseFlow("com.bitwisesl.android.uploadcam.pro.monthly1", "subs");
        }
        else if (purchaseYearly.isSelected()) {
            billingManager.initiatePurchaseFlow("com.bitwisesl.android.uploadcam.pro.yearly1", "subs");
        }
    }

    private void setProVersionPreference() {
        SchoolCamApp.getInstance().getPrefs().setIsProVersion(true);
    }

    @Override
    public void onContextError() {}

    @Override
    public void onBillingClientSetupFinished() {
        // Prices are filled only for the two known product IDs, compared case-insensitively; any
        // other returned product is ignored.
        billingManager.querySkuDetailsAsync("subs", Arrays.asList(SchoolCamApp.SKU_PRO_PURCHASES), (result, skuDetailsList) -> {
            // Show the price of each subscription on its item
            for (ProductDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.getProductId();
                if ("com.bitwisesl.android.uploadcam.pro.monthly1".equalsIgnoreCase(sku)) {
                    updatePrice(skuDetails, purchaseMonthly);
                }
                else if ("com.bitwisesl.android.uploadcam.pro.yearly1".equalsIgnoreCase(sku)) {
                    updatePrice(skuDetails, purchaseYearly);
                }
            }
        });
    }

    private void updatePrice(final ProductDetails skuDetails, final PurchaseItemView purchaseItemView) {
        // Runs on the main thread because the view is updated from the async product query
        // callback.
        runOnUiThread(() -> {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = skuDetails.getSubscriptionOfferDetails();
            // With no offers the item keeps whatever price it had.
            if (subscriptionOfferDetails != null && !subscriptionOfferDetails.isEmpty()) {
                // Use the first non-free pricing phase of the first offer
                for (ProductDetails.PricingPhase pricingPhase : subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList()) {
                    if (pricingPhase.getPriceAmountMicros() > 0) {
                        purchaseItemView.setPrice(pricingPhase.getFormattedPrice());
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // Only completed purchases count; pending or other states are skipped.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            mBtnUpgrade.setEnabled(false);
            // The thank-you dialog appears only when the app is not yet pro, so a restore for an
            // already pro user updates silently.
            if (!SchoolCamApp.getInstance().isProVersion()) {
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(R.string.thanks)
                        .setMessage(R.string.thanks_msg)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            if (displayStandalone) {
                                closeAndShowUploadsScreen();
                            } else {
                                finish();
                            }
                        })
                        .show();
            }
            setProVersionPreference();
        }
        // The error dialog shows only when a purchase disabled the button but the app still does
        // not report pro, and the button is re-enabled so the user can try again.
        if (!SchoolCamApp.getInstance().isProVersion() && !mBtnUpgrade.isEnabled()) {
            mBtnUpgrade.setEnabled(true);
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(R.string.purchase_error)
                    .setMessage(R.string.purchase_error_message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {})
                    .show();
        }
    }

    public void onCloseButtonClick(View view) {
        closeAndShowUploadsScreen();
    }

    private void closeAndShowUploadsScreen() {
        // Opens the uploads screen before finishing, so the standalone flow never ends on an empty
        // back stack.
        startActivity(new Intent(PurchaseActivity.this, UploadsActivity.class));
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
