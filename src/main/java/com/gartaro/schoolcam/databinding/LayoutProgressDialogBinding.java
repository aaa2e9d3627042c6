/*
 * Binds the progress dialog layout, a LinearLayout root holding a ProgressBar and an
 * AvenirBoldTextView for progress text. Both inflate overloads create the view tree and route it
 * through bind. bind maps the IDs progress_bar and progress_text to the fields progressBar and
 * progressText in that order. It stops at the first one that is absent.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirBoldTextView;

public final class LayoutProgressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AvenirBoldTextView progressText;

  /**
   * Private, so every instance comes from bind with both views already found.
   */
  private LayoutProgressDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull AvenirBoldTextView progressText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so no parent is touched and the root is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching gives the root the parent's layout parameters;
    // attaching is handled just below.
    View root = inflater.inflate(R.layout.layout_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressDialogBinding bind(@NonNull View rootView) {
    // Breaks out to report the first missing view ID.
    int id;
    // progress_bar is looked up before progress_text, so if both are missing the exception names
    // progress_bar.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_text;
      // The text view must be an AvenirBoldTextView; a view of another class under this ID throws
      // ClassCastException at the assignment.
      AvenirBoldTextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // The cast expects the root to be a LinearLayout.
      return new LayoutProgressDialogBinding((LinearLayout) rootView, progressBar, progressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
