/*
 * Full-screen busy indicator with an optional caption, and the back button does nothing. It
 * finishes itself only when the app broadcasts NEW_FILES_ENQUEUED or DISMISS_HUD while it is in
 * the foreground, because its receiver is registered only between onResume and onPause.
 */
package com.gartaro.schoolcam.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.app.SchoolCamApp;

public class HUDActivity extends AppCompatActivity {

    /**
     * Extra key for the caption; a missing bundle or a null or empty string hides the text view.
     */
    public static final String HUD_TEXT = "com.gartaro.schoolcam.activities.HUD_TEXT";
    /**
     * Broadcast action that closes the HUD; the receiver handles it exactly like the enqueue
     * action.
     */
    public static final String DISMISS_HUD = "com.gartaro.schoolcam.activities.DISMISS_HUD";

    /**
     * The HUD closes itself as soon as new files are enqueued or it is told to go.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hud);

        ProgressBar progressBar = findViewById(R.id.hud);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        TextView textView = findViewById(R.id.text);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String text = bundle.getString(HUD_TEXT);
            textView.setText(text);
            if (text == null || text.isEmpty()) {
                textView.setVisibility(TextView.GONE);
            }
        } else {
            textView.setVisibility(TextView.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register broadcast receiver to watch for enqueued files
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.gartaro.schoolcam.receiver.NEW_FILES_ENQUEUED");
        filter.addAction(DISMISS_HUD);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from inside the app. A broadcast
        // sent while the HUD is paused is missed, and the HUD stays open.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        try {
            // Unregistering here pairs with the registration in onResume, so each resume leaves
            // exactly one registration.
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // Thrown when the receiver is not registered
            Log.d(SchoolCamApp.TAG, "Captured exception with message: " + e.getMessage());
        }
        super.onPause();
    }

    /**
     * With back disabled, a broadcast is the only path in this code that finishes the HUD.
     */
    @Override
    public void onBackPressed() {
        // Ignore the back button while the HUD is showing
    }
}
