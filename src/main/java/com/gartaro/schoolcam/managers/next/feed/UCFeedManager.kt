package com.gartaro.schoolcam.managers.next.feed

import android.util.Log
import com.gartaro.datasourceframework.assets.CommonFile
import com.gartaro.schoolcam.managers.next.ServiceProviderId
import com.gartaro.schoolcam.managers.next.UCAccountManager
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class UCFeedManager {

    private val feedManagerTag = "FEED_MANAGER_TAG"

    fun saveInBackground(localFile: CommonFile, uploadedFile: CommonFile) {

        val currentUser = UCAccountManager.currentUser
        val currentUserId = currentUser?.firebaseUser?.uid
        val currentTeamId = currentUser?.backendUser?.teamId
        // All three values are required. Without them nothing is written and the caller sees no
        // error.
        if (currentUser == null || currentUserId == null || currentTeamId == null) {
            Log.e(feedManagerTag, "Could not save feed item because current user is nil or invalid")
            return
        }

        val feedItem = createFeedItem(localFile, uploadedFile, currentUserId, currentTeamId)
        if (feedItem == null) {
            Log.e(feedManagerTag, "A feed item could not be created. Localfile: $localFile and uploadedFile: $uploadedFile")
        } else {
            // The write runs in a new IO scope, so this returns before anything is stored. A
            // failure surfaces only as a log line from saveItem.
            CoroutineScope(Dispatchers.IO).launch {
                saveItem(feedItem)
            }
        }
    }

    private fun createFeedItem(localFile: CommonFile, uploadedFile: CommonFile, currentUserId: String, currentTeamId: String): FeedItem?
    {
        val originDataSourceID = localFile.originDataSourceID
        val fileId = uploadedFile.assetId
        val fileName = localFile.filename
        val fileType = localFile.mimeType
        // An origin with no known provider id gives null, and saveInBackground then skips the
        // write.
        val serviceProviderId = ServiceProviderId.getProviderId(originDataSourceID)
        if (serviceProviderId == null)
        {
            Log.e(feedManagerTag, "Unknown provider id to create a valid feed item: ${localFile.originDataSourceID}")
            return null
        }
        // A file without a capture date is dated now, not left out of the feed.
        val dateOfMemory = localFile.dateTaken ?: Date()
        val folderId = localFile.photoAlbum.albumId
        val albumName = localFile.photoAlbum.albumName
        val albumId = localFile.teamAlbumId
        val driveId = uploadedFile.driveId
        // save() writes this with add(), so Firestore assigns the stored document's id.
        // deleteFeedItem finds items by field values rather than by a known id.
        return FeedItem(FeedItem.newFeedItemId, fileId, fileName, fileType, serviceProviderId, currentUserId, driveId, folderId, albumName, currentTeamId, albumId, dateOfMemory)
    }

    private suspend fun saveItem(feedItem: FeedItem) {
        try {
            save(feedItem)
            withContext(Dispatchers.Main) { // Switch to the main thread
                Log.d(feedManagerTag, "Feed Item document added successfully")
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { // Switch to the main thread
                Log.e(feedManagerTag, "Error adding Feed Item document", e)
            }
        }
    }

    /**
     * This suspends until Firestore confirms the write. Exceptions reach the caller, which
     * saveItem catches.
     */
    suspend fun save(feedItem: FeedItem) {
        val db = FirebaseFirestore.getInstance()
        val docRef = db.collection("feed")
        val saveTask = docRef.add(feedItem.toMap())
        saveTask.await()
    }

    /**
     * Deletes a feed item from the Firestore database.
     * @param fileId The ID of the file associated with the feed item to delete.
     * @param teamAlbumId The ID of the album associated with the feed item to delete.
     * @param currentUserId The ID of the user associated with the feed item to delete.
     *
     * How to find feed item to delete:
     *   * Match file id.
     *   * Match album id - the team album id of the file.
     *   * Match user id - the feed item must have been uploaded by the current user.
     *   * If a feed item is found, delete it from the Firestore database.
     *   * If no feed item is found or more than one item is found, log an error.
     */
    fun deleteFeedItem(fileId: String, teamAlbumId: String, currentUserId: String) {
        // This returns at once. Whether nothing, several or one item was found, or an error
        // occurred, only reaches the log.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val db = FirebaseFirestore.getInstance()
                val feedItemRef = db.collection("feed")

                // Query for the feed item based on fileId, teamAlbumId, and currentUserId
                val querySnapshot = feedItemRef
                    .whereEqualTo("fileId", fileId)
                    .whereEqualTo("albumId", teamAlbumId)
                    .whereEqualTo("uploadedBy", currentUserId)
                    .get()
                    .await()

                if (querySnapshot.isEmpty) {
                    Log.e(feedManagerTag, "No feed item found to delete")
                } else if (querySnapshot.size() > 1) {
                    Log.e(feedManagerTag, "Error: More than one feed item found for fileId: $fileId, teamAlbumId: $teamAlbumId, userId: $currentUserId")
                } else {
                    // Only one matching feed item found, proceed with deletion
                    val documentToDelete = querySnapshot.documents.first()

                    db.collection("feed")
                        .document(documentToDelete.id)
                        .delete()
                        .await()

                    withContext(Dispatchers.Main) {
                        Log.d(feedManagerTag, "Feed item deleted successfully: ${documentToDelete.id}")
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Log.e(feedManagerTag, "Error deleting feed item", e)
                }
            }
        }
    }
}
