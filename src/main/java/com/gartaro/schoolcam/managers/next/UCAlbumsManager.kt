package com.gartaro.schoolcam.managers.next

import android.util.Log

import com.google.firebase.firestore.Filter
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

import java.util.concurrent.CompletableFuture

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.future.future
import kotlinx.coroutines.tasks.await

object UCAlbumsManager {
    const val ALBUMS_MANAGER_TAG = "ALBUMS_MANAGER_TAG"

    /**
     * Asynchronously fetches backend albums based on the specified album type.
     *
     * @param type The type of albums to fetch.
     * @return A list of UCTeamAlbum objects representing the fetched albums.
     */
    suspend fun getBackendAlbums(type: UCAlbumType): List<UCTeamAlbum> {
        Log.d(ALBUMS_MANAGER_TAG, "We will get $type albums now")
        val user = UCAccountManager.currentUser

        // The uid is required because it drives the users array filter below.
        if (user == null || user.firebaseUser == null || user.firebaseUser?.uid == null) {
            Log.d(ALBUMS_MANAGER_TAG, "User is not available")
            throw UCAlbumsManagerError.NotAuthenticated
        }

        val db = FirebaseFirestore.getInstance()
        // This cannot be null here, because the check above throws otherwise.
        val uid: String = user.firebaseUser?.uid!!

        // Get groups the user belongs to
        val userToTeamGroups = user.backendUser?.groups?.map { it.groupId }

        // Albums shared with the user, available to the domain, or to one of the user's groups
        var query = if (!userToTeamGroups.isNullOrEmpty()) {
            // Firestore rejects arrayContainsAny with an empty list, so users without groups get a
            // query without the groups clause.
            db.collection("team-albums")
                .where(
                    Filter.or(
                        Filter.arrayContains("users", uid),
                        Filter.equalTo("availableToDomainUsers", true),
                        Filter.arrayContainsAny("groups", userToTeamGroups)
                    )
                )
                .orderBy("createdAt", Query.Direction.DESCENDING)
        } else {
            db.collection("team-albums")
                .where(
                    Filter.or(
                        Filter.arrayContains("users", uid),
                        Filter.equalTo("availableToDomainUsers", true)
                    )
                )
                .orderBy("createdAt", Query.Direction.DESCENDING)
        }

        // For teams we need to add one more filter
        if (type == UCAlbumType.TEAM) {
            // Without a teamId there is no team to match, so TEAM returns an empty list without
            // querying.
            val teamId = user.backendUser?.teamId ?: return emptyList()
            query = query.whereEqualTo("teamId", teamId)
        }

        val items = ArrayList<UCTeamAlbum>()

        try {
            // One unparseable document aborts the whole fetch, because the parse error is logged
            // and rethrown.
            val data = query.get().await()
            Log.d(ALBUMS_MANAGER_TAG, "Got: ${data.documents.size} documents")
            for (doc in data.documents) {
                items.add(UCAlbumParser.parseUCAlbumFrom(doc))
            }
        } catch (e:Exception){
            Log.e(ALBUMS_MANAGER_TAG, "An error occurred: $e")
            throw e
        }

        Log.d(ALBUMS_MANAGER_TAG, "Got team locations. Number of results: ${items.size}")
        // The createdAt ordering from Firestore is replaced here by an ascending sort on album
        // name.
        return items.sortedBy { it.albumName }
    }

    /**
     * Asynchronous version of getBackendAlbums that returns a CompletableFuture.
     * Compatible with Java code.
     *
     * @param type The type of albums to fetch.
     * @return A CompletableFuture containing the list of albums.
     */
    fun getBackendAlbumsAsync(type: UCAlbumType): CompletableFuture<List<UCTeamAlbum>> {
        // The coroutine is not tied to any caller lifecycle. A thrown exception completes the
        // future exceptionally, and cancelling the future cancels the fetch.
        return GlobalScope.future {
            getBackendAlbums(type)
        }
    }

    /**
     * Retrieves a list of subfolders for a given team album.
     *
     * @param teamAlbumId The ID of the team album.
     * @param parentFolderId The ID of the parent folder.
     * @param userId The ID of the current user.
     * @return A list of team album subfolders.
     */
    suspend fun getSubFolders(teamAlbumId: String?, parentFolderId: String?, userId: String?): List<UCTeamAlbumSubFolder> {
        val db = FirebaseFirestore.getInstance()

        // The not-equal filter also drops documents that have no createdBy field, so those
        // subfolders are excluded too.
        val query = db.collection("team-album-subfolders")
            .whereEqualTo("albumId", teamAlbumId)
            .whereEqualTo("parentId", parentFolderId)
            .whereNotEqualTo("createdBy", userId)

        val data = query.get().await()

        val folders = mutableListOf<UCTeamAlbumSubFolder>()
        for (doc in data.documents) {
            val subFolder = UCTeamAlbumSubFolder.parseSubFolder(doc, teamAlbumId!!)
            // Documents that parseSubFolder returns null for are skipped silently, unlike album
            // parsing, which throws.
            subFolder?.let { folders.add(it) }
        }

        return folders
    }

    /**
     * Creates a new entry for a team album subfolder in the database.
     *
     * @param subFolder The team album subfolder to be created.
     */
    @Throws(UCTeamAlbumSubFolderError::class)
    suspend fun createEntryForTeamAlbum(subFolder: UCTeamAlbumSubFolder) {
        val db = FirebaseFirestore.getInstance()

        // Firestore generates the document id. await suspends until the write completes and
        // rethrows any failure.
        db.collection("team-album-subfolders")
            .add(subFolder.toDictionary())
            .await()
    }
}
