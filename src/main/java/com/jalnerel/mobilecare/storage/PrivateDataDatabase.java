/*
 * Stores private contacts, call logs and text messages in one SQLite file, whose path each public
 * call takes from the PasswordInfo it is given. Every public method opens that file through one of
 * two helpers that first take a single-permit semaphore. It runs its statements and then hands the
 * handle to closeDatabaseAndBackup. That method closes the handle, returns the permit and, after
 * writes, restarts a 30-second timer that copies the store's address database. Most statements
 * filter on column e set to the caller's mPassword, and phone numbers are matched either exactly
 * or by suffix depending on their normalized length. Call and message rows carry encrypted JSON in
 * column c that readers decrypt and parse.
 */
package com.jalnerel.mobilecare.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.helper.JsonHelper;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Semaphore;

/**
 * Singleton whose semaphore is shared by every caller, so at most one handle opened through this
 * instance exists at a time; callers on other threads block in acquireLock until the current
 * handle is closed.
 */
public class PrivateDataDatabase {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static PrivateDataDatabase instance;

    /**
     * Synchronized so two threads racing on the first call cannot each build an instance, which
     * would also load the native libraries twice and give each instance its own semaphore.
     */
    public static synchronized PrivateDataDatabase getInstance() {
        if (null == instance) {
            instance = new PrivateDataDatabase();
        }

        return instance;
    }

    /**
     * Holds the pending backup copy; each write that closes a handle cancels it and installs a
     * fresh Timer, so only the most recent schedule survives.
     */
    private Timer refreshTimer;
    /**
     * Normalized numbers whose length is this value or less are compared with "=" on column a; for
     * example a 6-character number must match the stored value exactly. countContactRecords uses
     * its own literal comparison instead of this field.
     */
    private final int shortNumberLength = 7;
    /**
     * Numbers longer than shortNumberLength are cut to at most this many trailing characters and
     * matched with LIKE '%suffix'. For an 11-character number such as "12345678901", startPos is
     * 11 - 10 = 1, the suffix is "2345678901", and any stored value ending with it matches. A
     * 9-character number keeps startPos 0 and is used whole.
     */
    private final int longNumberLength = 10;

    /**
     * One permit: taken by openReadWriteDb or openReadOnlyDb, given back by closeDatabase or by
     * the open helpers themselves when opening fails.
     */
    private final Semaphore dbLock = new Semaphore(1);

    /**
     * Native crypto libraries are loaded once, when the singleton is first built, before any field
     * is encrypted or decrypted.
     */
    private PrivateDataDatabase() {
        CryptoApi.loadLibraries();
    }

    /**
     * Routes messages through PrivacyLockerStore.logClassError tagged with this class, so all
     * failures here share one log channel.
     */
    public void log(String msg) {
        PrivacyLockerStore.logClassError(PrivateDataDatabase.class, msg);
    }

    /**
     * Used by every catch block in this class; the stack trace is flattened to a string before
     * logging.
     */
    public void logError(Throwable e) {
        log(Logger.stackTraceToString(e));
    }

    /**
     * Applied to JSON built from contacts, call logs and messages before it is written to column
     * c.
     */
    private String encryptField(String plain) {
        return FileCipher.encryptString(plain);
    }

    /**
     * Inverse of encryptField; readItem, readRecord and updateFieldsFromRecord call it on column c
     * before parsing the JSON.
     */
    private String decryptField(String encrypted) {
        return FileCipher.decryptString(encrypted);
    }

    // Keeps retrying until the lock is obtained, even if interrupted
    private void acquireLock() {
        boolean error;
        do {
            error = false;

            try {
                // Blocks until the single permit is free. The semaphore is not reentrant, so a
                // thread that already holds a handle from this class and calls another public
                // method here would wait forever.
                dbLock.acquire();
            } catch (InterruptedException e) {
                // The interrupt is absorbed and the loop simply waits again, so an interrupted
                // caller still ends up holding the permit.
                error = true;
            }
        } while (error);
    }

    /**
     * Must run exactly once per acquired permit; an extra release would raise the count above one
     * and let two handles open at once.
     */
    private void releaseLock() {
        dbLock.release();
    }

    /**
     * On return the caller holds the permit and an open read-write handle. Every failure path
     * gives the permit back and throws, so this never returns null and failures surface in the
     * callers' catch blocks with their database variable still null.
     */
    private SQLiteDatabase openReadWriteDb(File dbFile) {
        SQLiteDatabase database = null;

        acquireLock();

        // A missing file, or one lacking read or write access, skips the open entirely; database
        // stays null and the check below throws.
        if (null != dbFile && dbFile.exists() && dbFile.canRead() && dbFile.canWrite()) {
            try {
                database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e) {
                // Released here because the caller's finally sees a null handle, and closeDatabase
                // only releases for a non-null one; without this the permit would be lost and
                // every later call would block.
                releaseLock();

                log("openReadWriteDatabase failed: " + Logger.stackTraceToString(e));
                throw e;
            }
        }

        // Reached when the file checks failed; the permit is returned before throwing for the same
        // reason as above.
        if (null == database) {
            releaseLock();
            throw new IllegalStateException("openReadWriteDatabase failed: 'mDatabase == null'");
        }

        return database;
    }

    /**
     * Same contract as openReadWriteDb, but only read access is required and the handle is opened
     * read-only, so the statements run through it here are queries.
     */
    private SQLiteDatabase openReadOnlyDb(File dbFile) {
        SQLiteDatabase database = null;

        acquireLock();

        // A missing or unreadable file leaves database null, leading to the IllegalStateException
        // below after the permit is returned.
        if (null != dbFile && dbFile.exists() && dbFile.canRead()) {
            try {
                database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e) {
                // Gives the permit back before rethrowing, since the caller will never have a
                // handle to close.
                releaseLock();

                log("openReadOnlyDatabase failed: " + Logger.stackTraceToString(e));
                throw e;
            }
        }

        if (null == database) {
            releaseLock();
            throw new IllegalStateException("openReadOnlyDatabase failed.");
        }

        return database;
    }

    /**
     * Releases the permit even when the handle is already closed. A null handle means the open
     * failed, and the open helpers have released the permit already.
     */
    private void closeDatabase(SQLiteDatabase dbObj) {
        try {
            if (null != dbObj && dbObj.isOpen()) {
                dbObj.close();
            }
        } finally {
            if (null != dbObj) {
                releaseLock();
            }
        }
    }

