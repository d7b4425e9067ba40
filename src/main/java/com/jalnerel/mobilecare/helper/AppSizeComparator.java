package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.AppData;

import java.io.File;
import java.util.Comparator;

class AppSizeComparator implements Comparator {
    final AppSorter owner;

    AppSizeComparator(AppSorter appSorter)
    {
        owner = appSorter;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareSizes((AppData) obj, (AppData) obj1);
    }

    // Larger apps come first; a missing size is read from the package file.
    public int compareSizes(AppData appdata, AppData appdata1) {
        int i = -1;
        // A size of 0 counts as unknown. The package file length is stored back on the item, so
        // later comparisons reuse it unless that length is also 0.
        if (appdata.item.getSize() == 0) {
            File file = new File(appdata.item.getSourceDir());
            appdata.item.setSize(file.length());
        }
        if (appdata1.item.getSize() == 0) {
            File file1 = new File(appdata1.item.getSourceDir());
            appdata1.item.setSize(file1.length());
        }
        long l = appdata.item.getSize() - appdata1.item.getSize();
        // A positive difference keeps i at -1, so the larger app sorts first. Equal sizes give 0.
        if (l <= 0) {
            if (l < 0) {
                i = 1;
            } else
                i = 0;
        }
        return i;
    }
}
