package com.gartaro.datasourceframework.datasource.gdrive;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gartaro.datasourceframework.servicemanager.GDriveServiceManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Keeps picked Drive files as one JSON list under KEY in the private "default" preferences file.
 * Entries for all users share that list and are filtered by owner when read.
 */
public class GDrivePickedFilesManager {
    private static final String KEY = "GDrivePickedFiles";
    private SharedPreferences sharedPreferences;
    private GDriveServiceManager serviceManager;


    public GDrivePickedFilesManager(GDriveServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        sharedPreferences  = serviceManager.getContext().getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    private Gson gson = new Gson();

    // Add a new file to shared preferences
    public void addFile(GDrivePickedFile newFile) {
        List<GDrivePickedFile> fileList = getFiles();
        String loggedInUserId =  serviceManager.getUserId();
        for (GDrivePickedFile file : fileList) {
            // A duplicate is decided by Drive file ID alone, among the current user's entries.
            if (file.filePicked.id.equals(newFile.filePicked.id)) {
                Log.d("GDrivePickedFilesManager", "The file was already picked before. No need to add");
                return;  // No need to continue if a matching file is found
            }
        }

        // If no matching file is found, add the new file to the list
        newFile.ownerUserId = loggedInUserId;
        // Saved with the other users' entries, which getFiles leaves out.
        List<GDrivePickedFile> allFiles = getAllFiles();
        allFiles.add(newFile);
        String json = gson.toJson(allFiles);
        // apply() writes to disk in the background, but a getFiles call right after already sees
        // the new value in memory.
        sharedPreferences
                .edit()
                .putString(KEY, json)
                .apply();
    }

    // Retrieve the current user's stored files
    public List<GDrivePickedFile> getFiles() {
        // Get the current logged-in user's ID
        String loggedInUserId = serviceManager.getUserId();

        // Filter the files based on the ownerUserId
        return getAllFiles().stream()
                .filter(file -> file.ownerUserId.equals(loggedInUserId))
                .collect(Collectors.toList());
    }

    /**
     * Every stored entry, of all users; an empty list before anything has been stored.
     */
    private List<GDrivePickedFile> getAllFiles() {
        String json = sharedPreferences.getString(KEY, null);
        if (json != null) {
            // The TypeToken keeps the generic element type, so Gson builds GDrivePickedFile
            // objects rather than maps.
            Type type = new TypeToken<ArrayList<GDrivePickedFile>>(){}.getType();
            return gson.fromJson(json, type);
        }
        return new ArrayList<>();  // Return an empty list if nothing is stored
    }
}
