package com.gartaro.datasourceframework.assets;

// Represents a data source asset. Can be a folder or a file.
public abstract class CommonAsset {
    public String originDataSourceID;

    /**
     * Lets callers tell files from folders without instanceof checks.
     */
    public abstract AssetType type();

    public enum AssetType {
        FOLDER,
        FILE
    }

}
