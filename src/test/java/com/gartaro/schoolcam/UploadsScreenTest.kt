/*
 * Robolectric tests of the uploads screen's queue. The shared helper signs in, turns off immediate
 * upload so picked items stay queued, grants media read permissions, and answers the add action's
 * picker with three picked URIs from Gallery. It waits until two photos are queued and the HUD
 * screen has finished. The tests then check the queue view, adding a video, edit mode (change
 * destination, save a copy, delete), opening a queued photo in the viewers, and the rating dialog.
 * RecyclerView rows exist only after a measure and layout, which queueView forces.
 */
package com.gartaro.schoolcam

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.schoolcam.activities.FoldersActivity
import com.gartaro.schoolcam.activities.HUDActivity
import com.gartaro.schoolcam.activities.PhotoViewerActivity
import com.gartaro.schoolcam.activities.SingleUploadImageViewerActivity
import com.gartaro.schoolcam.activities.UploadsActivity
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.DatabaseManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadsScreenTest {
    private val app get() = SchoolCamApp.getInstance()

    /**
     * Returns only after the import ends, so every caller starts with exactly two queued photos.
     */
    private fun openUploadsWithTwoPickedPhotos(): UploadsActivity {
        signInWithGoogle("dana@school.example")
        // With immediate upload off, the picked photos stay in the queue instead of leaving it.
        app.prefs.setUploadImmediately(false)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val uploads = Robolectric.buildActivity(UploadsActivity::class.java).setup().get()
        // The HUD screen is opened so that its finishing can mark the end of the import.
        val hud = Robolectric.buildActivity(HUDActivity::class.java).setup().get()

        uploads.onOptionsItemSelected(RoboMenuItem(R.id.mnAdd))
        // The picker request is captured here, and its intent is passed back to receiveResult, so
        // the result matches the request the screen made.
        val picker = shadowOf(uploads).nextStartedActivityForResult
        Gallery.install()
        // Each photo is copied into the cache directory and turned into a Gallery URI, so the
        // screen reads it as picked content.
        val picked = listOf("one.jpg", "two.jpg").map { Gallery.uri(photo(it).copyTo(File(app.cacheDir, it), true)) }
        // A picked item of no known type is passed over, and the import still ends.
        val clip = ClipData.newRawUri("", picked[0]).apply { addItem(ClipData.Item(picked[1])); addItem(ClipData.Item(Gallery.uri(File(app.cacheDir, "notes.txt")))) }
        shadowOf(uploads).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })

        // Two of the three picked items are queued, since the text item is skipped.
        Host.waitFor("the import") { DatabaseManager(app).queryFiles().size == 2 && hud.isFinishing }
        return uploads
    }

    /**
     * Measures and lays out the list at 1000×2000 pixels so that its view holders exist; without a
     * layout, findViewHolderForAdapterPosition returns null.
     */
    private fun queueView(uploads: UploadsActivity): RecyclerView =
        uploads.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1000, 2000) }

    @Test
    fun photosPickedFromTheGalleryAreQueuedAndShown() {
        val uploads = openUploadsWithTwoPickedPhotos()
        assertEquals(2, queueView(uploads).adapter!!.itemCount)
        // With files queued, the switcher shows the queue fragment.
        assertEquals(R.id.fragmentQueue, uploads.findViewById<android.widget.ViewSwitcher>(R.id.switcher).currentView.id)

        // A video whose size and frames can't be read is queued all the same.
        uploads.onOptionsItemSelected(RoboMenuItem(R.id.mnAdd))
        // 64 zero bytes are not a readable video, so the import has to fall back when reading its
        // size and frames.
        val clip = File(uploads.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        // A single picked item arrives through setData rather than clipData.
        shadowOf(uploads).receiveResult(shadowOf(uploads).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Gallery.uri(clip)))
        Host.waitFor("the video") { DatabaseManager(uploads).queryFiles().any { it.assetType == com.gartaro.datasourceframework.assets.CommonFile.FileType.VIDEO } }
    }

    @Test
    fun editingTheQueueChangesTheDestinationAndDeletes() {
        val uploads = openUploadsWithTwoPickedPhotos()
        uploads.onOptionsItemSelected(RoboMenuItem(R.id.mnEdit))
        val list = queueView(uploads)
        // In edit mode a click selects the row instead of opening it.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        uploads.onOptionsItemSelected(RoboMenuItem(R.id.mnDestination))
        val folders = uploads.started(FoldersActivity::class.java)
        // Only the selected row, index 0, takes the folder, drive and team album ids from the
        // folders screen's result.
        shadowOf(uploads).receiveResult(folders.intent, Activity.RESULT_OK,
            Intent().putExtra("FOLDER_ID", "folder-x").putExtra("DRIVE_ID", "drive-y").putExtra("TEAM_ALBUM_ID", "album-z"))
        val moved = DatabaseManager(app).queryFiles()[0]
        assertEquals("folder-x", moved.photoAlbum.albumId)
        assertEquals("drive-y", moved.photoAlbum.driveId)

        uploads.onOptionsItemSelected(RoboMenuItem(R.id.mnEdit))
        queueView(uploads).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        uploads.onOptionsItemSelected(RoboMenuItem(R.id.mnSave))
        // Saving writes a copy into the cache's media folder under the file name of the photo's
        // largeImageURL.
        assertTrue(File(app.cacheDir, "media/" + File(moved.largeImageURL).name).length() > 0)

        uploads.onOptionsItemSelected(RoboMenuItem(R.id.mnEdit))
        queueView(uploads).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        uploads.onOptionsItemSelected(RoboMenuItem(R.id.mnDelete))
        // Deleting needs the confirmation, and it removes only the selected photo, leaving one
        // queued.
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(1, DatabaseManager(app).queryFiles().size)
    }

    @Test
    fun aQueuedPhotoOpensInTheViewer() {
        val uploads = openUploadsWithTwoPickedPhotos()
        // Outside edit mode, a click opens the photo in SingleUploadImageViewerActivity.
        queueView(uploads).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val viewer = uploads.started(SingleUploadImageViewerActivity::class.java)
        val screen = Robolectric.buildActivity(SingleUploadImageViewerActivity::class.java, viewer.intent).setup().get()
        assertTrue(!screen.isFinishing)
        val assetId = DatabaseManager(app).queryFiles()[1].assetId
        // PhotoViewerActivity finds its photo by asset id, so a queued id keeps it open.
        assertTrue(!Robolectric.buildActivity(PhotoViewerActivity::class.java, PhotoViewerActivity.getIntent(app, assetId)).setup().get().isFinishing)
        // Reopened for a photo that has left the queue, the viewer closes.
        assertTrue(Robolectric.buildActivity(PhotoViewerActivity::class.java, PhotoViewerActivity.getIntent(app, "uploaded")).setup().get().isFinishing)
    }

    @Test
    fun theRatingDialogShowsAfterEnoughUploads() {
        signInWithGoogle("eve@school.example")
        // Calls the private newItemUploaded 21 times through reflection, which is expected to pass
        // the rating dialog's upload count, so the dialog shows when the uploads screen opens.
        repeat(21) { app.prefs.javaClass.getDeclaredMethod("newItemUploaded").apply { isAccessible = true }.invoke(app.prefs) }
        Robolectric.buildActivity(UploadsActivity::class.java).setup()
        // Declining still counts as one showing of the dialog.
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(1, app.prefs.ratingDialogTimesShowed())
    }
}
