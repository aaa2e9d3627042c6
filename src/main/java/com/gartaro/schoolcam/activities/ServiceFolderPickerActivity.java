/*
 * Lets the user browse the folder tree of the signed-in cloud data source and hand one folder back
 * to the caller. The starting folder comes from the FOLDER_ID, FOLDER_NAME, TEAM_ALBUM_ID and
 * DRIVE_ID extras. With no FOLDER_ID it starts at the service root, which has an empty id.
 * Children are fetched through the data source on a background task and cached by folder id, so
 * revisiting a folder redisplays without a fetch unless the user swipes to refresh. mCurrentFolder
 * is the state the handlers share: the adapter shows its cached children filtered by the search
 * box, row taps move into a child, Up moves to the first parent, and the add action creates a
 * subfolder and then opens it. A folder is returned with the same extras, and recorded as recent,
 * from the select button, a row's add button or the Google Drive picker.
 */
package com.gartaro.schoolcam.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.datasourceframework.assets.GDriveFolder;
import com.gartaro.datasourceframework.datasource.CommonDatasource;
import com.gartaro.datasourceframework.datasource.ICreateAlbum;
import com.gartaro.datasourceframework.datasource.IGetFoldersInFolder;
import com.gartaro.datasourceframework.datasource.gdrive.GDrivePickedFile;
import com.gartaro.datasourceframework.servicemanager.AccessTokenCallBack;
import com.gartaro.datasourceframework.servicemanager.CommonServiceManager;
import com.gartaro.datasourceframework.servicemanager.GDriveServiceManager;
import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.managers.ServiceManager;
import com.gartaro.schoolcam.managers.SharedPrefsManager;
import com.gartaro.schoolcam.model.UserFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Allows the user to pick a folder of the provided data source
 */

