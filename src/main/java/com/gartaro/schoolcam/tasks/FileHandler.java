/*
 * Prepares one queued asset off the main thread: it confirms the file exists, optionally copies it
 * to the device gallery, and writes a medium copy and a thumbnail as JPEGs into the destination
 * folder. Resizing runs ImageResizeTask synchronously twice inside doInBackground. The two output
 * paths are kept in fields and handed, with the result flag, to the listener from onPostExecute on
 * the main thread.
 */
package com.gartaro.schoolcam.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.gartaro.schoolcam.app.SchoolCamApp;

import java.io.File;

public class FileHandler extends AsyncTask<Void, Void, Boolean> {

    /**
     * Box size in pixels for the medium copy; both sides get the same value, so the portrait swap
     * in ImageResizeTask has no effect here.
     */
    private static final float MEDIUM_MAX_SIZE_RES = 1000;
    /**
     * Box size for the thumbnail, likewise square.
     */
    private static final float THUMB_MAX_SIZE_RES = 200;

    private static final String MEDIUM_RES_SUFFIX = "-med";
    private static final String THUMB_SUFFIX = "-thumb";

    private IFileHandler mListener;
    private String mDestinationFolder;
    private String mAssetPath;
    private Uri mMediumResolution;
    private Uri mThumbResolution;

    public FileHandler(String assetPath, String destinationFolder, IFileHandler listener) {
        this.mListener = listener;
        this.mAssetPath = assetPath;
        this.mDestinationFolder = destinationFolder;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File assetFile = new File(mAssetPath);
        // See if file exists
        if (!assetFile.exists()) {
            // A missing file ends the task with false before any output is written, leaving both
            // URIs null for the listener.
            return false;
        }

        // Save to Gallery
        if (SchoolCamApp.getInstance().getPrefs().isSaveToDeviceEnabled()) {
            // A gallery failure is only logged and does not stop the resizing.
            try {
                SchoolCamApp.getInstance().mediaFileManager.saveToGallery(assetFile);
                Log.d(SchoolCamApp.TAG, "File saved to gallery");
            } catch (Exception e) {
                Log.e(SchoolCamApp.TAG, "Error saving to gallery: " + e.getMessage());
            }
        }
        // Create Medium sized image
        String filenameNoExt = SchoolCamApp.getInstance().mediaFileManager.getFilenameWithoutExtension(assetFile);
        // Output names are the base name from getFilenameWithoutExtension plus -med.jpg or
        // -thumb.jpg, so a later source with the same base name overwrites them.
        File mediumResFile = new File(mDestinationFolder + File.separator
                + filenameNoExt + MEDIUM_RES_SUFFIX + ".jpg");

        ImageResizeTask mediumImageTask = new ImageResizeTask(assetFile.getAbsolutePath(),
                MEDIUM_MAX_SIZE_RES, MEDIUM_MAX_SIZE_RES, mediumResFile);
        mediumImageTask.setLogTag(SchoolCamApp.TAG);
        mediumImageTask.run();

        // The URI is built from the intended path whether or not the resize wrote the file, since
        // ImageResizeTask catches its own failures; true is returned in either case.
        mMediumResolution = Uri.parse(mediumResFile.getAbsolutePath());


        // Create Thumbnail
        File thumbFile = new File(mDestinationFolder + File.separator
                + filenameNoExt + THUMB_SUFFIX + ".jpg");

        ImageResizeTask thumbImageTask = new ImageResizeTask(assetFile.getAbsolutePath(),
                THUMB_MAX_SIZE_RES, THUMB_MAX_SIZE_RES, thumbFile);
        thumbImageTask.setLogTag(SchoolCamApp.TAG);
        thumbImageTask.run();

        mThumbResolution = Uri.parse(thumbFile.getAbsolutePath());

        return true;
    }

    @Override
    protected void onPostExecute(Boolean b) {
        super.onPostExecute(b);
        // The listener is optional; with none, the task's results go unreported.
        if (mListener != null) {
            mListener.onFileHandlerFinished(b, mMediumResolution, mThumbResolution);
        }
    }

    public interface IFileHandler {
        void onFileHandlerFinished(boolean success, Uri mediumUri, Uri thumbUri);
    }
}
