/*
 * Keeps the privacy locker's SQLite data: a password table plus a main item table and a temp item
 * table in one database file, whose location dbFileVerify sets from PrivacyDbVerifier and
 * PrivacyLockerStore. Every database method opens the file through openReadWriteDatabase or
 * openReadOnlyDatabase, which take the one permit of a static semaphore, and hands it back through
 * closeDatabase, so only one such connection is open at a time. Item rows store their two paths
 * and two extra fields through CoderHelper.enCoder and are read back through desCoder. Temp-table
 * rows are hidden by a deletion flag instead of being removed. Resetting the password rewrites the
 * owner column of both item tables, then asks PrivacyAddressBookDao to do the same in the address
 * book file; a per-type in-memory list cache and a log file sit alongside.
 */
package com.jalnerel.mobilecare.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.jalnerel.mobilecare.helper.CoderHelper;
import com.jalnerel.mobilecare.helper.PrivacyDbVerifier;
import com.jalnerel.mobilecare.helper.PrivacyDirs;
import com.jalnerel.mobilecare.helper.VerifyResult;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.MD5Utils;
import com.jalnerel.mobilecare.util.StrUtil;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Semaphore;

public class PrivacyProtectionDao {
	
	/**
	 * Columns of the password table: a holds the password, b and c optional values, df1 the
	 * version written as DB_VERSION, df2 six random digits and df3 the hash of those digits after
	 * the CODERS mapping (see getRandomPasswordContentValues). parsePasswordRow looks each column
	 * up by name, so the order of COLUMNS only sets the query's projection.
	 */
	public static final class PasswordTableColumn {
		
		public static final String STABLE_NAME = "table_b";
		
		public static final String SID = "_id";
		
		public static final String SA = "a";
		
		public static final String SB = "b";
		
		public static final String SC = "c";
		
		public static final String SDF1 = "df1";
		
		public static final String SDF2 = "df2";
		
		public static final String SDF3 = "df3";
		
		public static final String SDF4 = "df4";
		
		public static final String SDF5 = "df5";
		
		public static final String[] COLUMNS = {
			SID, SA, SB, SC, SDF1,
			SDF2, SDF3, SDF4, SDF5
		};
		
	}
	
	/**
	 * Uses the same column names as TableAColumn, which is why several where clauses on the temp
	 * table are built from TableAColumn constants; renaming a column in only one of the two
	 * classes would break those. df5 is the deletion flag ("0" or "1") that queryPrivacyInfo,
	 * getPrivacyInfoCount and queryAllPrivacyInfo filter on.
	 */
	public static final class TableATempColumn {
		
		public static final String STABLE_NAME = "table_a_temp";
		
		public static final String SID = "_id";
		
		public static final String SA = "a";
		
		public static final String SB = "b";
		
		public static final String SC = "c";
		
		public static final String SD = "d";
		
		public static final String SE = "e";
		
		public static final String SDF1 = "df1";
		
		public static final String SDF2 = "df2";
		
		public static final String SDF3 = "df3";
		
		public static final String SDF4 = "df4";
		
		public static final String SDF5 = "df5";
		
		public static final String[] COLUMNS = {
			SID, SA, SB, SC, SD, SE, SDF1,
			SDF2, SDF3, SDF4, SDF5
		};
	}
	
	/**
	 * Main item table: a and b hold the encoded mOldFile and mDecodeFile paths, c the file type
	 * used for grouping, d the owner's password string that every item query here filters on, e a
	 * thumbnail blob, df1 and df3 encoded extras, and df2 the version int.
	 */
	public static final class TableAColumn {
		
		public static final String STABLE_NAME = "table_a";
		
		public static final String SID = "_id";
		
		public static final String SA = "a";
		
		public static final String SB = "b";
		
		public static final String SC = "c";
		
		public static final String SD = "d";
		
		public static final String SE = "e";
		
		public static final String SDF1 = "df1";
		
		public static final String SDF2 = "df2";
		
		public static final String SDF3 = "df3";
		
		public static final String SDF4 = "df4";
		
		public static final String SDF5 = "df5";
		
		public static final String[] COLUMNS = {
			SID, SA, SB, SC, SD, SE, SDF1,
			SDF2, SDF3, SDF4, SDF5
		};
	}
	
	/**
	 * Digit substitution shared by createRandomPassword and getSupervisorPassword: digit d is
	 * replaced by CODERS[d], so "012" becomes "951". Both methods must use the same table, or
	 * getSupervisorPassword applied to a stored df2 value would no longer reproduce the string
	 * whose MD5 is in df3.
	 */
	private final int [] CODERS = {9, 5, 1, 7, 2, 0, 4, 3, 6, 8};
	
	public final String CACHE_DIR_NAME = "temp";
	
	public static final int DB_VERSION = 4;
	
	/**
	 * Created lazily by getInstance and kept for the process.
	 */
	private static PrivacyProtectionDao mDao;
	
	/**
	 * Resolved once at class load; every write2Log overload ends up appending to this file.
	 */
	private static final File logFile = Logger.getLogFile("privacy_locker.log", false);
	
