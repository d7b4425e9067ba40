/*
 * Decides whether the current contacts or call logs include anything not yet recorded in the local
 * backup tables, and filters out entries already present in an earlier list. One shared instance
 * also acts as a simple run lock: match() claims it, and runEnd() or stop() releases it. Callers
 * must pair these calls, or every later match() returns false. The two check methods query the
 * DAOs only when they are given a non-empty list. The two getDifferent methods work only on the
 * lists passed in.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.dao.CallLogDao;
import com.jalnerel.mobilecare.dao.CloudBackupDao;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 查找可备份的数据，即比上次备份新的数据
 * 
 */
public class CheckCanBackUpHelper {

	/**
	 * Created lazily by getInstance(); synObj guards the first creation so concurrent callers
	 * share one instance.
	 */
	private static CheckCanBackUpHelper mCheckCanBackUpHelper;
	private static final Object synObj = new Object();
	/** 作为一个动作标识，防止多个动作同时执行 */
	private AtomicBoolean mRunAnimating;

	private CheckCanBackUpHelper() {
		mRunAnimating = new AtomicBoolean(false);
	}

	public static CheckCanBackUpHelper getInstance() {
		if (mCheckCanBackUpHelper == null) {
			synchronized (synObj) {
				if (mCheckCanBackUpHelper == null) {
					mCheckCanBackUpHelper = new CheckCanBackUpHelper();
				}
			}
		}
		return mCheckCanBackUpHelper;
	}

	/**
	 * Test-and-set under the instance lock: the first caller gets true and sets the flag, and
	 * every later call returns false until runEnd() clears it.
	 */
	public synchronized boolean match() {
		boolean run = mRunAnimating.get();
		if (run) {
			return false;
		}
		mRunAnimating.set(true);
		return true;
	}

	public void runEnd() {
		mRunAnimating.set(false);
	}

	public void stop() {
		runEnd();
	}

	/**
	 * 
	 * 判断是否存在还未备份的联系人。
	 * 
	 * @param afterContacts
	 *            当前联系人信息集合 (数据库数据不管是null还是“长度为0”的对象，都认为没有备份)
	 * @return
	 */
	public boolean checkContactNeedBackup(List<ContactRaw> afterContacts) {

		boolean needBackup = true;
		// No current contacts means there is nothing to back up, so the result is false.
		if (afterContacts == null || afterContacts.size() == 0) {
			return !needBackup;
		}

		Hashtable<Long, Integer> dbHash = new Hashtable<Long, Integer>();
		CloudBackupDao contactDao = new CloudBackupDao(
				ApplicationUtil.getAppContext());
		List<CloudBackupInfo> dbContacts = contactDao.queryBackUpContacts();

		// Current contacts with no backup records all count as new, so the result is true.
		if (dbContacts == null || dbContacts.size() == 0) {
			return needBackup;
		}

		if (dbContacts != null && dbContacts.size() > 0) {
			for (CloudBackupInfo dbContact : dbContacts) {
				// Maps each backed-up contact ID to its recorded version; a repeated ID keeps the
				// last version seen.
				dbHash.put(dbContact.contactID, dbContact.version);
			}

			dbContacts.clear();
		}

		// Returns true at the first contact whose ID has no record or whose version differs. For
		// example, records {5→2} with current contact 5 at version 3 give true, and so does
		// contact 7 with no record.
		for (ContactRaw c : afterContacts) {
			if (dbHash.get(c.contactid) == null
					|| c.version != dbHash.get(c.contactid)) {
				return needBackup;
			}
		}

		return !needBackup;
	}

	/**
	 * 
	 * 判断是否存在还未备份的通话记录。
	 * 
	 * @param afterCalllogs
	 *            当前通话记录集合 (数据库数据不管是null还是“长度为0”的对象，都认为没有备份)
	 * @return
	 */
	public boolean checkCallLogNeedBackup(List<CallLogInfo> afterCalllogs) {

		boolean needBackup = true;
		// Null or empty input returns false; if no call logs are stored, the check below returns
		// true.
		if (afterCalllogs == null || afterCalllogs.size() == 0) {
			return !needBackup;
		}

		ArrayList<Long> nobackupIDs = new ArrayList<Long>();
		CallLogDao calllogDao = new CallLogDao(ApplicationUtil.getAppContext());
		List<CallLogInfo> dbCallLogs = calllogDao.queryCallsLog();

		if (dbCallLogs != null && dbCallLogs.size() > 0) {
			for (CallLogInfo c : dbCallLogs) {
				// Collects the IDs of every call log stored through CallLogDao.
				nobackupIDs.add(c.calllogId);
			}
			dbCallLogs.clear();
		}

		if (nobackupIDs == null || nobackupIDs.size() == 0) {
			return needBackup;
		}

		// Only IDs are compared, so a call log counts as backed up whenever its calllogId is among
		// the stored IDs; the first unknown ID returns true.
		for (CallLogInfo c : afterCalllogs) {
			if (nobackupIDs.contains(c.calllogId)) {
				continue;
			} else {
				return needBackup;
			}
		}
		return !needBackup;
	}

	/**
	 * 遍历afterList,如果有共有的contactID，跳过
	 * 
	 * @param beforeList
	 *            数据库导出数据
	 * @param afterList
	 *            当前联系人信息集合
	 * @return
	 */
	public List<ContactRaw> getDifferentContactList(
			List<ContactRaw> beforeList, List<ContactRaw> afterList) {
		List<ContactRaw> differentList;

		// With no earlier list, the same afterList reference is returned rather than a copy, so
		// changes to the result also change it.
		if (beforeList == null || beforeList.size() == 0) {
			return afterList;
		}

		// Only contactid decides membership, so a contact whose fields changed but whose ID did
		// not is still skipped. For example, before IDs {1,2} and after IDs {2,3} give [3].
		Hashtable<Long, ContactRaw> table = new Hashtable<Long, ContactRaw>();
		int beforeSize = beforeList.size();
		for (int i = 0; i < beforeSize; i++) {
			table.put(beforeList.get(i).contactid, beforeList.get(i));
		}

		differentList = new ArrayList<ContactRaw>();
		int afterSize = afterList.size();
		for (int i = 0; i < afterSize; i++) {
			ContactRaw afterContact = afterList.get(i);

			if (table.containsKey(afterContact.contactid)) {
				continue;
			}

			differentList.add(afterContact);

		}

		return differentList;
	}

	/**
	 * 遍历afterList,如果有共有的通话记录ID，跳过
	 * 
	 * @param beforeList
	 * @param afterList
	 *            当前通话记录集合
	 * @return
	 */
	public List<CallLogInfo> getDifferentCallLogList(
			List<CallLogInfo> beforeList, List<CallLogInfo> afterList) {
		List<CallLogInfo> differentList;

		// Same rule as getDifferentContactList, matched on calllogId; the result keeps the order
		// of afterList.
		if (beforeList == null || beforeList.size() == 0) {
			return afterList;
		}

		Hashtable<Long, CallLogInfo> table = new Hashtable<Long, CallLogInfo>();
		int beforeSize = beforeList.size();
		for (int i = 0; i < beforeSize; i++) {
			table.put(beforeList.get(i).calllogId, beforeList.get(i));
		}

		differentList = new ArrayList<CallLogInfo>();
		int afterSize = afterList.size();
		for (int i = 0; i < afterSize; i++) {
			CallLogInfo afterCallLog = afterList.get(i);

			if (table.containsKey(afterCallLog.calllogId)) {
				continue;
			}

			differentList.add(afterCallLog);

		}

		return differentList;
	}

}
