/*
 * Stores file records in one SQLite table and serves them through the content-provider interface
 * for a single collection URI ending in files. The URI matcher and projection map are built once,
 * statically. The helper created in onCreate opens the database lazily, building the full schema
 * on first use or applying the numbered upgrade steps when the stored version is older. Insert,
 * update and delete act on the table and send change notifications, which reach cursors from query
 * because each cursor is registered on its request URI. A new column needs a constant in the
 * column class, entries in CREATE TABLE and the projection map, a new upgrade step and a higher
 * DATABASE_VERSION.
 */
package com.gartaro.schoolcam.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.gartaro.schoolcam.model.DatabaseFile;

import java.util.HashMap;

public class SchoolCamContentProvider extends ContentProvider {

    public static final String SCHOOLCAM_CONTENT_PROVIDER_TAG = "SCHOOLCAM_CONTENT_PROVIDER";
    public static final String AUTHORITY = "com.gartaro.schoolcam.SchoolCamContentProvider";
    public static final String DATABASE_NAME = "schoolcam.db";
    /**
     * SQLiteOpenHelper records this in the database file, and raising it makes onUpgrade run on
     * existing installs. Each increase therefore needs a matching oldVersion block there.
     */
    public static final int DATABASE_VERSION = 5;

    /**
     * Only the bare files path is registered. A URI with an id appended, such as the one insert
     * returns, matches nothing, and every method below treats it as unmatched.
     */
    private static final UriMatcher sUriMatcher;
    /**
     * Maps each client-visible column to the same table column. With a map set, the query builder
     * refuses plain column names that are absent from it, and a null projection selects every
     * mapped column.
     */
    private static HashMap<String, String> mFilePM;
    /**
     * Differs from UriMatcher.NO_MATCH, which is -1, so code 0 cannot be confused with an
     * unmatched URI.
     */
    private static final int FILES_ID = 0;


