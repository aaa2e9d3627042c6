/*
 * Wraps a single-account MSAL client so the rest of the framework can treat OneDrive like any
 * other service manager. The client is created asynchronously in the constructor, so msalApp and
 * account start out null and are filled in by callbacks. login and logout update account and
 * report to the shared listener, and a login asked for too early is parked until the saved account
 * is known. Every Graph request and every getCurrentAccessToken call goes through
 * getAuthorizationTokenAsync, which asks MSAL for a token silently for the stored account. The
 * datasource is built on demand and keeps this manager as its token source.
 */
package com.gartaro.datasourceframework.servicemanager;

import android.content.Context;
import android.util.Log;

import com.gartaro.datasourceframework.R;
import com.gartaro.datasourceframework.datasource.CommonDatasource;
import com.gartaro.datasourceframework.datasource.OneDriveDatasource;
import com.microsoft.graph.authentication.IAuthenticationProvider;
import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SignInParameters;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;

/**
 * OneDrive manager: signs in one Microsoft account through MSAL (configured by
 * raw/auth_config_single_account) and signs each Microsoft Graph request with its token.
 */
public class OneDriveServiceManager extends CommonContextServiceManager implements IAuthenticationProvider {

    private static final String TAG = "OneDriveServiceManager";
    /**
     * The same scope list is used for interactive sign-in and for silent token requests, so a
     * silent request never asks for more than the user consented to at sign-in.
     */
    private static final List<String> SCOPES = Arrays.asList("User.Read", "Files.ReadWrite.All", "Sites.Read.All");

    /**
     * Null until the asynchronous creation callback runs; login defers and token requests fail
     * while it is null.
     */
    private ISingleAccountPublicClientApplication msalApp;
    /**
     * The signed-in account, or null when nobody is signed in; isAuthorized and getUserId are
     * derived solely from this field.
     */
    private IAccount account;
    private OneDriveDatasource datasource;
    /** A login asked for before MSAL was ready runs once the saved account is known. */
    private android.app.Activity pendingLogin;

    public OneDriveServiceManager(Context context, CommonServiceManager.ICommonServiceManager listener) {
        super(context, listener);
        // Creation completes after the constructor returns, so callers can reach login or token
        // methods before msalApp is set.
        PublicClientApplication.createSingleAccountPublicClientApplication(context, R.raw.auth_config_single_account,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        msalApp = application;
                        // A saved account from an earlier run signs the user in again
                        application.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
                            @Override
                            public void onAccountLoaded(IAccount activeAccount) {
                                account = activeAccount;
                                // Replaying the parked login after the account is loaded means a
                                // saved account short-circuits to onServiceLogin without showing
                                // UI. Only the most recent activity is kept, so two early login
                                // calls replay once.
                                if (pendingLogin != null) {
                                    login(pendingLogin);
                                    pendingLogin = null;
                                }
                            }

                            @Override
                            public void onAccountChanged(IAccount priorAccount, IAccount currentAccount) {
                                // Follows MSAL's account switch; currentAccount is null when the
                                // account was removed, which makes isAuthorized false.
                                account = currentAccount;
                            }

                            @Override
                            public void onError(MsalException exception) {
                                // On failure account stays null, so the manager reports itself as
                                // not authorized.
                                Log.e(TAG, "Could not load the current account: " + exception.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onError(MsalException exception) {
                        // If creation fails, msalApp stays null: token requests then fail with
                        // MSALAuthenticationException and logout skips the MSAL sign-out.
                        Log.e(TAG, "Could not create the MSAL application: " + exception.getMessage());
                    }
                });
    }

    @Override
    public String getServiceId() {
        return "com.bitwisesl.datasources.onedrivev2";
    }

    @Override
    public String getServiceName() {
        return "OneDrive";
    }

    @Override
    public String getUserId() {
        return account != null ? account.getUsername() : null;
    }

    @Override
    public boolean isAuthorized() {
        return account != null;
    }

    @Override
    public void login(android.app.Activity activity) {
        // Already signed in: the listener is told of success at once, with no sign-in screen.
        if (isAuthorized()) {
            if (mListener != null) {
                mListener.onServiceLogin(this);
            }
            return;
        }
        // Interactive sign-in needs an activity; without one the call ends with no listener
        // callback.
        if (activity == null) {
            return;
        }
        // The activity is stored and the account callback in the constructor calls login again
        // with it.
        if (msalApp == null) {
            pendingLogin = activity;
            return;
        }
        msalApp.signIn(SignInParameters.builder()
                .withActivity(activity)
                .withScopes(SCOPES)
                .withCallback(new AuthenticationCallback() {
                    @Override
                    public void onSuccess(IAuthenticationResult result) {
                        // The account is stored before the listener fires, so isAuthorized is
                        // already true inside onServiceLogin.
                        account = result.getAccount();
                        if (mListener != null) {
                            mListener.onServiceLogin(OneDriveServiceManager.this);
                        }
                    }

                    @Override
                    public void onError(MsalException exception) {
                        if (mListener != null) {
                            mListener.onServiceErrorAuthenticating(OneDriveServiceManager.this, exception.getMessage());
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancellation is reported through the same error callback as a failure,
                        // with a fixed message.
                        if (mListener != null) {
                            mListener.onServiceErrorAuthenticating(OneDriveServiceManager.this, "Sign in cancelled");
                        }
                    }
                })
                .build());
    }

    @Override
    public void logout() {
        // The account is cleared first, so isAuthorized turns false immediately. The listener is
        // notified without waiting for MSAL's sign-out result, even if that later fails.
        account = null;
        if (msalApp != null) {
            msalApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
                @Override
                public void onSignOut() {
                    Log.d(TAG, "Signed out");
                }

                @Override
                public void onError(MsalException exception) {
                    Log.e(TAG, "Sign out failed: " + exception.getMessage());
                }
            });
        }
        if (mListener != null) {
            mListener.onServiceLogout(this);
        }
    }

