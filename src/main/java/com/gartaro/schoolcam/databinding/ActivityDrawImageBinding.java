/*
 * Binds the drawing screen's layout, a LinearLayout root holding one required PhotoEditorView;
 * bind throws a NullPointerException naming that id if the editor view is absent.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public final class ActivityDrawImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PhotoEditorView photoEditorView;

  /**
   * Private; only bind creates instances, and only after it has found photoEditorView.
   */
  private ActivityDrawImageBinding(@NonNull LinearLayout rootView,
      @NonNull PhotoEditorView photoEditorView) {
    this.rootView = rootView;
    this.photoEditorView = photoEditorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrawImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrawImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_draw_image, parent, false);
    // Attaches by hand only when asked, which requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrawImageBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw that follows it.
    missingId: {
      // The single required lookup; its id is kept so the error message can name it.
      id = R.id.photoEditorView;
      PhotoEditorView photoEditorView = ViewBindings.findChildViewById(rootView, id);
      if (photoEditorView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new ActivityDrawImageBinding((LinearLayout) rootView, photoEditorView);
    }
    // Converts the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
