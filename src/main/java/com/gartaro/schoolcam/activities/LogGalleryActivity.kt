/*
 * Lists every backed-up file recorded by DatabaseManager in a three-column grid, grouped under one
 * full-width header per day, newest day first. The adapter holds the same galleryItems list that
 * loadBackedUpThumbnails rebuilds in place and then announces with notifyDataSetChanged, so the
 * list and the adapter must change together. The grid loads in onCreate and again in onResume, and
 * the refresh menu item reloads it once more. The clean-log item asks for confirmation first, then
 * deletes every backed-up row and empties the grid.
 */
package com.gartaro.schoolcam.activities

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.adapters.LogImageAdapter
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.DatabaseManager
import com.gartaro.schoolcam.model.DatabaseFile
import com.gartaro.schoolcam.model.GalleryItem
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class LogGalleryActivity : AppCompatActivity() {
    private lateinit var imageAdapter: LogImageAdapter
    /**
     * This list is filled and cleared in place and never reassigned, and each change is followed
     * by notifyDataSetChanged on the adapter that was given it.
     */
    private val galleryItems = mutableListOf<GalleryItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_gallery)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.previous_uploads)

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)

        val dataSource = SchoolCamApp.getInstance().serviceManager.datasource
        imageAdapter = LogImageAdapter(this, galleryItems, dataSource)
        recyclerView.adapter = imageAdapter

        val gridLayoutManager = GridLayoutManager(this, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A section header takes all spanCount columns so each date starts a new row.
                return if (imageAdapter.getItemViewType(position) == LogImageAdapter.TYPE_SECTION_HEADER) {
                    gridLayoutManager.spanCount  // Header spans full row
                } else {
                    1  // Regular image takes one span
                }
            }
        }
        recyclerView.layoutManager = gridLayoutManager

        // onResume runs right after onCreate and loads again, so the first start reads the
        // database twice.
        loadBackedUpThumbnails()
    }


    override fun onResume() {
        super.onResume()
        refreshGallery()  // Refresh whenever the user resumes the activity
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_log_gallery, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
            R.id.action_clean_log -> {
                showDeleteConfirmationDialog()
                return true
            }
            R.id.action_refresh_log -> {
                refreshGallery()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showDeleteConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.confirm_log_clear_title))
        builder.setMessage(getString(R.string.confirm_log_clear_message))

        builder.setPositiveButton(getString(R.string.clear_log)) { _, _ ->
            cleanLog()
        }
        builder.setNegativeButton(getString(R.string.cancel), null)

        builder.show()
    }

    private fun loadBackedUpThumbnails() {
        val dbManager = DatabaseManager(this)
        val backedUpFiles: List<DatabaseFile> = dbManager.backedUpFiles
        // A file with no dateTaken sorts as time 0 and so ends up after every dated file.
        val sortedFiles = backedUpFiles.sortedByDescending { it.dateTaken?.time ?: 0 }

        // Use LinkedHashMap to preserve order
        val groupedFiles = LinkedHashMap<String, MutableList<GalleryItem>>()
        // Define a date formatter for grouping
        val dateFormatter = SimpleDateFormat("MMMM d, yyyy", Locale.getDefault())

        if (sortedFiles.isNotEmpty()) {
            for (backedUpFile in sortedFiles) {
                // Rows without a backedUpFileID are skipped and get no tile.
                val id = backedUpFile.backedUpFileID ?: continue
                val driveId = backedUpFile.driveId ?: ""
                val dateTaken = backedUpFile.dateTaken?.let { date ->
                    try {
                        dateFormatter.format(date)
                    } catch (e: Exception) {
                        Log.e("GalleryLoad", "Error formatting date for file: ${backedUpFile.filename}")
                        "Unknown Date"
                    }
                } ?: "Unknown Date"
                val filename = backedUpFile.filename
                val folderName = backedUpFile.photoAlbum?.albumName ?: "Unknown Folder"
                val assetId = backedUpFile.assetId
                val teamAlbumID = backedUpFile.teamAlbumId

                if (backedUpFile.driveId == null) {
                    Log.w("GalleryLoad", "File ${backedUpFile.filename} has a null driveId, using empty string instead.")
                }

                val imageItem = GalleryItem.ImageItem(
                    fileId = id,
                    driveId = driveId,
                    folderName = folderName,
                    fileName = filename,
                    databaseRowId = assetId,
                    teamAlbumId = teamAlbumID
                )

                // The files are already newest first, so the first file seen for a day creates
                // that day's header ahead of its images. Every undated file lands in the single
                // "Unknown Date" group.
                if (!groupedFiles.containsKey(dateTaken)) {
                    groupedFiles[dateTaken] = mutableListOf()
                    // Insert section header at the beginning of the list
                    groupedFiles[dateTaken]?.add(GalleryItem.SectionHeader(dateTaken))
                }
                // Add the image item to the correct date group
                groupedFiles[dateTaken]?.add(imageItem)
            }

            Log.d("GalleryLoad", "Total grouped files: ${groupedFiles.size}")

            // The list is cleared only when there are results. On an empty load the old items stay
            // in the list and only the visibility changes.
            galleryItems.clear()

            // Ensure newest date appears first
            val sortedDates = groupedFiles.keys.sortedByDescending { date ->
                try {
                    dateFormatter.parse(date)?.time
                } catch (e: ParseException) {
                    Log.e("GalleryLoad", "Error parsing date key: $date")
                    null
                } ?: Long.MIN_VALUE
            }

            for (date in sortedDates) {
                groupedFiles[date]?.let { galleryItems.addAll(it) }
            }

            // Every caller is already on the main thread, so this block runs at once rather than
            // being queued.
            runOnUiThread {
                // An earlier empty load hid the grid.
                findViewById<TextView>(R.id.emptyStateLabel).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                imageAdapter.notifyDataSetChanged()
            }
        } else {
            Log.w("GalleryLoad", "No backed-up files found.")
            runOnUiThread {
                // Show a message to the user that no files were found
                findViewById<TextView>(R.id.emptyStateLabel).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            }
        }
    }

    private fun cleanLog() {
        val dbManager = DatabaseManager(this)
        // The database rows and the in-memory list are both emptied, but the empty-state label is
        // not shown here; it appears at the next load, such as on resume or refresh.
        dbManager.deleteAllBackedUpFiles()
        galleryItems.clear()
        imageAdapter.notifyDataSetChanged()
        Toast.makeText(this, "Log cleared!", Toast.LENGTH_SHORT).show()
    }
    /**
     * A refresh is a full reload from the database, with no incremental diff.
     */
    private fun refreshGallery() {
        loadBackedUpThumbnails() // Reload the images when refreshing
    }
}