    /** The client id of the MSAL configuration. */
    @Override
    public String getClientId() {
        try (InputStream in = context.getResources().openRawResource(R.raw.auth_config_single_account)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one string. A missing key, malformed JSON or a read error all end in the
            // catch and yield null.
            return new JSONObject(new Scanner(in).useDelimiter("\\A").next()).getString("client_id");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void getCurrentAccessToken(AccessTokenCallBack back) {
        // Bridges the future to the callback. A failure from the token future reaches
        // exceptionally wrapped in a CompletionException, and an exception thrown by
        // onTokenReceived itself also lands in onError.
        getAuthorizationTokenAsync()
                .thenAccept(back::onTokenReceived)
                .exceptionally(throwable -> {
                    back.onError(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                    return null;
                });
    }

    @Override
    public CompletableFuture<String> getAuthorizationTokenAsync(URL requestUrl) {
        // Graph calls this hook for each request; the URL is ignored, so every request is signed
        // with the same account token.
        return getAuthorizationTokenAsync();
    }

    /** Completes with the signed-in account's access token, obtained without user interaction. */
    public CompletableFuture<String> getAuthorizationTokenAsync() {
        CompletableFuture<String> token = new CompletableFuture<>();
        // Fails immediately without calling MSAL when the client is not yet created or no account
        // is signed in.
        if (msalApp == null || account == null) {
            token.completeExceptionally(new MSALAuthenticationException("No OneDrive account is signed in"));
            return token;
        }
        // Silent only: if MSAL needs user interaction, the future fails instead of showing UI, and
        // the MSAL exception is kept as the cause.
        msalApp.acquireTokenSilentAsync(new AcquireTokenSilentParameters.Builder()
                .forAccount(account)
                .fromAuthority(account.getAuthority())
                .withScopes(SCOPES)
                .withCallback(new SilentAuthenticationCallback() {
                    @Override
                    public void onSuccess(IAuthenticationResult result) {
                        token.complete(result.getAccessToken());
                    }

                    @Override
                    public void onError(MsalException exception) {
                        token.completeExceptionally(new MSALAuthenticationException(exception.getMessage(), exception));
                    }
                })
                .build());
        // Returned before the MSAL callback has run; callers must wait on the future rather than
        // read it directly.
        return token;
    }

    @Override
    public CommonDatasource getDatasource() {
        // Created once and reused, so every caller shares one OneDriveDatasource bound to this
        // manager.
        if (datasource == null) {
            datasource = new OneDriveDatasource(this);
        }
        return datasource;
    }

    @Override
    public boolean supportsTeamPortal() {
        return true;
    }
}
