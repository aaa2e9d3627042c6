/*
 * Backs the CommonDatasource contract with the Dropbox v2 client, keeping Dropbox paths in
 * CommonFolder.albumId, with the root as the empty string and children as "/a/b". An upload
 * streams a local file through an UploadBuilder and reports STARTED, fractional UPLOADING
 * progress, completion or errors to the listener. cancelUpload only sets a volatile flag, which
 * the upload's progress callback checks. Folder create, lookup and listing call the client
 * synchronously and answer through the given callback, so each call blocks its thread until
 * Dropbox replies.
 */
package com.gartaro.datasourceframework.datasource;

import android.net.Uri;
import android.util.Log;

import com.gartaro.datasourceframework.assets.CommonFile;
import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.datasourceframework.datasource.exceptions.FolderNotFoundException;
import com.gartaro.datasourceframework.servicemanager.DropboxServiceManager;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.CreateFolderResult;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
This object implements the CommonDatasource interface to upload files to dropbox
 */
public class DropboxDataSource extends CommonDatasource {

    public static final String DROPBOX_DATASOURCE_ID = "com.erclab.datasources.dropbox";
    private static final String TAG = "DropboxDatasource";

    private DropboxServiceManager serviceManager;
    /**
     * Client behind every Dropbox call in this class; set once in the constructor.
     */
    private DbxClientV2 dbxClient;
    /**
     * Volatile because cancelUpload may run on another thread than the upload, and the progress
     * callback must see the new value without locking.
     */
    private volatile boolean isUploadCancelled = false;

    // Creates the DropboxDataSource object; both parameters are required
    public DropboxDataSource(DropboxServiceManager manager, DbxClientV2 dbxClient) {
        // Failing here means the other methods can use both fields without null checks.
        if (manager == null) {
            throw new NullPointerException("The serviceManager parameter can't be null");
        }
        if(dbxClient == null){
            throw new NullPointerException("The dbxClient parameter can't be null");

        }
        this.serviceManager = manager;
        this.dbxClient = dbxClient;
    }

    /*
    Returns a CommonFolder object containing root folder of user's dropbox account.
     */
    @Override
    public CommonFolder getRootFolder() {
        // An empty albumId is the Dropbox root path: listing it lists the root, and an upload into
        // it builds the path "/<filename>".
        CommonFolder root = new CommonFolder();
        root.albumId = "";
        return root;
    }

    /*
    Uploads a file from User's device to Dropbox. Errors are reported to the progress listener.
     */
    @Override
    public void uploadAssetToAlbum(CommonFile _asset, Uri _fileURL, CommonFolder _parent,
                                   IUploadProgressListener _progressListener) {

        // A stop of an earlier upload does not cancel this one
        isUploadCancelled = false;
        // Only the path part of the Uri is used, so it must name a local file; its length is the
        // total used for progress fractions.
        File imageFile = new File(_fileURL.getPath());
        final long imageSize = imageFile.length();
        try {
            // A missing file makes this throw FileNotFoundException, an IOException, so
            // onUploadError is called before any STARTED event.
            final InputStream in = new FileInputStream(imageFile);
            if (_progressListener != null) {
                _progressListener.onUploadProgressChange(_asset, IUploadProgressListener.UploadState.STARTED, 0);
            }
            Log.d(TAG, "Initiation Started" + _asset.filename);

            // A parent id of "root" in any letter case becomes "", e.g. "root" with photo.jpg
            // gives "/photo.jpg", while "/trips" gives "/trips/photo.jpg".
            UploadBuilder uploadBuilder = dbxClient.files().uploadBuilder(
                    (_parent.albumId.equalsIgnoreCase("root") ? "" : _parent.albumId)+ "/" + _asset.filename);
            // The capture time is sent as the client-modified date only when it is known.
            if(_asset.dateTaken != null){
                uploadBuilder.withClientModified(_asset.dateTaken);
            }

            // The lambda receives the cumulative count of bytes sent so far, each time the upload
            // reports progress.
            FileMetadata metadata = uploadBuilder.uploadAndFinish(in, uploadedBytes -> {
                        // Cancelling closes the stream under the upload, so the next read fails
                        // with an IOException that the catch below keeps silent.
                        if (isUploadCancelled) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();

                            }
                            Log.d(TAG, "upload cancelled");
                            return;
                        }
                        if (_progressListener != null) {
                            // A fraction from 0 to 1, not a percent: 512 of 2048 bytes gives 0.25.
                            final float percentage = (float)uploadedBytes / (float)imageSize;
                            _progressListener.onUploadProgressChange(_asset,
                                    IUploadProgressListener.UploadState.UPLOADING, percentage);
                            Log.d(TAG, "Upload in progress: " + percentage);
                        }

            });

