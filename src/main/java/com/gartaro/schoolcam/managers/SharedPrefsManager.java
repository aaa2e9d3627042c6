/*
 * Stores the app's settings in one private SharedPreferences file named after the package. Many
 * values are copied into fields once, by readPreferences, when the object is built. Their setters
 * write with commit() and update the field only when that write succeeds. Annotation options, the
 * login service and the last media filename are instead read from preferences on every call and
 * written with apply(). Recent and favorite folders are kept as Gson JSON arrays of UserFolder
 * under one key each, holding entries of every user and service, and are filtered by the current
 * user and service ids from the app's service manager.
 */
package com.gartaro.schoolcam.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.util.Log;

import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.model.UserFolder;
import com.gartaro.schoolcam.utils.Corner;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Each instance takes its snapshot of the mirrored values in its constructor, so writes made
 * through another instance do not reach this one's fields until a new instance is built.
 */
public class SharedPrefsManager {

	/**
	 * Opened once in the constructor; every getter and setter reads or writes through this single
	 * preferences object.
	 */
	private SharedPreferences mPreferences;

	/**
	 * These strings are the names under which values sit in the preferences file; renaming one
	 * makes the value already saved under the old name unreachable, and the getter falls back to
	 * its default.
	 */
	public final static String SHOW_MEDIA_RELEASE = "show_media_release";
	public final static String MEDIA_RELEASE_MSG = "media_release_msg";
	public final static String MEDIA_RELEASE_URL = "media_release_url";

	public final static String HIDE_IMPORT_PHOTOS_OPTION = "hide_import_photos_option";
	private static final String SAVE_LOCATION_IN_PHOTOS = "save_location_in_photos";
	private static final String DRIVE_FOLDER_ID = "drive_folder_id";
	private static final String DRIVE_FOLDER_NAME = "drive_folder_name";
	private static final String DRIVE_ID = "drive_id";
	private static final String TEAM_ALBUM_ID = "team_album_id";
	private static final String DRIVE_FOLDER_PATH = "drive_folder_path";
	private static final String LAST_LOGGED_USER_ID = "last_logged_user_id";
	private static final String RATING_DIALOG_SHOWED = "rating_dialog_showed";

	public static final String UPLOAD_IMMEDIATELY = "upload_immediately";
	public static final String IS_UPLOAD_ON_3G_ALLOWED = "is_upload_on_3g_allowed";

	public static final String SAVE_TO_DEVICE = "save_to_device";
	public static final String SAVE_ORIGINAL = "save_original";
	private static final String SHOW_CAMERA_GRID = "show_camera_grid";
	private static final String SHOW_CAMERA_LEVEL = "show_camera_level";

	private static final String IS_PRO_VERSION = "is_pro_version";
	private static final String NEW_SESSION = "new_session";
	private static final String ITEMS_UPLOADED = "items_uploaded";
	private static final String LOGIN_SERVICE = "login_service";
	private static final String RECENT_FOLDERS = "recent_folders";
	private static final String LAST_MEDIA_FILENAME = "last_media_filename";
	private static final String FAVORITE_FOLDERS = "favorite_folders";
	private static final String METADATA_ANNOTATIONS = "metadata_annotations";
	private static final String IN_PICTURE_ANNOTATIONS = "in_picture_annotations";
	private static final String ANNOTATIONS_TEXT_COLOR = "annotations_text_color";
	private static final String ANNOTATIONS_TEXT_POSITION = "annotations_text_position";
	private static final String ANNOTATIONS_TIME = "annotations_time";
	private static final String ANNOTATIONS_DATE = "annotations_date";
	private static final String ANNOTATIONS_TEXT_SIZE = "annotations_text_size";
	private static final String ANNOTATIONS_FILENAME = "annotations_filename";
	private static final String ANNOTATIONS_AUTHOR = "annotations_author";
	private static final String ANNOTATIONS_COPYRIGHT = "annotations_copyright";
	private static final String ANNOTATIONS_COPYRIGHT_TEXT = "annotations_copyright_text";
	private static final String ANNOTATIONS_WITH_CUSTOM_TEXT = "annotations_with_custom_text";
	private static final String ANNOTATIONS_CUSTOM_TEXT = "annotations_custom_text";
	private static final String AUTOMATIC_ANNOTATIONS = "automatic_annotations";
	private static final String ANNOTATIONS_AUTHOR_TEXT = "annotations_author_text";
	private static final String EXCEPTION_LIST_TIMESTAMP = "exception_list_timestamp";
	private static final String SELECTED_RESOLUTION_WIDTH = "selected_resolution_width";
	private static final String SELECTED_RESOLUTION_HEIGHT = "selected_resolution_height";
	private static final String SHOW_ANNOTATIONS_SCREEN = "show_annotations_screen";

