/*
 * Binds the camera settings popup layout, a LinearLayout root with four SwitchMaterial toggles and
 * a TextView, and exposes them as final fields. The inflate overloads create the layout and pass
 * it to bind. bind checks the five children in declaration order and builds an instance only when
 * all are present. The first absent child ends binding with an exception naming its ID.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class PopupCameraSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial swAutoAnnotations;

  @NonNull
  public final SwitchMaterial swCameraGrid;

  @NonNull
  public final SwitchMaterial swCameraLevel;

  @NonNull
  public final SwitchMaterial swEditAnnotate;

  @NonNull
  public final TextView tvAnnotationSettings;

  /**
   * The constructor is private and called only from bind, so none of the five fields is null in
   * any instance.
   */
  private PopupCameraSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial swAutoAnnotations, @NonNull SwitchMaterial swCameraGrid,
      @NonNull SwitchMaterial swCameraLevel, @NonNull SwitchMaterial swEditAnnotate,
      @NonNull TextView tvAnnotationSettings) {
    this.rootView = rootView;
    this.swAutoAnnotations = swAutoAnnotations;
    this.swCameraGrid = swCameraGrid;
    this.swCameraLevel = swCameraLevel;
    this.swEditAnnotate = swEditAnnotate;
    this.tvAnnotationSettings = tvAnnotationSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCameraSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes no parent, so the popup's root is returned without container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCameraSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only informs layout parameters here; the root is added to it only by
    // the branch below.
    View root = inflater.inflate(R.layout.popup_camera_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCameraSettingsBinding bind(@NonNull View rootView) {
    // Breaks out to report the first missing view ID.
    int id;
    // Lookups run swAutoAnnotations, swCameraGrid, swCameraLevel, swEditAnnotate, then
    // tvAnnotationSettings. If swCameraLevel is missing, the first two succeed, id becomes
    // R.id.swCameraLevel, the break skips the last two checks, and the message names
    // swCameraLevel.
    missingId: {
      id = R.id.swAutoAnnotations;
      // Each switch variable is typed SwitchMaterial, so an ID that matches a view of another
      // class throws ClassCastException at assignment instead of being reported as missing.
      SwitchMaterial swAutoAnnotations = ViewBindings.findChildViewById(rootView, id);
      if (swAutoAnnotations == null) {
        break missingId;
      }

      id = R.id.swCameraGrid;
      SwitchMaterial swCameraGrid = ViewBindings.findChildViewById(rootView, id);
      if (swCameraGrid == null) {
        break missingId;
      }

      id = R.id.swCameraLevel;
      SwitchMaterial swCameraLevel = ViewBindings.findChildViewById(rootView, id);
      if (swCameraLevel == null) {
        break missingId;
      }

      id = R.id.swEditAnnotate;
      SwitchMaterial swEditAnnotate = ViewBindings.findChildViewById(rootView, id);
      if (swEditAnnotate == null) {
        break missingId;
      }

      id = R.id.tvAnnotationSettings;
      TextView tvAnnotationSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnotationSettings == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new PopupCameraSettingsBinding((LinearLayout) rootView, swAutoAnnotations, swCameraGrid,
          swCameraLevel, swEditAnnotate, tvAnnotationSettings);
    }
    // This converts the integer held in id into its package:id/name resource string for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
