/*
 * Persists the signed-in account and its subscription state through BasePrefs, using one eagerly
 * built instance returned by getInstance. saveAccount marks the account signed in and writes every
 * account field in one commit. updateServerInfo refreshes only the server-derived fields and the
 * account type. logout blanks the credentials and then calls clearServerInfo, which zeroes the
 * server fields and sets the type to 0. setAccountType and a successful saveAccount both broadcast
 * accountTypeChangeAction on EventBus, so listeners can re-read state after these writes.
 */
package com.jalnerel.mobilecare.storage;

import android.content.SharedPreferences;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.util.Md5Util;

public class AccountPreferences extends BasePrefs {

    private static final AccountPreferences instance;

    /**
     * Each string below is the name a value is stored under, so renaming one leaves the old value
     * unreadable. udidKey and backupTimeKey lack the shared prefix. backupTimeKey is also the
     * entry that getBackupTime reads from the separate "backup_config" file.
     */
    private final String emailKey;
    private final String passwordKey;
    private final String tokenKey;
    private final String keyKey;
    private final String isLoginKey;
    private final String udidKey;
    private final String oldContactsKey;
    private final String oldCallLogsKey;
    private final String typeKey;
    private final String serverTimeKey;
    private final String expireTimeKey;
    private final String subscriptionIdKey;
    private final String checkTagKey;
    private final String purchaseEmailKey;
    private final String purchaseDeviceIdKey;
    private final String signinTypeKey;
    private final String trialStatusKey;
    private final String upgradeTagKey;
    private final String codeTypeKey;
    private final String backupTimeKey;

    static {
        instance = new AccountPreferences();
    }

    private AccountPreferences() {
        emailKey = "preferences_account_email";
        passwordKey = "preferences_account_password";
        tokenKey = "preferences_account_token";
        keyKey = "preferences_account_key";
        isLoginKey = "preferences_account_islogin";
        udidKey = "device_udid";
        oldContactsKey = "preferences_account_old_contacts";
        oldCallLogsKey = "preferences_account_old_calllogs";
        typeKey = "preferences_account_type";
        serverTimeKey = "preferences_account_servertime";
        expireTimeKey = "preferences_account_expiretime";
        subscriptionIdKey = "preferences_account_sub_id";
        checkTagKey = "preferences_account_check_tag";
        purchaseEmailKey = "preferences_account_purcase_email";
        purchaseDeviceIdKey = "preferences_account_purcase_deviceid";
        signinTypeKey = "preferences_account_signin_type";
        trialStatusKey = "preferences_account_trial_status";
        upgradeTagKey = "preferences_account_upgrade_tag";
        codeTypeKey = "preferences_account_code_type";
        backupTimeKey = "backup_time";
    }

    public static AccountPreferences getInstance() {
        return instance;

    }

    /**
     * Returns false and changes nothing unless isLoggedIn is true. The email, purchase email and
     * purchase device id survive. The token, password, key and old contact and call log lists are
     * blanked, and the trial status and backup time become 0. clearServerInfo runs even when this
     * commit fails, contactListenerStopAction is sent only on success, and the returned value is
     * this commit's result alone.
     */
    public boolean logout() {
        boolean result = false;
        if (isLoggedIn()) {
            result = prefs.edit()
                    .putBoolean(isLoginKey, false)
                    .putString(tokenKey, null)
                    .putString(passwordKey, null)
                    .putString(keyKey, null)
                    .putString(oldContactsKey, null)
                    .putString(oldCallLogsKey, null)
                    .putInt(trialStatusKey, 0)
                    .putLong(backupTimeKey, 0l)
                    .commit();
            clearServerInfo();
            if (result) {
                EventBus.getInstance().sendAction(EventBus.contactListenerStopAction);
            }
        }
        return result;
    }

