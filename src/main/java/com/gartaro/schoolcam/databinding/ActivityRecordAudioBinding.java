/*
 * Gives typed access to the views of the activity_record_audio layout: a root ConstraintLayout,
 * two image buttons, a floating action button, an image view and a timer text. Callers either call
 * inflate, which builds the view tree and passes its root to bind, or call bind on a root they
 * already have. bind looks up every child by ID and builds the binding only when all five are
 * found; otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityRecordAudioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnDeleteAudio;

  @NonNull
  public final FloatingActionButton btnRecord;

  @NonNull
  public final ImageButton btnSaveAudio;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final TextView tvTimer;

  private ActivityRecordAudioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnDeleteAudio, @NonNull FloatingActionButton btnRecord,
      @NonNull ImageButton btnSaveAudio, @NonNull ImageView ivPhoto, @NonNull TextView tvTimer) {
    this.rootView = rootView;
    this.btnDeleteAudio = btnDeleteAudio;
    this.btnRecord = btnRecord;
    this.btnSaveAudio = btnSaveAudio;
    this.ivPhoto = ivPhoto;
    this.tvTimer = tvTimer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot create layout parameters for the root from a container,
    // and the root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // parent while leaving the attach to the next step, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_record_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordAudioBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so a null result breaks out with id
    // still holding that view's ID; the lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.btnDeleteAudio;
      ImageButton btnDeleteAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAudio == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      FloatingActionButton btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btnSaveAudio;
      ImageButton btnSaveAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveAudio == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      // This cast fails with a ClassCastException if the layout's root element is not a
      // ConstraintLayout.
      return new ActivityRecordAudioBinding((ConstraintLayout) rootView, btnDeleteAudio, btnRecord,
          btnSaveAudio, ivPhoto, tvTimer);
    }
    // getResourceName gives the ID in package:type/name form, so the message shows a readable view
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
