/*
 * Decides whether contacts and call logs need a new backup by hashing each local record with
 * 32-bit FNV-1 and comparing it with the hash stored for the same id in the backup tables. Each
 * record is first flattened into a string of selected fields, and only that string feeds the hash.
 * Backed-up hashes come from DAO queries and local records from query helpers, both loaded into
 * maps keyed by id. The class also writes timestamped lines to a backup log and creates empty
 * backup files in the app cache directory.
 */
package com.jalnerel.mobilecare.util;

import android.content.Context;

import com.jalnerel.mobilecare.dao.CallLogDao;
import com.jalnerel.mobilecare.dao.CloudBackupDao;
import com.jalnerel.mobilecare.helper.CallLogUtils;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactEmail;
import com.jalnerel.mobilecare.model.ContactIM;
import com.jalnerel.mobilecare.model.ContactOtherData;
import com.jalnerel.mobilecare.model.ContactPhone;
import com.jalnerel.mobilecare.model.ContactRaw;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupUtils {
	public static final boolean DEBUG = true;

    private static final File BACKUP_FILE = Logger.getLogFile("backup.log", false);

    static {
        // Runs once when the class is initialized, so the native library is loaded before any
        // getObjectFnv1 call reaches CryptoApi.fnv1_32.
        CryptoApi.loadLib();
    }

	public static void backupLog(String message) {
		Logger.write2Log(buildMsg(message), BACKUP_FILE, true);
	}

	private static String buildMsg(String message) {
		StackTraceElement[] messages = Thread.currentThread().getStackTrace();
		// The fixed index depends on the stack depth through backupLog, so it picks the frame of
		// whoever called backupLog; calling buildMsg by any other path would report the wrong file
		// and line.
		StackTraceElement st = messages[4];
		return "[ " + DateUtil.getCurrentTime() + ":" + st.getFileName() + ":" + st.getLineNumber() + " ]: " + message;
	}

	public static int getObjectFnv1(Contact c) {
		// Uses the platform default charset, and the result must match the hash saved as mIntDef1,
		// so changing the string layout or encoding makes every stored record look changed.
		byte[] buf = contactToString(c).getBytes();
		return CryptoApi.fnv1_32(buf, buf.length);
	}
	
	public static int getObjectFnv1(CallLogInfo c) {
		byte[] buf = callLogToString(c).getBytes();
		return CryptoApi.fnv1_32(buf, buf.length);
	}
	
	/**
	 * Fields are joined with no separator, so name "Al" with number "123" and name "Al1" with
	 * number "23" give the same string and the same hash.
	 */
	public static String callLogToString(CallLogInfo c) {
		StringBuffer sb = new StringBuffer();
		sb.append(convertNullString(c.mCallName));
		sb.append(convertNullString(c.mCallNumber));
		sb.append(String.valueOf(c.mCallType));
		sb.append(String.valueOf(c.mCallDate));
		sb.append(String.valueOf(c.mDuration));
		return sb.toString();
	}

	/**
	 * Only name parts, group names, emails, phones and IM entries go into the string; a change in
	 * any other contact field leaves the hash unchanged.
	 */
	public static String contactToString(Contact c) {
		StringBuffer sb = new StringBuffer();
		if (c.name != null) {
			sb.append(convertNullString(c.name.firstname));
			sb.append(convertNullString(c.name.lastname));
			sb.append(convertNullString(c.name.middlename));
		}

		if (!isEmpty(c.groupnames)) {
			for (ContactOtherData s : c.groupnames) {
				sb.append(convertNullString(s.value));
			}
		}

		if (!isEmpty(c.email)) {
			for (ContactEmail e : c.email) {
				sb.append(String.valueOf(e.type));
				sb.append(convertNullString(e.value));
			}
		}

		if (!isEmpty(c.phone)) {
			for (ContactPhone p : c.phone) {
				sb.append(String.valueOf(p.type));
				sb.append(convertNullString(p.value));
			}
		}

		if (!isEmpty(c.im)) {
			for (ContactIM im : c.im) {
				sb.append(String.valueOf(im.type));
				sb.append(String.valueOf(im.protocol));
				sb.append(convertNullString(im.customProtocol));
				sb.append(convertNullString(im.value));
			}
		}

		return sb.toString();
	}

	public static String convertNullString(String msg) {
		// Treats null, blank and the literal "null" in any case as empty, so "NULL" and "  " both
		// become ""; other values pass through untrimmed, so " Bob" stays " Bob".
		return (msg == null || msg.trim().length() <= 0 || msg.equalsIgnoreCase("null")) ? "" : msg;
	}

	public static void convertStringList(List<ContactOtherData> list, StringBuffer sb) {
		if (!isEmpty(list)) {
			for (ContactOtherData s : list) {
				sb.append(convertNullString(s.value));
			}
		}
	}

	public static boolean isEmpty(Collection<?> col) {
		return col == null || col.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> amp) {
		return amp == null || amp.isEmpty();
	}

	public static boolean isEmpty(Object[] objs) {
		return objs == null || objs.length <= 0;
	}

	/**
	 * Maps contact id to its stored hash; if two backup rows share an id, the later one wins.
	 */
	private static HashMap<Long, Integer> getBackupedContactsInfo() {
		Context c = AppContext.get();
		HashMap<Long, Integer> backupedContactids = new HashMap<Long, Integer>();
		List<CloudBackupInfo> backups = new CloudBackupDao(c).queryBackUpContacts();
		if (!isEmpty(backups)) {
			for (CloudBackupInfo backup : backups) {
				backupedContactids.put(backup.contactID, backup.mIntDef1);
			}
		}
		return backupedContactids;
	}

	private static HashMap<Long, Contact> getLocalContactsInfo() {
		ContactQueryUtils contactQueryUtils = new ContactQueryUtils();

		HashMap<Long, Contact> nowContacts = new HashMap<Long, Contact>();
		List<ContactRaw> conts = contactQueryUtils.getAllRawContacts();
		if (!isEmpty(conts)) {
			for (ContactRaw ct : conts) {
				// Contacts whose lookup returns null are left out of the map, so they can never
				// trigger a backup.
				Contact c = contactQueryUtils.getContactInfoByRawContactID(ct.contactid, false);
				if (c != null) {
					c.raw = ct;
					nowContacts.put(ct.contactid, c);
				}
			}
		}

		return nowContacts;
	}

	/**
	 * Returns true at the first local contact that is missing from the backup or whose hash
	 * differs; contacts present only in the backup never cause true, and an empty local set gives
	 * false.
	 */
	public static boolean contactsNeedBackup() {
		HashMap<Long, Integer> backupedContactids = getBackupedContactsInfo();
		HashMap<Long, Contact> nowContacts = getLocalContactsInfo();
		if (!isEmpty(nowContacts)) {
			for (Long k : nowContacts.keySet()) {
				if (!backupedContactids.containsKey(k)) {
					return true;
				} else {
					Contact c = nowContacts.get(k);
					int backupedFlag = backupedContactids.get(k);
					int f = getObjectFnv1(c);
					if (f != backupedFlag) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static HashMap<Long, Integer> getBackupedCalllogsInfo() {
		Context c = AppContext.get();
		HashMap<Long, Integer> backupedCallLogids = new HashMap<Long, Integer>();
		List<CallLogInfo> backups = new CallLogDao(c).queryCallsLog();
		if (!isEmpty(backups)) {
			for (CallLogInfo backup : backups) {
				// Same id-to-hash map as for contacts, built from the backed-up call log rows.
				backupedCallLogids.put(backup.calllogId, backup.mIntDef1);
			}
		}
		return backupedCallLogids;
	}

	private static HashMap<Long, CallLogInfo> getLocalCalllogsInfo() {
		CallLogUtils callLogUtils = new CallLogUtils();
		HashMap<Long, CallLogInfo> nowCallLogs = new HashMap<Long, CallLogInfo>();
		ArrayList<CallLogInfo> conts = callLogUtils.queryAllCallLog();
		// Entries are keyed by calllogId, so a repeated id keeps only the last entry.
		for (CallLogInfo ct : conts) {
			nowCallLogs.put(ct.calllogId, ct);
		}
		return nowCallLogs;
	}

	/**
	 * Mirrors contactsNeedBackup: new or changed call logs give true, while logs that exist only
	 * in the backup are ignored.
	 */
	public static boolean callLogsNeedBackup() {
		HashMap<Long, Integer> backupedCallLogids = getBackupedCalllogsInfo();
		HashMap<Long, CallLogInfo> nowCallLogs = getLocalCalllogsInfo();

		if (!isEmpty(nowCallLogs)) {
			for (Long k : nowCallLogs.keySet()) {
				if (!backupedCallLogids.containsKey(k)) {
					return true;
				} else {
					CallLogInfo c = nowCallLogs.get(k);

					int backupedFlag = backupedCallLogids.get(k);
					int f = getObjectFnv1(c);
					if (f != backupedFlag) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * fileName may include subdirectories, so the parent directory is created first; any existing
	 * file is deleted so the result is always empty, and null is returned after logging when
	 * creation fails.
	 */
	public static File createBackupFile(Context context, String fileName) {
		File backupFile = new File(context.getCacheDir(), fileName);
		File backupFileDir = backupFile.getParentFile();
		if (!backupFileDir.exists()) {
			backupFileDir.mkdirs();
		}
		if (backupFile.exists()) {
			backupFile.delete();
		}
		try {
			backupFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			backupLog("backup file create failed: " + e.getMessage());
			return null;
		}
		return backupFile;
	}

}
