/*
 * Finds per-app cache folders on external storage. For each scanned directory, such as an app
 * folder under Android/data, it looks for a non-empty "cache" subfolder belonging to an installed
 * app other than this one. isDone scans and then replaces the result list with one root item.
 * acceptItem attaches each match to that root, marks it for repair per the constructor flag, and
 * clears the flag for ignored packages. The ignore list is loaded once in the constructor.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.ApplicationInfo;

import com.jalnerel.mobilecare.model.CacheIgnoreItem;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.CacheIgnoreDao;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.PackageUtils;

import java.io.File;
import java.util.List;

/**
 * 扫描外部存储 Android/data 下各应用的缓存目录
 */
public class ScanOptionSet extends FileEnum {

    /**
     * Root that collects every accepted cache folder. It is created in isDone and read by
     * acceptItem.
     */
    private ScanItem cacheRootItem;

    private boolean scanned = false;
    private boolean needRepair = false;
    private String cacheDirName = "cache";//Android/data目录下缓存文件夹的名称
    private List<CacheIgnoreItem> ignoreItems;
    private int ignoreCount = 0;
    private CacheIgnoreDao ignoreDao;

    /**
     * @param arg :是否需要修复（推荐删除）
     */
    public ScanOptionSet(boolean arg) {
        needRepair = arg;
        enumType = "External_cache_enum";
        ignoreDao = new CacheIgnoreDao(context);
        ignoreItems = ignoreDao.listByEnumType("External_cache_enum");
        if (ignoreItems != null) {
            ignoreCount = ignoreItems.size();
        }
    }

    @Override
    public boolean isDone() {
        super.isDone();
        String cacheDir = DeviceUtils.getSdCardPath() + "/Android/data";
        // While scanned is false, only the Android/data folder under the SD card path is scanned,
        // at depth 1. Otherwise the SD cards are scanned to maxDepth.
        if (scanned) {
            scanSdCards(maxDepth);
        } else {
            scanPath(cacheDir, 1);
        }

        cacheRootItem = new ScanItem();
        cacheRootItem.setEnumType(enumType);
        cacheRootItem.setChildEnumType(enumType);
        cacheRootItem.setNeedRepair(needRepair);
        // After the clear, the result holds just the root, and cache folders are reached through
        // its children.
        items.clear();
        items.add(cacheRootItem);
        return true;
    }

    @Override
    public boolean acceptItem(ScanItem item) {
        super.acceptItem(item);
        if (item == null) {
            return false;
        }
        if (matchesCacheDir(item)) {
            item.setEnumType(cacheRootItem.getChildEnumType());
            // needRepair is applied to every item, then packages in the ignore list are set not
            // to repair.
            item.setNeedRepair(needRepair);
            // Matching is by exact package name. For example, an ignore entry for com.example.app
            // leaves that app listed but not marked for repair.
            if (ignoreCount > 0) {
                for (CacheIgnoreItem cii : ignoreItems) {
                    if (cii.getPackageName().equals(item.getPackageName())) {
                        item.setNeedRepair(false);
                        break;
                    }
                }
            }
            cacheRootItem.addChild(item);
            return true;
        }
        return false;
    }

    /**
     * @param item
     * @return 判断文件夹是否是缓存目录，是则设置item相关属性，并返回真。
     */
    protected boolean matchesCacheDir(ScanItem item) {
        // The package name is read as a directory path, such as
        // /sdcard/Android/data/com.example.app.
        String packageName = item.getPackageName();
        if (packageName == null) {
            return false;
        }
        File file = new File(packageName);
        if (!file.isDirectory()) {
            return false;
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        String pkgName = context.getPackageName();
        for (File f : files) {
            if (!f.getName().equals(cacheDirName)) {
                continue;
            }
            // The first entry named cache decides. If that cache has size 0, the folder is
            // rejected without looking at other entries.
            long size = sizeOf(f);
            if (size <= 0) {
                return false;
            }
            // The folder's own name becomes the package name. This app's own folder and unnamed
            // folders are skipped.
            String appName2 = file.getName();
            if (appName2 == null || "".equals(appName2) || pkgName.equals(appName2)) {
                return false;
            }
            ApplicationInfo appInfo = item.getAppInfo();
            // App info is looked up by name only when the item lacks it. A folder whose name does
            // not resolve to an app is rejected.
            if (appInfo == null) {
                appInfo = PackageUtils.getApplicationInfo(appName2);
            }
            if (appInfo != null) {
                item.setAppInfo(appInfo);
                item.setSize(size);
                // On success the item is rewritten. The package name becomes the folder name, the
                // size becomes the cache size, and the description holds the cache folder path.
                item.setPackageName(appName2);
                item.setAppName2ItemName();
                item.setDescription(f.getPath());
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Sums file lengths recursively, and an unreadable or empty folder adds 0. For example, a
     * cache holding files of 100 and 200 bytes plus a subfolder with one 50-byte file gives 350.
     */
    private long sizeOf(File parent) {
        long length = 0;
        File[] files = parent.listFiles();
        if (files == null || files.length == 0) {
            return length;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                length += sizeOf(file);
            } else {
                length += file.length();
            }
        }
        return length;
    }

}
