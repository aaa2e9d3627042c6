/*
 * Runs an upload queue over the pending files stored through DatabaseManager, sending one file at
 * a time through the app's current datasource. Uploads start from startUpload, from a
 * NEW_FILES_ENQUEUED broadcast, or when the network comes back. Each start goes through
 * updateStatus(UPLOADING), which takes the head of the pending list and passes it to uploadAsset
 * on a background task. The upload listener then marks the file backed up, deletes its local
 * copies and moves to the new head; on an error it skips forward with lastFileIndex and retries
 * later. mStatus, mFileUploading and mUploadProgress are shared by these callbacks and the
 * getters, and the attached IQueue listener is told of each change.
 */
package com.gartaro.schoolcam.managers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.gartaro.datasourceframework.assets.CommonFile;
import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.datasourceframework.datasource.CommonDatasource;
import com.gartaro.datasourceframework.datasource.IUploadProgressListener;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.managers.next.feed.UCFeedManager;
import com.gartaro.schoolcam.model.DatabaseFile;
import com.gartaro.schoolcam.receivers.EnqueuedFilesReceiver;
import com.gartaro.schoolcam.utils.NetworkMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QueueManager {

    public static String TAG = "\ud83c\udd99 Queue Manager";

    UCFeedManager feedManager;
    NetworkMonitor networkMonitor;
        /**
         * Receives the enqueue broadcast and, after the base handling, may start the queue through
         * onNewFileEnqueued. It is registered in the constructor.
         */
        EnqueuedFilesReceiver mReceiver = new EnqueuedFilesReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                onNewFileEnqueued();
            }
        };
    private Context mContext;
    /**
     * Either IDLE or UPLOADING. It changes only through updateStatus, which also notifies the
     * listener.
     */
    private QueueStatus mStatus;
    private IQueue mListener;
    /**
     * The file currently handed to the datasource, or null while idle.
     */
    private DatabaseFile mFileUploading;
    /**
     * The last progress value the datasource reported. It is reset to 0 for each new file.
     */
    private float mUploadProgress;
    /**
     * Offset into the pending list, used only after upload errors. getNextFileOnError advances it,
     * and retryFailedFiles and startUploadingQueueItems reset it to 0.
     */
    private int lastFileIndex = 0;

    /**
     * Starts as true. startUploadingQueueItems sets it false and stopUpload sets it true, and
     * uploadAsset checks it just before handing a file to the datasource.
     */
    private boolean mIsUploadStopped;

    /**
     * Counts completed uploads since this manager was built. Nothing resets it.
     */
    private int sessionUploadCounter = 0;

    public QueueManager(Context context) {
        mContext = context;
        mStatus = QueueStatus.IDLE;
        mFileUploading = null;
        mUploadProgress = 0;
        mIsUploadStopped = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.gartaro.schoolcam.receiver.NEW_FILES_ENQUEUED");

        // From this API level on, registration takes an explicit export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }

        feedManager = new UCFeedManager();
        networkMonitor = new NetworkMonitor(context);
    }

    /**
     * The old listener is warned before it is replaced. Passing null detaches it without any new
     * attach call.
     */
    public void setListener(IQueue listener) {
        if (mListener != null) {
            mListener.listenerWillBeReleased();
        }

        mListener = listener;

        if (mListener != null) {
            mListener.listenerAttached();
        }
    }

    public QueueStatus getStatus() {
        return mStatus;
    }

    public DatabaseFile getUploadingItem() {
        return mFileUploading;
    }

    public float getUploadProgress() {
        return mUploadProgress;
    }

    public int getSessionUploadCounter() {
        return sessionUploadCounter;
    }

    /**
     * Returns the pending (not backed up) files, newest first. The list is re-queried on every
     * call, so rows inserted elsewhere appear at once.
     */
    public ArrayList<DatabaseFile> getItems() {
        DatabaseManager db = new DatabaseManager(mContext);
        return db.queryFiles();
    }

    /**
     * Refuses only when Wi-Fi is off and mobile upload is not allowed; it does not check
     * isNetworkAvailable. If the queue is already uploading, no second upload starts, because
     * updateStatus ignores an unchanged status. The call still resets lastFileIndex and registers
     * the network callback again.
     */
    public StartResult startUpload() {
        boolean canUploadOn3G = SchoolCamApp.getInstance().getPrefs().isUploadOn3GAllowed();

        if (!SchoolCamApp.getInstance().isWifiConnected()) {
            if (!canUploadOn3G) {
                return StartResult.NO_WIFI;
            }
        }

        startUploadingQueueItems();

        return StartResult.OK;
    }

    /**
     * Moving to IDLE clears mFileUploading and calls uploadStopped. The network callback stays
     * registered, so a returning network can restart the queue if shouldStartUploading allows it.
     */
    public void stopUpload() {
        mIsUploadStopped = true;
        obtainDatasource().cancelUpload();
        updateStatus(QueueStatus.IDLE);
    }

    /**
     * Local copies are deleted only after the row update succeeds. If the update fails, the file
     * stays pending with its local files.
     */
    public void markFileAsBackedUp(DatabaseFile file, CommonFile backedUpFile) {

        DatabaseManager db = DatabaseManager.get(mContext);
        int success = db.markFileAsBackedUp(file, backedUpFile);

        if (success > 0) {
            Log.d(TAG, "File marked as backed up successfully.");
            deleteFromFileSystem(file);
            if (mListener != null) {
                mListener.onItemMarkedAsBackedup(file);
            }
        } else {
            Log.e(TAG, "Failed to update file backup status.");
        }
    }

    /**
     * Local files are removed and the listener told only when exactly one row was deleted.
     */
    public void deleteItem(DatabaseFile file) {
        DatabaseManager db = new DatabaseManager(mContext);
        if (db.deleteFile(file)) {
            deleteFromFileSystem(file);
            if (mListener != null) {
                mListener.onItemDeleted(file);
            }
        }
    }

    private CommonDatasource obtainDatasource() {
        return SchoolCamApp.getInstance().getServiceManager().getDatasource();
    }

    /**
     * Each stored URL is parsed as a URI and its path is treated as a local file. Empty strings,
     * which the database stores for missing URLs, are skipped, and the delete results are ignored.
     */
    private static void deleteFromFileSystem(DatabaseFile file) {
        if (file.largeImageURL != null && !file.largeImageURL.isEmpty()) {
            File largeFile = new File(Uri.parse(file.largeImageURL).getPath());
            largeFile.delete();
        }
        if (file.mediumImageURL != null && !file.mediumImageURL.isEmpty()) {
            File mediumFile = new File(Uri.parse(file.mediumImageURL).getPath());
            mediumFile.delete();
        }
        if (file.thumbnailImageURL != null && !file.thumbnailImageURL.isEmpty()) {
            File thumbFile = new File(Uri.parse(file.thumbnailImageURL).getPath());
            thumbFile.delete();
        }
    }

    /**
     * Resets the stop flag and the error offset before updateStatus picks the first file.
     */
    private void startUploadingQueueItems() {
        mIsUploadStopped = false;
        lastFileIndex = 0;
        // Registered first, because an empty queue unregisters it again at once
        registerForNetworkChanges();
        updateStatus(QueueStatus.UPLOADING);
    }

    /**
     * The callback restarts the queue only if shouldStartUploading passes, which includes the
     * queue being idle.
     */
    private void registerForNetworkChanges() {
        networkMonitor.registerNetworkCallback(() -> {
            Log.d(TAG, "NETWORK IS BACK! Current upload status is: " + mStatus);
            if (shouldStartUploading()) {
                startUploadingQueueItems();
            }
        });
    }

    /**
     * The listener is told first, with a count of 0, even when preferences or the network then
     * keep the queue from starting.
     */
    private void onNewFileEnqueued() {
        if (mListener != null) mListener.newFilesEnqueued(0);

        if (shouldStartUploading()) {
            startUploadingQueueItems();
        }
    }

    /**
     * Needs all of these: status IDLE, a network, the upload-immediately preference, and either a
     * Wi-Fi connection or permission for mobile upload. uploadOverWifiOnly holds whether Wi-Fi is
     * connected. For example, on mobile data with 3G not allowed it returns false even while idle.
     */
    private Boolean shouldStartUploading() {

        if (mStatus != QueueStatus.IDLE) return false;

        boolean immediatelyUpload = SchoolCamApp.getInstance().getPrefs().uploadImmediately();
        boolean canUploadOn3G = SchoolCamApp.getInstance().getPrefs().isUploadOn3GAllowed();
        boolean uploadOverWifiOnly = SchoolCamApp.getInstance().isWifiConnected();
        boolean canStart = SchoolCamApp.getInstance().isNetworkAvailable()
                && immediatelyUpload
                && (uploadOverWifiOnly || canUploadOn3G);
        return canStart;
    }

    /**
     * An unchanged status is ignored, so repeated IDLE calls from the completion and error paths
     * notify only once. For UPLOADING, the first file is dispatched before mStatus changes, so
     * uploadStarted receives it through mFileUploading.
     */
    private void updateStatus(QueueStatus nextStatus) {

        if (nextStatus == null || nextStatus == mStatus) return;

        switch (nextStatus) {
            case IDLE:
                mFileUploading = null;
                break;
            case UPLOADING:
                // When the queue is empty, uploadNextFile(null) calls updateStatus(IDLE), which
                // returns at the equality check because mStatus is still IDLE.
                DatabaseFile next = getNextItem();
                uploadNextFile(next);
                // An empty queue was left idle by uploadNextFile.
                if (next == null) return;
                break;
        }

        mStatus = nextStatus;

        if (mListener != null) {
            switch (mStatus) {
                case IDLE:
                    mListener.uploadStopped();
                    break;
                case UPLOADING:
                    mListener.uploadStarted(mFileUploading);
                    break;
            }
        }
    }

    /**
     * The head of the pending list, which is the newest pending file.
     */
    private DatabaseFile getNextItem() {
        ArrayList<DatabaseFile> items = getItems();
        if (items == null || items.size() == 0) return null;
        return items.get(0);
    }

    /**
     * Null means there is nothing to send. The queue goes IDLE, and the network callback is
     * dropped only when no pending rows remain, so after failed files it stays registered.
     * Otherwise the method sets the current file, resets progress, notifies the listener, and runs
     * uploadAsset off the main thread.
     */
    private void uploadNextFile(DatabaseFile next) {

        if (next == null) {
            mFileUploading = null;
            updateStatus(QueueStatus.IDLE);

            // Check if there are remaining elements in the queue
            // If there aren't remaining elements, finish in here
            ArrayList<DatabaseFile> items = getItems();
            if (items.size() == 0) {
                networkMonitor.unregisterNetworkCallback();
                Log.d(TAG, "All files uploaded");
            } else {
                Log.d(TAG, "Queue was stopped but there are still items to upload");
            }
            return;
        }

        mFileUploading = next;
        mUploadProgress = 0f;

        if (mListener != null) {
            mListener.onFileUploadingChanged(next);
        }

        new backgroundTask(() -> uploadAsset(next)).execute();
    }

    /**
     * AsyncTask wrapper that runs one Runnable on its worker thread. The pre and post hooks do
     * nothing.
     */
    private static class backgroundTask extends AsyncTask<Void, Boolean, Boolean> {

        Runnable runnable;

        public backgroundTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Calling run() instead of start() executes the runnable on the AsyncTask worker
            // thread itself, so doInBackground returns only after uploadAsset returns.
            new Thread(this.runnable).run();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    /**
     * Builds the target album and starts the upload. The listener defined below drives the rest of
     * the queue.
     */
    private void uploadAsset(DatabaseFile file) {
        CommonDatasource datasource = obtainDatasource();

        final SharedPrefsManager prefs = SchoolCamApp.getInstance().getPrefs();

        CommonFolder destinationFolder = prefs.getCurrentDestinationFolder();

        CommonFolder photoAlbum = new CommonFolder();
        // The file's own album id and drive id are preferred, with the current destination folder
        // as the fallback. The name always comes from the destination folder, so that folder must
        // be non-null.
        photoAlbum.albumId = file.photoAlbum != null ? file.photoAlbum.albumId : destinationFolder.albumId;
        photoAlbum.driveId = file.photoAlbum != null && file.photoAlbum.driveId != null ? file.photoAlbum.driveId : destinationFolder.driveId;
        photoAlbum.albumName = destinationFolder.albumName;

        // For Dropbox, the album id becomes the configured folder path in two cases: when it is
        // empty and the name is neither of the two root names, or when it is "root" or an "id:"
        // value. For example, albumId "root" becomes prefs.driveFolderPath().
        if (prefs.getLoginService() == ServiceManager.DROPBOX) {
            if (photoAlbum.albumId.isEmpty() && !photoAlbum.albumName.equalsIgnoreCase("My Dropbox") && !photoAlbum.albumName.equalsIgnoreCase("My Drive")) {
                photoAlbum.albumId = prefs.driveFolderPath();
            } else if (photoAlbum.albumId.equalsIgnoreCase("root") || photoAlbum.albumId.startsWith("id:")) {
                photoAlbum.albumId = prefs.driveFolderPath();
            }
        }

        IUploadProgressListener progressListener = new IUploadProgressListener() {
            @Override
            public void onUploadProgressChange(CommonFile file, IUploadProgressListener.UploadState state, float progress) {
                // Progress is stored for every state, but only UPLOADING is forwarded. ERROR goes
                // through onUploadError with no throwable, which gives the message "Unknown".
                mUploadProgress = progress;

                switch (state) {

                    case UPLOADING:
                        if (mListener != null) {
                            mListener.onFileUploadProgressUpdate(progress);
                        }
                        break;

                    case ERROR:
                        onUploadError(file, null);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onUploadCompleted(CommonFile saved, CommonFile uploadedFile) {
                prefs.newItemUploaded();
                sessionUploadCounter++;
                markFileAsBackedUp((DatabaseFile) saved, uploadedFile);
                if (file.teamAlbumId != null && !file.teamAlbumId.equals("")) {
                    feedManager.saveInBackground(saved, uploadedFile);
                }

                DatabaseFile next = getNextItem();
                uploadNextFile(next);
            }

            @Override
            public void onUploadError(CommonFile file, Throwable t) {

                String errorMessage = t != null ? t.getMessage() : "Unknown";

                if (mListener != null) {
                    mListener.onUploadError((DatabaseFile) file, errorMessage);
                }

                // if the current uploading file was the last one in the array, go back and retry the uploads
                // If was the only one, then finish.
                List<DatabaseFile> currentFiles = getItems();
                if (currentFiles != null && currentFiles.size() > 1) {
                    uploadNextFile(getNextFileOnError());
                } else {
                    if (lastFileIndex > 0) {
                        retryFailedFiles();
                    } else {
                        mFileUploading = null;
                        updateStatus(QueueStatus.IDLE);
                    }
                }
            }
        };

        Uri fileUri = Uri.parse(file.largeImageURL); //it's stored in the large file
        // If stopUpload ran after the task was queued, the file is not sent and no listener
        // callback follows.
        if (!mIsUploadStopped) {
            datasource.uploadAssetToAlbum(file, fileUri, photoAlbum, progressListener);
        }
    }

    /**
     * Starts again from the head after errors have moved the index forward.
     */
    private void retryFailedFiles() {
        lastFileIndex = 0; // start going forward
        Log.d(TAG, "Re-trying failed files");
        uploadNextFile(getNextItem());
    }

    /**
     * The index advances before the bounds check, so each call moves one step even when it returns
     * null. For example, with 2 pending files and the index at 1, it becomes 2 and null is
     * returned.
     */
    private DatabaseFile getNextFileOnError() {
        ArrayList<DatabaseFile> items = getItems();
        lastFileIndex++;

        if (items == null || items.size() == 0) return null;

        if (items.size() <= lastFileIndex) return null;

        return items.get(lastFileIndex);
    }

    /**
     * startUpload returns NO_WIFI when Wi-Fi is off and mobile upload is not allowed.
     */
    public enum StartResult {
        OK, NO_WIFI
    }

    /**
     * getValue gives 0 for IDLE and 1 for UPLOADING.
     */
    public enum QueueStatus {
        IDLE(0),
        UPLOADING(1);

        private final int value;

        QueueStatus(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }
    }
}
