/*
 * Builds a UCTeamAlbum from a Firestore album document. Folder id, provider, name and users are
 * required, and parsing throws UCAlbumParseError when the data or any of these is absent. Every
 * other field is read with a safe cast, so a missing or wrong-typed value becomes null, or unknown
 * for status.
 */
package com.gartaro.schoolcam.managers.next

import android.util.Log

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

object UCAlbumParser {
    fun parseUCAlbumFrom(document: DocumentSnapshot): UCTeamAlbum {
        val documentData = document.data ?: throw UCAlbumParseError.NoDocumentData
        val folder = documentData["folder"] as? Map<*, *>

        val folderId = folder?.get("id") as? String
        val providerString = folder?.get("provider") as? String
        val providerId = if (providerString != null) ServiceProviderId.valueOf(providerString) else null
        val name = documentData["name"] as? String
        val driveId = folder?.get("driveId") as? String
        val users = documentData["users"] as? List<*>

        // A value of the wrong type counts as missing here, because each as? cast yields null on
        // mismatch.
        if (folderId == null || providerId == null || name == null || users == null) {
            Log.d(UCAlbumsManager.ALBUMS_MANAGER_TAG, "Invalid format in storage folder data: $documentData")
            throw UCAlbumParseError.InvalidFormat
        }

        val teamAlbum = UCTeamAlbum(folderId, document.id)

        teamAlbum.albumName = name
        teamAlbum.originDataSourceID = ServiceProviderId.getDatasourceId(providerId)
        teamAlbum.users = users as List<String>

        teamAlbum.teamId = documentData["teamId"] as? String

        val createdAtTimestamp = documentData["createdAt"] as? Timestamp
        // Without a Timestamp under createdAt, creationDate stays null.
        teamAlbum.creationDate = createdAtTimestamp?.toDate()

        teamAlbum.isManaged = documentData["isManaged"] as? Boolean
        teamAlbum.description = documentData["description"] as? String
        teamAlbum.address = documentData["address"] as? String
        teamAlbum.driveId = driveId

        val statusString = documentData["status"] as? String
        // Matching is by exact constant name, so "Active" or any unlisted server value maps to
        // unknown instead of throwing.
        val status = if (statusString != null) {
            try {
                UCAlbumStatus.valueOf(statusString)
            } catch (e: IllegalArgumentException) {
                UCAlbumStatus.unknown
            }
        } else {
            UCAlbumStatus.unknown
        }

        teamAlbum.status = status

        return teamAlbum
    }
}
