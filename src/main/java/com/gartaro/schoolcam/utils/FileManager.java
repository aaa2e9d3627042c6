/*
 * Wraps a Context to find and prepare folders in the app's private external storage, check
 * external storage state, delete file trees and get display names from files and from content or
 * file Uris. The Context and the log tag are shared state: they are set at construction or by
 * setLogTag and read by the folder and name helpers. MediaFileManager extends this class and uses
 * the same Context.
 */
package com.gartaro.schoolcam.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class FileManager {
    /**
     * Used to reach the external files directory and the ContentResolver. The no-argument
     * constructor leaves it null, so a subclass using that constructor must set it before calling
     * those helpers.
     */
    protected Context mContext;
    protected String mLogTag;

    /////////////////////////////////////////////////////////////////////////////////
    // Constructors

    protected FileManager() {
        // nothing
    }

    public FileManager(Context context) {
        mContext = context;
        mLogTag = "";
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Public methods

    public void setLogTag(String logTag) {
        // A null tag is ignored and the previous tag is kept, which is the empty string after the
        // public constructor.
        if (logTag == null) {
            return;
        }
        mLogTag = logTag;
    }

    public boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public File getExternalPrivateFolder(String folderName) {
        if (folderName == null) {
            return null;
        }
        // Resolves under the app-specific external files root. The result of mkdirs is not
        // checked, so the returned File may name a folder that could not be created.
        File folder = new File(mContext.getExternalFilesDir(null), folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public File getExternalPrivateFolder(String folderName, boolean excludeFromMediaScanner) {
        File folder = getExternalPrivateFolder(folderName);
        if (folder != null) {
            // A .nomedia marker tells the media scanner to skip the folder. createNewFile does
            // nothing if the marker already exists, and failures are only logged.
            File noMediaFile = new File(folder, ".nomedia");
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                Log.e(mLogTag, Arrays.toString(e.getStackTrace()));
            }
        }
        return folder;
    }

    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }
        // Children are removed depth-first before the directory itself, because File.delete only
        // removes empty directories.
        if (fileOrDirectory.isDirectory()) {
            for (File childFile : fileOrDirectory.listFiles()) {
                deleteRecursive(childFile);
            }
        }
        fileOrDirectory.delete();
    }

    public String getFilenameWithoutExtension(File file) {
        String filenameWithoutExtension = file.getName();
        // lastIndexOf keeps earlier dots, so "clip.v2.mp4" gives "clip.v2". A dot at position 0,
        // as in ".nomedia", counts as part of the name and is left in place.
        int dotPosition = filenameWithoutExtension.lastIndexOf(".");
        if (dotPosition > 0) {
            filenameWithoutExtension = filenameWithoutExtension.substring(0, dotPosition);
        }
        return filenameWithoutExtension;
    }

    @SuppressLint("Range")
    public String getFileName(Uri uri) {
        String result = null;
        String scheme = uri.getScheme();
        // For content Uris the provider's DISPLAY_NAME column from the first row is used. The
        // cursor is closed in finally even if reading it throws.
        if (scheme.equals("content")) {
            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (scheme.equals("file")) {
            result = uri.getLastPathSegment();
        }
        // Fallback when no name was found: the text after the last slash of the path is used, so
        // "/x/y/photo.jpg" yields "photo.jpg".
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }
}
