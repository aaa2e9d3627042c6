/*
 * Shows a web page that lets the user pick a Google Drive folder, passing the access token from
 * the launching intent in the page's query string. A JavaScript bridge calls back into
 * onFilePicked, which switches to the UI thread, records the folder when the app's current service
 * manager is the Google Drive one, and finishes with RESULT_OK. getIntent is the entry point that
 * supplies the token extra.
 */
package com.gartaro.schoolcam.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.gartaro.datasourceframework.datasource.gdrive.GDrivePickedFile
import com.gartaro.datasourceframework.datasource.gdrive.GDrivePickedFilesManager
import com.gartaro.datasourceframework.datasource.gdrive.GoogleDriveFilePickedListener
import com.gartaro.datasourceframework.datasource.gdrive.GoogleDriveWebPickerInterface
import com.gartaro.datasourceframework.servicemanager.GDriveServiceManager
import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.databinding.ActivityWebViewBinding

/**
 * Opens Google's folder picker in a web page with the user's access token. The page posts the
 * picked folder to the "Android" bridge; the folder is kept among the picked folders and returned
 * as the Parcelable extra "pickedFile".
 */
class GoogleDrivePickerActivity : Activity(), GoogleDriveFilePickedListener {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.title_folder_selection)
        binding.webview.settings.javaScriptEnabled = true
        // The page's script must call the interface under the name "Android"; this activity is
        // passed both as the context and as the listener that receives the pick.
        binding.webview.addJavascriptInterface(GoogleDriveWebPickerInterface(this, this), "Android")
        binding.webview.loadUrl(Uri.parse(PICKER_PAGE).buildUpon()
            .appendQueryParameter("token", intent.getStringExtra(EXTRA_TOKEN)).build().toString())
    }

    /** The bridge calls this on a background thread. */
    override fun onFilePicked(file: GDrivePickedFile) = runOnUiThread {
        (SchoolCamApp.getInstance().serviceManager as? GDriveServiceManager)?.let { GDrivePickedFilesManager(it).addFile(file) }
        // The safe cast above skips storing when the current service is not Google Drive, but the
        // caller still receives the file.
        setResult(RESULT_OK, Intent().putExtra("pickedFile", file))
        finish()
    }

    companion object {
        private const val EXTRA_TOKEN = "token"
        private const val PICKER_PAGE = "https://www.photoapp.example/app/gdrive-picker/"

        /**
         * The token becomes the page's "token" query parameter, URL-encoded by Uri.Builder.
         */
        fun getIntent(context: Context, token: String): Intent =
            Intent(context, GoogleDrivePickerActivity::class.java).putExtra(EXTRA_TOKEN, token)
    }
}
