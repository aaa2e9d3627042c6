/*
 * Callback for createAlbum: onCreated gets the folder with its new id, else onError.
 */
package com.gartaro.datasourceframework.datasource;

import com.gartaro.datasourceframework.assets.CommonFolder;

public interface ICreateAlbum {
    void onCreated(CommonFolder commonFolder);
    void onError(String errorMessage);
}
