/*
 * Decides whether a signed-in email belongs to an enrolled school district by downloading a
 * district list and matching the address against each entry's email pattern. checkAdditionalAuth
 * is the public entry point and relies on fetchSchoolData to run the Volley request. On a match,
 * fetchSchoolData stores that district's media release settings in shared preferences and then
 * reports the result. Results and errors reach the caller asynchronously through
 * IAdditionalAuthListener, and a negative result is turned into a dialog before the caller hears
 * it.
 */
package com.gartaro.schoolcam.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.interfaces.IAdditionalAuthListener;
import com.gartaro.schoolcam.managers.SharedPrefsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {

    private static final String TAG = "AuthManager";

    /**
     * Wraps the caller's listener so that a true result and any error pass through unchanged,
     * while false waits for the user to answer the dialog below; the activity must still be able
     * to show a dialog when the response arrives.
     */
    public static void checkAdditionalAuth(@NonNull final Activity activity, @NonNull String email, @NonNull final IAdditionalAuthListener listener){
       String schoolDomain = email.substring(email.indexOf('@') + 1);

       fetchSchoolData(activity, email, new IAdditionalAuthListener() {

           @Override
           public void onAdditionalAuthResponse(boolean result) {
               // An unenrolled user gets a dialog offering the vendor website or cancel. Both
               // buttons report false to the listener, which hears it only from them.
               if (!result) {
                   AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                           .create();
                   alertDialog.setTitle(activity.getString(R.string.app_name));
                   alertDialog.setMessage(activity.getString(R.string.error_not_enrolled));
                   alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.goto_website),
                           new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                                   listener.onAdditionalAuthResponse(false);
                                   Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-vendor.example"));
                                   activity.startActivity(i);
                               }
                           });

                   alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
                           new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                                   listener.onAdditionalAuthResponse(false);
                               }
                           });

                   alertDialog.show();
                   return;
               }

               listener.onAdditionalAuthResponse(result);
           }

           @Override
           public void onError(String error) {
               listener.onError(error);
           }
       });
    }

    /**
     * The first district whose address equals the email, ignoring case, or matches it as a domain
     * suffix decides enrollment, and the loop stops there. A missing "districts" array or an entry
     * without "emailaddress" throws JSONException, so the whole check reports onError instead of a
     * result.
     */
    private static void fetchSchoolData(@NonNull final Activity activity, final String schoolEmail, final IAdditionalAuthListener listener) {
        String url = "https://www.app-vendor.example/app/districts.json";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray districtsList = json.getJSONArray("districts");
                    boolean enrolledSchool = false;

                    // Loop through all possible school domains.
                    for (int i = 0; i < districtsList.length(); i++) {

                        JSONObject item = districtsList.getJSONObject(i);
                        String itemEmail = item.getString("emailaddress");

                        if(schoolEmail.equalsIgnoreCase(itemEmail) || endsWithAddress(schoolEmail, itemEmail)){
                            enrolledSchool = true;

                            SharedPrefsManager prefs = SchoolCamApp.getInstance().getPrefs();

                            // Save media release data
                            if (item.has("mediareleasemsg")) {
                                // If a message has no "mediareleaseurl", the next getString
                                // throws, so the flag is never set and the listener gets onError
                                // instead of true.
                                String mediaMsg = item.getString("mediareleasemsg");
                                String mediaUrl = item.getString("mediareleaseurl");
                                prefs.setShowMediaRelease(true);
                                prefs.setMediaReleaseMsg(mediaMsg);
                                prefs.setMediaReleaseUrl(mediaUrl);
                            } else {
                                // Clearing the flag keeps a value saved by a previous check from
                                // carrying over to this district.
                                prefs.setShowMediaRelease(false);
                            }

                            break;
                        }
                    }

                    // False means the list parsed but nothing matched; an empty districts array
                    // also ends up here.
                    listener.onAdditionalAuthResponse(enrolledSchool);

                } catch (JSONException e) {
                    listener.onError(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses arrive here as the VolleyError text.
                listener.onError(error.toString());
            }
        });

        // Volley delivers both listeners on the main thread, which is what lets the wrapper show
        // its dialog directly.
        RequestQueue queue = Volley.newRequestQueue(activity);
        queue.add(request);
    }

    private static boolean endsWithAddress(String email, String entry) {
        if (entry.isEmpty() || !email.endsWith(entry)) {
            return false;
        }
        // Equal lengths after endsWith mean the strings are identical; returning here also keeps
        // the index below from reaching -1.
        if (email.length() == entry.length()) {
            return true;
        }
        char first = entry.charAt(0);
        if (first == '@' || first == '.') {
            return true;
        }
        char before = email.charAt(email.length() - entry.length() - 1);
        return before == '@' || before == '.';
    }
}