	/**
	 * Cached copies of stored values, filled by readPreferences; each setter changes its field
	 * only after commit() reports a successful write.
	 */
	private boolean mShowMediaRelease;
	private String mMediaReleaseMsg;
	private String mMediaReleaseUrl;
	private boolean mHideImportPhotosOption;
	private boolean mSaveLocationInPhotos;
	private String mDriveFolderId;
	private String mDriveFolderName;
    private String mTeamAlbumId;
    private String mDriveId;

	private String mLastLoggedUserId;

	private boolean mIsUploadOn3GAllowed;
	private boolean mUploadImmediately;
	private long mExceptionListTimestamp;
	private int mSelectedResolutionWidth;
	private int mSelectedResolutionHeight;

	private boolean mSaveToDeviceEnabled;
	private boolean mSaveOriginalEnabled;
	private boolean mShowCameraGrid;
	private boolean mShowCameraLevel;

	private boolean mIsProVersion;
	private boolean isNewSession;
	private int numberOfItemsUploaded;
	/**
	 * Count of rating dialog showings; a click in ratingDialogShowed sets it straight to 3 instead
	 * of adding one.
	 */
	private int ratingDialogTimesShowed;


	/**
	 * Both the file name and the preferences come from the application context, so any Context of
	 * the app opens the same file.
	 */
	public SharedPrefsManager(Context context) {
		String packageName = context.getApplicationContext().getPackageName();
		mPreferences = context.getApplicationContext().getSharedPreferences(
				packageName, Context.MODE_PRIVATE);
		// Must run after mPreferences is assigned, since every field is loaded from it.
		readPreferences();
	}

	/**
	 * When clicked is true the count is set to 3 whatever it was; otherwise it grows by one. For
	 * example, with a count of 1, an unclicked showing stores 2 and a clicked one stores 3. If
	 * commit() fails, neither the file nor the field changes.
	 */
	public void ratingDialogShowed(boolean clicked) {
		Editor editor = mPreferences.edit();
		if(clicked) {
			editor.putInt(RATING_DIALOG_SHOWED, 3);
		} else {
			// The new value is computed from the cached field, not re-read from the file.
			editor.putInt(RATING_DIALOG_SHOWED, ratingDialogTimesShowed + 1);
		}
		if (editor.commit()) {
			if(clicked) {
				ratingDialogTimesShowed = 3;
			} else {
				++ratingDialogTimesShowed;
			}
		}
	}

	/**
	 * Always adds one, the same path as an unclicked ratingDialogShowed call.
	 */
	public void inAppRatingDialogShowed() {
		Editor editor = mPreferences.edit();
		editor.putInt(RATING_DIALOG_SHOWED, ratingDialogTimesShowed + 1);
		if (editor.commit()) {
			++ratingDialogTimesShowed;
		}
	}


