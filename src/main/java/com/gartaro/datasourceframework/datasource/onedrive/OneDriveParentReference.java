/*
 * Plain value holder describing where a OneDrive item sits: five independent string fields with
 * getters and setters, no validation, and a toString for logging.
 */
package com.gartaro.datasourceframework.datasource.onedrive;

/**
 * Where a OneDrive item lives: its drive, the drive's type, the parent's name and path, and the
 * SharePoint site when there is one.
 */
public class OneDriveParentReference {
    private String driveId;
    private String driveType;
    private String name;
    private String siteId;
    private String path;

    public String getDriveId() {return driveId;}
    public void setDriveId(String driveId) {this.driveId = driveId;}
    public String getDriveType() {return driveType;}
    public void setDriveType(String driveType) {this.driveType = driveType;}
    public String getName() {return name;}
    public void setName(String name) {this.name = name;}
    public String getSiteId() {return siteId;}
    public void setSiteId(String siteId) {this.siteId = siteId;}
    public String getPath() {return path;}
    public void setPath(String path) {this.path = path;}

    @Override
    public String toString() {
        // String concatenation turns an unset field into the text null, so a reference without a
        // site prints as siteId='null' rather than omitting the field.
        return "OneDriveParentReference{driveId='" + driveId + "', driveType='" + driveType + "', name='" + name
                + "', siteId='" + siteId + "', path='" + path + "'}";
    }
}
