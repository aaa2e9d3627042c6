/*
 * Typed view holder for the annotation settings layout. inflate builds the view tree and bind
 * looks up each child view by id, passing them all to the private constructor. The lookups run in
 * a fixed order and stop at the first missing view, which is named in a NullPointerException. The
 * root must be a ScrollView, because it is cast to one both for the root field and for
 * lyAnnotationSettings, so those two fields hold the same object.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Every field is final and set once in the constructor, so one binding describes one inflated
 * tree; a new tree needs a new instance from bind.
 */
public final class ActivityAnnotationSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view object as lyAnnotationSettings.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Unlike lyAnnotationSettings, this and the other view fields are found by id among the root's
   * descendants during bind.
   */
  @NonNull
  public final ConstraintLayout contentAnnotationSettings;

  @NonNull
  public final EditText etAuthor;

  @NonNull
  public final EditText etCopyright;

  @NonNull
  public final ImageView ivBlue;

  @NonNull
  public final ImageView ivBottomLeft;

  @NonNull
  public final ImageView ivBottomRight;

  @NonNull
  public final ImageView ivLightBlue;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivPink;

  @NonNull
  public final ImageView ivRed;

  @NonNull
  public final ImageView ivTopLeft;

  @NonNull
  public final ImageView ivTopRight;

  @NonNull
  public final ImageView ivWhite;

  @NonNull
  public final ImageView ivYellow;

  /**
   * Not looked up by id: bind casts the root view itself to fill this field, so it always equals
   * rootView.
   */
  @NonNull
  public final ScrollView lyAnnotationSettings;

  @NonNull
  public final LinearLayout lyColors;

  @NonNull
  public final ConstraintLayout lyInPictureSettings;

  /**
   * Declared as the AppCompat seek bar class, so the view under this id in the layout must be of
   * that class or bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatSeekBar sbTextSize;

  @NonNull
  public final SwitchMaterial swAddress;

  @NonNull
  public final SwitchMaterial swAuthor;

  @NonNull
  public final SwitchMaterial swCopyright;

  @NonNull
  public final SwitchMaterial swDate;

  @NonNull
  public final SwitchMaterial swExifAnnotations;

  @NonNull
  public final SwitchMaterial swFilename;

  @NonNull
  public final SwitchMaterial swInPictureAnnotations;

  @NonNull
  public final SwitchMaterial swLocation;

  @NonNull
  public final SwitchMaterial swTime;

  @NonNull
  public final TextView tvBigLetter;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvPlace;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvSmallLetter;

  @NonNull
  public final TextView tvStyle;

  /**
   * Takes 35 views and bind passes them by position. Several share a type, so swapping two of the
   * same type compiles without error, and any field change must be matched here and in the call at
   * the end of bind.
   */
  private ActivityAnnotationSettingsBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout contentAnnotationSettings, @NonNull EditText etAuthor,
      @NonNull EditText etCopyright, @NonNull ImageView ivBlue, @NonNull ImageView ivBottomLeft,
      @NonNull ImageView ivBottomRight, @NonNull ImageView ivLightBlue, @NonNull ImageView ivPhoto,
      @NonNull ImageView ivPink, @NonNull ImageView ivRed, @NonNull ImageView ivTopLeft,
      @NonNull ImageView ivTopRight, @NonNull ImageView ivWhite, @NonNull ImageView ivYellow,
      @NonNull ScrollView lyAnnotationSettings, @NonNull LinearLayout lyColors,
      @NonNull ConstraintLayout lyInPictureSettings, @NonNull AppCompatSeekBar sbTextSize,
      @NonNull SwitchMaterial swAddress, @NonNull SwitchMaterial swAuthor,
      @NonNull SwitchMaterial swCopyright, @NonNull SwitchMaterial swDate,
      @NonNull SwitchMaterial swExifAnnotations, @NonNull SwitchMaterial swFilename,
      @NonNull SwitchMaterial swInPictureAnnotations, @NonNull SwitchMaterial swLocation,
      @NonNull SwitchMaterial swTime, @NonNull TextView tvBigLetter, @NonNull TextView tvContent,
      @NonNull TextView tvPlace, @NonNull TextView tvPosition, @NonNull TextView tvPreview,
      @NonNull TextView tvSmallLetter, @NonNull TextView tvStyle) {
    this.rootView = rootView;
    this.contentAnnotationSettings = contentAnnotationSettings;
    this.etAuthor = etAuthor;
    this.etCopyright = etCopyright;
    this.ivBlue = ivBlue;
    this.ivBottomLeft = ivBottomLeft;
    this.ivBottomRight = ivBottomRight;
    this.ivLightBlue = ivLightBlue;
    this.ivPhoto = ivPhoto;
    this.ivPink = ivPink;
    this.ivRed = ivRed;
    this.ivTopLeft = ivTopLeft;
    this.ivTopRight = ivTopRight;
    this.ivWhite = ivWhite;
    this.ivYellow = ivYellow;
    this.lyAnnotationSettings = lyAnnotationSettings;
    this.lyColors = lyColors;
    this.lyInPictureSettings = lyInPictureSettings;
    this.sbTextSize = sbTextSize;
    this.swAddress = swAddress;
    this.swAuthor = swAuthor;
    this.swCopyright = swCopyright;
    this.swDate = swDate;
    this.swExifAnnotations = swExifAnnotations;
    this.swFilename = swFilename;
    this.swInPictureAnnotations = swInPictureAnnotations;
    this.swLocation = swLocation;
    this.swTime = swTime;
    this.tvBigLetter = tvBigLetter;
    this.tvContent = tvContent;
    this.tvPlace = tvPlace;
    this.tvPosition = tvPosition;
    this.tvPreview = tvPreview;
    this.tvSmallLetter = tvSmallLetter;
    this.tvStyle = tvStyle;
  }

  /**
   * The return type narrows the View of ViewBinding to ScrollView, so callers get the scroll
   * container without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnnotationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout params are not resolved against
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnnotationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false keeps inflate returning the new root; attaching is done just below, so bind always
    // receives that root and never the parent.
    View root = inflater.inflate(R.layout.activity_annotation_settings, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnnotationSettingsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Labelled block: each failed lookup breaks out to the error path after it, and only the
    // return at its end leaves with a binding.
    missingId: {
      // findChildViewById searches only inside the root, not the root itself, and returns null for
      // a root that is not a ViewGroup, so such a root fails on this first lookup.
      id = R.id.contentAnnotationSettings;
      ConstraintLayout contentAnnotationSettings = ViewBindings.findChildViewById(rootView, id);
      if (contentAnnotationSettings == null) {
        break missingId;
      }

      id = R.id.etAuthor;
      EditText etAuthor = ViewBindings.findChildViewById(rootView, id);
      if (etAuthor == null) {
        break missingId;
      }

      id = R.id.etCopyright;
      EditText etCopyright = ViewBindings.findChildViewById(rootView, id);
      if (etCopyright == null) {
        break missingId;
      }

      // Only the first missing id is reported, so when several views are absent this lookup order
      // decides which one shows up in the message.
      id = R.id.ivBlue;
      ImageView ivBlue = ViewBindings.findChildViewById(rootView, id);
      if (ivBlue == null) {
        break missingId;
      }

      id = R.id.ivBottomLeft;
      ImageView ivBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomLeft == null) {
        break missingId;
      }

      id = R.id.ivBottomRight;
      ImageView ivBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomRight == null) {
        break missingId;
      }

      id = R.id.ivLightBlue;
      ImageView ivLightBlue = ViewBindings.findChildViewById(rootView, id);
      if (ivLightBlue == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivPink;
      ImageView ivPink = ViewBindings.findChildViewById(rootView, id);
      if (ivPink == null) {
        break missingId;
      }

      id = R.id.ivRed;
      ImageView ivRed = ViewBindings.findChildViewById(rootView, id);
      if (ivRed == null) {
        break missingId;
      }

      id = R.id.ivTopLeft;
      ImageView ivTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivTopLeft == null) {
        break missingId;
      }

      id = R.id.ivTopRight;
      ImageView ivTopRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTopRight == null) {
        break missingId;
      }

      id = R.id.ivWhite;
      ImageView ivWhite = ViewBindings.findChildViewById(rootView, id);
      if (ivWhite == null) {
        break missingId;
      }

      id = R.id.ivYellow;
      ImageView ivYellow = ViewBindings.findChildViewById(rootView, id);
      if (ivYellow == null) {
        break missingId;
      }

      // Taken from the root instead of a lookup, since the lookup cannot return the root itself.
      // id is not updated here, and a root that is not a ScrollView throws a ClassCastException
      // instead of reaching the missing-id path.
      ScrollView lyAnnotationSettings = (ScrollView) rootView;

      id = R.id.lyColors;
      LinearLayout lyColors = ViewBindings.findChildViewById(rootView, id);
      if (lyColors == null) {
        break missingId;
      }

      id = R.id.lyInPictureSettings;
      ConstraintLayout lyInPictureSettings = ViewBindings.findChildViewById(rootView, id);
      if (lyInPictureSettings == null) {
        break missingId;
      }

      // Assigning the generic lookup result casts it, so a view with this id but of another class
      // throws here rather than being reported as missing.
      id = R.id.sbTextSize;
      AppCompatSeekBar sbTextSize = ViewBindings.findChildViewById(rootView, id);
      if (sbTextSize == null) {
        break missingId;
      }

      // The switches follow the same pattern: null means the id is absent from the tree, while a
      // present view of the wrong class fails the cast instead.
      id = R.id.swAddress;
      SwitchMaterial swAddress = ViewBindings.findChildViewById(rootView, id);
      if (swAddress == null) {
        break missingId;
      }

      id = R.id.swAuthor;
      SwitchMaterial swAuthor = ViewBindings.findChildViewById(rootView, id);
      if (swAuthor == null) {
        break missingId;
      }

      id = R.id.swCopyright;
      SwitchMaterial swCopyright = ViewBindings.findChildViewById(rootView, id);
      if (swCopyright == null) {
        break missingId;
      }

      id = R.id.swDate;
      SwitchMaterial swDate = ViewBindings.findChildViewById(rootView, id);
      if (swDate == null) {
        break missingId;
      }

      id = R.id.swExifAnnotations;
      SwitchMaterial swExifAnnotations = ViewBindings.findChildViewById(rootView, id);
      if (swExifAnnotations == null) {
        break missingId;
      }

      id = R.id.swFilename;
      SwitchMaterial swFilename = ViewBindings.findChildViewById(rootView, id);
      if (swFilename == null) {
        break missingId;
      }

      id = R.id.swInPictureAnnotations;
      SwitchMaterial swInPictureAnnotations = ViewBindings.findChildViewById(rootView, id);
      if (swInPictureAnnotations == null) {
        break missingId;
      }

      id = R.id.swLocation;
      SwitchMaterial swLocation = ViewBindings.findChildViewById(rootView, id);
      if (swLocation == null) {
        break missingId;
      }

      id = R.id.swTime;
      SwitchMaterial swTime = ViewBindings.findChildViewById(rootView, id);
      if (swTime == null) {
        break missingId;
      }

      // If every TextView below is found, the block ends at the return and the error path after it
      // is skipped.
      id = R.id.tvBigLetter;
      TextView tvBigLetter = ViewBindings.findChildViewById(rootView, id);
      if (tvBigLetter == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvPlace;
      TextView tvPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvPlace == null) {
        break missingId;
      }

      id = R.id.tvPosition;
      TextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.tvPreview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tvSmallLetter;
      TextView tvSmallLetter = ViewBindings.findChildViewById(rootView, id);
      if (tvSmallLetter == null) {
        break missingId;
      }

      id = R.id.tvStyle;
      TextView tvStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvStyle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. rootView reaches the constructor
      // twice, once cast as the root and once as lyAnnotationSettings.
      return new ActivityAnnotationSettingsBinding((ScrollView) rootView,
          contentAnnotationSettings, etAuthor, etCopyright, ivBlue, ivBottomLeft, ivBottomRight,
          ivLightBlue, ivPhoto, ivPink, ivRed, ivTopLeft, ivTopRight, ivWhite, ivYellow,
          lyAnnotationSettings, lyColors, lyInPictureSettings, sbTextSize, swAddress, swAuthor,
          swCopyright, swDate, swExifAnnotations, swFilename, swInPictureAnnotations, swLocation,
          swTime, tvBigLetter, tvContent, tvPlace, tvPosition, tvPreview, tvSmallLetter, tvStyle);
    }
    // Reached only through a break, so id holds the lookup that returned null. getResourceName
    // turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
