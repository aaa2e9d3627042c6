/*
 * Robolectric test of the upload log and its image viewer. The log is opened while empty, two
 * photos are taken with the camera screen's capture button, and a pause and resume of the same log
 * screen must then show a date header and two cells. A thumbnail click opens ImageViewerActivity
 * on the two photos. Share must start a chooser carrying a stream URI, and delete must drop the
 * photo from the pager and the log and move its file into the account's .trash folder. Cleaning
 * the log empties it. The camera is closed at the end.
 */
package com.gartaro.schoolcam

import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gartaro.schoolcam.activities.ImageViewerActivity
import com.gartaro.schoolcam.activities.LogGalleryActivity
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.DatabaseManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
class UploadsLogTest {
    @Test
    fun theLogShowsUploadsAndTheViewerDeletesAndShares() {
        val camera = openCamera("hal@school.example")
        val app = SchoolCamApp.getInstance()
        // Opened while empty, the log shows its grid once a later resume finds uploads.
        val logScreen = Robolectric.buildActivity(LogGalleryActivity::class.java).setup()
        assertEquals(android.view.View.GONE, logScreen.get().findViewById<RecyclerView>(R.id.recyclerView).visibility)
        // taken counts from 0, so each round waits for a log size of taken + 1, that is 1 and then
        // 2, before the next capture.
        repeat(2) { taken ->
            camera.findViewById<ImageView>(R.id.btnCapture).performClick()
            Host.waitFor("the upload of photo ${taken + 1}") { DatabaseManager(app).backedUpFiles.size == taken + 1 }
        }
        val home = Host.account("hal@school.example")

        // Resuming the same screen makes it read the log again, which shows the grid that was GONE
        // while empty.
        val log = logScreen.pause().resume().get()
        val grid = log.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(android.view.View.VISIBLE, grid.visibility)
        // 3 items: one date header for today plus the two photos.
        assertEquals(3, grid.adapter!!.itemCount)
        // The header is today's date in the default locale, formatted as full month name, day and
        // four-digit year.
        assertEquals(java.text.SimpleDateFormat("MMMM d, yyyy", java.util.Locale.getDefault()).format(java.util.Date()),
            grid.row(0).findViewById<android.widget.TextView>(R.id.sectionHeader).text)
        val cell = grid.row(1)
        // Thumbnails load asynchronously; a bitmap 220 pixels wide marks the loaded thumbnail.
        Host.waitFor("a thumbnail") { (cell.findViewById<ImageView>(R.id.imageView).drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.width == 220 }

        cell.findViewById<ImageView>(R.id.imageView).performClick()
        val viewerIntent = log.started(ImageViewerActivity::class.java).intent
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, viewerIntent).setup().get()
        val pager = viewer.findViewById<ViewPager2>(R.id.viewPager)
        // The pager holds only the two photos; the date header is not a page.
        assertEquals(2, pager.adapter!!.itemCount)
        // Jumps to the second page without animation, so share and delete act on that photo at
        // once.
        pager.setCurrentItem(1, false)

        viewer.onOptionsItemSelected(RoboMenuItem(R.id.mnShare))
        var shared: Intent? = null
        // Drains the started activities until one is a chooser; generateSequence stops at the
        // first null, and the wait repeats until the chooser appears.
        Host.waitFor("the share") { shared = generateSequence { shadowOf(viewer).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }; shared != null }
        assertNotNull(shared!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))

        viewer.onOptionsItemSelected(RoboMenuItem(R.id.mnDelete))
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_POSITIVE)
        Host.waitFor("the delete") { pager.adapter!!.itemCount == 1 }
        assertEquals(1, DatabaseManager(app).backedUpFiles.size)
        // Deleting moves the file into .trash under the account's directory instead of erasing it.
        assertEquals(1, File(home, ".trash").list()!!.size)
        // After the older photo's row is gone, the next upload still comes first.
        val kept = DatabaseManager(app).backedUpFiles.single().filename
        camera.findViewById<ImageView>(R.id.btnCapture).performClick()
        Host.waitFor("the upload of photo 3") { DatabaseManager(app).backedUpFiles.size == 2 }
        // The kept file at index 1 shows that the log puts the newest upload at index 0.
        assertEquals(kept, DatabaseManager(app).backedUpFiles[1].filename)

        log.onOptionsItemSelected(RoboMenuItem(R.id.action_clean_log))
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_POSITIVE)
        // Cleaning the log clears every entry as soon as the dialog is confirmed.
        assertTrue(DatabaseManager(app).backedUpFiles.isEmpty())
        // Closes the camera opened at the start of the test.
        closeCameras()
    }
}
