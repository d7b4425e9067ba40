/*
 * Orders file entries so that directories come before files, with names compared ignoring case
 * inside each group; the browser dialog's scan sorts with it after listing a directory.
 */
package com.jalnerel.mobilecare.customview;

import java.io.File;
import java.util.Comparator;

/**
 * Orders directories before files, each group by name ignoring case.
 */
class FileEntryComparator implements Comparator {
    public int compare(Object obj1, Object obj2) {
        return compareEntries((FileEntry)obj1, (FileEntry)obj2);
    }

    public int compareEntries(FileEntry entry1, FileEntry entry2) {
        // With a null entry the result stays -1, unless only the second entry is null, which gives
        // 1.
        int result = -1;

        if (entry1 != null && entry2 != null) {
            File file1 = entry1.file;
            File file2 = entry2.file;

            if (file1.isDirectory() && file2.isDirectory()) {
                result = file1.getName().compareToIgnoreCase(file2.getName());
                return result;
            }

            if (file1.isDirectory() && !file2.isDirectory()) {
                result = -1;
                return result;
            }

            if (file2.isDirectory() && !file1.isDirectory()) {
                result = 1;
                return result;
            }

            // Both entries are files at this point; for example "b.txt" against "A.jpg" gives a
            // positive value, so "A.jpg" sorts first.
            result = file1.getName().compareToIgnoreCase(file2.getName());
        } else if (entry1 != null) {
            result = 1;
        }

        return result;
    }
}
