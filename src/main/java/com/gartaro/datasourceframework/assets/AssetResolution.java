/*
 * Resolution choices carried by DownloadOptions when asking a data source for a file.
 */
package com.gartaro.datasourceframework.assets;

public enum AssetResolution {
    THUMBNAIL, MEDIUM, ORIGINAL
}
