/*
 * Binds the full-screen image layout: a FrameLayout root holding a PhotoView and a TextView that
 * shows a file name. inflate creates the tree and passes it to bind, which looks up the PhotoView
 * first and then the TextView. If either is missing, bind throws with that view's resource name;
 * otherwise it returns an instance whose fields are set for its whole lifetime.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class ItemImageFullscreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final TextView textFileName;

  /**
   * Only bind calls this private constructor, so both views are known to be present whenever an
   * instance exists.
   */
  private ItemImageFullscreenBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoView photoView, @NonNull TextView textFileName) {
    this.rootView = rootView;
    this.photoView = photoView;
    this.textFileName = textFileName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the attachToParent branch below adds the root to the parent
    // when asked.
    View root = inflater.inflate(R.layout.item_image_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageFullscreenBinding bind(@NonNull View rootView) {
    // Breaks out to report the first missing view ID.
    int id;
    // photoView is checked before textFileName, so when both are absent the message names
    // photoView.
    missingId: {
      id = R.id.photoView;
      // The result is assigned to a PhotoView, so an ID that matches a view of another type fails
      // with ClassCastException here rather than with the missing-view error.
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.textFileName;
      TextView textFileName = ViewBindings.findChildViewById(rootView, id);
      if (textFileName == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout to pass this cast.
      return new ItemImageFullscreenBinding((FrameLayout) rootView, photoView, textFileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