            Log.d(TAG, "Upload Completed!");
            if (_progressListener != null) {
                // A last UPLOADING event at 1 marks full progress before onUploadCompleted.
                _progressListener.onUploadProgressChange(_asset,
                        IUploadProgressListener.UploadState.UPLOADING, 1);
                CommonFile result = new CommonFile();
                result.assetId = metadata.getId();
                _progressListener.onUploadCompleted(_asset, result);
            }

        } catch (DbxException e) {
            // Dropbox API errors are passed on even after a cancel, since this branch does not
            // check the flag.
            Log.d(TAG, "Upload Dropbox Error!" + e.getMessage());
            e.printStackTrace();
            if (_progressListener != null) {
                _progressListener.onUploadError(_asset, e);
            }
        } catch (IOException e) {
            Log.d(TAG, "Upload IO Error!" + e.getMessage());
            e.printStackTrace();
            // An IOException after cancelUpload is taken as the effect of the closed stream and is
            // not reported.
            if ((isUploadCancelled == false) && (_progressListener != null)) {
                _progressListener.onUploadError(_asset, e);
            }
        }
    }

    // can be called from background threads (not UI Thread) - returns a response to caller
    // in onCreated or onError; an already existing folder is reported as created
    @Override
    public void createAlbum(CommonFolder album, ICreateAlbum callback) {

        // With no callback there is nowhere to report, so nothing is created.
        if (callback == null)
            return;


        if (album == null) {
            callback.onError("folder can't be null");
            return;
        }

        // Removes every slash so the name makes one path level, e.g. "a/b" becomes "ab"; this
        // changes the caller's folder object.
        album.albumName = album.albumName.replace("/", ""); // removing "/" per Dropbox requirement
        // parents must hold at least one folder; its first entry gives the parent path.
        String path = album.parents.get(0).albumId;

        // removing the trailing slash
        if (path.endsWith("/")){
            // e.g. "/trips/" becomes "/trips" and then "/trips/ab"; a root parent "" gives "/ab".
            path = path.substring(0,path.length()-1);
        }
        path=path.concat("/").concat(album.albumName);
        try {
            CreateFolderResult folder = dbxClient.files().createFolderV2(path);
            // The caller's folder is updated in place with the lowercase path and the name Dropbox
            // stored, then passed to onCreated.
            album.albumId = folder.getMetadata().getPathLower();
            album.albumName = folder.getMetadata().getName();
            callback.onCreated(album);

        } catch (CreateFolderErrorException e) {

            // A path conflict means something already exists at the path; it counts as created,
            // with albumId set to the path as built and not lowercased.
            if (e.errorValue.isPath() && e.errorValue.getPathValue().isConflict()) {
                album.albumId = path;
                callback.onCreated(album);
            }
            else {
                callback.onError(e.getMessage());
            }

        } catch (Exception e) {
            // Any other failure from the Dropbox call ends in onError with the exception message.
            callback.onError(e.getMessage());
        }
    }

    // can be called from background threads (not UI Thread)
    // returns a response to caller in onFound or onError depending on the outcome
    @Override
    public void getAlbum(CommonFolder album, IGetAlbum callback) {

        if (callback == null)
            return;

        if(album == null) {
            // A null folder is reported as not found, with "null" as the message.
            callback.onError(new FolderNotFoundException("null"));
            return;
        }
        try {
            // The first entry of parents is taken as the parent path, so the list must not be
            // empty.
            String parentPath = album.parents.get(0).albumId;
            String path;

            // Joins parent and name with a single "/": "" gives "/trips", "/a" gives "/a/trips",
            // and "/a/" also gives "/a/trips".
            if (parentPath.isEmpty())
                path = parentPath.concat("/").concat(album.albumName);
            else if (parentPath.endsWith("/"))
                path = parentPath.concat(album.albumName);
            else
                path = parentPath.concat("/").concat(album.albumName);

            // Call dropbox service to find the folder
            ListFolderResult folderList = dbxClient.files().listFolder(path);
            if (folderList == null){
                callback.onError(new FolderNotFoundException("Subfolder not found with name: " + album.albumName));
            } else{
                // A new folder is returned instead of the argument; its albumId is the path as
                // built, and it shares the caller's parents list.
                CommonFolder found = new CommonFolder();
                found.albumName = album.albumName;
                found.albumId = path;
                found.parents = album.parents;
                callback.onFound(found);
            }
        } catch (DbxException e) {
            // Every Dropbox failure, a missing path among them, becomes FolderNotFoundException,
            // so the kinds of error are not told apart.
            callback.onError(new FolderNotFoundException("Subfolder not found with name: " + album.albumName));
        }

    }

    /*
    Lists all the folders contained in a folder
    Returns Error if - error message, if there's an error listing the folder contents
     */
    @Override
    public void getFoldersInFolders(CommonFolder folder, IGetFoldersInFolder callback) {

        // Without a callback the folder is not listed at all.
        if (callback == null)
            return;

        try {
            List<CommonFolder> folders = new ArrayList<>();
            ListFolderResult folderList = dbxClient.files().listFolder(folder.albumId);
            List<Metadata> files = folderList.getEntries();
            List<CommonFolder> parents = new ArrayList<>();

            // temp folder object to hold the parent id/path
            String id =  folder.albumId;
            // Builds the ancestor chain nearest first by cutting at the last "/": "/a/b" gives
            // "/a/b", then "/a", then stops at ""; the root "" runs once and yields only "".
            do{
                CommonFolder parentFolder = new CommonFolder();
                parentFolder.albumId = id;
                parents.add(parentFolder);
                // dropbox uses "/" as parent folder separator
                final int startParent = id.lastIndexOf("/");
                if(startParent != -1){
                    id = id.substring(0, startParent);
                } else{
                    id="";
                }

            }while(!id.isEmpty());

            // File entries are skipped, and every folder found shares one parents list instance,
            // so a change to it shows in all of them.
            for (Metadata file : files) {
                if (file instanceof FolderMetadata) {
                    CommonFolder folderMetadata = new CommonFolder();
                    folderMetadata.albumId = file.getPathLower();
                    folderMetadata.albumName = file.getName();
                    folderMetadata.parents = parents;
                    folders.add(folderMetadata);
                }
            }

            // The list is empty when the folder has no subfolders.
            callback.onResult(folders);
        } catch (DbxException e) {
           // Listing errors reach the caller only as the exception message text.
           callback.onError(e.getMessage());
        }
    }

    @Override
    public void deleteFile(CommonFile _file, IDeleteProgressListener _progressListener) {

    }

    @Override
    public void downloadFile(CommonFile _file, DownloadOptions _options, IDownloadProgressListener _progressListener) {

    }

    @Override
    public void cancelUpload() {
        // Only sets the flag; a running upload notices it at its next progress callback.
        isUploadCancelled = true;
        Log.d(TAG, "cancelUpload received");
    }
}
