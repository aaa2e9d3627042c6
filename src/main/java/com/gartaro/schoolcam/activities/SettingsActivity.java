/*
 * Hosts SettingsFragment and implements its listener, so taps on the settings rows arrive here as
 * method calls. Each action turns into an intent or a dialog: a mailto message, a storage
 * permission request, a log email built from logcat output, the pro dialog, or a web page in
 * WebViewActivity. Product-specific text and URLs are chosen by SchoolCamApp's isSchoolCam flag.
 */
package com.gartaro.schoolcam.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.databinding.ActivitySettingsBinding;
import com.gartaro.schoolcam.fragments.SettingsFragment;
import com.gartaro.schoolcam.utils.ActivityExtensionsKt;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Hosts the settings list and does what its rows ask for.
 */
public class SettingsActivity extends BaseAuthenticatedActivity implements SettingsFragment.SettingsFragmentListener {

    /**
     * Request code for the storage permission; no result handling for it appears here.
     */
    private static final int REQUEST_WRITE_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettingsBinding binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.action_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, so adding it again would stack two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.rootView, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void contactUs() {
        // ACTION_SENDTO with a mailto URI is offered only to email apps. The subject is
        // URI-encoded so spaces and symbols survive in the query.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_us_email)
                + "?subject=" + Uri.encode(getString(R.string.contact_us))));
        try {
            startActivity(email);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestWritePermission() {
        // Public folders need the permission only before scoped storage
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
    }

    @Override
    public void sendLogByEmail() {
        StringBuilder log = new StringBuilder(getString(R.string.text_log_email)).append("\n\n");
        try {
            // -d dumps the current log and exits instead of following it, and -t 500 limits the
            // dump to the last 500 lines, so the read loop below ends.
            Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "500"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                log.append(line).append('\n');
            }
        } catch (Exception e) {
            // On failure the error message is appended and the email is still offered with
            // whatever was read.
            log.append(e.getMessage());
        }
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type steers the chooser toward email apps.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_us_email)});
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_log_email));
        email.putExtra(Intent.EXTRA_TEXT, log.toString());
        try {
            startActivity(Intent.createChooser(email, getString(R.string.title_send_log)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProDialog() {
        // The dialog text depends on which product build is running.
        ActivityExtensionsKt.showProDialog(this, SchoolCamApp.getInstance().isSchoolCam()
                ? R.string.pro_message_schoolcam : R.string.pro_message);
    }

    @Override
    public void showTeamsInfoPage() {
        startActivity(WebViewActivity.getIntent(this, getString(R.string.teams_info_web_title),
                getString(SchoolCamApp.getInstance().isSchoolCam() ? R.string.teams_info_web_url_schoolcam : R.string.teams_info_web_url)));
    }

    @Override
    public void showUpgradeViewIfApplicable() {
        // Pro users get no response to a tap on the account row.
        if (!SchoolCamApp.getInstance().isProVersion()) {
            showProDialog();
        }
    }
}
