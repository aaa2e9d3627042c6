/*
 * Holds the views of one settings row: a SwitchCompat, a description text and a bold name text,
 * all found by id under a LinearLayout root. inflate loads the row layout and hands its root to
 * bind. bind checks the three children in a fixed order and stops at the first absent one, so a
 * single exception reports one missing id even when several are absent.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirBoldTextView;
import com.gartaro.schoolcam.views.AvenirTextView;

public final class SettingsListviewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat optionSwicth;

  @NonNull
  public final AvenirTextView txtDescription;

  @NonNull
  public final AvenirBoldTextView txtName;

  /**
   * The constructor is private, so a binding can only come from bind, which has already confirmed
   * that every view passed in exists.
   */
  private SettingsListviewItemBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat optionSwicth, @NonNull AvenirTextView txtDescription,
      @NonNull AvenirBoldTextView txtName) {
    this.rootView = rootView;
    this.optionSwicth = optionSwicth;
    this.txtDescription = txtDescription;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsListviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching is left false here so that the returned
    // view is the row's own root rather than the parent.
    View root = inflater.inflate(R.layout.settings_listview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsListviewItemBinding bind(@NonNull View rootView) {
    // Generated lookup: on the first missing child, break out and report its id.
    int id;
    // The lookup order (switch, description, name) decides which id gets reported: if
    // txtDescription and txtName are both absent, the message names txtDescription.
    missingId: {
      id = R.id.optionSwicth;
      SwitchCompat optionSwicth = ViewBindings.findChildViewById(rootView, id);
      if (optionSwicth == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      AvenirTextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtName;
      AvenirBoldTextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The row layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new SettingsListviewItemBinding((LinearLayout) rootView, optionSwicth, txtDescription,
          txtName);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
