/*
 * Keeps Dropbox sign-in state: an OAuth credential saved as a string in the package-named
 * SharedPreferences, a DbxClientV2 built from it, and a DropboxDataSource created lazily over that
 * client. The constructor reads any stored credential and, if one is found, builds the client and
 * starts a background lookup of the account email. login either reports success at once or opens
 * the PKCE authorization screen. After that screen, setDbxCredentials takes the new credential,
 * saves it, rebuilds the client and notifies the listener. logout clears all four fields and the
 * stored credential.
 */
package com.gartaro.datasourceframework.servicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.gartaro.datasourceframework.R;
import com.gartaro.datasourceframework.datasource.CommonDatasource;
import com.gartaro.datasourceframework.datasource.DropboxDataSource;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;

public class DropboxServiceManager extends CommonContextServiceManager {

    /**
     * Receives the full account once the background lookup started by initializeDropboxClient
     * succeeds.
     */
    public interface AccountDataListener {
        void accountRetrieved(FullAccount accountData);
    }

    /**
     * Filled in asynchronously by the account lookup, so getUserId returns null until that lookup
     * has completed.
     */
    private String accountEmail;
    private DbxCredential dbxCredential;
    private DbxClientV2 dbxClient;
    /**
     * Name of the SharedPreferences file, equal to the application's package name.
     */
    private final String prefsName;
    @Deprecated
    private static final String DBX_ACCESS_TOKEN = "DBX_ACCESS_TOKEN";
    private static final String DBX_CREDENTIALS = "DBX_CREDENTIALS";
    private DropboxDataSource datasource;

    public DropboxServiceManager(Context context,
                                 CommonServiceManager.ICommonServiceManager listener) {
        super(context, listener);
        prefsName = context.getApplicationContext().getPackageName();
        initialize();
    }

    private void initialize() {
        dbxCredential = readDbxCredentials();
        initializeDropboxClient(dbxCredential, null);
    }

