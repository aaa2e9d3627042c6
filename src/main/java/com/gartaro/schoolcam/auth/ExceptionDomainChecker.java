/*
 * Grants the pro version to users whose email domain, or whole email address, is listed either in
 * a fixed set of domains or in the Firestore collection legacy-exception-domains.
 * checkOnExceptionDomains returns early when pro is already on. Otherwise it takes the email from
 * the UCUser and starts an asynchronous query whose answer arrives on a DomainCheckCallback. A
 * match sets the pro flag in the app's prefs. checkForHardCodedDomains is a static, synchronous
 * check that never touches Firestore.
 */
package com.gartaro.schoolcam.auth;

import android.util.Log;

import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.managers.next.UCUser;
import com.google.firebase.firestore.Filter;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

public class ExceptionDomainChecker {

    private static final String TAG = "AuthManager";

    /**
     * Set in checkOnExceptionDomains just before the query; isDomainInLegacyExceptionDomains reads
     * it without setting it, so it must only be called after that assignment.
     */
    private FirebaseFirestore firestore;

    public void checkOnExceptionDomains(UCUser ucUser) {
        if (SchoolCamApp.getInstance().isProVersion()) {
            Log.d("DomainCheck", "User is already pro");
            return;
        }

        if (ucUser != null && ucUser.getBackendUser() != null && ucUser.getBackendUser().getEmail() != null) {

            String email = ucUser.getBackendUser().getEmail();
            String domain = email.substring(email.indexOf('@') + 1);

            firestore = FirebaseFirestore.getInstance();

            // Returns before the query finishes; on a match the pro flag is written first inside
            // the completion listener and then again in this callback.
            isDomainInLegacyExceptionDomains(domain, email, isDomainOrEmailExists -> {
                if (isDomainOrEmailExists) {
                    Log.d("DomainCheck", "Domain exists in the collection.");
                    SchoolCamApp.getInstance().getPrefs().setIsProVersion(true); // Save to Shared Prefs
                } else {
                    Log.d("DomainCheck", "Domain does not exist in the collection.");
                }
            });
        }
    }

    /**
     * Uses the same domain split as above, so a null email throws; on a match it also turns pro on
     * before returning true.
     */
    public static Boolean checkForHardCodedDomains(String email) {
        String domain = email.substring(email.indexOf('@') + 1);

        if (domain.equals("alpha-academy.example") || domain.equals("beta-institute.example") || domain.equals("gamma-college.example") || domain.equals("delta-campus.example") || domain.equals("epsilon-learning.example")) {
            SchoolCamApp.getInstance().getPrefs().setIsProVersion(true);
            return true;
        } else {
            return false;
        }
    }

    // Check if the domain or the full email exists in the legacy exception domains collection
    private void isDomainInLegacyExceptionDomains(String domain, String email, DomainCheckCallback callback) {
        // Prevent querying if the email is empty
        if (email == null || email.isEmpty()) {
            callback.onResult(false);
            return;
        }

        // The or-filter matches a document whose domain field equals either the bare domain or the
        // full email, so single addresses can sit in the collection beside whole domains.
        firestore.collection("legacy-exception-domains")
                .where(Filter.or(
                        Filter.equalTo("domain", domain),
                        Filter.equalTo("domain", email)
                ))
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        QuerySnapshot querySnapshot = task.getResult();
                        if (querySnapshot != null && !querySnapshot.isEmpty()) {
                            // Domain or email found
                            SchoolCamApp.getInstance().getPrefs().setIsProVersion(true); // Save to Shared Prefs
                            callback.onResult(true);  // Domain or email found
                        } else {
                            callback.onResult(false); // Domain or email not found
                        }
                    } else {
                        // A failed query is reported as no match, so pro stays off and no error
                        // reaches the caller.
                        Log.e(TAG, "Error checking domain or email", task.getException());
                        callback.onResult(false); // Handle errors
                    }
                });
    }


    // Callback interface to handle domain existence result
    public interface DomainCheckCallback {
        void onResult(boolean isDomainExists);
    }

}
