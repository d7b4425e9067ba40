/*
 * Base for typed SharedPreferences wrappers. A subclass picks a file name, and the no-argument
 * constructor uses "config"; it then reads and writes keys through the protected getters and the
 * put*2 setters. Each setter opens its own editor and applies it, while edit and putValue let a
 * caller batch several writes and apply them once.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnerel.mobilecare.util.AppEnv;

public abstract class BasePrefs {
	protected SharedPreferences prefs = null;
	protected Context appContext = null;
	
	public BasePrefs() {
		// Every subclass built through this constructor shares the "config" file, so their keys
		// must not collide.
		this("config");
	}
	
	public BasePrefs(String pref){
		// AppEnv.getContext must return a non-null context before any subclass is built, or the
		// next line throws.
		appContext = AppEnv.getContext();
		prefs = appContext.getSharedPreferences(pref, Context.MODE_PRIVATE);
	}
	
	protected boolean getBoolean(String name) {
		return prefs.getBoolean(name, false);
	}

	protected String getString(String name) {
		return prefs.getString(name, "");
	}

	protected long getLong(String name) {
		// -1 marks an absent long; TrialPrefs relies on this value not being above zero.
		return prefs.getLong(name, -1);
	}

	protected int getInt(String name) {
		return prefs.getInt(name, 0);
	}

	protected void putBoolean2(String name, boolean value) {
		prefs.edit().putBoolean(name, value).apply();
	}

	protected void putString2(String name, String value) {
		prefs.edit().putString(name, value).apply();
	}

	protected void putLong2(String name, long value) {
		prefs.edit().putLong(name, value).apply();
	}

	protected void putInt2(String name, int value) {
		prefs.edit().putInt(name, value).apply();
	}
	
	public void clear2() {
		prefs.edit().clear().apply();
	}

    /**
     * Caution, if you get an editor, you should commit or apply by yourself
     */
	public SharedPreferences.Editor edit() {
		return prefs.edit();
	}

	public void putValue(SharedPreferences.Editor editor, String key, Object value) {
		// Dispatches on the runtime type. Null, Double or any other type writes nothing, and
		// nothing is committed here.
		if (value instanceof String) {
			editor.putString(key, String.valueOf(value));
		} else if (value instanceof Integer) {
			editor.putInt(key, Integer.valueOf(value.toString()));
		} else if (value instanceof Long) {
			editor.putLong(key, Long.valueOf(value.toString()));
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, Boolean.valueOf(value.toString()));
		} else if (value instanceof Float) {
			editor.putFloat(key, Float.valueOf(value.toString()));
		}
	}
	
}
