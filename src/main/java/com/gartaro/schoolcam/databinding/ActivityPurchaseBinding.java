package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirButton;
import com.gartaro.schoolcam.views.AvenirTextView;
import com.gartaro.schoolcam.views.PurchaseItemView;

//Peer class automatically created based on the associated xml tags in activity_purchase.xml
public final class ActivityPurchaseBinding implements ViewBinding {
    // This rootView variable stores the reference to the root ScrollView layout of
    // activity_purchase.xml.
    @NonNull
    private final ScrollView rootView;

    // Reference to the activity_purchase_icon view within activity_purchase.xml
    @NonNull
    public final ImageView activityPurchaseIcon;
    
    // Reference to the btnContact view within activity_purchase.xml
    @NonNull
    public final AvenirButton btnContact;
    
    // Reference to the btnFAQ view within activity_purchase.xml
    @NonNull
    public final AvenirButton btnFAQ;

    // Reference to the btnPrivacyPolicy view within activity_purchase.xml
    @NonNull
    public final AvenirButton btnPrivacyPolicy;
    
    // Reference to the btnRestorePurchases view within activity_purchase.xml
    @NonNull
    public final AvenirButton btnRestorePurchases;

    // Reference to the btnTermsOfService view within activity_purchase.xml
    @NonNull
    public final AvenirButton btnTermsOfService;
    
    // Reference to the btnUpgrade view within activity_purchase.xml
    @NonNull
    public final AvenirButton btnUpgrade;
    
    // Reference to the closeButton view within activity_purchase.xml
    @NonNull
    public final Button closeButton;

    // Reference to the customMessage AvenirTextView within activity_purchase.xml
    @NonNull
    public final AvenirTextView customMessage;

    // Reference to the purchaseMonthly view within activity_purchase.xml
    @NonNull
    public final PurchaseItemView purchaseMonthly;
    
    // Reference to the purchaseYearly view within activity_purchase.xml
    @NonNull
    public final PurchaseItemView purchaseYearly;
    
    // Reference to the txtMessage AvenirTextView within activity_purchase.xml
    @NonNull
    public final AvenirTextView txtMessage;

    // This is the constructor for the ActivityPurchaseBinding.
    // It stores the views of activity_purchase.xml passed in as arguments.
    private ActivityPurchaseBinding(@NonNull ScrollView rootView,
        @NonNull ImageView activityPurchaseIcon, @NonNull AvenirButton btnContact,
        @NonNull AvenirButton btnFAQ, @NonNull AvenirButton btnPrivacyPolicy,
        @NonNull AvenirButton btnRestorePurchases, @NonNull AvenirButton btnTermsOfService,
        @NonNull AvenirButton btnUpgrade, @NonNull Button closeButton,
        @NonNull AvenirTextView customMessage, @NonNull PurchaseItemView purchaseMonthly,
        @NonNull PurchaseItemView purchaseYearly, @NonNull AvenirTextView txtMessage) {
      this.rootView = rootView;
      this.activityPurchaseIcon = activityPurchaseIcon;
      this.btnContact = btnContact;
      this.btnFAQ = btnFAQ;
      this.btnPrivacyPolicy = btnPrivacyPolicy;
      this.btnRestorePurchases = btnRestorePurchases;
      this.btnTermsOfService = btnTermsOfService;
      this.btnUpgrade = btnUpgrade;
      this.closeButton = closeButton;
      this.customMessage = customMessage;
      this.purchaseMonthly = purchaseMonthly;
      this.purchaseYearly = purchaseYearly;
      this.txtMessage = txtMessage;
   }

   // This getter method is overridden from ViewBinding to return
   // the rootView field value for activity_purchase.xml
   @Override
    @NonNull
   public ScrollView getRoot() {
      return rootView;
   }

