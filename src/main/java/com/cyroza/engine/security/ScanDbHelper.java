/*
 * Creates the SQLite database "scan_result" at schema version 10 with four tables: per-path scan
 * results, a package-name list, virus descriptions, and a hash-keyed scan cache. Any version
 * increase drops and recreates three of these tables and empties them, while vir_des keeps its
 * rows.
 */
package com.cyroza.engine.security;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ScanDbHelper extends SQLiteOpenHelper {
	
	public ScanDbHelper(Context context) {
		super(context, "scan_result", null, 10);
	}
	
	private String scanInfoSql() {
		// scan_path is the primary key, so there is one row per path. _id is a plain integer, not
		// autoincrement. Times are stored in FLOAT columns.
		return "CREATE TABLE scan_info ( _id INTEGER,scan_path TEXT primary key,level INTEGER ,issystem INTEGER ,v_name TEXT,"
				+ "v_description TEXT,pkg_name TEXT,app_name TEXT, app_vc INTEGER,app_version TEXT,create_time FLOAT,"
				+ "app_describe TEXT,app_white INTEGER,LastUpdateTime FLOAT,app_icon BLOB );";
	}
	
	private String whiteListSql() {
		// The package name is the primary key, so a package appears at most once.
		return "CREATE TABLE white_list ( pkg_name TEXT primary key , is_apk INTEGER, level INTEGER, v_name TEXT);";
	}
	
	private String virDesSql() {
		return "CREATE TABLE vir_des( _id INTEGER primary key autoincrement,family TEXT ,"
			   + "en TEXT ,zh TEXT ,var TEXT ,type TEXT);";
	}
	
	private String scanCacheSql() {
		return "CREATE TABLE scan_cache ( _id INTEGER primary key autoincrement , sd_flag INTEGER, pkg TEXT, path TEXT, fast_hash TEXT, "
				+ "hash TEXT, lib_ver TEXT, engine_ver TEXT,"
				+ "scan_model INTEGER,cloud_virus_name TEXT,cloud_scan_time TEXT,virus_name TEXT);";
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(scanInfoSql());	
	    db.execSQL(whiteListSql());
	    db.execSQL(virDesSql());
	    db.execSQL(scanCacheSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each table is dropped before its CREATE runs so that the statement does not fail on an
		// existing table. Downgrades and same-version calls change nothing.
		if (newVersion > oldVersion){
			db.execSQL("drop table if exists scan_cache");
			db.execSQL(scanCacheSql());
			
			db.execSQL("drop table if exists scan_info");		
			db.execSQL(scanInfoSql());	
			
			db.execSQL("drop table if exists white_list");	
			db.execSQL(whiteListSql());
		}
	}
}
