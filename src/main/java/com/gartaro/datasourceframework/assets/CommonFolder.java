/*
 * Data holder for a folder in a data source; type() reports FOLDER, and DropboxDataSource keeps
 * the Dropbox path in albumId.
 */
package com.gartaro.datasourceframework.assets;

import java.util.Date;
import java.util.List;

public class CommonFolder extends CommonAsset {

    public String albumId;

    public String parentId;
    public String driveId;
    public String teamAlbumId;

    public String albumName;
    public int photoCount;
    public boolean isEditable;
    public boolean isVirtual;
    public boolean isLocked;
    public boolean isProtected;
    public boolean isShared;
    public Object coverImage;
    public String description;
    public Date creationDate;

    /**
     * DropboxDataSource treats entry 0 as the direct parent and fills this list nearest first,
     * e.g. "/a/b" then "/a".
     */
    public List<CommonFolder> parents;

    @Override
    public AssetType type() {
        return AssetType.FOLDER;
    }

}
