/*
 * Gives typed access to the activity_schoolcam_purchase layout: a ScrollView root holding an icon
 * image, an AvenirButton and an AvenirTextView. inflate builds the tree from the layout resource
 * and hands it to bind. bind finds the three children in a fixed order and throws a
 * NullPointerException naming the first one it cannot find, so a binding exists only when every
 * view is present.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirButton;
import com.gartaro.schoolcam.views.AvenirTextView;

public final class ActivitySchoolcamPurchaseBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView activityPurchaseIcon;

  @NonNull
  public final AvenirButton btnContact;

  @NonNull
  public final AvenirTextView txtMessage;

  private ActivitySchoolcamPurchaseBinding(@NonNull ScrollView rootView,
      @NonNull ImageView activityPurchaseIcon, @NonNull AvenirButton btnContact,
      @NonNull AvenirTextView txtMessage) {
    this.rootView = rootView;
    this.activityPurchaseIcon = activityPurchaseIcon;
    this.btnContact = btnContact;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySchoolcamPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySchoolcamPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to create the root's layout parameters; attaching, if it is asked
    // for, happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_schoolcam_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySchoolcamPurchaseBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block makes any failed lookup skip the constructor, with id left set to the ID
    // that failed.
    missingId: {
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

      id = R.id.txtMessage;
      AvenirTextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws a ClassCastException.
      return new ActivitySchoolcamPurchaseBinding((ScrollView) rootView, activityPurchaseIcon,
          btnContact, txtMessage);
    }
    // The exception text is built from the resource name of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
