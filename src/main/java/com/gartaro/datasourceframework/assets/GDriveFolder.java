/*
 * Folder subtype that adds paging tokens, a share link and a picked flag; toString joins the id,
 * name, source id, count and flags into multi-line text.
 */
package com.gartaro.datasourceframework.assets;

public class GDriveFolder extends CommonFolder {
    public Object[] pagingTokens;
    public String shareURLString;

    public boolean isPicked;

    @Override
    public String toString() {
        return "id = " + albumId + "\n" +
                " name = " + albumName + "\n" +
                " originDataSourceID = " + originDataSourceID + "\n" +
                " photoCount = " + photoCount + "\n" +
                " isEditable = " + isEditable + "\n" +
                " isVirtual = " +isVirtual + "\n"+
                " isEditable = "+isEditable
                ;
    }
}
