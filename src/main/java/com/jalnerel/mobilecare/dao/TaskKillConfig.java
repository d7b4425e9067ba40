/*
 * Keeps task-kill settings in the "task_config" preference store: whether the one-key shortcut was
 * created and when, the kill-result tip flag, and the auto-kill value. restoreDefault resets only
 * auto-kill and the tip flag, leaving the shortcut state as it is.
 */
package com.jalnerel.mobilecare.dao;

import com.jalnerel.mobilecare.R;

public class TaskKillConfig extends IConfig{ 

	public static final String CONFIG_NAME = "task_config";

	public TaskKillConfig() {
		super(CONFIG_NAME);
	}

	// 用于判断是否创建了一键查杀快捷图标
	private final String PREFERENCES_IS_FIRST_START = "tk_create_one_key_shortcut";
	// 记录创建快捷方式的时间
	private final String PREFERENCES_CREATE_ONEKEY_SHORTCUT_TIME = "tk_create_onekey_shortcut_time";

	private final String PREFERENCES_SHOW_KILL_REUSLT_TIP = "tk_show_kill_result_tip";

	public boolean isShortCutCreated() {
		return getBool(PREFERENCES_IS_FIRST_START);
	}

	/**
	 * This flag can only be set here. No method in this class clears it, and restoreDefault does
	 * not reset it.
	 */
	public void setShortCutCreated() {
		setBool(PREFERENCES_IS_FIRST_START, true);
	}

	/**
	 * 记录创建快捷方式的时间
	 * 
	 * @param time
	 */
	public void setCreateShortCutTime(long time) {
		setLong(PREFERENCES_CREATE_ONEKEY_SHORTCUT_TIME, time);
	}

	public long getCreateShortCutTime() {
		return getLong(PREFERENCES_CREATE_ONEKEY_SHORTCUT_TIME);
	}

	/**
	 * 杀完进程后，提示用户是否开启自动查杀功能
	 */
	public void setShowKillResultTip(boolean b) {
		setBool(PREFERENCES_SHOW_KILL_REUSLT_TIP, b);
	}

	public boolean isShowKillResultTip() {
		return getBool(PREFERENCES_SHOW_KILL_REUSLT_TIP);
	}
	
	/**
	 * Auto-kill is stored as an int under a key from a string resource. restoreDefault writes 0 to
	 * it.
	 */
	public int getAutoKill() {
		return getInt(mContext.getString(R.string.pref_key_is_auto_kill));
	}
	
	public void setAutoKill(int v) {
		setInt(mContext.getString(R.string.pref_key_is_auto_kill), v);
	}

	@Override
	public void restoreDefault() {
		setAutoKill(0);
		setShowKillResultTip(true);
	}

}
