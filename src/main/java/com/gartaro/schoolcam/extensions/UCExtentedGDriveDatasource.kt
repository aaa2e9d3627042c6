/*
 * Adds team-album handling on top of the Google Drive datasource for folders whose teamAlbumId is
 * non-empty, while any other folder goes straight to the base class. For such folders, album
 * creation and folder listing wrap the caller's listener around the base Drive call, and once
 * Drive answers they launch a coroutine that calls UCAlbumsManager. Creation records a team
 * subfolder entry pointing at the new Drive folder, and listing appends the team subfolders stored
 * for the signed-in user. In these cases the caller's listener is called back from that IO
 * coroutine.
 */
package com.gartaro.schoolcam.extensions

import android.util.Log
import com.gartaro.datasourceframework.assets.CommonFolder
import com.gartaro.datasourceframework.datasource.GDriveDatasource
import com.gartaro.datasourceframework.datasource.ICreateAlbum
import com.gartaro.datasourceframework.datasource.IGetFoldersInFolder
import com.gartaro.datasourceframework.servicemanager.GDriveServiceManager
import com.gartaro.schoolcam.managers.next.UCAccountManager
import com.gartaro.schoolcam.managers.next.UCAlbumsManager
import com.gartaro.schoolcam.managers.next.UCTeamAlbumSubFolder
import com.google.api.services.drive.Drive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UCExtentedGDriveDatasource(serviceManager: GDriveServiceManager, drive: Drive): GDriveDatasource(serviceManager, drive) {

    companion object {
        const val UC_EXTENDED_GDRIVE_DATASOURCE = "UC_EXTENDED_GDRIVE_DATASOURCE"
    }

    // Background scope on the IO dispatcher, backed by its own Job
    private val job = Job()
    /**
     * Owned by this datasource instance; database work started from Drive callbacks runs here, off
     * the thread that delivered the callback.
     */
    private val customScope = CoroutineScope(Dispatchers.IO + job)

    /* create an album; for team albums also record a subfolder entry */
    override fun createAlbum(folder: CommonFolder, listener: ICreateAlbum) {
        val teamFolderId = folder.teamAlbumId
        // A null or empty teamAlbumId marks an ordinary album, which the else branch hands
        // entirely to the base class.
        if(teamFolderId != null && teamFolderId.length > 0) {

            // The caller learns of the new folder only after the subfolder entry has been
            // attempted, not as soon as Drive reports it.
            super.createAlbum(folder, object: ICreateAlbum{
                override fun onCreated(newFolder: CommonFolder) {
                    Log.d(UC_EXTENDED_GDRIVE_DATASOURCE, "Album created: ${folder.albumName}")

                    // create the UCTeamAlbumSubFolder and save it to the database
                    customScope.launch {
                        try {
                            // Built from the requested folder, whose teamAlbumId was checked
                            // non-empty above; the id of the Drive folder just created comes from
                            // newFolder on the next line.
                            val ucFolder = UCTeamAlbumSubFolder.getUCTeamAlbumSubFolder(folder, folder.teamAlbumId!!)
                            ucFolder.albumId = newFolder.albumId
                            ucFolder.originDataSourceID = "com.erclab.datasources.googledrive"
                            // create a database entry for this folder
                            UCAlbumsManager.createEntryForTeamAlbum(ucFolder)
                            Log.d(UC_EXTENDED_GDRIVE_DATASOURCE, "Subfolder entry created successfully.")
                            listener.onCreated(newFolder)
                        } catch (e: Exception) {
                            Log.e(UC_EXTENDED_GDRIVE_DATASOURCE, "Error creating subfolder entry: ${e.message}")
                            // A failed database write does not fail the album: the caller still
                            // gets onCreated, and only the log shows that the entry is missing.
                            listener.onCreated(newFolder)
                        }
                    }
                }

                override fun onError(message: String) {
                    listener.onError(message)
                }
            })
        }
        else{
            super.createAlbum(folder, listener)
        }
    }

    override fun getFoldersInFolders(folder: CommonFolder, listener: IGetFoldersInFolder) {
        val teamFolderId = folder.teamAlbumId
        if(teamFolderId != null && teamFolderId.length != 0) {
            val currentUser = UCAccountManager.currentUser
            val userId = currentUser?.firebaseUser?.uid
            // Without a signed-in user id the team subfolders can't be queried, so the plain Drive
            // listing is returned without them.
            if(userId == null) {
                Log.w(UC_EXTENDED_GDRIVE_DATASOURCE, "\u25ab\ufe0f Should be using extended version but couldn't get userId or album")
                super.getFoldersInFolders(folder, listener)
                return
            }

            Log.d(UC_EXTENDED_GDRIVE_DATASOURCE, "\u25ab\ufe0f Getting assets in a folder that belongs to a team folder")
            super.getFoldersInFolders(folder, object:IGetFoldersInFolder{
                override fun onResult(folders: List<CommonFolder>) {
                    Log.w(UC_EXTENDED_GDRIVE_DATASOURCE, "GDrive Folders retrieved. Now we will get team album subfolders")

                    customScope.launch {
                        try {
                            val teamAlbumId = folder.teamAlbumId!!
                            // A null albumId throws here, and the catch below reports it through
                            // onError.
                            val teamSubFolderId = folder.albumId!!
                            val teamSubFolders = UCAlbumsManager.getSubFolders(teamAlbumId, teamSubFolderId, userId)
                            Log.d(UC_EXTENDED_GDRIVE_DATASOURCE, "Fetched Subfolders: $teamSubFolders")

                            // Merge results with the original folder list
                            val allFolders = folders + teamSubFolders
                            listener.onResult(allFolders)
                        } catch (e: Exception) {
                            Log.e(UC_EXTENDED_GDRIVE_DATASOURCE, "Error fetching subfolders: ${e.message}")
                            listener.onError(e.message)
                        }
                    }
                }
                override fun onError(message: String) {
                    Log.w(UC_EXTENDED_GDRIVE_DATASOURCE, "GDrive Folders retrieved")
                    // The Drive error is passed on unchanged, and no team subfolder lookup is
                    // made.
                    listener.onError(message)
                }
            })
        }
        else{
            Log.d(UC_EXTENDED_GDRIVE_DATASOURCE, "\u25ab\ufe0f Not a team album. Using default version of get assets method")
            super.getFoldersInFolders(folder, listener)
        }
    }
}
