/*
 * Shows the full-size image of one queued upload and hands the choice to delete it back to the
 * activity that started it. getIntent puts the asset ID into the extras. onCreate looks that ID up
 * among queueManager's items, loads the item's largeImageURL into the photo view with Glide, and
 * throws if the lookup fails. The delete item returns RESULT_OK with the same asset ID; the close
 * button returns RESULT_CANCELED.
 */
package com.gartaro.schoolcam.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.databinding.ActivityPhotoViewerBinding
import com.bumptech.glide.Glide

class SingleUploadImageViewerActivity : AppCompatActivity() {

    companion object {
        const val ASSET_ID_EXTRA = "photoviewer.asset"

        /**
         * This is the supported way to open the viewer, since onCreate throws without this extra.
         */
        fun getIntent(context: Context, assetId: String): Intent {
            return Intent(context, SingleUploadImageViewerActivity::class.java)
                .putExtra(ASSET_ID_EXTRA, assetId)
        }
    }

    private var assetId: String? = null

    private lateinit var binding: ActivityPhotoViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhotoViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val bundle = intent.extras

        if (bundle != null) {
            val currentAssetId = bundle.getString(ASSET_ID_EXTRA)
            if (currentAssetId != null) {
                // Look up the queued file with the requested asset ID
                val file = SchoolCamApp.getInstance().queueManager.items.find { it.assetId == currentAssetId }
                if (file != null) {
                    assetId = file.assetId

                    Glide.with(this)
                        .load(file.largeImageURL)
                        .into(binding.photoView)
                    // Returning here skips the exception below.
                    return // Exit if found
                }
            }
        }

        // Reached when the extras are missing, the extra is absent, or no queued item has that ID.
        // An ID whose item has already left the queue also ends here.
        throw IllegalStateException("Please, use the static method GetIntent to create the navigation")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_photo_viewer, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The viewer does not delete anything itself; the caller reads ASSET_ID_EXTRA from the
            // result data and acts on it.
            R.id.mnDelete -> {
                val data = Intent()
                data.putExtra(ASSET_ID_EXTRA, assetId)

                setResult(RESULT_OK, data)
                finish()
                // Called after finish so the screen leaves with the slide-down animation instead
                // of the default one.
                overridePendingTransition(R.anim.stay, R.anim.slide_down)
                true
            }

            android.R.id.home -> {
                setResult(RESULT_CANCELED)
                finish()
                overridePendingTransition(R.anim.stay, R.anim.slide_down)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
