/*
 * Runs the upload queue screen: a ViewSwitcher shows either an empty-state fragment or the queue
 * fragment, chosen by whether DatabaseManager.queryFiles() returns any rows. The options menu and
 * the action bar follow the mEditingQueue flag, which only updateEditing changes; delete, save and
 * destination actions then act on the queue fragment's selection and leave edit mode. Gallery
 * imports run in a loop of broadcasts: onActivityResult broadcasts the picked media and opens a
 * HUD, and mReceiver later dismisses the HUD, refreshes the switcher and shows a count. It also
 * shows a one-time media release notice and, at some upload counts, a rating prompt.
 */
package com.gartaro.schoolcam.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gartaro.datasourceframework.servicemanager.CommonServiceManager;
import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.fragments.EmptyUploadQueueFragment;
import com.gartaro.schoolcam.fragments.UploadQueueFragment;
import com.gartaro.schoolcam.managers.DatabaseManager;
import com.gartaro.schoolcam.managers.SharedPrefsManager;
import com.gartaro.schoolcam.receivers.EnqueuedFilesReceiver;
import com.gartaro.schoolcam.receivers.MediaAssetReceiver;
import com.gartaro.schoolcam.utils.ActivityExtensionsKt;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Locale;
import java.util.Objects;

/**
 * Implements OnEmptyQueueListener so the queue fragment can call onEmptyQueue, which re-runs
 * updateSwitcher.
 */
public class UploadsActivity extends BaseAuthenticatedActivity implements UploadQueueFragment.OnEmptyQueueListener {

    public static final String TAG = "UploadsActivity";
    /**
     * Intent extra naming the launching screen; the value "CameraActivity" makes the FAB finish
     * this screen instead of opening another camera.
     */
    public static final String CALLING_ACTIVITY = "calling_activity";
    /**
     * Request code for FoldersActivity; the gallery picker uses the literal 1, and
     * onActivityResult tells the two apart by these codes.
     */
    public static final int REQUEST_CODE_FOLDER = 1122;

    /**
     * Permission request codes that onRequestPermissionsResult uses to pick which action to retry;
     * both API branches of handleAddImages use the media code.
     */
    private static final int PERMISSIONS_REQUEST_STORAGE = 100;
    private static final int PERMISSIONS_REQUEST_MEDIA = 101;


    private FloatingActionButton mFab;
    private ViewSwitcher mSwitcher;
    /**
     * Created here so that setupFragments adds this same instance and the menu actions (edit,
     * delete, save, destination) can call it directly.
     */
    private UploadQueueFragment mUploadQueueFragment = new UploadQueueFragment();

    /**
     * Edit-mode flag read by onCreateOptionsMenu and setupActionBar; changed only in
     * updateEditing.
     */
    private boolean mEditingQueue;
    /**
     * Kept from onCreateOptionsMenu for setupMenuOptions; it stays null until the menu is first
     * created.
     */
    private Menu optionsMenu;
    private boolean mIsCallingActivityCamera = false;

    /**
     * Receives the MEDIA_PICKED broadcast that onActivityResult sends from this same activity.
     */
    private MediaAssetReceiver mediaAssetReceiver = new MediaAssetReceiver();

    /**
     * Instance field, so a new instance of the activity (for example after recreation) runs the
     * rating check again.
     */
    private boolean hasShownRatingDialogInThisSession = false;

    /**
     * Runs the parent receiver's handling first, then updates this screen's UI.
     */
    EnqueuedFilesReceiver mReceiver = new EnqueuedFilesReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // Dismiss the HUDActivity of importing images
            Intent dismissIntent = new Intent();
            dismissIntent.setAction(HUDActivity.DISMISS_HUD);
            // Limits the dismiss broadcast to this app's own package.
            dismissIntent.setPackage(getPackageName());
            dismissIntent.addCategory(Intent.CATEGORY_DEFAULT);
            sendBroadcast(dismissIntent);
            // Update the switcher
            updateSwitcher();

