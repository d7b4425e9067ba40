/*
 * Removes the files named by the children of a scan result item. Each child that needs repair and
 * carries a path is either deleted with everything under it or, for the empty-folder type, pruned
 * of empty folders. Every successful single deletion is logged and reported to the optional
 * listener set with setListener.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StringUtils;

import java.io.File;
import java.util.List;

public class FileDeleteRepair extends EmptyEnum {
    private FileDeleteListener listener;

    @Override
    public boolean accepts(ScanItem rootItem) {
        Logger.logInfo("item: " + rootItem.getChildEnumType() + "," + rootItem.needRepair());

        // Only direct children are handled, and a root with no children is still accepted, since
        // the method returns true in every case.
        if (rootItem.getChildCount() > 0) {
            List<ScanItem> childList = rootItem.getChildren();
            for (ScanItem item : childList) {
                Logger.logInfo("need repair: " + item.needRepair());
                if (!item.needRepair()) {
                    continue;
                }
                String childEnumType = item.getEnumType();
                // The package name holds a file path here; FileEnum.toScanItem stores
                // file.getPath() in that field.
                String filePath = item.getPackageName();
                if (StringUtils.isEmpty(filePath)) {
                    continue;
                }
                Logger.logInfo("delete file: " + filePath);
                if ("empty_folder_enum".equals(childEnumType)) {
                    Logger.logInfo("del empty");
                    deleteEmptyFolders(new File(filePath));
                } else {
                    deleteRecursive(new File(filePath));
                }
            }
        }
        return true;
    }

    /**
     * Depth-first: children go before their directory, because File.delete removes only empty
     * directories. A directory that cannot be listed (listFiles returns null) is still tried
     * directly.
     */
    public void deleteRecursive(File root) {
        if (root == null || !root.exists()) {
            return;
        }

        if (root.isDirectory()) {
            File[] files = root.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    deleteRecursive(file);
                }
            }
            deleteOne(root);
        } else {
            deleteOne(root);
        }
    }

    /**
     * The listener is called only when File.delete returns true, so failed deletions show up only
     * as a log line.
     */
    private void deleteOne(File f) {
        if (f.delete()) {
            Logger.logInfo("deleteFile:" + f.getPath());
            if (listener != null) {
                listener.onFileDeleted(f);
            }
        } else {
            Logger.logInfo("deleteFile failed");
        }
    }

    /**
     * Removes empty direct subfolders, then the folder itself if it is now empty. It then deletes
     * each parent this leaves empty, going up from the starting folder; a parent holding anything
     * else, even an empty folder, stays.
     */
    public void deleteEmptyFolders(File root) {
        if (root == null || !root.exists()) {
            return;
        }
        if (root.isDirectory()) {
            // first level
            File[] files = root.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // sub dir
                    File[] subFiles = file.listFiles();
                    if (subFiles != null && file.isDirectory() && subFiles.length <= 0) {
                        // delete
                        deleteOne(file);
                    }
                }
            }
            // delete self
            if (root.listFiles() != null && root.isDirectory() && root.listFiles().length == 0) {
                // Example: if a/b/c is deleted and b is then empty, b goes too, then a if it is
                // empty; the walk stops at the first parent that is non-empty or cannot be listed.
                deleteOne(root);
                File parent = root.getParentFile();
                while (parent != null && parent.listFiles() != null && parent.listFiles().length == 0) {
                    deleteOne(parent);
                    parent = parent.getParentFile();
                }
            }
        }
    }

    public void setListener(FileDeleteListener listener) {
        this.listener = listener;
    }
}
