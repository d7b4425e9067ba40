/*
 * Holds one folder's name, path and checked flag plus the file entries added to it, kept in the
 * order they were added.
 */
package com.jalnerel.mobilecare.model;

import java.util.ArrayList;

public class BrowseFileFolderInfo {
    
    public boolean isChecked = false;
    
    public String name;
    
    public String path;
    
    private ArrayList<BrowseFileInfo> childFiles=new ArrayList<BrowseFileInfo>();

    public void addFile(BrowseFileInfo fileInfo){
        childFiles.add(fileInfo);
    }
    
    public int getChildCount(){
        return childFiles.size();
    }

    /**
     * @return the childFiles
     */
    public ArrayList<BrowseFileInfo> getChildFiles() {
        // Returns the internal list itself, so changes made by a caller alter this folder's
        // contents.
        return childFiles;
    }
}
