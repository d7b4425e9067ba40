/*
 * Appends EnumManager scan modules to a caller's list and never clears it, so list order follows
 * call order. Each module is a named manager with a filter object and one or more enumerators, and
 * every manager built in one call shares that call's PackageNameSet. addCoreModules builds cache,
 * task, privacy and junk APK modules. addJunkModules builds junk file, residual file and thumbnail
 * modules. addLiteModules builds a smaller set, and addFullModules builds all of these.
 * getJunkFileTypeInfo maps an enumerator type string to an icon and two string keys.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.engine.AppCacheScanner;
import com.jalnerel.mobilecare.engine.AppTaskEnum;
import com.jalnerel.mobilecare.engine.ApkEnum;
import com.jalnerel.mobilecare.engine.BigFileScanner;
import com.jalnerel.mobilecare.engine.BrowserHistoryScanner;
import com.jalnerel.mobilecare.engine.CacheEnum;
import com.jalnerel.mobilecare.engine.ClipboardScanner;
import com.jalnerel.mobilecare.engine.EmptyFolderScanner;
import com.jalnerel.mobilecare.engine.EnumManager;
import com.jalnerel.mobilecare.engine.FileDeleteRepair;
import com.jalnerel.mobilecare.engine.JunkFileEnumerator;
import com.jalnerel.mobilecare.engine.LogFileEnum;
import com.jalnerel.mobilecare.engine.LostFileEnum;
import com.jalnerel.mobilecare.engine.PackageNameSet;
import com.jalnerel.mobilecare.engine.PrivacyRecordRepair;
import com.jalnerel.mobilecare.engine.ResidualFileEnum;
import com.jalnerel.mobilecare.engine.ScanOptionSet;
import com.jalnerel.mobilecare.engine.TaskEnumRepairer;
import com.jalnerel.mobilecare.engine.TempFileEnumerator;
import com.jalnerel.mobilecare.engine.ThumbnailEnumerator;

import java.util.List;

public class ScanModuleBuilder {

    /**
     * 核心模块
     */
    public void addCoreModules(List<EnumManager> scanners) {
        // One PackageNameSet per call is passed to every manager built here. Separate calls create
        // separate sets.
        PackageNameSet filter = new PackageNameSet();

        EnumManager appCacheManager = new EnumManager("Cache", filter);
        // The cache module uses AppCacheScanner as its filter and holds two enumerators, CacheEnum
        // and ScanOptionSet(true).
        appCacheManager.setFilter(new AppCacheScanner());
        appCacheManager.addEnum(new CacheEnum());
        appCacheManager.addEnum(new ScanOptionSet(true));

        scanners.add(appCacheManager);

        // This task setup skips the app itself, keeps low-importance items, leaves services
        // unchecked and checks processes. addLiteModules instead checks services and skips low
        // importance.
        TaskEnumRepairer taskRepair = new TaskEnumRepairer();

        // 任务扫描
        EnumManager taskManager = new EnumManager("Task", filter);
        taskManager.setFilter(taskRepair);
        AppTaskEnum taskScanner = new AppTaskEnum();
        taskScanner.setCheckServices(false);
        taskScanner.setSkipLowImportance(false);
        taskScanner.setSkipSelf(true);
        taskScanner.setCheckProcesses(true);
        taskManager.addEnum(taskScanner);
        scanners.add(taskManager);

        // 隐私扫描
        EnumManager pRecordManager = new EnumManager("Privacy Record", filter);
        PrivacyRecordRepair privacyFix = new PrivacyRecordRepair();
        pRecordManager.setFilter(privacyFix);

        // The privacy module holds browser history and clipboard enumerators, with
        // PrivacyRecordRepair as its filter.
        BrowserHistoryScanner browserHistoryEnum = new BrowserHistoryScanner();
        ClipboardScanner clipboardEnum = new ClipboardScanner();
        pRecordManager.addEnum(browserHistoryEnum);
        pRecordManager.addEnum(clipboardEnum);

        scanners.add(pRecordManager);

        ApkEnum apkEnum = new ApkEnum();
        // ApkEnum is limited to a maximum depth of 3, while the junk file enumerators here use 10.
        apkEnum.setMaxDepth(3);

        EnumManager jkapkManager = new EnumManager("Junk APK", filter);
        jkapkManager.setFilter(new FileDeleteRepair());
        jkapkManager.addEnum(apkEnum);

        scanners.add(jkapkManager);
    }

    /**
     * Builds up to three modules: Junkfiles, added only when sub-enumerators are present, then
     * ResidualFiles and Thumbnails, always added in that order.
     */
    public void addJunkModules(List<EnumManager> enummanagers) {
        PackageNameSet filter = new PackageNameSet();

        // Junk files gather five sub-enumerators under one JunkFileEnumerator: lost, log, temp,
        // big files and empty folders.
        JunkFileEnumerator junkFileEnumerator = new JunkFileEnumerator();
        junkFileEnumerator.setMaxDepth(10);
        junkFileEnumerator.addSubEnum(new LostFileEnum());
        junkFileEnumerator.addSubEnum(new LogFileEnum());
        junkFileEnumerator.addSubEnum(new TempFileEnumerator());
        junkFileEnumerator.addSubEnum(new BigFileScanner());
        junkFileEnumerator.addSubEnum(new EmptyFolderScanner());

        // Checked right after the enums are added and before any scan, so the Junkfiles module is
        // added only if getSubEnums() already returns items at this point.
        if (junkFileEnumerator.getSubEnums().size() > 0) {
            EnumManager junkFilesManager = new EnumManager("Junkfiles", filter);
            junkFilesManager.addEnum(junkFileEnumerator);
            junkFilesManager.setFilter(new FileDeleteRepair());
            enummanagers.add(junkFilesManager);
        }

        EnumManager residualFilesManager = new EnumManager("ResidualFiles", filter);
        residualFilesManager.setFilter(new FileDeleteRepair());
        residualFilesManager
                .addItemEnum(new ResidualFileEnum(R.raw.app_residual));
        enummanagers.add(residualFilesManager);

        ThumbnailEnumerator thumbnailEnumerator = new ThumbnailEnumerator(false);
        EnumManager thumbnailFilesManager = new EnumManager("Thumbnails", filter);
        thumbnailFilesManager.setFilter(new FileDeleteRepair());
        thumbnailFilesManager.addEnum(thumbnailEnumerator);
        enummanagers.add(thumbnailFilesManager);
    }

    /**
     * Lite set: cache without ScanOptionSet, a task scan with different options and junk files
     * with only lost, log and temp sub-enumerators. It has no privacy, APK, residual or thumbnail
     * module.
     */
    public void addLiteModules(List<EnumManager> scanners) {
        PackageNameSet filter = new PackageNameSet();

        EnumManager appCacheManager = new EnumManager("Cache", filter);
        appCacheManager.setFilter(new AppCacheScanner());
        appCacheManager.addEnum(new CacheEnum());
        scanners.add(appCacheManager);

        // 任务扫描
        EnumManager taskManager = new EnumManager("Task", filter);
        taskManager.setFilter(new TaskEnumRepairer());
        AppTaskEnum taskScanner = new AppTaskEnum();
        // Unlike the core and full task scans, this one checks services, skips low-importance
        // items, and leaves skipSelf and process checking at the enumerator's defaults.
        taskScanner.setCheckServices(true);
        taskScanner.setSkipLowImportance(true);

        taskManager.addEnum(taskScanner);
        scanners.add(taskManager);

        JunkFileEnumerator junkFileEnumerator = new JunkFileEnumerator();
        junkFileEnumerator.setMaxDepth(10);
        junkFileEnumerator.addSubEnum(new LostFileEnum());
        junkFileEnumerator.addSubEnum(new LogFileEnum());
        junkFileEnumerator.addSubEnum(new TempFileEnumerator());

        if (junkFileEnumerator.getSubEnums().size() > 0) {
            EnumManager junkFilesManager = new EnumManager("Junkfiles", filter);
            junkFilesManager.setFilter(new FileDeleteRepair());
            junkFilesManager.addEnum(junkFileEnumerator);
            scanners.add(junkFilesManager);
        }

    }

    /**
     * Builds the same modules as addCoreModules followed by addJunkModules, in the same order.
     * Because they are built in one call, all of them share a single PackageNameSet, whereas
     * calling the two methods separately creates two.
     */
    public void addFullModules(List<EnumManager> scanners) {
        PackageNameSet filter = new PackageNameSet();

        EnumManager appCacheManager = new EnumManager("Cache", filter);
        appCacheManager.setFilter(new AppCacheScanner());
        appCacheManager.addEnum(new CacheEnum());
        appCacheManager.addEnum(new ScanOptionSet(true));
        scanners.add(appCacheManager);

        TaskEnumRepairer taskRepair = new TaskEnumRepairer();

        // 任务扫描
        EnumManager taskManager = new EnumManager("Task", filter);
        taskManager.setFilter(taskRepair);
        AppTaskEnum taskScanner = new AppTaskEnum();
        taskScanner.setCheckServices(false);
        taskScanner.setSkipLowImportance(false);
        taskScanner.setSkipSelf(true);
        taskScanner.setCheckProcesses(true);
        taskManager.addEnum(taskScanner);
        scanners.add(taskManager);

        // 隐私扫描
        EnumManager pRecordManager = new EnumManager("Privacy Record", filter);
        PrivacyRecordRepair privacyFix = new PrivacyRecordRepair();
        pRecordManager.setFilter(privacyFix);
        BrowserHistoryScanner browserHistoryEnum = new BrowserHistoryScanner();
        ClipboardScanner clipboardEnum = new ClipboardScanner();
        pRecordManager.addEnum(browserHistoryEnum);
        pRecordManager.addEnum(clipboardEnum);
        scanners.add(pRecordManager);

        ApkEnum apkEnum = new ApkEnum();
        apkEnum.setMaxDepth(3);
        EnumManager junkApkManager = new EnumManager("Junk APK", filter);
        junkApkManager.setFilter(new FileDeleteRepair());
        junkApkManager.addEnum(apkEnum);
        scanners.add(junkApkManager);

        JunkFileEnumerator junkFileEnumerator = new JunkFileEnumerator();
        junkFileEnumerator.setMaxDepth(10);
        junkFileEnumerator.addSubEnum(new LostFileEnum());
        junkFileEnumerator.addSubEnum(new LogFileEnum());
        junkFileEnumerator.addSubEnum(new TempFileEnumerator());
        junkFileEnumerator.addSubEnum(new BigFileScanner());
        junkFileEnumerator.addSubEnum(new EmptyFolderScanner());

        if (junkFileEnumerator.getSubEnums().size() > 0) {
            EnumManager junkFilesManager = new EnumManager("Junkfiles", filter);
            junkFilesManager.addEnum(junkFileEnumerator);
            junkFilesManager.setFilter(new FileDeleteRepair());
            scanners.add(junkFilesManager);
        }

        EnumManager resFilesManager = new EnumManager("ResidualFiles", filter);
        resFilesManager.setFilter(new FileDeleteRepair());
        resFilesManager
                .addItemEnum(new ResidualFileEnum(R.raw.app_residual));
        scanners.add(resFilesManager);

        ThumbnailEnumerator thumbnailEnumerator = new ThumbnailEnumerator(false);
        EnumManager thumbnailFilesManager = new EnumManager("Thumbnails", filter);
        thumbnailFilesManager.setFilter(new FileDeleteRepair());
        thumbnailFilesManager.addEnum(thumbnailEnumerator);
        scanners.add(thumbnailFilesManager);
    }

    /**
     * Returns a three-slot array: [0] a drawable resource id, [1] a description string key and [2]
     * a title string key. For example, "log_file_enum" gives the ic_junkfile_log id,
     * "junkfile_type_log_file_desc_str" and "junkfile_type_log_file_str". An unknown or null type
     * leaves all three slots null. The big file and empty folder types put the same description
     * key in both string slots, and residual files reuse the temp file icon.
     */
    public Object[] getJunkFileTypeInfo(String type) {
        Object[] info = new Object[3];

        if ("temp_file_enum".equals(type)) {
            info[0] = R.drawable.ic_junkfile_file;
            info[1] = "junkfile_type_temp_file_desc_str";
            info[2] = "junkfile_type_temp_file_str";
        } else if ("log_file_enum".equals(type)) {
            info[0] = R.drawable.ic_junkfile_log;
            info[1] = "junkfile_type_log_file_desc_str";
            info[2] = "junkfile_type_log_file_str";
        } else if ("lost_file_enum".equals(type)) {
            info[0] = R.drawable.ic_junkfile_lost;
            info[1] = "junkfile_type_lost_file_desc_str";
            info[2] = "junkfile_type_lost_filestr";
        } else if ("thumbnail_file_enum".equals(type)) {
            info[0] = R.drawable.ic_junkfile_thumbnail;
            info[1] = "junkfile_type_thumbnail_desc_str";
            info[2] = "junkfile_type_thumbnail_file_str";
        } else if ("browser_history_enum".equals(type)) {
            info[0] = R.drawable.ic_junkfile_broswerhistory;
            info[1] = "junkfile_type_browser_history_desc_str";
            info[2] = "junkfile_type_browser_history_str";
        } else if ("clipboard_history_enum".equals(type)) {
            info[0] = R.drawable.ic_junkfile_clipboard;
            info[1] = "junkfile_type_clipboard_history_desc_str";
            info[2] = "junkfile_type_clipboard_history_str";
        } else if ("big_file_enum".equals(type)) {
            info[0] = R.drawable.ic_junkfile_big;
            info[1] = "junkfile_type_app_big_file_desc_str";
            info[2] = "junkfile_type_app_big_file_desc_str";
        } else if ("empty_folder_enum".equals(type)) {
            info[0] = R.drawable.ic_junkfile_empty;
            info[1] = "junkfile_type_app_empty_folder_desc_str";
            info[2] = "junkfile_type_app_empty_folder_desc_str";
        } else if ("residual_files_enum".equals(type)) {
            info[0] = R.drawable.ic_junkfile_file;
            info[1] = "junkfile_type_app_residual_file_desc_str";
            info[2] = "junkfile_type_app_residual_file_str";
        }

        return info;
    }
}
