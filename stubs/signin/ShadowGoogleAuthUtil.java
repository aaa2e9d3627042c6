/*
 * Stand-in for the token service of Google Play services, a sign-in service that can't be had here
 * (a Robolectric shadow named in robolectric.properties): the OAuth token of a signed-in Google
 * account is the account's name, which the cloud stand-in takes as the account.
 */
package signin;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuthUtil {
    @Implementation
    public static String getToken(Context context, String accountName, String scope) {
        return accountName;
    }

    /**
     * This does nothing, whereas the real call drops the cached token so that getToken fetches a
     * new one.
     */
    @Implementation
    public static void clearToken(Context context, String token) {
    }
}
