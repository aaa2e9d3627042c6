/*
 * Implements the CommonDatasource operations against Google Drive through a supplied Drive client.
 * These are resolving the root, resumable chunked uploads, creating, finding and listing folders,
 * downloading content or thumbnails, and moving files to trash. Folders travel as CommonFolder or
 * GDriveFolder objects whose albumId holds the Drive id, with "root" and two local marker ids
 * standing for My Drive, Shared With Me and Shared Drives. Wherever a
 * UserRecoverableAuthIOException gets its own catch, logoutWhenGDriveTokenIsExpired logs out
 * through the service manager. Upload and folder calls block the caller, while downloadFile and
 * deleteFile start their own threads. A volatile flag, set by cancelUpload and read in the upload
 * progress callback, stops a running upload.
 */
package com.gartaro.datasourceframework.datasource;

import android.net.Uri;
import android.util.Log;

import com.gartaro.datasourceframework.assets.AssetResolution;
import com.gartaro.datasourceframework.assets.CommonFile;
import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.datasourceframework.assets.GDriveFolder;
import com.gartaro.datasourceframework.datasource.exceptions.FolderNotFoundException;
import com.gartaro.datasourceframework.datasource.gdrive.GDrivePickedFile;
import com.gartaro.datasourceframework.datasource.gdrive.GDrivePickedFilesManager;
import com.gartaro.datasourceframework.servicemanager.GDriveServiceManager;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.DriveList;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDriveDatasource extends CommonDatasource {

    public  static final  String GDRIVE_DATASOURCE_ID = "com.erclab.datasources.googledrive";

    private static final String TAG = "GDriveDatasource";
    /**
     * Volatile so that a cancelUpload call made from another thread is seen by the upload's
     * progress callback.
     */
    private volatile boolean isUploadCancelled;

    //Private Members
    private final GDriveServiceManager serviceManager;
    private final Drive driveClient;

    //-- Virtual folders..

    private static final String rootFolderId = "root"; // Google constant
    /**
     * Local marker ids, not Drive ids: getFoldersInFolders turns "sharedWithMe" into a
     * sharedWithMe query and "sharedDrivesFolderId" into a list of shared drives.
     */
    private static final String sharedDrivesFolderId = "sharedDrivesFolderId"; // dummy
    private static final String sharedWithMeFolderId = "sharedWithMe"; // dummy


    /**
     * Create a new instance of Google Drive dataSource
     * @param serviceManager gdrive service manager
     * @param driveClient Drive instance
     */
    public GDriveDatasource(GDriveServiceManager serviceManager, Drive driveClient){
        if(serviceManager == null){throw new NullPointerException("The serviceManager parameter can't be null");}
        if(driveClient == null){throw new NullPointerException("The drive parameter can't be null");}
        this.serviceManager = serviceManager;
        this.driveClient = driveClient;
    }

    @Override
    public CommonFolder getRootFolder() {
        CommonFolder folder = new GDriveFolder();
        try {
            // Asks Drive to resolve the "root" alias so the folder carries My Drive's real id; any
            // failure returns null, and an expired token also logs out.
            folder.albumId = driveClient.files().get("root").execute().getId();
        } catch (UserRecoverableAuthIOException userRecoverableAuthIOException){
            logoutWhenGDriveTokenIsExpired(userRecoverableAuthIOException);
            return null;
        }catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return folder;
    }




    @Override
    public void uploadAssetToAlbum(CommonFile asset, Uri assetUri, CommonFolder albumForUpload, IUploadProgressListener progressListener) {
        InputStream stream;
        // Only the path of the Uri is used, so it must name a local file; a missing file is
        // reported through onUploadError before any network call.
        File file = new File(assetUri.getPath());

        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if(progressListener!=null){
                progressListener.onUploadError(asset,e);
            }
            return;
        }



        InputStreamContent mediaContent = new InputStreamContent(asset.mimeType, stream);
        // A known length is what lets the uploader report progress as a fraction from 0.0 to 1.0
        // in the callback below.
        mediaContent.setLength(file.length());

        //Description
        com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
        body.setName(asset.filename);
        body.setMimeType(asset.mimeType);
        if (asset.dateTaken != null) {
            // createdTime is sent only when dateTaken is present.
            body.setCreatedTime(new DateTime(asset.dateTaken));
        }

        String albumId = albumForUpload.albumId;
        // A null or empty album id uploads into My Drive's root.
        if (albumId == null || albumId.isEmpty()) {
            albumId = "root";
        }

        body.setParents(Collections.singletonList(albumId));

        try {

            // The fields list limits the response to the metadata read back after execute;
            // supportsAllDrives allows the parent to be a folder inside a shared drive.
            Drive.Files.Create request = driveClient.files().create(body, mediaContent)
                    .setFields("id, name, mimeType, parents, driveId");
            request.setSupportsAllDrives(true);

            MediaHttpUploader uploader = request.getMediaHttpUploader();

            // Resumable upload in 256 KiB (262,144-byte) chunks, which the uploader requires as a
            // multiple; a 614,400-byte file goes up as 262,144 + 262,144 + 90,112 bytes, with a
            // progress callback per chunk.
            uploader.setDirectUploadEnabled(false);
            uploader.setChunkSize(256 * 1024);
            MediaHttpUploaderProgressListener gdriveProgressListener = httpUploader -> {
                // Cancellation acts only here, at the next callback, and the listener is not told.
                // Reading the next chunk from the closed FileInputStream then throws an
                // IOException out of execute, and the catch below stays silent because the flag is
                // set.
                if(isUploadCancelled){
                    stream.close();
                    Log.d(TAG,"upload cancelled");
                    return;
                }
                float progress = 0f;
                IUploadProgressListener.UploadState state = IUploadProgressListener.UploadState.IDLE;
                // Both initiation states map to STARTED, media progress and completion to
                // UPLOADING, and NOT_STARTED to ERROR.
                switch (httpUploader.getUploadState()) {
                    case INITIATION_STARTED:
                        Log.d(TAG, "Initiation Started");
                        state = IUploadProgressListener.UploadState.STARTED;

                        break;
                    case INITIATION_COMPLETE:
                        Log.d(TAG, "Initiation Completed");
                        state = IUploadProgressListener.UploadState.STARTED;
                        break;
                    case MEDIA_IN_PROGRESS:
                        Log.d(TAG, "Upload in progress: " + httpUploader.getProgress());
                        state = IUploadProgressListener.UploadState.UPLOADING;
                        // Progress is bytes sent over the file length, e.g. after the first chunk
                        // of a 614,400-byte file 262,144 / 614,400 ≈ 0.43.
                        progress = (float) httpUploader.getProgress();
                        break;
                    case MEDIA_COMPLETE:
                        Log.d(TAG, "Upload Completed!");
                        state = IUploadProgressListener.UploadState.UPLOADING;
                        // Completion stays UPLOADING at 1; the finished state is signalled
                        // separately by onUploadCompleted once execute returns.
                        progress = 1;
                        break;
                    case NOT_STARTED:
                        Log.d(TAG, "Not Started!");
                        state = IUploadProgressListener.UploadState.ERROR;
                        break;
                }
                if(progressListener!=null){
                    progressListener.onUploadProgressChange(asset, state, progress);
                }

            };
            uploader.setProgressListener(gdriveProgressListener);

            // The flag is cleared just before sending, so a cancelUpload that arrives before this
            // point has no effect on this upload.
            isUploadCancelled = false;
            com.google.api.services.drive.model.File response = request.execute();
            Log.d(TAG, "-- Uploaded completed");
            // The new CommonFile carries only Drive's id, MIME type and name, and
            // onUploadCompleted receives it next to the original asset.
            CommonFile returnAsset = new CommonFile();
            returnAsset.assetId = response.getId();
            returnAsset.mimeType = response.getMimeType();
            returnAsset.filename = response.getName();

            if(progressListener != null)
                progressListener.onUploadCompleted(asset, returnAsset);

        }catch (UserRecoverableAuthIOException userRecoverableAuthIOException){
            // An expired token logs out and is still reported to the listener as an upload error.
            logoutWhenGDriveTokenIsExpired(userRecoverableAuthIOException);
            if(progressListener!= null)
                progressListener.onUploadError(asset,userRecoverableAuthIOException);
        }
        catch (IOException e) {
            e.printStackTrace();
            // A failure caused by cancelling is not passed on as an error.
            if(isUploadCancelled){
                return;
            }
            if(progressListener!= null)
                progressListener.onUploadError(asset,e);
        }
    }

    @Override
    public void createAlbum(CommonFolder folderToCreate, ICreateAlbum onCreateAlbum){
        // A null folder is reported as an error message without contacting Drive.
        if(folderToCreate == null){
            if(onCreateAlbum != null){
                onCreateAlbum.onError("folder can't be null");
            }
            return;
        }
        com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
        fileMetadata.setName(folderToCreate.albumName);
        // This MIME type makes Drive create a folder rather than a file.
        fileMetadata.setMimeType("application/vnd.google-apps.folder");
        // With no parents given, no parents are set and Drive places the folder in My Drive's
        // root.
        if(folderToCreate.parents != null){
            ArrayList<String> parents = new ArrayList<>();
            for (CommonFolder parent:folderToCreate.parents) {
                // An empty parent id stands for My Drive's root.
                parents.add(parent.albumId.isEmpty() ? "root": parent.albumId);
            }
            fileMetadata.setParents(parents);
        }

        try {

            Drive.Files.Create file = driveClient.files().create(fileMetadata);
            file.setSupportsAllDrives(true);
            com.google.api.services.drive.model.File f = file.execute();


            // The new id is written into the caller's own object, and that same object is handed
            // to onCreated.
            folderToCreate.albumId = f.getId();
        } catch (UserRecoverableAuthIOException userRecoverableAuthIOException){
            logoutWhenGDriveTokenIsExpired(userRecoverableAuthIOException);
            if(onCreateAlbum != null){
                onCreateAlbum.onError(userRecoverableAuthIOException.getMessage());
            }
            return;
        }catch (IOException e) {
            if(onCreateAlbum != null){
                onCreateAlbum.onError(e.getMessage());
            }
            return;
        }
        if(onCreateAlbum != null){
            onCreateAlbum.onCreated(folderToCreate);
        }
    }

    @Override
    public void getAlbum(CommonFolder folderToFind, IGetAlbum onGetAlbum){

        // Without a listener there is nobody to answer, so no query is sent.
        if(onGetAlbum == null){return;}
        if(folderToFind == null){
            onGetAlbum.onError(new FolderNotFoundException("null"));

            return;
        }

        // escape backslashes and quotes so the name stays a single query literal
        String escapedName = String.valueOf(folderToFind.albumName).replace("\\", "\\\\").replace("'", "\\'");
        // For the name Bob's the query becomes mimeType='application/vnd.google-apps.folder' and
        // name='Bob\'s' and trashed=false; a null albumName searches for the text "null".
        String query = "mimeType='application/vnd.google-apps.folder' and name='"+escapedName+"' and trashed=false";


        if(folderToFind.parents != null && !folderToFind.parents.isEmpty()){


            // With parents a1 and b2 this appends " and ('a1' in parents or 'b2' in parents)", so
            // a match under any one parent counts.
            StringBuilder parentsQuery = new StringBuilder(" and (");
            for (int i = 0; i < folderToFind.parents.size(); i++) {
                parentsQuery.append("'").append(folderToFind.parents.get(i).albumId).append("' in parents");

                if(i < folderToFind.parents.size() - 1){
                    parentsQuery.append(" or ");
                }

            }
            parentsQuery.append(")");
            query+=parentsQuery;
        }


        String pageToken = null;
        try {
            // Only the first match is used: the inner loop returns on the first file. Further
            // pages are fetched only while pages come back empty, so with duplicate names Drive's
            // ordering decides which id is returned.
            do {
                FileList result = driveClient.files().list()
                        .setQ(query)
                        .setSpaces("drive")
                        .setFields("nextPageToken, files(id, name)")
                        .setPageToken(pageToken)
                        .execute();
                for (com.google.api.services.drive.model.File file : result.getFiles()) {
                    folderToFind.albumId = file.getId();
                    onGetAlbum.onFound(folderToFind);

                    return;
                }

                pageToken = result.getNextPageToken();

            } while (pageToken != null);

            // Every page was empty, so the folder is reported as not found by name.
            onGetAlbum.onError(new FolderNotFoundException(folderToFind.albumName));
        } catch (IOException e) {

            // This also receives an expired-token UserRecoverableAuthIOException, which here goes
            // to onError without a logout.
            onGetAlbum.onError(e);

        }
    }

    @Override
    public void getFoldersInFolders(CommonFolder folderToSearchIn, IGetFoldersInFolder getFoldersInFolder) {

        List<com.google.api.services.drive.model.File> result = new ArrayList<>();

        // The outer catches cover building the request; errors while fetching pages are handled by
        // the inner catches in the loop.
        try{
            Drive.Files.List request = driveClient.files().list()
                    .setFields("nextPageToken, files(id, name, trashed, shared, parents, driveId)");
            // $1 is a placeholder filled with parentID by the replace below; the shared-with-me
            // query has no placeholder, so the replace leaves it unchanged.
            String query = "'$1' in parents and mimeType = 'application/vnd.google-apps.folder'";
            String parentID = rootFolderId;

            // A null folder, or one with a null or empty id, lists My Drive's root, and the
            // top-level extras are appended at the end of this method.
            if (folderToSearchIn != null && folderToSearchIn.albumId != null && !folderToSearchIn.albumId.isEmpty()) {

                if (sharedWithMeFolderId.equals(folderToSearchIn.albumId)) { // pointing to the Virtual Shared with me folder

                    query = "sharedWithMe and trashed = false and mimeType = 'application/vnd.google-apps.folder'";

                } else if(sharedDrivesFolderId.equals(folderToSearchIn.albumId)){ // pointing to the virtual shared drives folder

                    // respondWithSharedDrives calls the listener itself, both on success and on
                    // IOException.
                    respondWithSharedDrives(getFoldersInFolder);
                    return; // shared drives are listed separately

                } else { // pointing to other folders
                    parentID = folderToSearchIn.albumId;

                }
            }
            query = query.replace("$1",parentID);

            //do this for both shared drive and my drive
            request.setSupportsAllDrives(true);
            // Needed so that folders held in shared drives are returned as well as My Drive
            // folders.
            request.setIncludeItemsFromAllDrives(true);


            // be drive aware.
            if (folderToSearchIn instanceof GDriveFolder && ((GDriveFolder)folderToSearchIn).driveId != null){
                // A drive-wide corpus needs the driveId; folders outside shared drives have a null
                // driveId and keep the default corpus.
                request.setCorpora("drive");
                request.setDriveId(((GDriveFolder)folderToSearchIn).driveId);
            }

            //normal list...
            request.setQ(query);
            // Pages are collected until Drive returns no nextPageToken; an empty token also ends
            // the loop.
            do {
                try {
                    FileList files = request.execute();

                    result.addAll(files.getFiles());
                    request.setPageToken(files.getNextPageToken());
                } catch (UserRecoverableAuthIOException userRecoverableAuthIOException){
                    // An expired token logs out and returns without calling the listener at all.
                    logoutWhenGDriveTokenIsExpired(userRecoverableAuthIOException);
                    return;
                } catch (IOException e) {
                    // Any other page error ends paging, and the folders already gathered are still
                    // reported.
                    System.out.println("An error occurred: " + e);
                    request.setPageToken(null);
                }
            } while (request.getPageToken() != null &&
                    request.getPageToken().length() > 0);
        } catch (UserRecoverableAuthIOException userRecoverableAuthIOException){
            logoutWhenGDriveTokenIsExpired(userRecoverableAuthIOException);
            return;
        }catch (IOException e) {
            if(getFoldersInFolder != null)
                getFoldersInFolder.onError(e.getMessage());
            return;
        }

        if(getFoldersInFolder != null){
            List<CommonFolder> gDriveFolders = new ArrayList<>();
            for (com.google.api.services.drive.model.File foundFolder : result) {

                // Only the shared-with-me query excludes trashed items, so trashed folders from a
                // parent listing are dropped here.
                if (foundFolder.getTrashed()) { // filter out trashed folders
                    continue;
                }
                GDriveFolder resultFolder = new GDriveFolder();
                resultFolder.albumId = foundFolder.getId();
                resultFolder.driveId = foundFolder.getDriveId(); // May be null , that's what we need

                resultFolder.albumName = foundFolder.getName();
                if (foundFolder.getShared() != null)
                    resultFolder.isShared = foundFolder.getShared();
                List<CommonFolder> folderParents = new ArrayList<>();
                if(foundFolder.getParents() != null) {
                    // One parent entry per Drive parent, but each takes the searched folder's id,
                    // so a folder listed from "sharedWithMe" gets that marker as parent; Drive's
                    // own parent id is used only when folderToSearchIn is null.
                    for (String parentId : foundFolder.getParents()) {
                        CommonFolder processed = new GDriveFolder();
                        processed.albumId = folderToSearchIn != null ? folderToSearchIn.albumId : parentId; // override root
                        folderParents.add(processed);
                    }
                }
                resultFolder.parents = folderParents;

                gDriveFolders.add(resultFolder);
            }

            // Extras appear only for the top level: full Drive scope adds the two virtual folders,
            // while limited scope adds the previously picked folders.
            if(folderToSearchIn == null || folderToSearchIn.albumId == null || folderToSearchIn.albumId.isEmpty()){
                if (this.serviceManager.isUsingFullDriveScope()) {
                    gDriveFolders.add(getSharedWithMeFolder());
                    gDriveFolders.add(getSharedDrivesFolder());
                }else { // limited scope
                    addPreviouslyPickedFolders(gDriveFolders);

                }
            }
            getFoldersInFolder.onResult(gDriveFolders);
        }
    }

    /**
     * For limited scopes, the previously picked folders become available
     */
    private void addPreviouslyPickedFolders(List<CommonFolder> gDriveFolders){
        // Each picked file becomes a GDriveFolder flagged isPicked and is appended after the
        // folders found in root.
        GDrivePickedFilesManager manager = new GDrivePickedFilesManager(this.serviceManager);
        List<GDrivePickedFile> pickedFiles = manager.getFiles();
        for (GDrivePickedFile pickedFile: pickedFiles) {
            GDriveFolder  gDrivefolder = new GDriveFolder();
            gDrivefolder.albumId = pickedFile.filePicked.id;
            gDrivefolder.albumName = pickedFile.filePicked.name;
            gDrivefolder.isPicked = true;
            gDriveFolders.add(gDrivefolder);
        }
    }


    private void respondWithSharedDrives(IGetFoldersInFolder getFoldersInFolder) {

        try {

            Drive.Drives.List request = driveClient.drives().list();
            try {
                DriveList sharedDrives = request.execute();
                List<CommonFolder> gDriveFolders = new ArrayList<>();
                for (com.google.api.services.drive.model.Drive sharedDrive : sharedDrives.getDrives()) {

                    GDriveFolder resultFolder = new GDriveFolder();
                    resultFolder.albumId = sharedDrive.getId();
                    // Using the drive id as both albumId and driveId means that listing this
                    // folder later in getFoldersInFolders switches to the drive corpus for that
                    // drive.
                    resultFolder.driveId = sharedDrive.getId(); // is a drive
                    resultFolder.albumName = sharedDrive.getName();
                    gDriveFolders.add(resultFolder);
                }
                getFoldersInFolder.onResult(gDriveFolders);


            } catch (IOException e) {
                    System.out.println("An error occurred: " + e);
                    request.setPageToken(null);
                    // The outer catches log out on an expired token and report other errors.
                    throw e;
                }

        } catch (UserRecoverableAuthIOException userRecoverableAuthIOException){
            logoutWhenGDriveTokenIsExpired(userRecoverableAuthIOException);
        }catch (IOException e) {
            if(getFoldersInFolder != null)
                getFoldersInFolder.onError(e.getMessage());
        }

    }

    /**
     * Return the Shared With Me GDrive folder
     */
    private GDriveFolder getSharedWithMeFolder(){
        return createVirtualSharedRootFolder(sharedWithMeFolderId,"Shared With Me");
    }

    /**
     * Return the Shared Drives Folder
     */
    private GDriveFolder getSharedDrivesFolder(){
        return createVirtualSharedRootFolder(sharedDrivesFolderId,"Shared Drives");

    }
    /**
     * The virtual folder is flagged isShared and isVirtual, and its single parent is "root", so it
     * appears as a child of the top level.
     */
    private GDriveFolder createVirtualSharedRootFolder(String folderId, String folderName) {
        GDriveFolder virtualFolder = new GDriveFolder();
        virtualFolder.albumId = folderId;
        virtualFolder.albumName = folderName;
        virtualFolder.isShared = true;
        virtualFolder.isVirtual = true;
        GDriveFolder parentFolder = new GDriveFolder();
        parentFolder.albumId = rootFolderId; // GDRive root constant
        List<CommonFolder> parents = new ArrayList<>();
        parents.add(parentFolder);
        virtualFolder.parents = parents;
        return  virtualFolder;
    }

    /**
     * Prints the trace and logs out through the service manager; each caller still decides whether
     * to return null or also call an error callback.
     */
    private void logoutWhenGDriveTokenIsExpired(UserRecoverableAuthIOException exception){
        // print for information
        exception.printStackTrace();

        serviceManager.logout();
    }

    /**
     * Cancel current upload operation
     */
    @Override
    public void cancelUpload(){
        // Only raises the flag; the running upload stops at its next progress callback, which
        // comes once per chunk.
        isUploadCancelled = true;
        Log.d(TAG,"cancelUpload received");
    }



    /**
     * Asychronously downloads a file with the options provided.
     *
     * @param file     The {@link CommonFile} to download.
     * @param outPath  The destination and resolution of the download.
     * @param listener A listener for progress and results
     */
    @Override
    public void downloadFile(CommonFile file, DownloadOptions outPath, IDownloadProgressListener listener){
        // Invalid input is reported on the calling thread; everything else runs on a new thread,
        // so the listener is called from that thread.
        if (file == null || file.assetId == null || file.assetId.isEmpty()){
            if (listener != null) listener.onComplete(null, new IllegalArgumentException("Invalid file information."));
            return;
        }
        new Thread(()-> {
            try{
                // THUMBNAIL and MEDIUM first fetch only the thumbnailLink field of the file.
                if (outPath.getResolution() == AssetResolution.THUMBNAIL
                        || outPath.getResolution() == AssetResolution.MEDIUM){
                    Drive.Files.Get thumbFile = driveClient.files().get(file.assetId).setFields("thumbnailLink");
                    thumbFile.setSupportsAllDrives(true);
                    String thumbLink = thumbFile.execute().getThumbnailLink();
                    // MEDIUM reuses the thumbnail link with "=s220" swapped for "=s960"; a link
                    // without that text stays unchanged and yields the same image as THUMBNAIL.
                    if (outPath.getResolution() == AssetResolution.MEDIUM && thumbLink != null)
                        thumbLink = thumbLink.replace("=s220", "=s960");
                    // Without a thumbnail link, both resolutions fall through to the full content
                    // download below.
                    if (thumbLink != null){
                        processDownload(new URL(thumbLink).openStream(),outPath, listener);
                        return;
                    }
                }
                Drive.Files.Get download = driveClient.files().get(file.assetId);
                download.setSupportsAllDrives(true);
                // executeMediaAsInputStream fetches the file's content rather than its metadata;
                // supportsAllDrives allows files inside shared drives.
                processDownload(download.executeMediaAsInputStream(), outPath, listener);

            }catch (Exception e){
                // Any failure, including a null outPath or an expired token, reaches onComplete
                // with null data; no logout happens on this path.
                if (listener != null) listener.onComplete(null, e);
            }
        }).start();

    }

    /**
     * Retrieves the assest data from the network and outputs to the output path.
     * @param in the download stream
     * @param options the destination and resolution of the download
     * @param listener progress and result listener
     * @throws IOException
     * @throws URISyntaxException
     */
    private void processDownload(InputStream in, DownloadOptions options, IDownloadProgressListener listener)
            throws IOException, URISyntaxException {
        //Make ready for download

        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Data is copied in 4,096-byte reads until read returns -1.
        byte[] buffer = new byte[4096];
        int bytesRead = 0;
        long totalWritten = 0;


        //Download to return asset
        if (options.getDestination() == null){

            // With no destination the whole file is held in memory and its bytes are handed to
            // onComplete.
            while ((bytesRead = in.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
                totalWritten += bytesRead;

                if (listener != null){
                    listener.onProgress((double)totalWritten / byteArrayOutputStream.size());
                }
            }

            if (listener != null) listener.onComplete(byteArrayOutputStream.toByteArray(), null);

            //Download to file
        }else {
            // With a destination the URL is converted through a URI, which throws
            // URISyntaxException when malformed; the bytes go to that file, and onComplete then
            // gets null data and no error.
            File outputDir = new File(options.getDestination().toURI());
            FileOutputStream fileOutputStream = new FileOutputStream(outputDir);

            while ((bytesRead = in.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
                totalWritten += bytesRead;

                if (listener != null){
                    listener.onProgress((double)totalWritten / outputDir.length());
                }
            }
            fileOutputStream.close();

            if (listener != null) listener.onComplete(null, null);
        }

        // The input stream is closed once either branch has finished without an exception.
        in.close();

    }

    /**
     * Deletes a file from the datasource server.
     *
     * @param file By {@link CommonFile} to be deleted.
     * @param deleteListener A listener that's used to detect when the deletion is complete
     */
    @Override
    public void deleteFile(CommonFile file, IDeleteProgressListener deleteListener){
        // Runs on a new thread, and the listener is called from it.
        new Thread(()->{
            try{
                com.google.api.services.drive.model.File toDelete = new com.google.api.services.drive.model.File();
                toDelete.setTrashed(true); // trash the file instead of permanent delete
                // Only the trashed field is sent, so the file's other metadata is left as it is.
                driveClient.files().update(file.assetId, toDelete).setSupportsAllDrives(true).execute();
                if (deleteListener != null) deleteListener.onComplete(true, null);
            }catch (UserRecoverableAuthIOException userRecoverableAuthIOException){
                logoutWhenGDriveTokenIsExpired(userRecoverableAuthIOException);
                if (deleteListener != null) deleteListener.onComplete(false, userRecoverableAuthIOException);
            }catch (IOException e ){
                if (deleteListener != null) deleteListener.onComplete(false, e);
            }
        }).start();

    }

}
