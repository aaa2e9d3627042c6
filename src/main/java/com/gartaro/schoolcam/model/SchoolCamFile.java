/*
 * Describes one captured photo or video as a CommonFile and fills the inherited fields from a
 * local file when one is given. Those fields are the name, path, thumbnail and medium URIs, parent
 * album, EXIF location and capture time, byte size, and pixel dimensions. The no-argument
 * constructor leaves everything at defaults. The nested class names the columns, content URI and
 * MIME types of the "files" table.
 */
package com.gartaro.schoolcam.model;

import android.content.ContentResolver;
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

public class SchoolCamFile extends CommonFile {

    /**
     * Shared by every instance, this format matches the colon-separated form EXIF uses for
     * TAG_DATETIME, and Locale.US keeps digit parsing independent of the device locale.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

    public boolean backedUp;

    public Bitmap originalImage;
    public int resolution;
    public int status;
    public boolean shouldStartUploading;

    public String destinationDatasourceID;
    public String storageFolderID;

    public static final String TABLE_NAME = "files";


    // Constructors
    public SchoolCamFile() {

    }

    /**
     * With a null fileUri only shouldStartUploading is set. A null thumbUri or mediumURL becomes
     * an empty string, largeImageURL holds the raw file path rather than a URI string, and
     * folderId is wrapped in a bare CommonFolder that carries only the album ID.
     */
    public SchoolCamFile(Uri fileUri, Uri thumbUri,Uri mediumURL, FileType fileType, String folderId) {

        if(fileUri != null){
            String imagePath = fileUri.getPath();
            FileManager fileManager = SchoolCamApp.getInstance().mediaFileManager;
            this.filename = fileManager.getFileName(fileUri);
            this.caption = "";
            this.thumbnailImageURL = (thumbUri != null) ? thumbUri.toString() : "";
            this.mediumImageURL = (mediumURL != null) ? mediumURL.toString() : "";
            this.largeImageURL = (imagePath != null) ? imagePath : "";

            CommonFolder parentFolder = new CommonFolder();
            parentFolder.albumId = folderId;
            this.photoAlbum =parentFolder;

            this.assetType = fileType;

            // Question: Should we use lazy init for this kind of data?
            try {

                // An IOException here skips both the location and the date, but the size and
                // dimension steps below still run.
                ExifInterface exif = new ExifInterface(imagePath);
                GeoDegree geoDegree = new GeoDegree(exif);
                // Try to get GPS location and date taken from photo EXIF.
                if (geoDegree.isValid()) {

                    this.longitude = geoDegree.getLongitude();
                    this.latitude = geoDegree.getLatitude();

                }

                // A date that fails to parse throws ParseException before the assignment, so
                // dateTaken keeps its earlier value.
                String date = exif.getAttribute(ExifInterface.TAG_DATETIME);
                if (date != null) {
                    dateTaken = dateFormat.parse(date);
                } else {
                    dateTaken = null;
                }

            } catch (IOException e) {
                Log.e(SchoolCamApp.TAG, "File error: " + fileUri.getPath());
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            File file = new File(fileUri.getPath());
            // File.length returns 0 for a missing or unreadable file, so fileSize becomes 0 rather
            // than raising an error.
            fileSize = file.length();

            if (assetType == FileType.PHOTO) {

                // Get image resolution
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image header is read and no pixels are allocated, so even a large photo
                // is cheap to measure.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                width = options.outWidth;
                height = options.outHeight;

            } else if (assetType == FileType.VIDEO) {

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(file.getPath());
                String videoHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String videoWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                // A container without these entries leaves the dimensions unset.
                if (videoHeight != null) height = Float.parseFloat(videoHeight);
                if (videoWidth != null) width = Float.parseFloat(videoWidth);
            }
        }
        // The preference is read once at construction, so changing it later does not affect files
        // already built.
        this.shouldStartUploading = SchoolCamApp.getInstance().getPrefs().uploadImmediately();
    }

    /**
     * BaseColumns also contributes _ID and _COUNT, which are separate from the ID column declared
     * here.
     */
    public static final class SchoolCamFileBaseColumn implements BaseColumns {

        public static final String ID = "id";
        public static final String ALBUM_ID = "album_id";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String RESOLUTION = "resolution";
        public static final String FILENAME = "filename";
        public static final String ORIGINAL_URL = "original_url";
        public static final String THUMB_URL = "thumb_url";
        public static final String ASSET_TYPE = "asset_type";
        public static final String ORDER_POSITION = "order_position";
        public static final String SHOULD_START_UPLOADING = "should_start_uploading";
        public static final String BACKED_UP = "backed_up";
        public static final String FILE_WIDTH = "file_width";
        public static final String FILE_HEIGHT = "file_height";
        public static final String FILE_SIZE = "file_size";
        public static final String CAPTION = "caption";
        public static final String DATE_TAKEN = "date_taken";
        public static final String MEDIUM_URL = "medium_url";
        /**
         * The last path segment matches TABLE_NAME; CONTENT_TYPE is the MIME type for a set of
         * rows from this URI and CONTENT_ITEM_TYPE for a single row.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.gartaro.schoolcam.SchoolCamContentProvider/files");
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.qustodio.schoolcam_file";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.qustodio.schoolcam_file";

    }

}