            // Example: NUM_FILES 1 uses the singular title; NUM_FILES 3 formats the plural title
            // with 3 under the default locale.
            int nFiles = intent.getExtras().getInt("com.gartaro.schoolcam.receiver.NUM_FILES");
            String title = String.format(Locale.getDefault(), getString(R.string.title_multiple_files_queue), nFiles);
            if (nFiles == 1) {
                title = getString(R.string.title_one_file_queue);
            }
            // Anchored to the FAB; the "Action" button has no listener, so pressing it only
            // dismisses the bar.
            Snackbar.make(mFab, title, Snackbar.LENGTH_LONG)
                    .setAction("Action", null)
                    .show();
        }
    };

    /**
     * Handles photos from the in-app camera by reloading the fragment's items; it does not call
     * updateSwitcher.
     */
    private BroadcastReceiver photoTakenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(SchoolCamApp.TAG, "Got intent in Upload Activity");
            String action = intent.getAction();

            // Only the PHOTO_TAKEN action is handled; any other action falls through and does
            // nothing.
            switch (action) {
                case "com.gartaro.schoolcam.receiver.PHOTO_TAKEN_BROADCAST":
                    Log.d(SchoolCamApp.TAG, "Received photo taken");
                    mUploadQueueFragment.updateItems();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide the switcher, fragmentEmpty, fragmentQueue and fab ids used
        // below.
        setContentView(R.layout.activity_uploads);

        String callingActivity = getIntent().getStringExtra(CALLING_ACTIVITY);
        // The null check keeps the comparison safe when the extra is absent.
        mIsCallingActivityCamera = (callingActivity != null && callingActivity.equals("CameraActivity"));

        // mEditingQueue is still false here, so the bar starts with the plain queue title and no
        // home arrow.
        setupActionBar();

        mSwitcher = findViewById(R.id.switcher);

        // Adds both fragments before any switching; updateSwitcher in onResume then picks the
        // visible one.
        setupFragments();

        mFab = findViewById(R.id.fab);
        // Returning with finish() when the camera opened this screen avoids stacking a second
        // camera; otherwise the camera is started and tagged with this TAG.
        mFab.setOnClickListener(v -> {
            if (mIsCallingActivityCamera) {
                finish();
            } else {
                Intent intent = new Intent(UploadsActivity.this, CameraActivity.class);
                intent.putExtra(CALLING_ACTIVITY, TAG);
                startActivity(intent);
            }

        });

        // Listen to the media picked broadcast intent
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gartaro.schoolcam.receiver.MEDIA_PICKED_BROADCAST");
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(this, mediaAssetReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Register a listener for new files added to the queue
        IntentFilter enqueuedIntentFilter = new IntentFilter();
        enqueuedIntentFilter.addAction("com.gartaro.schoolcam.receiver.NEW_FILES_ENQUEUED");
        // Registered in onCreate and removed in onDestroy, so new-file notices still arrive while
        // the activity is stopped.
        ContextCompat.registerReceiver(this, mReceiver, enqueuedIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);


        showRatingDialog();
    }

    /**
     * With fewer than 3 recorded shows: uploads of 6, 9, 12, 15 or 18 open the Play in-app review;
     * 21, 24 and so on open the custom dialog; 20 and any count not divisible by 3 show nothing.
     * The session flag is set whenever times < 3, so later calls on this instance skip the check
     * even if nothing was shown.
     */
    private void showRatingDialog() {
        if (!hasShownRatingDialogInThisSession) {
            SharedPrefsManager prefs = SchoolCamApp.getInstance().getPrefs();
            int itemsUploaded = prefs.itemsUploaded();
            int times = prefs.ratingDialogTimesShowed();
            Log.d(TAG, "RATING DIALOG: Times: " + times + " items uploaded: " + itemsUploaded);
            if (times < 3) {
                if (itemsUploaded > 5 && itemsUploaded < 20 && (itemsUploaded % 3 == 0)) {
                    Log.d(TAG, "RATING DIALOG:Will show in app rating dialog");
                    showInAppRatingDialog(prefs);

                } else if (itemsUploaded > 20) {
                    if (itemsUploaded % 3 == 0) {
                        Log.d(TAG, "RATING DIALOG: Will show custom rating dialog");
                        showCustomRatingDialog(prefs);
                    }
                }
                hasShownRatingDialogInThisSession = true;
            }

        }
    }

    private void showInAppRatingDialog(SharedPrefsManager prefs) {
        // Play review flow in two async steps: request a ReviewInfo, then launch the flow with it;
        // both results arrive in completion listeners.
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // The shown count is recorded only after the launched flow completes, whatever the
                // user did.
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    // The flow has finished; no matter the result, we continue our app flow.
                    prefs.inAppRatingDialogShowed();
                });
            } else {
                // There was some problem, log the error code.
                Exception e = task.getException();
                // The Play error code is appended only when the failure is a ReviewException.
                String msg = "Error getting review flow";
                if (e instanceof ReviewException) {
                    ReviewException reviewException = (ReviewException) e;
                    int errorCode = reviewException.getErrorCode();
                    msg += ": " + errorCode;
                }
                Log.e(SchoolCamApp.TAG, msg, e);
            }
        });
    }

    private void showCustomRatingDialog(SharedPrefsManager prefs) {
        // The session flag is cleared before the dialog appears, so it does not depend on which
        // button is pressed.
        prefs.setNewSession(false);
        final AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .create();
        alertDialog.setTitle(getString(R.string.rate_title));
        alertDialog.setMessage(getString(R.string.rate_message));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.rate_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Yes records true and opens the store, and Cancel records false; closing
                        // the dialog without a button calls neither listener, so nothing is
                        // recorded.
                        prefs.ratingDialogShowed(true);
                        rateApp();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.rate_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        prefs.ratingDialogShowed(false);
                    }
                });

        // show it
        alertDialog.show();
    }

    private void rateApp() {
        // Tries the market: scheme first; if no app handles it, startActivity throws
        // ActivityNotFoundException and the web store page is opened instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the menu is still null and this does nothing; onCreateOptionsMenu
        // applies the same visibility rules once the menu exists.
        setupMenuOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the queue on each resume, so changes made in other screens show up when
        // returning.
        updateSwitcher();
        showMediaReleaseIdNeeded();
        updateUploadsCounter();

        // Listen to the photo taken broadcast intent
        // This is how we receive pictures taken by the in app camera
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gartaro.schoolcam.receiver.PHOTO_TAKEN_BROADCAST");
        // Registered here in onResume and removed in onDestroy.
        ContextCompat.registerReceiver(this, photoTakenReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Unregister receivers
        unregisterReceiver(this.mediaAssetReceiver);
        unregisterReceiver(this.mReceiver);
        unregisterReceiver(this.photoTakenReceiver);
        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Picks the menu resource: editing uses the editing menu; otherwise an empty queue uses
        // the empty menu and a non-empty queue uses the normal one. invalidateOptionsMenu, called
        // from updateSwitcher and updateEditing, makes this run again.
        this.optionsMenu = menu;
        if (mEditingQueue) {
            getMenuInflater().inflate(R.menu.menu_queue_editing, menu);
        } else {

            //Check if Queue View is empty to change option menu
            DatabaseManager dbManager = new DatabaseManager(this);
            if (dbManager.queryFiles().isEmpty()) {
                getMenuInflater().inflate(R.menu.menu_uploads_empty, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_uploads, menu);
            }
        }
        // Runs after inflation so the visibility rules apply to the freshly created items.
        setupMenuOptions();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        if (id == R.id.mnAdd) {
            handleAddImages();
            return true;

        } else if (id == R.id.mnEdit) {
            updateEditing(true);
            return true;

        } else if (id == R.id.mnViewUploadsLog) {
            showUploadsLog();
            return true;

        } else if (id == R.id.mnSettings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
            return true;

        } else if (id == R.id.mnDelete) {
            // deleteItems only opens a confirmation dialog; the deletion runs later in that
            // dialog's positive button, after this updateSwitcher call.
            deleteItems();
            updateSwitcher();
            return true;

        } else if (id == R.id.mnSave) {
            saveItems();
            return true;

        } else if (id == android.R.id.home) {
            // The home arrow is shown only in edit mode (see setupActionBar), so here it acts as
            // the close button that leaves edit mode.
            updateEditing(false);
            return true;

        } else if (id == R.id.mnDestination) {

            Intent intent = new Intent(this, FoldersActivity.class);
            // The chosen folder comes back to onActivityResult under REQUEST_CODE_FOLDER.
            startActivityForResult(intent, REQUEST_CODE_FOLDER);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showUploadsLog() {
        Intent uploadsLogIntent = new Intent(this, LogGalleryActivity.class);
        startActivity(uploadsLogIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSIONS_REQUEST_STORAGE) {

            // Storage permission comes from saveItems; once it is granted, saveItems runs again
            // and now gets past its permission check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveItems();

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The user turned down the permission request, so explain why it is needed
                ActivityExtensionsKt.showAskForStoragePermissionDialog(this, PERMISSIONS_REQUEST_STORAGE);

            } else {
                // If the user turned down the permission request in the past and chose the
                // Don't ask again option in the permission request dialog, then show a
                // toast and stop
                Toast.makeText(this, getString(R.string.storage_permission_needed), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_MEDIA) {

            // Only the first result is checked, which is READ_MEDIA_IMAGES on API 33+ and
            // READ_EXTERNAL_STORAGE below; a denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleAddImages();
            }
        } else {

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void handleAddImages() {

        // Check if we should not show the button, and if so, then inform the user.
        SharedPrefsManager prefs = SchoolCamApp.getInstance().getPrefs();
        // The same preference hides the Add menu item in setupMenuOptions; here it blocks the
        // action with a dialog instead of opening the picker.
        if (prefs.shouldHideImportPhotosOption()) {
            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage("Action not permitted for your domain");

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } else {

            // Ask for permission before opening the system gallery picker
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33+ images and videos need separate permissions; if either is missing
                // both are requested, and the return leaves opening the picker to the permission
                // callback.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {

                    String[] permissionArray = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                    ActivityCompat.requestPermissions(this, permissionArray, PERMISSIONS_REQUEST_MEDIA);
                    return;
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    String[] permissionArray = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, permissionArray, PERMISSIONS_REQUEST_MEDIA);
                    return;
                }
            }

            // Pick one or more images or videos from the system gallery
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            // Two MIME patterns in one type string, with EXTRA_ALLOW_MULTIPLE so several items can
            // be picked; the result comes back under request code 1.
            photoPickerIntent.setType("image/*, video/*");
            photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(photoPickerIntent, 1);
        }
    }

    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Edit mode switches to the selection title and a close icon, which doubles as the
            // home button.
            int title = R.string.upload_queue;

            if (mEditingQueue) {
                title = R.string.select_files;
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            }

            actionBar.setTitle(title);
            // The home button is enabled and shown only while editing.
            actionBar.setHomeButtonEnabled(mEditingQueue);
            actionBar.setDisplayHomeAsUpEnabled(mEditingQueue);
        }
    }

    private void setupFragments() {

        // Each fragment goes into a container whose id is a switcher child; notifyCurrentFragment
        // relies on this, using the current view's id with findFragmentById.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.fragmentEmpty, new EmptyUploadQueueFragment())
                .commit();
        fragmentManager.beginTransaction()
                .replace(R.id.fragmentQueue, mUploadQueueFragment)
                .commit();
    }

    private void updateSwitcher() {

        // check if fragments are showing correctly based on the presence of image entries
        // in the queue database
        int id = mSwitcher.getNextView().getId();
        DatabaseManager dbManager = new DatabaseManager(this);

        if (dbManager.queryFiles().size() == 0) {
            if (id == R.id.fragmentEmpty) {
                mSwitcher.showNext();
                // Rebuilds the menu so it moves between the empty and normal menus along with the
                // switched view.
                invalidateOptionsMenu();
            }
        } else {
            if (id == R.id.fragmentQueue) {
                mSwitcher.showNext();
                invalidateOptionsMenu();
            }
        }

        // notify active fragment of changes in queue
        mSwitcher.post(this::notifyCurrentFragment);
    }

    private void notifyCurrentFragment() {

        // Only the empty-state fragment is notified; the queue fragment gets no call here.
        int currentViewId = mSwitcher.getCurrentView().getId();
        Fragment fragment = getSupportFragmentManager().findFragmentById(currentViewId);
        if (fragment instanceof EmptyUploadQueueFragment) {
            ((EmptyUploadQueueFragment) fragment).updateButtonTitle();
        }
    }

    private void updateUploadsCounter() {
        int uploads = SchoolCamApp.getInstance().getQueueManager().getSessionUploadCounter();
    }

    private void showMediaReleaseIdNeeded() {
        SharedPrefsManager prefs = SchoolCamApp.getInstance().getPrefs();
        // Shown on every resume while the flag is set; either button clears it, but closing the
        // dialog without a button leaves it set, so the notice returns on the next resume.
        if (prefs.showMediaRelease()) {
            String message = prefs.mediaReleaseMsg();
            final String url = prefs.mediaReleaseUrl();
            final AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .create();
            alertDialog.setTitle(getString(R.string.welcome));
            alertDialog.setMessage(message);

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.more_info),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the stored media release URL with whatever app handles
                            // ACTION_VIEW for it.
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(i);
                            prefs.setShowMediaRelease(false);
                        }
                    });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            prefs.setShowMediaRelease(false);
                        }
                    });
            // show it
            alertDialog.show();
        }
    }

    protected void setupMenuOptions() {

        // Skipped until onCreateOptionsMenu has stored the menu.
        if (this.optionsMenu != null) {
            SharedPrefsManager prefs = SchoolCamApp.getInstance().getPrefs();
            MenuItem mnAdd = optionsMenu.findItem(R.id.mnAdd);
            if (mnAdd != null) {
                // Check if we should not show the button, and if so, then hide it.
                if (prefs.shouldHideImportPhotosOption()) {
                    // This only hides; the item is visible again only when the menu is inflated
                    // again from its resource.
                    mnAdd.setVisible(false);
                }
            }

            MenuItem mnViewUploadsLog = optionsMenu.findItem(R.id.mnViewUploadsLog);
            if (mnViewUploadsLog != null) {

                // Only show this option if our current service is Google Drive
                CommonServiceManager serviceManager = SchoolCamApp.getInstance().getServiceManager();
                // The uploads log is shown only when the service id matches this exact id; a null
                // service manager hides it.
                if (serviceManager != null
                        && Objects.equals(serviceManager.getServiceId(), "com.erclab.datasources.googledrive")) {
                    mnViewUploadsLog.setVisible(true);
                } else {
                    mnViewUploadsLog.setVisible(false);
                }
            }
        }
    }

    private void deleteItems() {
        showDeleteConfirmationDialog();
    }

    private void showDeleteConfirmationDialog() {
        // Create an alert dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the dialog's title and message
        builder.setTitle("Confirm Delete")
                .setMessage("Are you sure you want to delete these items?");

        // Set the positive and negative button listeners
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            // Deletes the fragment's current selection, then leaves edit mode, which rebuilds the
            // menu and action bar.
            public void onClick(DialogInterface dialog, int which) {
                // User clicked the delete button, so delete the selected items here
                mUploadQueueFragment.deleteSelectedItems();
                updateEditing(false);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // User clicked the cancel button, so dismiss the dialog
                dialog.dismiss();
            }
        });

        // Create and show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void updateEditing(boolean isEditing) {

        // The flag is set first because invalidateOptionsMenu and setupActionBar read it to
        // rebuild the UI.
        this.mEditingQueue = isEditing;
        invalidateOptionsMenu();
        setupActionBar();
        this.mUploadQueueFragment.setEdit(isEditing);
    }

    private void saveItems() {
        // Check storage permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // If we don't have the storage permission, request it
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_STORAGE);
            return;
        }

        boolean saved = this.mUploadQueueFragment.saveSelectedItems();
        // One toast reports success or failure from the fragment's result; edit mode ends in both
        // cases.
        Toast.makeText(this, saved ? R.string.title_items_saved : R.string.error_items_saved, Toast.LENGTH_LONG).show();
        updateEditing(false);

    }

    private void changeDestinationFolder(String sPath, String driveId, String sTeamAlbumId) {

        // Uses the same pattern as saveItems: the fragment applies the new folder to the
        // selection, and a toast reports the result.
        boolean saved = this.mUploadQueueFragment.changeDestinationFolder(sPath, driveId, sTeamAlbumId);
        Toast.makeText(this, saved ? R.string.title_items_saved : R.string.error_items_saved, Toast.LENGTH_LONG).show();
        updateEditing(false);
    }

    private void showHUD(String hudText) {
        //Send an intent to show the hud
        Intent intent = new Intent(this, HUDActivity.class);
        // Without text, HUDActivity is started with no HUD_TEXT extra.
        if (hudText != null) {
            intent.putExtra(HUDActivity.HUD_TEXT, hudText);
        }

        startActivity(intent);
    }

    /**
     * Takes a View so it can serve as a click handler; the upgrade flow runs in the app object
     * with this activity.
     */
    public void onUpgradeClick(View view) {
        SchoolCamApp app = SchoolCamApp.getInstance();
        app.upgrade(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOLDER && resultCode == RESULT_OK) {
            // Missing extras end the handling early; only FOLDER_ID is required, and DRIVE_ID and
            // TEAM_ALBUM_ID may be null.
            if (data == null || data.getExtras() == null) {
                return;
            }

            String sPath = data.getExtras().getString("FOLDER_ID");
            String driveId = data.getExtras().getString("DRIVE_ID");
            String sTeamAlbumId = data.getExtras().getString("TEAM_ALBUM_ID");
            if (sPath != null) {
                changeDestinationFolder(sPath, driveId, sTeamAlbumId);
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            ClipData mClipData = data.getClipData();
            // User chose media, broadcast the picked items

            Intent newIntent = new Intent("com.gartaro.schoolcam.receiver.MEDIA_PICKED_BROADCAST");
            newIntent.setPackage(getPackageName());

            // A multi-item pick arrives as ClipData and a single item as the data URI;
            // mediaAssetReceiver gets whichever extra is set.
            if (mClipData != null) {
                // If we have more than one image picked
                int nImages = mClipData.getItemCount();
                newIntent.putExtra("com.gartaro.schoolcam.receiver.CLIP_DATA_ARRAY", mClipData);

            } else {
                // If we picked a single image
                Uri imageUri = data.getData();
                newIntent.putExtra("com.gartaro.schoolcam.receiver.MEDIA_URI", imageUri);
            }

            sendBroadcast(newIntent);
            // The HUD stays up until mReceiver broadcasts DISMISS_HUD once the files have been
            // added to the queue.
            showHUD(getString(R.string.importing));
        }
    }

    @Override
    public void onEmptyQueue() {
        // Called by the queue fragment; updateSwitcher reads the database again and shows the
        // empty-state fragment when it has no rows.
        updateSwitcher();
    }
}
