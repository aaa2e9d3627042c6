/*
 * Binds the gallery image layout, a LinearLayout root holding an ImageView and two TextViews for a
 * file name and a folder, and exposes them as final fields. The inflate overloads build the layout
 * and hand its root to bind. bind resolves the three children in a fixed order and throws on the
 * first one it cannot find, so an instance exists only when all three were found.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;

public final class ItemGalleryImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fileNameTextView;

  @NonNull
  public final TextView folderTextView;

  @NonNull
  public final ImageView imageView;

  /**
   * Private, so bind is the only path that creates an instance, and it passes views only after all
   * three null checks pass.
   */
  private ItemGalleryImageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fileNameTextView, @NonNull TextView folderTextView,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.fileNameTextView = fileNameTextView;
    this.folderTextView = folderTextView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container until someone
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately after inflation, so one code path handles both the attached and
    // the detached case.
    View root = inflater.inflate(R.layout.item_gallery_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryImageBinding bind(@NonNull View rootView) {
    // Breaks out to report the first missing view ID.
    int id;
    // The checks run in field order. If fileNameTextView and imageView were both absent, only
    // fileNameTextView would be reported, because the block is left at the first failure.
    missingId: {
      id = R.id.fileNameTextView;
      TextView fileNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTextView == null) {
        break missingId;
      }

      id = R.id.folderTextView;
      TextView folderTextView = ViewBindings.findChildViewById(rootView, id);
      if (folderTextView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view whose root has another type throws
      // ClassCastException.
      return new ItemGalleryImageBinding((LinearLayout) rootView, fileNameTextView, folderTextView,
          imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
