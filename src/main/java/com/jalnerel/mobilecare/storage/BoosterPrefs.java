/*
 * Lazily created singleton over the "task_config" preference file, the same file name
 * DeepSleepPrefs passes to BasePrefs. It holds booster counters and flags: the total boosted size,
 * the click count, shortcut state, the result-tip flag, screen-off clean figures and a one-time
 * language migration mark. resetAfterClean groups the two writes made after a clean.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.R;

public class BoosterPrefs extends BasePrefs {
    private static BoosterPrefs instance;

    private final String oneKeyShortcutKey = "tk_create_one_key_shortcut";
    private final String oneKeyShortcutTimeKey = "tk_create_onekey_shortcut_time";
    private final String showKillResultTipKey = "tk_show_kill_result_tip";
    private final String clickNumberKey = "click_number";
    private final String boosterSizeKey = "booster_size";
    private final String screenOffCleanedSizeKey = "last_screenoff_cleaned_size";
    private final String screenOffCleanedTaskKey = "last_screenoff_cleaned_task";
    private final String languageMigratedKey = "language_migrated";

    private BoosterPrefs() {
        // The file name given here decides which preference file every getter and setter of this
        // class reads and writes.
        super("task_config");
    }

    public static BoosterPrefs getInstance() {
        // Double-checked creation: the unsynchronized test skips the lock once the instance
        // exists, and the second test inside the lock stops two threads that both saw null from
        // building two objects.
        if (instance == null) {
            synchronized (BoosterPrefs.class) {
                if (instance == null) {
                    instance = new BoosterPrefs();
                }
            }
        }
        return instance;
    }

   // 加速大小
    public long getBoosterSize() {
        return getLong(boosterSizeKey);
    }

    public void setBoosterSize(long filesSize) {
        putLong2(boosterSizeKey, filesSize);
    }

    public void addBoostedSize(long size) {
        // Adds onto the stored total by reading and then writing it back; with 100 stored and a
        // size of 50, the stored total becomes 150.
        setBoosterSize(getBoosterSize() + size);
    }

    // The language strings of the booster were migrated once
    public boolean isMigrated() {
        return getBoolean(languageMigratedKey);
    }

    public void setMigrated() {
        // Only ever writes true, so once set the mark stays set through this class.
        putBoolean2(languageMigratedKey, true);
    }

   // 点击次数
    public int getClickNumber() {
        return getInt(clickNumberKey);
    }

    public void setClickNumber(int clickNumber) {
        putInt2(clickNumberKey, clickNumber);
    }

   // 快捷方式
    public boolean hasOneKeyShortcut() {
        return getBoolean(oneKeyShortcutKey);
    }

    public void createOneKeyShortcut() {
        putBoolean2(oneKeyShortcutKey, true);
    }

    public void setOneKeyShortcutTime(long time) {
        putLong2(oneKeyShortcutTimeKey, time);
    }


    // 显示结果提示
    public void setShowKillResultTip(boolean value) {
        putBoolean2(showKillResultTipKey, value);
    }

    public boolean isShowKillResultTip() {
        return getBoolean(showKillResultTipKey);
    }

    // 重置部分数据
    public void resetAfterClean() {
        // After a clean, the extra count goes back to 0 and the kill-result tip is switched on
        // again.
        setExtraCount(0);
        setShowKillResultTip(true);
    }
    
   // 屏幕关闭时清理的大小和任务
    public void setScreenOffCleanedSize(long value) {
        putLong2(screenOffCleanedSizeKey, value);
    }

    public long getScreenOffCleanedSize() {
        return getLong(screenOffCleanedSizeKey);
    }

    public void setScreenOffCleanedTask(long value) {
        putLong2(screenOffCleanedTaskKey, value);
    }

    public int getExtraCount() {
        // The key is the text of the R.string.pref_extra_count resource, so the getter and setter
        // stay paired only while both resolve that same resource.
        return getInt(appContext.getString(R.string.pref_extra_count));
    }

    public void setExtraCount(int value) {
        putInt2(appContext.getString(R.string.pref_extra_count), value);
    }

}
