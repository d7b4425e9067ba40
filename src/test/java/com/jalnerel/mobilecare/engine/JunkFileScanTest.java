package com.jalnerel.mobilecare.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jalnerel.mobilecare.model.ScanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The junk file module of the scan (ScanModuleBuilder.addJunkModules) over files the test makes on
 * the emulated storage: the enumerator files each kind under its root, and the module's repair
 * deletes the checked kinds and leaves the big files, which start unchecked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JunkFileScanTest {

    private static File make(File dir, String name, long size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        if (size > 1024) {
            RandomAccessFile raf = new RandomAccessFile(f, "rw");
            raf.setLength(size);
            raf.close();
        } else {
            FileOutputStream out = new FileOutputStream(f);
            out.write(new byte[(int) size]);
            out.close();
        }
        return f;
    }

    private static Set<String> paths(List<ScanItem> roots, String childType) {
        Set<String> paths = new HashSet<String>();
        for (ScanItem root : roots) {
            if (childType.equals(root.getChildEnumType()) && root.getChildren() != null) {
                for (ScanItem child : root.getChildren()) {
                    paths.add(child.getPackageName());
                }
            }
        }
        return paths;
    }

    /** Runs the module's scan as the engine does: every item of every source is offered. */
    private static void scan(EnumManager manager) {
        manager.start();
        ScanProvider provider;
        while ((provider = manager.nextEnum()) != null) {
            ScanItem item;
            while ((item = provider.nextItem()) != null) {
                provider.acceptItem(item);
            }
        }
    }

    @Test
    public void junkModuleFindsEachKindAndItsRepairDeletesTheCheckedOnes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        File tmp = make(new File(sd, "junk"), "a.tmp", 10);
        File log = make(new File(sd, "junk"), "b.log", 10);
        File lost = make(new File(sd, "LOST.DIR"), "1234", 10);
        File empty = new File(new File(sd, "holder"), "emptydir");
        empty.mkdirs();
        make(new File(sd, "holder"), "keep.txt", 10);
        File big = make(new File(sd, "movies"), "film.mp4", 11L * 1024 * 1024);
        File keep = make(new File(sd, "docs"), "notes.txt", 10);

        ShadowStatFs.registerStats(sd, 1000, 500, 500);
        JunkFileEnumerator junk = new JunkFileEnumerator();
        junk.setMaxDepth(10);
        junk.addSubEnum(new LostFileEnum());
        junk.addSubEnum(new LogFileEnum());
        junk.addSubEnum(new TempFileEnumerator());
        junk.addSubEnum(new BigFileScanner());
        junk.addSubEnum(new EmptyFolderScanner());
        EnumManager manager = new EnumManager("Junkfiles", null);
        manager.setFilter(new FileDeleteRepair());
        manager.addEnum(junk);

        scan(manager);
        List<ScanItem> roots = manager.getItems();
        assertTrue(paths(roots, "temp_file_enum").contains(tmp.getPath()));
        assertTrue(paths(roots, "log_file_enum").contains(log.getPath()));
        assertTrue(paths(roots, "lost_file_enum").contains(lost.getPath()));
        assertTrue(paths(roots, "empty_folder_enum").contains(empty.getPath()));
        assertTrue(paths(roots, "big_file_enum").contains(big.getPath()));
        for (ScanItem root : roots) {
            assertFalse(paths(roots, root.getChildEnumType()).contains(keep.getPath()));
        }

        for (ScanItem root : roots) {
            if (root.needRepair()) {
                manager.getFilter().accepts(root);
            }
        }
        assertFalse(tmp.exists());
        assertFalse(log.exists());
        assertFalse(lost.exists());
        assertFalse(empty.exists());
        assertTrue(big.exists());
        assertTrue(keep.exists());
    }

    @Test
    public void anUncheckedEmptyFolderBesideACheckedOneStays() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 1000, 500, 500);
        File checked = new File(new File(sd, "holder"), "checked");
        File unchecked = new File(new File(sd, "holder"), "unchecked");
        checked.mkdirs();
        unchecked.mkdirs();

        JunkFileEnumerator junk = new JunkFileEnumerator();
        junk.setMaxDepth(10);
        // BigFileScanner lists the empty folders.
        junk.addSubEnum(new BigFileScanner());
        EnumManager manager = new EnumManager("Junkfiles", null);
        manager.setFilter(new FileDeleteRepair());
        manager.addEnum(junk);
        scan(manager);
        for (ScanItem root : manager.getItems()) {
            if ("empty_folder_enum".equals(root.getChildEnumType())) {
                for (ScanItem child : root.getChildren()) {
                    child.setNeedRepair(checked.getPath().equals(child.getPackageName()));
                }
                manager.getFilter().accepts(root);
            }
        }

        assertFalse(checked.exists());
        assertTrue(unchecked.exists());
    }

    @Test
    public void apkModuleListsApkFilesUncheckedAndDeletesTheOnesChecked() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 1000, 500, 500);
        File apk = make(new File(sd, "Download"), "game.apk", 10);
        File deep = make(new File(sd, "a/b/c"), "deep.apk", 10);
        File other = make(new File(sd, "Download"), "game.zip", 10);

        // as ScanModuleBuilder builds the "Junk APK" module: three levels deep, deleted by
        // FileDeleteRepair
        ApkEnum apks = new ApkEnum();
        apks.setMaxDepth(3);
        EnumManager manager = new EnumManager("Junk APK", null);
        manager.setFilter(new FileDeleteRepair());
        manager.addEnum(apks);
        scan(manager);
        ScanItem root = manager.getItems().get(0);
        Set<String> listed = paths(manager.getItems(), "sd_apk_enum");
        assertTrue(listed.contains(apk.getPath()));
        assertFalse(listed.contains(deep.getPath()));
        assertFalse(listed.contains(other.getPath()));

        manager.getFilter().accepts(root);
        assertTrue("listed unchecked", apk.exists());
        for (ScanItem child : root.getChildren()) {
            child.setNeedRepair(true);
        }
        manager.getFilter().accepts(root);
        assertFalse(apk.exists());
        assertTrue(other.exists());
    }
}
