/*
 * Writes media bytes to files and publishes image and video files to the shared gallery.
 * saveToGallery chooses the route by API level. Below Q it copies the file into a subfolder of the
 * public Pictures directory and asks the media scanner to index it. From Q on it looks up the MIME
 * type from the file extension and sends images to saveImageToGallery and videos to
 * saveVideoToGallery; both insert MediaStore rows and stream the content into them. Every route
 * uses the Context inherited from FileManager.
 */
package com.gartaro.schoolcam.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaFileManager extends FileManager {
    private String TAG = "MediaFileManager";

    /////////////////////////////////////////////////////////////////////////////////
    // Constructors

    public MediaFileManager(Context context) {
        super(context);
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Public methods

    public boolean saveDataToFile(byte[] videoData, File file) {
        // Returns true only after the whole array has been written and the stream closed. Null
        // data, a null file or any IO error gives false, with the error logged.
        boolean result = false;
        if (videoData != null && file != null) {
            try {
                FileOutputStream videoOutputStream = new FileOutputStream(file);
                videoOutputStream.write(videoData);
                videoOutputStream.close();
                result = true;
            } catch (FileNotFoundException e) {
                Log.e(TAG, "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "Error accessing file: " + e.getMessage());
            }
        }
        return result;
    }

    public String getMimeType(String url) {
        String type = null;
        // The type comes from the extension alone and is lower-cased before lookup, so "CLIP.MP4"
        // maps the same as "clip.mp4". A path with no known extension yields null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type;
    }

    public void saveToGallery(File file) {
        // Below API level Q the public folder is written directly. The file is copied there under
        // its own name, and the copy is scanned so it appears in the gallery.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File galleryFolder = createUploadCamIfNeeded();

            File safeCopy = new File(galleryFolder, file.getName());
            FileUtils.copyTo(file, safeCopy);

            MediaScannerConnection.scanFile(
                    mContext,
                    new String[]{safeCopy.getAbsolutePath()},
                    null,
                    null
            );

        } else {
            createUploadCamIfNeeded();

            String mimeType = getMimeType(file.getPath());

            // Images are stored under Pictures and videos under Movies; any other or unknown type
            // is not saved.
            if (mimeType == null) return;
            // contains checks the whole type string, so "image/png" and "image/jpeg" both take the
            // image path and "video/mp4" takes the video path.
            if (mimeType.contains("image")) {
                saveImageToGallery(file, mimeType);
            } else if (mimeType.contains("video")) {
                saveVideoToGallery(file);
            }
        }
    }


    public void saveImageToGallery(File file, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

        // Define the collection from which image files are accessible
        Uri collection;
        // Uses the external images collection when shared storage is mounted and the internal one
        // otherwise. The same collection Uri is broadcast for scanning at the end.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            collection = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }

        String targetDirectory = Environment.DIRECTORY_PICTURES;
        values.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                targetDirectory + File.separator + "UploadCam"
        );

        // Mark this entry as pending while its content is being written
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        // Insert the file to MediaStore
        ContentResolver resolver = mContext.getContentResolver();
        Uri imageUri = resolver.insert(collection, values);
        OutputStream os = null;
        try {
            // The source is decoded to a Bitmap and re-encoded as JPEG at quality 100. Whatever
            // the source format, the stored bytes are JPEG, while the row carries the mimeType
            // argument.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            os = resolver.openOutputStream(imageUri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

            // The update sends only IS_PENDING, and clearing the values first stops the other
            // columns from being written again. Setting IS_PENDING to 0 makes the finished image
            // visible.
            values.clear();

            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(imageUri, values, null, null);
        } catch (Exception e) {
            // Any failure while decoding or writing removes the inserted row, so no pending,
            // half-written entry is left behind.
            resolver.delete(imageUri, null, null);
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error saving image to gallery: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        // create intent to request media scan
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(collection);
        mContext.sendBroadcast(intent);
    }

    public void saveVideoToGallery(File file) {
        ContentResolver resolver = mContext.getContentResolver();

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // The MIME type is fixed to video/mp4 whatever the file's extension, and the row goes into
        // the external video collection under Movies.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/UploadCam");

        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        // insert returns null when the provider refuses the row, and nothing is written in that
        // case.
        if (uri == null) return;

        try (OutputStream out = resolver.openOutputStream(uri);
             FileInputStream input = new FileInputStream(file)) {
            // Copies in 1 KB chunks. Try-with-resources closes both streams even when a read or
            // write fails.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();

            // Request a media scan on older versions
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                mContext.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri                       // << le URI renvoyé par resolver.insert(...)
                ));
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Error saving video to gallery: " + e.getMessage());
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Private methods

    private static File createUploadCamIfNeeded() {
        // Creates the fixed subfolder of the public Pictures directory if it is missing and
        // returns it without checking mkdirs. From Q on, callers ignore the returned File and only
        // the folder creation matters.
        File galleryFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File uploadCamFolder = new File(galleryFolder, "UploadCam");
        if (!uploadCamFolder.exists()) uploadCamFolder.mkdirs();
        return uploadCamFolder;
    }
}
