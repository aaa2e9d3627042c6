/*
 * Shows the gallery images passed in the launching intent in a swipeable pager, with delete and
 * share actions in the options menu. Delete asks for confirmation, removes the asset through the
 * app-wide datasource, and only then, on the UI thread, drops it from the list and pager, deletes
 * its database row and, for team-album images, its feed post. Share accepts only jpg, jpeg or png
 * names, downloads the original-resolution bytes, writes them to the cache directory and offers a
 * FileProvider URI through a chooser. The same list object is passed to the adapter, so each
 * removal is followed by an adapter notification.
 */
package com.gartaro.schoolcam.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.viewpager2.widget.ViewPager2

import com.gartaro.datasourceframework.assets.AssetResolution
import com.gartaro.datasourceframework.assets.CommonFile
import com.gartaro.datasourceframework.datasource.CommonDatasource
import com.gartaro.datasourceframework.datasource.DownloadOptions
import com.gartaro.datasourceframework.datasource.IDeleteProgressListener
import com.gartaro.datasourceframework.datasource.IDownloadProgressListener
import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.adapters.ImageViewerAdapter
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.DatabaseManager
import com.gartaro.schoolcam.managers.next.UCAccountManager
import com.gartaro.schoolcam.managers.next.feed.UCFeedManager
import com.gartaro.schoolcam.model.DatabaseFile
import com.gartaro.schoolcam.model.GalleryItem

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Covers the one-argument getParcelableArrayListExtra, which is deprecated on newer API levels.
 */
@Suppress("DEPRECATION")
class ImageViewerActivity : AppCompatActivity() {

