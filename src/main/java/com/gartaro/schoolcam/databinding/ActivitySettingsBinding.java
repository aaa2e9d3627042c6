/*
 * Binds the activity_settings layout, whose root FrameLayout contains a child FrameLayout with the
 * ID rootView. bind finds that child, throws a NullPointerException naming the ID if it is absent,
 * and otherwise keeps both frames.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout rootView;

  private ActivitySettingsBinding(@NonNull FrameLayout root, @NonNull FrameLayout rootView) {
    this.root = root;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Only one view is required here, so a single null check takes the place of a labeled block.
    int id = R.id.rootView;
    FrameLayout rootViewChild = ViewBindings.findChildViewById(rootView, id);
    if (rootViewChild == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root element must itself be a FrameLayout, or this cast throws a ClassCastException.
    return new ActivitySettingsBinding((FrameLayout) rootView, rootViewChild);
  }
}
