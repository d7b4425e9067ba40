/*
 * Reads and writes the signed-in account's fields as preferences through IConfig's db and helpers,
 * and announces changes through SystemMessage. signIn writes every field in one commit, then
 * broadcasts ACCOUNT_CHANGE with param1 0 and ACCOUNT_TYPE_CHANGE. signOut clears the credentials
 * and backup lists, resets backup and anti-theft settings, and broadcasts ACCOUNT_CHANGE with
 * param1 1. updateProfile and setFreeProfile change the type through setAccountType, which
 * broadcasts ACCOUNT_TYPE_CHANGE.
 */
package com.jalnerel.mobilecare.dao;

import android.content.SharedPreferences;

import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.util.MD5Utils;

public class AccountManagerConfig extends IConfig
{
	// Params
	private final String PREFERENCES_ACCOUNT_EMAIL = "preferences_account_email";
	/**
	 * These strings are the stored preference names, so renaming one loses any value already saved
	 * under the old name.
	 */
	private final String PREFERENCES_ACCOUNT_PASSWORD = "preferences_account_password";
	private final String PREFERENCES_ACCOUNT_TOKEN = "preferences_account_token";
	private final String PREFERENCES_ACCOUNT_KEY = "preferences_account_key";
	private final String PREFERENCES_ACCOUNT_ISLOGIN = "preferences_account_islogin";
	private final String PREFERENCES_ACCOUNT_UDID = "device_udid";
	private final String PREFERENCES_ACCOUNT_OLD_CONTACTS = "preferences_account_old_contacts";
	private final String PREFERENCES_ACCOUNT_OLD_CALLLOGS = "preferences_account_old_calllogs";
	private final String PREFERENCES_ACCOUNT_TYPE = "preferences_account_type";
	private final String PREFERENCES_ACCOUNT_SERVERTIME = "preferences_account_servertime";
	private final String PREFERENCES_ACCOUNT_EXPIRETIME = "preferences_account_expiretime";
	private final String PREFERENCES_ACCOUNT_SUB_ID = "preferences_account_sub_id";

	public boolean signOut()
	{
		boolean signedOut = false;
		// When not signed in, nothing is written and false is returned. Email, type, server time,
		// expiry and subscription id are kept, while putString with null removes each cleared key.
		if (isSignIn())
		{
			signedOut = db
					.edit()
					.putBoolean(PREFERENCES_ACCOUNT_ISLOGIN, false)
					.putString(PREFERENCES_ACCOUNT_TOKEN, null)
					.putString(PREFERENCES_ACCOUNT_PASSWORD, null)
					.putString(PREFERENCES_ACCOUNT_KEY, null)
					.putString(PREFERENCES_ACCOUNT_OLD_CONTACTS, null)
					.putString(PREFERENCES_ACCOUNT_OLD_CALLLOGS, null)
					.commit();
			// The cleanups and broadcasts run only after the commit reports success.
			if (signedOut)
			{
				(new BackUpConfig()).cleanLoginData();
				(new AntiTheftConfig()).restoreDefault();
				SystemMessage.getInstance().send(
						SystemMessage.ACCOUNT_CHANGE,
						"param1",
						Integer.valueOf(1));
				SystemMessage.getInstance().send(
						SystemMessage.CONTACT_LISTNER_STOP);
			}
		}
		return signedOut;
	}

	public AccountInfo getAccount(boolean isNeedBackupData)
	{
		AccountInfo info = new AccountInfo();
		info.email = getString(PREFERENCES_ACCOUNT_EMAIL);
		info.password = getString(PREFERENCES_ACCOUNT_PASSWORD);
		info.token = getString(PREFERENCES_ACCOUNT_TOKEN);
		info.type = getInt(PREFERENCES_ACCOUNT_TYPE);
		info.key = getString(PREFERENCES_ACCOUNT_KEY);
		info.servertime = getLong(PREFERENCES_ACCOUNT_SERVERTIME);
		info.expiretime = getLong(PREFERENCES_ACCOUNT_EXPIRETIME);
		info.subscriptionid = getString(PREFERENCES_ACCOUNT_SUB_ID);
		// The old backup lists are decoded from their stored strings only when asked; otherwise
		// oldContacts and oldCallLogs keep whatever AccountInfo starts with.
		if (isNeedBackupData)
		{
			info.oldContacts = info.string2Array(getString(PREFERENCES_ACCOUNT_OLD_CONTACTS));
			info.oldCallLogs = info.string2Array(getString(PREFERENCES_ACCOUNT_OLD_CALLLOGS));
		}

		return info;
	}

