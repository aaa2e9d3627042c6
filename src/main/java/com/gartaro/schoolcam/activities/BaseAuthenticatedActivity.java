package com.gartaro.schoolcam.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gartaro.schoolcam.app.SchoolCamApp;

/**
 * Base Activity that implements a common unauthenticated user handler. Should be extended
 * by any Activity that assumes the user is logged in.
 */
public class BaseAuthenticatedActivity extends AppCompatActivity {

    public static final String UNAUTH_USER_BROADCAST = "com.gartaro.schoolcam.activities.UNAUTH_USER";

    /**
     * This one receiver instance is registered and unregistered repeatedly, so the same object
     * must be passed to both calls.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            kill();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Register broadcast receiver to watch for unauth user
        if (!getLocalClassName().equals("LoginActivity")) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(UNAUTH_USER_BROADCAST);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // Registering as not exported means only broadcasts sent from inside this app can
            // close the screen.
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistering throws IllegalArgumentException when the receiver was never
            // registered. That happens on the LoginActivity path, and that exception is caught and
            // only logged.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.d(SchoolCamApp.TAG, "Captured exception with message: " + e.getMessage());
        }
    }

    /*
        Called when the unauth user broadcast arrives; finishes the activity.
        Subclasses may override it.
     */
    protected void kill() {
        finish();
    }
}
