/*
 * Drives a Dropbox sign-in end to end under Robolectric. The login screen signs in the account
 * named by a system property. The test then creates and looks up a folder through the service's
 * datasource, sets it as the upload destination, stops the upload queue and uploads one photo. The
 * folder results are asserted straight after createAlbum and getAlbum return, with no waiting, so
 * their callbacks have to run before those calls come back. The last check looks for the uploaded
 * file on disk in the account folder that Host hands out.
 */
package com.gartaro.schoolcam

import android.view.View
import com.gartaro.datasourceframework.assets.CommonFolder
import com.gartaro.datasourceframework.datasource.ICreateAlbum
import com.gartaro.datasourceframework.datasource.IGetAlbum
import com.gartaro.datasourceframework.servicemanager.DropboxServiceManager
import com.gartaro.schoolcam.activities.LoginActivity
import com.gartaro.schoolcam.activities.UploadsActivity
import com.gartaro.schoolcam.app.SchoolCamApp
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
class DropboxTest {
    @Test
    fun signInWithDropbox_chooseAFolder_andUploadAfterAStop() {
        // Reading the property starts the cloud server before anything signs in; the returned
        // value is not used.
        Host.cloud
        // The userId assertion below expects the same account as this property.
        System.setProperty("schoolcam.signin.account", "quin@dropbox.example")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        login.get().onDropboxLogin(View(login.get()))
        login.pause().resume()
        login.get().started(UploadsActivity::class.java)
        val app = SchoolCamApp.getInstance()
        val dropbox = app.serviceManager as DropboxServiceManager
        assertEquals("quin@dropbox.example", dropbox.userId)

        val datasource = dropbox.datasource
        val created = CommonFolder().apply { albumName = "Projects"; parents = listOf(CommonFolder().apply { albumId = "" }) }
        datasource.createAlbum(created, object : ICreateAlbum {
            override fun onCreated(folder: CommonFolder) {}
            override fun onError(message: String?) = throw AssertionError(message)
        })
        // The new folder's id is its path in lower case, so "Projects" gives "/projects", while
        // the lookup below reports the same folder as "/Projects".
        assertEquals("/projects", created.albumId)
        var found: CommonFolder? = null
        datasource.getAlbum(CommonFolder().apply { albumName = "Projects"; parents = created.parents }, object : IGetAlbum {
            override fun onFound(folder: CommonFolder) { found = folder }
            override fun onError(e: Exception?) = throw AssertionError(e)
        })
        assertEquals("/Projects", found!!.albumId)

        app.prefs.setCurrentDestinationFolder(created.albumId, "Projects", null, null)
        // Stopping the queue first checks that a photo broadcast after a stop is still uploaded
        // into the chosen folder.
        app.queueManager.stopUpload()
        uploadPhoto("model.jpg")
        assertTrue(File(Host.account("quin@dropbox.example"), "Projects/model.jpg").isFile)
    }
}