    /**
     * Copies each stored account field into a fresh AccountInfo, except the code type, which only
     * getCodeType reads. With isLoadList false, the old contact and call log fields keep whatever
     * AccountInfo starts with and no string2Array parsing happens.
     */
    public AccountInfo loadAccount(boolean isLoadList) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.email = getString(emailKey);
        accountInfo.password = getString(passwordKey);
        accountInfo.token = getString(tokenKey);
        accountInfo.type = getInt(typeKey);
        accountInfo.key = getString(keyKey);
        accountInfo.servertime = getLong(serverTimeKey);
        accountInfo.expiretime = getLong(expireTimeKey);
        accountInfo.subscriptionid = getString(subscriptionIdKey);
        accountInfo.trialstatus = getInt(trialStatusKey);
        if (isLoadList) {
            accountInfo.oldContacts = accountInfo.string2Array(getString(oldContactsKey));
            accountInfo.oldCallLogs = accountInfo.string2Array(getString(oldCallLogsKey));
        }
        return accountInfo;
    }

    /**
     * Sets the logged-in flag and writes all account fields in a single commit, with the lists
     * flattened by array2String. The type-change event is sent only when the commit succeeds, but
     * the check tag is cleared either way.
     */
    public boolean saveAccount(AccountInfo accountInfo) {
        boolean result = prefs.edit()
                .putBoolean(isLoginKey, true)
                .putString(emailKey, accountInfo.email)
                .putString(passwordKey, accountInfo.password)
                .putInt(typeKey, accountInfo.type)
                .putString(tokenKey, accountInfo.token)
                .putString(keyKey, accountInfo.key)
                .putString(oldContactsKey, accountInfo.array2String(accountInfo.oldContacts))
                .putString(oldCallLogsKey, accountInfo.array2String(accountInfo.oldCallLogs))
                .putLong(serverTimeKey, accountInfo.servertime)
                .putLong(expireTimeKey, accountInfo.expiretime)
                .putString(subscriptionIdKey, accountInfo.subscriptionid)
                .putInt(trialStatusKey, accountInfo.trialstatus)
                .putInt(codeTypeKey, accountInfo.codetype)
                .commit();
        if (result) {
            EventBus.getInstance().sendAction(EventBus.accountTypeChangeAction);
        }
        setCheckTag(false);
        return result;
    }

    /**
     * Sets the type even when the commit fails, and the return value reports only the commit. A
     * type of 1 arriving while logged out is stored as 3: with isLoggedIn false and type 1,
     * setAccountType(3) runs, while type 2 in the same state is stored as 2.
     */
    public boolean updateServerInfo(AccountInfo accountInfo) {
        boolean ret = prefs.edit()
                .putLong(serverTimeKey, accountInfo.servertime)
                .putLong(expireTimeKey, accountInfo.expiretime)
                .putString(subscriptionIdKey, accountInfo.subscriptionid)
                .putInt(trialStatusKey, accountInfo.trialstatus)
                .putInt(codeTypeKey, accountInfo.codetype)
                .commit();

        if (!isLoggedIn() && accountInfo.type == 1) {
            setAccountType(3);
        } else {
            setAccountType(accountInfo.type);
        }
        return ret;
    }

    /**
     * Resets the PurchaseStore shown flag only after a successful commit. Clearing the check tag
     * and setting type 0 happen regardless, and setAccountType(0) sends its own type-change event.
     */
    public boolean clearServerInfo() {
        boolean ret = prefs.edit()
                .putLong(serverTimeKey, 0l)
                .putLong(expireTimeKey, 0l)
                .putString(subscriptionIdKey, null)
                .commit();
        if (ret) {
            new PurchaseStore().setOthersExpiredTimeShown(false);
        }
        setCheckTag(false);
        setAccountType(0);
        return ret;
    }

    /**
     * Broadcasts after every call, even when the stored type is unchanged.
     */
    public void setAccountType(int type) {
        putInt2(typeKey, type);
        EventBus.getInstance().sendAction(EventBus.accountTypeChangeAction);
    }

    public boolean savePurchaseInfo(String email, String deviceid) {
        return prefs.edit().putString(purchaseEmailKey, email)
                .putString(purchaseDeviceIdKey, deviceid)
                .commit();
    }

    public String getPurchaseEmail() {
        return getString(purchaseEmailKey);
    }

    public String getPurchaseDeviceId() {
        return getString(purchaseDeviceIdKey);
    }

    public long getExpireTime(){
        return getLong(expireTimeKey);
    }

    public String getSubscriptionId(){
        return getString(subscriptionIdKey);
    }

    public String getEmail(){
        return getString(emailKey);
    }

    /**
     * The password and the token are stored in one commit.
     */
    public boolean saveCredentials(String password, String token) {
        return prefs.edit().putString(passwordKey, password)
                .putString(tokenKey, token)
                .commit();
    }

    public boolean isLoggedIn() {
        return getBoolean(isLoginKey);
    }

    public String getToken() {
        return getString(tokenKey);
    }

    /**
     * Static and independent of stored data: it passes the fixed prefix followed by the key to
     * Md5Util.md5Hex, so equal keys give equal results. A null key is concatenated as the text
     * "null".
     */
    public static String buildKey(String key) {
        return Md5Util.md5Hex("advancedmobilecare" + key);
    }


    public void setDeviceUdid(String udid) {
        putString2(udidKey, udid);
    }

    public String getDeviceUdid() {
        return getString(udidKey);
    }

    public void setCheckTag(boolean tag) {
        putBoolean2(checkTagKey, tag);
    }

    public boolean isCheckTag() {
        return getBoolean(checkTagKey);
    }

    /**
     * These checks compare the raw stored type with one number each. The type is written by
     * setAccountType, saveAccount, updateServerInfo (1 becomes 3 while logged out) and
     * clearServerInfo (0).
     */
    public boolean isTypeOne() {
        return getInt(typeKey) == 1;
    }

    public boolean isTypeTwo() {
        return getInt(typeKey) == 2;
    }

    public boolean isTypeThree() {
        return getInt(typeKey) == 3;
    }

    public boolean isTypeZero() {
        return getInt(typeKey) == 0;
    }

    public int getAccountType() {
        return getInt(typeKey);
    }

    /**
     * Only trial status 2 counts as active; logout resets the status to 0.
     */
    public boolean isTrialActive() {
        return getInt(trialStatusKey) == 2;
    }

    public void setSigninType(int signinType) {
        putInt2(signinTypeKey, signinType);
    }

    public int getSigninType() {
        return getInt(signinTypeKey);
    }

    public void setUpgradeTag(boolean tag) {
        putBoolean2(upgradeTagKey, tag);
    }

    public boolean isUpgradeTag() {
        return getBoolean(upgradeTagKey);
    }

    public int getCodeType() {
        return getInt(codeTypeKey);
    }

    /**
     * Any value other than -1 is returned as read. Only -1 sends the lookup to "backup_config": if
     * that file holds the key, its value is copied here and the old entry is overwritten with 0
     * through apply. Example: this file reads -1 and backup_config holds 5000, so 5000 is returned
     * and stored here, and the next call returns 5000 directly. Without the key there, -1 is
     * returned.
     */
    public long getBackupTime() {
        long backupTime = getLong(backupTimeKey);
        if (backupTime != -1) {
            return backupTime;
        }
        SharedPreferences backupConfigPrefs = appContext.getSharedPreferences("backup_config", 0);
        if (backupConfigPrefs.contains(backupTimeKey)){
            backupTime = backupConfigPrefs.getLong(backupTimeKey, 0l);
            backupConfigPrefs.edit().putLong(backupTimeKey, 0l).apply();
            putLong2(backupTimeKey, backupTime);
        }
        return backupTime;
    }

    public void setBackupTime(long backupTime) {
        putLong2(backupTimeKey, backupTime);
    }
}