    private lateinit var viewPager: ViewPager2
    /**
     * Assigned in onCreate; the menu actions index it with the pager's current position.
     */
    private lateinit var images: List<GalleryItem.ImageItem>
    /**
     * Holds the last dialog built by showProgressHUD so hideProgressHUD can dismiss it; null until
     * the first one is shown.
     */
    private var progressDialog: AlertDialog? = null
    private lateinit var datasource: CommonDatasource

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_viewer)

        // The same datasource serves delete and download and is also handed to the adapter.
        this.datasource = SchoolCamApp.getInstance().serviceManager.datasource

        // Update the action bar title
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.title = "Image Viewer"
        }

        // Retrieve the list of images passed in the intent
        images = intent.getParcelableArrayListExtra<GalleryItem.ImageItem>("image_list") ?: emptyList()
        val initialPosition = intent.getIntExtra("position", 0)

        if (images.isEmpty()) {
            finish() // No images to show, close activity
            return
        }

        viewPager = findViewById(R.id.viewPager)
        val viewPagerAdapter = ImageViewerAdapter(this, images, this.datasource)

        viewPager.adapter = viewPagerAdapter
        // Passing false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(initialPosition, false)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_image_viewer, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.mnDelete -> {
                deleteCurrentImage()
                true
            }
            R.id.mnShare -> {
                shareCurrentImage()
                true
            }
            // The up arrow enabled in onCreate simply finishes this activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun deleteCurrentImage() {
        val position = viewPager.currentItem
        // Guards the index, for example when the list is already empty.
        if (position >= 0 && position < images.size) {
            // The item and position are captured now, and the confirmed delete acts on these
            // values.
            val item = images[position]

            AlertDialog.Builder(this)
                .setTitle("Delete Image")
                .setMessage("Are you sure you want to delete this image?")
                .setPositiveButton("Delete") { _, _ ->
                    performDelete(item, position)
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    /**
     * The steps run in order: cloud first, then local list, database and feed only after the cloud
     * delete succeeds. On failure nothing local changes.
     */
    private fun performDelete(imageItem: GalleryItem.ImageItem, position: Int) {
        showProgressHUD("Deleting image...")

        //1- We delete the file from our cloud service
        val commonFile = CommonFile()
        commonFile.assetId = imageItem.fileId
        commonFile.driveId = imageItem.driveId

        // The listener may be called off the main thread, so the UI work is posted with
        // runOnUiThread; hideProgressHUD posts its own work.
        datasource.deleteFile(commonFile, object : IDeleteProgressListener {
            override fun onComplete(success: Boolean, error: Exception?) {
                hideProgressHUD()

                // A false success counts as failure even with no exception, in which case the
                // logged message reads null.
                if (error != null || !success) {
                    Log.e("Delete", "Error deleting image: ${error?.message}")
                    runOnUiThread {
                        Toast.makeText(this@ImageViewerActivity, "Failed to delete image.", Toast.LENGTH_SHORT).show()
                    }
                    return
                }

                runOnUiThread {
                    // Remove from the list that the adapter shows (the intent's ArrayList)
                    (images as MutableList).removeAt(position)
                    // The pager is told which page went away after the list shrinks, so its item
                    // count matches the list.
                    viewPager.adapter?.notifyItemRemoved(position)

                    //2- Now lets delete the file from our database as well
                    Log.d("ImageViewerActivity","File was deleted from cloud service. Now we will delete the entry from the database")
                    val dbManager = DatabaseManager(this@ImageViewerActivity)
                    val databaseFile = DatabaseFile()
                    // The database row is found by the item's databaseRowId, stored in the assetId
                    // field.
                    databaseFile.assetId=imageItem.databaseRowId
                    dbManager.deleteFile(databaseFile)
                    Log.d("ImageViewerActivity","File deleted from the database")

                    //3- Now lets delete the feed post if the image was shared
                    val firebaseUserId = UCAccountManager.currentUser?.firebaseUser?.uid
                    // A feed post is removed only for images with a non-empty teamAlbumId while a
                    // user is signed in, keyed by file id, album id and user id.
                    if(imageItem.teamAlbumId.isNotEmpty() && firebaseUserId!=null){
                        val feedManager = UCFeedManager()
                        feedManager.deleteFeedItem(
                            imageItem.fileId,
                            imageItem.teamAlbumId,
                            firebaseUserId
                        )
                    }

                    Toast.makeText(this@ImageViewerActivity, "Image deleted.", Toast.LENGTH_SHORT).show()

                    // Removing the last remaining image closes the viewer.
                    if (images.isEmpty()) {
                        finish() // Close activity if no images left
                    }
                }
            }
        })


    }

    /**
     * Shares the currently visible image with other apps.
     */
    private fun shareCurrentImage() {
        val position = viewPager.currentItem
        // Same bounds guard as delete; an out-of-range position does nothing.
        if (position < 0 || position >= images.size) return

        val imageItem = images[position]


        // Check file type
        val fileExtension = imageItem.fileName.substringAfterLast(".", "").lowercase()
        if (fileExtension !in listOf("jpg", "jpeg", "png")) {
            showUnsupportedFileAlert()
            return
        }

        // Prepare CommonFile object for full-resolution download
        val commonFile = CommonFile()
        commonFile.assetId = imageItem.fileId
        commonFile.driveId = imageItem.driveId
        commonFile.filename = imageItem.fileName

        val downloadOptions = DownloadOptions()
        // Asks the datasource for the original resolution of the asset.
        downloadOptions.setResolution(AssetResolution.ORIGINAL)

        // Called from the menu handler on the UI thread, so the toast shows at once.
        runOnUiThread {
            Toast.makeText(this, "Downloading image...", Toast.LENGTH_SHORT).show()
        }

        datasource.downloadFile(commonFile, downloadOptions, object : IDownloadProgressListener {
            override fun onProgress(progress: Double) {
                Log.d("Download", "Downloading ${commonFile.filename}: $progress%")
            }

            override fun onComplete(assetData: ByteArray?, error: Exception?) {
                // Download errors are only logged; the user gets no message.
                if (error != null) {
                    Log.e("Download", "Error downloading full-resolution image: ${error.message}")
                    return
                }

                // Null data without an error ends the flow silently.
                if (assetData != null) {
                    val tempFile = saveByteArrayToFile(assetData, imageItem.fileName)
                    if (tempFile != null) {
                        runOnUiThread {
                            Toast.makeText(this@ImageViewerActivity, "Image ready to share!", Toast.LENGTH_SHORT).show()
                        }
                        // Runs from the download callback thread and starts the chooser from
                        // there.
                        shareImage(tempFile)
                    } else {
                        Log.e("Share", "Failed to create temp file for sharing.")
                    }
                }
            }
        })

    }

    /**
     * Saves image byte array to a temporary file for sharing.
     */
    fun saveByteArrayToFile(data: ByteArray, fileName: String): File? {
        // An IOException while writing yields null, which the caller logs.
        return try {
            // The file takes the item's own name, so sharing the same image again overwrites the
            // earlier cache copy.
            val file = File(cacheDir, fileName) // Store in cache directory
            FileOutputStream(file).use { it.write(data) }
            file
        } catch (e: IOException) {
            Log.e("FileSave", "Error saving image to file: ${e.message}")
            null
        }
    }

    /**
     * Shares the image via a chooser dialog.
     */
    fun shareImage(file: File) {
        // The authority is the package name plus ".provider". getUriForFile throws unless a
        // FileProvider with that authority exposes a path covering cacheDir.
        val uri: Uri = FileProvider.getUriForFile(this, "${applicationContext.packageName}.provider", file)

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content URI without broader storage access.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(shareIntent, "Share Image"))
    }


    /**
     * Shows an alert when sharing unsupported file types.
     */
    private fun showUnsupportedFileAlert() {
        AlertDialog.Builder(this)
            .setTitle("Unsupported File Type")
            .setMessage("Only JPG and PNG images can be shared.")
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .show()
    }


    private fun showProgressHUD(message: String) {
        runOnUiThread {
            // Built non-cancelable, so the user cannot dismiss it while the delete runs. Each call
            // replaces the stored reference.
            progressDialog = AlertDialog.Builder(this@ImageViewerActivity)
                .setMessage(message)
                .setCancelable(false)
                .create()

            progressDialog?.show()
        }
    }

    private fun hideProgressHUD() {
        runOnUiThread {
            // The isShowing check makes a repeated hide do nothing.
            if (progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
        }
    }
}
