/*
 * Binds the resolution row layout, a ConstraintLayout root containing the ImageView ivCurrent and
 * the TextView tvResolution. inflate builds the tree and defers to bind. bind checks ivCurrent
 * before tvResolution and returns an instance only when both exist; otherwise it throws with the
 * missing view's resource name.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;

public final class ItemResolutionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCurrent;

  @NonNull
  public final TextView tvResolution;

  /**
   * Reached only from bind, so both view fields are set only after their lookups have passed.
   */
  private ItemResolutionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCurrent,
      @NonNull TextView tvResolution) {
    this.rootView = rootView;
    this.ivCurrent = ivCurrent;
    this.tvResolution = tvResolution;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the returned root has no container layout parameters until a caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here; the explicit addView below is the only place the root joins
    // the parent.
    View root = inflater.inflate(R.layout.item_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResolutionBinding bind(@NonNull View rootView) {
    // Breaks out to report the first missing view ID.
    int id;
    // Because id is overwritten before each lookup, a break leaves it on the ID that failed:
    // ivCurrent if the first lookup returned null, tvResolution if only the second did.
    missingId: {
      id = R.id.ivCurrent;
      ImageView ivCurrent = ViewBindings.findChildViewById(rootView, id);
      if (ivCurrent == null) {
        break missingId;
      }

      id = R.id.tvResolution;
      TextView tvResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvResolution == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ItemResolutionBinding((ConstraintLayout) rootView, ivCurrent, tvResolution);
    }
    // getResourceName turns the integer ID into a readable package:type/name string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
