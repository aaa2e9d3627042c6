/*
 * Upload callbacks: a state with progress from 0 to 1 during transfer, then either completion with
 * the created file's id, name and type, or an error.
 */
package com.gartaro.datasourceframework.datasource;

import com.gartaro.datasourceframework.assets.CommonFile;

public interface IUploadProgressListener {
    enum UploadState{
        IDLE,
        STARTED,
        UPLOADING,
        ERROR
    }

    void onUploadProgressChange(CommonFile asset, UploadState state, float uploadProgress);
    void onUploadError(CommonFile asset, Throwable error);
    void onUploadCompleted(CommonFile asset, CommonFile uploadedAsset);
}
