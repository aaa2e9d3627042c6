/*
 * Stand-in for MSAL's Microsoft sign-in, a sign-in service that can't be had here (a Robolectric
 * shadow named in robolectric.properties): the app it creates signs in the account named by the
 * setting "schoolcam.signin.account", keeps it for later starts of the run, signs it out, and gives
 * the account's email as its access token, which the cloud stand-in takes as the account.
 */
package signin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SignInParameters;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;

@Implements(PublicClientApplication.class)
public class ShadowPublicClientApplication {
    private static String signedIn;

    @Implementation
    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
            IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        ISingleAccountPublicClientApplication app = (ISingleAccountPublicClientApplication) Proxy.newProxyInstance(
                ShadowPublicClientApplication.class.getClassLoader(), new Class<?>[]{ISingleAccountPublicClientApplication.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCurrentAccountAsync":
                            ((ISingleAccountPublicClientApplication.CurrentAccountCallback) args[0]).onAccountLoaded(account(signedIn));
                            return null;
                        case "signIn":
                            // A second sign-in just replaces the account, whereas real MSAL fails
                            // while an account is already signed in.
                            signedIn = System.getProperty("schoolcam.signin.account", "user@onedrive.example");
                            ((SignInParameters) args[0]).getCallback().onSuccess(result(signedIn));
                            return null;
                        // With no account signed in, this still reports success with a null token
                        // and account, whereas real MSAL fails the silent call.
                        case "acquireTokenSilentAsync":
                            ((AcquireTokenSilentParameters) args[0]).getCallback().onSuccess(result(signedIn));
                            return null;
                        case "signOut":
                            signedIn = null;
                            ((ISingleAccountPublicClientApplication.SignOutCallback) args[0]).onSignOut();
                            return null;
                        default:
                            // Object methods such as toString and equals also reach this handler,
                            // so they throw too.
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        new Handler(Looper.getMainLooper()).post(() -> listener.onCreated(app));
    }

    private static IAccount account(String email) {
        return email == null ? null : (IAccount) Proxy.newProxyInstance(ShadowPublicClientApplication.class.getClassLoader(),
                new Class<?>[]{IAccount.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getUsername": return email;
                        case "getId": return "id-" + email;
                        case "getAuthority": return "https://login.microsoftonline.com/common";
                        case "getTenantId": return "common";
                        case "getClaims": return Collections.emptyMap();
                        // Methods that return a primitive, such as hashCode, get null here, which
                        // the proxy turns into a NullPointerException.
                        default: return null;
                    }
                });
    }

    private static IAuthenticationResult result(String email) {
        return (IAuthenticationResult) Proxy.newProxyInstance(ShadowPublicClientApplication.class.getClassLoader(),
                new Class<?>[]{IAuthenticationResult.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAccessToken": return email;
                        case "getAccount": return account(email);
                        case "getAuthorizationHeader": return "Bearer " + email;
                        default: return null;
                    }
                });
    }
}
