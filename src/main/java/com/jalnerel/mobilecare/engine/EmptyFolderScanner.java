/*
 * Picks out large files with listed extensions from scan results and tags them as children of a
 * junk-file group that is not marked for repair by default. isDone builds the group item only
 * after the parent step succeeds. acceptItem copies the group's child type and repair flag onto
 * each match.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;
import java.util.Locale;

public class EmptyFolderScanner extends SingleItemEnum {

    private final String enumName = "big_file_enum";

    private final long sizeThreshold = (long) 1024 * 1024 * 10;//10M以上的大文件

    private final String[] extensions = {"txt", "chm", "pdf", "jar", "cab", "ttf", "nfs",
            "flv", "exe", "mtz", "avi", "mkv", "mp4", "rmvb", "mpeg", "mpg", "vob",
            "zip", "rar", "7z", "iso", "ace", "cbr", "gpk", "apk"};

    @Override
    public boolean isDone() {
        if (!super.isDone()) {
            return false;
        }
        item = new ScanItem();
        item.setEnumType("junkfile_enum");
        item.setNeedRepair(false);//默认不推荐删除
        item.setChildEnumType(enumName);
        item.setPackageName(enumName);
        return true;
    }

    @Override
    public boolean acceptItem(ScanItem item) {
        File file = null;
        // Items from a file walk carry the File in their FileInfo tag. For other items, the
        // package name is used as a path.
        if (item.getTag() instanceof FileEnum.FileInfo) {
            file = ((FileEnum.FileInfo) item.getTag()).file;
        } else {
            String packageName = item.getPackageName();
            file = new File(packageName);
        }
        if (isBigFile(file)) {
            item.setEnumType(this.item.getChildEnumType());
            item.setNeedRepair(this.item.needRepair());
            return true;
        }
        return false;
    }

    @Override
    public String getEnumType() {
        return enumName;
    }

    /**
     * A file qualifies when it is a regular file of at least 10,485,760 bytes whose lowercased
     * text after the last dot is in extensions. For example, a 12 MB "Movie.MP4" gives "mp4" and
     * matches. A 12 MB "README" has no dot and does not.
     */
    public boolean isBigFile(File file) {
        if (!file.isFile()) {
            return false;
        }
        if (file.length() < sizeThreshold) {
            return false;
        }
        String fileName = file.getName();
        int index = fileName.lastIndexOf(".");
        if (index == -1) {
            return false;
        }
        fileName = fileName.toLowerCase(Locale.getDefault());
        String ext = fileName.substring(index + 1, fileName.length());
        for (String e : extensions) {
            if (ext.equals(e)) {
                return true;
            }
        }
        return false;
    }

}
