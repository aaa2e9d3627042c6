/*
 * Binds the camera screen's layout to typed fields, so callers reach each view without repeated
 * lookups. Both inflate overloads inflate the layout resource and hand the root to bind. bind
 * fetches each child by its resource id, casts the root to RelativeLayout and builds one immutable
 * instance. bottomBar and leftBar are optional and may be stored as null. Any other lookup that
 * fails stops binding with a NullPointerException naming the missing id, so a returned instance
 * always has every non-null field set.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.activities.CameraGridView;
import com.gartaro.schoolcam.views.AvenirBoldTextView;
import com.gartaro.schoolcam.views.AvenirButton;
import com.gartaro.schoolcam.views.AvenirTextView;
import com.gartaro.schoolcam.views.LevelLineView;

public final class ActivityCameraBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires; its
   * RelativeLayout type matches the cast that bind applies to the root.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Can be null because bind looks it up without the required check used for the other views, so
   * callers must test it before use.
   */
  @Nullable
  public final RelativeLayout bottomBar;

  @NonNull
  public final ImageButton btnAlternativeMode;

  @NonNull
  public final ImageButton btnCapture;

  @NonNull
  public final ImageButton btnChangeResolution;

  @NonNull
  public final FrameLayout btnCloseQrCode;

  @NonNull
  public final ImageButton btnFlash;

  @NonNull
  public final Button btnFolder;

  @NonNull
  public final FrameLayout btnHelpQrCode;

  @NonNull
  public final Button btnOptions;

  @NonNull
  public final ImageButton btnQrCode;

  @NonNull
  public final ImageButton btnToggleCamera;

  @NonNull
  public final AvenirButton btnUpgrade;

  @NonNull
  public final CameraGridView cameraGridView;

  @NonNull
  public final LinearLayout layoutOptions;

  /**
   * Nullable for the same reason as bottomBar: bind never breaks out when it is absent, so check
   * it before use.
   */
  @Nullable
  public final RelativeLayout leftBar;

  @NonNull
  public final LevelLineView levelLineView;

  @NonNull
  public final LinearLayout llPremium;

  @NonNull
  public final LinearLayout llScanningQrCode;

  @NonNull
  public final FrameLayout llUpgrade;

  @NonNull
  public final FrameLayout shutter;

  @NonNull
  public final AvenirTextView tvZoom;

  @NonNull
  public final AvenirBoldTextView videoTimeCount;

  @NonNull
  public final PreviewView viewFinder;

  @NonNull
  public final SeekBar zoomSeekbar;

  @NonNull
  public final FrameLayout zoomSeekbarContainer;

  /**
   * Private, so the only way to get an instance is bind, called directly or through inflate, which
   * passes each required view only after finding it; the constructor just copies the references.
   */
  private ActivityCameraBinding(@NonNull RelativeLayout rootView, @Nullable RelativeLayout bottomBar,
      @NonNull ImageButton btnAlternativeMode, @NonNull ImageButton btnCapture,
      @NonNull ImageButton btnChangeResolution, @NonNull FrameLayout btnCloseQrCode,
      @NonNull ImageButton btnFlash, @NonNull Button btnFolder, @NonNull FrameLayout btnHelpQrCode,
      @NonNull Button btnOptions, @NonNull ImageButton btnQrCode,
      @NonNull ImageButton btnToggleCamera, @NonNull AvenirButton btnUpgrade,
      @NonNull CameraGridView cameraGridView, @NonNull LinearLayout layoutOptions,
      @Nullable RelativeLayout leftBar, @NonNull LevelLineView levelLineView,
      @NonNull LinearLayout llPremium, @NonNull LinearLayout llScanningQrCode,
      @NonNull FrameLayout llUpgrade, @NonNull FrameLayout shutter, @NonNull AvenirTextView tvZoom,
      @NonNull AvenirBoldTextView videoTimeCount, @NonNull PreviewView viewFinder,
      @NonNull SeekBar zoomSeekbar, @NonNull FrameLayout zoomSeekbarContainer) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnAlternativeMode = btnAlternativeMode;
    this.btnCapture = btnCapture;
    this.btnChangeResolution = btnChangeResolution;
    this.btnCloseQrCode = btnCloseQrCode;
    this.btnFlash = btnFlash;
    this.btnFolder = btnFolder;
    this.btnHelpQrCode = btnHelpQrCode;
    this.btnOptions = btnOptions;
    this.btnQrCode = btnQrCode;
    this.btnToggleCamera = btnToggleCamera;
    this.btnUpgrade = btnUpgrade;
    this.cameraGridView = cameraGridView;
    this.layoutOptions = layoutOptions;
    this.leftBar = leftBar;
    this.levelLineView = levelLineView;
    this.llPremium = llPremium;
    this.llScanningQrCode = llScanningQrCode;
    this.llUpgrade = llUpgrade;
    this.shutter = shutter;
    this.tvZoom = tvZoom;
    this.videoTimeCount = videoTimeCount;
    this.viewFinder = viewFinder;
    this.zoomSeekbar = zoomSeekbar;
    this.zoomSeekbarContainer = zoomSeekbarContainer;
  }

  /**
   * Returns the same view that was passed to bind, which is the view to hand to setContentView or
   * add to a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params derived from a
   * container.
   */
  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it by hand
   * before binding.
   */
  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the
    // parent's type while leaving the actual insertion to the next lines.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so when attachToParent is true the fields are resolved on a
    // view that is already inside parent.
    return bind(root);
  }

  /**
   * Works on any already-inflated view whose tree matches this layout; the final cast throws
   * ClassCastException unless rootView is a RelativeLayout.
   */
  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the first required
    // view that was not found.
    int id;
    // Labeled block: each failed required lookup breaks out past the return straight to the error
    // path below, and a run where every lookup succeeds never reaches that path.
    missingId: {
      // Optional view; may be null.
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, R.id.bottomBar);

      // Required lookups all follow one pattern: record the id, search, then break on null; this
      // order decides which id is reported when several views are missing.
      id = R.id.btnAlternativeMode;
      // findChildViewById searches only rootView's children and their subtrees, not rootView
      // itself, and returns null on no match; a match of an unexpected class fails the assignment
      // with ClassCastException.
      ImageButton btnAlternativeMode = ViewBindings.findChildViewById(rootView, id);
      if (btnAlternativeMode == null) {
        break missingId;
      }

      id = R.id.btnCapture;
      ImageButton btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnChangeResolution;
      ImageButton btnChangeResolution = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeResolution == null) {
        break missingId;
      }

      id = R.id.btn_close_qr_code;
      FrameLayout btnCloseQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseQrCode == null) {
        break missingId;
      }

      id = R.id.btnFlash;
      ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnFolder;
      Button btnFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnFolder == null) {
        break missingId;
      }

      id = R.id.btn_help_qr_code;
      FrameLayout btnHelpQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpQrCode == null) {
        break missingId;
      }

      id = R.id.btnOptions;
      Button btnOptions = ViewBindings.findChildViewById(rootView, id);
      if (btnOptions == null) {
        break missingId;
      }

      id = R.id.btn_qr_code;
      ImageButton btnQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnQrCode == null) {
        break missingId;
      }

      id = R.id.btnToggleCamera;
      ImageButton btnToggleCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleCamera == null) {
        break missingId;
      }

      id = R.id.btnUpgrade;
      AvenirButton btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.camera_grid_view;
      // Custom view classes are checked for presence and type only; bind does no further setup on
      // them.
      CameraGridView cameraGridView = ViewBindings.findChildViewById(rootView, id);
      if (cameraGridView == null) {
        break missingId;
      }

      id = R.id.layoutOptions;
      LinearLayout layoutOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptions == null) {
        break missingId;
      }

      // Optional view; may be null.
      RelativeLayout leftBar = ViewBindings.findChildViewById(rootView, R.id.leftBar);

      id = R.id.level_line_view;
      LevelLineView levelLineView = ViewBindings.findChildViewById(rootView, id);
      if (levelLineView == null) {
        break missingId;
      }

      id = R.id.llPremium;
      LinearLayout llPremium = ViewBindings.findChildViewById(rootView, id);
      if (llPremium == null) {
        break missingId;
      }

      id = R.id.ll_scanning_qr_code;
      LinearLayout llScanningQrCode = ViewBindings.findChildViewById(rootView, id);
      if (llScanningQrCode == null) {
        break missingId;
      }

      id = R.id.llUpgrade;
      FrameLayout llUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (llUpgrade == null) {
        break missingId;
      }

      id = R.id.shutter;
      FrameLayout shutter = ViewBindings.findChildViewById(rootView, id);
      if (shutter == null) {
        break missingId;
      }

      id = R.id.tvZoom;
      AvenirTextView tvZoom = ViewBindings.findChildViewById(rootView, id);
      if (tvZoom == null) {
        break missingId;
      }

      id = R.id.video_time_count;
      AvenirBoldTextView videoTimeCount = ViewBindings.findChildViewById(rootView, id);
      if (videoTimeCount == null) {
        break missingId;
      }

      // Only the reference to the CameraX PreviewView is stored here; nothing in binding attaches
      // a camera stream to it.
      id = R.id.view_finder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      id = R.id.zoom_seekbar;
      SeekBar zoomSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (zoomSeekbar == null) {
        break missingId;
      }

      id = R.id.zoom_seekbar_container;
      // Last required check; once it passes, every non-null field is known to be present.
      FrameLayout zoomSeekbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (zoomSeekbarContainer == null) {
        break missingId;
      }

      // At this point only bottomBar and leftBar can be null. The root is cast to RelativeLayout
      // here, after all the lookups, so a wrong root type surfaces only once every child was
      // found.
      return new ActivityCameraBinding((RelativeLayout) rootView, bottomBar, btnAlternativeMode,
          btnCapture, btnChangeResolution, btnCloseQrCode, btnFlash, btnFolder, btnHelpQrCode,
          btnOptions, btnQrCode, btnToggleCamera, btnUpgrade, cameraGridView, layoutOptions,
          leftBar, levelLineView, llPremium, llScanningQrCode, llUpgrade, shutter, tvZoom,
          videoTimeCount, viewFinder, zoomSeekbar, zoomSeekbarContainer);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view instead of printing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so a layout that lacks a required view fails at bind time
    // and not later at first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
