/*
 * getFoldersInFolders and respondWithSharedDrives deliver a folder list, or an error message
 * string, here.
 */
package com.gartaro.datasourceframework.datasource;

import com.gartaro.datasourceframework.assets.CommonFolder;

import java.util.List;

public interface IGetFoldersInFolder {
    void onResult(List<CommonFolder> folders);
    void onError(String errorMessage);
}
