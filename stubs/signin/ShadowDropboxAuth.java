/*
 * Stand-in for Dropbox's OAuth sign-in, a sign-in service that can't be had here (a Robolectric
 * shadow named in robolectric.properties): starting the flow signs in the account named by the
 * setting "schoolcam.signin.account" at once, and the credential it hands back carries the
 * account's email as its access token, which the cloud stand-in takes as the account.
 */
package signin;

import android.content.Context;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.oauth.DbxCredential;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Auth.class)
public class ShadowDropboxAuth {
    private static DbxCredential credential;

    @Implementation
    public static void startOAuth2PKCE(Context context, String appKey, DbxRequestConfig requestConfig) {
        String account = System.getProperty("schoolcam.signin.account", "user@dropbox.example");
        // Unlike the real PKCE flow, which gives a short-lived token with a refresh token, this
        // credential has neither an expiry nor a refresh token.
        credential = new DbxCredential(account, null, null, appKey);
    }

    @Implementation
    public static DbxCredential getDbxCredential() {
        return credential;
    }
}
