/*
 * getAlbum reports here the first matching folder with its id set, or an exception.
 */
package com.gartaro.datasourceframework.datasource;

import com.gartaro.datasourceframework.assets.CommonFolder;

public interface IGetAlbum {
    void onFound(CommonFolder commonFolder);
    void onError(Exception e);
}
