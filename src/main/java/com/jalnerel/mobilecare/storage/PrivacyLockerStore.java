/*
 * Stores the privacy locker's data in two SQLite files chosen by initFromConfig. In the main file,
 * table_b holds password rows, and table_a (plus table_a_temp when it exists) holds protected-file
 * rows whose owner is a password in column d. Each database open acquires a one-permit semaphore
 * that closeDb releases, so only one handle from this class is open at a time. No open method may
 * be called while such a handle is still held. After a write, closeDb restarts a 30-second timer
 * for PrivacyLockerCleanupTask. File paths in table_a are encrypted with FileCipher on write and
 * decrypted on read, and an in-memory cache keyed by file type holds entry lists.
 */
package com.jalnerel.mobilecare.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.helper.VerifyResult;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.Md5Util;
import com.jalnerel.mobilecare.util.StringUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class PrivacyLockerStore {
	/**
	 * Resolved once at class load; every writeLog call appends to this same file.
	 */
	private static final File logFile = Logger.getLogFile("privacy_locker.log", false) ;
	public static void writeLog(String str) {
		Logger.appendToFile(str, logFile)  ;
	}
	public static void logException(Throwable th) {
		String str = Logger.stackTraceToString(th) ;
		writeLog(str) ;
	}
	public static void logClassError(Class<?> clz, String err) {
		String str = clz.getName() + ":\n" + err ;
		writeLog(str) ;
	}
	private PrivacyLockerStore() {
		
	}
	/**
	 * Main locker database; most queries and updates target it, while methods taking a
	 * PasswordInfo use that object's dbFile path instead.
	 */
	File dbFile = null ;
	private File addrDbFile = null ;
	/**
	 * One permit shared by both open methods, so every database access in this class is
	 * serialized. It is not reentrant: opening a second handle before closeDb would block forever.
	 */
	private final Semaphore lock = new Semaphore(1) ;
	/**
	 * Replaced on every write so that only the most recent write's cleanup countdown is live.
	 */
	private Timer closeTimer ;
	private static final int[] digitMap = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9} ;
	private static PrivacyLockerStore instance ;
	/**
	 * Lazily creates the single shared store; the synchronized keyword keeps two threads from each
	 * creating one.
	 */
	public synchronized static PrivacyLockerStore getInstance() {
        if (instance == null) {
            instance = new PrivacyLockerStore() ;
        }
        return instance ;
    }
	public String getDbPath() {
		return dbFile == null ? null : dbFile.getAbsolutePath() ;
	}
	public String getDbDirName() {
		return dbFile == null ? null : dbFile.getParentFile().getName() ;
	}
	public File getAddrDbFile() {
		return addrDbFile ;
	}
	/**
	 * Accepts only a VerifyResult with status 9, and returns true only if both database files are
	 * set and exist. The fields are still assigned when a file is missing, so a false result can
	 * leave them pointing at absent files; a null or other-status result leaves them untouched.
	 */
	public boolean initFromConfig(VerifyResult vr) {
		boolean ok = false ;
		if (vr != null && vr.status == 9) {
			dbFile = vr.paths.locherFile ;
			addrDbFile = vr.paths.abLockerFile ;
			if (dbFile == null || addrDbFile == null) {
				ok = false ;
			} else if (dbFile.exists() && addrDbFile.exists()) {
				ok = true ;
			}
		}
		return ok ;
	}


    /**
     * Maps a file type (the mFiletype of each entry) to the list of cached entries of that type;
     * all access is guarded by synchronizing on the table itself.
     */
    private final Hashtable<Integer, ArrayList<PrivacyProtectionInfo>> cache = new Hashtable<Integer, ArrayList<PrivacyProtectionInfo>>() ;
    /**
     * Always ensures a list exists for the key, even when info is null. A non-null info has its
     * thumbnail bitmap recycled and cleared before caching, so cached entries never keep a bitmap
     * alive.
     */
    public void addCachedInfo(int key, PrivacyProtectionInfo info){
    	synchronized (cache) {
            ArrayList<PrivacyProtectionInfo> list = cache.get(key) ;
            if (list == null) {
                list = new ArrayList<PrivacyProtectionInfo>() ;
                cache.put(key, list) ;
            }
            if (info != null) {
                if (info.mThumbnailBitmap != null && !info.mThumbnailBitmap.isRecycled()) {
                    info.mThumbnailBitmap.recycle() ;
                    info.mThumbnailBitmap = null ;
                }
                list.add(info) ;
            }
    	}
    }
    public void putCachedList(int key, ArrayList<PrivacyProtectionInfo> list) {
    	synchronized (cache) {
    		cache.put(key, list) ;
    	}
    }
    /**
     * Returns the live cached list, not a copy, or null for an unknown key. Before returning, it
     * drops entries whose decoded file is gone or unreadable.
     */
    public ArrayList<PrivacyProtectionInfo> getCachedList(int key) {
    	synchronized (cache) {
    		ArrayList<PrivacyProtectionInfo> list = cache.get(key) ;
    		if (list != null && !list.isEmpty()) {
    			// Walks backwards so each removal shifts only indexes already visited. For
    			// example, removing index 3 of 5 leaves indexes 0 to 2 still to check in place.
    			for (int i = list.size() - 1; i >= 0; --i) {
    				PrivacyProtectionInfo ppi = list.get(i) ;
    				if (ppi != null) {
    					File file = new File(ppi.mDecodeFile) ;
    					if (!file.exists() || !file.canRead()) {
    						list.remove(i) ;
    					}
    				}
    			}
    		}
    		return list ;
		}
    }
    public void clearCache() {
    	synchronized (cache) {
			cache.clear() ;
		}
    }
    /**
     * Looks up the list under toDel's file type and removes the first entry with an equal key. The
     * loop breaks right after the removal, so the iterator is not advanced over the modified list.
     */
    public void removeCachedInfo(PrivacyProtectionInfo toDel) {
    	synchronized (cache) {
            ArrayList<PrivacyProtectionInfo> list = cache.get(toDel.mFiletype) ;
            if (list != null) {
                for (PrivacyProtectionInfo ppi : list) {
                    if (ppi != null && ppi.getKey().equals(toDel.getKey())) {
                        list.remove(ppi) ;
                        break ;
                    }
                }
            }
    	}
    }
	/**
	 * Retries after each interruption until a permit is obtained, so callers never return without
	 * the lock. The interrupt is swallowed rather than passed on.
	 */
	private void acquireLock() {
		boolean ret = false ;
		do {
			try {
				lock.acquire() ;
				ret = false ;
			} catch (InterruptedException e) {
				ret = true ;
			}
		} while (ret) ;
	}
	private void releaseLock() {
		lock.release() ;
	}
	/**
	 * Acquires the lock and returns an open writable handle, which must later be passed to
	 * closeDb. On any failure, the lock is released here before throwing, so a null result is
	 * never returned.
	 */
	public SQLiteDatabase openReadWriteDb(File file) {
		SQLiteDatabase db = null ;
		acquireLock() ;
		// A missing, unreadable or unwritable file leaves db null, which becomes the
		// IllegalStateException below.
		if (file != null && file.exists() && file.canRead() && file.canWrite()) {
			try {
				db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
						SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS) ;
			} catch (Exception e) {
				releaseLock() ;
				String err = Logger.stackTraceToString(e) ;
				writeLog("openReadWriteDatabase failed: " + err) ;
				throw e ;
			}
		}
		if (db == null) {
			releaseLock() ;
			throw new IllegalStateException("openReadWriteDatabase failed: 'mDatabase == null'") ;
		}
		return db ;
	}
	/**
	 * Same contract as openReadWriteDb, but only read access to the file is required, and the
	 * handle is opened read-only.
	 */
	private SQLiteDatabase openReadOnlyDb(File file) {
		SQLiteDatabase db = null ;
		acquireLock() ;
		if (file != null && file.exists() && file.canRead()) {
			try {
				db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
						SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS) ;
			} catch (Exception e) {
				releaseLock() ;
				String err = Logger.stackTraceToString(e) ;
				writeLog("openReadOnlyDatabase failed: " + err) ;
				throw e ;
			}
		}
		if (db == null) {
			releaseLock() ;
			throw new IllegalStateException("openReadOnlyDatabase failed.") ;
		}
		return db ;
	}
	/**
	 * Closes the handle and gives back the lock taken by the matching open call. A null db means
	 * the open failed and already released the lock, so releasing again here would add a second
	 * permit.
	 */
	private void closeDb(SQLiteDatabase db) {
		try {
			if (db != null && db.isOpen()) {
	        	db.close() ;
	        }
			// after a write, schedule the cleanup task
			if (db != null && !db.isReadOnly() && dbFile != null && dbFile.exists()) {
				if (closeTimer != null) closeTimer.cancel() ;
				closeTimer = new Timer() ;
				TimerTask command = new PrivacyLockerCleanupTask(this) ;
				closeTimer.schedule(command, 30 * 1000l) ;
			}
		} finally {
			// a failed open has already released the lock
			if (db != null) releaseLock() ;
		}
    }
	/**
	 * Draws six independent digits from SecureRandom. The first string is the raw digits, and the
	 * second maps each digit through digitMap, so both strings are always six digits long.
	 */
	private String[] generatePasswordPair() {
        StringBuffer def1 = new StringBuffer() ;
        StringBuffer password = new StringBuffer() ;
        Random random = new SecureRandom() ;
        for (int i = 0; i < 6; ++i) {
           int ri = random.nextInt(10) ;
           def1.append(String.valueOf(ri)) ;
           password.append(String.valueOf(digitMap[ri])) ;
        }
        return new String[] {def1.toString(), password.toString()} ;
    }
	/**
	 * Rebuilds the mapped password from a stored digit string by passing each character through
	 * digitMap. Any non-digit character makes parseInt throw; the failure is logged and null is
	 * returned. Null or empty input also gives null.
	 */
	public String getSupervisorPassword(String def1) {
		String supervisorPassword = null ;
		if (!TextUtils.isEmpty(def1)) {
			try {
				StringBuffer password = new StringBuffer() ;
	            for (int i = 0, len = def1.length(); i < len; ++i) {
	                String c = String.valueOf(def1.charAt(i)) ;
	                int ri = Integer.parseInt(c) ;
	                password.append(digitMap[ri]) ;
	            }
	            supervisorPassword = password.toString() ;
			} catch (Exception e) {
				writeLog("getSupervisorPassword failed: param pd = " + def1) ;
			}
		}
		return supervisorPassword ;
	}
	/**
	 * Produces a fresh df2/df3 pair: df2 keeps the raw digits, and df3 keeps the MD5 hex of the
	 * mapped digits. If hashing yields an empty string, the unhashed mapped digits are stored
	 * instead.
	 */
	private ContentValues buildPasswordValues() {
		String[] df2df3pair = generatePasswordPair() ;
        String encryptedDef3 = Md5Util.toHex(df2df3pair[1]) ;
        if (StringUtils.isEmpty(encryptedDef3)) {
            encryptedDef3 = df2df3pair[1] ;
        }
        ContentValues ret = new ContentValues() ;
        ret.put("df2", df2df3pair[0]) ;
        ret.put("df3", encryptedDef3) ;
        return ret ;
	}
	/**
	 * Reads from the configured database and turns any exception into a logged null, so callers
	 * only ever see a PasswordInfo or null.
	 */
	public PasswordInfo getPasswordInfo() {
		PasswordInfo pi = null ;
		try {
			pi = readPasswordInfo(dbFile) ;
		} catch (Exception e) {
			logException(e) ;
		}
        return pi ;
	}
	/**
	 * Returns the first table_b row, or null if the table is empty. Exceptions from opening or
	 * querying propagate to the caller.
	 */
	public PasswordInfo readPasswordInfo(File dbFile) {
		PasswordInfo pi = null ;
		boolean isEmpty = false ;
		SQLiteDatabase db = null ;
		Cursor cursor = null ;
		try {
			db = openReadOnlyDb(dbFile) ;
			if (db == null) return pi ;
			cursor = db.query("table_b", ColumnNames.columnNames, null, null, null, null, null) ;
			if (cursor == null) {
				// With no cursor, a leftover rollback journal next to the database is deleted, and
				// the read is retried only if the deletion succeeded.
				File fJournal = new File(dbFile.getAbsolutePath() + "-journal") ;
				if (fJournal.exists()) {
					if (fJournal.delete()) {
						isEmpty = true ;
					}
				}
			} else if (cursor.moveToFirst()) {
				pi = cursorToPasswordInfo(cursor, dbFile.getAbsolutePath()) ;
			}
		} finally {
			if (cursor != null) cursor.close() ;
			closeDb(db) ;
		}
		// a stale journal was removed, so read again
		if (isEmpty) {
			pi = readPasswordInfo(dbFile) ;
		}
        return pi ;
	}
	/**
	 * Adds a password row to the configured database with a freshly generated df2/df3 pair and df1
	 * fixed at 5. It also records the database path on info. The result is the new row id, or -1
	 * when no database is set or the insert fails.
	 */
	public long insertPasswordInfo(PasswordInfo info) {
		long ret = -1l ;
		if (dbFile != null) {
			info.dbFile = dbFile.getAbsolutePath() ;
            ContentValues values = buildPasswordValues() ;
	        values.put("a", info.mPassword) ;
	        if (info.mB != null) {
	            values.put("b", info.mB) ;
	        }
	        if (info.mC != null) {
	            values.put("c", info.mC) ;
	        }
	        values.put("df1", 5) ;
	        if (info.mDef4 != null) {
	            values.put("df4", info.mDef4) ;
	        }
	        if (info.mDef5 != null) {
	            values.put("df5", info.mDef5) ;
	        }
	        try {
	            ret = insertValues(values, dbFile) ;
	        } catch (Exception e) {
	            logException(e) ;
	        }
		}
        return ret ;
	}
	/**
	 * Copies every field of info as it stands, including mDBVersion as df1, into the database
	 * named by info.dbFile. The row id is stored back on info, and exceptions are not caught here.
	 */
	public long savePasswordInfo(PasswordInfo info){
		ContentValues values = passwordToValues(info) ;
		File file = new File(info.dbFile) ;
        info.mId = insertValues(values, file) ;
        return info.mId ;
	}
	/**
	 * Shared insert into table_b of any given file. It returns the row id, or -1 if SQLite rejects
	 * the row, and closeDb runs even when the open or insert throws.
	 */
	private long insertValues(ContentValues values, File dbFile) {
		long ret = -1l ;
		SQLiteDatabase mDatabase = null ;
		try {
            mDatabase = openReadWriteDb(dbFile) ;
            if (mDatabase != null) {
                ret = mDatabase.insert("table_b", null, values) ;
            } else {
                writeLog("insert password failed.") ;
            }
        } finally {
        	closeDb(mDatabase) ;
        }
		return ret ;
	}
    /**
     * Refuses any update that touches column a and returns false, so the password itself cannot be
     * changed here. It also writes df1 = 5 into the caller's values object before updating the row
     * with that id.
     */
    public boolean updatePasswordRow(ContentValues values, long id) {
        boolean b = false ;
        if (!values.containsKey("a")) {
            SQLiteDatabase mDatabase = null ;
            try {
                mDatabase = openReadWriteDb(dbFile) ;
                if (mDatabase == null)
                    return b ;
                values.put("df1", 5) ;
                int cNum = mDatabase.update("table_b", values, "_id=? ", new String[] {String.valueOf(id)}) ;
                b = cNum > 0 ;
            } catch (Exception e) {
                logException(e) ;
            } finally {
            	closeDb(mDatabase) ;
            }
        }
        return b ;
    }
	/**
	 * Within one transaction, replaces the password row's password, df1 and df2/df3 pair, and
	 * moves every table_a row owned by the old password to the new one with df2 set to 5. The
	 * address-book database key is changed only after this transaction commits, and its result
	 * becomes the return value.
	 */
	public boolean changePassword(String oldPassword, String newPassword, long passwordInfoId) {
		boolean v = false ;
        ContentValues values = buildPasswordValues() ;
        values.put("a", newPassword) ;
        values.put("df1", 5) ;
        ContentValues stbValue = new ContentValues() ;
        stbValue.put("d", newPassword) ;
        stbValue.put("df2", 5) ;
        SQLiteDatabase db = null ;
        try {
            db = openReadWriteDb(dbFile) ;
            if (db == null) return v ;
            db.beginTransaction() ;
            int cb = db.update("table_b", values, "_id=? ", new String[] {String.valueOf(passwordInfoId)}) ;
            // With no matching password row, this returns before setTransactionSuccessful, so
            // endTransaction in the finally block rolls back and changeKey is never reached.
            if (cb <= 0) return v ;
            db.update("table_a", stbValue, "d=?", new String[] {oldPassword}) ;
            db.setTransactionSuccessful() ;
        } catch (Exception e) {
            logException(e) ;
            return v ;
        } finally {
            if (db != null) {
                db.endTransaction() ;
            }
            closeDb(db) ;
        }
        // Runs after the lock is released. If it returns false, the table_b and table_a changes
        // above have already been committed.
        return PrivateDataDatabase.getInstance().changeKey(addrDbFile, oldPassword, newPassword) ;
    }
    /**
     * Builds a PasswordInfo from the cursor's current row. The address database path is attached
     * only when initFromConfig has set it.
     */
    private PasswordInfo cursorToPasswordInfo(Cursor cursor, String dbFile) {
		PasswordInfo pi = new PasswordInfo() ;
        pi.mId = cursor.getLong(cursor.getColumnIndex("_id")) ;
        pi.mPassword = cursor.getString(cursor.getColumnIndex("a")) ;
        pi.mB = cursor.getString(cursor.getColumnIndex("b")) ;
        pi.mC = cursor.getString(cursor.getColumnIndex("c")) ;
        pi.mDBVersion = cursor.getInt(cursor.getColumnIndex("df1")) ;
        pi.mDef2 = cursor.getString(cursor.getColumnIndex("df2")) ;
        pi.mDef3 = cursor.getString(cursor.getColumnIndex("df3")) ;
        pi.mDef4 = cursor.getString(cursor.getColumnIndex("df4")) ;
        pi.mDef5 = cursor.getString(cursor.getColumnIndex("df5")) ;
        pi.dbFile = dbFile ;
        if (addrDbFile != null)
        	pi.addrDBFile = addrDbFile.getAbsolutePath() ;
        return pi ;
    }
	/**
	 * Null optional fields are left out, so an insert leaves those columns to their table
	 * defaults; column a and df1 are always written.
	 */
	private ContentValues passwordToValues(PasswordInfo pwin) {
		ContentValues values = new ContentValues() ;
        values.put("a", pwin.mPassword) ;
        if (pwin.mB != null) {
            values.put("b", pwin.mB) ;
        }
        if (pwin.mC != null) {
            values.put("c", pwin.mC) ;
        }
        values.put("df1", pwin.mDBVersion) ;
        if (pwin.mDef2 != null) {
            values.put("df2", pwin.mDef2) ;
        }
        if (pwin.mDef3 != null) {
            values.put("df3", pwin.mDef3) ;
        }
        if (pwin.mDef4 != null) {
            values.put("df4", pwin.mDef4) ;
        }
        if (pwin.mDef5 != null) {
            values.put("df5", pwin.mDef5) ;
        }
        return values ;
	}
	/**
	 * Collects file rows owned by info's password from table_a, then from table_a_temp, in the
	 * database named by info.dbFile.
	 */
	public ArrayList<PrivacyProtectionInfo> queryPrivacyInfos(PasswordInfo info) {
		ArrayList<PrivacyProtectionInfo> ppis = new ArrayList<PrivacyProtectionInfo>() ;
		SQLiteDatabase db = null ;
		try {
			db = openReadOnlyDb(new File(info.dbFile)) ;
			if (db == null) return ppis ;
			Cursor cursor = db.query("table_a", ExtendedColumnNames.columnNames, "d=?", 
					new String[] {info.mPassword}, null, null, null) ;
            if (cursor != null) {
                ppis.addAll(cursorToPrivacyInfos(cursor, info.dbFile)) ;
                cursor.close() ;
            }
            // Any failure on the temp table, such as it being absent, is ignored, so the table_a
            // results are still returned.
            try {
            	cursor = db.query("table_a_temp", ExtendedColumnNames.columnNames, "d=?", 
        				new String[] {info.mPassword}, null, null, null) ;
            	if (cursor != null) {
            		ppis.addAll(cursorToPrivacyInfos(cursor, info.dbFile)) ;
            		cursor.close() ;
            	}
            } catch (Exception e) {
            	//do nothing...
            }
		} finally {
			closeDb(db) ;
		}
		return ppis ;
	}
	/**
	 * All-or-nothing batch insert: the first insert that returns -1 stops the loop, and the
	 * transaction commits only if every row went in. An empty list commits nothing and returns
	 * true.
	 */
	public boolean insertPrivacyInfos(List<PrivacyProtectionInfo> list, PasswordInfo info) {
		SQLiteDatabase db = null ;
		int cc = 0 ;
		try {
			db = openReadWriteDb(new File(info.dbFile)) ;
			if (db == null) {
				return false ;
			}
			db.beginTransaction() ;
			for (PrivacyProtectionInfo ppi : list) {
			    long row = db.insert("table_a", null, privacyInfoToValues(ppi)) ;
			    if (row < 0) {
			        break ;
			    }
			    cc++ ;
			}
			if (cc == list.size()) {
				db.setTransactionSuccessful() ;
				return true ;
			} else {
				return false ;
			}
		} finally {
			if (db != null) db.endTransaction() ;
			closeDb(db) ;
		}
	}
    /**
     * Deletes by row id from the configured database; true only if a row was actually removed.
     * Errors are logged and give false.
     */
    public boolean deletePrivacyInfo(PrivacyProtectionInfo info) {
        boolean result = false ;
        SQLiteDatabase db = null ;
        try {
            db = openReadWriteDb(dbFile) ;
            if (db == null) {
                return result ;
            }
            int num = db.delete("table_a", "_id=?", new String[] { String.valueOf(info.mId) }) ;
            result = num > 0 ;
        } catch (Exception e) {
        	writeLog("delete privacy info error: \n" + Logger.stackTraceToString(e)) ;
        } finally {
            closeDb(db) ;
        }
        return result ;
    }
    /**
     * Sets df1 on every table_b row whose password matches. It returns true even when no row
     * matched, because execSQL reports no count; the in-memory version changes only when the
     * statement runs without error.
     */
    public boolean updatePasswordVersion(PasswordInfo pi, int version) {
        SQLiteDatabase db = null ;
        Cursor cursor = null ;
        try {
            db = openReadWriteDb(dbFile) ;
            if (db == null) {
                return false ;
            }
            StringBuilder sql = new StringBuilder() ;
            sql.append("UPDATE ").append("table_b") ;
            sql.append(" SET ").append("df1").append("=?") ;
            sql.append(" WHERE ").append("a").append("=?") ;
            String vs = Integer.toString(version) ;
            db.execSQL(sql.toString(), new String[] { vs, pi.mPassword }) ;
            pi.mDBVersion = version ;
        } catch (Exception e) {
        	writeLog("updatePasswordInfoVersion error: \n" + Logger.stackTraceToString(e)) ;
            return false ;
        } finally {
            if (cursor != null) cursor.close() ;
            closeDb(db) ;
        }
        return true ;
    }
    /**
     * Counts the user's table_a rows stored with a df2 below the given version. For example,
     * version 5 counts rows written with df2 of 4 or less; errors give 0.
     */
    public int countOldPrivacyInfo(PasswordInfo info, int version) {
        int count = 0 ;
        SQLiteDatabase db = null ;
        Cursor cursor = null ;
        try {
            db = openReadOnlyDb(dbFile) ;
            if (db == null) {
                return count ;
            }
            StringBuilder sql = new StringBuilder() ;
            sql.append("SELECT count(*) FROM ") ;
            sql.append("table_a") ;
            sql.append(" WHERE ").append("d").append("=?") ;
            sql.append(" AND ").append("df2").append("<?") ;
            String[] args = { info.mPassword, Integer.toString(version) } ;
            cursor = db.rawQuery(sql.toString(), args) ;
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0) ;
            }
        } catch (Exception e) {
        	writeLog("query old privacy info count error: \n" + Logger.stackTraceToString(e)) ;
        } finally {
            if (cursor != null) cursor.close() ;
            closeDb(db) ;
        }
        return count ;
    }
    /**
     * Same filter as countOldPrivacyInfo, but returns the rows themselves, read from info.dbFile.
     */
    public ArrayList<PrivacyProtectionInfo> queryOldPrivacyInfos(PasswordInfo info, int version) {
        SQLiteDatabase db = null ;
        ArrayList<PrivacyProtectionInfo> list = new ArrayList<PrivacyProtectionInfo>() ;
        try {
            db = openReadOnlyDb(new File(info.dbFile)) ;
            if (db == null) return list ;
            Cursor cursor = db.query("table_a", ExtendedColumnNames.columnNames, "d=? and df2<?",
                    new String[] { info.mPassword, Integer.toString(version) }, null, null, null) ;
            if (cursor != null) {
                list.addAll(cursorToPrivacyInfos(cursor, info.dbFile)) ;
                cursor.close() ;
            }
        } finally {
            closeDb(db) ;
        }
        return list ;
    }
    public PrivacyProtectionInfo queryPrivacyInfoById(PrivacyProtectionInfo ppi) {
        // without a matching row the given info is returned
        PrivacyProtectionInfo result = ppi ;
        SQLiteDatabase db = null ;
        Cursor cursor = null ;
        try {
            db = openReadOnlyDb(dbFile) ;
            // Returns null when no handle is available, unlike the no-match and error paths, which
            // return ppi.
            if (db == null) return null ;
            cursor = db.query("table_a", ExtendedColumnNames.columnNames, "_id=?", 
            		new String[] { String.valueOf(ppi.mId) }, null, null, null) ;
            if (cursor != null && cursor.moveToFirst()) {
                // A match yields a new object read from the database, tagged with the configured
                // path, rather than an update of ppi.
                result = cursorToPrivacyInfo(cursor) ;
                result.dbFile = dbFile.getPath() ;
            }
        } catch (Exception e) {
        	writeLog("query privacy file by id error: \n" + Logger.stackTraceToString(e)) ;
        	result = ppi ;
        } finally {
            if (cursor != null) cursor.close() ;
            closeDb(db) ;
        }
        return result ;
    }
    /**
     * Returns the user's rows of one file type, ordered by _id, or null if opening or querying
     * throws.
     */
    public ArrayList<PrivacyProtectionInfo> queryAllPrivacyInfos(PasswordInfo pwInfo, int fileType) {
        SQLiteDatabase db = null ;
        ArrayList<PrivacyProtectionInfo> result = new ArrayList<PrivacyProtectionInfo>() ;
        ArrayList<PrivacyProtectionInfo> temp = null ;
        try {
            db = openReadOnlyDb(dbFile) ;
            if (db == null) {
                return null ;
            }
            temp = queryPrivacyInfosFromTable(db, "table_a", pwInfo.mPassword, fileType) ;
            result.addAll(temp) ;
        } catch (Exception e) {
            result = null ;
            writeLog("queryAllPrivacyInfo failed:\n" + e) ;
        } finally {
            closeDb(db) ;
        }
        return result ;
    }
    /**
     * Filters on owner password and the file type stored in column c, and tags each row with the
     * path SQLite reports for the open handle.
     */
    private ArrayList<PrivacyProtectionInfo> queryPrivacyInfosFromTable(SQLiteDatabase db, String table, String user, int fileType) {
        ArrayList<PrivacyProtectionInfo> list = null ;
        String[] args = { user, String.valueOf(fileType) } ;
        Cursor cursor = null ;
        try {
            cursor = db.query(table, ExtendedColumnNames.columnNames, "d=? AND c=?", args, null, null, "_id") ;
            if (cursor == null) return null ;
            Logger.logInfo("mDBFile.getPath(): " + dbFile.getPath()) ;
            Logger.logInfo("db.getPath(): " + db.getPath()) ;
            list = new ArrayList<PrivacyProtectionInfo>() ;
            list.addAll(cursorToPrivacyInfos(cursor, db.getPath())) ;
        } finally {
            if (cursor != null) cursor.close() ;
        }
        return list ;
    }
    /**
     * Inserts one file row with current-version values; returns its id, or -1 on failure, which is
     * logged.
     */
    public long addPrivacyInfo(PrivacyProtectionInfo info) {
        long result = -1 ;
        SQLiteDatabase db = null ;
        try {
            db = openReadWriteDb(dbFile) ;
            if (db == null) return result ;
            result = db.insert("table_a", null, privacyInfoToValues(info)) ;
        } catch (Exception e) {
        	writeLog("add privacy info error: \n" + Logger.stackTraceToString(e)) ;
        } finally {
        	closeDb(db) ;
        }
        return result ;
    }
    /**
     * Relies on moveToNext starting before the first row, so the cursor must be unread to return
     * all rows. Every entry gets the same dbFile path.
     */
    private ArrayList<PrivacyProtectionInfo> cursorToPrivacyInfos(Cursor cursor, String dbFile) {
		ArrayList<PrivacyProtectionInfo> list = new ArrayList<PrivacyProtectionInfo>() ;
        if (cursor != null) {
            while (cursor.moveToNext()) {
            	PrivacyProtectionInfo ppi = cursorToPrivacyInfo(cursor) ;
            	ppi.dbFile = dbFile ;
                list.add(ppi) ;
            }
        }
        return list ;
	}
    /**
     * Encrypts the two paths and df1/df3 with FileCipher, the reverse of cursorToPrivacyInfo. It
     * always writes df2 = 5, which is the version compared in the old-row queries.
     */
    private ContentValues privacyInfoToValues(PrivacyProtectionInfo info) {
        ContentValues values = new ContentValues() ;
        values.put("a", FileCipher.encryptString(info.mOldFile)) ;
        values.put("b", FileCipher.encryptString(info.mDecodeFile)) ;
        values.put("c", info.mFiletype) ;
        values.put("d", info.mUser) ;
        if (info.mThumbnail != null) {
            values.put("e", info.mThumbnail) ;
        }
        if (info.mDef1 != null) {
            values.put("df1", FileCipher.encryptString(info.mDef1)) ;
        }
        values.put("df2", 5) ;
        if (info.mDef3 != null) {
            values.put("df3", FileCipher.encryptString(info.mDef3)) ;
        }
        if (info.mDef4 != null) {
            values.put("df4", info.mDef4) ;
        }
        if (info.mDef5 != null) {
            values.put("df5", info.mDef5) ;
        }
        return values ;
    }
	/**
	 * Decrypts only non-empty values, so null or empty columns come back unchanged rather than
	 * being passed to FileCipher.
	 */
	private PrivacyProtectionInfo cursorToPrivacyInfo(Cursor cursor) {
        PrivacyProtectionInfo info = new PrivacyProtectionInfo() ;
        info.mId = cursor.getLong(cursor.getColumnIndex("_id")) ;
        info.mOldFile = cursor.getString(cursor.getColumnIndex("a")) ;
        if (!TextUtils.isEmpty(info.mOldFile)) {
            info.mOldFile = FileCipher.decryptString(info.mOldFile) ;
        }
        info.mDecodeFile = cursor.getString(cursor.getColumnIndex("b")) ;
        if (!TextUtils.isEmpty(info.mDecodeFile)) {
            info.mDecodeFile = FileCipher.decryptString(info.mDecodeFile) ;
        }
        info.mFiletype = cursor.getInt(cursor.getColumnIndex("c")) ;
        info.mUser = cursor.getString(cursor.getColumnIndex("d")) ;
        info.mThumbnail = cursor.getBlob(cursor.getColumnIndex("e")) ;
        info.mDef1 = cursor.getString(cursor.getColumnIndex("df1")) ;
        if (!TextUtils.isEmpty(info.mDef1)) {
            info.mDef1 = FileCipher.decryptString(info.mDef1) ;
        }
        info.mVersion = cursor.getInt(cursor.getColumnIndex("df2")) ;
        info.mDef3 = cursor.getString(cursor.getColumnIndex("df3")) ;
        if (!TextUtils.isEmpty(info.mDef3)) {
            info.mDef3 = FileCipher.decryptString(info.mDef3) ;
        }
        info.mDef4 = cursor.getString(cursor.getColumnIndex("df4")) ;
        info.mDef5 = cursor.getString(cursor.getColumnIndex("df5")) ;
        return info ;
    }
}
