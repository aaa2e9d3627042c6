/*
 * Binds the upload queue layout to typed fields under a RelativeLayout root: two AvenirButtons,
 * two LinearLayout sections, two ProgressBars, a RecyclerView and two status labels. Both inflate
 * overloads end in bind. bind walks the nine IDs in a fixed alphabetical order and builds the
 * holder only when every one resolves. A missing view stops the walk and raises an exception
 * carrying that view's resource name, so a holder never exists with a null field.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirBoldTextView;
import com.gartaro.schoolcam.views.AvenirButton;
import com.gartaro.schoolcam.views.AvenirTextView;

public final class FragmentUploadQueueBinding implements ViewBinding {
  /**
   * Returned by getRoot; every other field is a view found beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AvenirButton btnHeader;

  @NonNull
  public final AvenirButton btnUpgrade;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final LinearLayout llPremium;

  /**
   * Same type as spinner; the two are told apart only by their IDs, R.id.progressBar and
   * R.id.spinner.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar spinner;

  @NonNull
  public final AvenirTextView txtNumFiles;

  @NonNull
  public final AvenirBoldTextView txtStatus;

  /**
   * Private, so instances come only from bind, with all nine views checked.
   */
  private FragmentUploadQueueBinding(@NonNull RelativeLayout rootView,
      @NonNull AvenirButton btnHeader, @NonNull AvenirButton btnUpgrade,
      @NonNull LinearLayout header, @NonNull LinearLayout llPremium,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull ProgressBar spinner, @NonNull AvenirTextView txtNumFiles,
      @NonNull AvenirBoldTextView txtStatus) {
    this.rootView = rootView;
    this.btnHeader = btnHeader;
    this.btnUpgrade = btnUpgrade;
    this.header = header;
    this.llPremium = llPremium;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.spinner = spinner;
    this.txtNumFiles = txtNumFiles;
    this.txtStatus = txtStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUploadQueueBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUploadQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the inflated root itself instead of parent, which is what bind
    // must receive. Attaching happens separately below when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_upload_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUploadQueueBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up; after a break it is the first one not found. For example, it
    // is R.id.llPremium when the two buttons and header resolved but llPremium did not.
    int id;
    missingId: {
      id = R.id.btnHeader;
      AvenirButton btnHeader = ViewBindings.findChildViewById(rootView, id);
      if (btnHeader == null) {
        break missingId;
      }

      id = R.id.btnUpgrade;
      AvenirButton btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.llPremium;
      LinearLayout llPremium = ViewBindings.findChildViewById(rootView, id);
      if (llPremium == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.txtNumFiles;
      AvenirTextView txtNumFiles = ViewBindings.findChildViewById(rootView, id);
      if (txtNumFiles == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      AvenirBoldTextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException
      // here.
      return new FragmentUploadQueueBinding((RelativeLayout) rootView, btnHeader, btnUpgrade,
          header, llPremium, progressBar, recyclerView, spinner, txtNumFiles, txtStatus);
    }
    // Converts the failing numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
