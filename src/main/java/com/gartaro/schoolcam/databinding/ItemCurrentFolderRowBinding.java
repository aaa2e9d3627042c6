/*
 * Binds the current folder row layout to typed fields: a RelativeLayout with disclosure and icon
 * ImageViews, a bold text label and an ImageButton. Callers go through inflate, or straight to
 * bind with an existing row. bind resolves the four IDs in order and builds the holder only when
 * none is null. Its field set matches GdrivePickerItemBinding, but it inflates
 * R.layout.item_current_folder_row.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirBoldTextView;

public final class ItemCurrentFolderRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemDisclosure;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final AvenirBoldTextView itemText;

  /**
   * The row's select button. Its lookup runs last, so it is reported as missing only if the other
   * three views were found.
   */
  @NonNull
  public final ImageButton selectRowButton;

  /**
   * Private; bind calls it only after all four null checks pass.
   */
  private ItemCurrentFolderRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemDisclosure, @NonNull ImageView itemIcon,
      @NonNull AvenirBoldTextView itemText, @NonNull ImageButton selectRowButton) {
    this.rootView = rootView;
    this.itemDisclosure = itemDisclosure;
    this.itemIcon = itemIcon;
    this.itemText = itemText;
    this.selectRowButton = selectRowButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCurrentFolderRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCurrentFolderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView call that follows, which needs a non-null parent
    // when true.
    View root = inflater.inflate(R.layout.item_current_folder_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCurrentFolderRowBinding bind(@NonNull View rootView) {
    // Records the ID under lookup so the error path can name it. For example, it names
    // R.id.selectRowButton if only that view is absent.
    int id;
    missingId: {
      id = R.id.itemDisclosure;
      ImageView itemDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (itemDisclosure == null) {
        break missingId;
      }

      id = R.id.itemIcon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.itemText;
      AvenirBoldTextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.selectRowButton;
      ImageButton selectRowButton = ViewBindings.findChildViewById(rootView, id);
      if (selectRowButton == null) {
        break missingId;
      }

      return new ItemCurrentFolderRowBinding((RelativeLayout) rootView, itemDisclosure, itemIcon,
          itemText, selectRowButton);
    }
    // The resource name lookup turns the int ID into readable text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
