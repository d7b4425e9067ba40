/*
 * Restores old-format items and writes each processed one as a JSON line into a backup file, which
 * is then compressed. onRestore creates the file and opens mFileOutputStream before running
 * handleData. handleData calls onMatch once per item, and onMatch appends to that stream, so items
 * must be matched within onRestore. The file is kept only when the run succeeds and at least one
 * line was written.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.util.SparseArray;

import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StreamUtils;
import com.jalnerel.mobilecare.util.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseRestoreOldContentHandleHelper<E> extends BaseOldContentHandleHelper<E> {
    /**
     * Open only while onRestore runs; before the first run it is null, and append2BackupFile then
     * returns false.
     */
    private FileOutputStream mFileOutputStream;
    private File mBackupFile;
    private int mOldDataCount;
    private int mRestoreCount;

    public BaseRestoreOldContentHandleHelper(Context context) {
        super(context);
    }

    public File getBackupFile() {
        return mBackupFile;
    }

    public int getRestoreCount() {
        return mRestoreCount;
    }

    public int getOldDataCount() {
        return mOldDataCount;
    }

    // Result codes: 0 = success, 6 = stopped, 7 = failure.
    public int onRestore(String[] dataUrls) {
        mRestoreCount = 0;
        mOldDataCount = 0;
        // The backup name is unique per run because it includes the current time in milliseconds.
        mBackupFile = BackupUtils.createBackupFile(mContext, "backup_" + System.currentTimeMillis());

        if (mBackupFile == null) {
            return 7;
        }

        try {
            mFileOutputStream = new FileOutputStream(mBackupFile);
            int result = handleData(dataUrls);

            // On failure or stop the partial backup is deleted and getBackupFile returns null.
            if (result != 0) {
                mBackupFile.delete();
                mBackupFile = null;
                return result;
            }

            // When no lines were written, no backup file is kept.
            if (mOldDataCount <= 0) {
                mBackupFile.delete();
                mBackupFile = null;
                return 0;
            }

            return compressFile(mBackupFile) ? 0 : 7;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            BackupUtils.backupLog("BaseRestoreOldContentHandle: file compress failed," + Logger.throwable2String(e));
            return 7;
        } finally {
            StreamUtils.closeIO(mFileOutputStream);
        }
    }

    @Override
    protected boolean onMatch(SparseArray<Long> localFnv1, E data) {
        // Invalid items are skipped but count as success, so the rest of the list still runs.
        if (!checkDataValid(data)) {
            return true;
        }

        int fnv1 = getObjectFnv1(data);
        long id;

        // A missing key adds the item locally; a negative id aborts with false, and the stored id
        // lets later duplicates skip the add and the restore count.
        if (localFnv1.indexOfKey(fnv1) < 0) {
            id = add2Local(data);
            if (id < 0) {
                return false;
            }

            localFnv1.put(fnv1, id);
            mRestoreCount++;
        } else {
            id = localFnv1.get(fnv1);
        }

        // Short-circuit order: if add2Db fails, nothing is written to the backup and onBackuped is
        // not called; duplicates are still written, so mOldDataCount can exceed mRestoreCount.
        return add2Db(id, fnv1) && append2BackupFile(mFileOutputStream, toJson(data)) && onBackuped(data, fnv1);
    }

    private boolean append2BackupFile(FileOutputStream fileOutputStream, String json) {
        boolean result = false;

        if (fileOutputStream != null && json != null) {
            try {
                // Each item becomes one newline-terminated line in the platform default charset,
                // flushed immediately.
                fileOutputStream.write(json.getBytes());
                fileOutputStream.write("\n".getBytes());
                fileOutputStream.flush();
                mOldDataCount++;
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
                BackupUtils.backupLog("BaseRestoreOldContentHandle: write file failed," + Logger.throwable2String(e));
            }
        }

        return result;
    }

    private boolean compressFile(File file) {
        boolean result = false;
        // Uses a fixed temporary name in the cache directory; a leftover that cannot be deleted
        // makes compression fail.
        File tmpFile = new File(mContext.getCacheDir(), "backup_tmp");

        if (tmpFile.exists()) {
            if (!tmpFile.delete()) {
                return false;
            }
        }

        try {
            ZipUtils.compress(file, tmpFile);
            // The original is deleted before the rename, so success requires both steps; otherwise
            // false leads onRestore to return 7.
            result = file.delete() && tmpFile.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            BackupUtils.backupLog("BaseRestoreOldContentHandle: file compress failed," + Logger.throwable2String(e));
        }

        return result;
    }

    protected abstract boolean checkDataValid(E data);

    protected abstract int getObjectFnv1(E data);

    protected abstract long add2Local(E data);

    protected abstract boolean add2Db(long id, int fnv1);

    protected abstract String toJson(E data);

    protected abstract boolean onBackuped(E data, int fnv1);
}
