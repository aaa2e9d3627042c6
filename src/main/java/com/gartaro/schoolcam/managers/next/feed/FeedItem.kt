/*
 * Holds one feed entry: the file, its provider, who uploaded it and the drive, folder, team and
 * album it belongs to. toMap turns it into a string-keyed map for storage or transfer.
 */
package com.gartaro.schoolcam.managers.next.feed

import com.gartaro.schoolcam.managers.next.ServiceProviderId
import java.util.Date

data class FeedItem(val itemId:String,
                    val fileId:String,
                    val fileName:String,
                    val mime:String?,
                    val provider: ServiceProviderId,
                    val uploadedBy:String?,
                    var driveId:String?,
                    val folderId:String?,
                    val folderName:String?,
                    var teamId:String?,
                    var albumId:String?,
                    var createdAt:Date? = null) {

    /**
     * Each key matches its property name. Null fields are stored as null entries instead of being
     * left out, so every call yields the same set of keys.
     */
    fun toMap(): MutableMap<String, Any?> {

        val dict = mutableMapOf<String, Any?>()
            .apply {
                this["itemId"] = itemId
                this["fileId"] = fileId
                this["fileName"] = fileName
                this["mime"] = mime
                // The enum is stored by its name, so the map holds a String here rather than the
                // enum value.
                this["provider"] = provider.name
                this["uploadedBy"] = uploadedBy
                this["folderId"] = folderId
                this["driveId"] = driveId
                this["folderName"] = folderName
            }

        // The Date is put in as is, not converted to a number or string.
        dict["createdAt"] = createdAt

        dict["teamId"] = teamId

        dict["albumId"] = albumId

        return dict

    }

    companion object {
        const val newFeedItemId = "newFeedItemId"
    }

}
