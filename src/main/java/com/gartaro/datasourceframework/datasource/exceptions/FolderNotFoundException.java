/*
 * Checked exception whose message names the folder that could not be found.
 */
package com.gartaro.datasourceframework.datasource.exceptions;

public class FolderNotFoundException extends Exception {
    public FolderNotFoundException(String folderName) {
        super("Folder " + folderName + " not found");
    }
}