	public  void setIsProVersion(boolean isPro) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(IS_PRO_VERSION, isPro);
		// commit() writes synchronously and returns whether the write reached disk; the field
		// follows only on success, so isProVersion() reports what is stored.
		if (editor.commit()) {
			mIsProVersion = isPro;
		}
	}

	public  boolean isProVersion() {
		return mIsProVersion;
	}

	public  boolean isNewSession() {
		return isNewSession;
	}



	/**
	 * Package-private counter built from the cached count: with 4 cached it stores 5, then the
	 * field becomes 5.
	 */
	void newItemUploaded() {
		Editor editor = mPreferences.edit();
		editor.putInt(ITEMS_UPLOADED, numberOfItemsUploaded + 1);
		if (editor.commit()) {
			++numberOfItemsUploaded;
		}
	}

	public void setNewSession(boolean newSession) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(NEW_SESSION, newSession);
		if(editor.commit()) {
			this.isNewSession = newSession;
		}
	}

	public int itemsUploaded() {
		return numberOfItemsUploaded;
	}


	public int ratingDialogTimesShowed() {
		return ratingDialogTimesShowed;
	}



    public  boolean showMediaRelease() {
		return mShowMediaRelease;
	}

	public  void setShowMediaRelease(boolean showMediaRelease) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(SHOW_MEDIA_RELEASE, showMediaRelease);
		if (editor.commit()) {
			mShowMediaRelease = showMediaRelease;
		}
	}

	public  String mediaReleaseMsg() {
		return mMediaReleaseMsg;
	}

	public  void setMediaReleaseMsg(String mediaReleaseMsg) {
		Editor editor = mPreferences.edit();
		editor.putString(MEDIA_RELEASE_MSG, mediaReleaseMsg);
		if (editor.commit()) {
			mMediaReleaseMsg = mediaReleaseMsg;
		}
	}

	public  String mediaReleaseUrl() {
		return mMediaReleaseUrl;
	}

	public  void setMediaReleaseUrl(String mediaReleaseUrl) {
		Editor editor = mPreferences.edit();
		editor.putString(MEDIA_RELEASE_URL, mediaReleaseUrl);
		if (editor.commit()) {
			mMediaReleaseUrl = mediaReleaseUrl;
		}
	}


	/**
	 * Defaults to true when the key was never written; see readPreferences.
	 */
	public  boolean isUploadOn3GAllowed() {
		return mIsUploadOn3GAllowed;
	}

	public  void setIsUploadOn3gAllowed(boolean isUploadOn3gAllowed) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(IS_UPLOAD_ON_3G_ALLOWED, isUploadOn3gAllowed);
		if (editor.commit()) {
			mIsUploadOn3GAllowed = isUploadOn3gAllowed;
		}
	}

	public  boolean shouldHideImportPhotosOption() {
		return mHideImportPhotosOption;
	}

	public  void setHideImportPhotosOption(
			boolean shouldHideImportPhotosOption) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(HIDE_IMPORT_PHOTOS_OPTION, shouldHideImportPhotosOption);
		if (editor.commit()) {
			mHideImportPhotosOption = shouldHideImportPhotosOption;
		}
	}

	/**
	 * Returns 0 until a width has been stored; the height works the same way.
	 */
	public  int getSelectedResolutionWidth() {
		return mSelectedResolutionWidth;
	}

	public  void setSelectedResolutionWidth(int selectedResolutionWidth) {
		Editor editor = mPreferences.edit();
		editor.putInt(SELECTED_RESOLUTION_WIDTH, selectedResolutionWidth);
		if (editor.commit()) {
			mSelectedResolutionWidth = selectedResolutionWidth;
		}
	}

	public int getSelectedResolutionHeight() {
		return mSelectedResolutionHeight;
	}

	public void setSelectedResolutionHeight(int selectedResolutionHeight) {
		Editor editor = mPreferences.edit();
		editor.putInt(SELECTED_RESOLUTION_HEIGHT, selectedResolutionHeight);
		if (editor.commit()) {
			mSelectedResolutionHeight = selectedResolutionHeight;
		}
	}

	public  boolean uploadImmediately() {
		return mUploadImmediately;
	}

	public  void setUploadImmediately(boolean uploadImmediately) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(UPLOAD_IMMEDIATELY, uploadImmediately);
		if (editor.commit()) {
			mUploadImmediately = uploadImmediately;
		}
	}

	public  long getExceptionListTimestamp() {
		return mExceptionListTimestamp;
	}

	public  void setExceptionListTimestamp(long timestamp) {
		Editor editor = mPreferences.edit();
		editor.putLong(EXCEPTION_LIST_TIMESTAMP, timestamp);
		if (editor.commit()) {
			mExceptionListTimestamp = timestamp;
		}
	}

	/**
	 * The field is reset to 0, the same default readPreferences uses for a missing key, so a later
	 * instance also sees 0.
	 */
	public  void removeExceptionListTimestamp() {
		Editor editor = mPreferences.edit();
		editor.remove(EXCEPTION_LIST_TIMESTAMP);
		if (editor.commit()) {
			mExceptionListTimestamp = 0;
		}
	}

	/**
	 * Does nothing at all when folderId is null or empty. Both the stored values and the cached
	 * fields stay as they were.
	 */
	public void setCurrentDestinationFolder(String folderId, String folderName, String teamAlbumId, String driveId) {
		Editor editor = mPreferences.edit();
		if(folderId != null && folderId.length() > 0) {
			editor.putString(DRIVE_FOLDER_ID, folderId);
			// A null name is not written, so the previously stored name is kept.
			if (folderName != null)
				editor.putString(DRIVE_FOLDER_NAME, folderName);
			// Null team album and drive ids are stored as empty strings, overwriting any earlier
			// ids.
			if (teamAlbumId != null)
				editor.putString(TEAM_ALBUM_ID, teamAlbumId);
			else
				editor.putString(TEAM_ALBUM_ID, "");
			if (driveId != null)
				editor.putString(DRIVE_ID, driveId);
			else
				editor.putString(DRIVE_ID, "");

			if (editor.commit()) {
				mDriveFolderId = folderId;
				// Keeps the cached name when folderName is null, matching the stored name, which
				// was left untouched.
				mDriveFolderName = folderName != null ? folderName : mDriveFolderName;
				mTeamAlbumId = teamAlbumId;
				mDriveId = driveId;
			}
		}
	}

	/**
	 * Builds a new CommonFolder from the cached fields on every call. Before any destination is
	 * saved it carries the readPreferences defaults "root" and "My Drive" with empty team album
	 * and drive ids.
	 */
	public CommonFolder getCurrentDestinationFolder() {
		CommonFolder folder = new CommonFolder();

		folder.albumId = mDriveFolderId;
		folder.albumName = mDriveFolderName;
		folder.teamAlbumId = mTeamAlbumId;
		folder.driveId = mDriveId;

		return folder;
	}

	/**
	 * Read from the file on each call; returns an empty string when the key is absent.
	 */
	public  String driveFolderPath() {
		return mPreferences.getString(DRIVE_FOLDER_PATH, "");
	}


	public  boolean isSaveToDeviceEnabled() {
		return mSaveToDeviceEnabled;
	}

	public  void setSaveToDeviceEnabled(boolean saveToDevice) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(SAVE_TO_DEVICE, saveToDevice);
		if (editor.commit()) {
			mSaveToDeviceEnabled = saveToDevice;
		}
	}

	/**
	 * Returns ServiceManager.NOTHING when no service has been stored yet.
	 */
	public int getLoginService() {
		return mPreferences.getInt(LOGIN_SERVICE, ServiceManager.NOTHING);
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so
	 * getLoginService sees the new value immediately even though no field caches it.
	 */
	public void setLoginService(int service) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(LOGIN_SERVICE, service);
		editor.apply();
	}

	public  boolean saveOriginalImage() {
		return mSaveOriginalEnabled;
	}

	public  void setSaveOriginal(boolean saveOriginal) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(SAVE_ORIGINAL, saveOriginal);
		if (editor.commit()) {
			mSaveOriginalEnabled = saveOriginal;
		}
	}

	/**
	 * Keeps only the stored entries whose user and service ids equal the current ones. If the
	 * current user id is null, or an entry or its user id is null, that entry is logged, reported
	 * to Crashlytics and skipped. For example, three stored entries with no signed-in user give
	 * three reports and an empty list.
	 */
	public ArrayList<UserFolder> getRecentFolders() {
		List<UserFolder> userFolders = getStoredFolders(RECENT_FOLDERS);
		ArrayList<UserFolder> folders = new ArrayList<>();
		for(UserFolder uf : userFolders){
			// The ids are fetched again for every entry, so they reflect the service manager's
			// state at that moment.
			String userId = SchoolCamApp.getInstance().getServiceManager().getUserId();
			String serviceId = SchoolCamApp.getInstance().getServiceManager().getServiceId();
			String errorMessage = "User is is nil when trying to retrieve list of folders in service:" + serviceId;
			if(userId == null || uf == null || uf.userId == null) {
				Log.d("ContentValues", errorMessage);
				FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
				continue;
			}
			if(uf.userId.equals(userId) && uf.serviceId.equals(serviceId)){
				folders.add(uf);
			}
		}
		return folders;
	}

	/**
	 * Returns without saving when the album id is empty.
	 */
	public void addRecentFolder(CommonFolder folder) {
		if (folder.albumId.isEmpty())
			return;
		UserFolder folderToSave = new UserFolder(folder.albumName);
		folderToSave.folderId = folder.albumId;
		folderToSave.serviceId = SchoolCamApp.getInstance().getServiceManager().getServiceId();
		folderToSave.serviceName = SchoolCamApp.getInstance().getServiceManager().getServiceName();
		folderToSave.userId = SchoolCamApp.getInstance().getServiceManager().getUserId();
		folderToSave.driveId = folder.driveId;
		folderToSave.teamAlbumId = folder.teamAlbumId;

		// The duplicate check uses UserFolder.equals against the current user's and service's
		// entries only.
		ArrayList<UserFolder> userFolders = getRecentFolders();
		for (UserFolder uf : userFolders) {
			if (uf.equals(folderToSave)) {
				return;
			}
		}
		// Written back with the entries of other users and services, which getRecentFolders
		// leaves out.
		ArrayList<UserFolder> storedFolders = getStoredFolders(RECENT_FOLDERS);
		storedFolders.add(folderToSave);
		// apply() updates the in-memory value at once, so an immediate getRecentFolders call
		// already includes the new entry.
		mPreferences.edit().putString(RECENT_FOLDERS, new Gson().toJson(storedFolders)).apply();
	}

	/**
	 * Every stored entry of a folder list, of all users and services.
	 */
	private ArrayList<UserFolder> getStoredFolders(String key) {
		String jsonFolders = mPreferences.getString(key, null);
		// A missing key gives a new empty list. The TypeToken lets Gson build UserFolder elements
		// instead of generic maps. Each call returns a freshly parsed list, so changing it alters
		// nothing stored until it is written back.
		return jsonFolders == null ? new ArrayList<>() : new Gson().fromJson(jsonFolders, new TypeToken<ArrayList<UserFolder>>() {}.getType());
	}

	/**
	 * Same per-user and per-service filtering as getRecentFolders, but without the null checks on
	 * entries; an entry without a user id matches only while no user is signed in.
	 */
	public ArrayList<UserFolder> getFavoriteFolders() {
		List<UserFolder> userFolders = getStoredFolders(FAVORITE_FOLDERS);

		ArrayList<UserFolder> folders = new ArrayList<>();
		for(UserFolder uf : userFolders){
			// Objects.equals makes two null user ids match, while serviceId is compared with
			// equals on the stored entry.
			if(Objects.equals(uf.userId, SchoolCamApp.getInstance().getServiceManager().getUserId()) && uf.serviceId.equals(SchoolCamApp.getInstance().getServiceManager().getServiceId())){
				folders.add(uf);
			}
		}

		return folders;
	}

	/**
	 * Appends to the stored list, with the entries of other users and services, and rewrites the
	 * key with it.
	 */
	public void addFavoriteFolder(CommonFolder folder) {
		// Unlike addRecentFolder, there is no empty-id or duplicate check, so adding the same
		// folder twice stores two entries.
		UserFolder folderToSave = new UserFolder(folder.albumName);
		folderToSave.folderId = folder.albumId;
		folderToSave.serviceId = SchoolCamApp.getInstance().getServiceManager().getServiceId();
		folderToSave.serviceName = SchoolCamApp.getInstance().getServiceManager().getServiceName();
		folderToSave.userId = SchoolCamApp.getInstance().getServiceManager().getUserId();
		folderToSave.teamAlbumId = folder.teamAlbumId;
		folderToSave.driveId = folder.driveId;

		ArrayList<UserFolder> userFolders = getStoredFolders(FAVORITE_FOLDERS);
		userFolders.add(folderToSave);
		mPreferences.edit().putString(FAVORITE_FOLDERS, new Gson().toJson(userFolders)).apply();
	}

	public void removeFavoriteFolder(CommonFolder folder) {
		// All stored entries, so those of other users and services stay.
		ArrayList<UserFolder> userFolders = getStoredFolders(FAVORITE_FOLDERS);

		for(UserFolder uf : userFolders){
			if(isSameFolder(folder, uf)){
				// Only the first matching entry is removed per call. Returning right after the
				// removal keeps the for-each loop from advancing over the list it just changed,
				// which would otherwise throw ConcurrentModificationException.
				userFolders.remove(uf);
				mPreferences.edit().putString(FAVORITE_FOLDERS, new Gson().toJson(userFolders)).apply();
				return;
			}
		}
	}

	/**
	 * Searches the already filtered favorites, so isSameFolder checks the user and service a
	 * second time on entries that passed that filter.
	 */
	public boolean isFavoriteFolder(CommonFolder folder) {
		ArrayList<UserFolder> userFolders = getFavoriteFolders();

		for(UserFolder uf : userFolders){
			if(isSameFolder(folder, uf)){
				return true;
			}
		}

		return false;
	}

	/**
	 * Matches the stored folderId against the folder's albumId and requires the current user and
	 * service. Null user ids on both sides count as equal, so an entry saved while signed out
	 * matches only while no user is signed in.
	 */
	private boolean isSameFolder(CommonFolder folder, UserFolder uf) {
		String userId = SchoolCamApp.getInstance().getServiceManager().getUserId();
		String serviceId = SchoolCamApp.getInstance().getServiceManager().getServiceId();

		return uf.folderId.equals(folder.albumId) && Objects.equals(uf.userId, userId) && uf.serviceId.equals(serviceId);
	}

	/**
	 * Returns an empty string until a filename has been stored.
	 */
	public String getLastMediaFilename() {
		return mPreferences.getString(LAST_MEDIA_FILENAME, "");
	}

	public void setLastMediaFilename(String filename) {
		mPreferences.edit().putString(LAST_MEDIA_FILENAME, filename).apply();
	}

	public boolean getShowAnnotationsScreen() {
		return mPreferences.getBoolean(SHOW_ANNOTATIONS_SCREEN, false);
	}

	public void setShowAnnotationsScreen(boolean showAnnotationsScreen) {
		mPreferences.edit().putBoolean(SHOW_ANNOTATIONS_SCREEN, showAnnotationsScreen).apply();
	}

	public boolean getAutomaticAnnotations() {
		return mPreferences.getBoolean(AUTOMATIC_ANNOTATIONS, false);
	}

	public void setAutomaticAnnotations(boolean automaticAnnotations) {
		mPreferences.edit().putBoolean(AUTOMATIC_ANNOTATIONS, automaticAnnotations).apply();
	}

	public boolean getMetadataAnnotations() {
		return mPreferences.getBoolean(METADATA_ANNOTATIONS, false);
	}

	public void setMetadataAnnotations(boolean metadataAnnotations) {
		mPreferences.edit().putBoolean(METADATA_ANNOTATIONS, metadataAnnotations).apply();
	}

	/**
	 * Defaults to true when unset. The time and date options also default to true, and the other
	 * annotation flags default to false.
	 */
	public boolean getInPictureAnnotations() {
		return mPreferences.getBoolean(IN_PICTURE_ANNOTATIONS, true);
	}

	public void setInPictureAnnotations(boolean inPictureAnnotations) {
		mPreferences.edit().putBoolean(IN_PICTURE_ANNOTATIONS, inPictureAnnotations).apply();
	}

	/**
	 * Returns 0.04f until a size has been stored.
	 */
	public float getAnnotationsTextSize() {
		return mPreferences.getFloat(ANNOTATIONS_TEXT_SIZE, 0.04f);
	}

	public void setAnnotationsTextSize(float textSize) {
		mPreferences.edit().putFloat(ANNOTATIONS_TEXT_SIZE, textSize).apply();
	}

	/**
	 * Returns Color.WHITE as an ARGB int until a color has been stored.
	 */
	public int getAnnotationsTextColor() {
		return mPreferences.getInt(ANNOTATIONS_TEXT_COLOR, Color.WHITE);
	}

	public void setAnnotationsTextColor(int color) {
		mPreferences.edit().putInt(ANNOTATIONS_TEXT_COLOR, color).apply();
	}

	/**
	 * The position is stored as a Corner ordinal, defaulting to BOTTOM_RIGHT's. Reordering the
	 * Corner constants would change which corner existing stored values point to.
	 */
	public int getAnnotationsTextPosition() {
		return mPreferences.getInt(ANNOTATIONS_TEXT_POSITION, Corner.BOTTOM_RIGHT.ordinal());
	}

	public void setAnnotationsTextPosition(int position) {
		mPreferences.edit().putInt(ANNOTATIONS_TEXT_POSITION, position).apply();
	}

	public boolean getAnnotationsTime() {
		return mPreferences.getBoolean(ANNOTATIONS_TIME, true);
	}

	public void setAnnotationsTime(boolean time) {
		mPreferences.edit().putBoolean(ANNOTATIONS_TIME, time).apply();
	}

	public boolean getAnnotationsDate() {
		return mPreferences.getBoolean(ANNOTATIONS_DATE, true);
	}

	public void setAnnotationsDate(boolean date) {
		mPreferences.edit().putBoolean(ANNOTATIONS_DATE, date).apply();
	}

	public boolean getAnnotationsFilename() {
		return mPreferences.getBoolean(ANNOTATIONS_FILENAME, false);
	}

	public void setAnnotationsFilename(boolean filename) {
		mPreferences.edit().putBoolean(ANNOTATIONS_FILENAME, filename).apply();
	}

	public boolean getAnnotationsWithCopyright() {
		return mPreferences.getBoolean(ANNOTATIONS_COPYRIGHT, false);
	}

	public void setAnnotationsWithCopyright(boolean withCopyright) {
		mPreferences.edit().putBoolean(ANNOTATIONS_COPYRIGHT, withCopyright).apply();
	}

	public String getAnnotationsCopyrightText() {
		return mPreferences.getString(ANNOTATIONS_COPYRIGHT_TEXT, "");
	}

	public void setAnnotationsCopyrightText(String copyrightText) {
		mPreferences.edit().putString(ANNOTATIONS_COPYRIGHT_TEXT, copyrightText).apply();
	}

	public boolean getAnnotationsWithCustomText() {
		return mPreferences.getBoolean(ANNOTATIONS_WITH_CUSTOM_TEXT, false);
	}

	public void setAnnotationsWithCustomText(boolean withCustomText) {
		mPreferences.edit().putBoolean(ANNOTATIONS_WITH_CUSTOM_TEXT, withCustomText).apply();
	}

	public String getAnnotationsCustomText() {
		return mPreferences.getString(ANNOTATIONS_CUSTOM_TEXT, "");
	}

	public void setAnnotationsCustomText(String customText) {
		mPreferences.edit().putString(ANNOTATIONS_CUSTOM_TEXT, customText).apply();
	}

	public boolean getAnnotationsAuthor() {
		return mPreferences.getBoolean(ANNOTATIONS_AUTHOR, false);
	}

	public void setAnnotationsAuthor(boolean author) {
		mPreferences.edit().putBoolean(ANNOTATIONS_AUTHOR, author).apply();
	}

	public String getAnnotationsAuthorText() {
		return mPreferences.getString(ANNOTATIONS_AUTHOR_TEXT, "");
	}

	public void setAnnotationsAuthorText(String authorText) {
		mPreferences.edit().putString(ANNOTATIONS_AUTHOR_TEXT, authorText).apply();
	}

	/**
	 * The key is an inline literal rather than a constant, so this setter and
	 * getAnnotationsLocation must keep the same string; the same applies to the address pair
	 * below.
	 */
	public void setAnnotationsLocation(boolean location) {
		mPreferences.edit().putBoolean("annotations_location", location).apply();
	}

	public boolean getAnnotationsLocation() {
		return mPreferences.getBoolean("annotations_location", false);
	}

	public void setAnnotationsAddress(boolean address) {
		mPreferences.edit().putBoolean("annotations_address", address).apply();
	}

	public boolean getAnnotationsAddress() {
		return mPreferences.getBoolean("annotations_address", false);
	}

	public  boolean isShowCameraGrid() {
		return mShowCameraGrid;
	}

	public  void setShowCameraGrid(boolean showCameraGrid) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(SHOW_CAMERA_GRID, showCameraGrid);
		if (editor.commit()) {
			mShowCameraGrid = showCameraGrid;
		}
	}

	public  boolean isShowCameraLevel() {
		return mShowCameraLevel;
	}

	public  void setShowCameraLevel(boolean showCameraLevel) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(SHOW_CAMERA_LEVEL, showCameraLevel);
		if (editor.commit()) {
			mShowCameraLevel = showCameraLevel;
		}
	}

	public  String getLastLoggedUserId() {
		return mLastLoggedUserId;
	}

	/**
	 * As with the other mirrored setters, a failed commit leaves the previous id in both the file
	 * and the field.
	 */
	public  void setLastLoggedUserId(String lastLoggedUserId) {
		Editor editor = mPreferences.edit();
		editor.putString(LAST_LOGGED_USER_ID, lastLoggedUserId);
		if (editor.commit()) {
			mLastLoggedUserId = lastLoggedUserId;
		}
	}

	/**
	 * Runs only from the constructor. Upload on 3G and immediate upload default to true. The
	 * destination folder defaults to "root" named "My Drive", and counters, resolution and the
	 * timestamp default to 0.
	 */
	private void readPreferences() {
		mShowMediaRelease = mPreferences.getBoolean(SHOW_MEDIA_RELEASE, false);
        mMediaReleaseMsg = mPreferences.getString(MEDIA_RELEASE_MSG, "");
        mMediaReleaseUrl = mPreferences.getString(MEDIA_RELEASE_URL, "");
        mIsUploadOn3GAllowed = mPreferences.getBoolean(IS_UPLOAD_ON_3G_ALLOWED, true);
        mUploadImmediately = mPreferences.getBoolean(UPLOAD_IMMEDIATELY, true);
        mHideImportPhotosOption = mPreferences.getBoolean(HIDE_IMPORT_PHOTOS_OPTION, false);
		mSaveLocationInPhotos = mPreferences.getBoolean(SAVE_LOCATION_IN_PHOTOS, false);
		mDriveFolderId = mPreferences.getString(DRIVE_FOLDER_ID, "root");
		mDriveFolderName = mPreferences.getString(DRIVE_FOLDER_NAME, "My Drive");
        mTeamAlbumId = mPreferences.getString(TEAM_ALBUM_ID, "");
        mDriveId = mPreferences.getString(DRIVE_ID, "");
		mIsProVersion = mPreferences.getBoolean(IS_PRO_VERSION, false);
		mSelectedResolutionWidth = mPreferences.getInt(SELECTED_RESOLUTION_WIDTH, 0);
		mSelectedResolutionHeight = mPreferences.getInt(SELECTED_RESOLUTION_HEIGHT, 0);
        mExceptionListTimestamp = mPreferences.getLong(EXCEPTION_LIST_TIMESTAMP, 0);
		mSaveToDeviceEnabled = mPreferences.getBoolean(SAVE_TO_DEVICE, false);
		mSaveOriginalEnabled = mPreferences.getBoolean(SAVE_ORIGINAL, false);
		isNewSession = mPreferences.getBoolean(NEW_SESSION, false);
		numberOfItemsUploaded = mPreferences.getInt(ITEMS_UPLOADED, 0);
		ratingDialogTimesShowed = mPreferences.getInt(RATING_DIALOG_SHOWED, 0);
		mShowCameraGrid = mPreferences.getBoolean(SHOW_CAMERA_GRID, false);
		mShowCameraLevel = mPreferences.getBoolean(SHOW_CAMERA_LEVEL, false);
		// An empty string, not null, stands for no user when the key is absent.
		mLastLoggedUserId = mPreferences.getString(LAST_LOGGED_USER_ID, "");
	}
}