    private SQLiteHelper mSQLiteHelper;


    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "files", FILES_ID);

        // Projection map for the files table
        mFilePM = new HashMap<String, String>();
        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.ID,
                DatabaseFile.SchoolCamFileBaseColumn.ID);
        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.FILENAME,
                DatabaseFile.SchoolCamFileBaseColumn.FILENAME);
        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.CAPTION,
                DatabaseFile.SchoolCamFileBaseColumn.CAPTION);
        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.THUMB_URL,
                DatabaseFile.SchoolCamFileBaseColumn.THUMB_URL);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.MEDIUM_URL,
                DatabaseFile.SchoolCamFileBaseColumn.MEDIUM_URL);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.ORIGINAL_URL,
                DatabaseFile.SchoolCamFileBaseColumn.ORIGINAL_URL);
        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.ORDER_POSITION,
                DatabaseFile.SchoolCamFileBaseColumn.ORDER_POSITION);
        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.LONGITUDE,
                DatabaseFile.SchoolCamFileBaseColumn.LONGITUDE);
        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.LATITUDE,
                DatabaseFile.SchoolCamFileBaseColumn.LATITUDE);
        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.DATE_TAKEN,
                DatabaseFile.SchoolCamFileBaseColumn.DATE_TAKEN);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.ASSET_TYPE,
                DatabaseFile.SchoolCamFileBaseColumn.ASSET_TYPE);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.FILE_SIZE,
                DatabaseFile.SchoolCamFileBaseColumn.FILE_SIZE);
        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.FILE_HEIGHT,
                DatabaseFile.SchoolCamFileBaseColumn.FILE_HEIGHT);
        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.FILE_WIDTH,
                DatabaseFile.SchoolCamFileBaseColumn.FILE_WIDTH);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.SHOULD_START_UPLOADING,
                DatabaseFile.SchoolCamFileBaseColumn.SHOULD_START_UPLOADING);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.RESOLUTION,
                DatabaseFile.SchoolCamFileBaseColumn.RESOLUTION);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.BACKED_UP,
                DatabaseFile.SchoolCamFileBaseColumn.BACKED_UP);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.ALBUM_ID,
                DatabaseFile.SchoolCamFileBaseColumn.ALBUM_ID);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.ALBUM_NAME,
                DatabaseFile.SchoolCamFileBaseColumn.ALBUM_NAME);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.TEAM_ALBUM_ID,
                DatabaseFile.SchoolCamFileBaseColumn.TEAM_ALBUM_ID);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.DRIVE_ID,
                DatabaseFile.SchoolCamFileBaseColumn.DRIVE_ID);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.BACKED_UP_FILE_ID,
                DatabaseFile.SchoolCamFileBaseColumn.BACKED_UP_FILE_ID);

        mFilePM.put(DatabaseFile.SchoolCamFileBaseColumn.ORIGIN_DATASOURCE_ID,
                DatabaseFile.SchoolCamFileBaseColumn.ORIGIN_DATASOURCE_ID);


    }


    /**
     * Creates and migrates the files table. SQLiteOpenHelper calls onCreate for a new database and
     * onUpgrade when the stored version is below DATABASE_VERSION.
     */
    private static class SQLiteHelper extends SQLiteOpenHelper{

        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates the full current schema at once, so a fresh install never runs onUpgrade.
            // The 23 columns here match the projection map one for one.
            db.execSQL("CREATE TABLE "+ DatabaseFile.TABLE_NAME+"(" +
                    DatabaseFile.SchoolCamFileBaseColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DatabaseFile.SchoolCamFileBaseColumn.FILENAME + " VARCHAR(255),"+
                    DatabaseFile.SchoolCamFileBaseColumn.CAPTION + " VARCHAR(255),"+
                    DatabaseFile.SchoolCamFileBaseColumn.THUMB_URL + " VARCHAR(255),"+
                    DatabaseFile.SchoolCamFileBaseColumn.MEDIUM_URL + " VARCHAR(255),"+
                    DatabaseFile.SchoolCamFileBaseColumn.ORIGINAL_URL + " VARCHAR(255)," +
                    DatabaseFile.SchoolCamFileBaseColumn.ORDER_POSITION + " INTEGER," +
                    DatabaseFile.SchoolCamFileBaseColumn.LONGITUDE + " REAL," +
                    DatabaseFile.SchoolCamFileBaseColumn.LATITUDE + " REAL," +
                    DatabaseFile.SchoolCamFileBaseColumn.DATE_TAKEN + " VARCHAR(30)," +
                    DatabaseFile.SchoolCamFileBaseColumn.ASSET_TYPE + " INTEGER," +
                    DatabaseFile.SchoolCamFileBaseColumn.FILE_SIZE + " INTEGER," +
                    DatabaseFile.SchoolCamFileBaseColumn.FILE_HEIGHT + " INTEGER," +
                    DatabaseFile.SchoolCamFileBaseColumn.FILE_WIDTH + " INTEGER," +
                    DatabaseFile.SchoolCamFileBaseColumn.SHOULD_START_UPLOADING + " INTEGER," +
                    DatabaseFile.SchoolCamFileBaseColumn.RESOLUTION + " INTEGER," +
                    DatabaseFile.SchoolCamFileBaseColumn.BACKED_UP + " INTEGER," +
                    DatabaseFile.SchoolCamFileBaseColumn.ALBUM_ID + " VARCHAR(255)," +
                    DatabaseFile.SchoolCamFileBaseColumn.ALBUM_NAME + " VARCHAR(255)," +
                    DatabaseFile.SchoolCamFileBaseColumn.ORIGIN_DATASOURCE_ID + " VARCHAR(255)," +
                    DatabaseFile.SchoolCamFileBaseColumn.TEAM_ALBUM_ID + " VARCHAR(255)," +
                    DatabaseFile.SchoolCamFileBaseColumn.DRIVE_ID + " VARCHAR(255)," +
                    DatabaseFile.SchoolCamFileBaseColumn.BACKED_UP_FILE_ID + " VARCHAR(255)" +
                    ")");
            Log.d(SCHOOLCAM_CONTENT_PROVIDER_TAG, "Database created.");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Steps are cumulative and run in ascending order. A database at version 3 runs the
            // blocks for below 4 and below 5, adding drive_id and then backed_up_file_id, while
            // version 1 runs all four blocks.
            if(oldVersion < 2) {
                db.execSQL("ALTER TABLE " + DatabaseFile.TABLE_NAME + " ADD COLUMN " +
                        DatabaseFile.SchoolCamFileBaseColumn.ALBUM_ID + " VARCHAR(255);");
            }

            if(oldVersion < 3) {
                db.execSQL("ALTER TABLE " + DatabaseFile.TABLE_NAME + " ADD COLUMN " +
                        DatabaseFile.SchoolCamFileBaseColumn.TEAM_ALBUM_ID + " VARCHAR(255);");
                db.execSQL("ALTER TABLE " + DatabaseFile.TABLE_NAME + " ADD COLUMN " +
                        DatabaseFile.SchoolCamFileBaseColumn.ALBUM_NAME + " VARCHAR(255);");
                db.execSQL("ALTER TABLE " + DatabaseFile.TABLE_NAME + " ADD COLUMN " +
                        DatabaseFile.SchoolCamFileBaseColumn.ORIGIN_DATASOURCE_ID +" VARCHAR(255);");
            }

            if(oldVersion < 4) {
                db.execSQL("ALTER TABLE " + DatabaseFile.TABLE_NAME + " ADD COLUMN " +
                        DatabaseFile.SchoolCamFileBaseColumn.DRIVE_ID + " VARCHAR(255);");
            }

            if (oldVersion < 5) {
                db.execSQL("ALTER TABLE " + DatabaseFile.TABLE_NAME + " ADD COLUMN " + DatabaseFile.SchoolCamFileBaseColumn.BACKED_UP_FILE_ID + " VARCHAR(255);");
                Log.d(SCHOOLCAM_CONTENT_PROVIDER_TAG, "Added Backed up file id");
            }
        }

    }


    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the database. The first getReadableDatabase or
        // getWritableDatabase call opens it and triggers creation or upgrade.
        mSQLiteHelper = new SQLiteHelper(getContext(), DATABASE_NAME, null, DATABASE_VERSION);
        return false;
    }


    @Override
    public String getType(Uri uri) {

        // Return the MIME type based on the incoming URI pattern
        switch (sUriMatcher.match(uri)){
            case FILES_ID:
                return DatabaseFile.SchoolCamFileBaseColumn.CONTENT_TYPE;
        }

        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // A null argument becomes an empty set, so a row can still be inserted with no values
        // supplied.
        if (values == null) { values = new ContentValues();}

        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();

        // SQLiteDatabase.insert returns -1 on failure and an unmatched URI leaves 0, so only a
        // positive row id counts as success.
        long id = 0;
        switch (sUriMatcher.match(uri)){
            case FILES_ID:
                // Naming filename as the null-column hack lets an empty value set insert a row
                // with filename NULL.
                id = db.insert(DatabaseFile.TABLE_NAME,DatabaseFile.SchoolCamFileBaseColumn.FILENAME , values);
                break;
            default:
                id = 0;
        }

        if(id > 0) { // Success
            // The new row id is appended, e.g. row 7 gives .../files/7. Observers of that URI are
            // told, as are observers of its ancestors that accept descendant notifications, such
            // as cursors from query.
            uri = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        //TODO: insertion failed if reached here
        return null;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        // This is the first database access in a process, so it may run the helper's onCreate or
        // onUpgrade.
        SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = null;

        switch (sUriMatcher.match(uri)){
            case FILES_ID:
                qb = new SQLiteQueryBuilder();
                qb.setTables(DatabaseFile.TABLE_NAME);
                qb.setProjectionMap(mFilePM);
                break;
            default:
                return null; //TODO: Just return null ??
        }

        String groupBy = null;
        String having = null;
        // No grouping or having clause is applied. selection and selectionArgs pass straight to
        // the builder, and a null sortOrder leaves row order to SQLite.
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder);
        // Registers the cursor for changes on the request URI and its descendants, so the
        // notifications sent by insert, update and delete mark it as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        int count = 0;

        switch (sUriMatcher.match(uri)){
            case FILES_ID:
                // A null selection updates every row; the count is the number of rows changed.
                count = db.update(DatabaseFile.TABLE_NAME, values, selection, selectionArgs);
                break;
        }

        // The notification is sent even when nothing changed or the URI did not match, so
        // observers may be woken with a count of 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        int count = 0;

        switch (sUriMatcher.match(uri)){
            case FILES_ID:
                // A null selection deletes every row in the table.
                count = db.delete(DatabaseFile.TABLE_NAME, selection, selectionArgs	);
                break;
        }

        // As with update, the notification goes out whether or not any row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
