/*
 * Binds a folder row layout under a RelativeLayout root: a disclosure ImageView, an icon ImageView
 * and a bold text label. inflate loads it and calls bind, which looks up the three children and
 * throws an exception naming the first absent ID. Unlike the picker and current-folder rows, it
 * has no selectRowButton lookup, so a row without that button binds here.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirBoldTextView;

public final class ItemChooseFolderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemDisclosure;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final AvenirBoldTextView itemText;

  /**
   * Private, so every instance comes from bind with its three views non-null.
   */
  private ItemChooseFolderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemDisclosure, @NonNull ImageView itemIcon,
      @NonNull AvenirBoldTextView itemText) {
    this.rootView = rootView;
    this.itemDisclosure = itemDisclosure;
    this.itemIcon = itemIcon;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so inflate returns the row's own root for bind;
    // parent is still used for layout params.
    View root = inflater.inflate(R.layout.item_choose_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseFolderBinding bind(@NonNull View rootView) {
    // Set before each lookup so the thrown message reports the view that was missing.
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

      // The cast requires the root to be a RelativeLayout, or it throws ClassCastException.
      return new ItemChooseFolderBinding((RelativeLayout) rootView, itemDisclosure, itemIcon,
          itemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
