/*
 * Mutable pair of destination URL and AssetResolution handed to CommonDatasource.downloadFile;
 * both start null until their setters are called.
 */
package com.gartaro.datasourceframework.datasource;

import com.gartaro.datasourceframework.assets.AssetResolution;

import java.net.URL;

public class DownloadOptions {
    private URL destination;
    private AssetResolution resolution;

    public URL getDestination() {
        return destination;
    }

    public void setDestination(URL destination) {
        this.destination = destination;
    }

    public AssetResolution getResolution() {
        return resolution;
    }

    public void setResolution(AssetResolution resolution) {
        this.resolution = resolution;
    }

}
