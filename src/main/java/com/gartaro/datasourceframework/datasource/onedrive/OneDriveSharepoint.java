/*
 * Lists the SharePoint sites visible to the signed-in account through Microsoft Graph and reports
 * each one as a OneDriveFolder pointing at that site's default drive. getSharePointSites waits for
 * an access token and fetches the site search results. It then starts one getDriveIdForSite lookup
 * per site and joins them before passing the collected folders to the IGetFoldersInFolder
 * callback. Network work runs on a cached thread pool created per call and on the common pool, so
 * the success callback arrives on a pool thread.
 */
package com.gartaro.datasourceframework.datasource.onedrive;

import android.util.Log;

import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.datasourceframework.datasource.IGetFoldersInFolder;
import com.gartaro.datasourceframework.servicemanager.OneDriveServiceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneDriveSharepoint {
    private static final String TAG = "One Drive Share Point";
    /** Microsoft Graph, or the server that the setting "schoolcam.cloud" names. */
    public static String graphRoot() {
        String cloud = System.getProperty("schoolcam.cloud");
        // The setting is joined to "v1.0" with no separator, so it must end in a slash: a value of
        // X/ yields X/v1.0, and each request path is then appended to that.
        return cloud != null ? cloud + "v1.0" : "https://graph.microsoft.com/v1.0";
    }

    interface DriveIdCallback {
        void onResult(String driveId, Exception error);
    }

    public void getSharePointSites(OneDriveServiceManager oneDriveServiceManager, IGetFoldersInFolder iGetFoldersInFolder) {
        oneDriveServiceManager.getAuthorizationTokenAsync()
                .thenAccept(authToken -> {
                    // A fresh cached pool per call runs the listing request and the per-site
                    // callbacks that fill the result list.
                    ExecutorService executor = Executors.newCachedThreadPool();

                    try {
                        // Setup the HTTP GET request
                        URL url = new URL(graphRoot() + "/sites?search=*");
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setRequestProperty("Authorization", "Bearer " + authToken);

                        // The connection is configured here, but the request is only sent when
                        // getResponseCode runs on the executor thread.
                        CompletableFuture.runAsync(() -> {
                            try {
                                // Get response code
                                int responseCode = connection.getResponseCode();

                                // Any status other than 200 ends the call with onError without
                                // reading the body.
                                if (responseCode == HttpURLConnection.HTTP_OK) {
                                    // Read the response
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                    StringBuilder response = new StringBuilder();
                                    String line;
                                    while ((line = reader.readLine()) != null) {
                                        response.append(line);
                                    }
                                    reader.close();
                                    connection.disconnect();

                                    // Parse JSON
                                    JSONObject sharepointSitesObj = new JSONObject(response.toString());
                                    // A body without a value array throws JSONException, which the
                                    // catch below reports through onError.
                                    JSONArray sharepointSitesJArray = sharepointSitesObj.getJSONArray("value");

                                    List<CompletableFuture<Void>> completableFutures = new ArrayList<>();
                                    // Filled from several executor threads at once
                                    List<CommonFolder> sharepointSites = Collections.synchronizedList(new ArrayList<>());
                                    // Process each site
                                    for (int i = 0; i < sharepointSitesJArray.length(); i++) {
                                        // A site missing id or displayName aborts the loop the
                                        // same way. Lookups already started keep running, but
                                        // their results are never delivered because allOf is not
                                        // reached.
                                        JSONObject site = sharepointSitesJArray.getJSONObject(i);
                                        String sitesId = site.getString("id");
                                        String sitesName = site.getString("displayName");

                                        // Get drive ID for the site
                                        CompletableFuture<Void> getDriveIdCompletableFuture = getDriveIdForSite(authToken, sitesId)
                                                .thenAcceptAsync(driveId -> {
                                                    if (!driveId.equals("")) {
                                                        OneDriveFolder oneDriveFolder = new OneDriveFolder();
                                                        // Both albumId and driveId hold the drive id; the
                                                        // site id itself is not kept on the folder.
                                                        oneDriveFolder.albumId = driveId;
                                                        oneDriveFolder.driveId = driveId;
                                                        oneDriveFolder.albumName = sitesName;
                                                        sharepointSites.add(oneDriveFolder);
                                                    }
                                                }, executor);
                                        completableFutures.add(getDriveIdCompletableFuture);
                                    }
                                    // Waits for every lookup. With zero sites, allOf is already
                                    // complete and onResult receives an empty list at once. Order
                                    // in the result follows lookup completion, not search order.
                                    CompletableFuture.allOf(completableFutures.toArray(new CompletableFuture[0]))
                                            .thenRun(()->{
                                                Log.d(TAG, "Finished getting all sharepoint sites: " + sharepointSites);
                                                iGetFoldersInFolder.onResult(sharepointSites);
                                            })
                                            .exceptionally(ex -> {
                                                // A failed drive lookup fails the whole listing.
                                                Log.e(TAG, "Failed to fetch sites: " + ex);
                                                // This handler also catches an exception thrown by
                                                // onResult itself, in which case onError follows it.
                                                iGetFoldersInFolder.onError("Error fetching sites: " + ex);
                                                return null;
                                            });
                                } else {
                                    connection.disconnect();
                                    Log.e(TAG, "Failed to fetch sites");
                                    iGetFoldersInFolder.onError("Failed to fetch sites");
                                }
                            } catch (Exception e) {
                                // Covers I/O and JSON failures on the executor thread, including a
                                // site missing required fields.
                                Log.e(TAG, "Failed to fetch sites: " +  e );
                                iGetFoldersInFolder.onError("Error fetching sites: " + e);
                            }
                        }, executor);
                    } catch (Exception ignored) {}
                }).exceptionally(ex -> {
                    // Reached when the token future fails, since the body above catches its own
                    // exceptions.
                    Log.w("One Drive service manager", "Could not acquire a token. Logging out");
                    iGetFoldersInFolder.onError("Could not acquire a valid access token");
                    return null;
                });
    }

    /**
     * Fetches the default drive of one site on the common ForkJoinPool and completes with its id,
     * or with an empty string on a non-200 status. Network or parse failures complete the future
     * exceptionally, wrapped in RuntimeException.
     */
    private CompletableFuture<String> getDriveIdForSite(String authToken, String siteId) {
        String apiUrl = graphRoot() + "/sites/" + siteId + "/drive/";
        return CompletableFuture.supplyAsync(() -> {
            try {
                Log.d(TAG, "We will try to get the drive id for a share point site");
                URL url = new URL(apiUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Authorization", "Bearer " + authToken);

                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Read response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String responseLine;
                    while ((responseLine = reader.readLine()) != null) {
                        response.append(responseLine);
                    }
                    reader.close();
                    connection.disconnect();
                    // Parse JSON response
                    JSONObject jsonResponse = new JSONObject(response.toString());
                    // optString returns the given default instead of throwing, so a response with
                    // no id reads as an empty string.
                    String driveId = jsonResponse.optString("id", "");
                    Log.d(TAG, "Got a drive id: " + driveId);
                    return driveId;
                } else {
                    Log.e(TAG, "Could not get a drive id");
                    return "";
                }

            } catch (Exception e) {
                // Rethrowing unchecked makes supplyAsync complete exceptionally, which in turn
                // fails the caller's allOf.
                throw new RuntimeException(e);
            }
        });
    }
}
