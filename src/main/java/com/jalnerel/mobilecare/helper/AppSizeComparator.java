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
    public int compare(Object first, Object second) {
        return compareSizes((AppData) first, (AppData) second);
    }

    // Larger apps come first; a missing size is read from the package file.
    public int compareSizes(AppData firstApp, AppData secondApp) {
        int result = -1;
        // A size of 0 counts as unknown. The package file length is stored back on the item, so
        // later comparisons reuse it unless that length is also 0.
        if (firstApp.item.getSize() == 0) {
            File firstFile = new File(firstApp.item.getSourceDir());
            firstApp.item.setSize(firstFile.length());
        }
        if (secondApp.item.getSize() == 0) {
            File secondFile = new File(secondApp.item.getSourceDir());
            secondApp.item.setSize(secondFile.length());
        }
        long difference = firstApp.item.getSize() - secondApp.item.getSize();
        // A positive difference keeps result at -1, so the larger app sorts first. Equal sizes give 0.
        if (difference <= 0) {
            if (difference < 0) {
                result = 1;
            } else
                result = 0;
        }
        return result;
    }
}
