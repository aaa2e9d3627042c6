/*
 * Binds the empty upload queue layout to typed fields: a FrameLayout root holding a button, an
 * ImageView and an AvenirTextView label. inflate loads the layout and delegates to bind. bind
 * looks up the three children in order and throws an exception naming the first missing ID.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirTextView;

public final class FragmentEmptyUploadQueueBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnViewUploadsLog;

  @NonNull
  public final ImageView image;

  @NonNull
  public final AvenirTextView noUploadsPendingLabel;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private FragmentEmptyUploadQueueBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnViewUploadsLog, @NonNull ImageView image,
      @NonNull AvenirTextView noUploadsPendingLabel) {
    this.rootView = rootView;
    this.btnViewUploadsLog = btnViewUploadsLog;
    this.image = image;
    this.noUploadsPendingLabel = noUploadsPendingLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmptyUploadQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmptyUploadQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is not left to the inflater, which keeps the returned view the layout's root. The
    // code adds the root to parent itself, so attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_empty_upload_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmptyUploadQueueBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path can report which ID failed. For example, it
    // reports R.id.image if the button was found but the image was not.
    int id;
    missingId: {
      id = R.id.btn_view_uploads_log;
      Button btnViewUploadsLog = ViewBindings.findChildViewById(rootView, id);
      if (btnViewUploadsLog == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.no_uploads_pending_label;
      AvenirTextView noUploadsPendingLabel = ViewBindings.findChildViewById(rootView, id);
      if (noUploadsPendingLabel == null) {
        break missingId;
      }

      // Reached after all three views resolved. The cast requires the layout root to be a
      // FrameLayout.
      return new FragmentEmptyUploadQueueBinding((FrameLayout) rootView, btnViewUploadsLog, image,
          noUploadsPendingLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
