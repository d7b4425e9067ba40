/*
 * A background thread walks storage for extension-less files whose header carries the given
 * password and records them in the privacy locker store. It first loads the entries already known
 * for that password and then scans the chosen root recursively. Unseen files whose isThum header
 * is 0 are added to the store; files with any other isThum value are collected. It then writes the
 * collected files' paths onto the matching rows directly in the password's database file. Progress
 * reaches the caller through ScanHandler as start, item-added and done messages, and done is also
 * sent when an exception occurs.
 */
package com.jalnerel.mobilecare.helper;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;

import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivacyFileScanner extends Thread {
    /**
     * Checked only when scanDir is entered, so setting it ends the walk at the next directory,
     * while saving still runs afterwards.
     */
    public boolean cancelled = false;
    int MSG_START = 1;
    int MSG_ITEM_ADDED = 2;
    public Handler handler;
    ScanCallback callback;
    /**
     * ScanHandler treats any message other than start and item-added as done.
     */
    private int MSG_DONE = 0;
    private PasswordInfo password;
    private PrivacyLockerStore dbManager;
    private ArrayList<PrivacyProtectionInfo> existingInfos;
    private ArrayList<PrivacyProtectionInfo> newInfos;
    private String rootPath;

    public PrivacyFileScanner(PasswordInfo pw, ScanCallback scanCallback) {
        dbManager = PrivacyLockerStore.getInstance();
        // The handler is created on the constructing thread and bound to that thread's looper, so
        // the callbacks run there and not on the scan thread.
        handler = new ScanHandler(this);
        password = pw;
        callback = scanCallback;
    }

    @Override
    public void run() {
        // Start is sent before any work, so onStart arrives even if the query below throws.
        handler.sendEmptyMessage(MSG_START);
        try {
            existingInfos = dbManager.queryPrivacyInfos(password);
            newInfos = new ArrayList<PrivacyProtectionInfo>();
            rootPath = findRootPath();
            scanDir(new File(rootPath));
            saveToDatabase();
            handler.sendEmptyMessage(MSG_DONE);

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_DONE);
        }
    }

    /**
     * Picks the root directory to scan; the default is the external storage directory path.
     */
    private String findRootPath() {
        String storagePath = Environment.getExternalStorageDirectory().getPath();
        List<String> notWritableStorages = new ArrayList<>();
        List<String> storages = DeviceUtils.getStoragePaths();
        if (storages != null && !storages.isEmpty()) {
            for (String storage : storages) {
                if (!MediaUtils.isWritableDirectory(new File(storage))) {
                    notWritableStorages.add(storage);
                }
            }
        }

        // When exactly two storage paths exist, the first non-writable one is removed and the
        // other is returned; e.g. [A, B] with B not writable gives A.
        if (storages.size() == 2 && !notWritableStorages.isEmpty()
                && storages.contains(notWritableStorages.get(0))) {
            storages.remove(notWritableStorages.get(0));
            return storages.get(0);
        }

        File theFile = new File("");
        if (theFile.exists()
                && theFile.isDirectory()) {
            File[] files = theFile.listFiles();
            for (File file : files) {
                if (file.exists() && file.canRead() && file.canWrite() && file.isDirectory()) {
                    String name = file.getName();
                    if (!name.startsWith(".") && file.getPath().indexOf("legacy") == -1) {
                        return theFile.getPath();
                    }
                }
            }
        }

        return storagePath;
    }

    /**
     * Depth-first walk over entries that are both readable and writable.
     */
    private void scanDir(File dir) {
        if (dir == null || cancelled) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.canRead() && file.canWrite()) {
                String filename = file.getName();
                // Names containing a dot are skipped, so only files without an extension are read
                // as candidates.
                if (filename.contains(".")) {
                    continue;
                }
                HashMap<String, String> head = FileCipher
                        .readHeader(file);
                // Files with no readable header or with a different password are skipped.
                if (head == null
                        || !password.mPassword.equals(head.get("password"))) {
                    continue;
                }
                boolean isNew = true;
                // A file counts as new only if its decrypted original path matches no entry loaded
                // at the start of the run.
                for (int i = 0; i < existingInfos.size(); i++) {
                    String original = FileCipher.decryptString(head.get("path"));
                    if (existingInfos.get(i).mOldFile.equals(original)) {
                        isNew = false;
                    }
                }
                if (isNew) {
                    PrivacyProtectionInfo in = new PrivacyProtectionInfo();
                    // Files with no isThum header are ignored.
                    if (head.get("isThum") != null) {
                        if (head.get("isThum").equals("0")) {
                            in.mOldFile = FileCipher.decryptString(head
                                    .get("path"));
                            in.mDecodeFile = file.getPath();
                            // Integer.parseInt throws on a missing or non-numeric type, and that
                            // exception ends the whole scan through run's catch, skipping
                            // saveToDatabase.
                            in.mFiletype = Integer.parseInt(head.get("type"));
                            in.mUser = head.get("password");
                            in.mDef1 = FileCipher.decryptString(head.get("date"));
                            // A negative result is logged to privacy_locker.log; only successful
                            // adds send item-added.
                            if (dbManager.addPrivacyInfo(in) < 0) {
                                Logger.appendToFile("Failed to add to the database\n" +
                                        "path = " + in.mDecodeFile, Logger.getLogFile("privacy_locker.log",false));
                            } else {
                                handler.sendEmptyMessage(MSG_ITEM_ADDED);
                            }
                        } else {
                            in.mDef3 = file.getPath();
                            in.mOldFile = FileCipher.decryptString(head.get("path"));
                            newInfos.add(in);
                        }
                    }

                }
            } else if (file.isDirectory() && file.canRead()
                    && file.canWrite()) {
                scanDir(file);
            }
        }
    }

    /**
     * Re-queries the store so that rows added during the scan are included. For every stored entry
     * whose original path equals a collected entry's path, it sets df3 to the encrypted file path
     * and df4 to 1 in table_a.
     */
    private void saveToDatabase() {
        existingInfos = dbManager.queryPrivacyInfos(password);
        // Opens the password's database file directly rather than through the store; if opening
        // throws, run's catch still sends done.
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(
                new File(password.dbFile).getAbsolutePath(), null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        for (int i = 0; i < existingInfos.size(); i++) {
            String p = existingInfos.get(i).mOldFile;
            for (int j = 0; j < newInfos.size(); j++) {
                if (p.equals(newInfos.get(j).mOldFile)) {
                    // Both values are encrypted before binding, because column a is matched
                    // against the encrypted form of the original path.
                    sqLiteDatabase.execSQL("update table_a set df3=?,df4=1 where a=?", new String[]{FileCipher.encryptString(newInfos.get(j).mDef3),FileCipher.encryptString(p)});
                }
            }
        }

        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }


}
