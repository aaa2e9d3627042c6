package com.gartaro.schoolcam.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.model.DatabaseFile
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

/**
 * This class is a view for displaying a queued image.
 *
 * When this activity is finished through the delete action, the result is RESULT_OK with the asset id
 * in `ASSET_ID_EXTRA` (see [getIntent]); otherwise it is RESULT_CANCELED.
 */
class PhotoViewerActivity : AppCompatActivity() {

    private var assetId: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        val file: DatabaseFile
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_viewer)

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Throws when there are no extras or no asset id. Closes when no queued item has that id,
        // for example if the item has already left the queue.
        file = if (intent.extras != null)
            intent.extras?.run {
                val otherAssetId = getString(ASSET_ID_EXTRA)
                otherAssetId?.let {
                    SchoolCamApp.getInstance().queueManager.items
                            .find { it.assetId.equals(otherAssetId) } ?: run { finish(); return }
                }
            } ?: throw IllegalStateException("Please, use the static method GetIntent to create the navigation")
        else
            throw IllegalStateException("Please, use the static method GetIntent to create the navigation")
        // Kept so the delete action can return the id without looking the item up again.
        this.assetId = file.assetId

        Glide
                .with(this)
                .load(file.largeImageURL)
                .into(findViewById<PhotoView>(R.id.photo_view))
    }

    public override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_photo_viewer, menu)
        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
                overridePendingTransition(R.anim.stay, R.anim.slide_down)
                return true
            }

            R.id.mnDelete -> {
                val result = Intent()
                // This activity only reports the id back. It removes nothing from the queue
                // itself, so the caller must act on RESULT_OK.
                result.putExtra(ASSET_ID_EXTRA, assetId)
                setResult(Activity.RESULT_OK, result)
                finish()
                // Called after finish() so the closing screen slides down instead of using the
                // default exit animation.
                overridePendingTransition(R.anim.stay, R.anim.slide_down)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {

        const val ASSET_ID_EXTRA = "photoviewer.asset"

        /**
         * This is the only builder that sets ASSET_ID_EXTRA, which onCreate requires.
         */
        fun getIntent(context: Context, assetId: String): Intent {
            return Intent(context, PhotoViewerActivity::class.java)
                    .putExtra(ASSET_ID_EXTRA, assetId)
        }
    }

}
