/*
 * Turns broadcasts about a captured photo or video, or about media picked from other apps, into
 * queued files recorded in the database. onReceive sets two counters for the batch, then hands
 * each asset to a handler for its type. Photos and picked images go through FileHandler for medium
 * and thumbnail copies, videos first get a frame thumbnail on a background thread, and audio is
 * stored at once. Each handler's normal path ends in assetHandled, which decrements the shared
 * remaining count and, at zero, broadcasts NEW_FILES_ENQUEUED with the batch total. The counters
 * live on the receiver instance, so completion depends on every callback of a batch reaching that
 * same instance.
 */
package com.gartaro.schoolcam.receivers;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.gartaro.datasourceframework.assets.CommonFile;
import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.managers.DatabaseManager;
import com.gartaro.schoolcam.model.DatabaseFile;
import com.gartaro.schoolcam.tasks.FileHandler;
import com.gartaro.schoolcam.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class MediaAssetReceiver extends BroadcastReceiver {
    public static final String VIDEO_TAKEN_BROADCAST = "com.gartaro.schoolcam.receiver.VIDEO_TAKEN_BROADCAST";
    public static final String PHOTO_TAKEN_BROADCAST = "com.gartaro.schoolcam.receiver.PHOTO_TAKEN_BROADCAST";
    public static final String MEDIA_PICKED_BROADCAST = "com.gartaro.schoolcam.receiver.MEDIA_PICKED_BROADCAST";
    public static final String MEDIA_URI = "com.gartaro.schoolcam.receiver.MEDIA_URI";
    public static final String AUDIO_MEDIA_URI = "com.gartaro.schoolcam.receiver.AUDIO_MEDIA_URI";
    public static final String CLIP_DATA_ARRAY = "com.gartaro.schoolcam.receiver.CLIP_DATA_ARRAY";

    /**
     * Assets of the current batch not yet stored or skipped; assetHandled decrements it and
     * broadcasts when it reaches zero.
     */
    private int mRemainingPickedAssets = 0;
    /**
     * Batch size reported in the completion broadcast; it counts skipped and untyped assets too,
     * not only stored ones.
     */
    private int mTotalAssetsPicked = 0;
    /**
     * Kept from the latest onReceive so asynchronous callbacks can resolve types and send the
     * completion broadcast.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();

        switch (action) {
            case MEDIA_PICKED_BROADCAST:

                // A multi-item pick arrives as ClipData and takes precedence over the single
                // MEDIA_URI extra. With zero items the counters are set to zero and no handler
                // runs, so no completion broadcast is sent; with neither extra present, nothing
                // happens.
                ClipData clipData = intent.getParcelableExtra(CLIP_DATA_ARRAY);
                if (clipData != null) {
                    mRemainingPickedAssets = clipData.getItemCount();
                    mTotalAssetsPicked = clipData.getItemCount();
                    handleAssetsPicked(clipData);
                } else {
                    Uri assetUri = intent.getParcelableExtra(MEDIA_URI);
                    if (assetUri != null) {
                        mRemainingPickedAssets = 1;
                        mTotalAssetsPicked = 1;
                        handleAssetUri(assetUri);
                    }
                }
                break;


            case VIDEO_TAKEN_BROADCAST:
                // The captured video's location arrives as a string extra; its handler finishes on
                // a background thread.
                Uri videoUri = Uri.parse(intent.getExtras().getString(MEDIA_URI));
                handleVideoFile(videoUri);
                mRemainingPickedAssets = 1;
                mTotalAssetsPicked =1;
                break;

            case PHOTO_TAKEN_BROADCAST:

                Uri imageUri = Uri.parse(intent.getExtras().getString(MEDIA_URI));
                handleImageFile(imageUri);

                // A photo counts as one asset, plus one when an audio recording came with it:
                // photo plus audio gives remaining and total of 2, and the broadcast goes out only
                // after both are stored.
                String audioUri = intent.getExtras().getString(AUDIO_MEDIA_URI);
                mRemainingPickedAssets = 1;
                if (audioUri != null) {
                    mRemainingPickedAssets++;
                }
                mTotalAssetsPicked = mRemainingPickedAssets;
                // The audio file is stored synchronously, so the counters must be set first
                if (audioUri != null) {
                    handleAudioFile(Uri.parse(audioUri));
                }


                break;


        }
    }



    /**
     * Should check the file, and new a new FIle Handler to process the info
     * @param imageUri Uri of the photo to check
     */
    private void handleImageFile(Uri imageUri) {
        // Derived medium and thumbnail images are written to the queue folder, while the record
        // keeps the photo's own URI.
        String destinationFolder = SchoolCamApp.getInstance().mediaFileManager.getExternalPrivateFolder(SchoolCamApp.QUEUE_FOLDER, true).getPath();

        new FileHandler(imageUri.getPath(), destinationFolder, (success, mediumUri, thumbUri) -> {
            // Only when all the files have been processed, broadcast should be sent.
            storeAssetInDatabase(imageUri, mediumUri, thumbUri, CommonFile.FileType.PHOTO);
            // The success flag is not checked: the record is stored and counted even when the
            // source file was missing, in which case both derived URIs are null.
            assetHandled();

        }).execute();
    }


    /**
     * Should check the audio file.
     * @param audioUri Uri of the audio file to check
     */
    private void handleAudioFile(Uri audioUri) {
        // Audio gets no derived images, so it is stored and counted within this call, on the
        // receiving thread.
        storeAssetInDatabase(audioUri, null, null, CommonFile.FileType.AUDIO);
        assetHandled();
    }

    /**
     * Should check the file, and create a thumbnail for it before storing it in the DB.
     * @param videoUri Uri of the video to check
     */
    private void handleVideoFile(final Uri videoUri) {

        // Frame extraction and file writing run on AsyncTask's shared background executor instead
        // of the receiving thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String destinationFolder = SchoolCamApp.getInstance().mediaFileManager.getExternalPrivateFolder(SchoolCamApp.QUEUE_FOLDER, true).getPath();

                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoUri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                String filenameNoExt = SchoolCamApp.getInstance().mediaFileManager
                        .getFilenameWithoutExtension(new File(videoUri.getPath()));

                // This path matches the thumbnail path FileHandler builds from the same folder and
                // file name, so the thumbUri it later reports points at this file.
                File thumbFile = new File(destinationFolder + File.separator
                        + filenameNoExt + "-thumb.jpg");

                try {
                    FileOutputStream out;
                    out = new FileOutputStream(thumbFile);
                    // A video whose frame can't be read gets FileHandler's thumbnail alone.
                    if (thumb != null) thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();

                    // FileHandler starts only after the frame thumbnail is written; it also checks
                    // that the video exists and may save it to the gallery.
                    new FileHandler(videoUri.getPath(), destinationFolder, new FileHandler.IFileHandler() {
                        @Override
                        public void onFileHandlerFinished(boolean success, Uri mediumUri, Uri thumbUri) {
                            // Only the thumbnail is kept for videos; the medium URI is stored as
                            // null.
                            storeAssetInDatabase(videoUri, null, thumbUri, CommonFile.FileType.VIDEO);
                            assetHandled();
                        }
                    }).execute();
                } catch (Exception e) {
                    // If the thumbnail can't be written, the error is printed and the video is
                    // neither stored nor counted.
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleAssetsPicked(ClipData clipData) {
        int items = clipData.getItemCount();
        // Items are handled in order; each one with a known media type is copied into the queue
        // folder before processing.
        for (int i = 0; i < items; i++) {
            handleAssetUri(clipData.getItemAt(i).getUri());
        }
    }

    private void handleAssetUri(Uri assetUri) {

        // The content resolver's MIME type decides the handler; a URI with no known type is logged
        // and counted as handled so the batch can still finish.
        String type = mContext.getContentResolver().getType(assetUri);
        if (type == null) {
            Log.e(SchoolCamApp.TAG, "Wrong uri: " + assetUri);
            assetHandled();
            return;
        }

        // Matching is by substring, so image/jpeg and video/mp4 both qualify. Other types are
        // skipped but still counted: picking two images and one PDF stores two files yet reports a
        // batch of three.
        if (type.contains("image")) {
            // The handler receives the URI of the queue copy, not the original content URI.
            assetUri = Utils.copyToQueueFolder(assetUri, Utils.IMAGE);
            handleImageFile(assetUri);
        } else if (type.contains("video")) {
            assetUri = Utils.copyToQueueFolder(assetUri, Utils.VIDEO);
            handleVideoFile(assetUri);
        } else {
            assetHandled();
        }
    }

    /**
     * Each asset ends its part of the batch when it is stored, or passed over when it is neither
     * an image nor a video; the last one sends the completion broadcast.
     */
    private void assetHandled() {
        mRemainingPickedAssets--;
        if ( mRemainingPickedAssets == 0) {
            // The count sent is the batch total fixed in onReceive, not the number of files
            // actually stored.
            Intent intent = new Intent(EnqueuedFilesReceiver.NEW_FILES_ENQUEUED);
            intent.putExtra(EnqueuedFilesReceiver.NUM_ENQUEUED_FILES, mTotalAssetsPicked);
            mContext.sendBroadcast(intent);
        }
    }

    private void storeAssetInDatabase(Uri mediaUri, Uri mediumUri, Uri thumbUri, CommonFile.FileType type) {
        // Store a copy of the current destination folder with the file
        CommonFolder destination = SchoolCamApp.getInstance().getPrefs().getCurrentDestinationFolder();
        CommonFolder folderToStore = new CommonFolder();
        folderToStore.albumId = destination.albumId;
        folderToStore.driveId = destination.driveId;
        folderToStore.teamAlbumId = destination.teamAlbumId;
        folderToStore.albumName = destination.albumName;
        folderToStore.originDataSourceID=SchoolCamApp.getInstance().getServiceManager().getServiceId();


        // Medium and thumbnail URIs may be null: audio has neither, and video has no medium.
        DatabaseFile fileToStore = new DatabaseFile(mediaUri, mediumUri, thumbUri, type, folderToStore);

        DatabaseManager.get(SchoolCamApp.getInstance()).insertFileToDatabase(fileToStore);
        Log.d(SchoolCamApp.TAG, "Item inserted in the queue");
    }
}
