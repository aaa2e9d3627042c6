/*
 * Binds the media information screen, rooted at a ScrollView, to typed fields. The inflate
 * overloads inflate the layout and pass its root to bind, which looks up all sixteen views by id.
 * Every one of them is required, so the first one not found stops binding with a
 * NullPointerException naming it. The finished object holds only final references, with the
 * ScrollView root reachable through getRoot.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityCameraMediaInformationBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed ScrollView because bind casts the root to that class.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnAnnotationSettings;

  @NonNull
  public final Button btnDrawImage;

  @NonNull
  public final Button btnRecordAudio;

  /**
   * The five dividers are stored as plain View, so only View methods are available on them without
   * a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  @NonNull
  public final TextInputEditText etFilename;

  @NonNull
  public final TextInputEditText etNotes;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final RelativeLayout mediaContainer;

  @NonNull
  public final TextInputLayout notesInput;

  @NonNull
  public final TextInputLayout textInput;

  @NonNull
  public final TextView tvAudioFilename;

  @NonNull
  public final VideoView videoView;

  /**
   * Private; only bind creates instances, and it does so after every argument has been found
   * non-null.
   */
  private ActivityCameraMediaInformationBinding(@NonNull ScrollView rootView,
      @NonNull Button btnAnnotationSettings, @NonNull Button btnDrawImage,
      @NonNull Button btnRecordAudio, @NonNull View divider1, @NonNull View divider2,
      @NonNull View divider3, @NonNull View divider4, @NonNull View divider5,
      @NonNull TextInputEditText etFilename, @NonNull TextInputEditText etNotes,
      @NonNull ImageView ivPhoto, @NonNull RelativeLayout mediaContainer,
      @NonNull TextInputLayout notesInput, @NonNull TextInputLayout textInput,
      @NonNull TextView tvAudioFilename, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.btnAnnotationSettings = btnAnnotationSettings;
    this.btnDrawImage = btnDrawImage;
    this.btnRecordAudio = btnRecordAudio;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.etFilename = etFilename;
    this.etNotes = etNotes;
    this.ivPhoto = ivPhoto;
    this.mediaContainer = mediaContainer;
    this.notesInput = notesInput;
    this.textInput = textInput;
    this.tvAudioFilename = tvAudioFilename;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params derived from a
   * container.
   */
  @NonNull
  public static ActivityCameraMediaInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, which gets the root added by hand before bind
   * runs.
   */
  @NonNull
  public static ActivityCameraMediaInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent serves only to build layout params; inserting the root is
    // left to the next lines.
    View root = inflater.inflate(R.layout.activity_camera_media_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ScrollView, and every listed id must occur among its descendants.
   */
  @NonNull
  public static ActivityCameraMediaInformationBinding bind(@NonNull View rootView) {
    // The last attempted id, which the error path below reads after a break.
    int id;
    // A failed lookup breaks out to the throw below; reaching the return means all sixteen lookups
    // succeeded.
    missingId: {
      // Lookups run in field order, so when several views are missing the exception names the
      // earliest one.
      id = R.id.btnAnnotationSettings;
      Button btnAnnotationSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAnnotationSettings == null) {
        break missingId;
      }

      id = R.id.btnDrawImage;
      Button btnDrawImage = ViewBindings.findChildViewById(rootView, id);
      if (btnDrawImage == null) {
        break missingId;
      }

      id = R.id.btnRecordAudio;
      Button btnRecordAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordAudio == null) {
        break missingId;
      }

      // Dividers are required like every other view, so a layout missing any of them fails to
      // bind.
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.divider5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.etFilename;
      TextInputEditText etFilename = ViewBindings.findChildViewById(rootView, id);
      if (etFilename == null) {
        break missingId;
      }

      id = R.id.etNotes;
      TextInputEditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.mediaContainer;
      RelativeLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.notesInput;
      TextInputLayout notesInput = ViewBindings.findChildViewById(rootView, id);
      if (notesInput == null) {
        break missingId;
      }

      id = R.id.textInput;
      TextInputLayout textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.tvAudioFilename;
      TextView tvAudioFilename = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioFilename == null) {
        break missingId;
      }

      // Last check; past it every field is known to be non-null.
      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, after all the lookups, so a wrong root type
      // throws ClassCastException only once every child was found.
      return new ActivityCameraMediaInformationBinding((ScrollView) rootView, btnAnnotationSettings,
          btnDrawImage, btnRecordAudio, divider1, divider2, divider3, divider4, divider5, etFilename,
          etNotes, ivPhoto, mediaContainer, notesInput, textInput, tvAudioFilename, videoView);
    }
    // Converts the numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time instead of returning null, so no caller ever gets a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
