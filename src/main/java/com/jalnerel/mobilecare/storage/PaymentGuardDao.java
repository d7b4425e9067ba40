/*
 * Serves read-only lookups of app package, label and signature rows from the app_sign table of a
 * database bundled as a raw resource. The single instance starts a PaymentGuardInitThread on
 * creation. That thread copies the raw resource to PaymentGuardDB when missing, deletes earlier
 * tagged files, and writes the decrypted bytes to a tagged working file. A one-permit semaphore
 * held during that build, and during rebuildDatabase, makes each query wait before opening the
 * working file read-only. A query also rebuilds the file if it has gone missing. queryAllApps
 * keeps its rows in a weakly held static list and hands out copies.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.MediaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class PaymentGuardDao {
    private final static String tag = PaymentGuardDao.class.getName();

    /**
     * Created lazily under the class lock. The first getInstance call therefore also starts the
     * background build.
     */
    private static PaymentGuardDao instance;

    public static synchronized PaymentGuardDao getInstance() {
        if (instance == null) {
            instance = new PaymentGuardDao();
        }
        return instance;
    }


    public void log(String msg) {
        writeLog(msg);
    }

    /**
     * Static and weakly held, so the garbage collector may drop it at any time. queryAllApps then
     * reads the table again. rebuildDatabase clears it.
     */
    private static WeakReference<ArrayList<AppSignInfo>> cachedApps;

    private static File logFile = Logger.getLogFile("payment_guard.log", false);

    public static File rawDbFile;

    static {
        // 1024 * 1024 * 10 = 10485760 bytes. A log file longer than that is requested again from
        // Logger with the second argument set to true.
        if (logFile != null && logFile.length() > 1024 * 1024 * 10) {
            logFile = Logger.getLogFile("payment_guard.log", true);
        }
        // Needs AppEnv's context to be available whenever this class first loads.
        rawDbFile = new File(AppEnv.getContext().getFilesDir(), "PaymentGuardDB");
    }

    public void writeLog(String log) {
        Logger.appendToFile(tag + "-->" + log, logFile);
    }

    private File dbFile;
    /**
     * One permit. It is held from construction until the init thread ends and during
     * rebuildDatabase. Readers acquire and release it at once, only to wait for either to finish.
     */
    final Semaphore lock = new Semaphore(1);

    private PaymentGuardDao() {
        // Taken here, before the build thread starts, so that a query made right away waits too;
        // the thread releases it.
        lock.acquireUninterruptibly();
        new PaymentGuardInitThread(this).start();
    }

    /**
     * Called with the permit held, either by the init thread or by rebuildDatabase. It throws on
     * any failure, and both callers catch and log it.
     */
    void initDatabase() {
        log("PaymentGuardDao init 96");
        Context context = AppEnv.getContext();
        // An existing raw copy is kept as is, so the resource is copied only when this file is
        // absent.
        if (!rawDbFile.exists()) {
            if (!FileUtils2.copyRawResource(R.raw.paymentguard, rawDbFile)) {
                log("PaymentGuardDao extractFromRaw failed 100");
                throw new IllegalStateException("R.raw.paymentguard copy failed");
            }
        }
        File parent = context.getFilesDir();
        if (parent != null) {
            // Removes every file in the files directory whose name passes verifyTag for
            // "PaymentGuard". This clears previous working copies before the new one is written.
            File[] olds = parent.listFiles();
            if (olds != null && olds.length > 0) {
                for (File old : olds) {
                    if (old.isFile() && MediaUtils.verifyTag(old.getName(), "PaymentGuard")) {
                        old.delete();
                    }
                }
            }
        }
        // The working file name comes from encodeTagged with the same tag that the cleanup above
        // checks.
        dbFile = new File(parent, MediaUtils.encodeTagged("PaymentGuard", "1"));
        byte[] bytes = null;
        try {
            bytes = IoUtils.readFileBytes(rawDbFile);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        log("PaymentGuardDao start desCoder: " + bytes.length);
        // The whole buffer is decrypted; the result is what SQLite later opens.
        bytes = FileCipher.decryptBytes(bytes, bytes.length);

        FileOutputStream fos = null;
        try {
            // The second argument false truncates, so any earlier content of the working file is
            // replaced.
            fos = new FileOutputStream(dbFile, false);
            fos.write(bytes);
            fos.flush();
            log("PaymentGuardDao desCoder completed");
        } catch (Exception e) {
            log("PaymentGuardDao desCoder Exception: " + Logger.stackTraceToString(e));
            throw new RuntimeException(e);
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Holds the permit while it deletes the working file, clears the cached app list and runs
     * initDatabase again, so queries wait for it. Failures are only logged, and the permit is
     * released in every case.
     */
    public void rebuildDatabase() {
        try {
            try {
                lock.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dbFile.delete();
            dbFile = null;
            // Clearing the cache here stops queryAllApps from serving rows read from the deleted
            // file.
            cachedApps = null;
            initDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            writeLog(Logger.stackTraceToString(e));
        } finally {
            lock.release();
        }
    }

    private SQLiteDatabase openReadableDatabase() {
        // waits until a running initialization has released the lock
        try {
            lock.acquire();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } finally {
            lock.release();
        }
        SQLiteDatabase db = null;
        // If the working file has vanished or become unreadable since initialization, it is
        // rebuilt synchronously on the calling thread before the second check below.
        if (!dbFile.exists() || !dbFile.canRead()) {
            log("PaymentGuardDao openReadableDatabase init start: " + dbFile.getAbsolutePath());
            rebuildDatabase();
            log("PaymentGuardDao openReadableDatabase init end: " + dbFile.getAbsolutePath());
        }
        if (dbFile.exists() && dbFile.canRead()) {
            try {
                // Read-only and without localized collators. Each query opens its own connection
                // and closes it when done.
                db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
            } catch (Exception e) {
                throw e;
            }
        } else {
            log("PaymentGuardDao openReadableDatabase faild: " + dbFile.getAbsolutePath());
            writeLog("mDBFile.exists():" + dbFile.exists() + ", mDBFile.canRead(): " + dbFile.canRead());
        }
        // Callers catch this and return null.
        if (db == null) {
            throw new IllegalStateException("openReadOnlyDatabase failed.");
        }
        return db;
    }

    private void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Synchronized on the instance, so the two query methods never run at the same time.
     */
    public synchronized ArrayList<AppSignInfo> queryAllApps() {
        ArrayList<AppSignInfo> result = null;

        if (cachedApps != null) {
            result = cachedApps.get();
        }
        // Only a non-empty cached list is reused. If the table is empty, every call queries the
        // database again. The copy keeps callers from changing the cached list.
        if (result != null && !result.isEmpty()) {
            return new ArrayList<AppSignInfo>(result);
        }

        SQLiteDatabase db = null;
        try {
            db = openReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            writeLog(Logger.stackTraceToString(e));
            closeDatabase(db);
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("app_sign",
                    null,
                    null,
                    null,
                    null, null, null);
            if (cursor != null) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    AppSignInfo asi = new AppSignInfo(this);
                    asi.packageName = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
                    asi.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
                    asi.signature = cursor.getInt(cursor.getColumnIndexOrThrow("sign"));
                    result.add(asi);
                }
                // The cache keeps its own copy, separate from the list that is returned.
                cachedApps = new WeakReference<>(new ArrayList<>(result));
            } else {
                writeLog("queryAll(): cursor is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeLog(Logger.stackTraceToString(e));
            // A failure partway through the cursor discards the rows read so far and returns null
            // rather than a partial list.
            result = null;
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return result;
    }

    /**
     * Not cached. It reads the first row whose pkg equals the argument. It returns null when no
     * row matches, the database cannot be opened or the query fails.
     */
    public synchronized AppSignInfo queryAppByPackage(String packageName) {
        SQLiteDatabase db = null;
        try {
            db = openReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            writeLog(Logger.stackTraceToString(e));
            closeDatabase(db);
            return null;
        }
        Cursor cursor = null;
        AppSignInfo asi = null;
        try {
            cursor = db.query("app_sign",
                    null,
                    "pkg=?",
                    new String[]{packageName},
                    null, null, null);
            // An empty cursor also lands in the else branch and logs the same message as a null
            // one.
            if (cursor != null && cursor.moveToFirst()) {
                asi = new AppSignInfo(this);
                asi.packageName = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
                asi.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
                asi.signature = cursor.getInt(cursor.getColumnIndexOrThrow("sign"));
            } else {
                writeLog("query(): cursor is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeLog(Logger.stackTraceToString(e));
            asi = null;
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return asi;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
