/*
 * Implements a datasource over OneDrive through the Microsoft Graph client built in the
 * constructor. It looks up the root, lists, finds and creates folders, and uploads files in
 * chunks. Folders travel as CommonFolder values: albumId holds a drive item id, and driveId, when
 * set, sends requests to that drive instead of the user's own. Folder listing stores both ids in
 * each child's first parent entry, and folder lookup and creation read them back through
 * driveItem. Two sentinel ids mark virtual root entries for shared items and SharePoint sites,
 * which are answered by their own requests. Uploads open a session and stream the local file,
 * reporting progress and results to the listener, and a shared flag lets a running upload be
 * cancelled.
 */
package com.gartaro.datasourceframework.datasource;

import static android.content.ContentValues.TAG;

import android.net.Uri;
import android.util.Log;

import com.gartaro.datasourceframework.assets.CommonFile;
import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.datasourceframework.datasource.exceptions.FolderNotFoundException;
import com.gartaro.datasourceframework.datasource.onedrive.OneDriveFolder;
import com.gartaro.datasourceframework.datasource.onedrive.OneDriveParentReference;
import com.gartaro.datasourceframework.datasource.onedrive.OneDriveSharepoint;
import com.gartaro.datasourceframework.servicemanager.OneDriveServiceManager;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.models.DriveItemCreateUploadSessionParameterSet;
import com.microsoft.graph.models.DriveItemUploadableProperties;
import com.microsoft.graph.models.Folder;
import com.microsoft.graph.models.UploadSession;
import com.microsoft.graph.requests.DriveItemCollectionPage;
import com.microsoft.graph.requests.DriveItemRequestBuilder;
import com.microsoft.graph.requests.DriveSharedWithMeCollectionRequest;
import com.microsoft.graph.requests.GraphServiceClient;
import com.microsoft.graph.tasks.IProgressCallback;
import com.microsoft.graph.tasks.LargeFileUploadTask;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class OneDriveDatasource extends CommonDatasource {

    public static final String ONE_DRIVE_DATASOURCE_ID = "com.bitwisesl.datasources.onedrivev2";
    /**
     * Sentinel albumId of the virtual "Shared with me" entry that getFoldersInFolders adds at the
     * root and checks before building any request; the SharePoint constant below plays the same
     * role for sites.
     */
    private static final String SHARED_WITH_ME_FOLDER_ID = "onedrive.shared.with.me.folder.id";
    private static final String SHAREPOINT_SITES_FOLDER_ID = "onedrive.sharedpoint.sites.folder.id";
    /**
     * Shared by every upload of this instance: cancelUpload sets it, each upload's progress
     * callback reads it, and uploadAssetToAlbum clears it as each upload starts, so a cancel
     * issued before an upload begins does not reach that upload.
     */
    AtomicBoolean isUploadCancelled = new AtomicBoolean(false);
    private GraphServiceClient graphClient;
    private OneDriveServiceManager serviceManager;
    private ISingleAccountPublicClientApplication mSingleAccountApp;

    public OneDriveDatasource(OneDriveServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        // The service manager doubles as the authentication provider, so every Graph request made
        // here is authorised through it; the same object is later passed to OneDriveSharepoint for
        // site listing.
        this.graphClient = GraphServiceClient.builder().authenticationProvider(serviceManager).buildClient();
        this.graphClient.setServiceRoot(OneDriveSharepoint.graphRoot());
    }

    @Override
    public CommonFolder getRootFolder() {
        // Only albumId is filled in; on any failure the method logs and returns null instead of
        // throwing.
        CommonFolder folder = new CommonFolder();
        try {
            // Blocking request that runs on the calling thread.
            DriveItem rootItem = graphClient.me().drive().root().buildRequest().get();
            folder.albumId = rootItem.id;
            return folder;
        } catch (Exception e) {
            Log.d(TAG, "An exception ocurred when getting the details of the One Drive root folder" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void uploadAssetToAlbum(CommonFile file, Uri uri, CommonFolder folder, IUploadProgressListener listener) {
        // Clears any earlier cancel before starting; otherwise the first progress report of this
        // upload would throw and abort it.
        isUploadCancelled.set(false);
        CompletableFuture<DriveItem> uploadFuture = uploadToOneDrive(file, uri, folder, listener);
        // On success, progress is pushed to 1 before completion is reported. The returned asset
        // carries the new item's id and name, plus its drive id when the parent reference has one.
        uploadFuture.thenAccept(driveItem -> {
                    listener.onUploadProgressChange(file, IUploadProgressListener.UploadState.UPLOADING, 1);

                    CommonFile asset = new CommonFile();
                    asset.assetId = driveItem.id;
                    asset.filename = driveItem.name;
                    if (driveItem.parentReference != null && driveItem.parentReference.driveId != null) {
                        asset.driveId = driveItem.parentReference.driveId;
                    }

                    listener.onUploadCompleted(file, asset);
                })
                .exceptionally(throwable -> {
                    Log.e(TAG, "Error uploading asset to One Drive album: " + throwable.getMessage());
                    listener.onUploadError(file, throwable);
                    return null;
                });
    }

    private CompletableFuture<DriveItem> uploadToOneDrive(CommonFile asset, Uri uri, CommonFolder folder, IUploadProgressListener progressListener) {
        // The URI's path is read as a local file path. A path that does not name a readable file
        // yields a future that has already failed with a ClientException, and no session is
        // created.
        File file = new File(uri.getPath());
        InputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            CompletableFuture<DriveItem> fileNotFoundExceptionFuture = new CompletableFuture<>();
            fileNotFoundExceptionFuture.completeExceptionally(new ClientException("Error opening file input stream", e));
            Log.e(TAG, "Error opening file input stream in One Drive: " + e);
            return fileNotFoundExceptionFuture;
        }

        // Total byte count handed to the upload task; the progress values that come back are
        // relative to it.
        long streamSize = file.length();

        // Throwing here is how a cancel reaches a running upload: the next progress report raises
        // a ClientException instead of forwarding progress. Otherwise progress is a fraction, e.g.
        // 2,621,440 of 10,485,760 bytes gives 0.25.
        IProgressCallback callback = (current, maxVal) -> {
            if (isUploadCancelled.get()) {
                Log.w(TAG, "Upload was cancelled");
                throw new ClientException("Upload cancelled", null);
            }

            float progress = (float) current / maxVal;
            Log.d(TAG, "Progress is :" + progress);
            progressListener.onUploadProgressChange(asset, IUploadProgressListener.UploadState.UPLOADING, progress);
        };

        // The upload starts only once the session request succeeds. A separate future is completed
        // by hand so that the stream is closed on both outcomes before callers see the result.
        return createUploadSession(asset, folder).thenCompose(uploadSession -> {
            LargeFileUploadTask<DriveItem> largeFileUploadTask = new LargeFileUploadTask<>(uploadSession, graphClient, fileInputStream, streamSize, DriveItem.class);
            CompletableFuture<DriveItem> uploadFuture = new CompletableFuture<>();

            try {
                largeFileUploadTask.uploadAsync(0, null, callback)
                        .thenAccept(result -> {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                                Log.e(TAG, "There was an IO Exception: " + e);
                                // A close failure after a finished upload still fails the future,
                                // so the caller gets an error even though the task returned a
                                // result.
                                uploadFuture.completeExceptionally(new ClientException("Error closing file input stream", e));
                                return;
                            }

                            uploadFuture.complete(result.responseBody);
                        })
                        .exceptionally(ex -> {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                                Log.e(TAG, "There was an IO Exception in uploadAsync: " + e);
                            }

                            Log.e(TAG, "Upload session error: " + ex.getMessage());
                            uploadFuture.completeExceptionally(ex);
                            return null;
                        });
            } catch (IOException e) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                }
                Log.e(TAG, "There was an exception when uploading: " + e);
                uploadFuture.completeExceptionally(new ClientException("Error during file upload", e));
            }
            return uploadFuture;
        });
    }

    private CompletableFuture<UploadSession> createUploadSession(CommonFile asset, CommonFolder folder) {
        DriveItemUploadableProperties itemProperties = new DriveItemUploadableProperties();
        // The caption, when present, becomes the item's description in the session request.
        if (asset.caption != null) {
            itemProperties.description = asset.caption;
        }
        DriveItemCreateUploadSessionParameterSet uploadParams = DriveItemCreateUploadSessionParameterSet
                .newBuilder()
                .withItem(itemProperties)
                .build();

        CompletableFuture<UploadSession> uploadSession = null;
        // There are three targets. No albumId means the user's drive root, and an albumId without
        // a driveId means an item in the user's drive. Both ids mean an item in that other drive:
        // albumId "X" with driveId "D" targets item X of drive D, while albumId equal to driveId
        // "D" targets the root of drive D. In every case the file is addressed by its filename
        // under the chosen folder.
        if (folder.albumId == null || folder.albumId.isEmpty()) {
            // Uploading files in root
            uploadSession = graphClient.me().drive().root().itemWithPath(asset.filename)
                    .createUploadSession(uploadParams).buildRequest().postAsync();
        } else if (folder.driveId == null || folder.driveId.isEmpty()) {
            // Uploading files in a simple visible folder in OneDrive
            uploadSession = graphClient.me().drive().items(folder.albumId).itemWithPath(asset.filename)
                    .createUploadSession(uploadParams).buildRequest().postAsync();
        } else {
            String folderId = folder.driveId.equals(folder.albumId) ? "root" : folder.albumId;
            // Uploading files in a shared folder or sharepoint site folder
            uploadSession = graphClient.drives(folder.driveId).items(folderId).itemWithPath(asset.filename)
                    .createUploadSession(uploadParams).buildRequest().postAsync();
        }

        return uploadSession;
    }

    @Override
    public void createAlbum(CommonFolder folder, ICreateAlbum listener) {
        try {
            // Blocking: the folder is created on the calling thread and the listener is called
            // before this returns. Any exception from the request or from building the result
            // reaches onError as its message.
            DriveItem createdItem = createFolderInOneDrive(folder);
            CommonFolder folderNew = new CommonFolder();
            folderNew.albumId = createdItem.id;
            folderNew.albumName = createdItem.name;
            // parentId and driveId come from the created item's parent reference and stay unset
            // when it has none; a set driveId later steers uploads into this folder through
            // createUploadSession's other-drive branch.
            if (createdItem.parentReference != null) {
                folderNew.parentId = createdItem.parentReference.id;
                folderNew.driveId = createdItem.parentReference.driveId;
            }
            listener.onCreated(folderNew);
        } catch (Exception exception) {
            Log.e(TAG, "An error occurred when creating an album: " + exception);
            listener.onError(exception.getMessage());
        }
    }

    @Override
    public void getAlbum(CommonFolder folder, IGetAlbum listener) {
        DriveItemCollectionPage driveItemCollection;
        CommonFolder folderFound;
        // With no parent, or the root's empty id as first parent, the search runs in the root; a
        // null folder never matches, so it always ends as not found.
        if (folder == null || folder.parents.isEmpty() || folder.parents.get(0).albumId == null || folder.parents.get(0).albumId.isEmpty()) {
            try {
                // Blocking request. Only ClientException is caught here, and only the current page
                // of the root's children is compared.
                driveItemCollection = graphClient.me().drive().root().children().buildRequest().get();
            } catch (ClientException e) {
                Log.e(TAG, "An error occurred while parsing the root item: " + e);
                listener.onError(e);
                return;
            }

            if (driveItemCollection == null) {
                Log.e(TAG, "An error occurred: drive tiem collection page was nil");
                listener.onError(new FolderNotFoundException("Folder not found"));
                return;
            }

            for (DriveItem driveItem : driveItemCollection.getCurrentPage()) {
                // Matches folders only, by exact name, and the first match wins. The result's
                // parentId falls back to an empty string and its driveId is left unset.
                if (folder != null && driveItem.name != null && driveItem.folder != null && driveItem.name.equals(folder.albumName)) {
                    folderFound = new CommonFolder();
                    folderFound.albumId = driveItem.id;
                    folderFound.albumName = driveItem.name;
                    folderFound.parentId = driveItem.parentReference != null ? driveItem.parentReference.id : "";
                    listener.onFound(folderFound);
                    return;
                }
            }

            Log.e(TAG, "An error occurred: Folder not found");
            listener.onError(new FolderNotFoundException("Folder not found"));
        } else {
            // A parent with a drive id is looked up in that drive, as createFolderInOneDrive does.
            String parentId = folder.parents.get(0).albumId;
            // A null driveId makes driveItem look the parent up in the user's own drive.
            String driveId = folder.parents.get(0).driveId;
            try {
                driveItemCollection = driveItem(driveId, parentId).children().buildRequest().get();
            } catch (ClientException e) {
                Log.e(TAG, "An error occurred while parsing drive items: " + e);
                listener.onError(e);
                return;
            }

            if (driveItemCollection == null) {
                listener.onError(new FolderNotFoundException("Folder not found"));
                return;
            }

            // Same exact-name, folders-only match as in the root branch, over the current page of
            // this parent's children.
            for (DriveItem driveItem : driveItemCollection.getCurrentPage()) {
                if (driveItem.name != null && driveItem.folder != null && driveItem.name.equals(folder.albumName)) {
                    folderFound = new CommonFolder();
                    folderFound.albumId = driveItem.id;
                    folderFound.albumName = driveItem.name;
                    folderFound.parentId = driveItem.parentReference != null ? driveItem.parentReference.id : "";
                    listener.onFound(folderFound);
                    return;
                }
            }

            listener.onError(new FolderNotFoundException("Folder not found"));
        }
    }

    /**
     * Only the first parent entry is used. A null or empty parents list, or an empty first parent
     * id, creates the folder at the drive root. The call blocks, and its exceptions reach
     * createAlbum.
     */
    private DriveItem createFolderInOneDrive(CommonFolder folder) {
        DriveItem folderDriveItem = new DriveItem();
        folderDriveItem.name = folder.albumName;
        folderDriveItem.folder = new Folder();
        String parent = null;
        String driveId = null;
        if (folder.parents != null && folder.parents.size() > 0) {
            parent = folder.parents.get(0).albumId;
            driveId = folder.parents.get(0).driveId;
        }

        if (parent == null || parent.isEmpty()) {
            // Create at root level
            return graphClient.me().drive().root().children().buildRequest().post(folderDriveItem);
        } else {
            // Create in a normal exposed folder, a shared folder or a sharepoint site
            return driveItem(driveId, parent).children().buildRequest().post(folderDriveItem);
        }
    }

    /**
     * A null drive id means an item in the user's own drive; an empty but non-null one is another
     * drive's. As for uploads, an item id equal to its drive id means the root of that drive.
     */
    private DriveItemRequestBuilder driveItem(String driveId, String itemId) {
        // For example, (null, "X") addresses item X of the user's drive, ("D", "X") addresses item
        // X of drive D, and ("D", "D") addresses the root of drive D.
        return driveId == null ? graphClient.me().drive().items(itemId)
                : graphClient.drives(driveId).items(driveId.equals(itemId) ? "root" : itemId);
    }

    private void getSharePointSites(final IGetFoldersInFolder listener) {
        // Site listing is delegated entirely; the listener is passed straight through and this
        // class adds nothing to the results.
        new OneDriveSharepoint().getSharePointSites(serviceManager, listener);
    }

    private void getFoldersInSharedWithMeFolder(final IGetFoldersInFolder listener) {
        // Lists the items shared with the user, keeps only folders and reports them
        // asynchronously.
        DriveSharedWithMeCollectionRequest sharedItemsRequest = graphClient
                .me()
                .drive()
                .sharedWithMe()
                .buildRequest();

        sharedItemsRequest
                .getAsync()
                .thenApply(sharedItemsPage -> {
                    List<CommonFolder> folders = new ArrayList<>();
                    for (DriveItem item : sharedItemsPage.getCurrentPage()) {
                        if (item.folder != null) {
                            // Each result's parent entry takes its albumId from a new
                            // CommonFolder, because these items have no listed parent here. Its
                            // driveId comes from the remote item's parent reference when present,
                            // so later requests go to the owning drive.
                            folders.add(getFolderFromDriveItem(new CommonFolder(), item));
                        }
                    }
                    // onResult runs inside thenApply, so an exception it throws lands in
                    // exceptionally and triggers onError as well.
                    listener.onResult(folders);
                    return folders;
                })
                .exceptionally(ex -> {
                    Log.e("SharedWithMe", "Error getting shared items", ex);
                    listener.onError(ex.getMessage());
                    return null;
                });
    }

    @Override
    public void getFoldersInFolders(CommonFolder folder, IGetFoldersInFolder listener) {
        boolean isRoot = false;
        // A null folder, or one whose albumId is empty, lists the root; the two sentinel ids are
        // handled before any children request is built.
        if (folder == null || "".equals(folder.albumId)) {
            isRoot = true;
        }

        if (!isRoot && folder.albumId.equals(SHARED_WITH_ME_FOLDER_ID)) {
            getFoldersInSharedWithMeFolder(listener);
            return;
        }

        if (!isRoot && folder.albumId.equals(SHAREPOINT_SITES_FOLDER_ID)) {
            getSharePointSites(listener);
            return;
        }

        CompletableFuture<DriveItemCollectionPage> folderItemsPage;
        if (isRoot) {
            // Get the drive root
            folderItemsPage = graphClient.me().drive().root().children().buildRequest().getAsync();
        } else {
            // Folders in other drives are listed through their driveId, as resolved by driveItem.
            folderItemsPage = driveItem(folder.driveId, folder.albumId).children().buildRequest().getAsync();
        }

        boolean finalIsRoot = isRoot;
        folderItemsPage
                .thenApply((DriveItemCollectionPage driveItemCollection) -> {
                    Log.d(TAG, "Got drive item collection!");

                    List<CommonFolder> folders = new ArrayList<>();

                    if (driveItemCollection == null) {
                        Log.d(TAG, "Drive item colleciton page was empty");
                        return folders;
                    }

                    List<DriveItem> driveItemFolders;
                    // Only folders are kept, and only from the current page of results.
                    driveItemFolders = driveItemCollection.getCurrentPage().stream()
                            .filter(i -> i.folder != null)
                            .collect(Collectors.toList());

                    for (DriveItem folderDriveItem : driveItemFolders) {
                        // The listed folder is passed in so that each child's first parent records
                        // its albumId, which getAlbum and createFolderInOneDrive later read.
                        folders.add(getFolderFromDriveItem(folder, folderDriveItem));
                    }

                    // Virtual entries are added only at the root and come last. Their ids are the
                    // sentinels checked at the top of this method, so opening them routes to the
                    // shared-items and SharePoint requests.
                    if (finalIsRoot) {
                        CommonFolder sharedWithMeFolder = new CommonFolder();
                        sharedWithMeFolder.albumId = SHARED_WITH_ME_FOLDER_ID;
                        sharedWithMeFolder.albumName = "Shared with me";
                        sharedWithMeFolder.isShared = true;
                        sharedWithMeFolder.isVirtual = true;
                        folders.add(sharedWithMeFolder);

                        CommonFolder sharedPointFolder = new CommonFolder();
                        sharedPointFolder.albumId = SHAREPOINT_SITES_FOLDER_ID;
                        sharedPointFolder.albumName = "Shared Point";
                        sharedPointFolder.isShared = true;
                        sharedPointFolder.isVirtual = true;
                        folders.add(sharedPointFolder);
                    }
                    return folders;
                })
                .thenAccept((folders) -> {
                    Log.d(TAG, "Got folders");
                    listener.onResult(folders);
                })
                .exceptionally((e) -> {
                    // Catches failures of the request, of the mapping above and of the listener's
                    // onResult alike.
                    Log.e(TAG, "An error ocurred: " + e.toString());
                    listener.onError(e.getMessage());
                    return null;
                });
    }

    private static CommonFolder getFolderFromDriveItem(CommonFolder folder, DriveItem driveItem) {
        OneDriveFolder oneDriveFolder = new OneDriveFolder();
        oneDriveFolder.albumId = driveItem.id;
        oneDriveFolder.albumName = driveItem.name;
        // photoCount takes childCount, which counts direct children of any kind, not only photos.
        if (driveItem.folder != null && driveItem.folder.childCount != null) {
            oneDriveFolder.photoCount = driveItem.folder.childCount;
        }
        // For a shared item, the remote item's parent drive id takes priority over the item's own
        // parent drive id. For example, a remote parent in drive B and a local parent in drive A
        // give driveId B, so driveItem later sends requests to drive B.
        if (driveItem.remoteItem != null && driveItem.remoteItem.parentReference != null) {
            // Is a shared drive item. Get the drive item drive Id.
            oneDriveFolder.driveId = driveItem.remoteItem.parentReference.driveId;
        } else if (driveItem.parentReference != null && driveItem.parentReference.driveId != null) {
            // Otherwise get the folder drive Id from its parent reference
            oneDriveFolder.driveId = driveItem.parentReference.driveId;
        }

        if (driveItem.parentReference != null) {
            // The Graph parent reference fields are copied into the framework's own type, field by
            // field.
            OneDriveParentReference parentReference = new OneDriveParentReference();
            parentReference.setDriveId(driveItem.parentReference.driveId);
            parentReference.setDriveType(driveItem.parentReference.driveType);
            parentReference.setName(driveItem.parentReference.name);
            parentReference.setSiteId(driveItem.parentReference.siteId);
            parentReference.setPath(driveItem.parentReference.path);
            oneDriveFolder.setParentReference(parentReference);
        }

        oneDriveFolder.parents = new ArrayList<>();
        CommonFolder parent = new CommonFolder();
        // A null listed folder is the root, whose id is empty.
        parent.albumId = folder != null ? folder.albumId : "";
        // The parent entry reuses the child's driveId rather than the listed folder's.
        parent.driveId = oneDriveFolder.driveId;
        oneDriveFolder.parents.add(parent);

        return oneDriveFolder;
    }

    @Override
    public void cancelUpload() {
        // Only raises the flag: it takes effect at the next progress report and reaches every
        // upload of this instance that is running at that moment.
        isUploadCancelled.set(true);
    }

    @Override
    public void downloadFile(CommonFile asset, DownloadOptions downloadOptions, IDownloadProgressListener listener) {
        // Every call fails at once with a RuntimeException, and the listener is never called.
        throw new RuntimeException("Download NOT implemented for One Drive");
    }

    @Override
    public void deleteFile(CommonFile file, IDeleteProgressListener listener) {
        // Like downloads, this throws on every call without touching the listener.
        throw new RuntimeException("Delete NOT implemented for One Drive");
    }
}