	public void setOldBackupData(String bContact, String bCalllogs)
	{
		SharedPreferences.Editor edit = getEditor();
		putData(edit, PREFERENCES_ACCOUNT_OLD_CONTACTS, bContact);
		putData(edit, PREFERENCES_ACCOUNT_OLD_CALLLOGS, bCalllogs);
		edit.commit();
	}

	public boolean signIn(AccountInfo info)
	{
		boolean bSaved = false;
		// All fields go into one editor and a single commit, and the broadcasts below are sent
		// only when that commit returns true.
		bSaved = db
				.edit()
				.putBoolean(PREFERENCES_ACCOUNT_ISLOGIN, true)
				.putString(PREFERENCES_ACCOUNT_EMAIL, info.email)
				.putString(PREFERENCES_ACCOUNT_PASSWORD, info.password)
				.putInt(PREFERENCES_ACCOUNT_TYPE, info.type)
				.putString(PREFERENCES_ACCOUNT_TOKEN, info.token)
				.putString(PREFERENCES_ACCOUNT_KEY, info.key)
				.putString(PREFERENCES_ACCOUNT_OLD_CONTACTS,
						info.array2String(info.oldContacts))
				.putString(PREFERENCES_ACCOUNT_OLD_CALLLOGS,
						info.array2String(info.oldCallLogs))
				.putLong(PREFERENCES_ACCOUNT_SERVERTIME, info.servertime)
				.putLong(PREFERENCES_ACCOUNT_EXPIRETIME, info.expiretime)
				.putString(PREFERENCES_ACCOUNT_SUB_ID, info.subscriptionid)
				.commit();

		if (bSaved)
		{
			SystemMessage.getInstance().send(
					SystemMessage.ACCOUNT_CHANGE,
					"param1",
					Integer.valueOf(0));
			SystemMessage.getInstance().send(
					SystemMessage.ACCOUNT_TYPE_CHANGE);
		}
		return bSaved;
	}

	public boolean updateProfile(AccountInfo info)
	{
		boolean bSaved = false;
		// The type is written separately after this commit, and setAccountType broadcasts even
		// when the commit returned false; the return value covers only these three fields.
		bSaved = db.edit()
				.putLong(PREFERENCES_ACCOUNT_SERVERTIME, info.servertime)
				.putLong(PREFERENCES_ACCOUNT_EXPIRETIME, info.expiretime)
				.putString(PREFERENCES_ACCOUNT_SUB_ID, info.subscriptionid)
				.commit();
		setAccountType(info.type);
		return bSaved;
	}

	public boolean setFreeProfile()
	{
		boolean bSaved = false;
		// Resets the account to free, with zero times, no subscription id and type 0, which isPro
		// does not count as pro.
		bSaved = db.edit().putLong(PREFERENCES_ACCOUNT_SERVERTIME, 0)
				.putLong(PREFERENCES_ACCOUNT_EXPIRETIME, 0)
				.putString(PREFERENCES_ACCOUNT_SUB_ID, null).commit();
		setAccountType(0);
		return bSaved;
	}

	public void setAccountType(int accountType)
	{
		this.setInt(PREFERENCES_ACCOUNT_TYPE, accountType);
		SystemMessage.getInstance().send(
				SystemMessage.ACCOUNT_TYPE_CHANGE);
	}

	public long getExpiretime()
	{
		return getLong(PREFERENCES_ACCOUNT_EXPIRETIME);
	}

	public String getSubscriptionId()
	{
		return getString(PREFERENCES_ACCOUNT_SUB_ID);
	}

	public void setUserName(String name)
	{
		setString(PREFERENCES_ACCOUNT_EMAIL, name);
	}

	public boolean modify(String pwd, String token)
	{
		// Replaces the password and token together and returns the commit result.
		return db.edit().putString(PREFERENCES_ACCOUNT_PASSWORD, pwd)
				.putString(PREFERENCES_ACCOUNT_TOKEN, token).commit();
	}

	public boolean isSignIn()
	{
		return getBool(PREFERENCES_ACCOUNT_ISLOGIN);
	}

	public String getToken()
	{
		return getString(PREFERENCES_ACCOUNT_TOKEN);
	}

	/**
	 * Puts a fixed salt string before str and returns MD5Utils.get of the result. SignedDialog
	 * compares this with the stored password, so changing the salt breaks that check for passwords
	 * already saved.
	 */
	public static String codePassword(String str)
	{
		str = "YOUR_PASSWORD_SALT" + str;
		return MD5Utils.get(str);
	}

	public void setUdid(String value)
	{
		setString(PREFERENCES_ACCOUNT_UDID, value);
	}

	public String getUdid()
	{
		return getString(PREFERENCES_ACCOUNT_UDID);
	}

	public boolean isPro()
	{
		// Only type 1 counts as pro.
		return getInt(PREFERENCES_ACCOUNT_TYPE) == 1;
	}
}
