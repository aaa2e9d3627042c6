/*
 * Carries one Google Drive picker result, which Gson builds from the picker's JSON, and lets it
 * pass between Android components as a Parcelable. The outer object pairs the picked item with the
 * id of the user who owns it, while the nested FilePicked holds the item's metadata.
 * getCommonFolder turns the picked item into the framework's CommonFolder so it can be used like
 * any other album.
 */
package com.gartaro.datasourceframework.datasource.gdrive;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartaro.datasourceframework.assets.CommonFolder;
import com.google.gson.annotations.SerializedName;

public class GDrivePickedFile implements Parcelable {
    @SerializedName("ownerUserId")
    public String ownerUserId;

    @SerializedName("filePicked")
    public FilePicked filePicked;

    // Parcelable implementation
    protected GDrivePickedFile(Parcel in) {
        // Reads back only the nested parcelable that writeToParcel writes, so the two methods must
        // change together.
        filePicked = in.readParcelable(FilePicked.class.getClassLoader());
    }

    /**
     * Required by Parcelable; Android calls it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<GDrivePickedFile> CREATOR = new Creator<GDrivePickedFile>() {
        @Override
        public GDrivePickedFile createFromParcel(Parcel in) {
            return new GDrivePickedFile(in);
        }

        @Override
        public GDrivePickedFile[] newArray(int size) {
            return new GDrivePickedFile[size];
        }
    };

    /**
     * Uses the Drive item id as albumId and its display name as albumName; filePicked must be
     * non-null or this throws NullPointerException.
     */
    public CommonFolder getCommonFolder() {
        CommonFolder commonFolder = new CommonFolder();
        commonFolder.albumId = filePicked.id;
        commonFolder.albumName = filePicked.name;
        return commonFolder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(filePicked, flags);

    }

    public static class FilePicked implements Parcelable {
        @SerializedName("id")
        public String id; // Google Drive File ID

        @SerializedName("serviceId")
        String serviceId;

        @SerializedName("mimeType")
        String mimeType;

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        String description;

        @SerializedName("type")
        String type;

        @SerializedName("lastEditedUtc")
        long lastEditedUtc;

        @SerializedName("iconUrl")
        String iconUrl;

        @SerializedName("url")
        String url;

        @SerializedName("embedUrl")
        String embedUrl;

        @SerializedName("sizeBytes")
        long sizeBytes;

        @SerializedName("parentId")
        String parentId;

        @SerializedName("organizationDisplayName")
        String organizationDisplayName;

        /**
         * Fields are read in exactly the order writeToParcel writes them: eleven strings, with the
         * two longs at positions seven and eleven. Adding, removing or reordering a field on one
         * side but not the other shifts every later value.
         */
        protected FilePicked(Parcel in) {
            id = in.readString();
            serviceId = in.readString();
            mimeType = in.readString();
            name = in.readString();
            description = in.readString();
            type = in.readString();
            lastEditedUtc = in.readLong();
            iconUrl = in.readString();
            url = in.readString();
            embedUrl = in.readString();
            sizeBytes = in.readLong();
            parentId = in.readString();
            organizationDisplayName = in.readString();
        }

        public static final Creator<FilePicked> CREATOR = new Creator<FilePicked>() {
            @Override
            public FilePicked createFromParcel(Parcel in) {
                return new FilePicked(in);
            }

            @Override
            public FilePicked[] newArray(int size) {
                return new FilePicked[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(serviceId);
            dest.writeString(mimeType);
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(type);
            dest.writeLong(lastEditedUtc);
            dest.writeString(iconUrl);
            dest.writeString(url);
            dest.writeString(embedUrl);
            dest.writeLong(sizeBytes);
            dest.writeString(parentId);
            dest.writeString(organizationDisplayName);
        }
    }
}
