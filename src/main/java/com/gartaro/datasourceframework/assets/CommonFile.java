/*
 * Plain data holder for one file from a data source; type() reports FILE, so code holding a
 * CommonAsset can tell it from a folder.
 */
package com.gartaro.datasourceframework.assets;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CommonFile extends CommonAsset {
    public String driveId;
    /**
     * After a Dropbox upload, the result object passed to onUploadCompleted carries the new
     * Dropbox file id here and nothing else.
     */
    public String assetId;

    /**
     * DropboxDataSource appends this to the parent path to form the upload target.
     */
    public String filename;

    public String teamAlbumId;

    public long fileSize;
    public float height;
    public float width;
    public int duration;
    public String mimeType;
    public Date modifiedDate;
    /**
     * When set, DropboxDataSource sends it as the uploaded file's client-modified time.
     */
    public Date dateTaken;

    public FileType assetType;
    public String caption;

    public float latitude;

    public float longitude;

    public HashMap metadata;

    public ArrayList parents;

    public String mediumImageURL;

    public String largeImageURL;

    public String thumbnailImageURL;

    public CommonFolder photoAlbum;


    @Override
    public AssetType type() {
        return AssetType.FILE;
    }

    public enum FileType {
        UNKNOWN(0) , PHOTO(1), VIDEO(2), PDF(3), SPREADSHEET(4), DOCUMENT(5),
        ZIP(6), PRESENTATION(7), AUDIO(8);
        private final int value;
        /**
         * Codes are set explicitly, so VIDEO stays 2 even if the constants are reordered.
         */
        FileType(int value) {
            this.value = value;
        }

        public int getValue(){return value;}
    }
}
