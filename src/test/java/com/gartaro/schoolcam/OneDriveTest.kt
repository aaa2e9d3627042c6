/*
 * Drives OneDrive from sign-in to upload. The test lists folders, creates and looks one up, walks
 * the SharePoint sites and uploads into the new folder. Folders are made on disk in Host's account
 * folder and in a .drives folder next to it, and the datasource results are checked against them.
 * Listings are awaited with Host.waitFor, while createAlbum and getAlbum results are read straight
 * after the call returns. At the end the service manager is set to OneDrive again, and the account
 * saved at sign-in has to be authorized with no new login.
 */
package com.gartaro.schoolcam

import android.view.View
import com.gartaro.datasourceframework.assets.CommonFolder
import com.gartaro.datasourceframework.datasource.ICreateAlbum
import com.gartaro.datasourceframework.datasource.IGetAlbum
import com.gartaro.datasourceframework.datasource.IGetFoldersInFolder
import com.gartaro.datasourceframework.servicemanager.OneDriveServiceManager
import com.gartaro.schoolcam.activities.LoginActivity
import com.gartaro.schoolcam.activities.UploadsActivity
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OneDriveTest {
    @Test
    fun signInWithOneDrive_chooseAFolder_andUpload() {
        Host.cloud
        System.setProperty("schoolcam.signin.account", "rae@onedrive.example")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.onOneDriveLogin(View(login))
        login.started(UploadsActivity::class.java)
        val app = SchoolCamApp.getInstance()
        val home = Host.account("rae@onedrive.example")
        // Reports must exist before the first listing so that it appears at the top.
        File(home, "Reports").mkdirs()

        val datasource = app.serviceManager.datasource
        var listed: List<CommonFolder> = emptyList()
        // Lists the top of the drive, where Reports and the Shared Point entry used below both
        // appear.
        datasource.getFoldersInFolders(CommonFolder().apply { albumId = "" }, object : IGetFoldersInFolder {
            override fun onResult(folders: List<CommonFolder>) { listed = folders }
            override fun onError(message: String?) = throw AssertionError(message)
        })
        Host.waitFor("the folders") { listed.isNotEmpty() }
        val reports = listed.first { it.albumName == "Reports" }
        var created: CommonFolder? = null
        // Creates "2026" inside Reports; the upload later lands at Reports/2026.
        datasource.createAlbum(CommonFolder().apply { albumName = "2026"; parents = listOf(reports) }, object : ICreateAlbum {
            override fun onCreated(folder: CommonFolder) { created = folder }
            override fun onError(message: String?) = throw AssertionError(message)
        })
        var found: CommonFolder? = null
        datasource.getAlbum(CommonFolder().apply { albumName = "2026"; parents = listOf(reports) }, object : IGetAlbum {
            override fun onFound(folder: CommonFolder) { found = folder }
            override fun onError(e: Exception?) = throw AssertionError(e)
        })
        // A lookup by name and parent gives the same id that creation returned.
        assertEquals(created!!.albumId, found!!.albumId)
        // A null folder is the root, and a folder listed at the root is found by its root parent's empty id.
        var rootListed: List<CommonFolder> = emptyList()
        datasource.getFoldersInFolders(null, object : IGetFoldersInFolder {
            override fun onResult(folders: List<CommonFolder>) { rootListed = folders }
            override fun onError(message: String?) = throw AssertionError(message)
        })
        Host.waitFor("the root folders") { rootListed.any { it.albumName == "Reports" } }
        datasource.getAlbum(CommonFolder().apply { albumName = "Reports"; parents = reports.parents }, object : IGetAlbum {
            override fun onFound(folder: CommonFolder) { found = folder }
            override fun onError(e: Exception?) = throw AssertionError(e)
        })
        assertEquals(reports.albumId, found!!.albumId)

        // Sites are folders under .drives next to the account folder: "Staff site" is a site and
        // "Minutes" its only folder.
        File(home.parentFile, ".drives/Staff site/Minutes").mkdirs()
        var sites: List<CommonFolder> = emptyList()
        datasource.getFoldersInFolders(listed.first { it.albumName == "Shared Point" }, object : IGetFoldersInFolder {
            override fun onResult(folders: List<CommonFolder>) { sites = folders }
            override fun onError(message: String?) = throw AssertionError(message)
        })
        Host.waitFor("the SharePoint sites") { sites.any { it.albumName == "Staff site" } }
        var siteFolders: List<CommonFolder> = emptyList()
        datasource.getFoldersInFolders(sites.first { it.albumName == "Staff site" }, object : IGetFoldersInFolder {
            override fun onResult(folders: List<CommonFolder>) { siteFolders = folders }
            override fun onError(message: String?) = throw AssertionError(message)
        })
        // Comparing with a one-item list requires Minutes to be the site's only folder.
        Host.waitFor("the site's folders") { siteFolders.map { it.albumName } == listOf("Minutes") }
        // Term 1 is made after the listing, so the lookup below has to find it without a fresh
        // listing.
        File(home.parentFile, ".drives/Staff site/Minutes/Term 1").mkdirs()
        datasource.getAlbum(CommonFolder().apply { albumName = "Term 1"; parents = listOf(siteFolders.single()) }, object : IGetAlbum {
            override fun onFound(folder: CommonFolder) { found = folder }
            override fun onError(e: Exception?) = throw AssertionError(e)
        })
        assertEquals("Term 1", found!!.albumName)

        // The created folder's id becomes the upload destination.
        app.prefs.setCurrentDestinationFolder(created!!.albumId, "2026", null, null)
        uploadPhoto("chart.jpg")
        assertTrue(File(home, "Reports/2026/chart.jpg").isFile)

        // Setting the service manager again must restore the saved account, which is awaited until
        // it is authorized.
        app.setServiceManager(ServiceManager.ONEDRIVE)
        Host.waitFor("the saved account") { app.serviceManager.isAuthorized }
        assertEquals("rae@onedrive.example", (app.serviceManager as OneDriveServiceManager).userId)
    }
}
