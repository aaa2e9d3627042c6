/*
 * Runs a CameraX camera screen that takes photos or records videos. Each saved file either goes to
 * CameraMediaInformationActivity for annotation or is announced by broadcast. getCameraInstance is
 * the hub: onResume, permission results, the camera toggle, QR mode and resolution changes all
 * call it. It unbinds everything, then rebinds preview, image capture, an optional QR analysis
 * stream and video capture at a size read from preferences. Touches drive pinch zoom and
 * tap-to-focus. Callbacks set shared fields such as camera, imageCapture, cameraSelector, the last
 * location and the annotation flags, and capture reads them. onResume starts the location,
 * orientation and QR folder services and onPause stops them.
 */
package com.gartaro.schoolcam.activities;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Address;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.camera2.interop.Camera2CameraInfo;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.utils.futures.FutureCallback;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.core.resolutionselector.ResolutionStrategy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.core.view.GestureDetectorCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.adapters.BottomSheetResolutionAdapter;
import com.gartaro.schoolcam.adapters.OnResolutionItemClickListener;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.level.orientation.AccelerometerFilter;
import com.gartaro.schoolcam.level.orientation.Orientation;
import com.gartaro.schoolcam.level.orientation.OrientationListener;
import com.gartaro.schoolcam.level.orientation.OrientationProvider;
import com.gartaro.schoolcam.managers.ServiceManager;
import com.gartaro.schoolcam.managers.SharedPrefsManager;
import com.gartaro.schoolcam.managers.next.UCAccountManager;
import com.gartaro.schoolcam.managers.next.UCUser;
import com.gartaro.schoolcam.model.ResolutionItem;
import com.gartaro.schoolcam.utils.ActivityExtensionsKt;
import com.gartaro.schoolcam.utils.BitmapUtils;
import com.gartaro.schoolcam.utils.DailyPhotoCounter;
import com.gartaro.schoolcam.utils.FileUtils;
import com.gartaro.schoolcam.utils.IntUtils;
import com.gartaro.schoolcam.utils.LocationManagerWrapper;
import com.gartaro.schoolcam.utils.LocationPermissionHelper;
import com.gartaro.schoolcam.utils.Utils;
import com.gartaro.schoolcam.utils.Watermark;
import com.gartaro.schoolcam.utils.WatermarkOptions;
import com.gartaro.schoolcam.utils.camera.QrCodeAnalyzer;
import com.gartaro.schoolcam.utils.camera.QrFolderSwitcher;
import com.gartaro.schoolcam.views.LevelLineView;
import com.gartaro.schoolcam.views.ProgressDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.util.concurrent.ListenableFuture;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Activity that owns the camera session, the capture controls and the settings popup. It also
 * receives location fixes and device orientation through the two listener interfaces it
 * implements.
 */
