/*
 * Keeps backup settings and cloud-account values in a preferences store, handing
 * BACKUP_CONFIG_NAME to the superclass constructor. Most methods read or write one key through
 * inherited typed getters and setters. Three keys (contact backup, call-log backup and auto
 * backup) are read from string resources through mContext, so mContext must be set before those
 * methods run. restoreDefault and cleanLoginData put several values into one editor and commit
 * them together. cleanLoginData also clears two database tables.
 */
package com.jalnerel.mobilecare.dao;

import android.content.SharedPreferences;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class BackUpConfig extends IConfig {
    public static final String BACKUP_CONFIG_NAME = "backup_config";
    private final String PREFERENCES_BACKUP_TIME = "backup_time";
    private final String PREFERENCES_OPEN_BACKUP = "open_backup";
    private final String PREFERENCES_CONTACT_BACKUP_COUNT = "contact_backup_count";
    private final String PREFERENCES_CALLLOG_BACKUP_COUNT = "calllog_backup_cout";
    // 是否第一次使用云备份
    private final String PREFERENCES_IS_FIRST_USE_CLOUDBACKUP = "first_use_cloudbackup";
    private final String PREFERENCES_LAST_CHECK_TIME = "last_check_time";
    // 用户登陆数据
    private final String PREFERENCES_USER_TOKEN = "user_token";
    private final String PREFERENCES_USER_HASH = "user_hash";
    private final String PREFERENCES_USER_KEY = "user_key";
    private final String PREFERENCES_USER_NAME = "user_name";
    // 联系人/通话记录有变化、需要备份
    private final String PREFERENCES_CONTACT_NEED_BACKUP = "contact_need_backup";
    private final String PREFERENCES_CALLLOG_NEED_BACKUP = "calllog_need_backup";

    public BackUpConfig() {
        super(BACKUP_CONFIG_NAME);
    }

    /**
     * Turns on contact and call-log backup and marks cloud backup as not yet used, all through one
     * editor so one commit applies them together. Keys not named here, such as auto backup, the
     * counts and the login values, keep their current values.
     */
    public void restoreDefault() {
        SharedPreferences.Editor editor = getEditor();
        putData(editor, mContext.getString(R.string.pref_key_backup_contacts), true);
        putData(editor, mContext.getString(R.string.pref_key_backup_calllog), true);
        putData(editor, PREFERENCES_IS_FIRST_USE_CLOUDBACKUP, true);
        // commit() writes synchronously, so the values are stored when this method returns; its
        // boolean result is ignored.
        editor.commit();
    }

    public int getContactBackupCount() {
        return getInt(PREFERENCES_CONTACT_BACKUP_COUNT);
    }

    public void setContactBackupCount(int count) {
        setInt(PREFERENCES_CONTACT_BACKUP_COUNT, count);
    }

    public int getCallLogBackupCount() {
        return getInt(PREFERENCES_CALLLOG_BACKUP_COUNT);
    }

    public void setCallLogBackupCount(int count) {
        setInt(PREFERENCES_CALLLOG_BACKUP_COUNT, count);
    }

    public void setBackupContacts(boolean enabled) {
        setBool(mContext.getString(R.string.pref_key_backup_contacts), enabled);
    }

    public void setBackupCalllog(boolean enabled) {
        setBool(mContext.getString(R.string.pref_key_backup_calllog), enabled);
    }

    /**
     * The auto-backup key name comes from a string resource, like the two per-type switches,
     * rather than from a constant in this class.
     */
    public void setAutoBackup(boolean enabled) {
        setBool(mContext.getString(R.string.pref_key_auto_backup), enabled);
    }

    public boolean isBackupContacts() {
        return getBool(mContext.getString(R.string.pref_key_backup_contacts));
    }

    public boolean isBackupCalllog() {
        return getBool(mContext.getString(R.string.pref_key_backup_calllog));
    }

    public boolean isAutoBackup() {
        return getBool(mContext.getString(R.string.pref_key_auto_backup));
    }

    /**
     * openBackup is the only method here that writes this key, and it writes only true.
     */
    public boolean isOpenBackup() {
        return getBool(PREFERENCES_OPEN_BACKUP);
    }

    public void openBackup() {
        setBool(PREFERENCES_OPEN_BACKUP, true);
    }

    /**
     * Holds the value from setBackUpTime; after cleanLoginData it reads -1.
     */
    public long getBackUpTime() {
        return getLong(PREFERENCES_BACKUP_TIME);
    }

    public long getLastCheckTime() {
        return getLong(PREFERENCES_LAST_CHECK_TIME);
    }

    public void setLastCheckTime(long lastCheckTime) {
        setLong(PREFERENCES_LAST_CHECK_TIME, lastCheckTime);
    }

    public void setBackUpTime(long backUpTime) {
        setLong(PREFERENCES_BACKUP_TIME, backUpTime);
    }

    /**
     * Set when the contacts or call logs changed since the last backup.
     */
    public boolean contactNeedBackup() {
        return getBool(PREFERENCES_CONTACT_NEED_BACKUP);
    }

    /**
     * Kept separately for contacts and call logs, so a change to one type does not mark the other
     * for backup.
     */
    public void setContactNeedBackup(boolean need) {
        setBool(PREFERENCES_CONTACT_NEED_BACKUP, need);
    }

    public boolean callLogNeedBackup() {
        return getBool(PREFERENCES_CALLLOG_NEED_BACKUP);
    }

    public void setCallLogNeedBackup(boolean need) {
        setBool(PREFERENCES_CALLLOG_NEED_BACKUP, need);
    }

    public String getToken() {
        return getString(PREFERENCES_USER_TOKEN);
    }

    public String getHash() {
        return getString(PREFERENCES_USER_HASH);
    }

    public void setHash(String hash) {
        setString(PREFERENCES_USER_HASH, hash);
    }

    public String getKey() {
        return getString(PREFERENCES_USER_KEY);
    }

    public String getUserName() {
        return getString(PREFERENCES_USER_NAME);
    }

    public void setUserName(String userName) {
        setString(PREFERENCES_USER_NAME, userName);
    }

    /**
     * Both restoreDefault and cleanLoginData set this flag back to true.
     */
    public boolean isFirstUseCloudBackup() {
        return getBool(PREFERENCES_IS_FIRST_USE_CLOUDBACKUP);
    }

    public void setFirstUseCloudBackup(boolean isFirst) {
        setBool(PREFERENCES_IS_FIRST_USE_CLOUDBACKUP, isFirst);
    }

    /**
     * Resets the backup time to -1, both backup counts to 0 and the first-use flag to true in one
     * commit, then calls deleteAll on a CloudBackupDao and a CallLogDao built on the application
     * context. The token, hash, key and user name are not written here.
     */
    public void cleanLoginData() {
        SharedPreferences.Editor editor = getEditor();
        // The l suffix makes -1 a long, matching the getLong used by getBackUpTime for this key.
        putData(editor, PREFERENCES_BACKUP_TIME, -1l);
        putData(editor, PREFERENCES_CONTACT_BACKUP_COUNT, 0);
        putData(editor, PREFERENCES_CALLLOG_BACKUP_COUNT, 0);
        putData(editor, PREFERENCES_IS_FIRST_USE_CLOUDBACKUP, true);
        editor.commit();
        // The preferences are committed before the tables are cleared, so the reset values are
        // already stored if a delete call throws.
        CloudBackupDao dao = new CloudBackupDao(ApplicationUtil.getAppContext());
        dao.deleteAll();
        CallLogDao clogdao = new CallLogDao(ApplicationUtil.getAppContext());
        clogdao.deleteAll();
    }
}
