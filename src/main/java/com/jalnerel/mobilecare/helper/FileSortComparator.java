/*
 * FileScanThread applies this ordering to each listing before posting it. The raw Comparator casts
 * both arguments to ScanItem.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;
import java.util.Comparator;

class FileSortComparator implements Comparator {

    final FileSelector owner;

    FileSortComparator(FileSelector owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareItems((ScanItem) first, (ScanItem) second);
    }

    // Directories come before files; entries of the same kind sort by name
    public int compareItems(ScanItem item1, ScanItem item2) {
        // For nulls, two nulls or a null first item give -1, and a non-null first item with a null
        // second gives 1.
        int result = -1;
        if (item1 == null || item2 == null) {
            if (item1 != null) {
                result = 1;
            }
        } else {
            // Paths are checked on disk at compare time. For example, directory "b" against file
            // "a.txt" gives -1, and files "B.jpg" and "a.png" sort a.png first.
            File file1 = new File(item1.getPackageName());
            File file2 = new File(item2.getPackageName());
            if (file1.isDirectory() && file2.isDirectory()) {
                result = file1.getName().compareToIgnoreCase(file2.getName());
            } else if (file1.isDirectory() && !file2.isDirectory()) {
                result = -1;
            } else {
                result = (file2.isDirectory() && !file1.isDirectory()) ? 1 : file1.getName().compareToIgnoreCase(file2.getName());
            }
        }
        return result;
    }
}
