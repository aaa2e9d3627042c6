/*
 * Binds the gallery section header layout, whose only required child is the sectionHeader TextView
 * under a LinearLayout root. With a single view to check, bind throws at the lookup itself instead
 * of breaking out of a labelled block. Both inflate overloads end in bind.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;

public final class ItemGallerySectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sectionHeader;

  private ItemGallerySectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sectionHeader) {
    this.rootView = rootView;
    this.sectionHeader = sectionHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGallerySectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGallerySectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout parameters but leaves the adding to the
    // attachToParent branch.
    View root = inflater.inflate(R.layout.item_gallery_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGallerySectionBinding bind(@NonNull View rootView) {
    int id = R.id.sectionHeader;
    TextView sectionHeader = ViewBindings.findChildViewById(rootView, id);
    // A missing header stops binding with a NullPointerException whose message carries the
    // resolved resource name of R.id.sectionHeader.
    if (sectionHeader == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
      rootView.getResources().getResourceName(id)));
    }

    // The root must be a LinearLayout for this cast to succeed.
    return new ItemGallerySectionBinding((LinearLayout) rootView, sectionHeader);
  }
}
