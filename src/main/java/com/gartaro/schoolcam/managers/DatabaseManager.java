/*
 * Stores queued media files as rows behind a content provider URI and reads them back as
 * DatabaseFile objects. insertFileToDatabase gives each new row an order position one past the
 * current maximum, and getFiles sorts by that position descending, so the newest row comes first.
 * The backed_up flag, set by markFileAsBackedUp, splits rows into a pending set and a backed-up
 * set, which queryFiles and getBackedUpFiles read separately. Dates are written and parsed with
 * one shared formatter, so they go into the database as text and come back as dates. The other
 * methods change a row's album fields or delete rows, either by id or by the backed-up flag.
 */
package com.gartaro.schoolcam.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.gartaro.datasourceframework.assets.CommonFile;
import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.schoolcam.model.DatabaseFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DatabaseManager {

    /**
     * Created on the first call to get and reused after that. The constructor is public, so
     * independent instances can exist next to it, and QueueManager creates some.
     */
    private static DatabaseManager sInstance;
    /**
     * Format for the date_taken text. It keeps milliseconds, and Locale.US keeps the digits ASCII
     * whatever the device locale is.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss.SSS", Locale.US);
    private Context mContext;

    public DatabaseManager(Context context) {
        mContext = context;
    }

    /**
     * Keeps the application context rather than the caller's context. The first caller's context
     * wins, and later arguments are ignored.
     */
    public static DatabaseManager get(Context c) {
        if (sInstance == null) {
            sInstance = new DatabaseManager(c.getApplicationContext());
        }
        return sInstance;
    }


    // Save file to the database
    public Uri insertFileToDatabase(DatabaseFile file) {
        // The highest stored position, so the new one is placed last even after deletions
        Cursor cursor = mContext.getContentResolver().query(DatabaseFile.SchoolCamFileBaseColumn.CONTENT_URI, new String[]{"max(order_position) AS max_order"}, null, null, null);
        cursor.moveToFirst();
        // A max() query yields one row. It holds null, read as 0, when the table is empty.
        int maxOrder = cursor.getInt(0);
        cursor.close();

        // Null URLs and dates are stored as empty strings. getFiles skips an empty date, and
        // QueueManager skips empty URLs when it deletes local copies.
        String thumbUrl = file.thumbnailImageURL != null ? file.thumbnailImageURL : "";
        String mediumUrl = file.mediumImageURL != null ? file.mediumImageURL : "";
        String originalUrl = file.largeImageURL != null ? file.largeImageURL : "";
        String dateTaken = file.dateTaken != null ? dateFormat.format(file.dateTaken) : "";

        ContentValues cv = new ContentValues();
        cv.put("filename", file.filename);
        cv.put("caption", file.caption);
        cv.put("thumb_url", thumbUrl);
        cv.put("medium_url", mediumUrl);
        cv.put("original_url", originalUrl);
        // The new row goes after the highest position. With positions up to 3 it gets 4, and
        // getFiles returns it first.
        cv.put("order_position", maxOrder + 1);
        cv.put("longitude", file.longitude);
        cv.put("latitude", file.latitude);
        cv.put("date_taken", dateTaken);
        // The column stores getValue(), but getFiles reads it back through values()[n]. The two
        // agree only when each value equals its enum ordinal.
        cv.put("asset_type", file.assetType.getValue());
        cv.put("file_size", file.fileSize);
        cv.put("file_height", file.height);
        cv.put("file_width", file.width);
        cv.put("should_start_uploading", file.shouldStartUploading);
        cv.put("resolution", file.resolution);
        cv.put("backed_up", file.backedUp);
        // Precondition: photoAlbum is non-null.
        cv.put("album_id", file.photoAlbum.albumId);
        cv.put("album_name", file.photoAlbum.albumName);

        // team_album_id is taken from the file and drive_id from its album. getFiles copies both
        // into the rebuilt album.
        cv.put("team_album_id", file.teamAlbumId);
        cv.put("drive_id", file.photoAlbum.driveId);
        cv.put("origin_datasource_id", file.originDataSourceID);

        // Returns the provider's URI for the new row.
        return mContext.getContentResolver().insert(DatabaseFile.SchoolCamFileBaseColumn.CONTENT_URI, cv);
    }

    // Query files not yet backed up
    public ArrayList<DatabaseFile> queryFiles() {
        return getFiles(false);
    }

    // Query backed up files within the database
    public ArrayList<DatabaseFile> getBackedUpFiles() {
        return getFiles(true);
    }

    /**
     * Deletes every row flagged backed_up = 1 and returns how many were removed. Pending rows are
     * kept.
     */
    public int deleteAllBackedUpFiles() {
        String sWhere = "backed_up = ?";
        String[] sWhereArgs = new String[]{"1"};
        return mContext.getContentResolver().delete(DatabaseFile.SchoolCamFileBaseColumn.CONTENT_URI, sWhere, sWhereArgs);
    }

    /**
     * Null selects all rows, and true or false filters on backed_up. Columns outside the
     * projection, such as caption, coordinates and size, keep their default values on the returned
     * objects. The result is empty, never null, when the provider returns no cursor.
     */
    private ArrayList<DatabaseFile> getFiles(Boolean backedUp) {

        String[] sArgs = null;
        String sWhere = null;

        ArrayList<DatabaseFile> files = new ArrayList<>();

        final String[] projection = new String[]{"id",
                "filename",
                "asset_type",
                "thumb_url",
                "medium_url",
                "original_url",
                "date_taken",
                "album_id",
                "album_name",
                "team_album_id",
                "drive_id",
                "origin_datasource_id",
                "backed_up_file_id"};

        if (backedUp != null) {
            sWhere = "backed_up = ?";
            sArgs = new String[]{backedUp ? "1" : "0"};
        }

        // Descending order puts the highest order_position at index 0, so the most recently
        // inserted row comes first. QueueManager uploads from that end.
        Cursor cursor = mContext.getContentResolver().query(DatabaseFile.SchoolCamFileBaseColumn.CONTENT_URI,
                projection, sWhere, sArgs, "order_position DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {

                DatabaseFile file = new DatabaseFile();
                file.assetId = cursor.getString(cursor.getColumnIndex("id"));
                file.filename = cursor.getString(cursor.getColumnIndex("filename"));
                // Maps the stored number to the enum by its ordinal.
                file.assetType = CommonFile.FileType.values()[cursor.getInt(cursor.getColumnIndex("asset_type"))];
                file.thumbnailImageURL = cursor.getString(cursor.getColumnIndex("thumb_url"));
                file.mediumImageURL = cursor.getString(cursor.getColumnIndex("medium_url"));
                file.largeImageURL = cursor.getString(cursor.getColumnIndex("original_url"));

                file.teamAlbumId = cursor.getString(cursor.getColumnIndex("team_album_id"));
                file.driveId = cursor.getString(cursor.getColumnIndex("drive_id"));
                file.originDataSourceID = cursor.getString(cursor.getColumnIndex("origin_datasource_id"));
                file.backedUpFileID = cursor.getString(cursor.getColumnIndex("backed_up_file_id"));

                // The album is rebuilt from the row's columns. drive_id and team_album_id are
                // therefore set both on the file and on its album.
                CommonFolder photoAlbum = new CommonFolder();
                photoAlbum.albumId = cursor.getString(cursor.getColumnIndex("album_id"));
                photoAlbum.albumName = cursor.getString(cursor.getColumnIndex("album_name"));
                photoAlbum.driveId = cursor.getString(cursor.getColumnIndex("drive_id"));
                photoAlbum.teamAlbumId = cursor.getString(cursor.getColumnIndex("team_album_id"));
                file.photoAlbum = photoAlbum;

                // A date that fails to parse is logged and left null, and the file is still added
                // to the list.
                try {
                    String dateTakenString = cursor.getString(cursor.getColumnIndex("date_taken"));
                    if (dateTakenString != null && !dateTakenString.isEmpty()) {
                        file.dateTaken = dateFormat.parse(dateTakenString);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                files.add(file);
            }
            cursor.close();
        }
        return files;
    }

    /**
     * Moves a row, matched by id, to the file's current album. A null drive id or team album id is
     * written as "" so the column is cleared. Returns the number of rows updated, or 0 for null
     * input. photoAlbum must be non-null.
     */
    public int updateDestinationFolderFile(DatabaseFile fileModified) {
        if (fileModified == null) {
            return 0;
        }

        ContentValues v = new ContentValues();
        v.put("album_id", fileModified.photoAlbum.albumId);
        if (fileModified.photoAlbum.driveId != null) {
            v.put("drive_id", fileModified.photoAlbum.driveId);
        } else {
            v.put("drive_id", "");
        }

        if (fileModified.photoAlbum.teamAlbumId != null) {
            v.put("team_album_id", fileModified.photoAlbum.teamAlbumId);
        } else {
            v.put("team_album_id", "");
        }

        // String.valueOf sends a null assetId as the text "null".
        return mContext.getContentResolver().update(DatabaseFile.SchoolCamFileBaseColumn.CONTENT_URI, v, "id = ?", new String[]{String.valueOf(fileModified.assetId)});
    }


    /**
     * Returns true only when exactly one row was deleted. Returns false for null input or when no
     * row matches.
     */
    public boolean deleteFile(DatabaseFile file) {
        if (file == null) {
            return false;
        }
        return mContext.getContentResolver().delete(DatabaseFile.SchoolCamFileBaseColumn.CONTENT_URI, "id = ?", new String[]{String.valueOf(file.assetId)}) == 1;
    }


    /**
     * Flags the row and records the remote file's id, so the row leaves queryFiles and appears in
     * getBackedUpFiles. Returns the number of rows updated, or 0 when file or its id is null.
     * backedUpFile must be non-null.
     */
    public int markFileAsBackedUp(DatabaseFile file, CommonFile backedUpFile) {

        if (file == null || file.assetId == null) return 0;

        ContentValues values = new ContentValues();
        values.put("backed_up", 1);
        values.put("backed_up_file_id", backedUpFile.assetId);

        return mContext.getContentResolver().update(DatabaseFile.SchoolCamFileBaseColumn.CONTENT_URI, values, "id = ?", new String[]{file.assetId});
    }
}
