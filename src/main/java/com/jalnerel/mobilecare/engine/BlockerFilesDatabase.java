/*
 * Lazily created singleton that looks up phone numbers in a bundled SQLite table. The constructor
 * copies the raw blocker resource into the app's files directory and deletes the copy if the
 * extraction check fails. isCrankCall() opens the database anew for each lookup, queries by the
 * MD5 hash of the number plus the country, and closes it again.
 */
package com.jalnerel.mobilecare.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.MD5Utils;

import java.io.File;

public class BlockerFilesDatabase {

	public static final String BLOCK_FILE = "blocker.db";
	
	private String[] columns = new String[] {
			Column.COLUMN_NUMBER,
			Column.COLUMN_TYPE,
			Column.COLUMN_COUNTRY,
			Column.COLUMN_DEF1,
			Column.COLUMN_DEF2,
			Column.COLUMN_DEF3,
	};
	
	class Column {
		public static final String TABLE_NAME = "block";
		
		public static final String COLUMN_NUMBER = "number";
		public static final String COLUMN_TYPE = "type";
		public static final String COLUMN_COUNTRY = "country";
		public static final String COLUMN_DEF1 = "def1";
		public static final String COLUMN_DEF2 = "def2";
		public static final String COLUMN_DEF3 = "def3";
	}
	
	private String dbPath;
	
	private static BlockerFilesDatabase mBlockerFilesDatabase;
	
	private static final Object synObj = new Object();
	
	private BlockerFilesDatabase() {
		dbPath = ApplicationUtil.getAppContext().getFilesDir()+"/"+BLOCK_FILE;
		File file = new File(dbPath);
		// If extraction or its length check fails, the file is removed; openDatabase() then fails
		// and every lookup returns false.
		if(!FileUtils.extractFromRawCheckLength(R.raw.blocker, file)) {
			file.delete();
		}
	}
	
	public static BlockerFilesDatabase getInstance() {
		// Double-checked locking: the outer test skips the lock once the instance exists, and the
		// inner test stops two threads from both constructing it.
		if(mBlockerFilesDatabase == null) {
			synchronized (synObj) {
				if(mBlockerFilesDatabase == null) {
					mBlockerFilesDatabase = new BlockerFilesDatabase(); 
				}
			}
		}
		return mBlockerFilesDatabase;
	}
	
	private SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
		try {
			// Any open failure is caught and null is returned, which isCrankCall() treats as no
			// match.
			db = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}
	
	public boolean isCrankCall(String phoneNum, String country) {
		boolean mCrankCall = false;
		// A null or empty number or country is never looked up and counts as not a crank call.
		if(phoneNum == null || "".equals(phoneNum) || country == null || "".equals(country)) {
			return mCrankCall;
		}
		SQLiteDatabase mDatabase = openDatabase();
		if (null == mDatabase) {
			return mCrankCall;
		}
		Cursor cursor = null;
		try {
			// The number is hashed with MD5Utils.get before comparison, because the table's number
			// column is matched against the hash, not the plain number.
			cursor = mDatabase.query(Column.TABLE_NAME, columns,
					Column.COLUMN_NUMBER+"=? and "+Column.COLUMN_COUNTRY+"=?",
					new String[] { MD5Utils.get(phoneNum), country },
					null, null, null);
			if (null == cursor) {
				return mCrankCall;
			}
			mCrankCall = cursor.getCount()>0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cursor and database are closed on success and failure alike, since each lookup opens
			// its own connection.
			if(cursor!=null) {
				cursor.close();
			}
			mDatabase.close();
		}
		return mCrankCall;
	}

}
