/*
 * Shows a pro access screen with no in-app purchase: an enrollment message rendered from an HTML
 * string resource and a contact button that opens a mail app. The action bar up arrow finishes the
 * activity.
 */
package com.gartaro.schoolcam.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.gartaro.schoolcam.R;

public class SchoolCamPurchaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolcam_purchase);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.pro_access);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView txtMessage = findViewById(R.id.txtMessage);
        // The string resource holds HTML markup, so it is parsed into styled text rather than
        // shown raw.
        txtMessage.setText(Html.fromHtml(getResources().getString(R.string.enroll_your_school)));

        Button btnContact = findViewById(R.id.btnContact);
        // Builds a mailto intent for the contact address; if no mail app is installed, the
        // exception is only logged.
        btnContact.setOnClickListener(view -> {
            String addr = "mailto:" + getString(R.string.contact_us_email);
            Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
            sendEmail.setData(Uri.parse(addr));
            try {
                startActivity(sendEmail);
            }
            catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up navigation simply finishes, returning to whatever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
