/*
 * Shows a remote about page in a WebView under an action bar with an up arrow that closes the
 * screen. The page loads with JavaScript on, a transparent background, and a CustomWebViewClient
 * that is given the progress bar.
 */
package com.gartaro.schoolcam.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.CustomWebViewClient;

/**
 * Extends BaseAuthenticatedActivity, so the unauthenticated-user broadcast finishes this screen
 * just as it does other signed-in screens.
 */
public class AboutActivity extends BaseAuthenticatedActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.about_title));

        ProgressBar loader = findViewById(R.id.progressBar);
        mWebView = findViewById(R.id.webView);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The client is set before loadUrl so that the first page load already goes through it and
        // through the loader it was given.
        mWebView.setWebViewClient(new CustomWebViewClient(loader));
        mWebView.loadUrl("https://www.photoapp.example/app/about/Androidv2-1-1/");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
