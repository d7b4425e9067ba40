package com.jalnerel.mobilecare.customview;

import java.io.File;

/**
 * The File entry of a file or directory.
 */
class FileEntry {
    /**
     * Drawable resource chosen by file type when the directory is scanned.
     */
    public int iconRes;
    public String name;
    public File file;
}
