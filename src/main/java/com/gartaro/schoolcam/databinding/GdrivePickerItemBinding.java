/*
 * Binds a picker row layout to typed fields: a RelativeLayout holding a disclosure ImageView, an
 * icon ImageView, a bold text label and an ImageButton. inflate loads the row and passes its root
 * to bind. bind checks the four children in order and throws an exception naming the first missing
 * ID. It uses the same four view IDs as ItemCurrentFolderRowBinding, and its first three match
 * ItemChooseFolderBinding.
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

public final class GdrivePickerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemDisclosure;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final AvenirBoldTextView itemText;

  @NonNull
  public final ImageButton selectRowButton;

  /**
   * Private; reached only from bind after all four lookups succeed.
   */
  private GdrivePickerItemBinding(@NonNull RelativeLayout rootView,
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
  public static GdrivePickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since the code calls addView on it.
   */
  @NonNull
  public static GdrivePickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the row root for bind, while parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.gdrive_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GdrivePickerItemBinding bind(@NonNull View rootView) {
    // Holds the current lookup's ID. If itemText is missing after the two images resolved, the
    // message names itemText's resource.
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

      // Reached only when all four views resolved. The cast requires a RelativeLayout root.
      return new GdrivePickerItemBinding((RelativeLayout) rootView, itemDisclosure, itemIcon,
          itemText, selectRowButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
