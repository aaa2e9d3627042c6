/*
 * Callback interface through which QueueManager reports listener swaps, queue start and stop, the
 * current file and its progress, and each deletion, backup or upload error.
 */
package com.gartaro.schoolcam.managers;

import com.gartaro.schoolcam.model.DatabaseFile;

public interface IQueue {
    void listenerAttached();

    void listenerWillBeReleased();

    void newFilesEnqueued(int count);

    void uploadStarted(DatabaseFile assetUploading);

    void uploadStopped();

    void onFileUploadingChanged(DatabaseFile assetUploading);

    void onFileUploadProgressUpdate(float progress);

    void onItemDeleted(DatabaseFile fileDeleted);

    void onItemMarkedAsBackedup(DatabaseFile file);

    void onUploadError(DatabaseFile databaseFile, String errorMessage);
}