public class ServiceFolderPickerActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Row callbacks from the adapter: tapping the row opens that folder, while tapping its add
     * button returns that folder as the selection.
     */
    private interface IRecyclerViewListener {
        void onItemClick(CommonFolder folder);
        void onAddPhotosButtonTapped(CommonFolder item);
    }

    /**
     * Cache of child folder lists keyed by parent folder id; a hit lets getFolderItems redisplay
     * without a fetch. The lists are sorted in place when shown and appended to after a folder is
     * created.
     */
    private Map<String, List<CommonFolder>> mFoldersItemsMap;
    /**
     * Folder objects keyed by id, seeded with the starting folder and filled as folders load;
     * onUpClick resolves a parent id through it, so a parent never loaded in this session is not
     * found.
     */
    private Map<String, CommonFolder> mFoldersObjectMap;
    /**
     * The folder whose children are displayed. Navigation, refresh, favorite toggling, selection
     * and folder creation all act on it, and the load callback compares against it to drop stale
     * results.
     */
    private CommonFolder mCurrentFolder;
    private GDrivePickerAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mTxtNoFolders;
    private RelativeLayout mHUD;
    private SearchView mSearchView;
    private SharedPrefsManager prefs = SchoolCamApp.getInstance().getPrefs();
    private String SERVICE_FOLDER_ACTIVITY_TAG = "SERVICE_FOLDER_ACTIVITY_TAG";
    /**
     * Set only when the activity is started with a folder, and null when it starts at root. It is
     * stamped onto every fetched child and returned as TEAM_ALBUM_ID whichever folder is selected.
     */
    private String currentTeamAlbumId;
    /**
     * Registered in onCreate, because the activity result API requires registration before the
     * activity is started.
     */
    private ActivityResultLauncher<Intent> googlePickerLauncher;
    /**
     * Captured in onPrepareOptionsMenu so that onFavoriteClick can swap its icon at once without
     * rebuilding the menu.
     */
    private MenuItem favoriteItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gdrive_picker);

        mSearchView = findViewById(R.id.search_view);
        setupSearchView();

        Intent intent = getIntent();
        String albumId = intent.getStringExtra("FOLDER_ID");
        CommonFolder folder = new CommonFolder();

        Log.d(SERVICE_FOLDER_ACTIVITY_TAG,  "Creating Service Folder activity with folder passed: " + albumId);

        // no folder passed? use root
        if (albumId == null) {
            folder.albumId = "";

            // The root's display name depends on the service the user logged in with; for any
            // other service it stays unset.
            if(SchoolCamApp.getInstance().getPrefs().getLoginService() == ServiceManager.GOOGLE){
                folder.albumName = "My Drive";
            } else if(SchoolCamApp.getInstance().getPrefs().getLoginService() == ServiceManager.DROPBOX){
                folder.albumName = "My Dropbox";
            } else if(SchoolCamApp.getInstance().getPrefs().getLoginService() == ServiceManager.ONEDRIVE){
                folder.albumName = "My OneDrive";
            }
        } else {
            // A passed folder takes its id, name, team album and drive from the extras. The team
            // album id is also kept on its own so that it survives navigation and is echoed back
            // in the result.
            folder.albumId = albumId;
            folder.albumName = intent.getStringExtra("FOLDER_NAME");
            folder.teamAlbumId = intent.getStringExtra("TEAM_ALBUM_ID");
            folder.driveId = intent.getStringExtra("DRIVE_ID");
            currentTeamAlbumId = intent.getStringExtra("TEAM_ALBUM_ID");
        }

        // This runs before mCurrentFolder is assigned, so it sees null and treats the screen as
        // root; updateRecyclerView re-evaluates it once the current folder is set.
        updatePickerInfoBarVisibility();

        mCurrentFolder = folder;
        mFoldersItemsMap = new HashMap<>();
        mFoldersObjectMap = new HashMap<>();
        // Registers the starting folder so that Up from one of its children can find it again.
        mFoldersObjectMap.put(mCurrentFolder.albumId, folder);

        setupActionbar(getSupportActionBar());
        setupRecyclerView(findViewById(R.id.recyclerView));
        mSwipeRefresh = findViewById(R.id.swipe_refresh_layout);
        setupSwipeRefreshLayout(mSwipeRefresh);
        mTxtNoFolders = findViewById(R.id.txtNoFolders);
        // Posted so the first load runs after the layout pass and the refresh spinner can appear.
        // checkCache is true, but the cache was just created empty, so this first call always
        // fetches.
        mSwipeRefresh.post(() ->
                getFolderItems(mCurrentFolder, true));

        mHUD = findViewById(R.id.hudLayout);

        ProgressBar spinner = findViewById(R.id.hud);
        spinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        setupGooglePickerLauncher();
    }


    private void setupSearchView() {
        // Keeps the search field permanently expanded, then drops focus so the keyboard does not
        // open at launch.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(false);
        mSearchView.clearFocus();

        ImageView magIconImage = mSearchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        // Swaps the magnifier for a filter icon, since the field only filters the list already
        // loaded.
        magIconImage.setImageResource(R.drawable.ic_filter_black_24dp);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is created after setupSearchView in onCreate, which is why there is
                // a null check. Each keystroke re-filters the current folder's children.
                if (mAdapter != null) {
                    mAdapter.filter(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit to the default handling, because filtering already
                // happened as the text changed.
                return false;
            }
        });
    }

    private void setupGooglePickerLauncher() {
        googlePickerLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            // A cancelled picker leaves the screen unchanged.
                            if(result.getResultCode() == Activity.RESULT_OK) {
                                // Get data if needed
                                Intent data = result.getData();
                                if(data != null) {
                                    GDrivePickedFile pickedFile = data.getParcelableExtra("pickedFile");
                                    Log.d(SchoolCamApp.TAG, "Got picked drive file:" + pickedFile);


                                    // The picked Drive file is converted to a folder and returned
                                    // at once as the selection, without browsing into it.
                                    mCurrentFolder = pickedFile.getCommonFolder();
                                    handleFolderSelected(mCurrentFolder);
                                }
                            }
                        });
    }

    private void setupActionbar(ActionBar actionbar) {
        if (actionbar == null) {
            return;
        }
        // The title is also refreshed each time updateRecyclerView displays a folder.
        actionbar.setTitle(mCurrentFolder.albumName);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts empty; setItems swaps in the real list once the first load completes.
        List<CommonFolder> items = new ArrayList<>();

        mAdapter = new GDrivePickerAdapter(items, new IRecyclerViewListener() {
            @Override
            public void onItemClick(CommonFolder folder) {
                onRecyclerViewItemClick(folder);
            }

            @Override
            public void onAddPhotosButtonTapped(CommonFolder item) {
                handleFolderSelected(item);
            }
        });

        recyclerView.setAdapter(mAdapter);
    }

    private void setupSwipeRefreshLayout(SwipeRefreshLayout swipeRefresh) {
        // A pull gesture calls onRefresh, which reloads the current folder and skips the cache.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.theme_primary);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gdrive_picker, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        favoriteItem = menu.findItem(R.id.action_favorite);
        if (favoriteItem != null) {
            if (mCurrentFolder != null) {
                // The root has no parents and an empty id, so it has no favorite star. Any other
                // folder shows the star filled or empty according to saved preferences.
                // invalidateOptionsMenu in updateRecyclerView re-runs this after each navigation.
                if (mCurrentFolder.parents == null && (mCurrentFolder.albumId == null || mCurrentFolder.albumId.isEmpty())) {
                    favoriteItem.setVisible(false);
                } else {
                    favoriteItem.setVisible(true);
                    favoriteItem.setIcon(SchoolCamApp.getInstance().getPrefs().isFavoriteFolder(mCurrentFolder) ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off);
                }
            } else {
                favoriteItem.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add) {
            onAddClick();
            return true;
        }

        if (id == android.R.id.home) {
            onUpClick();
            return true;
        }

        if (id == R.id.action_favorite) {
            onFavoriteClick();
            return true;
        }

        // Any other item goes to the framework's default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps a Runnable in an AsyncTask so that it runs off the UI thread. The pre and post hooks
     * do nothing.
     */
    private class backgroundTask extends AsyncTask<Void, Boolean, Boolean> {
        Runnable task;
        public backgroundTask(Runnable task) {
            this.task = task;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Thread.run is called rather than start, so the task runs synchronously on this
            // AsyncTask worker thread and no extra thread is started. The callbacks it triggers
            // post UI work themselves through runOnUiThread.
            new Thread(task).run();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }

    }

    /**
     * Shows a folder's children. They come from the cache when checkCache is true and the folder
     * is loaded; otherwise the data source is asked on a background task. A null folder with
     * checkCache true just redisplays the current state. For example, reopening folder A finds A's
     * id in mFoldersItemsMap and skips the fetch, while a swipe refresh passes false and fetches
     * again.
     */
    private void getFolderItems(final CommonFolder folder, boolean checkCache) {
        if (checkCache && (folder == null || mFoldersItemsMap.containsKey(folder.albumId))) {
            mSwipeRefresh.setRefreshing(false);
            updateRecyclerView();
            return;
        }
        CommonDatasource dataSource = SchoolCamApp.getInstance().getServiceManager().getDatasource();
        // The spinner shows during the fetch, and both result paths turn it off on the UI thread.
        mSwipeRefresh.setRefreshing(true);
        new backgroundTask(() -> dataSource.getFoldersInFolders(folder, new IGetFoldersInFolder() {
            @Override
            public void onResult(List<CommonFolder> folders) {
                runOnUiThread(() -> mSwipeRefresh.setRefreshing(false));

                // The list is cached before the team id stamping below. It is the same list
                // object, so the cached entries carry the stamped values too.
                updateFoldersMap(folder, folders);

                // if it's a team folder, update our team folder id to team folders
                if(currentTeamAlbumId != null) {
                    // Every child inherits the team album id the activity started with, so folders
                    // reached by navigation keep it.
                    for (CommonFolder commonFolder : folders) {
                        commonFolder.teamAlbumId = currentTeamAlbumId;
                    }
                }
                // It can theoretically happen that the user will switch folders before
                // background action completes, so we need to verify
                if (mCurrentFolder.albumId.equals(folder.albumId)) {
                    // The comparison still matches after a root fix-up in updateFoldersMap,
                    // because every caller here passes mCurrentFolder itself, so both ids change
                    // together.
                    updateRecyclerView();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // The dialog and the spinner update are posted through runOnUiThread, as on the
                // success path.
                Log.e(SchoolCamApp.TAG, errorMessage);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefresh.setRefreshing(false);
                        showAlert("Error", "An error occurred: " + errorMessage);
                    }
                });
            }
        })).execute();
    }

    /**
     * One-button dialog used for load errors, access token errors and folders that cannot be
     * selected.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Stores the fetched children under the parent's id. When the parent was requested as "root",
     * its real id is taken from the first child's first parent and the folder is re-keyed, so
     * later lookups by that id hit the cache, including Up from a child. For example, root
     * children whose parents list starts with id X are stored under X, not "root". An empty result
     * keeps the "root" key.
     */
    private void updateFoldersMap(final CommonFolder folder, List<CommonFolder> folders) {
        // fix up folder id?
        if (folder.albumId.equals("root")) {
            // if we have any parents, use it to fix our folder id
            if (folders.size() > 0 && folders.get(0).parents != null && folders.get(0).parents.size() > 0) {
                folder.albumId = folders.get(0).parents.get(0).albumId;
            }
        }



        // Both maps use the id as it may have been rewritten, and a repeated fetch replaces the
        // earlier list for that id.
        mFoldersItemsMap.put(folder.albumId, folders);
        mFoldersObjectMap.put(folder.albumId, folder);
    }

    // Update the recyclerview with the currently selected folder contents
    private void updateRecyclerView() {
        // Wrapped in runOnUiThread because this is called from data source callbacks as well as
        // from UI handlers; on the UI thread it runs immediately.
        runOnUiThread(() -> {
            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null && mCurrentFolder != null) {
                actionbar.setTitle(mCurrentFolder.albumName);
            }

            // The list is left as it was when the current folder is null or its children are not
            // cached yet. The menu and the info bar still refresh.
            List<CommonFolder> folders = mCurrentFolder != null ? mFoldersItemsMap.get(mCurrentFolder.albumId) : null;
            if (folders != null) {
                // Sorts the cached list itself by name, ignoring case, so appended folders fall
                // into place on the next display. For example, "beta", "Alpha" becomes "Alpha",
                // "beta".
                Collections.sort(folders, (f1, f2) -> f1.albumName.compareToIgnoreCase(f2.albumName));
                mAdapter.setItems(folders);

                // setItems resets the filtered list to everything, so any active filter text is
                // applied again here.
                String currentSearchTerm = mSearchView.getQuery().toString();
                if (!TextUtils.isEmpty(currentSearchTerm)) {
                    mAdapter.filter(currentSearchTerm);
                }

                // Show 'empty' if needed
                if (mAdapter.getItemCount() == 0) {
                    mTxtNoFolders.setVisibility(View.VISIBLE);
                    mSearchView.setVisibility(View.GONE);
                } else {
                    mTxtNoFolders.setVisibility(View.GONE);
                    mSearchView.setVisibility(View.VISIBLE);
                }
            }

            // Re-runs onPrepareOptionsMenu so the favorite star matches the new current folder.
            invalidateOptionsMenu();

            updatePickerInfoBarVisibility();
        });
    }

    /**
     * Update the visibility of the info bar that is displayed if we
     * have limited scopes available
     */
    private void updatePickerInfoBarVisibility() {
        CommonServiceManager serviceManager = SchoolCamApp.getInstance().getServiceManager();
        // Null counts as root, which is the case during onCreate before the current folder is set.
        Boolean isRootFolder = mCurrentFolder == null || mCurrentFolder.albumId.isEmpty();

        // If we're using GDrive and in in root - check the scopes and display appropriate message
        if (serviceManager instanceof GDriveServiceManager && isRootFolder) {
            GDriveServiceManager googleServiceManager = (GDriveServiceManager) serviceManager;
            // The bar appears only at the Drive root and only when the full Drive scope is not in
            // use; other services and subfolders always hide it.
            if (googleServiceManager.isUsingFullDriveScope()) {
                findViewById(R.id.InfoBarMainLayout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.InfoBarMainLayout).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.InfoBarMainLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Up button tapped. Show the folders parent if possible
     */
    private void onUpClick() {
        // With no known parent, which includes the root, Up closes the activity without a result.
        if (mCurrentFolder == null || mCurrentFolder.parents == null || mCurrentFolder.parents.size() == 0) {
            finish();
        } else {
            // Only the first parent is followed. If that parent was never loaded in this session,
            // the lookup gives null, mCurrentFolder becomes null and the list stays as it was. The
            // next Up then finishes.
            String parentId = mCurrentFolder.parents.get(0).albumId;
            mCurrentFolder = mFoldersObjectMap.get(parentId);
            getFolderItems(mCurrentFolder, true);
        }

    }

    /**
     * Favorite button tapped, toggle the favorite status of the current folder
     */
    private void onFavoriteClick() {
        // The saved preference decides the toggle direction. The icon is flipped here directly and
        // re-synced on the next onPrepareOptionsMenu.
        if(SchoolCamApp.getInstance().getPrefs().isFavoriteFolder(mCurrentFolder)){
            SchoolCamApp.getInstance().getPrefs().removeFavoriteFolder(mCurrentFolder);
            if(favoriteItem != null) {
                favoriteItem.setIcon(R.drawable.ic_favorite_off);
            }
        } else {
            SchoolCamApp.getInstance().getPrefs().addFavoriteFolder(mCurrentFolder);
            if(favoriteItem != null) {
                favoriteItem.setIcon(R.drawable.ic_favorite_on);
            }
        }
    }

    /**
     * Add button tapped, assume the user would like to create a sub folder
     */
    private void onAddClick() {
        // A new dialog is built on each tap.
        createAlertDialog().show();
    }

    private AlertDialog createAlertDialog() {

        // Not cancelable, so only its two buttons close it.
        final AlertDialog alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).create();

        alert.setTitle(R.string.new_folder);
        alert.setCancelable(false);

        // A generated id lets the EditText created in code be found again in the built view.
        int editTextId = View.generateViewId();
        View dialogView = createAlertDialogView(editTextId);
        final EditText editText = dialogView.findViewById(editTextId);

        alert.setView(dialogView);

        // Null listeners here, with the real ones attached in onShow. The dialog's own button
        // handling dismisses on every tap, and replacing the button's click listener keeps the
        // dialog open when the name is empty.
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.create), (DialogInterface.OnClickListener) null);

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // The buttons exist only once the dialog is shown, so they are wired up here.
                Button negBtn = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                negBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard that createAlertDialogView forced open, then closes
                        // the dialog.
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        alert.dismiss();
                    }
                });

                Button posBtn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                posBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        String newFolder = editText.getText().toString();
                        // An empty name shows an inline error and keeps the dialog open. Any
                        // non-empty text, including spaces only, is passed on.
                        if (newFolder.length() > 0) {

                            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            alert.dismiss();


                            // The folder is created inside the current folder as it stands when
                            // the button is tapped.
                            createGDriveFolder(newFolder);


                        } else {
                            editText.setError(getString(R.string.error_enter_name));
                        }
                    }
                });
            }
        });

        return alert;
    }

    /**
     * Builds the dialog content in code: a padded RelativeLayout holding one full-width EditText.
     */
    private View createAlertDialogView(int editTextId) {

        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(rllp);
        // The padding values are raw pixels.
        layout.setPadding(32, 32, 32, 32);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        AppCompatEditText editText = new AppCompatEditText(this);
        editText.setId(editTextId);
        editText.setLayoutParams(layoutParams);
        editText.setTextColor(getResources().getColor(android.R.color.black));
        editText.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        // Focus plus a forced soft keyboard leave the field ready for typing as soon as the dialog
        // appears.
        editText.requestFocus();

        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        layout.addView(editText);

        return layout;
    }

    /**
     * Creates a child of the current folder. The request folder and a stub parent both carry the
     * current folder's id, drive, team album and origin source. The HUD covers the screen from
     * here until either result callback hides it on the UI thread.
     */
    private void createGDriveFolder(String newFolder) {


        CommonFolder createdFolder = new CommonFolder();
        createdFolder.albumName = newFolder;
        createdFolder.driveId = mCurrentFolder.driveId;
        createdFolder.teamAlbumId = mCurrentFolder.teamAlbumId;
        createdFolder.originDataSourceID = mCurrentFolder.originDataSourceID;
        createdFolder.parentId = mCurrentFolder.albumId;

        CommonFolder parentAlbum = new CommonFolder();
        parentAlbum.albumId = mCurrentFolder.albumId;
        parentAlbum.driveId = mCurrentFolder.driveId;
        parentAlbum.teamAlbumId = mCurrentFolder.teamAlbumId;
        parentAlbum.originDataSourceID = mCurrentFolder.originDataSourceID;
        createdFolder.parents = Collections.singletonList(parentAlbum);


        Activity context = this;

        showHUD();

        new backgroundTask(new Runnable() {
            @Override
            public void run() {


                CommonDatasource dataSource = SchoolCamApp.getInstance().getServiceManager().getDatasource();
                // Runs on the background task's worker thread; both callbacks post their UI work
                // with runOnUiThread.
                dataSource.createAlbum(createdFolder, new ICreateAlbum() {

                    @Override
                    public void onCreated(CommonFolder commonFolder) {

                        runOnUiThread(new Runnable() {
                            public void run() {

                                // add folder to the list and update recyclerview, on the UI thread
                                // that the adapter's list belongs to
                                List<CommonFolder> items = mFoldersItemsMap.get(mCurrentFolder.albumId);
                                // Appends to the parent's cached list before switching folders, so
                                // going up later shows the new folder without a refetch. A parent
                                // not loaded yet is fetched whole later.
                                if (items != null) {
                                    items.add(commonFolder);
                                    mFoldersItemsMap.put(mCurrentFolder.albumId, items);
                                }

                                dismissHUD();

                                // Redisplays the parent with the new folder sorted in, before
                                // switching to it.
                                updateRecyclerView();

                                // The new folder becomes current and is loaded with checkCache
                                // true, so it is fetched unless its id is already cached.
                                mCurrentFolder = commonFolder;
                                UserFolder newFolder = new UserFolder(commonFolder.albumName);
                                newFolder.folderId = commonFolder.albumId;
                                newFolder.serviceId = SchoolCamApp.getInstance().getServiceManager().getServiceId();
                                newFolder.serviceName = SchoolCamApp.getInstance().getServiceManager().getServiceName();
                                newFolder.userId = SchoolCamApp.getInstance().getServiceManager().getUserId();

                                getFolderItems(mCurrentFolder, true);
                            }
                        });

                    }

                    @Override
                    public void onError(String msgErr) {

                        // The message may be null; either way the user sees only a generic toast.
                        if(msgErr != null) {
                            Log.e(SchoolCamApp.TAG, msgErr);
                        }

                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissHUD();
                                Toast.makeText(context, R.string.generic_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }).execute();
    }

    /**
     * Busy overlay shown while a folder is being created.
     */
    private void showHUD() {
        mHUD.setVisibility(View.VISIBLE);
    }

    private void dismissHUD() {
        mHUD.setVisibility(View.GONE);
    }

    /**
     * Opens a child folder: it becomes current and loads from the cache or the service. The search
     * box and the filter are then cleared so the child's list shows in full.
     */
    private void onRecyclerViewItemClick(@NonNull final CommonFolder folder) {
        mCurrentFolder = folder;
        getFolderItems(folder, true);

        // dismiss keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Clears the query without submitting it, then resets the adapter filter so that every
        // child is listed.
        mSearchView.setQuery("", false);
        mSearchView.clearFocus();
        mAdapter.filter("");
    }

    /**
     * Bound from the layout. It closes without setting a result, so the caller receives a
     * cancelled result.
     */
    public void onCancel(View view) {
        // No changes, simply finish the activity
        finish();
    }

    /**
     * Bound from the layout to return the folder being viewed. Folders marked virtual are refused
     * with an alert.
     */
    public void onSelect(View view) {
        if(mCurrentFolder.isVirtual) {
            showAlert("Not selectable", "This folder is not selectable, please choose another one");
            return;
        }

        handleFolderSelected(mCurrentFolder);
    }

    /**
     * Records the folder as recent, returns it to the caller and closes. TEAM_ALBUM_ID carries the
     * id the activity started with, not the selected folder's own field.
     */
    private void handleFolderSelected(CommonFolder folder){
        SchoolCamApp.getInstance().getPrefs().addRecentFolder(folder);

        Intent resultData = new Intent();
        resultData.putExtra("FOLDER_ID", folder.albumId);
        resultData.putExtra("FOLDER_NAME", folder.albumName);
        resultData.putExtra("TEAM_ALBUM_ID", currentTeamAlbumId);
        resultData.putExtra("DRIVE_ID", folder.driveId);
        setResult(RESULT_OK, resultData);
        finish();
    }

    /**
     * User tapped the button to pick a GDrive folder. Launch the Google picker
     * once an access token is available
     * @param view The button that was pressed
     */
    public void onGDrivePickFolder(View view) {
        Log.d(SchoolCamApp.TAG, "Tapped GDrive picked folder");

        // The picker is launched only once the service manager supplies the current access token,
        // and the chosen folder comes back through googlePickerLauncher.
        final CommonServiceManager googleServiceManager = SchoolCamApp.getInstance().getServiceManager();
        googleServiceManager.getCurrentAccessToken(new AccessTokenCallBack() {
            @Override
            public void onTokenReceived(String accessToken) {
                Log.d(SchoolCamApp.TAG, "Will launch Google Picker with token");

                Intent googlePickerActivityintent = GoogleDrivePickerActivity.Companion.getIntent(ServiceFolderPickerActivity.this, accessToken);
                googlePickerLauncher.launch(googlePickerActivityintent);

            }

            @Override
            public void onError(Exception ex) {
                // Token errors are shown on the UI thread.
                runOnUiThread(() -> showAlert("Error", "An error occurred: " + ex.getMessage()));
            }
        });
    }

    /**
     * "Learn more" button tapped, so open the google restricted scopes screen
     */
    public void onLearnMore(View view) {
        Log.d(SchoolCamApp.TAG, "Tapped Learn more");
        // The two app variants link to different explanation pages.
        boolean isSchoolCam = SchoolCamApp.getInstance().isSchoolCam();

        if(isSchoolCam) {
            startActivity(WebViewActivity.getIntent(this,
                    getString(R.string.google_restricted_scopes_title),
                    getString(R.string.google_restricted_scopes_url_schoolcam)));
        } else {
            startActivity(WebViewActivity.getIntent(this,
                    getString(R.string.google_restricted_scopes_title),
                    getString(R.string.google_restricted_scopes_url)));
        }
    }

    @Override
    public void onRefresh() {
        // User has asked to refresh the list. Refresh the data and don't use the cache.
        getFolderItems(mCurrentFolder, false);
    }


    /**
     * Shows a folder list with a case-insensitive name filter. mItems holds the list passed in by
     * reference. mFilteredItems is a private copy that the filter rebuilds, and all positions
     * refer to it.
     */
    public static class GDrivePickerAdapter extends RecyclerView.Adapter<GDrivePickerAdapter.ViewHolder> {

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mText;
            public final ImageView mImage;
            public final ImageButton addPhotosButton;

            /**
             * Looks up the row's label, icon and add button once per holder.
             */
            public ViewHolder(View view) {
                super(view);
                mView = view;
                mText = view.findViewById(R.id.itemText);
                mImage = view.findViewById(R.id.itemIcon);
                addPhotosButton = view.findViewById(R.id.selectRowButton);
            }
        }

        private List<CommonFolder> mItems;
        private List<CommonFolder> mFilteredItems;
        private IRecyclerViewListener mListener;

        public GDrivePickerAdapter(List<CommonFolder> items, IRecyclerViewListener listener) {
            mListener = listener;
            mItems = items;
            // A copy is needed because filter clears this list before refilling it from mItems; if
            // the two were one list, the refill would find it already empty.
            mFilteredItems = new ArrayList<>(items);
        }

        /**
         * Keeps the cached list by reference and resets the filter to show everything; callers
         * apply any query again.
         */
        public void setItems(List<CommonFolder> items) {
            mItems = items;
            mFilteredItems = new ArrayList<>(items);
            notifyDataSetChanged();
        }

        @Override
        public GDrivePickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gdrive_picker_item, parent, false);
            return new GDrivePickerAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final GDrivePickerAdapter.ViewHolder holder, final int position) {
            CommonFolder folder = mFilteredItems.get(position);
            holder.mText.setText(folder.albumName);
            // Shared folders take the shared icon first. The picked icon applies only to Drive
            // folders chosen through the Google picker.
            if (folder.isShared) {
                holder.mImage.setImageResource(R.drawable.ic_folder_shared_black_24dp);
            } else {
                // If this is a GDrive folder that was 'picked' by the google picker, show the picked
                // icon.
                if((folder instanceof GDriveFolder) && ((GDriveFolder)folder).isPicked){
                    holder.mImage.setImageResource(R.drawable.ic_folder_picked_black_24dp);
                } else {
                    holder.mImage.setImageResource(R.drawable.ic_folder_black_24dp);
                }
            }

            // Virtual folders can't be selected, so don't show the add button
            if(folder.isVirtual) {
                holder.addPhotosButton.setVisibility(View.GONE);
            } else {
                holder.addPhotosButton.setVisibility(View.VISIBLE);
            }

            holder.mView.setOnClickListener(v -> {
                // The position captured at bind time indexes the filtered list. A tap on the row
                // opens the folder, while the add button below returns it as the selection.
                CommonFolder clickedFolder = mFilteredItems.get(position);
                if (mListener != null) {
                    mListener.onItemClick(clickedFolder);
                }
            });

            holder.addPhotosButton.setOnClickListener(v -> {
                CommonFolder clickedFolder = mFilteredItems.get(position);
                if (mListener != null) {
                    mListener.onAddPhotosButtonTapped(clickedFolder);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFilteredItems.size();
        }

        /**
         * Rebuilds the visible list from mItems. Null or empty text shows everything; otherwise a
         * folder is kept when its name contains the query, both lowercased with the default
         * locale. For example, "ma" keeps "Math" and "Summary" but drops "Art".
         */
        public void filter(String query) {
            mFilteredItems.clear();
            if (TextUtils.isEmpty(query)) {
                mFilteredItems.addAll(mItems);
            } else {
                query = query.toLowerCase(Locale.getDefault());
                for (CommonFolder folder : mItems) {
                    if (folder.albumName.toLowerCase(Locale.getDefault()).contains(query)) {
                        mFilteredItems.add(folder);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }
}
