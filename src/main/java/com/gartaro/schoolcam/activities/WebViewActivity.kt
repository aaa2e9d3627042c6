/*
 * Displays a single URL in a WebView with JavaScript on, under a title passed by the caller, with
 * an Up button that simply finishes. A ProgressBar is created in code, centred over the page and
 * handed to CustomWebViewClient. getIntent packs the title and URL into extras.
 */
package com.gartaro.schoolcam.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.gartaro.schoolcam.databinding.ActivityWebViewBinding
import com.gartaro.schoolcam.views.CustomWebViewClient

/**
 * Shows one web page under the given title, with a spinner while it loads.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = intent.getStringExtra(EXTRA_TITLE)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val progressBar = ProgressBar(this)
        // The bar is laid over the page, centred in the root, and then given to
        // CustomWebViewClient.
        binding.root.addView(progressBar, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        binding.webview.settings.javaScriptEnabled = true
        binding.webview.webViewClient = CustomWebViewClient(progressBar)
        // Without a URL extra nothing is loaded and the page stays blank.
        intent.getStringExtra(EXTRA_URL)?.let { binding.webview.loadUrl(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_URL = "extra_url"

        @JvmStatic
        fun getIntent(context: Context, title: String, url: String): Intent =
            Intent(context, WebViewActivity::class.java).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url)
    }
}
