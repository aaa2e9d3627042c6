package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;

// Peer object class of the xml file activity_log_gallery.xml
public final class ActivityLogGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  // Label shown when there is no content to display
  @NonNull
  public final TextView emptyStateLabel;

  // A RecyclerView that displays a collection of data supplied by an adapter.
  @NonNull
  public final RecyclerView recyclerView;

  // Constructor
  private ActivityLogGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyStateLabel, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyStateLabel = emptyStateLabel;
    this.recyclerView = recyclerView;
  }

  // Method to return rootView object
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  // Return new object of ActivityLogGalleryBinding
  @NonNull
  public static ActivityLogGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // Construct a new ActivityLogGalleryBinding object by first calling inflate() using the
  // passed in arguments.
  @NonNull
  public static ActivityLogGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false applies the parent's LayoutParams without attaching. That
    // keeps the returned view the layout root that bind() expects.
    View root = inflater.inflate(R.layout.activity_log_gallery, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  // Method to constuct a new ActivityLogGalleryBinding from the take in view object.
  @NonNull
  public static ActivityLogGalleryBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to the missing view, so the error below names the
    // first view not found.
    missingId: {
      id = R.id.emptyStateLabel;
      TextView emptyStateLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLabel == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when both views were found. Throws ClassCastException if the layout root is
      // not a ConstraintLayout.
      return new ActivityLogGalleryBinding((ConstraintLayout) rootView, emptyStateLabel,
          recyclerView);
    }
    // Converts the numeric id to its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
