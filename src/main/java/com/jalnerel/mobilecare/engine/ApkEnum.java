/*
 * Collects readable .apk files from SD card storage and groups them under one root ScanItem.
 * isDone does the base preparation and then passes the traversal to the inherited scanSdCards or
 * scanPath. After that it makes the root item the only entry in items. acceptItem takes each
 * candidate item whose package name holds a file path. It keeps the candidate only if that path is
 * an existing file ending in .apk, fills in its install state and ApplicationInfo, and attaches it
 * as a child of the root. isAccessible applies the .apk suffix rule to files and defers to the
 * parent class for directories.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.ApplicationInfo;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PackageUtils;

import java.io.File;
import java.util.Locale;

public class ApkEnum extends FileEnum {
    /**
     * Nothing in this class changes this flag, so isDone always takes the scanSdCards branch
     * rather than scanning the single path.
     */
    private boolean useDefaultPath = true;
    private ScanItem rootItem;

    public ApkEnum() {
        super();
        enumType = "sd_apk_enum";
    }

    @Override
    public boolean isDone() {
        super.isDone();
        String path = DeviceUtils.getSdCardPath();
        // An empty SD path makes isDone return false before any traversal, and no root item is
        // built.
        if ("".equals(path)){
            return false;
        }
        if (useDefaultPath){
            scanSdCards(maxDepth);
        }else {
            scanPath(path, maxDepth);
        }
        // The root is the only entry in items, and accepted APKs are attached below it as
        // children, so getResults yields a single group.
        rootItem = new ScanItem();
        rootItem.setEnumType(enumType);
        rootItem.setChildEnumType(enumType);
        // The root is flagged for repair, while each accepted child is set to false at acceptance.
        rootItem.setNeedRepair(true);
        items.clear();
        items.add(rootItem);
        return true;
    }

    /**
     * 检查记录是否可读并且为一个apk
     */
    protected boolean acceptPackage(ScanItem item) {
        // For this enum the package-name field carries the file path of the candidate APK.
        String path = item.getPackageName();
        if (path != null) {
            File apkFile = new File(path);
            Logger.logInfo(apkFile.getPath());
            if (apkFile.isFile() && isAccessible(apkFile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将记录添加到缓存中
     */
    @Override
    public boolean acceptItem(ScanItem item) {
        super.acceptItem(item);
        if (acceptPackage(item)) {
            String path = item.getPackageName();
            String packageName = PackageUtils.getPackageNameFromApk(path);
            // Records whether the package declared inside the APK is already installed on the
            // device.
            item.apkFileIsInstall = PackageUtils.isInstalled(packageName);

            ApplicationInfo info = item.getAppInfo();
            // Existing app info is reused, and the APK is parsed only when the item has none. A
            // failed parse leaves the item's info unchanged.
            if ( info == null ) {
                info = PackageUtils.parseApkInfo(path);
            }
            if (info != null) {
                item.setAppInfo(info);
            }
            item.setChildEnumType(rootItem.getChildEnumType());
            item.setNeedRepair(false);
            rootItem.addChild(item);
            return true;
        }
        return false;
    }

    @Override
    protected boolean isAccessible(File file) {
        if (file.isFile()){
            // The name is lower-cased with the default locale before the suffix test, so
            // "Game.APK" passes and "game.apk.bak" does not.
            return file.getName().toLowerCase(Locale.getDefault()).endsWith(".apk");
        }else {
            return super.isAccessible(file);
        }
    }
}
