/*
 * OneDrive folder that adds a parent reference and a represented SharePoint site id to the common
 * folder fields; both stay null until set.
 */
package com.gartaro.datasourceframework.datasource.onedrive;

import com.gartaro.datasourceframework.assets.CommonFolder;

public class OneDriveFolder extends CommonFolder {
    private OneDriveParentReference parentReference = null;
    private String representedSharePointSiteId = null;

    public OneDriveParentReference getParentReference() {
        return parentReference;
    }

    public void setParentReference(OneDriveParentReference parentReference) {
        this.parentReference = parentReference;
    }

    public String getRepresentedSharePointSiteId() {
        return representedSharePointSiteId;
    }

    public void setRepresentedSharePointSiteId(String representedSharePointSiteId) {
        this.representedSharePointSiteId = representedSharePointSiteId;
    }

    /**
     * Prints only the two fields declared here and leaves out inherited CommonFolder fields such
     * as the album id and name.
     */
    @Override
    public String toString() {
        return "OneDriveV3AFolder{" +
                "parentReference=" + parentReference +
                ", representedSharePointSiteId='" + representedSharePointSiteId + '\'' +
                '}';
    }
}
