/*
 * Represents one row of a folder list, typed by ItemType. The constructor sets only title and
 * type, leaving subtitle and folder null until they are assigned.
 */
package com.gartaro.schoolcam.model;

public class FolderItem {
    public String title;
    public ItemType type;
    public String subtitle;
    public UserFolder folder;

    public enum ItemType{
        HEADER,
        CHOOSE_FOLDER,
        NORMAL_FOLDER,
        CURRENT_FOLDER
    }

    public FolderItem (String _title, ItemType _type) {
        this.title = _title;
        this.type = _type;
    }
}
