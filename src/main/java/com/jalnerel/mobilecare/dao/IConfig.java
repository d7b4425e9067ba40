/*
 * Base for preference-backed settings: each subclass gets a SharedPreferences file opened in
 * private mode from the application context. It also gets typed getters that read with fixed
 * defaults, and setters that commit every write at once. Bulk writes go through getEditor and
 * putData, which leave committing to the caller.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jalnerel.mobilecare.util.ApplicationUtil;

public abstract class IConfig {
	public static final String CONFIG_NAME="config";
	protected SharedPreferences db=null;
	/**
	 * Set before either constructor body runs; the named-file constructor fetches the application
	 * context again instead of using this field.
	 */
	protected Context mContext = ApplicationUtil.getAppContext();
	
	public IConfig(){
		db=mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}
	
	public IConfig(String fileName){
		db=ApplicationUtil.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
	
	/**
	 * Missing keys read as false, an empty string, -1 and 0 for the four getters respectively.
	 */
	protected boolean getBool(String key){
		return db.getBoolean(key, false);
	}
	protected String getString(String key){
		return db.getString(key, "");
	}
	protected long getLong(String key){
		return db.getLong(key, -1);
	}
	protected int getInt(String key){
		return db.getInt(key, 0);
	}
	
	protected void setBool(String key, boolean value){
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		db.edit().putBoolean(key, value).commit();
	}
	protected void setString(String key, String value){
		db.edit().putString(key, value).commit();
	}
	protected void setLong(String key, long value){
		db.edit().putLong(key, value).commit();
	}
	protected void setInt(String key, int value){
		db.edit().putInt(key, value).commit();
	}
	
	/**
	 * Puts the settings back to their defaults; the configs that have defaults override it.
	 */
	public void restoreDefault(){
	}

	public void setDefault(){
	}

	/**
	 * Removes every key in this preferences file, including keys not declared by the subclass.
	 */
	public void clear(){
		db.edit().clear().commit();
	}
	
	public int size() {
		return db.getAll().size();
	}
	
	public Editor getEditor() {
		return db.edit();
	}
	
	/**
	 * Only adds to the given editor, so the caller must still commit or apply it; null, or any
	 * other type such as a Double, is skipped without notice.
	 */
	public void putData(Editor edit,String key,Object obj){
		if (obj instanceof String) {
			edit.putString(key, String.valueOf(obj));
		}
		else if(obj instanceof Integer){
			edit.putInt(key, Integer.valueOf(obj.toString()));
		}
		else if(obj instanceof Long){
			edit.putLong(key, Long.valueOf(obj.toString()));
		}
		else if(obj instanceof Boolean){
			edit.putBoolean(key, Boolean.valueOf(obj.toString()));
		}
		else if(obj instanceof Float){
			edit.putFloat(key, Float.valueOf(obj.toString()));
		}
	}
}
