/*
 * Wraps the inflated settings list header and exposes its cloud image and folder text view as
 * fields that are checked once, when the binding is created. Both inflate overloads end in bind.
 * bind looks up each required child by id, and either builds the holder around the RelativeLayout
 * root or throws, naming the first id it could not find.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirTextView;

public final class SettingsListviewHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCloud;

  @NonNull
  public final AvenirTextView txtGoogleDriveFolder;

  private SettingsListviewHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCloud, @NonNull AvenirTextView txtGoogleDriveFolder) {
    this.rootView = rootView;
    this.ivCloud = ivCloud;
    this.txtGoogleDriveFolder = txtGoogleDriveFolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsListviewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsListviewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching gives the root layout params that suit that parent, and
    // still returns the layout's own root, which bind needs; attaching is then done by hand.
    View root = inflater.inflate(R.layout.settings_listview_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsListviewHeaderBinding bind(@NonNull View rootView) {
    // Generated lookup: on the first missing child, break out and report its id.
    int id;
    missingId: {
      id = R.id.ivCloud;
      ImageView ivCloud = ViewBindings.findChildViewById(rootView, id);
      if (ivCloud == null) {
        break missingId;
      }

      id = R.id.txtGoogleDriveFolder;
      AvenirTextView txtGoogleDriveFolder = ViewBindings.findChildViewById(rootView, id);
      if (txtGoogleDriveFolder == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new SettingsListviewHeaderBinding((RelativeLayout) rootView, ivCloud,
          txtGoogleDriveFolder);
    }
    // getResourceName turns the int id into a readable name such as
    // com.gartaro.schoolcam:id/txtGoogleDriveFolder, so the exception names the exact view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
