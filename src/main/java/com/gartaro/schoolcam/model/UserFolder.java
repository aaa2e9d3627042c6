/*
 * Describes one folder a user can pick in a storage service and converts it to the shared folder
 * type. path defaults to empty, while every other field starts null until assigned.
 */
package com.gartaro.schoolcam.model;

import com.gartaro.datasourceframework.assets.CommonFolder;

public class UserFolder {
    public String folderName;
    public String path = "";

    public String folderId;
    public String driveId;
    public String teamAlbumId;

    public String serviceName;
    public String serviceId;

    public String userId;

    public UserFolder (String _folderName) {
        this.folderName = _folderName;
    }


    /**
     * Compares six fields and ignores driveId and teamAlbumId. All six must be non-null on this
     * object, because equals is called on them directly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UserFolder that = (UserFolder) o;

        return folderName.equals(that.folderName) &&
                folderId.equals(that.folderId) &&
                path.equals(that.path) &&
                serviceName.equals(that.serviceName) &&
                serviceId.equals(that.serviceId) &&
                userId.equals(that.userId);

    }

    /**
     * Sums the hashes of folderId, serviceId and userId. These are a subset of the fields equals
     * compares, so equal folders hash alike; all three must be non-null.
     */
    @Override
    public int hashCode() {
        int result;
        result = folderId.hashCode();
        result = result + serviceId.hashCode();
        result = result + userId.hashCode();

        return result;
    }

    /**
     * Copies identifiers into a new folder object, with serviceId becoming originDataSourceID and
     * folderId becoming albumId. path, serviceName and userId are not carried over.
     */
    public CommonFolder getCommonFolder(){
        CommonFolder commonFolder = new CommonFolder();

        commonFolder.originDataSourceID = serviceId;
        commonFolder.albumId = folderId;
        commonFolder.albumName = folderName;
        commonFolder.teamAlbumId = teamAlbumId;
        commonFolder.driveId = driveId;

        return commonFolder;
    }
}
