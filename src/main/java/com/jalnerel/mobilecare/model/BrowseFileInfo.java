/*
 * Holds one browsed entry's name, URL, size and checked flag, with a type code taken from the
 * constants below.
 */
package com.jalnerel.mobilecare.model;

public class BrowseFileInfo {
    
    public static final int FILE_TYPE_IMAGE=1;
    public static final int FILE_TYPE_VIDEO=2;
    public static final int FILE_TYPE_FILE=3;
    public static final int FILE_TYPE_DIRECTORY=4;
    
    /**
     * Entries count as plain files until a caller sets another code.
     */
    public int type=FILE_TYPE_FILE;

    public String mName;
    public String mUrl;
    public long mSize;
    public boolean isChecked = false;

    public boolean isDirectory=false;
}