	public static void write2Log(String msg) {
		Logger.write2Log(msg, logFile);
	}
	
	/**
	 * Turns the throwable's stack trace into text through Logger.throwable2String before logging
	 * it.
	 */
	public static void write2Log(Throwable t) {
		write2Log(Logger.throwable2String(t));
	}
	
	public static void write2Log(Class<?> cls, String msg) {
		write2Log(cls.getName() + ":\n" + msg);
	}
	
	/**
	 * Item lists keyed by mFiletype. getCacheInfos prunes and returns the stored list itself, so
	 * callers share one mutable list; Hashtable guards single puts and gets, while deleteCacheInfo
	 * also holds lock for its whole scan.
	 */
	private Hashtable<Integer, List<PrivacyProtectionInfo>> cacheInfos = new Hashtable<Integer, List<PrivacyProtectionInfo>>();
	
	private static final Object lock = new Object();
	
	/**
	 * One permit shared by all opens. A thread that opens a second database before closing the
	 * first blocks forever, and every successful open needs exactly one closeDatabase to free the
	 * permit.
	 */
	private static final Semaphore mSemaphore = new Semaphore(1);
	
	/**
	 * Set and cleared by dbFileVerify; while null, the methods that use it return null, false or
	 * -1 without touching storage.
	 */
	private File mDBFile = null;
	
	private File mAddreeBookDBFile;
	
	protected PrivacyProtectionDao() {
		
	}
	
	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized PrivacyProtectionDao getInstance() {
		if (mDao == null) {
			mDao = new PrivacyProtectionDao();
		}
		return mDao;
	}
	
	public File getAddreeBookDBFile() {
		return mAddreeBookDBFile;
	}

	public boolean needVerify() {
		return true;
	}
	
	/**
	 * True only when dbFileVerify set both files and both still exist on disk at the time of the
	 * call.
	 */
	public boolean plDBCanUsed() {
		return mDBFile != null && mDBFile.exists() && mAddreeBookDBFile != null && mAddreeBookDBFile.exists();
	}
	
	/**
	 * The files PrivacyDbVerifier finds for the locker store (it moves an older store's data in),
	 * so both lockers keep one password and question.
	 */
	public void dbFileVerify() {
		VerifyResult result = PrivacyDbVerifier.getInstance().verifyStorage(false);
		// The paths are used only when initFromConfig accepts the result; otherwise both fields
		// are cleared, so later calls find no database instead of stale paths.
		File[] files = PrivacyLockerStore.getInstance().initFromConfig(result)
				? new File[] {result.paths.locherFile, result.paths.abLockerFile} : null;
		if (files != null) {
			mDBFile = files[0];
			mAddreeBookDBFile = files[1];
		} else {
			mDBFile = null;
			mAddreeBookDBFile = null;
		}
	}
	
	/**
	 * Every privacy database file on the storages (the locker and address book files of each
	 * privacy folder PrivacyDbVerifier finds), for ClearPrivacyTask.
	 */
	public List<String> getAllPrivacyDBFile() {
		List<String> dbFiles = new ArrayList<String>();
		PrivacyDbVerifier verifier = PrivacyDbVerifier.getInstance();
		// Each privacy folder under every storage root adds up to two paths; null entries are
		// skipped, so the list may be short or empty, and existence is not checked here.
		for (PrivacyDirs dirs : verifier.scanStorageDirs(verifier.findStorageRoots())) {
			for (File file : new File[] {dirs.locherFile, dirs.abLockerFile}) {
				if (file != null) {
					dbFiles.add(file.getAbsolutePath());
				}
			}
		}
		return dbFiles;
	}

	/**
	 * Replaces any list already stored for this type; the list is kept by reference, not copied.
	 */
	public void addCacheInfos(int type, List<PrivacyProtectionInfo> infos) {
		cacheInfos.put(type, infos);
	}
	
	/**
	 * Walks from the end so that removing by index never shifts entries not yet checked: with
	 * three entries where index 1's file is gone, index 2 is checked, index 1 removed, then index
	 * 0 checked. Entries whose mDecodeFile is missing or unreadable are dropped, null entries
	 * stay, and null is returned when nothing was stored for the type.
	 */
	public List<PrivacyProtectionInfo> getCacheInfos(int type) {
		List<PrivacyProtectionInfo> list = cacheInfos.get(type);
		if (list != null && !list.isEmpty()) {
			for (int index = list.size()-1; index >= 0; index --) {
				PrivacyProtectionInfo info = list.get(index);
				if (info == null) {
					continue;
				}
				File file = new File(info.mDecodeFile);
				if (!file.exists() || !file.canRead()) {
					list.remove(index);
				}
			}
		}
		return list;
	}
	
	public void clearCacheInfos() {
		cacheInfos.clear();
	}
	