    /**
     * A null credential returns at once, leaving any earlier client, datasource and email
     * untouched.
     */
    public void initializeDropboxClient(DbxCredential credential, AccountDataListener accountDataListener) {
        if ( credential == null) {
            return;
        }
        DbxRequestConfig requestConfig = new DbxRequestConfig("uploadcam");
        // The setting "schoolcam.cloud" points the client at another server than Dropbox's
        String cloud = System.getProperty("schoolcam.cloud");
        if (cloud == null) {
            dbxClient = new DbxClientV2(requestConfig, credential);
        } else {
            String host = Uri.parse(cloud).getAuthority();
            dbxClient = new DbxClientV2(requestConfig, credential.getAccessToken(), new DbxHost(host, host, host, host));
        }
        // getDatasource builds the next datasource on this client.
        datasource = null;
        // The lookup runs as an AsyncTask; its onError does nothing, so on failure the email keeps
        // its previous value and no listener is called.
        GetCurrentDropboxAccountTask task = new GetCurrentDropboxAccountTask(
                dbxClient, new GetCurrentDropboxAccountTask.Callback() {
            @Override
            public void onComplete(FullAccount result) {
                accountEmail = result.getEmail();
                if (accountDataListener != null) {
                    accountDataListener.accountRetrieved(result);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
        task.execute();
    }

    @Override
    public String getServiceId() {
        return "com.erclab.datasources.dropbox";
    }

    @Override
    public String getServiceName() {
        return "Dropbox";
    }

    @Override
    public String getUserId() {return accountEmail ;}

    @Override
    public void login(android.app.Activity activity) {
        // If the dropboxCredential has not authorized
        if (dbxCredential == null) {
            initializeDropboxClient(null, null);
        }

        // Holding any credential counts as logged in; the listener hears about it synchronously
        // and no screen is shown.
        if (isAuthorized()) {
            if (mListener != null) {
                mListener.onServiceLogin(this);
            }
            return;
        }

        // Without an activity the authorization screen cannot be opened, so the call ends with no
        // listener event.
        if (activity == null) {
            return;
        }

        // The result does not return to this method; the credential it yields is fed in through
        // setDbxCredentials.
        Auth.startOAuth2PKCE(activity, getClientId(), new DbxRequestConfig("uploadcam"));

    }

    /**
     * A null credential is reported as an authentication error, and any previously saved
     * credential stays in preferences because saveDbxCredentials skips null.
     */
    public void setDbxCredentials(DbxCredential credential) {
        dbxCredential = credential;
        saveDbxCredentials(dbxCredential);
        if (dbxCredential != null) {
            initializeDropboxClient(dbxCredential, null);

            if (mListener != null) {
                mListener.onServiceLogin(this);
            }
        } else {
            if (mListener != null) {
                mListener.onServiceErrorAuthenticating(this, "Dropbox Error");
            }
        }
    }

    @Override
    public boolean isAuthorized() {
        return dbxCredential != null;
    }

    @Override
    public void logout() {

        // Remove access token for Dropbox sign in
        dbxCredential = null;
        // With client and datasource cleared, a getDatasource call before the next sign-in builds
        // a datasource with a null client.
        dbxClient = null;
        datasource = null;
        accountEmail = null;
        deleteDbxCredentials();

        if (mListener != null) {
            mListener.onServiceLogout(this);
        }
    }

    @Override
    public String getClientId() {
        return context.getString(R.string.dbx_app_key);
    }

    @Override
    public void getCurrentAccessToken(AccessTokenCallBack back) {
        // Precondition: isAuthorized() is true. A valid token is delivered synchronously on the
        // caller's thread; an expiring one is refreshed on a worker thread first.
        if (dbxCredential.aboutToExpire()) {
            // Captured in a local so the worker refreshes this object even if logout clears the
            // field in the meantime.
            DbxCredential credential = dbxCredential;
            new Thread(() -> {
                try {
                    credential.refresh(new DbxRequestConfig("uploadcam"));
                    // The refreshed credential overwrites the stored string so the new access
                    // token survives a restart.
                    saveDbxCredentials(credential);
                    // Runs on the new thread, so a callback that touches the UI has to switch
                    // threads itself.
                    back.onTokenReceived(credential.getAccessToken());
                } catch (DbxException e) {
                    back.onError(e);
                }
            }).start();
            return;
        }
        back.onTokenReceived(dbxCredential.getAccessToken());
    }

    @Override
    public CommonDatasource getDatasource() {
        if (datasource == null) {
            // Built again after each new client, with dbxClient as it is then; this is null if no
            // credential existed yet.
            datasource = new DropboxDataSource(this, dbxClient);
        }
        return datasource;
    }

    /**
     * Stores the credential's string form, which readDbxCredentials parses back with
     * DbxCredential.Reader.
     */
    private void saveDbxCredentials(DbxCredential credential) {
        if (credential == null) {
            return;
        }

        // Save to SharedPreferences
        getSharedPreferences().edit()
                .putString(DBX_CREDENTIALS, credential.toString())
                .apply();
    }

    /**
     * Returns null when nothing is stored, when the stored text cannot be parsed, or when the old
     * token key is present; that key is removed, so the next read reaches the credential key.
     */
    public DbxCredential readDbxCredentials() {
        SharedPreferences prefs = getSharedPreferences();

        String firstAccessToken = prefs.getString(DBX_ACCESS_TOKEN, null);
        if (firstAccessToken != null) {
            // Legacy access token: drop it and return null.
            prefs.edit().remove(DBX_ACCESS_TOKEN).apply();
            return null;
        }

        String refreshToken = prefs.getString(DBX_CREDENTIALS, null);
        if (refreshToken != null) {
            try {
                return DbxCredential.Reader.readFully(refreshToken);
            } catch (JsonReadException e) {
               return null;
            }
        } else {
            return null;
        }
    }

    private void deleteDbxCredentials() {
        getSharedPreferences().edit()
                .remove(DBX_CREDENTIALS)
                .apply();
    }
    /**
     * GDriveServiceManager opens the same package-named file, so the keys used by the two classes
     * must stay distinct.
     */
    private SharedPreferences getSharedPreferences() {
        return context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public boolean supportsTeamPortal() {
        return true;
    }
}
