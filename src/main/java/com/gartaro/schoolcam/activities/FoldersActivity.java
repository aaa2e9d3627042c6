/*
 * Lets the user pick an upload destination from a flat list of header and folder rows, and returns
 * the choice to the caller as a RESULT_OK intent carrying FOLDER_ID, FOLDER_NAME and related
 * extras. Each resume rebuilds the list from preferences with the team section in a loading state.
 * It then fetches team albums asynchronously and rebuilds the list once they arrive. A click
 * either returns a folder at once or opens ServiceFolderPickerActivity with request code 1, and a
 * successful result from that picker is passed straight back to the caller.
 */
package com.gartaro.schoolcam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.adapters.FoldersAdapter;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.managers.SharedPrefsManager;
import com.gartaro.schoolcam.managers.next.UCAccountManager;
import com.gartaro.schoolcam.managers.next.UCAlbumType;
import com.gartaro.schoolcam.managers.next.UCAlbumsManager;
import com.gartaro.schoolcam.managers.next.UCTeamAlbum;
import com.gartaro.schoolcam.managers.next.UCUser;
import com.gartaro.schoolcam.model.FolderItem;
import com.gartaro.schoolcam.model.UserFolder;
import com.gartaro.schoolcam.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FoldersActivity extends AppCompatActivity
        implements FoldersAdapter.FolderSelectedListener {

    /**
     * The adapter is built around itemList itself, so the build methods change that list in place
     * and every rebuild must be followed by notifyDataSetChanged.
     */
    private FoldersAdapter adapter;

    private SharedPrefsManager prefs = SchoolCamApp.getInstance().getPrefs();

    /**
     * Rows in display order: optional current folder, optional personal-storage chooser,
     * favorites, team folders, recents; each section starts with a HEADER row.
     */
    private ArrayList<FolderItem> itemList = new ArrayList<>();

    /**
     * Holds the last team albums fetched and survives across resumes, so a later onResume shows
     * the earlier albums at once instead of the loading subtitle.
     */
    private ArrayList<UCTeamAlbum> teamAlbums = new ArrayList<>();

    private String FOLDERS_ACTIVITY_TAG = "FOLDERS_ACTIVITY_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        adapter = new FoldersAdapter(itemList, this);
        RecyclerView recyclerView = findViewById(R.id.rvFolders);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Builds synchronously with loading=true, so the team section shows its loading subtitle
        // until loadTeamAlbums completes and rebuilds with false.
        buildFolderList(true);
        loadTeamAlbums();
        adapter.notifyDataSetChanged();
    }

    private void buildFolderList(Boolean loading) {

        // Clearing first makes every call a full rebuild, so calls from both onResume and the
        // album callback never duplicate rows.
        itemList.clear();

        // Current folder
        if (Utils.canUserUploadToCurrentFolder()) {
            addCurrentFolderSection();
        }

        // Personal storage section
        if (Utils.personalStorageAllowed()) {
            itemList.add(new FolderItem(getString(R.string.title_choose_folder), FolderItem.ItemType.HEADER));
            itemList.add(new FolderItem(getString(R.string.title_choose), FolderItem.ItemType.CHOOSE_FOLDER));
        }

        // Favorites
        addFavoritesSection();

        // Team Folders
        addTeamsSection(loading);

        // Recent folders
        addRecentsSection();
    }

    private void addTeamsSection(Boolean loading) {
        FolderItem teamHeader = new FolderItem(getString(R.string.title_team_folders), FolderItem.ItemType.HEADER);

        // Loading team items
        UCUser user = UCAccountManager.INSTANCE.getCurrentUser();
        // Without a current user no team header is added at all, not even an empty one.
        if (user == null) {
            return;
        }

        // With no albums only the header is added, and it gets a subtitle only when the backend
        // user has a team id. loading chooses "loading" before the fetch finishes and "no albums"
        // after it, so a team user whose fetch returned an empty list sees the no-albums subtitle.
        if (teamAlbums.isEmpty()) {
            // Show the fetching albums state if there is a chance the user has access to team albums.
            if (user != null && user.getBackendUser() != null && user.getBackendUser().getTeamId() != null) {
                if (loading) {
                    teamHeader.subtitle = getString(R.string.subtitle_team_loading);
                } else {
                    teamHeader.subtitle = getString(R.string.subtitle_team_no_albums);
                }
            }

            itemList.add(teamHeader);
            return;
        }

        itemList.add(teamHeader);
        for (UCTeamAlbum teamAlbum : teamAlbums) {
            FolderItem item = new FolderItem(teamAlbum.albumName, FolderItem.ItemType.NORMAL_FOLDER);
            UserFolder folder = new UserFolder(teamAlbum.albumName);
            folder.folderId = teamAlbum.albumId;
            folder.teamAlbumId = teamAlbum.getTeamAlbumId();
            folder.driveId = teamAlbum.driveId;
            // A null user id leaves folder.userId at whatever UserFolder sets by default.
            String userId = user.getServiceUser().getUserId();
            if (userId != null) {
                folder.userId = userId;
            }
            // When getTeamAlbumId is non-null, clicking this row takes the drill-down branch of
            // onFolderItemClick instead of returning at once.
            folder.serviceId = teamAlbum.originDataSourceID;

            item.folder = folder;
            itemList.add(item);
        }
    }

    private void addFavoritesSection() {
        FolderItem favoriteHeader = new FolderItem(getString(R.string.title_favorites), FolderItem.ItemType.HEADER);
        List<UserFolder> favorites = prefs.getFavoriteFolders();
        // Favorites are shown in the reverse of their stored order, so the last stored entry comes
        // first.
        Collections.reverse(favorites);

        if (favorites.isEmpty()) {
            favoriteHeader.subtitle = getString(R.string.subtitle_favorites);
            itemList.add(favoriteHeader);
        } else {
            itemList.add(favoriteHeader);

            for (UserFolder userFolder : favorites) {
                FolderItem faveItem = new FolderItem(userFolder.folderName, FolderItem.ItemType.NORMAL_FOLDER);
                faveItem.folder = userFolder;
                itemList.add(faveItem);
            }
        }
    }

    private void addRecentsSection() {
        FolderItem recentHeader = new FolderItem(getString(R.string.title_recents), FolderItem.ItemType.HEADER);
        List<UserFolder> recents = prefs.getRecentFolders();
        Collections.reverse(recents);

        if (recents.isEmpty()) {
            recentHeader.subtitle = getString(R.string.subtitle_recents);
            itemList.add(recentHeader);
        } else {
            itemList.add(recentHeader);

            // The cap is applied after reversing, so the last five stored entries are shown. With
            // seven stored, A to G, the rows are G, F, E, D, C.
            recents = recents.subList(0,Math.min(recents.size(),5));

            for (UserFolder userFolder : recents) {
                FolderItem recentItem = new FolderItem(userFolder.folderName, FolderItem.ItemType.NORMAL_FOLDER);
                recentItem.folder = userFolder;
                itemList.add(recentItem);
            }
        }
    }

    private void addCurrentFolderSection() {
        itemList.add(new FolderItem(getString(R.string.title_current_folder), FolderItem.ItemType.HEADER));

        CommonFolder commonFolder = prefs.getCurrentDestinationFolder();
        // A missing album name is shown as the root folder
        String albumName = commonFolder.albumName;
        if (albumName == null || albumName.isEmpty()) {
            albumName = "Root";
        }
        // Build a user folder around this
        UserFolder folder = new UserFolder(albumName);
        // Only albumId and teamAlbumId are copied from the stored destination onto the folder.
        folder.folderId = commonFolder.albumId;
        folder.teamAlbumId = commonFolder.teamAlbumId;

        FolderItem currentItem = new FolderItem(albumName, FolderItem.ItemType.CURRENT_FOLDER);
        currentItem.folder = folder;

        itemList.add(currentItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onFolderItemClick(FolderItem folderItem) {
        // A row with no folder is treated as the chooser row and opens the full service picker
        // with no extras.
        if (folderItem.folder == null) {
            // This is the choose item, which will launch the service selector to choose a new folder
            Intent intent = new Intent(this, ServiceFolderPickerActivity.class);
            startActivityForResult(intent, 1);
        } else {
            if (folderItem.folder.teamAlbumId != null) {
                // If there is a teamAlbumId, pass the folderItem data to support the drill-down for existing team albums
                Intent intent = new Intent(this, ServiceFolderPickerActivity.class);
                intent.putExtra("FOLDER_ID", folderItem.folder.folderId);
                intent.putExtra("FOLDER_NAME", folderItem.folder.folderName);
                intent.putExtra("TEAM_ALBUM_ID", folderItem.folder.teamAlbumId);
                intent.putExtra("DRIVE_ID", folderItem.folder.driveId);
                // Request code 1 is shared with the plain chooser, so onActivityResult treats both
                // kinds of pick alike.
                startActivityForResult(intent, 1);
            } else {
                // A folder without a team album id is a final choice: its fields go straight back
                // to the caller and this screen closes. Unlike onAddPhotosToFolder, this path does
                // not call addRecentFolder.
                Intent intent = new Intent();
                intent.putExtra("FOLDER_ID", folderItem.folder.folderId);
                intent.putExtra("FOLDER_NAME", folderItem.folder.folderName);
                intent.putExtra("FOLDER_PATH", folderItem.folder.path);
                intent.putExtra("TEAM_ALBUM_ID", folderItem.folder.teamAlbumId);
                intent.putExtra("DRIVE_ID", folderItem.folder.driveId);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onAddPhotosToFolder(FolderItem folderItem) {
        // Requires a non-null folder. The folder is passed to addRecentFolder before the same
        // extras as a direct pick are returned.
        CommonFolder commonFolder = folderItem.folder.getCommonFolder();
        SchoolCamApp.getInstance().getPrefs().addRecentFolder(commonFolder);
        Intent intent = new Intent();
        intent.putExtra("FOLDER_ID", folderItem.folder.folderId);
        intent.putExtra("FOLDER_NAME", folderItem.folder.folderName);
        intent.putExtra("FOLDER_PATH", folderItem.folder.path);
        intent.putExtra("TEAM_ALBUM_ID", folderItem.folder.teamAlbumId);
        intent.putExtra("DRIVE_ID", folderItem.folder.driveId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick is forwarded; a cancel in the picker leaves this screen open on
        // its list.
        if (requestCode == 1 && resultCode == RESULT_OK) { // ServiceFolderPickerActivity sends folder back
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Loads the teams folder
     */
    protected void loadTeamAlbums() {
        Log.d(FOLDERS_ACTIVITY_TAG, "Will load team albums now");

        // Will load only the team backend albums (albums the user has access to that are under a specific team)
        UCAlbumsManager.INSTANCE.getBackendAlbumsAsync(UCAlbumType.TEAM).thenAccept(teamAlbums -> {
            Log.d(FOLDERS_ACTIVITY_TAG, "Got team albums!");
            this.teamAlbums = new ArrayList<>(teamAlbums);
            runOnUiThread(() -> {
                this.buildFolderList(false);
                adapter.notifyDataSetChanged();
            });
        }).exceptionally(error -> {
            Log.e(FOLDERS_ACTIVITY_TAG, "Error fetching albums: " + error.getMessage());
            return null;
        });
    }
}
