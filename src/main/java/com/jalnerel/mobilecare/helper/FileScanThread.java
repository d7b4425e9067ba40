/*
 * Lists one directory on a background thread and reports to FileSelector's handler. It sends
 * message 2 first so the list can show a loading state, then message 1 carrying the sorted
 * ScanItem list. It skips the entry named ownPackageName, entries rejected by isAccessibleFile,
 * and regular files for which FileUtils2.hasFileSignature returns true.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class FileScanThread extends Thread {
    private File directory;
    /**
     * FileSelector sets this when a newer scan starts or on reload. It is checked for each entry
     * and again before and after sorting, so a superseded scan posts no list.
     */
    public boolean stopRequested = false;

    final FileSelector owner;

    public FileScanThread(FileSelector selector, String directory) {
        super();
        owner = selector;
        this.directory = new File(directory);
    }

    @Override
    public void run() {
        stopRequested = false;
        owner.handler.sendEmptyMessage(2);
        ArrayList<ScanItem> list = new ArrayList<>();
        // list returns null when the directory can't be read, which gives an empty list in message
        // 1.
        String[] fs = directory.list();
        if (fs != null) {
            for (String f : fs) {
                if (stopRequested) {
                    return;
                }
                if (!f.equals(owner.ownPackageName)) {
                    File file = new File(directory, f);
                    if (owner.isAccessibleFile(file)) {
                        if (!file.isFile() || !FileUtils2.hasFileSignature(file)) {
                            ScanItem item = new ScanItem();
                            item.setItemName(file.getName());
                            item.setPackageName(file.getPath());

                            // Kind codes are stored as strings: 3 directory, 1 image, 2 video, 4
                            // anything else. FileSelectorAdapter picks the icon from them.
                            if (file.isDirectory()) {
                                item.setEnumType(String.valueOf(3));
                            } else if (FileUtils2.isImageFile(file)) {
                                item.setEnumType(String.valueOf(1));
                            } else if (FileUtils2.isVideoFile(file)) {
                                item.setEnumType(String.valueOf(2));
                            } else {
                                item.setEnumType(String.valueOf(4));
                            }
                            list.add(item);
                        }
                    }
                }
            }
        }
        if (!stopRequested) {
            Collections.sort(list, new FileSortComparator(owner));
            if (!stopRequested) {
                owner.handler.sendMessage(owner.handler.obtainMessage(1, list));
            }
        }
    }
}