public class CameraActivity extends BaseAuthenticatedActivity
        implements LocationManagerWrapper.LocationUpdateListener, OrientationListener {

    /**
     * Picture or video mode. The int value is what goes into the saved instance state, and restore
     * uses it as an index into values(), so each value must equal its constant's ordinal.
     */
    public enum CameraMode {
        PICTURE(0),
        VIDEO(1),;

        private final int value;

        CameraMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    /**
     * Log tag used by the capture and video-saving paths. Other paths log under literal tags
     * instead.
     */
    private String CAMERA_ACTIVITY_TAG = "CAMERA_ACTIVITY";

    /**
     * Intent extra key naming the screen that opened the camera. onCreate compares it against
     * "UploadsActivity", and onSCLogoClick sends "CameraActivity" under the same key.
     */
    public final static String CALLING_ACTIVITY = "calling_activity";

    /**
     * Bundle key under which the current camera mode survives recreation.
     */
    private final static String CAMERA_MODE = "com.gartaro.CameraActivity.CAMERA_MODE";
    /**
     * Request code for the combined camera and microphone request made in onResume.
     * onRequestPermissionsResult rebinds the camera only for this code.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * Request code for the microphone-only requests made when switching to or starting video. The
     * result handler does not treat this code separately.
     */
    private static final int PERMISSIONS_REQUEST_MICROPHONE = 200;
    private static final int PERMISSIONS_REQUEST_LOCATION = 300;

    /**
     * Preferences are read from the application singleton during field initialisation, so the app
     * instance must exist before this activity is constructed.
     */
    private SharedPrefsManager prefs = SchoolCamApp.getInstance().getPrefs();

    private ImageCapture imageCapture;
    private ImageAnalysis imageAnalysis;
    private ExecutorService cameraExecutor;

    private PreviewView surfaceView;
    private SeekBar zoomSeekBar;
    private TextView tvZoom;
    private FrameLayout zoomSeekBarContainer;
    /**
     * Offset from 1x that the seek bar last set, equal to progress divided by 100.
     */
    private float scaleFactor = 1.0f;
    /**
     * Lowest zoom ratio the bound camera reports. setZoomText never shows a value below it.
     */
    private float minZoomScale = 1.0f;

    private FrameLayout llUpgrade;
    private SwitchCompat switchAutoAnnotations;
    private FrameLayout mShutter;
    private AnimatorSet mShutterAnimation;
    private ImageButton mBtnCapture;
    private ImageButton mBtnAlternativeMode;
    private TextView mTxtVideoTimer;
    private Timer mTimer;
    /**
     * Seconds elapsed in the current recording. The timer advances it once per second on the UI
     * thread.
     */
    private long mVideoLapse;
    /**
     * Starts true so that the first successful bind immediately triggers one more bind. By then
     * camera is set, so resolution lists can be read. Only that second bind shows the options and
     * sets up the zoom range.
     */
    private boolean needsReconfigure = true;

    private FrameLayout btnCloseQrCode;
    private FrameLayout btnHelpQrCode;
    private Button btnFolder;
    private Button btnOptions;
    private PopupWindow popupWindow;
    private SwitchCompat switchCameraGrid;
    private SwitchCompat switchCameraLevel;
    private CameraGridView cameraGridView;
    private LevelLineView levelLineView;
    private OrientationProvider orientationProvider;
    private AccelerometerFilter accelerometerFilter = new AccelerometerFilter();
    private LocationManagerWrapper locationManagerWrapper;
    /**
     * Whether the annotation screen opens after each capture. Loaded from preferences in onCreate
     * and changed from the popup.
     */
    private boolean isAnnotationsActivated = true;
    /**
     * Whether automatic watermark, EXIF and broadcast handling runs instead of the annotation
     * screen. It only applies when isAnnotationsActivated is false.
     */
    private boolean isAutoAnnotationsActivated = false;
    private CameraMode mCameraMode;
    private boolean mIsCallingActivityUploads = false;
    /**
     * Set by the recorder's Start and Finalize events, not by the button. It blocks mode switching
     * and leaving the screen while a video is running.
     */
    private boolean mIsRecordingVideo;
    private LinearLayout llQrCode;
    private ImageButton btnQrCode;
    private FocusBoxView focusBoxView;

    /**
     * Created on the first shutter sound and reused for later ones.
     */
    private MediaPlayer mShootMP;

    /**
     * Target file of the recording in progress. stopCapturingVideo reads it and then clears it to
     * null.
     */
    private File mOutputVideoFile;

    private DailyPhotoCounter photoCounter;

    private ProgressDialog progressDialog;

    /**
     * Main-thread handler that runs the delayed hiding of the zoom controls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Hides the zoom label and seek bar. It also reattaches the seek bar listener, which
     * onScaleBegin removes during a pinch, in case onScaleEnd did not already put it back.
     */
    private final Runnable hideZoomControls = new Runnable() {
        @Override
        public void run() {
            tvZoom.setVisibility(View.GONE);
            zoomSeekBarContainer.setVisibility(View.GONE);
            zoomSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reverses onSaveInstanceState: the stored int is used directly as an index into the enum
        // values, then the capture buttons are redrawn for that mode.
        mCameraMode = CameraMode.values()[savedInstanceState.getInt(CAMERA_MODE)];
        updateCameraModeUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the mode is saved. Camera binding is rebuilt from preferences in onResume.
        outState.putInt(CAMERA_MODE, mCameraMode.getValue());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String callingActivity = getIntent().getStringExtra(CALLING_ACTIVITY);
        // Decides whether the logo button finishes this screen or opens the uploads screen. A
        // missing extra counts as not coming from uploads.
        mIsCallingActivityUploads = callingActivity != null && callingActivity.equals("UploadsActivity");

        setContentView(R.layout.activity_camera);
        mShutter = findViewById(R.id.shutter);
        mTxtVideoTimer = findViewById(R.id.video_time_count);
        mBtnCapture = findViewById(R.id.btnCapture);
        mBtnAlternativeMode = findViewById(R.id.btnAlternativeMode);
        surfaceView = findViewById(R.id.view_finder);
        zoomSeekBar = findViewById(R.id.zoom_seekbar);
        tvZoom = findViewById(R.id.tvZoom);
        zoomSeekBarContainer = findViewById(R.id.zoom_seekbar_container);

        llUpgrade = findViewById(R.id.llUpgrade);
        llQrCode = findViewById(R.id.ll_scanning_qr_code);
        btnCloseQrCode = findViewById(R.id.btn_close_qr_code);
        btnHelpQrCode = findViewById(R.id.btn_help_qr_code);
        btnQrCode = findViewById(R.id.btn_qr_code);
        cameraGridView = findViewById(R.id.camera_grid_view);
        levelLineView = findViewById(R.id.level_line_view);

        // The grid and level overlays start from their saved preferences. The popup switches later
        // change both the preference and the visibility.
        if (prefs.isShowCameraGrid()) {
            cameraGridView.setVisibility(View.VISIBLE);
        } else {
            cameraGridView.setVisibility(View.GONE);
        }
        if (prefs.isShowCameraLevel()) {
            levelLineView.setVisibility(View.VISIBLE);
        } else {
            levelLineView.setVisibility(View.GONE);
        }

        llUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpgradeClick(v);
            }
        });

        // A single capture button serves both modes. capture() checks the mode and recording
        // state.
        mBtnCapture.setOnClickListener(v -> capture());

        mBtnAlternativeMode.setOnClickListener(v -> {
            // Mode changes are ignored while a recording is running, so the file and timer of that
            // recording stay consistent.
            if (mIsRecordingVideo) return;
            if (mCameraMode == CameraMode.PICTURE) {
                // Only pro users can enter video mode. The mode is set before the microphone
                // request, so the UI shows video mode even while that permission is still pending.
                // capture() checks the permission again before recording.
                if (SchoolCamApp.getInstance().isProVersion()) {
                    mCameraMode = CameraMode.VIDEO;
                    if (ActivityCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CameraActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},
                                PERMISSIONS_REQUEST_MICROPHONE);
                    }
                }
                else if (SchoolCamApp.getInstance().isSchoolCam()) {
                    ActivityExtensionsKt.showProDialog(this, R.string.upgrade_msg_video_schoolcam);
                }
                else {
                    ActivityExtensionsKt.showProDialog(this, R.string.upgrade_msg_video);
                }
            } else {
                mCameraMode = CameraMode.PICTURE;
            }
            updateCameraModeUI();
        });

        btnFolder = findViewById(R.id.btnFolder);

        // The button shows the saved destination folder name, or a fixed label when that name is
        // null or empty.
        String folderName = prefs.getCurrentDestinationFolder().albumName;
        if (folderName != null && !folderName.isEmpty()) {
            btnFolder.setText(folderName);
        }
        else btnFolder.setText("Root folder");

        int serviceID = prefs.getLoginService();
        // Google and Dropbox get their own icons. Every other id uses the OneDrive icon.
        if (serviceID == ServiceManager.GOOGLE) {
            btnFolder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gd, 0, 0, 0);
        }
        else if (serviceID == ServiceManager.DROPBOX){
            btnFolder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dropbox_white, 0, 0, 0);
        }
        else {
            //OneDrive
            btnFolder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_onedrive_white, 0, 0, 0);
        }

        // Opens the folder picker. Its result comes back through onActivityResult with request
        // code 1.
        btnFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayFoldersActivity();
            }
        });

        ImageButton btnToggleCamera = findViewById(R.id.btnToggleCamera);
        ImageButton btnChangeResolution = findViewById(R.id.btnChangeResolution);
        ImageButton btnFlash = findViewById(R.id.btnFlash);
        btnOptions = findViewById(R.id.btnOptions);

        // Annotation flags are loaded once at creation. After that, the popup keeps the fields and
        // preferences in step.
        isAnnotationsActivated = prefs.getShowAnnotationsScreen();
        isAutoAnnotationsActivated = prefs.getAutomaticAnnotations();

        // Switches between the default back and front selectors by reference comparison. The
        // resolution button is hidden for the front camera, because getCameraInstance ignores the
        // saved resolution for it and always uses the largest JPEG size.
        btnToggleCamera.setOnClickListener(view -> {
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
                btnChangeResolution.setVisibility(View.INVISIBLE);
            } else {
                cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
                btnChangeResolution.setVisibility(View.VISIBLE);
            }
            getCameraInstance(cameraSelector, false);
        });

        // Lists the JPEG sizes of the currently bound camera and lets the user pick one.
        btnChangeResolution.setOnClickListener(view -> showResolutionDialog(this, camera));

        // Cycles the flash AUTO to ON, OFF, then back to AUTO, and updates the icon to match. The
        // default branch handles OFF and any other mode, so every press leads back into the cycle.
        btnFlash.setOnClickListener(view -> {
            int flashMode = imageCapture.getFlashMode();
            switch (flashMode) {
                case ImageCapture.FLASH_MODE_AUTO:
                    imageCapture.setFlashMode(ImageCapture.FLASH_MODE_ON);
                    btnFlash.setImageResource(R.drawable.ic_flash_on);
                    break;
                case ImageCapture.FLASH_MODE_ON:
                    imageCapture.setFlashMode(ImageCapture.FLASH_MODE_OFF);
                    btnFlash.setImageResource(R.drawable.ic_flash_off);
                    break;
                default:
                    imageCapture.setFlashMode(ImageCapture.FLASH_MODE_AUTO);
                    btnFlash.setImageResource(R.drawable.ic_flash_auto);
                    break;
            }
        });

        // Pinch detection is created once here and shared with the touch listener below.
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(this, scaleGestureListener);

        // Every touch goes first to the pinch detector. Tap handling only sees events while no
        // pinch is in progress, so a two-finger zoom does not also trigger focus. Returning true
        // keeps the view receiving the rest of each gesture.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                scaleGestureDetector.onTouchEvent(event);
                if (!scaleGestureDetector.isInProgress()) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });

        // The settings popup is built on the first press. Later presses toggle that same window,
        // so switch state set inside it persists while the activity lives.
        btnOptions.setOnClickListener(view -> {
            if (popupWindow == null) {
                showPopup(btnOptions);
            } else if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(btnOptions, 0, IntUtils.getPx(8));
            }
        });

        // QR scanning is a pro feature. The button toggles between the enabled and disabled
        // states, and each state rebinds the camera.
        btnQrCode.setOnClickListener(view -> {
                if (SchoolCamApp.getInstance().isProVersion()){
                    if (isQrCodeScannerEnabled){
                        setQrModeDisabled();
                    }else{
                        setQrModeEnabled();
                    }
                }else {
                    ActivityExtensionsKt.showProDialog(this, R.string.upgrade_msg_gdrive);
                }

        });

        // Closing the QR overlay rebinds the camera without the analysis stream.
        btnCloseQrCode.setOnClickListener(view -> {
            setQrModeDisabled();
        });

        // The help button leaves QR mode before opening the help page, so analysis is not running
        // behind the web view.
        btnHelpQrCode.setOnClickListener(view -> {
            setQrModeDisabled();
            startActivity(WebViewActivity.getIntent(CameraActivity.this, getString(R.string.title_qr_code_help),
                    getString(R.string.qr_code_help_url)));
        });

        // Set up the initial camera mode
        mCameraMode = CameraMode.PICTURE;
        // onRestoreInstanceState runs after onCreate, so a saved mode replaces this picture
        // default on recreation.
        updateCameraModeUI();

        // The shutter animator is built once and restarted on every photo.
        setupShutterAnimation();

        // One background thread runs both the image-saved callbacks and the QR analyzer, so those
        // callbacks never run at the same time.
        cameraExecutor = Executors.newSingleThreadExecutor();
        // The first bind happens in onResume, once permissions are granted, using this back-camera
        // selector.
        cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

        // The focus box is added as a full-screen layer over the inflated layout, so tap
        // coordinates on the preview match its drawing coordinates.
        focusBoxView = new FocusBoxView(this);
        addContentView(focusBoxView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Tracks how many photos were taken per day for the free-version limit checked in
        // capture().
        photoCounter = new DailyPhotoCounter(this);
    }

    /**
     * Compared by reference against the DEFAULT_BACK_CAMERA and DEFAULT_FRONT_CAMERA constants
     * throughout, so it must always hold one of those two instances.
     */
    private CameraSelector cameraSelector;
    private Preview preview;
    /**
     * Null until the first bind completes. The zoom, focus and resolution code reads it after
     * that.
     */
    private Camera camera;

    /**
     * Request code 1 is the one onActivityResult treats as a folder selection.
     */
    private void displayFoldersActivity() {
        Intent intent = new Intent(this, FoldersActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Tracks whether the QR overlay and analysis stream are active. The QR button reads it to
     * decide which way to toggle.
     */
    private boolean isQrCodeScannerEnabled = false;

    /**
     * QR mode always forces the back camera. getCameraInstance only adds the analysis stream for
     * the back selector with a known size, and in QR mode it uses the largest YUV size.
     */
    private void setQrModeEnabled() {
        llQrCode.setVisibility(View.VISIBLE);
        cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
        getCameraInstance(cameraSelector, true);
        isQrCodeScannerEnabled = true;
        btnQrCode.setColorFilter(ContextCompat.getColor(CameraActivity.this, R.color.theme_primary), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Keeps whichever selector is current and rebinds with image capture and video only.
     */
    private void setQrModeDisabled() {
        llQrCode.setVisibility(View.GONE);
        getCameraInstance(cameraSelector, false);
        isQrCodeScannerEnabled = false;
        btnQrCode.setColorFilter(ContextCompat.getColor(CameraActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Maps pinch gestures to the camera zoom ratio and mirrors the result on the seek bar and
     * label.
     */
    private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinches before the first bind are consumed without effect.
            if (camera == null) return true;

            // The zoom state is read from the camera's live data. A null value means the state is
            // not yet known and the pinch step is skipped.
            ZoomState zoomState = camera.getCameraInfo().getZoomState().getValue();
            if (zoomState != null) {
                float currentZoomRatio = zoomState.getZoomRatio();
                float scaleFactor = detector.getScaleFactor();
                // The detector reports the change since the last event, so it multiplies the
                // current ratio. For example, 2.0 times 1.1 gives 2.2, before clamping.
                float newZoomRatio = currentZoomRatio * scaleFactor;

                float maxZoomRatio = zoomState.getMaxZoomRatio();
                float minZoomRatio = zoomState.getMinZoomRatio();

                // Clamps to the camera's range. With a 1.0 to 8.0 range, a product of 9.5 becomes
                // 8.0 and 0.7 becomes 1.0.
                newZoomRatio = Math.max(minZoomRatio, Math.min(newZoomRatio, maxZoomRatio));

                // The seek bar encodes the ratio as (ratio - 1) * 100. A ratio of 2.2 sets
                // progress 120. Ratios below 1 give negative progress, which the bar clamps at its
                // minimum.
                zoomSeekBar.setProgress((int) ((newZoomRatio - 1) * 100));
                camera.getCameraControl().setZoomRatio(newZoomRatio);
                setZoomText(newZoomRatio);
                tvZoom.setVisibility(View.VISIBLE);
                zoomSeekBarContainer.setVisibility(View.VISIBLE);
                // Each pinch step pushes back the automatic hiding of the zoom controls.
                startOrRestartTimer();

            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Detaching the seek bar listener stops the setProgress calls made during the pinch
            // from also setting the zoom through onProgressChanged.
            zoomSeekBar.setOnSeekBarChangeListener(null);
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Restores seek bar control once the pinch ends.
            zoomSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            super.onScaleEnd(detector);
        }
    };

    /**
     * Drives the zoom from the seek bar, whether the user drags it or code sets its progress.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 150 gives a scaleFactor of 1.5 and a zoom ratio of 2.5, the inverse of the
            // encoding used by the pinch handler.
            scaleFactor = progress / 100.0f;
            setZoomText(1 + scaleFactor);
            // Progress 0 corresponds to a zoom ratio of 1x
            camera.getCameraControl().setZoomRatio(1 + scaleFactor);
            // Every seek bar change keeps the zoom controls visible for another five seconds.
            startOrRestartTimer();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Handles a single tap on the preview as tap-to-focus. The box is drawn where the finger
     * lifted, and it is hidden when the focus request finishes either way.
     */
    private final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getBaseContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Handle the tap-to-focus
            if (surfaceView != null && camera != null) {
                if (focusBoxView != null) {
                    runOnUiThread(() -> {
                        // Draws the focus box at the raw view coordinates of the tap. These match
                        // because the box view covers the whole content area.
                        focusBoxView.setFocusRect(e.getX(), e.getY());
                    });
                }
                // The PreviewView factory converts view coordinates into a normalized metering
                // point, taking the preview's scaling and rotation into account.
                MeteringPoint point = surfaceView.getMeteringPointFactory().createPoint(e.getX(), e.getY());
                FocusMeteringAction focusMeteringAction = new FocusMeteringAction.Builder(point).build();

                // The default action meters autofocus, exposure and white balance at that point.
                // The future completes when the camera finishes or abandons the request.
                ListenableFuture<FocusMeteringResult> future = camera.getCameraControl().startFocusAndMetering(focusMeteringAction);

                // Runs the result callback on the main executor, so hiding the focus box touches
                // the view on the UI thread.
                Futures.addCallback(future, new FutureCallback<FocusMeteringResult>() {
                    @Override
                    public void onSuccess(FocusMeteringResult result) {
                        // An unsuccessful focus is only logged. The box is hidden in every case.
                        if (result != null && !result.isFocusSuccessful()) {
                            Log.d("OK", "tap-to-focus failed");
                        }
                        focusBoxView.hideFocusRect();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("Error", "tap-to-focus failed", t);
                        focusBoxView.hideFocusRect();
                    }
                }, ContextCompat.getMainExecutor(CameraActivity.this));
            }
            return true;
        }
    });

    /**
     * Rebinds every use case for the given selector on the main thread once the camera provider is
     * ready. Sizes are worked out synchronously first, using the previously bound camera if there
     * is one. Inside the listener it picks an aspect strategy from that size, builds preview,
     * capture, optional analysis and video, binds them, and then either rebinds once more or
     * finishes the UI setup. isQRMode only adds the analysis stream for the back camera.
     */
    @SuppressLint("RestrictedApi")
    public void getCameraInstance(CameraSelector currentSelector, Boolean isQRMode) {
        // The premium banner is refreshed on every rebind, so an upgrade made elsewhere shows here
        // after the next bind.
        toggleProVersionResolution();

        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        // Starts from the saved resolution. A saved value of 0 x 0 means the user has not picked
        // one yet.
        int width = prefs.getSelectedResolutionWidth();
        int height = prefs.getSelectedResolutionHeight();

        // Sizes can only be refined when a camera from an earlier bind exists. On the very first
        // call camera is null and the saved values are used as they are. The needsReconfigure
        // rebind then repeats the work with a camera available.
        if (camera != null) {
            if (isQRMode) {
                // QR mode uses the largest 4:3 or 16:9 YUV size the sensor offers, regardless of
                // the saved choice.
                List<Size> availableResolutionsQR = getAvailableResolutions(this, camera, ImageFormat.YUV_420_888);
                if (availableResolutionsQR.size() > 0) {
                    width = availableResolutionsQR.get(0).getWidth();
                    height = availableResolutionsQR.get(0).getHeight();
                }
            }
            else {
                List<Size> availableResolutionsImages = getAvailableResolutions(this, camera, ImageFormat.JPEG);

                if (availableResolutionsImages.size() > 0) {
                    // For the back camera the saved resolution wins. The largest JPEG size is used
                    // and stored only when nothing was saved, so later binds reuse it.
                    if (currentSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                        if (width == 0 && height == 0) {
                            Size bestSize = availableResolutionsImages.get(0);
                            width = bestSize.getWidth();
                            height = bestSize.getHeight();
                            prefs.setSelectedResolutionWidth(width);
                            prefs.setSelectedResolutionHeight(height);
                        }
                    } else {
                        // The front camera always uses its largest JPEG size and does not write it
                        // to preferences, leaving the back camera's saved choice untouched.
                        width = availableResolutionsImages.get(0).getWidth();
                        height = availableResolutionsImages.get(0).getHeight();
                    }
                }
            }
        }

        Log.i("Camera Activity", "Selected resolution: " + width + " x " + height);

        // Copies for use inside the listener lambda, which needs effectively final values.
        final int finalWidth = width;
        final int finalHeight = height;

        // The listener runs on the main executor, so view updates inside it need no thread hop.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                // Releases the previous use cases before new ones are built, so the old preview
                // surface and streams are detached.
                cameraProvider.unbindAll();

                // Calculate aspect ratio strategy
                AspectRatioStrategy desiredAspectRatioStrategy;
                // Integer cross-multiplication avoids floating-point error. 4000x3000 gives 12000
                // on both sides, a 4:3 match. 1920x1080 gives 17280 on both sides, a 16:9 match.
                // An unsaved 0 x 0 also satisfies the first test and takes the 4:3 branch.
                if (finalWidth * 3 == finalHeight * 4) {
                    desiredAspectRatioStrategy = AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY;
                } else if (finalWidth * 9 == finalHeight * 16) {
                    desiredAspectRatioStrategy = AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY;
                } else {
                    // Any other shape is logged and falls back to 4:3.
                    Log.w("Camera Activity", "Unknown aspect ratio! For resolution" + finalWidth + " " + finalHeight);
                    desiredAspectRatioStrategy = AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY;
                }

                ResolutionSelector resolutionSelector;
                // QR mode may fall back to a smaller size if the target is unavailable. Normal
                // capture only accepts the closest higher size and otherwise leaves the choice to
                // CameraX defaults.
                if (isQRMode) {
                    resolutionSelector = new ResolutionSelector.Builder()
                            .setAspectRatioStrategy(desiredAspectRatioStrategy)
                            .setResolutionStrategy(
                                    // If our 4:3 or 16:9 resolution is not available:
                                    new ResolutionStrategy(
                                            new Size(finalWidth, finalHeight),
                                            // This falls back to the closest higher resolution, then to lower ones
                                            ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER
                                    )
                            )
                            .build();
                } else {
                    resolutionSelector = new ResolutionSelector.Builder()
                            .setAspectRatioStrategy(desiredAspectRatioStrategy)
                            .setResolutionStrategy(
                                    new ResolutionStrategy(
                                            new Size(finalWidth, finalHeight),
                                            ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER
                                    )
                            )
                            .build();
                }

                // Preview uses the same selector as capture, so the on-screen framing matches the
                // saved photo's aspect ratio.
                preview = new Preview.Builder()
                        .setResolutionSelector(resolutionSelector)
                        .build();

                preview.setSurfaceProvider(surfaceView.getSurfaceProvider());
                // The listener removes itself on its first call, so preview bounds for the grid
                // are computed once per bind, after layout.
                surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                calculatePreviewBounds();
                            }
                        });

                // The resolution selector is applied to capture only for the back camera with a
                // known non-zero size. That is also the only case in which QR analysis can be
                // attached.
                if (currentSelector == CameraSelector.DEFAULT_BACK_CAMERA &&
                        finalWidth != 0 && finalHeight != 0) {

                    // Image capture use case
                    imageCapture = new ImageCapture.Builder()
                            .setResolutionSelector(resolutionSelector)
                            .build();

                    if (isQRMode) {
                        // Keeping only the latest frame drops frames the analyzer cannot keep up
                        // with, instead of queueing them.
                        imageAnalysis = new ImageAnalysis.Builder()
                                .setResolutionSelector(resolutionSelector)
                                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                .build();
                        // Runs on the camera executor thread. Only a non-null decoded string
                        // triggers a folder switch, and status updates come back through the
                        // switcher listener set in onResume.
                        Function1<String, Unit> codeDetectionCallback = qrCode -> {
                            if (qrCode != null) {
                                qrFolderSwitcher.switchFolder(qrCode);
                            }
                            return Unit.INSTANCE;
                        };
                        imageAnalysis.setAnalyzer(cameraExecutor, new QrCodeAnalyzer(codeDetectionCallback));
                    }
                    else
                        imageAnalysis = null;
                } else {
                    // Don't set the resolution selector if using front camera or no resolution is known
                    imageCapture = new ImageCapture.Builder()
                            .build();

                    imageAnalysis = null;
                }

                // Video capture use case
                Recorder recorder = new Recorder.Builder()
                        .setQualitySelector(QualitySelector.from(Quality.HIGHEST))
                        .setAspectRatio(desiredAspectRatioStrategy.getPreferredAspectRatio())
                        .build();

                videoCapture = VideoCapture.withOutput(recorder);

                // A second unbind just before binding makes sure no use cases remain bound to the
                // lifecycle when the new set is attached.
                cameraProvider.unbindAll();

                // The bind call differs only in whether the analysis stream is included. Binding
                // to this activity lets CameraX stop and restart the camera with its lifecycle.
                if (imageAnalysis != null) {
                    camera = cameraProvider.bindToLifecycle(
                            this, currentSelector, preview, imageCapture, imageAnalysis,
                            videoCapture);
                } else {
                    camera = cameraProvider.bindToLifecycle(
                            this, currentSelector, preview, imageCapture,
                            videoCapture);
                }

                // The first completed bind after creation schedules one more call with QR off.
                // That call runs with camera set, so the size lookups in the first half apply. The
                // UI setup below runs only on binds after the flag is cleared.
                if (needsReconfigure) {
                    needsReconfigure = false;
                    getCameraInstance(currentSelector, false);
                } else {
                    // For the back camera the zoom bar is reset to 1x. Its max follows the same
                    // (ratio - 1) * 100 scale, so a maximum ratio of 8.0 gives a max of 700.
                    if (currentSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                        btnOptions.setVisibility(View.VISIBLE);
                        btnFolder.setVisibility(View.VISIBLE);
                        if (camera.getCameraInfo().getZoomState().getValue() != null){
                            zoomSeekBar.setProgress(0);
                            minZoomScale = camera.getCameraInfo().getZoomState().getValue().getMinZoomRatio();
                            zoomSeekBar.setMax((int)((camera.getCameraInfo().getZoomState().getValue().getMaxZoomRatio() - 1) * 100));
                        }
                    } else {
                        // Options are hidden for the front camera, and its zoom bar range is left
                        // from the last back-camera bind.
                        btnOptions.setVisibility(View.GONE);
                    }
                }

            } catch (Exception exc) {
                // Any failure from the provider future or from binding is logged, and the previous
                // camera field is kept.
                Log.e("Camera Activity", "Use case binding failed", exc);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Recreated in each onResume. The QR analyzer callback uses it to resolve a scanned code into
     * a destination folder.
     */
    private QrFolderSwitcher qrFolderSwitcher;

    /**
     * Computes the letterboxed area the preview occupies inside the view and gives it to the grid
     * overlay, so the grid lines cover the image rather than the whole view. It returns early if
     * the preview has no attached surface yet.
     */
    private void calculatePreviewBounds() {
        Size previewSize = preview.getAttachedSurfaceResolution();
        if (previewSize == null) return;

        // Calculate actual preview dimensions while maintaining aspect ratio
        float previewRatio = (float) previewSize.getWidth() / previewSize.getHeight();
        int viewWidth = surfaceView.getWidth();
        int viewHeight = surfaceView.getHeight();

        int previewLeft, previewTop, previewWidth, previewHeight;

        // Compares the view's aspect with the stream's. For a 4000x3000 stream (about 1.333) in a
        // 1080x2000 view (0.54), the else branch gives width 1080, height 810 and top (2000 - 810)
        // / 2 = 595.
        if (viewWidth/(float)viewHeight > previewRatio) {
            // View is wider than preview
            previewHeight = viewHeight;
            // Here the full height is used and the width shrinks. A 1.333 stream in a 2000x1080
            // view gets width 1439 and left (2000 - 1439) / 2 = 280.
            previewWidth = (int)(viewHeight * previewRatio);
            previewLeft = (viewWidth - previewWidth) / 2;
            previewTop = 0;
        } else {
            // View is taller than preview
            previewWidth = viewWidth;
            previewHeight = (int)(viewWidth / previewRatio);
            previewLeft = 0;
            previewTop = (viewHeight - previewHeight) / 2;
        }

        // Pass the calculated bounds to the grid view
        cameraGridView.setPreviewBounds(previewLeft, previewTop, previewWidth, previewHeight);
    }

    /**
     * Shows the premium banner only for non-pro users.
     */
    private void toggleProVersionResolution() {
        LinearLayout llPremium = findViewById(R.id.llPremium);
        if (SchoolCamApp.getInstance().isProVersion()) {
            llPremium.setVisibility(View.GONE);
        }else {
            llPremium.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the folder picker is handled. Its extras are read without
        // a null check, so that screen must return them with RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String newDestinationFolderId = data.getExtras().getString("FOLDER_ID");
            String newDestinationFolderName = data.getExtras().getString("FOLDER_NAME");
            String newTeamAlbumId = data.getExtras().getString("TEAM_ALBUM_ID");
            String driveId = data.getExtras().getString("DRIVE_ID");
            SharedPrefsManager prefs = SchoolCamApp.getInstance().getPrefs();
            // The picked folder is saved first, so the next upload and the next creation of this
            // screen both use it. Then the button label and service icon are refreshed.
            prefs.setCurrentDestinationFolder(newDestinationFolderId, newDestinationFolderName, newTeamAlbumId, driveId);

            btnFolder.setText(newDestinationFolderName);

            int serviceID = prefs.getLoginService();
            if (serviceID == ServiceManager.GOOGLE) {
                btnFolder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gd, 0, 0, 0);
            }
            else if (serviceID == ServiceManager.DROPBOX){
                btnFolder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dropbox_white, 0, 0, 0);
            }
            else {
                //OneDrive
                btnFolder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_onedrive_white, 0, 0, 0);
            }
        }
    }

    /**
     * Builds the settings popup once and shows it under the anchor. The annotation,
     * auto-annotation, grid and level switches each write straight to preferences and, where
     * needed, to the fields and overlay views of this activity.
     */
    public void showPopup(View anchorView) {
        View popupView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.popup_camera_settings, null);

        TextView tvAnnotationSettings = popupView.findViewById(R.id.tvAnnotationSettings);

        // A user who belongs to a team counts as team managed. For them the annotation settings
        // screen is replaced by an explanatory dialog, and the auto-annotation switch is hidden.
        boolean isTeamManaged = false;
        UCUser currentUser = UCAccountManager.INSTANCE.getCurrentUser();
        if (currentUser != null && currentUser.getTeam() != null) {
            isTeamManaged = true;
        }
        // Effectively final copy for the click lambda below.
        boolean finalIsTeamManaged = isTeamManaged;
        tvAnnotationSettings.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (finalIsTeamManaged) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Team managed annotations");
                alert.setMessage("Annotations are managed by your team admin and cannot be changed in the app. Please contact your team admin for any changes.");
                alert.setPositiveButton("OK", null);

                AlertDialog alertDialog = alert.create();
                alertDialog.show();

            } else {
                startActivity(AnnotationSettingsActivity.getIntent(this, null, null));
            }
        });

        SwitchCompat switchAnnotations = popupView.findViewById(R.id.swEditAnnotate);
        switchAutoAnnotations = popupView.findViewById(R.id.swAutoAnnotations);

        // While the annotation screen is on, auto annotation cannot apply, so its switch is shown
        // unchecked and disabled. Otherwise it reflects the saved flag.
        switchAnnotations.setChecked(isAnnotationsActivated);
        if (switchAnnotations.isChecked()) {
            switchAutoAnnotations.setChecked(false);
            switchAutoAnnotations.setEnabled(false);
        }
        else switchAutoAnnotations.setChecked(isAutoAnnotationsActivated);

        //Hide Auto Annotations
        if (isTeamManaged) {
            switchAutoAnnotations.setVisibility(View.GONE);
        }

        switchAnnotations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field is flipped instead of copied from isChecked. This stays correct
                // because the switch was initialised from the same field. Turning annotations off
                // re-enables the auto switch and restores its saved state.
                isAnnotationsActivated = !isAnnotationsActivated;
                switchAutoAnnotations.setEnabled(!isAnnotationsActivated);
                if (isAnnotationsActivated)
                    switchAutoAnnotations.setChecked(false);
                else switchAutoAnnotations.setChecked(isAutoAnnotationsActivated);
                prefs.setShowAnnotationsScreen(isAnnotationsActivated);
            }
        });


        switchAutoAnnotations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls made from the annotations listener above also fire this
                // listener. Checking isPressed limits the flag toggle to real user taps, so the
                // saved auto setting is not overwritten.
                if (!buttonView.isPressed()) {
                    return;
                }
                isAutoAnnotationsActivated = !isAutoAnnotationsActivated;
                prefs.setAutomaticAnnotations(isAutoAnnotationsActivated);
            }
        });

        // The grid switch starts from the saved preference, and each change updates the preference
        // and the overlay visibility together.
        switchCameraGrid = popupView.findViewById(R.id.swCameraGrid);
        switchCameraGrid.setChecked(prefs.isShowCameraGrid());

        switchCameraGrid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setShowCameraGrid(isChecked);
                if (isChecked) {
                    cameraGridView.setVisibility(View.VISIBLE);
                } else {
                    cameraGridView.setVisibility(View.GONE);
                }
            }
        });

        // Same pattern for the level line overlay, whose orientation updates keep arriving while
        // it is hidden.
        switchCameraLevel = popupView.findViewById(R.id.swCameraLevel);
        switchCameraLevel.setChecked(prefs.isShowCameraLevel());

        switchCameraLevel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setShowCameraLevel(isChecked);
                if (isChecked) {
                    levelLineView.setVisibility(View.VISIBLE);
                } else {
                    levelLineView.setVisibility(View.GONE);
                }
            }
        });

        // Fixed width of 250 dp converted to pixels, with height wrapping the content.
        popupWindow = new PopupWindow(popupView, IntUtils.getPx(250),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setElevation(20);
        // A transparent background lets the layout's own drawable show, while the window still has
        // a background for outside-touch handling.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A focusable popup takes input focus, so a touch outside it or the back key dismisses it.
        popupWindow.setFocusable(true);

        // Show the popup below the anchor view
        popupWindow.showAsDropDown(anchorView, 0, IntUtils.getPx(8));
    }

    /**
     * Asks Camera2 for the output sizes of the bound camera in the given image format and returns
     * only the 4:3 and 16:9 ones, largest first. If the stream configuration map is missing or the
     * camera cannot be accessed, it returns an empty immutable list.
     */
    public List<Size> getAvailableResolutions(Context context, Camera camera, int format) {
        try {
            // Get the camera ID
            String cameraId = Camera2CameraInfo.from(camera.getCameraInfo()).getCameraId();

            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap configurationMap = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            if (configurationMap != null) {
                // Get sizes and sort from highest to lowest resolution
                List<Size> sizes = Arrays.asList(configurationMap.getOutputSizes(format));
                // Sorting by pixel area puts 4000x3000 (12,000,000) ahead of 1920x1080
                // (2,073,600). Callers rely on this order when they take index 0 as the best size.
                sizes.sort((a, b) -> Integer.compare(b.getWidth() * b.getHeight(), a.getWidth() * a.getHeight()));
                // Filter resolutions for 4:3 and 16:9 aspect ratios
                List<Size> filteredResolutions = new ArrayList<>();
                for (Size size : sizes) {
                    int width = size.getWidth();
                    int height = size.getHeight();
                    if (width * 3 == height * 4) {
                        filteredResolutions.add(size); // 4:3 aspect ratio
                    } else if (width * 9 == height * 16) {
                        filteredResolutions.add(size); // 16:9 aspect ratio
                    }
                }

                return filteredResolutions;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        return Collections.emptyList();
    }

    /**
     * Shows a bottom sheet of the bound camera's JPEG sizes, with the one currently used by image
     * capture marked. Nothing is shown when the camera reports no 4:3 or 16:9 sizes.
     */
    private void showResolutionDialog(Context context, Camera camera) {
        List<Size> availableResolutions = getAvailableResolutions(context, camera, ImageFormat.JPEG);

        if (availableResolutions.size() > 0) {
            // Get the selected resolution
            Size selectedStream = imageCapture.getAttachedSurfaceResolution();

            // Map the available resolutions to ResolutionItem objects
            List<ResolutionItem> resolutionItems = new ArrayList<>();
            for (Size size : availableResolutions) {
                // Filter only 4:3 or 16:9 resolutions
                if ((size.getWidth() * 3 == size.getHeight() * 4) ||
                        (size.getWidth() * 9 == size.getHeight() * 16)) {
                    boolean isSelected = size.equals(selectedStream);
                    resolutionItems.add(new ResolutionItem(size, isSelected));
                }
            }

            //Create the BottomSheetDialog
            View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_resolution, null);
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
                bottomSheetDialog.setContentView(view);

                RecyclerView recyclerView = view.findViewById(R.id.rvResolution);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));

                // Pro users get the size saved and the camera rebound with it. Other users get an
                // upgrade prompt. The sheet closes after any tap.
                OnResolutionItemClickListener listener = new OnResolutionItemClickListener() {
                    @Override
                    public void onItemClick(ResolutionItem resolutionItem) {
                        // Check if the pro version is available
                        if (SchoolCamApp.getInstance().isProVersion()){
                            Log.i("Camera Activity", "Changed resolution");
                            prefs.setSelectedResolutionWidth(resolutionItem.size.getWidth());
                            prefs.setSelectedResolutionHeight(resolutionItem.size.getHeight());
                            getCameraInstance(cameraSelector, false);
                        } else {
                            if(SchoolCamApp.getInstance().isSchoolCam()) {
                                ActivityExtensionsKt.showProDialog(CameraActivity.this, R.string.upgrade_msg_resolution_schoolcam);
                            }
                            else {
                                ActivityExtensionsKt.showProDialog(CameraActivity.this, R.string.upgrade_msg_resolution);
                            }
                        }

                        bottomSheetDialog.dismiss();
                    }
                };

            BottomSheetResolutionAdapter resolutionAdapter = new BottomSheetResolutionAdapter(resolutionItems, listener);

                recyclerView.setAdapter(resolutionAdapter);

                bottomSheetDialog.show();
            }
        }

    /**
     * Requests camera and microphone together under one code when either is missing, and binds
     * right away when both are granted. It then starts location updates if the preferences need
     * them, creates a fresh QR folder switcher, starts orientation listening and keeps the screen
     * on.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Check and request necessary permissions
        int cameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        List<String> permissionsNeeded = new ArrayList<>();

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (audioPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!permissionsNeeded.isEmpty()) {
            // Binding waits for onRequestPermissionsResult in this case, which only checks the
            // camera permission.
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[0]), PERMISSIONS_REQUEST_CAMERA);
        } else {
            getCameraInstance(cameraSelector, false);
        }

        // Location is only tracked when the annotation preferences want coordinates or an address.
        // The wrapper reports back through onLocationUpdated and the permission callbacks.
        if (prefs.getAnnotationsLocation() || prefs.getAnnotationsAddress()) {
            locationManagerWrapper = new LocationManagerWrapper(this);
            locationManagerWrapper.setLocationUpdateListener(this);
            locationManagerWrapper.startLocationUpdates(this);
        }

        // A new switcher is built on every resume, because onPause stops the previous one's
        // handler thread.
        qrFolderSwitcher = new QrFolderSwitcher(SchoolCamApp.getInstance().getServiceManager().getDatasource());
        qrFolderSwitcher.setStatusUpdateListener(new QrFolderSwitcher.StatusUpdateListener() {
                @Override
        public void onStatusChanged(QrFolderSwitcher.Status status) {
            switch (status) {
                case RUNNING:
                    // The progress dialog is created on first use and reused for later scans.
                    if (progressDialog == null){
                        progressDialog = new ProgressDialog(CameraActivity.this);
                    }
                    progressDialog.setMessage(getString(R.string.scan_qr_changing_to, qrFolderSwitcher.getCurrentQrFolder()));
                    progressDialog.show();
                    break;
                // FAILED and IDLE are handled the same way. Both close the progress dialog, show
                // the failure toast and leave QR mode.
                case FAILED:
                case IDLE:
                    if (progressDialog != null){
                        progressDialog.dismiss();
                    }
                    Toast.makeText(CameraActivity.this, getString(R.string.scan_qr_failed), Toast.LENGTH_SHORT).show();
                    setQrModeDisabled();
                    break;
                // On success the toast names the new folder, and QR mode is turned off so scanning
                // stops.
                case SUCCESS:
                    if (progressDialog != null){
                        progressDialog.dismiss();
                    }
                    Toast.makeText(CameraActivity.this, getString(R.string.scan_qr_changed_to, qrFolderSwitcher.getCurrentQrFolder()), Toast.LENGTH_SHORT).show();
                    setQrModeDisabled();
                    break;
            }
        }

            @Override
            public void onFolderSwitched(CommonFolder destinationFolder) {
                prefs.setCurrentDestinationFolder(destinationFolder.albumId, destinationFolder.albumName,
                        destinationFolder.teamAlbumId, destinationFolder.driveId);
                btnFolder.setText(destinationFolder.albumName);
            }
        });

        // The orientation provider is fetched once and reused across resumes.
        if (orientationProvider == null) {
            orientationProvider = OrientationProvider.getInstance(this);
        }

        if (orientationProvider.isSupported()) {
            orientationProvider.startListening(this);
        } else {
            Log.w("Camera Activity", "Orientation provider is not supported");
        }

        // The screen stays on while the camera is in the foreground and is released again in
        // onPause.
        toggleScreenOn(true);
    }

    /**
     * Stops any running recording and the location, QR and orientation services started in
     * onResume, then lets the screen sleep again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // In case we get paused but last video recording hasn't been closed
        if (mIsRecordingVideo && recording != null) {
            Log.d("CameraActivity", "Camera activity paused, stopping video recording.");
            // Stop the recording
            recording.stop();
            recording = null;
        }

        if (locationManagerWrapper != null) {
            locationManagerWrapper.stopLocationUpdates();
        }

        if (qrFolderSwitcher != null){
            qrFolderSwitcher.stopHandlerThread();
        }

        if (orientationProvider != null && orientationProvider.isListening()) {
            orientationProvider.stopListening();
        }

        toggleScreenOn(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every other request code, the microphone-only code included, goes to the location
        // wrapper, but only when a wrapper exists.
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // The request may hold the microphone alone, so the camera's own permission decides.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                getCameraInstance(cameraSelector, false);
            }
        }
        else if (locationManagerWrapper != null) {
            locationManagerWrapper.onRequestPermissionsResult(requestCode, grantResults, this);
        }
    }

    /**
     * Fades the full-screen shutter view in over 100 ms and out over another 100 ms, a quick flash
     * of about 200 ms per photo.
     */
    private void setupShutterAnimation() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mShutter, "alpha", 0f, 1f);
        fadeIn.setDuration(100);

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mShutter, "alpha", 1f, 0f);
        fadeOut.setDuration(100);

        mShutterAnimation = new AnimatorSet();
        mShutterAnimation.play(fadeIn).before(fadeOut);
    }

    /**
     * Picks the capture and alternate-mode icons from the mode and recording state. In video mode
     * the capture icon becomes a stop icon while recording.
     */
    private void updateCameraModeUI() {
        if (mCameraMode == CameraMode.VIDEO) {
            if (mIsRecordingVideo) {
                mBtnCapture.setImageResource(R.drawable.ic_stop_white);
            } else {
                mBtnCapture.setImageResource(R.drawable.ic_videocam_white);
            }
            mBtnAlternativeMode.setImageResource(R.drawable.ic_photo_camera);
        } else {
            mBtnCapture.setImageResource(R.drawable.ic_photo_camera);
            mBtnAlternativeMode.setImageResource(R.drawable.ic_videocam_white);
        }
    }

    /**
     * Shared handler for the capture button. It checks the destination folder and, for the non-pro
     * UploadCam build, the daily quota. It then takes a photo, or starts or stops a video. The
     * quota counter goes up on every call that passes the check, including the tap that stops a
     * recording.
     */
    private void capture() {
        if (!canUploadToCurrentFolder()) {
            return;
        }
        Boolean isPro = SchoolCamApp.getInstance().isProVersion();
        if (SchoolCamApp.getInstance().isUploadCam() && !isPro) {
            int photosTaken = photoCounter.getCount();
            int remainingPhotos = photoCounter.getRemainingPhotos();
            Log.d(SchoolCamApp.TAG, "Photos Taken: " + photosTaken + " Remaining: " + remainingPhotos);
            // At zero remaining photos the capture is refused and the upgrade dialog is shown
            // instead.
            if (remainingPhotos <= 0) {
                showUpgradeAlertDialog(this);
                return;
            }
            photoCounter.increaseCounter();
        }

        if (mCameraMode == CameraMode.PICTURE) {
            // The button stays disabled until the save callback or error callback re-enables it,
            // so repeated taps cannot start overlapping captures.
            mBtnCapture.setEnabled(false);
            shootSound();
            mShutterAnimation.start();
            takePhoto();
        } else if (mCameraMode == CameraMode.VIDEO) {
            // Without the microphone permission the tap only asks for it. The user must tap again
            // after granting it to start recording.
            if (!mIsRecordingVideo) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSIONS_REQUEST_MICROPHONE);
                }
                else {
                    // lock the orientation of the display
                    // e.g. when recording in portrait, then rotate the device to recording in landscape
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                    // Folder and options are hidden while recording, so the destination cannot
                    // change mid-video.
                    btnOptions.setVisibility(View.GONE);
                    btnFolder.setVisibility(View.GONE);
                    captureVideo();
                }
            }
            else {
                // unlock the orientation of the display
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                btnOptions.setVisibility(View.VISIBLE);
                btnFolder.setVisibility(View.VISIBLE);
                // close() finalises the recording. The Finalize event then runs stopCapturingVideo
                // on the main executor.
                recording.close();
                recording = null;
            }
        }
    }

    /**
     * When the helper reports that the user cannot upload to the current folder, it shows a dialog
     * whose OK button opens the folder picker, and it returns false so the capture is skipped.
     */
    private boolean canUploadToCurrentFolder() {
        if (!Utils.canUserUploadToCurrentFolder()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Team folder selection");
            alert.setMessage("Before starting taking photos please select the folder where they will be saved");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    displayFoldersActivity();
                }
            });

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Saves a JPEG to a new file on the camera executor thread. The file is then handled in one of
     * three ways: it goes to the annotation screen, it gets automatic watermark and EXIF handling
     * plus a broadcast, or it gets a plain broadcast. A stamp for non-pro users may be applied
     * along the way.
     */
    private void takePhoto() {
        Log.d(CAMERA_ACTIVITY_TAG, "Take photo was called");

        if (imageCapture == null) {
            Log.w(SchoolCamApp.TAG, "Image capture was null!");
            return;
        }

        // The last media filename is passed as a name hint only when the annotation screen is on.
        // Otherwise an empty hint is passed.
        final File output = Utils.getNewFile(Utils.IMAGE, isAnnotationsActivated ? prefs.getLastMediaFilename(): "");

        String fileName = output.getAbsolutePath();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(output).build();

        // The callbacks run on cameraExecutor, not the UI thread. That is why the button is
        // re-enabled through runOnUiThread.
        imageCapture.takePicture(outputOptions,
                cameraExecutor,
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NotNull ImageCapture.OutputFileResults outputFileResults) {
                        Log.d(CAMERA_ACTIVITY_TAG, "File saved at " + output.getAbsolutePath());
                        SharedPrefsManager prefs = SchoolCamApp.getInstance().getPrefs();
                        // Annotation screen takes priority. The location and address passed are
                        // whatever the location listener last delivered, and may be null.
                        if (isAnnotationsActivated) {
                            CameraActivity.this.startActivity(CameraMediaInformationActivity.getIntent(
                                CameraActivity.this, output.getAbsolutePath(), Utils.IMAGE, lastLocation, lastAddress));
                        }
                        else if (isAutoAnnotationsActivated) {
                            // In-picture annotations decode the file, rotate it upright from its
                            // EXIF data, stamp filename, time, and GPS and address text when
                            // known, and then write the bitmap back over the same file.
                            if (prefs.getInPictureAnnotations()) {
                                try {
                                    Bitmap bitmapToWatermark = BitmapUtils.fixOrientation(
                                            BitmapFactory.decodeFile(output.getAbsolutePath()), new ExifInterface(output.getAbsoluteFile().toString()));
                                    String gpsLocation = null;
                                    String address = null;
                                    if (lastLocation != null){
                                        gpsLocation = Watermark.formatGpsLocation(lastLocation);
                                        // The address is formatted only when a location fix also
                                        // exists. Without a fix, neither line is stamped.
                                        address = lastAddress != null ? Watermark.formatAddress(lastAddress) : null;
                                    }
                                    boolean isUploadCamVersion = !SchoolCamApp.getInstance().isProVersion();

                                    // The original is saved before watermarking, so it keeps the
                                    // upright but unstamped image.
                                    if (prefs.saveOriginalImage() == true) {
                                        saveOriginalFile(bitmapToWatermark, output);
                                    }

                                    Bitmap watermarkedBitmap = Watermark.addWatermark(bitmapToWatermark, prefs.getLastMediaFilename(),
                                            new Date(), "", gpsLocation, address, isUploadCamVersion, new WatermarkOptions());
                                    FileUtils.copyModifiedBitmap(output, watermarkedBitmap);

                                } catch (IOException e) {
                                    Log.e("Camera Activity", "Error saving photo: ", e);
                                }
                            } else if (!SchoolCamApp.getInstance().isProVersion()) {
                                try {
                                    Bitmap bitmapToWatermark = Watermark.addTakenByUploadCam(BitmapUtils.fixOrientation(
                                        BitmapFactory.decodeFile(output.getAbsolutePath()), new ExifInterface(output.getAbsoluteFile().toString())),
                                        new WatermarkOptions());
                                    FileUtils.copyModifiedBitmap(output, bitmapToWatermark);
                                } catch (IOException e) {
                                }
                            }
                            // EXIF annotations run after any bitmap rewrite, so the tags are
                            // written into the final file.
                            if (prefs.getMetadataAnnotations()){
                                FileUtils.setAnnotationsToExif(output, lastLocation);
                            }
                            // Announces the finished photo by file URI, so a receiver registered
                            // for this action can pick it up.
                            Intent intent = new Intent("com.gartaro.schoolcam.receiver.PHOTO_TAKEN_BROADCAST");
                            intent.putExtra("com.gartaro.schoolcam.receiver.MEDIA_URI", Uri.fromFile(output).toString());
                            sendBroadcast(intent);
                        } else {
                            if(!SchoolCamApp.getInstance().isProVersion()) {
                                try {
                                    Bitmap bitmapToWatermark = Watermark.addTakenByUploadCam(BitmapUtils.fixOrientation(
                                            BitmapFactory.decodeFile(output.getAbsolutePath()), new ExifInterface(output.getAbsoluteFile().toString())),
                                            new WatermarkOptions());
                                    FileUtils.copyModifiedBitmap(output, bitmapToWatermark);
                                } catch (IOException e) {
                                }
                            }
                            Intent intent = new Intent("com.gartaro.schoolcam.receiver.PHOTO_TAKEN_BROADCAST");
                            intent.putExtra("com.gartaro.schoolcam.receiver.MEDIA_URI", Uri.fromFile(output).toString());

                            Log.d(CAMERA_ACTIVITY_TAG, "Will send Photo taken broadcast");
                            sendBroadcast(intent);
                        }

                        // Re-enables capture only after all the file work above has finished on
                        // the background thread.
                        runOnUiThread(() -> {
                            // Re-enable the capture button
                            mBtnCapture.setEnabled(true);
                        });
                    }
                    @Override
                    public void onError(ImageCaptureException exception) {
                        Log.e("Camera Activity", "Error taking photo", exception);
                        runOnUiThread(() -> mBtnCapture.setEnabled(true));
                    }
                }
        );
    }

    /**
     * Copies the captured file to a name with "_original" before its extension, writes the upright
     * bitmap into that copy, and broadcasts the copy as a separate photo.
     */
    private void saveOriginalFile(Bitmap bitmapToWatermark, File output) {
        String originalFileName = Utils.insertStringBeforeExtension(output.getAbsolutePath(), "_original");
        File originalFile = new File(originalFileName);

        FileUtils.copyTo(output, originalFile);
        Log.d(CAMERA_ACTIVITY_TAG, "Original photo saved at " + originalFile.getAbsolutePath());

        FileUtils.copyModifiedBitmap(originalFile, bitmapToWatermark);

        Intent intentA = new Intent("com.gartaro.schoolcam.receiver.PHOTO_TAKEN_BROADCAST");
        intentA.putExtra("com.gartaro.schoolcam.receiver.MEDIA_URI", Uri.fromFile(originalFile).toString());
        sendBroadcast(intentA);
    }

    /**
     * Rebuilt on every bind. captureVideo reads its recorder output.
     */
    private VideoCapture<Recorder> videoCapture;

    /**
     * Non-null only while a recording is active. capture(), captureVideo() and onPause clear it
     * when stopping.
     */
    private Recording recording;

    /**
     * Starts a recording with audio into a new file. If one is already active, this call stops it
     * instead. Start and Finalize events drive the recording flag, the timer and the final save.
     */
    private void captureVideo() {
        if (videoCapture == null) {
            return;
        }

        if (recording != null) {
            recording.stop();
            recording = null;
            return;
        }

        // Same naming rule as photos: the last media filename is passed as a hint only when
        // annotations are on.
        mOutputVideoFile = Utils.getNewFile(Utils.VIDEO, isAnnotationsActivated ? prefs.getLastMediaFilename(): "");

        String fileName = mOutputVideoFile.getAbsolutePath();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");

        FileOutputOptions fileOutputOptions = new FileOutputOptions.Builder(mOutputVideoFile).build();

        // Events arrive on the main executor, so the UI updates in the consumer need no thread
        // switch.
        recording = videoCapture.getOutput().prepareRecording(this, fileOutputOptions)
                .withAudioEnabled()
                .start(ContextCompat.getMainExecutor(this), new Consumer<VideoRecordEvent>() {
                    @Override
                    public void accept(VideoRecordEvent recordEvent) {
                        if (recordEvent instanceof VideoRecordEvent.Start) {
                            mIsRecordingVideo = true;
                            updateCameraModeUI();
                            startVideoTimeCount();
                        } else if (recordEvent instanceof VideoRecordEvent.Finalize) {
                            mIsRecordingVideo = false;
                            stopCapturingVideo();
                        }
                    }
                });
    }

    /**
     * Plays the camera click only when the notification stream volume is non-zero. The player is
     * created lazily once and restarted for each photo.
     */
    public void shootSound() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        if (volume != 0) {
            if (this.mShootMP == null) {
                this.mShootMP = MediaPlayer
                        .create(this, Uri.parse
                                ("file:///system/media/audio/ui/camera_click.ogg"));

            }
            if (this.mShootMP != null) {
                this.mShootMP.start();
            }
        }
    }

    /**
     * Stops the on-screen timer and sends the finished video either to the annotation screen or
     * out as a broadcast. A runtime failure in that step shows an error toast. The file field is
     * cleared at the end so the next recording starts fresh.
     */
    private void stopCapturingVideo() {
        stopVideoTimeCount();
        mIsRecordingVideo = false;

        try {
            Log.d(CAMERA_ACTIVITY_TAG, "photo saved at " + mOutputVideoFile.getAbsolutePath());

            if (isAnnotationsActivated) {
                this.startActivity(CameraMediaInformationActivity.getIntent(
                        CameraActivity.this,
                        mOutputVideoFile.getAbsolutePath(),
                        Utils.VIDEO, lastLocation, lastAddress));
            }
            else {
                Intent intentVideo = new Intent("com.gartaro.schoolcam.receiver.VIDEO_TAKEN_BROADCAST");
                intentVideo.putExtra("com.gartaro.schoolcam.receiver.MEDIA_URI", Uri.fromFile(mOutputVideoFile).toString());
                sendBroadcast(intentVideo);
            }
        } catch(RuntimeException e) {
            Toast.makeText(CameraActivity.this,
                    R.string.title_error_recording,
                    Toast.LENGTH_LONG).show();
        }

        updateCameraModeUI();
        mOutputVideoFile = null;
    }

    /**
     * Shows 00:00 and then ticks once a second after a one-second delay. The timer thread posts
     * each increment to the UI thread, because the text view must only change there.
     */
    private void startVideoTimeCount() {
        mVideoLapse = 0;
        mTxtVideoTimer.setText(secondsToTimeFormat(mVideoLapse));
        mTxtVideoTimer.setVisibility(View.VISIBLE);
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                CameraActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ++mVideoLapse;
                        mTxtVideoTimer.setText(secondsToTimeFormat(mVideoLapse));
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Safe to call twice: once the timer is cleared, later calls return early.
     */
    private void stopVideoTimeCount() {
        if (mTimer == null) {
            return;
        }

        mTxtVideoTimer.setVisibility(View.GONE);
        mTimer.cancel();
        mTimer = null;
    }

    /**
     * Clamps the shown ratio to the camera's minimum and formats it with one decimal in the
     * default locale, so 2.25 shows as "2.2x" or "2.3x" depending on rounding.
     */
    private void setZoomText(float scaleFactor) {
        if (scaleFactor < minZoomScale) scaleFactor = minZoomScale;
        tvZoom.setText(String.format("%.1f", scaleFactor) + "x");
    }

    /**
     * Splits seconds into whole minutes and the remainder. 125 seconds gives 2 minutes and 5,
     * shown as "02:05". Minutes are not wrapped into hours.
     */
    private String secondsToTimeFormat(long seconds) {
        long minutes = TimeUnit.SECONDS.toMinutes(seconds);
        long secondsLeft = seconds - TimeUnit.MINUTES.toSeconds(minutes);
        return String.format("%02d:%02d", minutes, secondsLeft);
    }

    /**
     * Cancels any pending hide and schedules a new one 5000 ms from now, so the controls vanish
     * five seconds after the last zoom change.
     */
    private void startOrRestartTimer() {
        handler.removeCallbacks(hideZoomControls);
        handler.postDelayed(hideZoomControls, 5000);
    }

    /**
     * The logo is blocked during recording. Otherwise it closes the camera when the uploads screen
     * opened it, and opens the uploads screen in all other cases.
     */
    public void onSCLogoClick(View view) {
        if (mIsRecordingVideo) {
            Toast.makeText(this,
                    R.string.title_error_stop_video,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (mIsCallingActivityUploads) { // Close the camera if it was opened from Uploads
                finish();
            } else {
                Intent intent = new Intent(this, UploadsActivity.class);
                intent.putExtra(CALLING_ACTIVITY, "CameraActivity");
                this.startActivity(intent);
            }
        }
    }

    /**
     * Click target for the upgrade banner. It hands the flow to the application object.
     */
    public void onUpgradeClick(View view) {
        SchoolCamApp.getInstance().upgrade(this);
    }

    /**
     * Called by the location wrapper when permission is missing. It only informs the user with a
     * toast.
     */
    @Override
    public void askForPermission() {
        Toast.makeText(this, getString(R.string.location_permission_disabled), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by the location wrapper when GPS is off. It shows the shared GPS-disabled dialog.
     */
    @Override
    public void gpsNotEnabled() { LocationPermissionHelper.Companion.showGPSDisabledDialog(this); }

    /**
     * Last values reported by the location wrapper. The photo and video paths read them at save
     * time, and both stay null until the first fix.
     */
    private Address lastAddress;
    private Location lastLocation;

    @Override
    public void onLocationUpdated(Location location, Address address) {
        this.lastLocation = location;
        this.lastAddress = address;
    }

    /**
     * Smooths the raw angles before drawing the level line. The filter takes its values in pitch,
     * azimuth, balance order, and the view receives only the filtered pitch and balance.
     */
    @Override
    public void onOrientationChanged(Orientation orientation, float pitch, float balance, float azimuth) {
        accelerometerFilter.updateValues(pitch, azimuth, balance);
        levelLineView.updateOrientation(orientation, accelerometerFilter.getFilteredPitch(),
                accelerometerFilter.getFilteredBalance());
    }

    /**
     * Calibration results are not used by this screen.
     */
    @Override
    public void onCalibrationReset(boolean succeed) {
        // no-op.
    }

    @Override
    public void onCalibrationSaved(boolean succeed) {
        // no-op.
    }

    /**
     * Adds or clears the keep-screen-on window flag, tied to resume and pause.
     */
    private void toggleScreenOn(boolean isOn) {
        if (isOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Explains the daily free-version limit using the counter's configured maximum. The positive
     * button starts the upgrade flow, and Cancel only dismisses.
     */
    public void showUpgradeAlertDialog(Context context) {
        int maxPhotosPerDay = photoCounter.getMaxPhotosPerDay();

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Limit reached");
        alert.setMessage("The free version of UploadCam allows you to take up to " + maxPhotosPerDay + " photos a day. Please consider upgrading.");
        alert.setPositiveButton("View Upgrade Options", (dialog, which) -> {
            SchoolCamApp.getInstance().upgrade(context);
        });
        alert.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
}