	public void deleteCacheInfo(PrivacyProtectionInfo dinfo) {
		synchronized (lock) {
			// Only the list for dinfo's own file type is searched, and only the first entry with
			// an equal getKey is removed.
			List<PrivacyProtectionInfo> infos = cacheInfos.get(dinfo.mFiletype);
			if (infos != null) {
				for (PrivacyProtectionInfo info : infos) {
					if (info.getKey().equals(dinfo.getKey())) {
						infos.remove(info);
						// Leaving right after the removal is required: continuing the for-each
						// over a changed list would throw ConcurrentModificationException.
						break;
					}
				}
			}
		}
	}
	
	public SQLiteDatabase openReadWriteDatabase(File dbFile) throws Exception {
		SQLiteDatabase mDatabase = null;
		// Waits for the permit before any file check. On every failure path below the permit is
		// released here and an exception thrown, so callers must call closeDatabase only after a
		// successful return.
		mSemaphore.acquire();
		if (dbFile.exists() && dbFile.canRead() && dbFile.canWrite()) {
			try {
				mDatabase = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
				mSemaphore.release();
				throw e;
			}
		}
		// Reached when the file is missing or lacks read or write permission, since openDatabase
		// was then never called.
		if (mDatabase == null) {
			mSemaphore.release();
			throw new IllegalStateException("openReadWriteDatabase failed.");
		}
		return mDatabase;
	}
	
	public SQLiteDatabase openReadOnlyDatabase(File dbFile) throws Exception {
		SQLiteDatabase mDatabase = null;
		// Same permit rules as openReadWriteDatabase, but only readability is required.
		mSemaphore.acquire();
		if (dbFile.exists() && dbFile.canRead()) {
			try {
				mDatabase = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
			} catch (Exception e) {
				mSemaphore.release();
				throw e;
			}
		}
		if (mDatabase == null) {
			mSemaphore.release();
			throw new IllegalStateException("openReadOnlyDatabase failed.");
		}
		return mDatabase;
	}
	