    // After a write, schedules a delayed copy of the address database
    private void closeDatabaseAndBackup(SQLiteDatabase dbObj, boolean needBackup) {
        // Closing first returns the permit before any timer work, so other threads can proceed
        // while the backup is scheduled.
        closeDatabase(dbObj);

        // The file to copy comes from PrivacyLockerStore, not from the PasswordInfo that supplied
        // the file just written.
        File dbFile = PrivacyLockerStore.getInstance().getAddrDbFile();
        // A null handle means the open failed and nothing was written, so no backup is scheduled;
        // read paths pass needBackup false.
        if (null != dbObj && needBackup && dbFile != null && dbFile.exists()) {
            // Cancelling the earlier timer drops its unstarted copy, so a burst of writes yields
            // one copy. For writes at 0 s, 10 s and 20 s, only the task scheduled at 20 s survives
            // and it fires at 50 s.
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }

            refreshTimer = new Timer();
            // 30000 ms is 30 seconds; the task receives this instance and the file to copy.
            refreshTimer.schedule(new PrivacyLockerCopyTask(this, dbFile), 30000L);
        }
    }

    /**
     * Moves rows from oldKey to newKey by rewriting column e in table_a, table_b and table_c, also
     * setting df2 to 5. Returns true once the three updates have run, whatever number of rows they
     * matched, and false when opening or any update throws.
     */
    public boolean changeKey(File sourceDbFile, String oldKey, String newKey) {
        SQLiteDatabase database = null;

        try {
            database = openReadWriteDb(sourceDbFile);
            if (null != database) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("e", newKey);
                updateValues.put("df2", Integer.valueOf(5));
                String[] whereArgs = {oldKey};
                // Each update matches on the old value of e, so rows already carrying newKey are
                // left alone.
                database.update("table_a", updateValues, "e=?", whereArgs);
                database.update("table_b", updateValues, "e=?", whereArgs);
                database.update("table_c", updateValues, "e=?", whereArgs);
                return true;
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeDatabaseAndBackup(database, true);
        }

        return false;
    }

    /**
     * All-or-nothing insert of records into table_a under passwordInfo.mPassword; returns true
     * only if every record was inserted and the transaction committed.
     */
    public boolean insertPrivateItems(PasswordInfo passwordInfo, List<ContactCallSmsRecord> itemList) {
        SQLiteDatabase database = null;

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null == database) {
                return false;
            }

            // The transaction lets a failure part-way through undo the rows inserted before it.
            database.beginTransaction();
            int insertedCount = 0;
            Iterator iterator = itemList.iterator();

            while (iterator.hasNext()) {
                ContactCallSmsRecord item = (ContactCallSmsRecord) iterator.next();
                long rowId = database.insert("table_a", null,
                        toPrivateItemValues(item, passwordInfo.mPassword));

                // SQLiteDatabase.insert returns -1 on failure; the loop stops at the first such
                // row rather than trying the rest.
                if (rowId < 0L) {
                    break;
                }

                ++insertedCount;
            }

            // With three records where the second insert fails, insertedCount is 1, not 3, so the
            // method returns false and the finally block ends the transaction without marking it
            // successful, rolling back the first row. An empty list gives 0 == 0 and commits
            // nothing, returning true.
            if (insertedCount != itemList.size()) {
                return false;
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError(e);
            return false;
        } finally {
            // Ending the transaction before closing makes it either commit or roll back; only a
            // non-null handle can have a transaction open.
            if (null != database) {
                database.endTransaction();
            }

            closeDatabaseAndBackup(database, true);
        }
    }

    /**
     * Maps a record onto table_a columns: name to a, number to b, body to c and count to d, plus
     * the key in e. df1 is stamped with the current time in milliseconds and df2 with 5, as in
     * every other row builder here.
     */
    private ContentValues toPrivateItemValues(ContactCallSmsRecord item, String key) {
        ContentValues values = new ContentValues();
        values.put("a", item.name);
        values.put("b", item.number);
        values.put("c", item.body);
        values.put("d", Integer.valueOf(item.count));
        values.put("e", key);
        values.put("df1", Long.valueOf(System.currentTimeMillis()));
        values.put("df2", Integer.valueOf(5));
        return values;
    }

    /**
     * Returns rows for the key from table_a followed by any from table_a_temp; null when opening
     * or the main query fails.
     */
    public ArrayList<ContactCallSmsRecord> getPrivateItems(PasswordInfo passwordInfo) {
        SQLiteDatabase database = null;

        try {
            database = openReadOnlyDb(new File(passwordInfo.addrDBFile));
            if (null == database) return null;
            // A failure in the main table aborts the whole read; the catch below logs it and the
            // method returns null.
            ArrayList items = queryItems(database, "table_a", passwordInfo.mPassword);
            if (null == items) return null;
            ArrayList tempItems = null;

            try {
                // Any exception from the temp table, for example when it is absent, is discarded
                // so the main rows are still returned.
                tempItems = queryItems(database, "table_a_temp", passwordInfo.mPassword);
            } catch (Exception e) {
            }

            // Temp rows are appended after the main rows, so the combined list is sorted only
            // within each part.
            if (null != tempItems && !tempItems.isEmpty()) {
                items.addAll(tempItems);
            }

            return items;
        } catch (Exception e) {
            logError(e);
        } finally {
            // Read-only access, so no backup is scheduled.
            closeDatabaseAndBackup(database, false);
        }

        return null;
    }

    /**
     * Returns every row of tableName whose e equals key, ordered by column b ascending. Exceptions
     * are not caught here, which lets each caller decide whether a failing table is fatal.
     */
    private ArrayList<ContactCallSmsRecord> queryItems(SQLiteDatabase database, String tableName, String key) {
        Cursor cursor = null;
        String[] projection = ContactColumns.columns;
        String[] whereArgs = {key};

        try {
            // The key is passed as a bound argument, so its text is never spliced into the SQL.
            cursor = database.query(tableName, projection, "e=?", whereArgs, null, null, "b ASC");
            if (null == cursor) {
                return null;
            }

            ArrayList result = new ArrayList();

            while (cursor.moveToNext()) {
                result.add(readItem(cursor));
            }

            return result;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Adds a number to table_a unless a matching row already exists for this key. Returns 1 when
     * one exists, 2 when a new row was inserted and 0 when opening, querying or inserting fails.
     */
    public int addItem(PasswordInfo passwordInfo, String number, String content) {
        String normalizedNumber = MediaUtils.normalizePhoneNumber(number);
        String whereClause;
        String[] selectionArgs;

        // Short numbers need an exact match; for example "5551234" (7 characters) is compared with
        // "=" and never by suffix.
        if (normalizedNumber.length() <= shortNumberLength) {
            whereClause = "a=? AND e=?";
            selectionArgs = new String[]{normalizedNumber, passwordInfo.mPassword};
        } else {
            // Longer numbers are matched on their last digits only
            int startPos = 0;
            if (normalizedNumber.length() > longNumberLength) {
                startPos = normalizedNumber.length() - longNumberLength;
            }

            String shortNumber = normalizedNumber.substring(startPos);
            whereClause = "e=? AND a LIKE ?";
            selectionArgs = new String[]{passwordInfo.mPassword, "%" + shortNumber};
        }

        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null == database) return 0;
            cursor = database.query("table_a", ContactColumns.columns,
                    whereClause, selectionArgs, null, null, null);
            if (null == cursor) return 0;
            // Any matching row, whatever its d value, counts as already present and nothing is
            // written.
            if (cursor.getCount() > 0) return 1;

            // The new row gets d = 1 and no c value, because toNumberValues passes no encrypted
            // content.
            ContentValues values = toNumberValues(number, content, passwordInfo);
            long rowId = database.insert("table_a", null, values);

            // insert returns -1 on failure, which falls through to 0.
            if (rowId >= 0L) return 2;
            return 0;
        } catch (Exception e) {
            logError(e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // Runs even for the early returns above, so the cursor is closed and the permit
            // returned on every path.
            closeDatabaseAndBackup(database, true);
        }
    }

    /**
     * Marks a number with d = 2 for this key, inserting a row when none matches. Returns 1 when a
     * match already had d = 2 or the update changed at least one row, 2 after an insert, and 0 on
     * failure. Successful changes broadcast plPrivatePhoneNumberChangedAction.
     */
    public int addOrUpdateItem(PasswordInfo passwordInfo, String number, String content, Contact contact) {
        String normalizedNumber = MediaUtils.normalizePhoneNumber(number);
        String whereClause;
        String[] selectionArgs;

        if (normalizedNumber.length() <= shortNumberLength) {
            whereClause = "a=? AND e=?";
            selectionArgs = new String[]{normalizedNumber, passwordInfo.mPassword};
        } else {
            int startPos = 0;
            if (normalizedNumber.length() > longNumberLength) {
                startPos = normalizedNumber.length() - longNumberLength;
            }

            String shortNumber = normalizedNumber.substring(startPos);
            whereClause = "e=? AND a LIKE ?";
            selectionArgs = new String[]{passwordInfo.mPassword, "%" + shortNumber};
        }

        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null == database) return 0;
            cursor = database.query("table_a", ContactColumns.columns,
                    whereClause, selectionArgs, null, null, null);
            if (null == cursor) return 0;
            String contactJson;

            // Only the first matching row's d decides whether an update is needed; other matching
            // rows are not inspected.
            if (cursor.moveToFirst()) {
                int type = cursor.getInt(cursor.getColumnIndexOrThrow("d"));

                // Already d = 2, so nothing is written and no event is sent.
                if (type == 2) return 1;
                contactJson = null;
                // The contact is serialized to JSON and encrypted; if serialization gives an empty
                // string, column c is left as it is in the update below.
                if (contact != null) {
                    contactJson = JsonHelper.contactToJson(contact);
                    if (!TextUtils.isEmpty(contactJson)) {
                        contactJson = encryptField(contactJson);
                    }
                }

                ContentValues values = new ContentValues();
                values.put("d", Integer.valueOf(2));

                if (!TextUtils.isEmpty(contactJson)) {
                    values.put("c", contactJson);
                }

                // The update uses the same exact or suffix match as the query, so every matching
                // row for this key becomes d = 2, not only the first.
                int affectedRows = 0;
                if (normalizedNumber.length() <= shortNumberLength) {
                    affectedRows = database.update("table_a", values, "a=? AND e=?",
                            new String[]{normalizedNumber, passwordInfo.mPassword});
                } else {
                    int startPos = 0;
                    if (normalizedNumber.length() > longNumberLength) {
                        startPos = normalizedNumber.length() - longNumberLength;
                    }

                    String shortNumber = normalizedNumber.substring(startPos);
                    affectedRows = database.update("table_a", values,
                            "e=? AND a LIKE ?",
                            new String[]{passwordInfo.mPassword, "%" + shortNumber});
                }

                if (affectedRows > 0) {
                    // Sent only when a row actually changed, so listeners refresh after the number
                    // set is modified.
                    EventBus.getInstance().sendAction(EventBus.plPrivatePhoneNumberChangedAction);
                    return 1;
                }

                // Matching rows existed but the update touched none.
                return 0;
            }

            // No match: a new row is built with d = 2 and the encrypted contact, if any, in column
            // c.
            contactJson = null;
            if (contact != null) {
                contactJson = JsonHelper.contactToJson(contact);
                if (!TextUtils.isEmpty(contactJson)) {
                    contactJson = encryptField(contactJson);
                }
            }

            ContentValues values = toNumberValuesWithContent(number, content, contactJson, passwordInfo);
            long rowId = database.insert("table_a", null, values);

            if (rowId >= 0L) {
                // The insert path announces the change with the same event as the update path.
                EventBus.getInstance().sendAction(EventBus.plPrivatePhoneNumberChangedAction);
                return 2;
            }
        } catch (Exception e) {
            logError(e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            closeDatabaseAndBackup(database, true);
        }

        // Reached when the insert returned -1.
        return 0;
    }

    /**
     * Lists rows of table_a with d = 2 for this key, sorted by column b ascending; null on any
     * failure.
     */
    public ArrayList<ContactCallSmsRecord> getBlockedItems(PasswordInfo passwordInfo) {
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = openReadOnlyDb(new File(passwordInfo.addrDBFile));
            if (null == database) return null;
            // d is compared as the text "2"; SQLite's column affinity lets it match the integer
            // stored by the row builders.
            String[] whereArgs = {String.valueOf(2), passwordInfo.mPassword};
            cursor = database.query("table_a", ContactColumns.columns,
                    "d=? AND e=?", whereArgs, null, null, "b ASC");

            if (null == cursor) {
                return null;
            }

            ArrayList result = new ArrayList();

            while (cursor.moveToNext()) {
                result.add(readItem(cursor));
            }

            return result;
        } catch (Exception e) {
            logError(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            closeDatabaseAndBackup(database, false);
        }

        return null;
    }

    /**
     * Builds a record from the current cursor row. The row's _id is stored in type and column d in
     * count, so markItemNormal and deleteItemEverywhere rely on those fields carrying the id and
     * the d value.
     */
    private ContactCallSmsRecord readItem(Cursor cursor) {
        ContactCallSmsRecord item = new ContactCallSmsRecord();
        item.type = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        item.name = cursor.getString(cursor.getColumnIndexOrThrow("a"));
        item.number = cursor.getString(cursor.getColumnIndexOrThrow("b"));
        item.body = cursor.getString(cursor.getColumnIndexOrThrow("c"));
        item.count = cursor.getInt(cursor.getColumnIndexOrThrow("d"));

        try {
            // Column c is decrypted and parsed as a contact; rows whose c is missing or unreadable
            // are logged and keep contact unset instead of aborting the list.
            item.contact = JsonHelper.contactFromJson(decryptField(item.body));
        } catch (Exception e) {
            logError(e);
        }

        return item;
    }

    /**
     * Deletes rows with d = 1 matching the number.
     */
    public boolean deleteNormalItem(PasswordInfo passwordInfo, String number) {
        return deleteItemOfType(passwordInfo, number, 1);
    }

    /**
     * The number is taken from item.name, which readItem fills from column a; only rows with d = 2
     * are removed.
     */
    public boolean deleteBlockedItem(PasswordInfo passwordInfo, ContactCallSmsRecord item) {
        return deleteItemOfType(passwordInfo, item.name, 2);
    }

    /**
     * Deletes table_a rows for this key whose d equals contactType and whose a matches the number
     * exactly or by suffix.
     */
    private boolean deleteItemOfType(PasswordInfo passwordInfo, String number, int contactType) {
        SQLiteDatabase database = null;
        String normalizedNumber = MediaUtils.normalizePhoneNumber(number);
        String whereClause;
        String[] selectionArgs;

        if (normalizedNumber.length() <= shortNumberLength) {
            selectionArgs = new String[]{passwordInfo.mPassword, normalizedNumber, String.valueOf(contactType)};
            whereClause = "e=? AND a=? AND d=?";
        } else {
            int startPos = 0;
            if (normalizedNumber.length() > longNumberLength) {
                startPos = normalizedNumber.length() - longNumberLength;
            }

            String shortNumber = normalizedNumber.substring(startPos);
            whereClause = "e=? AND d=? AND a LIKE ?";
            selectionArgs = new String[]{passwordInfo.mPassword, String.valueOf(contactType), "%" + shortNumber};
        }

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null != database) {
                int deletedRows = database.delete("table_a", whereClause, selectionArgs);

                // delete reports zero or more rows, so success includes the case where no row
                // matched.
                if (deletedRows >= 0) {
                    if (contactType == 2) {
                        // Only removing d = 2 rows announces plPrivatePhoneNumberChangedAction.
                        EventBus.getInstance().sendAction(EventBus.plPrivatePhoneNumberChangedAction);
                    }

                    return true;
                }

                return false;
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeDatabaseAndBackup(database, true);
        }

        return false;
    }

    /**
     * Sets d = 1 on the single table_a row whose _id is recordId; readItem stores that _id in the
     * record's type field.
     */
    public boolean markItemNormal(PasswordInfo passwordInfo, long recordId) {
        SQLiteDatabase database = null;

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null != database) {
                ContentValues values = new ContentValues();
                values.put("d", Integer.valueOf(1));
                int updatedRows = database.update("table_a", values,
                        "_id=?", new String[]{String.valueOf(recordId)});

                // Counts zero matched rows as success too, and the event is sent in that case as
                // well.
                if (updatedRows >= 0) {
                    EventBus.getInstance().sendAction(EventBus.plPrivatePhoneNumberChangedAction);
                    return true;
                }

                return false;
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeDatabaseAndBackup(database, true);
        }

        return false;
    }

    /**
     * Removes every trace of a number for this key: its rows in table_a, table_b and table_c.
     * Stops with false if either of the first two deletes reports a negative count, and returns
     * false when the open or a delete throws.
     */
    public boolean deleteItemEverywhere(PasswordInfo passwordInfo, ContactCallSmsRecord item) {
        SQLiteDatabase database = null;
        // item.name holds column a as filled by readItem, so the match uses the stored number.
        String normalizedNumber = MediaUtils.normalizePhoneNumber(item.name);
        String whereClause;
        String[] selectionArgs;

        if (normalizedNumber.length() <= shortNumberLength) {
            selectionArgs = new String[]{passwordInfo.mPassword, normalizedNumber};
            whereClause = "e=? AND a=?";
        } else {
            int startPos = 0;
            if (normalizedNumber.length() > longNumberLength) {
                startPos = normalizedNumber.length() - longNumberLength;
            }

            String shortNumber = normalizedNumber.substring(startPos);
            whereClause = "e=? AND a LIKE ?";
            selectionArgs = new String[]{passwordInfo.mPassword, "%" + shortNumber};
        }

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null != database) {
                int deletedRows = database.delete("table_a", whereClause, selectionArgs);

                if (deletedRows < 0) {
                    return false;
                }

                // item.count carries column d from readItem; value 2 means the number was in the
                // set whose changes are broadcast.
                if (item.count == 2) {
                    EventBus.getInstance().sendAction(EventBus.plPrivatePhoneNumberChangedAction);
                }

                // The clause is rebuilt from the same normalizedNumber, giving the same exact or
                // suffix match for table_b and table_c.
                if (normalizedNumber.length() <= shortNumberLength) {
                    whereClause = "e=? AND a=?";
                    selectionArgs = new String[]{passwordInfo.mPassword, normalizedNumber};
                } else {
                    int startPos = 0;
                    if (normalizedNumber.length() > longNumberLength) {
                        startPos = normalizedNumber.length() - longNumberLength;
                    }

                    String shortNumber = normalizedNumber.substring(startPos);
                    whereClause = "e=? AND a LIKE ?";
                    selectionArgs = new String[]{passwordInfo.mPassword, "%" + shortNumber};
                }

                deletedRows = database.delete("table_b", whereClause, selectionArgs);
                if (deletedRows < 0) {
                    return false;
                }

                // The row count from table_c is not checked; reaching this point returns true.
                database.delete("table_c", whereClause, selectionArgs);
                return true;
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeDatabaseAndBackup(database, true);
        }

        return false;
    }

    /**
     * All-or-nothing insert into table_b, mirroring insertPrivateItems: the first failed insert
     * stops the loop and rolls back the rest. An empty list commits nothing and returns true.
     */
    public boolean insertCallRecords(PasswordInfo passwordInfo, List<CallLogSmsEntry> records) {
        SQLiteDatabase database = null;

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null == database) {
                return false;
            }

            database.beginTransaction();
            int insertedCount = 0;
            Iterator iterator = records.iterator();

            while (iterator.hasNext()) {
                CallLogSmsEntry record = (CallLogSmsEntry) iterator.next();
                ContentValues values = toCallRecordValues(record, passwordInfo.mPassword);
                long rowId = database.insert("table_b", null, values);

                if (rowId < 0L) {
                    break;
                }

                ++insertedCount;
            }

            // Two records where the first insert fails give insertedCount 0, not 2, so nothing is
            // committed.
            if (insertedCount != records.size()) {
                return false;
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError(e);
            return false;
        } finally {
            if (null != database) {
                database.endTransaction();
            }

            closeDatabaseAndBackup(database, true);
        }
    }

    /**
     * Returns table_b rows for the key followed by any from table_b_temp; no ordering is
     * requested. A failing temp table is ignored, a failing main table yields null.
     */
    public ArrayList<CallLogSmsEntry> getCallRecords(PasswordInfo passwordInfo) {
        SQLiteDatabase database = null;

        try {
            database = openReadOnlyDb(new File(passwordInfo.addrDBFile));
            if (null == database) return null;
            ArrayList records = queryCallRecords(database, "table_b", passwordInfo.mPassword);
            if (null == records) return null;
            ArrayList tempRecords = null;

            try {
                tempRecords = queryCallRecords(database, "table_b_temp", passwordInfo.mPassword);
            } catch (Exception e) {
            }

            if (null != tempRecords && !tempRecords.isEmpty()) {
                records.addAll(tempRecords);
            }

            return records;
        } catch (Exception e) {
            logError(e);
        } finally {
            closeDatabaseAndBackup(database, false);
        }

        return null;
    }

    /**
     * Returns all rows of tableName whose e equals key, decoded by readRecord; exceptions reach
     * the caller.
     */
    private ArrayList<CallLogSmsEntry> queryCallRecords(SQLiteDatabase database, String tableName, String key) {
        Cursor cursor = null;

        try {
            cursor = database.query(tableName, CallLogColumns.columns, "e=?",
                    new String[]{key}, null, null, null);

            if (null == cursor) {
                return null;
            }

            ArrayList result = new ArrayList();

            while (cursor.moveToNext()) {
                result.add(readRecord(cursor));
            }

            return result;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Returns every table_c row for the key using the SmsColumns projection, decoded by
     * readRecord; null on failure.
     */
    public ArrayList<CallLogSmsEntry> getContactRecords(PasswordInfo passwordInfo) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        String[] selectionArgs = new String[]{passwordInfo.mPassword};

        try {
            database = openReadOnlyDb(new File(passwordInfo.addrDBFile));

            if (null == database) {
                return null;
            }

            cursor = database.query("table_c", SmsColumns.columns, "e=?",
                    selectionArgs, null, null, null);

            if (null == cursor) {
                return null;
            }

            ArrayList result = new ArrayList();

            while (cursor.moveToNext()) {
                result.add(readRecord(cursor));
            }

            return result;
        } catch (Exception e) {
            logError(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            closeDatabaseAndBackup(database, false);
        }

        return null;
    }

    /**
     * Copies an entry into table_b columns: address to a, date to b, body to c unchanged, and
     * count to d, which readRecord later uses to choose between call log and message parsing.
     */
    private ContentValues toCallRecordValues(CallLogSmsEntry item, String key) {
        ContentValues values = new ContentValues();
        values.put("a", item.address);
        values.put("b", Long.valueOf(item.date));
        values.put("c", item.body);
        values.put("d", Integer.valueOf(item.count));
        values.put("e", key);
        values.put("df1", Long.valueOf(System.currentTimeMillis()));
        values.put("df2", Integer.valueOf(5));
        return values;
    }

    /**
     * Attaches the newest table_b row for the item's number to the item, as callLog when d is 1 or
     * sms when d is 2. Returns true whenever the query ran, even if no row matched and the item is
     * left untouched.
     */
    public boolean updateFieldsFromRecord(PasswordInfo passwordInfo, ContactCallSmsRecord item) {
        SQLiteDatabase database = null;
        String normalizedNumber = MediaUtils.normalizePhoneNumber(item.name);
        String whereClause;
        String[] selectionArgs;

        if (normalizedNumber.length() <= shortNumberLength) {
            whereClause = "e=? AND a=?";
            selectionArgs = new String[]{passwordInfo.mPassword, normalizedNumber};
        } else {
            int startPos = 0;
            if (normalizedNumber.length() > longNumberLength) {
                startPos = normalizedNumber.length() - longNumberLength;
            }

            String shortNumber = normalizedNumber.substring(startPos);
            whereClause = "e=? AND a LIKE ?";
            selectionArgs = new String[]{passwordInfo.mPassword, "%" + shortNumber};
        }

        Cursor cursor = null;

        try {
            database = openReadOnlyDb(new File(passwordInfo.addrDBFile));
            if (null == database) return false;
            // Sorting on b descending with a limit of 1 returns only the newest row.
            String orderBy = "b DESC";
            String limit = String.valueOf(1);
            cursor = database.query("table_b", CallLogColumns.columns,
                    whereClause, selectionArgs, null, null, orderBy, limit);

            if (null == cursor) {
                return false;
            }

            if (cursor.moveToFirst()) {
                String content = cursor.getString(cursor.getColumnIndexOrThrow("c"));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow("d"));

                // Any d other than 1 or 2 leaves both fields as they were.
                if (type == 1) {
                    item.callLog = JsonHelper.callLogFromJson(decryptField(content));
                } else if (type == 2) {
                    item.sms = JsonHelper.smsFromJson(decryptField(content));
                }
            }

            return true;
        } catch (Exception e) {
            logError(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            closeDatabaseAndBackup(database, false);
        }

        return false;
    }

    /**
     * Passing -1 drops the d condition, so rows of every kind for the number are returned.
     */
    public ArrayList<CallLogSmsEntry> getCallRecordsByNumber(PasswordInfo passwordInfo, String number) {
        return queryCallRecordsByType(passwordInfo, number, -1);
    }

    /**
     * Only rows stored with d = 1, the value toCallValues writes.
     */
    public List<CallLogSmsEntry> getCallRecordsType1(PasswordInfo passwordInfo, String number) {
        return queryCallRecordsByType(passwordInfo, number, 1);
    }

    /**
     * Only rows stored with d = 2, the value toSmsValues writes.
     */
    public List<CallLogSmsEntry> getCallRecordsType2(PasswordInfo passwordInfo, String number) {
        return queryCallRecordsByType(passwordInfo, number, 2);
    }

    // A callType of -1 matches records of any type
    private ArrayList<CallLogSmsEntry> queryCallRecordsByType(PasswordInfo passwordInfo, String number, int callType) {
        String normalizedNumber = MediaUtils.normalizePhoneNumber(number);
        String whereClause;
        String[] selectionArgs;

        // Four WHERE forms arise from exact versus suffix match and with versus without the d
        // condition; the argument order always follows the placeholders, e then d then a.
        if (normalizedNumber.length() <= shortNumberLength) {
            if (callType == -1) {
                whereClause = "e=? AND a=?";
                selectionArgs = new String[]{passwordInfo.mPassword, normalizedNumber};
            } else {
                whereClause = "e=? AND d=? AND a=?";
                selectionArgs = new String[]{passwordInfo.mPassword, String.valueOf(callType), normalizedNumber};
            }
        } else {
            int startPos = 0;
            if (normalizedNumber.length() > longNumberLength) {
                startPos = normalizedNumber.length() - longNumberLength;
            }

            String shortNumber = normalizedNumber.substring(startPos);

            if (callType == -1) {
                whereClause = "e=? AND a LIKE ?";
                selectionArgs = new String[]{passwordInfo.mPassword, "%" + shortNumber};
            } else {
                whereClause = "e=? AND d=? AND a LIKE ?";
                selectionArgs = new String[]{passwordInfo.mPassword, String.valueOf(callType), "%" + shortNumber};
            }
        }

        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = openReadOnlyDb(new File(passwordInfo.addrDBFile));

            if (null == database) {
                return null;
            }

            // Newest first by column b, which the row builders fill with the call or message date.
            String orderBy = "b DESC";
            cursor = database.query("table_b", CallLogColumns.columns,
                    whereClause, selectionArgs, null, null, orderBy);

            if (null == cursor) {
                return null;
            }

            ArrayList result = new ArrayList();

            while (cursor.moveToNext()) {
                result.add(readRecord(cursor));
            }

            return result;
        } catch (Exception e) {
            logError(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            closeDatabaseAndBackup(database, false);
        }

        return null;
    }

    /**
     * Returns true when at least one table_b row for this key matches the number exactly or by
     * suffix.
     */
    public boolean hasCallRecord(PasswordInfo passwordInfo, String number) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        String normalizedNumber = MediaUtils.normalizePhoneNumber(number);
        String sqlQuery;
        String[] selectionArgs;

        if (normalizedNumber.length() <= shortNumberLength) {
            sqlQuery = "SELECT COUNT(*) FROM table_b WHERE a=? AND e=?";
            selectionArgs = new String[]{normalizedNumber, passwordInfo.mPassword};
        } else {
            int startPos = 0;
            if (normalizedNumber.length() > longNumberLength) {
                startPos = normalizedNumber.length() - longNumberLength;
            }

            String shortNumber = normalizedNumber.substring(startPos);
            sqlQuery = "SELECT COUNT(*) FROM table_b WHERE a LIKE ? AND e=?";
            selectionArgs = new String[]{"%" + shortNumber, passwordInfo.mPassword};
        }

        try {
            database = openReadOnlyDb(new File(passwordInfo.addrDBFile));

            if (null == database) {
                return false;
            }

            cursor = database.rawQuery(sqlQuery, selectionArgs);

            if (null == cursor) {
                return true;
            }

            // COUNT(*) always yields one row; a value of 0 gives false.
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return true;
            }

            return false;
        } catch (Exception e) {
            logError(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            closeDatabaseAndBackup(database, false);
        }

        return true;
    }

    /**
     * Builds an entry from the current row of table_b or table_c: _id goes to type, and d to
     * count, which selects the JSON kind to decode.
     */
    private CallLogSmsEntry readRecord(Cursor cursor) {
        CallLogSmsEntry entry = new CallLogSmsEntry();
        entry.type = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        entry.address = cursor.getString(cursor.getColumnIndexOrThrow("a"));
        entry.date = cursor.getLong(cursor.getColumnIndexOrThrow("b"));
        entry.body = cursor.getString(cursor.getColumnIndexOrThrow("c"));
        entry.count = cursor.getInt(cursor.getColumnIndexOrThrow("d"));

        try {
            // d = 1 decodes a call log and d = 2 a message; other values leave both unset. Decode
            // errors are logged and the entry is still returned.
            if (entry.count == 1) {
                entry.callLog = JsonHelper.callLogFromJson(decryptField(entry.body));
            } else if (entry.count == 2) {
                entry.sms = JsonHelper.smsFromJson(decryptField(entry.body));
            }
        } catch (Exception e) {
            logError(e);
        }

        return entry;
    }

    /**
     * Deletes one table_b row by _id; success includes the case where no row had that id.
     */
    public boolean deleteCallRecord(PasswordInfo passwordInfo, long recordId) {
        SQLiteDatabase database = null;

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null != database) {
                int deletedRows = database.delete("table_b", "_id=?",
                        new String[]{String.valueOf(recordId)});

                return deletedRows >= 0;
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeDatabaseAndBackup(database, true);
        }

        return false;
    }

    /**
     * Deletes the given entries from table_b by the ids that readRecord stored in their type
     * field, inside one transaction. Commits only when the total deleted equals the list size.
     */
    public boolean deleteCallRecords(PasswordInfo passwordInfo, List<CallLogSmsEntry> records) {
        SQLiteDatabase database = null;
        int totalDeleted = 0;

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null == database) {
                return false;
            }

            database.beginTransaction();
            Iterator iterator = records.iterator();

            while (iterator.hasNext()) {
                CallLogSmsEntry record = (CallLogSmsEntry) iterator.next();
                int rowsDeleted = database.delete("table_b", "_id=?",
                        new String[]{String.valueOf(record.type)});
                totalDeleted += rowsDeleted;
            }

            // Listing the same entry twice deletes it once and then 0 rows, so a two-element list
            // gives 1 != 2 and the transaction is rolled back.
            if (totalDeleted != records.size()) {
                return false;
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError(e);
            return false;
        } finally {
            // The close runs only for a non-null handle; when the open failed, the helper has
            // already returned the permit.
            if (null != database) {
                database.endTransaction();
                closeDatabaseAndBackup(database, true);
            }
        }
    }

    /**
     * Encrypts and inserts each call log into table_b in one transaction and returns a map from
     * calllogId to the new row id. Entries that fail to serialize, serialize to empty, or fail to
     * insert are skipped; the remaining rows are still committed. Returns null when opening fails
     * or an exception escapes the loop.
     */
    public android.support.v4.util.LongSparseArray<Long> saveCallLogs(List<CallLogInfo> callLogs, PasswordInfo passwordInfo) {
        SQLiteDatabase database = null;

        try {
            // Initial capacity of 10; the map grows as entries are added.
            android.support.v4.util.LongSparseArray resultMap = new android.support.v4.util.LongSparseArray(10);

            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null == database) {
                return null;
            }

            database.beginTransaction();
            Iterator iterator = callLogs.iterator();

            while (iterator.hasNext()) {
                CallLogInfo callLog = (CallLogInfo) iterator.next();
                String jsonData = null;

                try {
                    jsonData = JsonHelper.callLogToJson(callLog);
                } catch (Exception e) {
                    logError(e);
                    // A failing entry is skipped instead of aborting the batch.
                    continue;
                }

                if (!TextUtils.isEmpty(jsonData)) {
                    String encryptedData = encryptField(jsonData);
                    ContentValues values = toCallValues(callLog.mCallNumber, callLog.mCallDate,
                            encryptedData, passwordInfo);
                    long rowId = database.insert("table_b", null, values);

                    if (rowId >= 0L) {
                        // Only successful inserts appear in the map, so a missing key means that
                        // call log was not stored.
                        resultMap.put(callLog.calllogId, Long.valueOf(rowId));
                    }
                }
            }

            // Committed even if some entries were skipped, unlike the all-or-nothing batch inserts
            // above.
            database.setTransactionSuccessful();
            return resultMap;
        } catch (Exception e) {
            logError(e);
            return null;
        } finally {
            if (null != database) {
                database.endTransaction();
                closeDatabaseAndBackup(database, true);
            }
        }
    }

    /**
     * Inserts one encrypted call log into table_b with d = 1 and returns its row id, or -1 when
     * opening fails, the JSON is empty or the insert fails.
     */
    public long saveCallLog(CallLogInfo callLog, PasswordInfo passwordInfo) {
        SQLiteDatabase database = null;

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null == database) {
                return -1L;
            }

            // Serialization happens after opening, so the early return still passes through the
            // finally block that closes the handle.
            String jsonData = JsonHelper.callLogToJson(callLog);
            if (TextUtils.isEmpty(jsonData)) {
                return -1L;
            }

            String encryptedData = encryptField(jsonData);
            ContentValues values = toCallValues(callLog.mCallNumber, callLog.mCallDate,
                    encryptedData, passwordInfo);
            long rowId = database.insert("table_b", null, values);

            return rowId;
        } catch (Exception e) {
            logError(e);
        } finally {
            closeDatabaseAndBackup(database, true);
        }

        return -1L;
    }

    /**
     * Same as saveCallLog for a message: the row is written with d = 2 keyed by smsInfo.address
     * and smsInfo.date.
     */
    public long saveSms(ShortMessageInfo smsInfo, PasswordInfo passwordInfo) {
        SQLiteDatabase database = null;

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null == database) {
                return -1L;
            }

            String jsonData = JsonHelper.smsToJson(smsInfo);
            if (TextUtils.isEmpty(jsonData)) {
                return -1L;
            }

            String encryptedData = encryptField(jsonData);
            ContentValues values = toSmsValues(smsInfo.address, smsInfo.date,
                    encryptedData, passwordInfo);
            long rowId = database.insert("table_b", null, values);

            return rowId;
        } catch (Exception e) {
            logError(e);
        } finally {
            closeDatabaseAndBackup(database, true);
        }

        return -1L;
    }

    /**
     * Message counterpart of saveCallLogs: partial success is committed, and the map goes from
     * smsId to row id for each stored message.
     */
    public android.support.v4.util.LongSparseArray<Long> saveSmsList(List<ShortMessageInfo> smsList, PasswordInfo passwordInfo) {
        SQLiteDatabase database = null;

        try {
            android.support.v4.util.LongSparseArray resultMap = new android.support.v4.util.LongSparseArray(10);

            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null == database) {
                return null;
            }

            database.beginTransaction();
            Iterator iterator = smsList.iterator();

            while (iterator.hasNext()) {
                ShortMessageInfo smsInfo = (ShortMessageInfo) iterator.next();
                String jsonData = null;

                try {
                    jsonData = JsonHelper.smsToJson(smsInfo);
                } catch (Exception e) {
                    logError(e);
                    continue;
                }

                if (!TextUtils.isEmpty(jsonData)) {
                    String encryptedData = encryptField(jsonData);
                    ContentValues values = toSmsValues(smsInfo.address, smsInfo.date,
                            encryptedData, passwordInfo);
                    long rowId = database.insert("table_b", null, values);

                    if (rowId >= 0L) {
                        resultMap.put(smsInfo.smsId, Long.valueOf(rowId));
                    }
                }
            }

            database.setTransactionSuccessful();
            return resultMap;
        } catch (Exception e) {
            logError(e);
            return null;
        } finally {
            if (null != database) {
                database.endTransaction();
                closeDatabaseAndBackup(database, true);
            }
        }
    }

    /**
     * Counts table_b rows for this key that match the number, whatever their d value, so call log
     * rows are counted along with message rows; returns 0 on failure.
     */
    public int countSmsRecords(PasswordInfo passwordInfo, String number) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        String normalizedNumber = MediaUtils.normalizePhoneNumber(number);
        String sqlQuery = "SELECT COUNT(*) FROM table_b WHERE e=? AND ";
        String[] selectionArgs;

        if (normalizedNumber.length() <= shortNumberLength) {
            sqlQuery += "a=?";
            selectionArgs = new String[]{passwordInfo.mPassword, normalizedNumber};
        } else {
            int startPos = 0;
            if (normalizedNumber.length() > longNumberLength) {
                startPos = normalizedNumber.length() - longNumberLength;
            }

            String shortNumber = normalizedNumber.substring(startPos);
            sqlQuery += "a LIKE ?";
            selectionArgs = new String[]{passwordInfo.mPassword, "%" + shortNumber};
        }

        try {
            database = openReadOnlyDb(new File(passwordInfo.addrDBFile));
            if (null == database) return 0;
            cursor = database.rawQuery(sqlQuery, selectionArgs);

            if (null == cursor) {
                return 0;
            }

            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }

            return 0;
        } catch (Exception e) {
            logError(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            closeDatabaseAndBackup(database, false);
        }

        return 0;
    }

    /**
     * Counts table_c rows for this key. An empty normalized number counts all of them; a number
     * shorter than 7 characters needs an exact match; anything longer is matched on its last up to
     * 10 characters. A 7-character number such as "1234567" therefore takes the suffix branch,
     * matching LIKE '%1234567'.
     */
    public int countContactRecords(PasswordInfo passwordInfo, String number) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        String normalizedNumber = MediaUtils.normalizePhoneNumber(number);
        String sqlQuery;
        String[] selectionArgs;

        if (TextUtils.isEmpty(normalizedNumber)) {
            sqlQuery = "SELECT COUNT(*) FROM table_c WHERE e=?";
            selectionArgs = new String[]{passwordInfo.mPassword};
        } else if (normalizedNumber.length() < 7) {
            sqlQuery = "SELECT COUNT(*) FROM table_c WHERE e=? AND a=?";
            selectionArgs = new String[]{passwordInfo.mPassword, normalizedNumber};
        } else {
            int startPos = 0;
            if (normalizedNumber.length() > longNumberLength) {
                startPos = normalizedNumber.length() - longNumberLength;
            }

            String shortNumber = normalizedNumber.substring(startPos);
            sqlQuery = "SELECT COUNT(*) FROM table_c WHERE e=? AND a LIKE ?";
            selectionArgs = new String[]{passwordInfo.mPassword, "%" + shortNumber};
        }

        try {
            database = openReadOnlyDb(new File(passwordInfo.addrDBFile));
            if (null == database) return 0;
            cursor = database.rawQuery(sqlQuery, selectionArgs);

            if (null == cursor) {
                return 0;
            }

            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }

            return 0;
        } catch (Exception e) {
            logError(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            closeDatabaseAndBackup(database, false);
        }

        return 0;
    }

    /**
     * Counts table_c rows with d = 1 for the number.
     */
    public int countCallType1(PasswordInfo passwordInfo, String number) {
        return countRecordsOfType(passwordInfo, number, 1);
    }

    /**
     * Counts table_c rows with d = 2 for the number.
     */
    public int countCallType2(PasswordInfo passwordInfo, String number) {
        return countRecordsOfType(passwordInfo, number, 2);
    }

    /**
     * Counts table_c rows for this key whose d equals type and whose a matches the number; returns
     * 0 on failure.
     */
    private int countRecordsOfType(PasswordInfo passwordInfo, String number, int type) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        String normalizedNumber = MediaUtils.normalizePhoneNumber(number);
        String sqlQuery;
        String[] selectionArgs;

        // The clause ends with "AND " so one of the two number conditions below must be appended
        // before it is run.
        sqlQuery = "SELECT COUNT(*) FROM table_c WHERE e=? AND d=? AND ";

        if (normalizedNumber.length() <= shortNumberLength) {
            sqlQuery += "a=?";
            selectionArgs = new String[]{passwordInfo.mPassword, String.valueOf(type), normalizedNumber};
        } else {
            int startPos = 0;
            if (normalizedNumber.length() > longNumberLength) {
                startPos = normalizedNumber.length() - longNumberLength;
            }

            String shortNumber = normalizedNumber.substring(startPos);
            sqlQuery += "a LIKE ?";
            selectionArgs = new String[]{passwordInfo.mPassword, String.valueOf(type), "%" + shortNumber};
        }

        try {
            database = openReadOnlyDb(new File(passwordInfo.addrDBFile));
            if (null == database) return 0;
            cursor = database.rawQuery(sqlQuery, selectionArgs);

            if (null == cursor) {
                return 0;
            }

            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }

            return 0;
        } catch (Exception e) {
            logError(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            closeDatabaseAndBackup(database, false);
        }

        return 0;
    }

    public boolean deleteContactType1(PasswordInfo passwordInfo, String number) {
        return deleteContactOfType(passwordInfo, number, 1);
    }

    public boolean deleteContactType2(PasswordInfo passwordInfo, String number) {
        return deleteContactOfType(passwordInfo, number, 2);
    }

    /**
     * Deletes table_c rows with the given d that match the number; unlike the table_a and table_b
     * deletes, it reports success only when at least one row was removed.
     */
    private boolean deleteContactOfType(PasswordInfo passwordInfo, String number, int type) {
        SQLiteDatabase database = null;
        String normalizedNumber = MediaUtils.normalizePhoneNumber(number);
        String whereClause;
        String[] selectionArgs;

        if (normalizedNumber.length() <= shortNumberLength) {
            selectionArgs = new String[]{passwordInfo.mPassword, String.valueOf(type), normalizedNumber};
            whereClause = "e=? AND d=? AND a=?";
        } else {
            int startPos = 0;
            if (normalizedNumber.length() > longNumberLength) {
                startPos = normalizedNumber.length() - longNumberLength;
            }

            String shortNumber = normalizedNumber.substring(startPos);
            whereClause = "e=? AND d=? AND a LIKE ?";
            selectionArgs = new String[]{passwordInfo.mPassword, String.valueOf(type), "%" + shortNumber};
        }

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null != database) {
                int deletedRows = database.delete("table_c", whereClause, selectionArgs);

                return deletedRows > 0;
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeDatabaseAndBackup(database, true);
        }

        return false;
    }

    /**
     * Copies call logs into table_c as d = 1 entries with encrypted JSON bodies. A null or empty
     * list returns false; a list whose entries all drop out returns true without opening the file.
     */
    public boolean backupCallLogs(List<CallLogInfo> callLogs, PasswordInfo passwordInfo) {
        if (callLogs != null && !callLogs.isEmpty()) {
            List<CallLogSmsEntry> contactRecords = new ArrayList();
            Iterator iterator = callLogs.iterator();

            while (iterator.hasNext()) {
                CallLogInfo callLog = (CallLogInfo) iterator.next();

                // Entries with mCallType 2 are not copied.
                if (callLog.mCallType != 2) {
                    CallLogSmsEntry record = new CallLogSmsEntry();
                    record.address = callLog.mCallNumber;
                    record.date = callLog.mCallDate;
                    record.count = 1;

                    try {
                        // If serialization or encryption throws, body stays null and the entry is
                        // dropped by the check below.
                        record.body = encryptField(JsonHelper.callLogToJson(callLog));
                    } catch (Exception e) {
                        logError(e);
                    }

                    if (!TextUtils.isEmpty(record.body)) {
                        contactRecords.add(record);
                    }
                }
            }

            if (contactRecords.isEmpty()) {
                return true;
            }

            // All remaining entries must insert for true; see insertBackupRecords.
            return insertBackupRecords(contactRecords, passwordInfo);
        } else {
            return false;
        }
    }

    /**
     * Copies messages with type 1 into table_c as d = 2 entries, following the same rules as
     * backupCallLogs for empty input and dropped entries.
     */
    public boolean backupSms(List<ShortMessageInfo> smsList, PasswordInfo passwordInfo) {
        if (smsList != null && !smsList.isEmpty()) {
            List<CallLogSmsEntry> contactRecords = new ArrayList();
            Iterator iterator = smsList.iterator();

            while (iterator.hasNext()) {
                ShortMessageInfo smsInfo = (ShortMessageInfo) iterator.next();

                if (smsInfo.type == 1) {
                    CallLogSmsEntry record = new CallLogSmsEntry();
                    record.address = smsInfo.address;
                    record.date = smsInfo.date;
                    record.count = 2;

                    try {
                        record.body = encryptField(JsonHelper.smsToJson(smsInfo));
                    } catch (Exception e) {
                        logError(e);
                    }

                    if (!TextUtils.isEmpty(record.body)) {
                        contactRecords.add(record);
                    }
                }
            }

            if (contactRecords.isEmpty()) {
                return true;
            }

            return insertBackupRecords(contactRecords, passwordInfo);
        } else {
            return false;
        }
    }

    /**
     * Inserts prepared entries into table_c in one transaction. Unlike insertCallRecords it keeps
     * going after a failed insert, but any failure still makes the counts differ, so nothing is
     * committed and false is returned.
     */
    private boolean insertBackupRecords(List<CallLogSmsEntry> records, PasswordInfo passwordInfo) {
        SQLiteDatabase database = null;

        try {
            database = openReadWriteDb(new File(passwordInfo.addrDBFile));
            if (null == database) {
                return false;
            }

            database.beginTransaction();
            int insertedCount = 0;
            Iterator iterator = records.iterator();

            while (iterator.hasNext()) {
                CallLogSmsEntry record = (CallLogSmsEntry) iterator.next();
                ContentValues values = toContactValues(record, passwordInfo);
                long rowId = database.insert("table_c", null, values);

                if (rowId >= 0L) {
                    ++insertedCount;
                }
            }

            // With three entries and one failed insert, insertedCount is 2, not 3, and the
            // transaction is rolled back.
            if (insertedCount != records.size()) {
                return false;
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError(e);
            return false;
        } finally {
            if (null != database) {
                database.endTransaction();
                closeDatabaseAndBackup(database, true);
            }
        }
    }

    public ArrayList<CallLogSmsEntry> getLatestContacts(PasswordInfo passwordInfo) {
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = openReadOnlyDb(new File(passwordInfo.addrDBFile));
            if (null == database) return null;
            // Each number's latest row stored under this key.
            String sqlQuery = "SELECT * FROM table_c AS t WHERE e=? AND b=(SELECT MAX(b) FROM table_c WHERE e=t.e AND a=t.a)";
            // When two rows of one number share the same largest b, both are returned.
            cursor = database.rawQuery(sqlQuery, new String[]{passwordInfo.mPassword});

            if (null == cursor) {
                return null;
            }

            ArrayList result = new ArrayList();

            while (cursor.moveToNext()) {
                CallLogSmsEntry record = readRecord(cursor);
                result.add(record);
            }

            return result;
        } catch (Exception e) {
            logError(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            closeDatabaseAndBackup(database, false);
        }

        return null;
    }

    /**
     * New table_a row with d = 1 and no column c.
     */
    private ContentValues toNumberValues(String number, String content, PasswordInfo passwordInfo) {
        return toNumberValuesOfType(number, content, null, 1, passwordInfo);
    }

    /**
     * New table_a row with d = 2 and the encrypted contact in column c when present.
     */
    private ContentValues toNumberValuesWithContent(String number, String content,
                                                    String encryptedContent, PasswordInfo passwordInfo) {
        return toNumberValuesOfType(number, content, encryptedContent, 2, passwordInfo);
    }

    /**
     * Builds a table_a row: the normalized number in a, content in b, the optional encrypted text
     * in c, the given type in d and the key in e, plus df1 set to the current time and df2 set to
     * 5.
     */
    private ContentValues toNumberValuesOfType(String number, String content, String encryptedContent,
                                               int type, PasswordInfo passwordInfo) {
        ContentValues values = new ContentValues();
        // Stored normalized so the exact and suffix lookups, which normalize their input the same
        // way, find it.
        values.put("a", MediaUtils.normalizePhoneNumber(number));
        values.put("b", content);

        // Column c is omitted when there is no content, leaving it to the table's default.
        if (!TextUtils.isEmpty(encryptedContent)) {
            values.put("c", encryptedContent);
        }

        values.put("d", Integer.valueOf(type));
        values.put("e", passwordInfo.mPassword);
        values.put("df1", Long.valueOf(System.currentTimeMillis()));
        values.put("df2", Integer.valueOf(5));
        return values;
    }

    /**
     * Call logs go into the same table layout as messages, told apart by d = 1.
     */
    private ContentValues toCallValues(String number, long date, String encryptedContent,
                                       PasswordInfo passwordInfo) {
        return toCallValuesOfType(number, date, encryptedContent, 1, passwordInfo);
    }

    /**
     * Messages use d = 2, which readRecord maps to smsFromJson.
     */
    private ContentValues toSmsValues(String number, long date, String encryptedContent,
                                      PasswordInfo passwordInfo) {
        return toCallValuesOfType(number, date, encryptedContent, 2, passwordInfo);
    }

    /**
     * Reuses the entry's count as d, so the 1 or 2 set by backupCallLogs and backupSms carries
     * into table_c.
     */
    private ContentValues toContactValues(CallLogSmsEntry record, PasswordInfo passwordInfo) {
        return toCallValuesOfType(record.address, record.date, record.body, record.count, passwordInfo);
    }

    /**
     * Builds a table_b or table_c row: normalized number in a, date in b, encrypted text in c, and
     * the kind in d under key e, plus df1 set to the current time and df2 set to 5.
     */
    private ContentValues toCallValuesOfType(String number, long date, String encryptedContent,
                                             int type, PasswordInfo passwordInfo) {
        ContentValues values = new ContentValues();
        values.put("a", MediaUtils.normalizePhoneNumber(number));
        values.put("b", Long.valueOf(date));
        values.put("c", encryptedContent);
        values.put("d", Integer.valueOf(type));
        values.put("e", passwordInfo.mPassword);
        values.put("df1", Long.valueOf(System.currentTimeMillis()));
        values.put("df2", Integer.valueOf(5));
        return values;
    }
}
