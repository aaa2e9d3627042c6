/*
 * Sign-in screen. The user picks the Google, Dropbox or OneDrive service, the chosen manager is
 * installed on SchoolCamApp and starts its login while a HUD overlay is shown. An AUTH_USER
 * broadcast checks for a pending team invite and opens UploadsActivity, while UNAUTH_USER hides
 * the HUD and shows a toast. An already authorized user goes straight to CameraActivity. Google
 * returns through onActivityResult and Dropbox through onResume.
 */
package com.gartaro.schoolcam.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.gartaro.datasourceframework.servicemanager.CommonServiceManager;
import com.gartaro.datasourceframework.servicemanager.DropboxServiceManager;
import com.gartaro.datasourceframework.servicemanager.GDriveServiceManager;
import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.managers.ServiceManager;
import com.gartaro.schoolcam.managers.next.team.TeamInviteHelper;
import com.dropbox.core.android.Auth;
import com.dropbox.core.oauth.DbxCredential;

import kotlin.Unit;

public class LoginActivity extends Activity {

    /**
     * Overlay shown while a login is in progress; it is hidden on an auth error or when Dropbox
     * returns without a credential.
     */
    private RelativeLayout mHUDLayout;

    /**
     * Broadcast action that signals a completed login; this screen listens for it together with
     * UNAUTH_USER.
     */
    public static final String AUTH_USER_BROADCAST = "com.gartaro.schoolcam.activities.AUTH_USER";

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BaseAuthenticatedActivity.UNAUTH_USER_BROADCAST.equals(intent.getAction())) {
                showAccountAuthenticationError();
                return;
            }
            // The invite passed to the callback is ignored, so whatever the check finds, the next
            // screen is UploadsActivity. Unit.INSTANCE is returned because the callback is a
            // Kotlin function.
            TeamInviteHelper.INSTANCE.checkForPendingInvite(context, (invite) -> {
                startNextActivity(false);
                return Unit.INSTANCE;
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mHUDLayout = findViewById(R.id.hudLayout);

        ProgressBar progressBar = findViewById(R.id.hud);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        if (SchoolCamApp.getInstance().getServiceManager() != null && SchoolCamApp.getInstance().getServiceManager().isAuthorized()) {
            Log.d(SchoolCamApp.TAG, "User already authenticated");
            // Returning right after startNextActivity skips receiver registration, which is why
            // onDestroy has to tolerate unregistering a receiver that was never registered.
            startNextActivity(true);
            return;
        }

        else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(AUTH_USER_BROADCAST);
            filter.addAction(BaseAuthenticatedActivity.UNAUTH_USER_BROADCAST);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        CommonServiceManager serviceManager = SchoolCamApp.getInstance().getServiceManager();
        // Dropbox login leaves the app and comes back here. A saved credential means this step
        // already ran, so only a resume with no saved credential does the work.
        if (serviceManager instanceof DropboxServiceManager && ((DropboxServiceManager) serviceManager).readDbxCredentials() == null) {
            DbxCredential dbxCredential = Auth.getDbxCredential();

            // A null credential means the Dropbox flow returned without one, or never ran, so the
            // HUD shown by onDropboxLogin is hidden.
            if (dbxCredential != null) {
                // The credential is saved only inside the callback that receives the account,
                // after the client has been initialized with it.
                mHUDLayout.setVisibility(RelativeLayout.VISIBLE);
                ((DropboxServiceManager) SchoolCamApp.getInstance().getServiceManager())
                        .initializeDropboxClient(dbxCredential, fullAccount -> {
                    ((DropboxServiceManager) SchoolCamApp.getInstance().getServiceManager()).setDbxCredentials(dbxCredential);
                        });
            } else {
                mHUDLayout.setVisibility(RelativeLayout.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Thrown when the receiver is not registered
            Log.d(SchoolCamApp.TAG, "Captured exception with message: " + e.getMessage());
        }
        super.onDestroy();
    }

    public void onGDriveLogin(View view) {
        // setServiceManager must run before login so that getServiceManager returns the Google
        // manager, which onActivityResult later casts to GDriveServiceManager.
        SchoolCamApp.getInstance().setServiceManager(ServiceManager.GOOGLE);
        SchoolCamApp.getInstance().getServiceManager().login(this);
        mHUDLayout.setVisibility(RelativeLayout.VISIBLE);
    }

    public void onDropboxLogin(View view) {
        SchoolCamApp.getInstance().setServiceManager(ServiceManager.DROPBOX);
        SchoolCamApp.getInstance().getServiceManager().login(this);
        mHUDLayout.setVisibility(RelativeLayout.VISIBLE);
    }

    public void onOneDriveLogin(View view) {
        SchoolCamApp.getInstance().setServiceManager(ServiceManager.ONEDRIVE);
        SchoolCamApp.getInstance().getServiceManager().login(this);
        mHUDLayout.setVisibility(RelativeLayout.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the Google sign-in flow
        if (requestCode == GDriveServiceManager.RC_SIGN_IN) {
            // The cast relies on onGDriveLogin having installed the Google manager. The result
            // data is passed on whatever the resultCode, including a cancelled sign-in.
            Log.d(SchoolCamApp.TAG, "Completed Google Sign in???");
            ((GDriveServiceManager) SchoolCamApp.getInstance().getServiceManager()).handleSignInCompleted(data, this);
        }

    }

    private void showAccountAuthenticationError() {
        mHUDLayout.setVisibility(RelativeLayout.GONE);
        Toast.makeText(this, R.string.error_login_name, Toast.LENGTH_SHORT).show();
    }

    private void startNextActivity(boolean alreadyAuthUser) {
        Intent intent;

        // Already authenticated users go straight to the camera
        if (alreadyAuthUser) {
            intent = new Intent(this, CameraActivity.class);
        } else {
            Boolean goToStore =
                    !SchoolCamApp.getInstance().isSchoolCam()
                    && !SchoolCamApp.getInstance().isProVersion()
                    && false;

            if (goToStore) {
                Intent storeIntent = new Intent(this, PurchaseActivity.class);
                storeIntent.putExtra("com.gartaro.schoolcam.purchase.activity.standalone", true);

                // Show a quick Toast to indicate the login was successful and launch with a delay.
                final Toast toast = Toast.makeText(this,"Logged in!", Toast.LENGTH_SHORT);
                toast.show();
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    toast.cancel();
                    startActivity(storeIntent);
                    finish();
                }, 1000);
                return;
            }
            intent = new Intent(this, UploadsActivity.class);
        }

        // Finishing removes the login screen from the back stack, so pressing back on the next
        // screen does not return here.
        startActivity(intent);
        finish();
    }

    public void onContactUs(View view) {
        String to = getString(R.string.contact_us_email);
        String subject = "Login help";

        // Uri.encode turns the space in the subject into %20 so that the mailto URI parses.
        String uriText = "mailto:" + to + "?subject=" + Uri.encode(subject);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(uriText));

        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            // If no app can handle ACTION_SENDTO, the exception is only printed and the tap does
            // nothing visible.
            e.printStackTrace();
        }
    }
}
