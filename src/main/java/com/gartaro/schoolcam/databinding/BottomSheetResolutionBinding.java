/*
 * Binds the bottom_sheet_resolution layout, a LinearLayout root holding a RecyclerView. bind takes
 * lyResolution straight from the root with no ID lookup and requires only the RecyclerView,
 * throwing a NullPointerException with its resource name if it is absent.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;

public final class BottomSheetResolutionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field and rootView point to the same object, so getRoot and lyResolution return one view.
   */
  @NonNull
  public final LinearLayout lyResolution;

  @NonNull
  public final RecyclerView rvResolution;

  private BottomSheetResolutionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyResolution, @NonNull RecyclerView rvResolution) {
    this.rootView = rootView;
    this.lyResolution = lyResolution;
    this.rvResolution = rvResolution;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root; attachToParent true attaches it
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetResolutionBinding bind(@NonNull View rootView) {
    // The root layout itself is the lyResolution view.
    LinearLayout lyResolution = (LinearLayout) rootView;

    // rvResolution is the only child found by ID, so it is the only view whose absence causes an
    // exception.
    int id = R.id.rvResolution;
    RecyclerView rvResolution = ViewBindings.findChildViewById(rootView, id);
    if (rvResolution == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // rootView has already been cast for lyResolution, so a root that is not a LinearLayout has
    // already failed with a ClassCastException before this line.
    return new BottomSheetResolutionBinding((LinearLayout) rootView, lyResolution, rvResolution);
  }
}
