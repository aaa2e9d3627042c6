/*
 * Binds one square upload-queue tile: a SquareLayout root holding the asset image, a check mark, a
 * video icon, a progress bar, a date label, a text background frame and a selection overlay.
 * inflate builds the tile from its layout and passes the root to bind, which resolves the seven
 * children by id in declaration order. A binding is returned only when every lookup succeeds;
 * otherwise bind throws NullPointerException naming the first missing id, so code holding a
 * binding can read every field without null checks.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirTextView;
import com.gartaro.schoolcam.views.SquareLayout;

public final class UploadQueueListItemBinding implements ViewBinding {
  @NonNull
  private final SquareLayout rootView;

  @NonNull
  public final RelativeLayout flUploadSelection;

  @NonNull
  public final FrameLayout frTextBg;

  @NonNull
  public final ImageView imgAsset;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final ImageView imgVideoIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AvenirTextView txtDate;

  /**
   * Private, so instances exist only through bind, after all seven views were found.
   */
  private UploadQueueListItemBinding(@NonNull SquareLayout rootView,
      @NonNull RelativeLayout flUploadSelection, @NonNull FrameLayout frTextBg,
      @NonNull ImageView imgAsset, @NonNull ImageView imgCheck, @NonNull ImageView imgVideoIcon,
      @NonNull ProgressBar progressBar, @NonNull AvenirTextView txtDate) {
    this.rootView = rootView;
    this.flUploadSelection = flUploadSelection;
    this.frTextBg = frTextBg;
    this.imgAsset = imgAsset;
    this.imgCheck = imgCheck;
    this.imgVideoIcon = imgVideoIcon;
    this.progressBar = progressBar;
    this.txtDate = txtDate;
  }

  @Override
  @NonNull
  public SquareLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadQueueListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadQueueListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the tile correct layout params, while
    // the call still returns the SquareLayout itself for bind to cast.
    View root = inflater.inflate(R.layout.upload_queue_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadQueueListItemBinding bind(@NonNull View rootView) {
    // Generated lookup: on the first missing child, break out and report its id.
    int id;
    // The seven lookups run in field order, and each failure leaves the block with id unchanged.
    // For example, if a layout lacks both imgCheck and txtDate, the block is left at the fourth
    // lookup and the message names imgCheck, not txtDate.
    missingId: {
      id = R.id.flUploadSelection;
      RelativeLayout flUploadSelection = ViewBindings.findChildViewById(rootView, id);
      if (flUploadSelection == null) {
        break missingId;
      }

      id = R.id.frTextBg;
      FrameLayout frTextBg = ViewBindings.findChildViewById(rootView, id);
      if (frTextBg == null) {
        break missingId;
      }

      id = R.id.imgAsset;
      ImageView imgAsset = ViewBindings.findChildViewById(rootView, id);
      if (imgAsset == null) {
        break missingId;
      }

      id = R.id.imgCheck;
      ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.imgVideoIcon;
      ImageView imgVideoIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgVideoIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txtDate;
      AvenirTextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      // The tile layout's root must be a SquareLayout, otherwise this cast throws
      // ClassCastException.
      return new UploadQueueListItemBinding((SquareLayout) rootView, flUploadSelection, frTextBg,
          imgAsset, imgCheck, imgVideoIcon, progressBar, txtDate);
    }
    // The numeric id is converted to its resource name so the exception text identifies the absent
    // view directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
