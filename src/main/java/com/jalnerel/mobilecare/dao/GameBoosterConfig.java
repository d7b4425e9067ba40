/*
 * Keeps the game booster's stored settings, each under a fixed "gb_"-prefixed key, using the typed
 * get and set helpers inherited from IConfig. It holds started, loading and add-empty flags, a
 * shortcut creation time and a manual-shortcut flag, current and latest database version strings,
 * and a sort type. Each getter reads back what its matching setter last wrote under the same key.
 */
package com.jalnerel.mobilecare.dao;

public class GameBoosterConfig extends IConfig{

	
	private final String PREFERENCES_IS_FIRST_START = "gb_started";

	private final String PREFERENCES_IS_FIRST_LOADING = "gb_Loading";

	private final String PREFERENCES_IS_ADD_DATA_EMPTY = "gb_add_empty";
	
	private final String PREFERENCES_BY_SORT_TYPE = "gb_by_sort_type";

	private final String PREFERENCES_CREATE_GAME_SHORTCUT_TIME="gb_create_game_shortcut_time";

	private final String PREFERENCES_MANUAL_CREATE_GAME_SHORTCUT="gb_manual_create_game_shortcut";
	
	private final String GAME_BOOSTER_DATABASE_VERSION = "gb_dat_version";

	private final String GAME_BOOSTER_DATABASE_LASTEST_VERSION = "gb_dat_lastest_version";	

	public boolean isGBtarted() {
		return getBool(PREFERENCES_IS_FIRST_START);
	}

	/**
	 * Only ever writes true, and nothing in this class clears the flag, so it stays set once
	 * called. setGBLoading and setGameShortCutCreated behave the same way.
	 */
	public void setGBStarted() {
		setBool(PREFERENCES_IS_FIRST_START, true);
	}
	
	public boolean isGBLoading(){
		return getBool(PREFERENCES_IS_FIRST_LOADING);
	}
	
	public void setGBLoading(){
		setBool(PREFERENCES_IS_FIRST_LOADING, true);
	}
	
	public boolean isGbAddEmpty(){
		return getBool(PREFERENCES_IS_ADD_DATA_EMPTY);
	}
	
	public void setGbAddEmpty(boolean b){
		setBool(PREFERENCES_IS_ADD_DATA_EMPTY, b);
	}
	
	/**
	 * Stores the caller's timestamp as given; this class never reads the clock itself.
	 */
	public void setGameShortCutTime(long time){
		setLong(PREFERENCES_CREATE_GAME_SHORTCUT_TIME,time);
	}
	
	public long getGameShortCutTime(){
		return getLong(PREFERENCES_CREATE_GAME_SHORTCUT_TIME);
	}
	
	public boolean isGameShortCutCreated(){
		return getBool(PREFERENCES_MANUAL_CREATE_GAME_SHORTCUT);
	}
	
	public void setGameShortCutCreated(){
		setBool(PREFERENCES_MANUAL_CREATE_GAME_SHORTCUT,true);
	}

	/**
	 * The current and latest database versions sit under separate keys, so a caller can compare
	 * getGameDbVersion with getGameDbLastestVersion.
	 */
	public void setGameDbVersion(String version) {
		setString(GAME_BOOSTER_DATABASE_VERSION, version);
	}

	public String getGameDbVersion() {
		return getString(GAME_BOOSTER_DATABASE_VERSION);
	}

	public void setGameDbLastestVersion(String version) {
		setString(GAME_BOOSTER_DATABASE_LASTEST_VERSION, version);
	}

	public String getGameDbLastestVersion() {
		return getString(GAME_BOOSTER_DATABASE_LASTEST_VERSION);
	}

	public void setGBBySortType(int type){
		setInt(PREFERENCES_BY_SORT_TYPE, type);
	}

	public int getGBBySortType(){
		return getInt(PREFERENCES_BY_SORT_TYPE);
	}
}
