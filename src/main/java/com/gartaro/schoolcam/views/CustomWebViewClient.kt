/*
 * Ties one progress bar to the page loads of whichever web view uses this client; only the bar's
 * visibility is changed.
 */
package com.gartaro.schoolcam.views

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * Shows the progress bar while a page loads and hides it when the page has finished.
 */
class CustomWebViewClient(private val progressBar: ProgressBar) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String?) {
        // GONE rather than INVISIBLE, so the bar stops taking layout space once loading ends.
        progressBar.visibility = View.GONE
    }
}
