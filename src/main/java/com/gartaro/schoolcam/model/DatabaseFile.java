/*
 * Builds a file record for a photo or video from its local file and the chosen folder. The record
 * holds the name and image URIs, a copy of the folder's identifiers, EXIF location and capture
 * time, byte size, pixel dimensions and the upload-immediately preference. GeoDegree supplies the
 * coordinates. The nested column class names the table columns, content URI and MIME types that
 * the content provider uses for these records.
 */
package com.gartaro.schoolcam.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.gartaro.datasourceframework.assets.CommonFile;
import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.utils.FileManager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DatabaseFile  extends CommonFile {
    public static final String TABLE_NAME = "files";
    public String storageFolderID;

    public Bitmap originalImage;
    public int resolution;
    public int status;
    public boolean backedUp;
    public String backedUpFileID;

    public boolean shouldStartUploading;

    /**
     * Leaves every field at its default, including shouldStartUploading, which only the other
     * constructor reads from preferences.
     */
    public DatabaseFile(){
    }

    /**
     * Matches the EXIF DateTime layout, whose date parts are separated by colons. Locale.US keeps
     * parsing independent of the device locale, and the single static instance is shared by every
     * construction.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

    /**
     * Everything except shouldStartUploading depends on originalImageURI, so a null URI leaves the
     * other fields at their defaults. When a URI is given, selectedFolder must be non-null because
     * its fields are read directly.
     */
    public DatabaseFile(Uri originalImageURI,  Uri mediumURIPath, Uri thumbnailImagePath, CommonFile.FileType _assetType, CommonFolder selectedFolder) {

        if(originalImageURI != null) {

            FileManager fileManager = SchoolCamApp.getInstance().mediaFileManager;

            // The URI's path is used as a file-system path for the EXIF, size and dimension reads
            // below, so those reads only find the file when the URI names a local file.
            String fileAbsolutePath = originalImageURI.getPath();

            this.filename = fileManager.getFileName(originalImageURI);

            this.caption = "";

            // A missing thumbnail or medium URI is stored as an empty string, not null.
            this.thumbnailImageURL = thumbnailImagePath != null ?  thumbnailImagePath.toString() : "";
            this.mediumImageURL = mediumURIPath != null ? mediumURIPath.toString() : "";
            this.largeImageURL = fileAbsolutePath != null ? fileAbsolutePath : ""; // local Android storage path of the file

            // This sets the normalized field that the album copy below reads back, so this
            // assignment must stay ahead of that copy.
            this.teamAlbumId = selectedFolder.teamAlbumId != null ? selectedFolder.teamAlbumId : "";
            this.originDataSourceID = selectedFolder.originDataSourceID;

            // A new folder object copies only the identifying fields, so later changes to
            // selectedFolder do not reach this record's album.
            CommonFolder albumFolder = new CommonFolder();
            albumFolder.albumId = selectedFolder.albumId;
            albumFolder.albumName = selectedFolder.albumName;

            // Handle null pointer exception on teamAlbumId
            albumFolder.teamAlbumId = teamAlbumId != null ? teamAlbumId : "";

            albumFolder.driveId = selectedFolder.driveId;
            albumFolder.originDataSourceID = selectedFolder.originDataSourceID;

            this.photoAlbum = albumFolder;

            this.assetType = _assetType;

            // An IOException while reading EXIF skips both location and date. A ParseException
            // comes after location is set and leaves dateTaken at its default. Construction
            // continues in both cases.
            try {
                ExifInterface exif = new ExifInterface(fileAbsolutePath);
                //Latitude and Longitude
                GeoDegree geoDegree = new GeoDegree(exif);
                // Coordinates are assigned only when all four GPS tags are present; otherwise
                // longitude and latitude keep their defaults.
                if (geoDegree.isValid()) {
                    this.longitude = geoDegree.getLongitude();
                    this.latitude = geoDegree.getLatitude();
                }
                //Date taken
                String strDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
                if (strDate != null) {
                    this.dateTaken = dateFormat.parse(strDate);
                }else{
                    this.dateTaken = null;
                }
            }
            catch (IOException e) {
                Log.e(SchoolCamApp.TAG, "File error: " + originalImageURI.getPath());
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // File.length() returns 0 for a missing file, so fileSize becomes 0 instead of raising
            // an error.
            File file = new File(originalImageURI.getPath());
            this.fileSize = file.length();

            // Any asset type other than PHOTO or VIDEO leaves width and height unset.
            if(this.assetType == FileType.PHOTO) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image header is decoded, so no pixel memory is allocated; decodeFile
                // returns null and the sizes arrive in options.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(),options);

                this.width = options.outWidth;
                this.height = options.outHeight;
            } else if (this.assetType == FileType.VIDEO) {

                // Dimensions of Video
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getPath());
                String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // Metadata values come back as decimal strings, e.g. "1080", which parseFloat
                // turns into 1080.0.
                String videoWidth  = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                // A container without these entries leaves the dimensions unset.
                if (videoHeight != null) this.height = Float.parseFloat(videoHeight);
                if (videoWidth != null) this.width = Float.parseFloat(videoWidth);

            }
        }
        // Runs on both paths of this constructor, including when the URI is null.
        this.shouldStartUploading = SchoolCamApp.getInstance().getPrefs().uploadImmediately();
    }

    /**
     * Column names used by the content provider's table creation, upgrade steps and projection
     * map, plus the URI and MIME types through which clients reach the table.
     */
    public static final class SchoolCamFileBaseColumn implements BaseColumns {
        //BaseColumn contains a value _ID which is also required by the provider
        // User access (client) is through a content URI
        public static final Uri CONTENT_URI = Uri.parse("content://com.gartaro.schoolcam.SchoolCamContentProvider/files");

        /**
         * Returned by the provider's getType for the files collection URI.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qustodio.schoolcam_file";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.qustodio.schoolcam_file";

        /**
         * Primary key column, created by the provider as INTEGER PRIMARY KEY AUTOINCREMENT.
         */
        public static final String ID = "id";
        public static final String FILENAME = "filename";

        public static final String THUMB_URL = "thumb_url";
        public static final String MEDIUM_URL = "medium_url";
        public static final String ORIGINAL_URL = "original_url";

        public static final String CAPTION = "caption";
        public static final String DATE_TAKEN = "date_taken";
        public static final String ORDER_POSITION = "order_position";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";

        public static final String ASSET_TYPE = "asset_type";

        public static final String FILE_SIZE = "file_size";
        public static final String FILE_HEIGHT = "file_height";
        public static final String FILE_WIDTH = "file_width";
        public static final String SHOULD_START_UPLOADING = "should_start_uploading";
        public static final String RESOLUTION = "resolution";
        public static final String BACKED_UP = "backed_up";
        public static final String BACKED_UP_FILE_ID = "backed_up_file_id";

        public static final String ALBUM_ID = "album_id";
        public static final String ALBUM_NAME = "album_name";

        public static final String TEAM_ALBUM_ID = "team_album_id";

        public static final String ORIGIN_DATASOURCE_ID = "origin_datasource_id";

        public static final String DRIVE_ID = "drive_id";

    }
}
