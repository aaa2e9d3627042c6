package com.gartaro.datasourceframework.datasource;

import android.net.Uri;

import com.gartaro.datasourceframework.assets.CommonFile;
import com.gartaro.datasourceframework.assets.CommonFolder;

// a abstract class that provides common interface to access the data source
abstract public class CommonDatasource {

    // get root folder
    abstract public CommonFolder getRootFolder();

    // Upload Asset to Album - can be called from background threads (not UI Thread)
    abstract public void uploadAssetToAlbum(CommonFile asset,
                                            Uri fileURL, CommonFolder album,
                                            IUploadProgressListener progressListener);



    // can be called from background threads (not UI Thread)
    abstract public void createAlbum(CommonFolder album, final ICreateAlbum callback);

    /**
     * In DropboxDataSource this looks up a folder named album.albumName under album's first
     * parent; the outcome arrives through the callback.
     */
    abstract public void getAlbum(CommonFolder album, final IGetAlbum callback);

    abstract public void getFoldersInFolders(CommonFolder folder, IGetFoldersInFolder callback);

    abstract public void deleteFile(CommonFile file, IDeleteProgressListener progressListener);

    abstract public void downloadFile(CommonFile file, DownloadOptions options,
                             IDownloadProgressListener progressListener);

    /**
     * Requests that the running upload stop; the upload itself reports through its progress
     * listener.
     */
    abstract public void cancelUpload();
}
