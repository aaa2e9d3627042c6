/*
 * Binds the purchase item layout, a ConstraintLayout root with two AvenirTextView fields for a
 * name and a period and an AvenirBoldTextView for a price. Both inflate overloads lead to bind,
 * which finds each child by its snake_case resource ID and stores it under the camelCase field
 * name. The first child that cannot be found ends binding with an exception naming its ID.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirBoldTextView;
import com.gartaro.schoolcam.views.AvenirTextView;

public final class ItemPurchaseItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvenirTextView itemName;

  @NonNull
  public final AvenirTextView itemPeriod;

  @NonNull
  public final AvenirBoldTextView itemPrice;

  /**
   * Private, so the only instances are the ones bind builds after all three lookups succeed.
   */
  private ItemPurchaseItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvenirTextView itemName, @NonNull AvenirTextView itemPeriod,
      @NonNull AvenirBoldTextView itemPrice) {
    this.rootView = rootView;
    this.itemName = itemName;
    this.itemPeriod = itemPeriod;
    this.itemPrice = itemPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPurchaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPurchaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it shape the root's layout parameters
    // without adding the root twice.
    View root = inflater.inflate(R.layout.item_purchase_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPurchaseItemBinding bind(@NonNull View rootView) {
    // Breaks out to report the first missing view ID.
    int id;
    missingId: {
      // Resource IDs use underscores while fields use camelCase, so R.id.item_name fills itemName,
      // item_period fills itemPeriod and item_price fills itemPrice.
      id = R.id.item_name;
      AvenirTextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_period;
      AvenirTextView itemPeriod = ViewBindings.findChildViewById(rootView, id);
      if (itemPeriod == null) {
        break missingId;
      }

      // The price view is expected to be an AvenirBoldTextView; if the ID resolves to a view of
      // another class, the assignment throws ClassCastException instead of reaching the null
      // check.
      id = R.id.item_price;
      AvenirBoldTextView itemPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemPrice == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new ItemPurchaseItemBinding((ConstraintLayout) rootView, itemName, itemPeriod,
          itemPrice);
    }
    // As an example, if only item_price is absent, id still holds R.id.item_price from the last
    // lookup and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
