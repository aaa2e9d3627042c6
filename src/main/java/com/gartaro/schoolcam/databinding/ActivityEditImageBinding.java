/*
 * Binds the image editor screen, rooted at a ConstraintLayout, to typed fields for its image
 * buttons, tool list, current-tool label and PhotoEditorView. bind looks up each required child by
 * id and throws a NullPointerException naming the first one missing. The root is exposed twice:
 * privately as rootView_ through getRoot, and publicly as rootView. bind sets both fields to the
 * same object.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public final class ActivityEditImageBinding implements ViewBinding {
  /**
   * The trailing underscore keeps this private field apart from the public rootView field; getRoot
   * returns this one, and both refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  /**
   * A ConstraintLayout Guideline, which still counts as required, so a layout without it fails to
   * bind.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgRedo;

  @NonNull
  public final ImageView imgSave;

  @NonNull
  public final ImageView imgUndo;

  @NonNull
  public final LinearLayout llConstraintTools;

  @NonNull
  public final PhotoEditorView photoEditorView;

  /**
   * The same object as rootView_: bind fills it by casting the root, not by a child lookup.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvConstraintTools;

  @NonNull
  public final TextView txtCurrentTool;

  /**
   * rootView_ comes first and rootView ninth, and bind passes the root in both places; swapping
   * arguments here would still compile because both have the same type.
   */
  private ActivityEditImageBinding(@NonNull ConstraintLayout rootView_, @NonNull Guideline guideline,
      @NonNull ImageView imgClose, @NonNull ImageView imgRedo, @NonNull ImageView imgSave,
      @NonNull ImageView imgUndo, @NonNull LinearLayout llConstraintTools,
      @NonNull PhotoEditorView photoEditorView, @NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvConstraintTools, @NonNull TextView txtCurrentTool) {
    this.rootView_ = rootView_;
    this.guideline = guideline;
    this.imgClose = imgClose;
    this.imgRedo = imgRedo;
    this.imgSave = imgSave;
    this.imgUndo = imgUndo;
    this.llConstraintTools = llConstraintTools;
    this.photoEditorView = photoEditorView;
    this.rootView = rootView;
    this.rvConstraintTools = rvConstraintTools;
    this.txtCurrentTool = txtCurrentTool;
  }

  /**
   * Returns rootView_, which is the same instance as the public rootView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityEditImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a true attachToParent requires a non-null parent, because the root is added to it by
   * hand before binding.
   */
  @NonNull
  public static ActivityEditImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only shapes the layout params; insertion is done on the next
    // lines.
    View root = inflater.inflate(R.layout.activity_edit_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout; that cast is applied partway through the lookups, not at
   * the end.
   */
  @NonNull
  public static ActivityEditImageBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, read by the error path after a break.
    int id;
    // A failed lookup breaks out to the throw below, skipping the return.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.imgRedo;
      ImageView imgRedo = ViewBindings.findChildViewById(rootView, id);
      if (imgRedo == null) {
        break missingId;
      }

      id = R.id.imgSave;
      ImageView imgSave = ViewBindings.findChildViewById(rootView, id);
      if (imgSave == null) {
        break missingId;
      }

      id = R.id.imgUndo;
      ImageView imgUndo = ViewBindings.findChildViewById(rootView, id);
      if (imgUndo == null) {
        break missingId;
      }

      id = R.id.llConstraintTools;
      LinearLayout llConstraintTools = ViewBindings.findChildViewById(rootView, id);
      if (llConstraintTools == null) {
        break missingId;
      }

      id = R.id.photoEditorView;
      PhotoEditorView photoEditorView = ViewBindings.findChildViewById(rootView, id);
      if (photoEditorView == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById searches only descendants
      // and would not match the root itself; a root of another type throws ClassCastException
      // here, before rvConstraintTools is checked.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      // Lookups resume after the cast, and id again tracks the view being searched for.
      id = R.id.rvConstraintTools;
      RecyclerView rvConstraintTools = ViewBindings.findChildViewById(rootView, id);
      if (rvConstraintTools == null) {
        break missingId;
      }

      id = R.id.txtCurrentTool;
      TextView txtCurrentTool = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentTool == null) {
        break missingId;
      }

      // The first argument and rootView1 are the same ConstraintLayout, which fills both root
      // fields.
      return new ActivityEditImageBinding((ConstraintLayout) rootView, guideline, imgClose, imgRedo,
          imgSave, imgUndo, llConstraintTools, photoEditorView, rootView1, rvConstraintTools,
          txtCurrentTool);
    }
    // Converts the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time rather than returning a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
