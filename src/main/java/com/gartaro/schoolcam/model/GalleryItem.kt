/*
 * Models the entries of a sectioned gallery list: each entry is either an image, identified by
 * file, drive, folder, database row and team album strings, or a header holding a date string.
 * Only images can travel through a Parcel, written and read back as six strings in one fixed
 * order.
 */
package com.gartaro.schoolcam.model

import android.os.Parcel
import android.os.Parcelable

sealed class GalleryItem {
    data class ImageItem(
        val fileId: String,
        val driveId: String,
        val folderName: String,
        val fileName: String,
        val databaseRowId: String,
        val teamAlbumId: String,
    ) : GalleryItem(), Parcelable {
        /**
         * Reads the six strings in the same order writeToParcel writes them; any null read becomes
         * an empty string.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(fileId)
            parcel.writeString(driveId)
            parcel.writeString(folderName)
            parcel.writeString(fileName)
            parcel.writeString(databaseRowId)
            parcel.writeString(teamAlbumId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ImageItem> {
            override fun createFromParcel(parcel: Parcel): ImageItem {
                return ImageItem(parcel)
            }

            override fun newArray(size: Int): Array<ImageItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class SectionHeader(
        val date: String,
    ) : GalleryItem()
}