	public void closeDatabase(SQLiteDatabase database) {
		// The permit is released even when database is null or already closed, so this must run
		// exactly once per successful open whatever state the handle is in.
		mSemaphore.release();
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
	
	public String getDBFilePath() {
		return mDBFile == null ? null : mDBFile.getAbsolutePath();
	}
	
	/**
	 * Draws six digits 0–9 from SecureRandom and returns them both as drawn and mapped through
	 * CODERS; drawn "305214" gives coded "790152".
	 */
	private String[] createRandomPassword() {
		StringBuffer randomPasswords = new StringBuffer();
		StringBuffer codedPasswords = new StringBuffer();
		Random rnd = new SecureRandom();
		for (int index = 0; index < 6; index++) {
			int rn = rnd.nextInt(10);
			randomPasswords.append(String.valueOf(rn));
			codedPasswords.append(String.valueOf(CODERS[rn]));
		}
		return new String[]{
			randomPasswords.toString(),
			codedPasswords.toString()
		};
	}
	
	/**
	 * Applies the CODERS mapping digit by digit, so "12" gives "51". Null or empty input gives
	 * null, and so does any non-digit character, because parseInt throws and the exception is
	 * swallowed.
	 */
	public String getSupervisorPassword(String pd) {
		String s = null;
		if (!TextUtils.isEmpty(pd)) {
			try {
				StringBuffer pw = new StringBuffer();
				for (int i = 0; i < pd.length(); i++) {
					int num = Integer.parseInt(String.valueOf(pd.charAt(i)));
					pw.append(CODERS[num]);
				}
				s = pw.toString();
			} catch (Exception e) {
			}
		}
		return s;
	}
	
	/**
	 * Puts the plain digits in df2 and the MD5 of the coded digits in df3, falling back to the
	 * coded digits themselves when MD5Utils.get returns empty. Each call makes new digits, so
	 * every write that uses these values replaces both columns.
	 */
	private ContentValues getRandomPasswordContentValues() {
		String[] rpasses = createRandomPassword();
		String rpass = MD5Utils.get(rpasses[1]);
		if (StrUtil.isEmpty(rpass)) {
			rpass = rpasses[1];
		}
		ContentValues values = new ContentValues();
		values.put(PasswordTableColumn.SDF2, rpasses[0]);
		values.put(PasswordTableColumn.SDF3, rpass);
		return values;
	}
	
	
	
	
	
	//*************************************************************************
	//*************************************************************************
	//********************** password database start **********************
	//*************************************************************************
	//*************************************************************************
	
	
	
	
	
	public PasswordInfo getPassword() {
		// Null when no database file is set, the table is empty, or the read fails; a failure is
		// only logged.
		PasswordInfo info = null;
		if (mDBFile != null) {
			try {
				info = queryPassword(mDBFile);
			} catch (Exception e) {
				write2Log(e);
			}
		}
		return info;
	}
	
	public PasswordInfo queryPassword(File dbFile) throws Exception {
		SQLiteDatabase database = openReadOnlyDatabase(dbFile);
		Cursor cursor = null;
		try {
			// Only the first row is read. The row is parsed inside the try, before closeDatabase
			// in the finally gives the permit back; open failures propagate to the caller.
			cursor = database.query(PasswordTableColumn.STABLE_NAME, PasswordTableColumn.COLUMNS, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return parsePasswordRow(cursor, dbFile.getAbsolutePath());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(database);
		}
		return null;
	}
	
	public long addPassword(PasswordInfo passwordInfo) {
		long id = -1;
		// Writes a new row to the current file with fresh random df2/df3 and df1 set to
		// DB_VERSION, ignoring any mDef2, mDef3 and mDBVersion on passwordInfo.
		// passwordInfo.dbFile is set as a side effect but mId is not; the result is -1 when no
		// file is set or the insert throws, else the insert's row id.
		if (mDBFile != null) {
			passwordInfo.dbFile = mDBFile.getAbsolutePath();
			ContentValues values = getRandomPasswordContentValues();
			values.put(PasswordTableColumn.SA, passwordInfo.mPassword);//password
			if (passwordInfo.mB != null) {
				values.put(PasswordTableColumn.SB, passwordInfo.mB);
			} 
			if (passwordInfo.mC != null) {
				values.put(PasswordTableColumn.SC, passwordInfo.mC);
			}
			values.put(PasswordTableColumn.SDF1, DB_VERSION);
			if (passwordInfo.mDef4 != null) {
				values.put(PasswordTableColumn.SDF4, passwordInfo.mDef4);
			}
			if (passwordInfo.mDef5 != null) {
				values.put(PasswordTableColumn.SDF5, passwordInfo.mDef5);
			}
			try {
				id = insertPassword(values, mDBFile);
			} catch (Exception e) {
				write2Log(e);
			}
		}
		
		return id;
	}
	
	public long insertPassword(PasswordInfo passwordInfo) throws Exception {
		// Copies the row exactly as passwordInfo holds it, including its version and df2/df3, into
		// the file named by passwordInfo.dbFile, then stores the new row id in mId; exceptions
		// propagate.
		passwordInfo.mId = insertPassword(createPasswordContentValues(passwordInfo), new File(passwordInfo.dbFile));
		return passwordInfo.mId;
	}
	
	private long insertPassword(ContentValues values, File dbFile) throws Exception {
		SQLiteDatabase database = openReadWriteDatabase(dbFile);
		try {
			return database.insert(PasswordTableColumn.STABLE_NAME, null, values);
		} finally {
			closeDatabase(database);
		}
	}
	
	public boolean updatePasswordById(ContentValues values, long id) {
		// Any values holding the password column are refused with false before the database is
		// opened; resetPasswordById is the method that changes the password, together with the
		// item tables.
		if (mDBFile != null && !values.containsKey(PasswordTableColumn.SA)) {
			SQLiteDatabase database = null;
			try {
				database = openReadWriteDatabase(mDBFile);
			} catch (Exception e) {
				write2Log(e);
				return false;
			}
			try {
				// This writes into the caller's ContentValues object, so the caller's map also
				// gains df1.
				values.put(PasswordTableColumn.SDF1, DB_VERSION);
				int flag = database.update(PasswordTableColumn.STABLE_NAME, values, PasswordTableColumn.SID + "=? ", new String[]{String.valueOf(id)});
				return flag > 0;
			} finally {
				closeDatabase(database);
			}
		}
		return false;
	}
	
	public boolean resetPasswordById(String oldPwd, String newPwd, long id) {
		if (mDBFile != null) {
			SQLiteDatabase database = null;
			try {
				database = openReadWriteDatabase(mDBFile);
			} catch (Exception e) {
				write2Log(e);
				return false;
			}
			try {
				// The password row and both item tables change in one transaction; an early return
				// or exception skips setTransactionSuccessful, so endTransaction rolls all three
				// back.
				database.beginTransaction();
				ContentValues values = getRandomPasswordContentValues();
				values.put(PasswordTableColumn.SA, newPwd);//password
				values.put(PasswordTableColumn.SDF1, DB_VERSION);
				int flag = database.update(PasswordTableColumn.STABLE_NAME, values, PasswordTableColumn.SID + "=? ", new String[]{String.valueOf(id)});
				if (flag <= 0) {
					return false;
				}
				ContentValues values1 = new ContentValues();
				values1.put(TableAColumn.SD, newPwd);
				values1.put(TableAColumn.SDF2, DB_VERSION);
				// Item rows are matched by their owner column equal to oldPwd, so oldPwd must be
				// the exact stored string. Zero matches here are not a failure, unlike the
				// password row above.
				database.update(TableAColumn.STABLE_NAME, values1, TableAColumn.SD + "=?", new String[]{oldPwd});
				database.update(TableATempColumn.STABLE_NAME, values1, TableAColumn.SD + "=?", new String[]{oldPwd});
				database.setTransactionSuccessful();
			} catch (Exception e) {
				write2Log(e);
				return false;
			} finally {
				// The transaction is ended while the connection is still open, before
				// closeDatabase gives up the permit.
				database.endTransaction();
				closeDatabase(database);
			}
			// The address book file is updated only after the locker commit, as a separate step
			// whose result becomes the return value.
			return PrivacyAddressBookDao.getInstance().resetPassword(mAddreeBookDBFile, oldPwd, newPwd);
		}
		return false;
	}
	
	private PasswordInfo parsePasswordRow(Cursor cursor, String dbPath) {
		PasswordInfo info = new PasswordInfo();
		info.mId = cursor.getLong(cursor.getColumnIndex(PasswordTableColumn.SID));
		info.mPassword = cursor.getString(cursor.getColumnIndex(PasswordTableColumn.SA));
		info.mB = cursor.getString(cursor.getColumnIndex(PasswordTableColumn.SB));
		info.mC = cursor.getString(cursor.getColumnIndex(PasswordTableColumn.SC));
		info.mDBVersion = cursor.getInt(cursor.getColumnIndex(PasswordTableColumn.SDF1));
		info.mDef2 = cursor.getString(cursor.getColumnIndex(PasswordTableColumn.SDF2));
		info.mDef3 = cursor.getString(cursor.getColumnIndex(PasswordTableColumn.SDF3));
		info.mDef4 = cursor.getString(cursor.getColumnIndex(PasswordTableColumn.SDF4));
		info.mDef5 = cursor.getString(cursor.getColumnIndex(PasswordTableColumn.SDF5));
		info.dbFile = dbPath;
		// The current address book path is attached regardless of which file dbPath names.
		if (mAddreeBookDBFile != null) {
			info.addrDBFile = mAddreeBookDBFile.getAbsolutePath();
		}
		return info;
	}
	
	private ContentValues createPasswordContentValues(PasswordInfo passwordInfo) {
		// Null optional fields are left out, so on insert those columns keep their table defaults;
		// mDBVersion is written as given, not replaced by DB_VERSION.
		ContentValues values = new ContentValues();
		values.put(PasswordTableColumn.SA, passwordInfo.mPassword);//password
		if (passwordInfo.mB != null) {
			values.put(PasswordTableColumn.SB, passwordInfo.mB);
		} 
		if (passwordInfo.mC != null) {
			values.put(PasswordTableColumn.SC, passwordInfo.mC);
		}
		values.put(PasswordTableColumn.SDF1, passwordInfo.mDBVersion);
		if (passwordInfo.mDef2 != null) {
			values.put(PasswordTableColumn.SDF2, passwordInfo.mDef2);
		}
		if (passwordInfo.mDef3 != null) {
			values.put(PasswordTableColumn.SDF3, passwordInfo.mDef3);
		}
		if (passwordInfo.mDef4 != null) {
			values.put(PasswordTableColumn.SDF4, passwordInfo.mDef4);
		}
		if (passwordInfo.mDef5 != null) {
			values.put(PasswordTableColumn.SDF5, passwordInfo.mDef5);
		}
		return values;
	}

	
	//*************************************************************************
	//*************************************************************************
	//********************** password database end **********************
	//*************************************************************************
	//*************************************************************************
	
	
	
	
	//*************************************************************************
	//*************************************************************************
	//********************** table_a database start **********************
	//*************************************************************************
	//*************************************************************************
	
	/**
	 * query all items from main table
	 */
	public List<PrivacyProtectionInfo> queryAllPrivacyInfoFromMainTable(PasswordInfo passwordInfo) throws Exception {
		// Reads from passwordInfo.dbFile rather than the current file and returns every main-table
		// row whose owner column equals mPassword; exceptions propagate after cleanup.
		File dbFile = new File(passwordInfo.dbFile);
		SQLiteDatabase database = openReadOnlyDatabase(dbFile);
		Cursor cursor = null;
		try {
			cursor = database.query(
					TableAColumn.STABLE_NAME,
					TableAColumn.COLUMNS,
					TableAColumn.SD + "=?",
					new String[]{passwordInfo.mPassword},
					null, null, null
			);
			return parseTableACursor(cursor, passwordInfo.dbFile, false);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(database);
		}
	}
	
	/**
	 * update privacy file path
	 */
	public boolean updatePrivacyInfoPath(List<PrivacyProtectionInfo> list, PasswordInfo passwordInfo) {
		SQLiteDatabase database;
		try {
			database = openReadWriteDatabase(new File(passwordInfo.dbFile));
		} catch (Exception e) {
			write2Log(e);
			return false;
		}
		
		try {
			// Rewrites the encoded a, b and, when present, df3 of each item by id. It commits only
			// when the summed update counts equal the list size: with three items where one id no
			// longer exists, count is 2 and every change rolls back. An empty list commits nothing
			// and returns true.
			database.beginTransaction();
			int count = 0;
			for (PrivacyProtectionInfo info : list) {
				ContentValues values = new ContentValues();
				values.put(TableAColumn.SA, CoderHelper.enCoder(info.mOldFile));
				values.put(TableAColumn.SB, CoderHelper.enCoder(info.mDecodeFile));
				if (info.mDef3 != null) {
					values.put(TableAColumn.SDF3, CoderHelper.enCoder(info.mDef3));
				}
				count += database.update(
						TableAColumn.STABLE_NAME, 
						values, 
						TableAColumn.SID + "=?", 
						new String[]{String.valueOf(info.mId)}
					);
			}
			if (count == list.size()) {
				database.setTransactionSuccessful();
				return true;
			}
			return false;
		} catch (Exception e) {
			write2Log("delete privacy file error: \n" + Logger.throwable2String(e));
			return false;
		} finally {
			database.endTransaction();
			closeDatabase(database);
		}
	}
	
	/**
	 * add outside file to database
	 */
	public boolean addExternalData(List<PrivacyProtectionInfo> list, PasswordInfo passwordInfo) throws Exception {
		// Open failures propagate, since this method throws instead of logging.
		SQLiteDatabase database = openReadWriteDatabase(new File(passwordInfo.dbFile));
		try {
			database.beginTransaction();
			int count = 0;
			for (PrivacyProtectionInfo pinfo : list) {
				// The same values go into both tables, so the temp copy carries the same owner,
				// type and version as the main row.
				ContentValues values = createPrivacyInfoContentValues(pinfo);
				long id = database.insert(TableAColumn.STABLE_NAME, null, values);
				if (id < 0) {
					break;
				}
				if (database.insert(TableATempColumn.STABLE_NAME, null, values) < 0) {
					database.delete(TableAColumn.STABLE_NAME, TableAColumn.SID + "=?", new String[]{String.valueOf(id)});
					break;
				}
				count++;
			}
			// The loop stops at the first failed insert, leaving count short, so the transaction
			// is not marked successful and endTransaction discards every row added in this call.
			// An empty list commits and returns true.
			if (count == list.size()) {
				database.setTransactionSuccessful();
				return true;
			}
			return false;
		} finally {
			database.endTransaction();
			closeDatabase(database);
		}
	}
	
	/**
	 * query all items from temp table
	 */
	public List<PrivacyProtectionInfo> queryPrivacyInfoFromTempTabel(PasswordInfo passwordInfo) throws Exception {
		// Opened read-write, so the file must be writable even though only a query runs. Unlike
		// the other temp queries this one does not filter on df5, so rows flagged deleted are
		// returned too, each marked fromTempTable.
		SQLiteDatabase database = openReadWriteDatabase(new File(passwordInfo.dbFile));
		Cursor cursor = null;
		try {
			cursor = database.query(
					TableATempColumn.STABLE_NAME, 
					TableATempColumn.COLUMNS, 
					TableATempColumn.SD + "=?", 
					new String[]{ passwordInfo.mPassword }, 
					null, null, null
				);
			return parseTableACursor(cursor, passwordInfo.dbFile, true);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(database);
		}
	}
	
	/**
	 * delete an item from database
	 */
	public boolean deletePrivacyInfo(PrivacyProtectionInfo info) {
		if (mDBFile != null) {
			SQLiteDatabase database;
			try {
				database = openReadWriteDatabase(mDBFile);
			} catch (Exception e) {
				write2Log(e);
				return false;
			}
			try {
				int flag;
				// fromTempTable picks the table: temp rows are only flagged in df5, main rows are
				// deleted outright. The result is true only when a row changed; an unknown id, a
				// logged exception, no file or a failed open give false.
				if (info.fromTempTable) {
					ContentValues values = new ContentValues();
					values.put(TableATempColumn.SDF5, String.valueOf(1));//是否删除，已删除：1 未删除：0
					flag = database.update(TableATempColumn.STABLE_NAME, values, TableAColumn.SID + "=?", new String[]{String.valueOf(info.mId)});
				} else {
					flag = database.delete(TableAColumn.STABLE_NAME, TableAColumn.SID + "=?", new String[]{String.valueOf(info.mId)});
				}
				return flag > 0;
			} catch (Exception e) {
				write2Log("delete privacy file error: \n" + Logger.throwable2String(e));
			} finally {
				closeDatabase(database);
			}
		}
		return false;
	}
	
	/**
	 * query an item
	 */
	public PrivacyProtectionInfo queryPrivacyInfo(PrivacyProtectionInfo info) {
		if (mDBFile != null) {
			SQLiteDatabase mDatabase = null;
			try {
				mDatabase = openReadOnlyDatabase(mDBFile);
			} catch (Exception e) {
				write2Log(e);
				return null;
			}
			Cursor cursor = null;
			try {
				// A temp row already flagged deleted is not found here. When a row is found a new
				// object with dbFile set is returned; otherwise, also after a logged error, the
				// given info comes back unchanged, and null only when no file is set or the open
				// fails.
				if (info.fromTempTable) {
					cursor = mDatabase.query(
							TableATempColumn.STABLE_NAME,
							TableATempColumn.COLUMNS, 
							TableATempColumn.SID + "=? AND " + TableATempColumn.SDF5 + "=?", 
							new String[]{String.valueOf(info.mId), String.valueOf(0)}, 
							null, null, null
						);
				} else {
					cursor = mDatabase.query(
							TableAColumn.STABLE_NAME,
							TableAColumn.COLUMNS,
							TableAColumn.SID + "=?",
							new String[]{String.valueOf(info.mId)},
							null, null, null
						);
				}
				if (cursor != null && cursor.moveToFirst()) {
					PrivacyProtectionInfo newInfo = pasePrivacyCursor(cursor);
					newInfo.dbFile = mDBFile.getPath();
					return newInfo;
				}
			} catch (Exception e) {
				write2Log("query privacy file by id error: \n" + Logger.throwable2String(e));
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				closeDatabase(mDatabase);
			}
			return info;
		}
		return null;
	}
	
	/**
	 * get privacy file count from main table and temp table
	 */
	public SparseIntArray getPrivacyInfoCount(PasswordInfo passwordInfo) {
		// Counts the owner's items per file type across both tables, counting temp rows only when
		// df5 is '0'. With 3 main rows and 2 unflagged temp rows of type 1, counts.get(1) is 5;
		// types without rows are absent and get returns 0 for them.
		if (mDBFile == null) {
			return null;
		}
		SQLiteDatabase database;
		try {
			database = openReadOnlyDatabase(mDBFile);
		} catch (Exception e) {
			write2Log(e);
			return null;
		}
		Cursor cursor = null;
		try {
			// The count column is aliased _id so that the TableAColumn.SID lookup below finds it.
			String sql = "select count(_id) _id,c FROM "+TableAColumn.STABLE_NAME+" WHERE " + TableAColumn.SD + "=? GROUP BY " + TableAColumn.SC;
			cursor = database.rawQuery(sql, new String[]{String.valueOf(passwordInfo.mPassword)});
			if (cursor == null) {
				return null;
			}
			SparseIntArray counts = new SparseIntArray();
			while (cursor.moveToNext()) {
				int count = cursor.getInt(cursor.getColumnIndex(TableAColumn.SID));
				int type = cursor.getInt(cursor.getColumnIndex(TableAColumn.SC));
				counts.put(type, counts.get(type) + count);
			}
			// The first cursor is closed before the variable is reused, because the finally block
			// closes only the last cursor assigned.
			cursor.close();
			
			String sql1 = "select count(_id) _id,c FROM "+TableATempColumn.STABLE_NAME+
				" WHERE " + TableAColumn.SD + "=? AND " + TableATempColumn.SDF5 + "='0' GROUP BY " + TableAColumn.SC;
			cursor = database.rawQuery(sql1, new String[]{String.valueOf(passwordInfo.mPassword)});
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				int count = cursor.getInt(cursor.getColumnIndex(TableAColumn.SID));
				int type = cursor.getInt(cursor.getColumnIndex(TableAColumn.SC));
				counts.put(type, counts.get(type) + count);
			}
			return counts;
		} catch (Exception e) {
			write2Log("query privacy file count error: \n" + Logger.throwable2String(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(database);
		}
		return null;
	}
	
	/**
	 * query all items by type
	 */
	public List<PrivacyProtectionInfo> queryAllPrivacyInfo(PasswordInfo passwordInfo, final int filetype) {
		// Returns main-table rows of the type first, then unflagged temp rows, each group in _id
		// order. Ids come from two separate tables and can repeat, so fromTempTable is what tells
		// the rows apart. A null cursor or any exception yields null, discarding rows already
		// gathered.
		if (mDBFile == null) {
			return null;
		}
		SQLiteDatabase database;
		try {
			database = openReadOnlyDatabase(mDBFile);
		} catch (Exception e) {
			write2Log(e);
			return null;
		}
		List<PrivacyProtectionInfo> infos = new ArrayList<PrivacyProtectionInfo>();
		Cursor cursor = null;
		try {
			cursor = database.query(
					TableAColumn.STABLE_NAME, 
					TableAColumn.COLUMNS,
					TableAColumn.SD + "=? AND " + TableAColumn.SC + "=?", 
					new String[]{ passwordInfo.mPassword, String.valueOf(filetype) }, 
					null, null, TableAColumn.SID
			);
			
			if (cursor == null) {
				return null;
			}
			
			infos.addAll(parseTableACursor(cursor, mDBFile.getPath(), false));
			
			// Closed here before the variable is reused, since the finally block closes only the
			// last cursor.
			cursor.close();
			
			cursor = database.query(
					TableATempColumn.STABLE_NAME, 
					TableATempColumn.COLUMNS,
					TableATempColumn.SD + "=? AND " + TableATempColumn.SC + "=? AND " + TableATempColumn.SDF5 + "=?", 
					new String[]{ passwordInfo.mPassword, String.valueOf(filetype), String.valueOf(0) }, 
					null, null, TableATempColumn.SID
			);
			
			if (cursor == null) {
				return null;
			}
			
			infos.addAll(parseTableACursor(cursor, mDBFile.getPath(), true));
			
			return infos;
		} catch (Exception e) {
			write2Log("queryAllPrivacyInfo failed:\n"+e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(database);
		}
		return null;
	}
	
	/**
	 * add a new item
	 */
	public long addPrivacyInfo(PrivacyProtectionInfo info) {
		// Inserts into the main table only. The result is the new row id, or -1 when no file is
		// set, the open fails, or the insert reports failure or throws.
		long id = -1;
		if (mDBFile != null) {
			SQLiteDatabase database;
			try {
				database = openReadWriteDatabase(mDBFile);
			} catch (Exception e) {
				write2Log(e);
				return id;
			}
			try {
				ContentValues values = createPrivacyInfoContentValues(info);
				id = database.insert(TableAColumn.STABLE_NAME, null, values);
			} catch (Exception e) {
				write2Log("addPrivacyFile: \n" + Logger.throwable2String(e));
			} finally {
				closeDatabase(database);
			}
		}
		return id;
	}
	
	/**
	 * parse table_a items
	 */
	private List<PrivacyProtectionInfo> parseTableACursor(Cursor cursor, String dbPath, boolean isTempTable) {
		// A null cursor gives an empty list. Each row is tagged with dbPath and its source table,
		// which deletePrivacyInfo and queryPrivacyInfo later use to choose the table.
		List<PrivacyProtectionInfo> list = new ArrayList<PrivacyProtectionInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				PrivacyProtectionInfo info = pasePrivacyCursor(cursor);
				info.dbFile = dbPath;
				info.fromTempTable = isTempTable;
				list.add(info);
			}
		}
		return list;
	}
	
	/**
	 * create table_a data map
	 */
	private ContentValues createPrivacyInfoContentValues(PrivacyProtectionInfo info) {
		// a, b, df1 and df3 go through CoderHelper.enCoder, matching the desCoder calls in
		// pasePrivacyCursor. df2 always gets DB_VERSION whatever mVersion holds, and c and d are
		// written for every item.
		ContentValues values = new ContentValues();
		values.put(TableAColumn.SA, CoderHelper.enCoder(info.mOldFile));
		values.put(TableAColumn.SB, CoderHelper.enCoder(info.mDecodeFile));
		values.put(TableAColumn.SC, info.mFiletype);
		values.put(TableAColumn.SD, info.mUser);
		if (info.mThumbnail != null) {
			values.put(TableAColumn.SE, info.mThumbnail);
		}
		if (info.mDef1 != null) {
			values.put(TableAColumn.SDF1, CoderHelper.enCoder(info.mDef1));
		}
		values.put(TableAColumn.SDF2, DB_VERSION);
		if (info.mDef3 != null) {
			values.put(TableAColumn.SDF3, CoderHelper.enCoder(info.mDef3));
		}
		if (info.mDef4 != null) {
			values.put(TableAColumn.SDF4, info.mDef4);
		}
		if (info.mDef5 != null) {
			values.put(TableAColumn.SDF5, info.mDef5);
		}
		return values;
	}
	
	/**
	 * parse data from database
	 */
	private PrivacyProtectionInfo pasePrivacyCursor(Cursor cursor) {
		// Decodes a, b, df1 and df3 only when they are non-empty, leaving null or empty values as
		// read. It sets neither dbFile nor fromTempTable; callers fill those in.
		PrivacyProtectionInfo info = new PrivacyProtectionInfo();
		info.mId = cursor.getLong(cursor.getColumnIndex(TableAColumn.SID));
		info.mOldFile = cursor.getString(cursor.getColumnIndex(TableAColumn.SA));
		if (!TextUtils.isEmpty(info.mOldFile)) {
			info.mOldFile = CoderHelper.desCoder(info.mOldFile);
		}
		info.mDecodeFile = cursor.getString(cursor.getColumnIndex(TableAColumn.SB));
		if (!TextUtils.isEmpty(info.mDecodeFile)) {
			info.mDecodeFile = CoderHelper.desCoder(info.mDecodeFile);
		}
		info.mFiletype = cursor.getInt(cursor.getColumnIndex(TableAColumn.SC));
		info.mUser = cursor.getString(cursor.getColumnIndex(TableAColumn.SD));
		info.mThumbnail = cursor.getBlob(cursor.getColumnIndex(TableAColumn.SE));
		info.mDef1 = cursor.getString(cursor.getColumnIndex(TableAColumn.SDF1));
		if (!TextUtils.isEmpty(info.mDef1)) {
			info.mDef1 = CoderHelper.desCoder(info.mDef1);
		}
		info.mVersion = cursor.getInt(cursor.getColumnIndex(TableAColumn.SDF2));
		info.mDef3 = cursor.getString(cursor.getColumnIndex(TableAColumn.SDF3));
		if (!TextUtils.isEmpty(info.mDef3)) {
			info.mDef3 = CoderHelper.desCoder(info.mDef3);
		}
		info.mDef4 = cursor.getString(cursor.getColumnIndex(TableAColumn.SDF4));
		info.mDef5 = cursor.getString(cursor.getColumnIndex(TableAColumn.SDF5));
		
		return info;
	}
	
	//*************************************************************************
	//*************************************************************************
	//********************** table_a database end **********************
	//*************************************************************************
	//*************************************************************************

}
