/*
 * Finds temporary files. isDone builds a template item. acceptItem flags a file whose path ends in
 * ".tmp" or contains "dalvik-cache", and copies the template's repair flag and child type onto
 * that file's item.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;
import java.util.Locale;

public class TempFileEnumerator extends SingleItemEnum {
    
    private final String enumType = "temp_file_enum";
    

    @Override
    public boolean isDone() {
        if (!super.isDone()) {
            return false;
        }
        
        // acceptItem reads this template, so isDone must succeed before any item is accepted.
        item = new ScanItem();
        item.setEnumType("junkfile_enum");
        item.setNeedRepair(true);
        item.setChildEnumType(enumType);
        item.setPackageName(enumType);
        
        return true;
    }

    @Override
    public boolean acceptItem(ScanItem parent) {
        File f = null;
        // Uses the file from a FileEnum.FileInfo tag if there is one, otherwise treats the package name as
        // a path.
        if (parent.getTag() instanceof FileEnum.FileInfo) {
            f = ((FileEnum.FileInfo) parent.getTag()).file;
        } else {
            String pathname = parent.getPackageName();
            f = new File(pathname);
        }
        if (!isTempFile(f)) {
            return false;
        }
        
        // The accepted item's enum type becomes "temp_file_enum", taken from the template's child
        // type.
        parent.setNeedRepair(item.needRepair());
        parent.setEnumType(item.getChildEnumType());
        
        return true;
    }

    @Override
    public String getEnumType() {
        return enumType;
    }

    public boolean isTempFile(File entry) {
        if (entry.isDirectory())
            return false;
        
        // Lower-cased first, so "/sdcard/A.TMP" becomes "/sdcard/a.tmp" and matches. Directories
        // never match.
        String entryName = entry.getPath().toLowerCase(Locale.getDefault());
        return entryName.endsWith(".tmp") || entryName.contains("dalvik-cache");
    }
}
