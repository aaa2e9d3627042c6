/*
 * Converts a team album's sub-folder between a CommonFolder model and the map shape stored in
 * Firestore. getUCTeamAlbumSubFolder copies a generic folder and stamps it with the signed-in
 * user's uid and email. toDictionary then writes a nested "folder" map plus team, parent and
 * creator fields. parseSubFolder reads such a document back and returns null when the folder map,
 * its id or name, or parentId is absent. toDictionary needs parentId set and
 * UCAccountManager.currentUser to have a team loaded, or it throws.
 */
package com.gartaro.schoolcam.managers.next

import com.gartaro.datasourceframework.assets.CommonFolder
import com.google.firebase.firestore.DocumentSnapshot
import java.util.Date

class UCTeamAlbumSubFolder(serviceFolderId: String, teamAlbumId: String): CommonFolder() {
    var subFolderId: String? = null
    var createdBy: String? = null
    var createdByEmail: String? = null

    init {
        // albumId is written as both "id" and "sharedId" in the folder map.
        albumId = serviceFolderId
    }

    @Throws(UCTeamAlbumSubFolderError::class)
    fun  toDictionary(): Map<String, Any?> {
        val serviceProviderId = ServiceProviderId.getProviderId(originDataSourceID)
        // Copied to a local val so the null check below smart-casts the inherited mutable
        // property.
        val parentId = parentId
        if (parentId == null) {
             throw UCTeamAlbumSubFolderError.ParentIdMissing
        }
        // Requires a signed-in user whose team is loaded; otherwise throws TeamIdMissing.
        val teamId = UCAccountManager.currentUser?.team?.teamId
                ?: throw UCTeamAlbumSubFolderError.TeamIdMissing
        // parseSubFolder reads back only id, name and driveId from this nested map, and a null
        // albumName becomes an empty string.
        val folderInfo: Map<String, Any?> = mapOf(
            "_version" to 0,
            "id" to albumId,
            "name" to (albumName ?: ""),
            "driveId" to (driveId),
            "provider" to serviceProviderId,
            "sharedId" to albumId,
        )

        // createdAt is the time of this call, and teamAlbumId here is the inherited property
        // rather than the constructor argument.
        val dictionary: Map<String, Any?>  = mapOf(
            "_version" to 0,
            "createdAt" to Date(),
            "albumId" to teamAlbumId,
            "createdBy" to createdBy,
            "createdByEmail" to createdByEmail,
            "folder" to folderInfo,
            "teamId" to teamId,
            "name" to (albumName ?: ""),
            "parentId" to parentId
        )
        return dictionary
    }

     companion object {
        fun getUCTeamAlbumSubFolder(gfmFolder: CommonFolder, teamAlbumId: String): UCTeamAlbumSubFolder {
            // The creator fields stay null when no user is signed in.
            return UCTeamAlbumSubFolder(gfmFolder.albumId, teamAlbumId).apply {
                this.createdBy = UCAccountManager.currentUser?.firebaseUser?.uid
                this.createdByEmail = UCAccountManager.currentUser?.firebaseUser?.email
                this.parentId = gfmFolder.parentId
                this.originDataSourceID = gfmFolder.originDataSourceID
                this.albumName = gfmFolder.albumName
                this.driveId = gfmFolder.driveId
                this.photoCount = gfmFolder.photoCount
                this.isEditable = gfmFolder.isEditable
                this.isVirtual = gfmFolder.isVirtual
                this.coverImage = gfmFolder.coverImage
                this.parents = gfmFolder.parents
                this.isShared = gfmFolder.isShared
                this.isProtected = gfmFolder.isProtected
                this.isLocked = gfmFolder.isLocked
                // The constructor's teamAlbumId is not kept as a property, so it is assigned here
                // to the one toDictionary reads.
                this.teamAlbumId = teamAlbumId
            }
        }

        fun parseSubFolder(document: DocumentSnapshot, teamAlbumId: String): UCTeamAlbumSubFolder?  {

            //do this in case we get null data so we can return null
            val dict = document.data ?: emptyMap()

            // Only String keys are kept, and a missing or non-map "folder" value returns null.
            val folderInfo: Map<String, Any?> = (dict["folder"] as? Map<*, *>)
                ?.mapNotNull { (key, value) ->
                    if (key is String) key to value else null
                }
                ?.toMap() ?: run {
                return null
            }

            val albumId = folderInfo["id"] as? String ?: run {
                return null
            }

            val albumName = folderInfo["name"] as? String ?: run {
                return null
            }

            // Unlike createdBy and driveId, parentId is required.
            val parentId = dict["parentId"] as? String ?: run {
                return null
            }

            val createdByEmail = dict["createdByEmail"] as? String
            val collGfmSubFolder = UCTeamAlbumSubFolder(albumId, teamAlbumId).apply {
                this.subFolderId = document.id
                this.teamAlbumId = teamAlbumId
                this.albumId = albumId
                this.albumName = albumName
                // For example, this gives "Created by ?" when the document has no email.
                this.description = "Created by ${createdByEmail ?: "?"}"
                this.parentId = parentId
                // parents holds one stub folder that carries only the parent's id.
                this.parents = listOf<CommonFolder>(CommonFolder().apply {
                    this.albumId = parentId
                })
                this.driveId = folderInfo["driveId"] as? String
                this.createdBy = dict["createdBy"] as? String
                this.createdByEmail = createdByEmail
            }

            return collGfmSubFolder
        }

    }
}
