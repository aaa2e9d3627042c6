/*
 * Application class that builds the app-wide managers once per process and exposes them through a
 * static instance. onCreate restores the storage service saved in the prefs, starts the upload
 * queue, registers the receiver for new photos and videos, and reloads the previous account
 * session with that service manager. The storage service manager calls back here on login, failed
 * authentication and logout, and each callback becomes a broadcast confined to this app.
 * Upgrading, network checks and flavour checks are small helpers over the prefs, the connectivity
 * service and the app configuration.
 */
package com.gartaro.schoolcam.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.gartaro.datasourceframework.servicemanager.CommonServiceManager;
import com.gartaro.datasourceframework.servicemanager.DropboxServiceManager;
import com.gartaro.datasourceframework.servicemanager.OneDriveServiceManager;
import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.activities.BaseAuthenticatedActivity;
import com.gartaro.schoolcam.activities.LoginActivity;
import com.gartaro.schoolcam.activities.PurchaseActivity;
import com.gartaro.schoolcam.activities.SchoolCamPurchaseActivity;
import com.gartaro.schoolcam.extensions.UCExtendedGDriveServiceManager;
import com.gartaro.schoolcam.managers.QueueManager;
import com.gartaro.schoolcam.managers.ServiceManager;
import com.gartaro.schoolcam.managers.SharedPrefsManager;
import com.gartaro.schoolcam.managers.next.LoginResultCallback;
import com.gartaro.schoolcam.managers.next.UCAccountManager;
import com.gartaro.schoolcam.managers.next.UCUser;
import com.gartaro.schoolcam.managers.next.settings.AppConfigurationManager;
import com.gartaro.schoolcam.receivers.MediaAssetReceiver;
import com.gartaro.schoolcam.utils.MediaFileManager;
import com.google.firebase.FirebaseApp;

/**
 * The application: it owns the preferences, the upload queue, the media files and the service
 * manager of the signed-in storage service, and hears that manager's login events.
 */
public class SchoolCamApp extends Application implements CommonServiceManager.ICommonServiceManager {

    public static final String TAG = "SchoolCam";
    public static final String QUEUE_FOLDER = "queue";
    public static final String[] SKU_PRO_PURCHASES = {
            "com.bitwisesl.android.uploadcam.pro.monthly1", "com.bitwisesl.android.uploadcam.pro.yearly1"};

    /**
     * Set at the start of onCreate and never cleared; getInstance returns null if it is called
     * before the application is created.
     */
    private static SchoolCamApp instance;

    public MediaFileManager mediaFileManager;
    private SharedPrefsManager prefs;
    private QueueManager queueManager;
    private CommonServiceManager serviceManager;

    public static SchoolCamApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any manager is built, so code that those constructors run can already
        // reach the app through getInstance.
        instance = this;
        FirebaseApp.initializeApp(this);
        // Prefs come first because the login-service check below reads them and setServiceManager
        // writes them.
        prefs = new SharedPrefsManager(this);
        mediaFileManager = new MediaFileManager(this);
        // NOTHING means no service was picked, and serviceManager stays null; otherwise
        // setServiceManager writes the same code back to the prefs.
        if (prefs.getLoginService() != ServiceManager.NOTHING) {
            setServiceManager(prefs.getLoginService());
        }
        queueManager = new QueueManager(this);

        // The camera and the annotation screen send these as implicit broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction(MediaAssetReceiver.PHOTO_TAKEN_BROADCAST);
        filter.addAction(MediaAssetReceiver.VIDEO_TAKEN_BROADCAST);
        // Not exported, so only broadcasts from this app reach the receiver; it is registered on
        // the application context, so it stays for the life of the process.
        ContextCompat.registerReceiver(this, new MediaAssetReceiver(), filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // serviceManager is null here when no login service is stored.
        UCAccountManager.INSTANCE.reloadPreviousSession(serviceManager, this);
    }

    public SharedPrefsManager getPrefs() {
        return prefs;
    }

    public QueueManager getQueueManager() {
        return queueManager;
    }

    /** Null until a service is chosen on the login screen. */
    public CommonServiceManager getServiceManager() {
        return serviceManager;
    }

    /** Takes a {@link ServiceManager} code and stores it as the login service. */
    public void setServiceManager(int service) {
        // Codes without a case, NOTHING among them, leave no manager; the code is still saved, so
        // after NOTHING the next onCreate restores no service.
        switch (service) {
            case ServiceManager.GOOGLE:
                // The app is passed twice: once as the context and once as the listener that gets
                // the login events.
                serviceManager = new UCExtendedGDriveServiceManager(this, this,
                        getString(R.string.default_web_client_id), false);
                break;
            case ServiceManager.DROPBOX:
                serviceManager = new DropboxServiceManager(this, this);
                break;
            case ServiceManager.ONEDRIVE:
                serviceManager = new OneDriveServiceManager(this, this);
                break;
            default:
                serviceManager = null;
        }
        prefs.setLoginService(service);
    }

    public boolean isProVersion() {
        return prefs.isProVersion();
    }

    public boolean isSchoolCam() {
        return AppConfigurationManager.INSTANCE.isSchoolCam();
    }

    public boolean isUploadCam() {
        return !isSchoolCam();
    }

    public boolean isNetworkAvailable() {
        // A null active network means there is no connection at all.
        NetworkInfo info = getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isWifiConnected() {
        NetworkInfo info = getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // True only for a connected Wi-Fi network; mobile data or any other transport gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Opens the purchase screen of this app's flavour. */
    public void upgrade(Context context) {
        Class<?> screen = isSchoolCam() ? SchoolCamPurchaseActivity.class : PurchaseActivity.class;
        // A non-activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity; an activity gets no extra flag.
        context.startActivity(new Intent(context, screen).addFlags(
                context instanceof android.app.Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onServiceLogin(CommonServiceManager manager) {
        // Backend login runs after the storage service login. Both of its results broadcast
        // AUTH_USER_BROADCAST, so the login screen moves on even when the backend fails, and the
        // failure is only logged.
        UCAccountManager.INSTANCE.performBackendLogin(manager, this, new LoginResultCallback() {
            @Override
            public void onSuccess(UCUser user) {
                sendAppBroadcast(LoginActivity.AUTH_USER_BROADCAST);
            }

            @Override
            public void onError(Throwable e) {
                Log.w(TAG, "Backend login failed: " + e);
                sendAppBroadcast(LoginActivity.AUTH_USER_BROADCAST);
            }
        });
    }

    @Override
    public void onServiceErrorAuthenticating(CommonServiceManager manager, String errorMessage) {
        Log.e(TAG, "Error authenticating with " + manager.getServiceName() + ": " + errorMessage);
        // The error is only logged and broadcast; the current service manager is kept as it is.
        sendAppBroadcast(BaseAuthenticatedActivity.UNAUTH_USER_BROADCAST);
    }

    @Override
    public void onServiceLogout(CommonServiceManager manager) {
        sendAppBroadcast(BaseAuthenticatedActivity.UNAUTH_USER_BROADCAST);
        // Started from the application context, so NEW_TASK is required; CLEAR_TASK drops every
        // screen below, which leaves the login screen alone in its task.
        startActivity(new Intent(this, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private void sendAppBroadcast(String action) {
        Intent intent = new Intent(action);
        // Setting the package confines delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }
}
