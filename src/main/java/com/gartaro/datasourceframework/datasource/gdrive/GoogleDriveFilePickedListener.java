package com.gartaro.datasourceframework.datasource.gdrive;

/**
 * Callback that receives each file the Google Drive web picker reports.
 */
public interface GoogleDriveFilePickedListener {
    void onFilePicked(GDrivePickedFile file);
}
