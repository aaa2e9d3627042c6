/*
 * Manages Google Drive sign-in: the chosen account name is saved in the package-named
 * SharedPreferences, and from it a GoogleAccountCredential and a Drive client are built, with a
 * GDriveDatasource created lazily over that client. Both constructors read the stored name and
 * build the client at once. login reports success if an account is selected, and otherwise starts
 * the Google sign-in activity with request code RC_SIGN_IN. The host activity must pass the
 * returned Intent to handleSignInCompleted, which saves the account, rebuilds the client and
 * notifies the listener. Tokens are fetched on a worker thread, and logout clears the name both
 * locally and in Google sign-in.
 */
package com.gartaro.datasourceframework.servicemanager;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.gartaro.datasourceframework.R;
import com.gartaro.datasourceframework.datasource.CommonDatasource;
import com.gartaro.datasourceframework.datasource.GDriveDatasource;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GDriveServiceManager extends CommonContextServiceManager {

    public static final int REQUEST_ACCOUNT_PICKER = 1;
    public static final int COMPLETE_AUTHORIZATION_REQUEST_CODE = 2;
    private static final String ACCOUNT_NAME = "ACCOUNT_NAME";
    private final HttpTransport transport = new NetHttpTransport();
    private final JsonFactory jsonFactory = GsonFactory.getDefaultInstance();
    /**
     * The empty string, not null, means no account: readAccountName defaults to it and logout
     * writes it.
     */
    private String accountName;
    protected Drive driveClient;
    /**
     * Created by getDatasource from driveClient as it is at that moment.
     */
    protected GDriveDatasource datasource;
    /**
     * Picks the full drive scope or the narrower drive.file scope, for both the sign-in options
     * and the credential; the two-argument constructor keeps false.
     */
    protected Boolean useFullDriveScope = false;
    private String clientId;
    private GoogleAccountCredential credentials;



    // debugging tag
    public static final String GOOGLE_SERVICE_MANAGER_TAG = "GOOGLE_SERVICE_MANAGER_TAG";
    /**
     * Request code for login's startActivityForResult; the host's onActivityResult should match it
     * before calling handleSignInCompleted.
     */
    public static final int RC_SIGN_IN = 3;

    /**
     * clientId goes into requestIdToken each time sign-in options are built for login or logout.
     */
    public GDriveServiceManager(Context context,
                                CommonServiceManager.ICommonServiceManager listener,
                                String clientId, Boolean useFullDriveScope) {
        super(context, listener);
        this.clientId = clientId;
        this.useFullDriveScope = useFullDriveScope;
        initialize();
    }

    /**
     * Leaves clientId null and keeps the narrow drive.file scope.
     */
    public GDriveServiceManager(Context context, ICommonServiceManager listener) {
        super(context, listener);
        initialize();
    }

    @Override
    public String getServiceId() {
        return "com.erclab.datasources.googledrive";
    }

    @Override
    public String getServiceName() {
        return "Google Drive";
    }

    @Override
    public String getUserId() {return accountName;}

    private void initialize() {
        accountName = readAccountName();
        initializeDriveClient();
    }

    @Override
    public void login(android.app.Activity activity) {
        // If the drive client has not authorized
        if (credentials == null) {
            initializeDriveClient();
        }

        // Authorization depends only on a non-empty selected account name; no token is requested
        // here.
        if (isAuthorized()) {
            if (mListener != null) {
                mListener.onServiceLogin(this);
            }
            return;
        }

        if (activity == null) {
            return;
        }

        // The sign-in result arrives in the activity's onActivityResult with code RC_SIGN_IN, not
        // in this method.
        GoogleSignInOptions signInOptions = getGoogleSignInOptions(clientId, useFullDriveScope);
        GoogleSignInClient client = GoogleSignIn.getClient(activity, signInOptions);
        Intent signInIntent = client.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * The full drive scope reaches every file of the user, while drive.file covers only files this
     * app created or opened; the email and an ID token for clientId are also requested.
     */
    private static GoogleSignInOptions getGoogleSignInOptions(String clientId, Boolean useFullDriveScope) {
        String driveScope = "https://www.googleapis.com/auth/drive.file";
        if (useFullDriveScope) {
            driveScope = "https://www.googleapis.com/auth/drive";
        }
        return new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(driveScope))
                .requestEmail()
                .requestIdToken(clientId)
                .build();
    }

    @Override
    public boolean isAuthorized() {
        // A null or empty selected account, as left by logout, counts as signed out.
        Boolean authorized = credentials != null &&
                credentials.getSelectedAccountName() != null &&
                !credentials.getSelectedAccountName().equals("");
        Log.d(GOOGLE_SERVICE_MANAGER_TAG, "GDRIVE: Is authorized was called: " + authorized);
        return authorized;
    }

    @Override
    public CommonDatasource getDatasource() {
        if (datasource == null) {
            datasource = new GDriveDatasource(this, this.driveClient);
        }
        return datasource;
    }

    @Override
    public void logout() {
        // The listener is notified before the Google signOut below, whose Task is not awaited.
        accountName = "";
        saveAccountName("");
        if (credentials != null) {
            credentials.setSelectedAccountName(accountName);
        }
        if (mListener != null) {
            mListener.onServiceLogout(this);
        }
        GoogleSignInOptions googleSignInOptions = getGoogleSignInOptions(clientId, useFullDriveScope);
        // Built with the same options as login so the sign-out targets that sign-in configuration.
        GoogleSignInClient client = GoogleSignIn.getClient(context, googleSignInOptions);

        client.signOut();

    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public void getCurrentAccessToken(AccessTokenCallBack back) {
        Log.d(GOOGLE_SERVICE_MANAGER_TAG,"We will try to get the access token from Google");
        // A fresh executor for each call keeps the blocking network token fetch off the caller's
        // thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(()->{
            try {
                String token  = credentials.getToken();
                Log.d(GOOGLE_SERVICE_MANAGER_TAG,"We have a token");
                // Both onTokenReceived and onError run on the executor's thread, not the caller's.
                back.onTokenReceived(token);
            }
            catch(IOException |GoogleAuthException e)
            {
                Log.e(GOOGLE_SERVICE_MANAGER_TAG,"Error getting access token:"+e.getMessage());
                back.onError(e);
            }
        });
        // The worker ends once the token request is done.
        executor.shutdown();
    }

    public void handleSignInCompleted(Intent data, Activity activity) {
        // getSignedInAccountFromIntent returns an already completed Task, so getResult below does
        // not block.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleSignInResult(task, activity);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask, Activity activity) {
        try {
            // A failed sign-in is rethrown as ApiException and reported to the listener as an
            // authentication error with its message.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.i("GDrive Service Manager", "SIGN IN SUCCESS");
            // The Android account name becomes getUserId's value and is saved for the next start.
            accountName = account.getAccount().name;
            saveAccountName(accountName);
            // Rebuilding creates a credential with this account selected, which makes isAuthorized
            // true.
            initializeDriveClient();
            mListener.onServiceLogin(this);

        } catch (ApiException e) {
            Log.d(GOOGLE_SERVICE_MANAGER_TAG, "signInResult:failed code=" + e.getMessage());
            mListener.onServiceErrorAuthenticating(this, e.getMessage());
        }
    }


    private void initializeDriveClient() {

        String driveScope = "https://www.googleapis.com/auth/drive.file";

        if (useFullDriveScope) {
            driveScope = "https://www.googleapis.com/auth/drive";
        }

        // A new credential replaces the old one on every call, so the selected account always
        // follows accountName.
        credentials = GoogleAccountCredential.usingOAuth2(context,
                Collections.singleton(driveScope));

        // An empty name leaves no account selected, which keeps isAuthorized false.
        if (!"".equals(accountName)) {
            credentials.setSelectedAccount(new Account(accountName, "com.google"));
        }
        // The setting "schoolcam.cloud" points the client at another server than Google's
        driveClient =
                new Drive.Builder(transport, jsonFactory, credentials)
                        .setApplicationName(context.getString(R.string.app_name))
                        .setRootUrl(System.getProperty("schoolcam.cloud", Drive.DEFAULT_ROOT_URL))
                        .build();
    }

    private void saveAccountName(String accountName) {
        String prefsName = context.getApplicationContext().getPackageName();
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putString(ACCOUNT_NAME, accountName);
        // commit writes synchronously, so the name is stored before login or logout continues.
        spEdit.commit();
    }

    private String readAccountName() {
        String prefsName = context.getApplicationContext().getPackageName();
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns the empty string when nothing was saved, the same value logout writes.
        return sp.getString(ACCOUNT_NAME, "");
    }

    public Context getContext() {return context;}
    public Boolean isUsingFullDriveScope() {return useFullDriveScope;}

    @Override
    public boolean supportsTeamPortal() {
        return true;
    }
}
