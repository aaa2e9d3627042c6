/*
 * End-to-end Robolectric test of the upload queue: after sign-in, a "Trips" folder under the
 * account's directory is made the destination, and a photo-taken broadcast carrying the file's URI
 * must upload that photo. The test waits until DatabaseManager lists a backed-up file, then checks
 * that the folder holds a byte-identical copy and that no file is left queued.
 */
package com.gartaro.schoolcam

import android.content.Intent
import android.net.Uri
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.DatabaseManager
import com.gartaro.schoolcam.receivers.MediaAssetReceiver
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadQueueTest {
    @Test
    fun aTakenPhotoIsQueuedAndUploadedToTheChosenFolder() {
        signInWithGoogle("carl@school.example")
        val app = SchoolCamApp.getInstance()
        // The account's local directory holds the uploaded files, so the upload's result is read
        // back from this folder.
        val folder = File(Host.account("carl@school.example"), "Trips").apply { mkdirs() }
        val folderId = folderId("Trips")
        app.prefs.setCurrentDestinationFolder(folderId, "Trips", null, null)

        // Started on an empty queue, the queue goes back to idle, so the next photo still uploads.
        app.queueManager.startUpload()
        assertEquals(com.gartaro.schoolcam.managers.QueueManager.QueueStatus.IDLE, app.queueManager.status)
        val taken = photo("trip.jpg")
        val bytes = taken.readBytes()
        app.sendBroadcast(Intent(MediaAssetReceiver.PHOTO_TAKEN_BROADCAST).putExtra(MediaAssetReceiver.MEDIA_URI, Uri.fromFile(taken).toString()))

        // A non-empty backed-up list marks the upload as done.
        Host.waitFor("the upload") { DatabaseManager(app).backedUpFiles.isNotEmpty() }
        assertArrayEquals(bytes, File(folder, "trip.jpg").readBytes())
        // An empty queryFiles() means the uploaded photo was removed from the queue.
        assertEquals(0, DatabaseManager(app).queryFiles().size)
    }
}