   // This inflate method passes in the LayoutInflater reference and
   // sets the attachToParent Boolean to false by default.
    @NonNull
    public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   // Inflates activity_purchase.xml and optionally attaches it to the given parent.
    @NonNull
    public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating against parent with false applies its LayoutParams without attaching, so the
      // returned view is the ScrollView root that bind() casts.
      View root = inflater.inflate(R.layout.activity_purchase, parent, false);
      if (attachToParent) {
         // parent must not be null when attachToParent is true, or addView throws a
         // NullPointerException.
         parent.addView(root);
      }
      return bind(root);
   }

   // Looks up the views of activity_purchase.xml inside the given root view.
    @NonNull
    public static ActivityPurchaseBinding bind(@NonNull View rootView) {
      int id;
      // The twelve lookups run in field order, and id is updated before each one. The first lookup
      // that returns null breaks out of the block, so the error reports only that view even if
      // later ones are missing too.
      missingId: {
         // The field name activityPurchaseIcon comes from the id activity_purchase_icon. Renaming
         // the id in the layout changes this lookup and the field name together.
         id = R.id.activity_purchase_icon;
         ImageView activityPurchaseIcon = ViewBindings.findChildViewById(rootView, id);
         if (activityPurchaseIcon == null) {
            break missingId;
         }

         id = R.id.btnContact;
         AvenirButton btnContact = ViewBindings.findChildViewById(rootView, id);
         if (btnContact == null) {
            break missingId;
         }

         id = R.id.btnFAQ;
         AvenirButton btnFAQ = ViewBindings.findChildViewById(rootView, id);
         if (btnFAQ == null) {
            break missingId;
         }

         id = R.id.btnPrivacyPolicy;
         AvenirButton btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
         if (btnPrivacyPolicy == null) {
            break missingId;
         }

         id = R.id.btnRestorePurchases;
         AvenirButton btnRestorePurchases = ViewBindings.findChildViewById(rootView, id);
         if (btnRestorePurchases == null) {
            break missingId;
         }

         id = R.id.btnTermsOfService;
         AvenirButton btnTermsOfService = ViewBindings.findChildViewById(rootView, id);
         if (btnTermsOfService == null) {
            break missingId;
         }

         id = R.id.btnUpgrade;
         AvenirButton btnUpgrade = ViewBindings.findChildViewById(rootView, id);
         if (btnUpgrade == null) {
            break missingId;
         }

         id = R.id.closeButton;
         Button closeButton = ViewBindings.findChildViewById(rootView, id);
         if (closeButton == null) {
            break missingId;
         }

         id = R.id.customMessage;
         AvenirTextView customMessage = ViewBindings.findChildViewById(rootView, id);
         if (customMessage == null) {
            break missingId;
         }

         // purchaseMonthly and purchaseYearly share one type, so only their ids tell them apart.
         // Swapping the ids in the layout would bind each field to the other view without any
         // error.
         id = R.id.purchaseMonthly;
         PurchaseItemView purchaseMonthly = ViewBindings.findChildViewById(rootView, id);
         if (purchaseMonthly == null) {
            break missingId;
         }

         id = R.id.purchaseYearly;
         PurchaseItemView purchaseYearly = ViewBindings.findChildViewById(rootView, id);
         if (purchaseYearly == null) {
            break missingId;
         }

         id = R.id.txtMessage;
         AvenirTextView txtMessage = ViewBindings.findChildViewById(rootView, id);
         if (txtMessage == null) {
            break missingId;
         }

         // Reached only when every lookup found its view. Throws ClassCastException if the layout
         // root is not a ScrollView.
         return new ActivityPurchaseBinding((ScrollView) rootView, activityPurchaseIcon, btnContact,
             btnFAQ, btnPrivacyPolicy, btnRestorePurchases, btnTermsOfService, btnUpgrade,
             closeButton, customMessage, purchaseMonthly, purchaseYearly, txtMessage);
      }
      // getResourceName turns the numeric id into a readable name. The failure is reported as a
      // NullPointerException, not a dedicated exception type.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
