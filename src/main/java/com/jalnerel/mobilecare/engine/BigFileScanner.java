/*
 * Picks out empty folders from scan results and tags them as children of a junk-file group whose
 * items are marked for repair by default. isDone builds that group item only after the parent step
 * succeeds. acceptItem copies the group's repair flag and child type onto each match, so isDone
 * must run first.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;

public class BigFileScanner extends SingleItemEnum {

    private final String folderEnumName = "empty_folder_enum";

    @Override
    public boolean isDone() {
        if (!super.isDone()) {
            return false;
        }
        item = new ScanItem();
        item.setEnumType("junkfile_enum");
        item.setNeedRepair(true);//默认推荐删除
        item.setChildEnumType(folderEnumName);
        item.setPackageName(folderEnumName);
        return true;
    }

    @Override
    public boolean acceptItem(ScanItem scanItem) {
        File file = null;
        // Items from a file walk carry a FileInfo, and its precomputed isEmptyFolder flag decides.
        // Other items have their package name treated as a path and checked on disk.
        if (scanItem.getTag() instanceof FileEnum.FileInfo) {
            FileEnum.FileInfo entry = (FileEnum.FileInfo) scanItem.getTag();
            if (!entry.file.isDirectory() || !entry.isEmptyFolder) {
                return false;
            }
        } else {
            String packageName = scanItem.getPackageName();
            file = new File(packageName);
            if (!isEmptyDir(file)) {
                return false;
            }
        }

        scanItem.setNeedRepair(item.needRepair());
        scanItem.setEnumType(item.getChildEnumType());
        // Each empty folder is counted as a fixed 1024 bytes.
        scanItem.setSize(1024);
        return true;
    }

    @Override
    public String getEnumType() {
        return folderEnumName;
    }

    public boolean isEmptyDir(File file) {
        if (!file.isDirectory()) {
            return false;
        }
        String[] names = file.list();
        // A null listing, which File.list returns when the directory can't be read, also counts as
        // empty.
        if (names == null || names.length == 0) {
            return true;
        }
        return false;
    }

}
