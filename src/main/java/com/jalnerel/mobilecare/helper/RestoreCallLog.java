/*
 * Restores backed-up call log entries while skipping ones already on the device. parserData hashes
 * each local entry with FNV-1 over its joined fields, then parses each backup chunk and passes its
 * entries to match. match restores only entries whose hash is absent locally. Local entries that
 * match are kept for sameCallLogs, and init empties that list between runs.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;

import com.jalnerel.mobilecare.dao.CallLogDao;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

public class RestoreCallLog extends BaseRestoreHelper {
	ArrayList<CallLogInfo> sameCallLogList = new ArrayList<CallLogInfo>();

	CallLogDao mCallLogDao;

	public RestoreCallLog(Handler handler) {
		super(handler);
	}

	public void init() {
		sameCallLogList.clear();
	}

	@Override
	protected boolean isRestore() {
		MobileCareConfig config = MobileCareConfig.getInstance();
		return config.isBackupCalllog();
	}

	@Override
	protected int parserData(List<byte[]> datas) throws Exception {
		mCallLogDao = new CallLogDao(ApplicationUtil.getAppContext());
		int i = 0;
		// Progress total is chunks plus local entries; e.g. 3 chunks and 200 local entries give
		// pmax 203, advancing once per hashed entry and once per chunk.
		int pmax = datas.size();
		int hasRestore = 0;
		CryptoApi.loadLib();
		CallLogUtils getCallLog = new CallLogUtils();
		ArrayList<CallLogInfo> localCallsLog = getCallLog.queryAllCallLog(0);

		if (localCallsLog != null) {
			pmax += localCallsLog.size();
		}

		if (localCallsLog != null)

			for (CallLogInfo c : localCallsLog) {
				if (!mCancel) {
					i += 1;
					publishProgress(i, pmax);
					int fnv1 = getObjectFnv1(c);
					c.fnv1_value = fnv1;
				} else {
					// A cancel returns 0 even when earlier work already restored entries.
					return 0;
				}
			}

		CallLogJSONUtils mCallLogJSONUtils = new CallLogJSONUtils();
		for (byte[] data : datas) {
			if (!mCancel) {
				String backupStr = handleData(data);
				ArrayList<CallLogInfo> cloudCallsLog = mCallLogJSONUtils
						.parserJson(backupStr);
				hasRestore += match(cloudCallsLog, localCallsLog);
				cloudCallsLog.clear();
				i += 1;
				publishProgress(i, pmax);
			} else {
				return 0;
			}
		}

		if (localCallsLog != null) {
			localCallsLog.clear();
		}
		return hasRestore;
	}

	protected int match(ArrayList<CallLogInfo> cloudCallsLog,
			ArrayList<CallLogInfo> localCallsLog) throws Exception {
		CallLogUtils getCallLog = new CallLogUtils();
		int count = 0;
		for (CallLogInfo callLog : cloudCallsLog) {

			int fnv1 = getObjectFnv1(callLog);
			callLog.fnv1_value = fnv1;
			boolean isNew = true;
			if (localCallsLog != null)
				for (CallLogInfo lcallLog : localCallsLog) {
					if (lcallLog.fnv1_value == fnv1) {
						isNew = false;
						// Only local entries with a positive id are recorded as duplicates.
						if (lcallLog.calllogId > 0) {
							if (!sameCallLogList.contains(lcallLog))
								sameCallLogList.add(lcallLog);
						}
						break;
					}

				}

			if (isNew) {
				long id = getCallLog.restoreCallLog(callLog);
				// An id of 0 or less counts as not restored: the entry is neither saved through
				// the DAO nor counted.
				if (id > 0) {
					callLog.calllogId = id;
					mCallLogDao.insertCallLog(callLog);
					if (localCallsLog != null)
						localCallsLog.add(callLog);
					count += 1;
				}
			}

		}
		return count;
	}

	public List<CallLogInfo> sameCallLogs() {
		return sameCallLogList;
	}

	/**
	 * Fields are joined in a fixed order with no separator; local and backup entries both go
	 * through this method, so a change here affects both sides alike.
	 */
	protected String callLogToString(CallLogInfo c) {
		StringBuffer sb = new StringBuffer();
		sb.append(convertNullString(c.mCallName));
		sb.append(convertNullString(c.mCallNumber));
		sb.append(String.valueOf(c.mCallType));
		sb.append(String.valueOf(c.mCallDate));
		sb.append(String.valueOf(c.mDuration));
		return sb.toString();
	}

	protected int getObjectFnv1(CallLogInfo c) {
		String s = callLogToString(c);
		// getBytes uses the platform default charset, UTF-8 on Android.
		byte[] bytes = s.getBytes();
		return CryptoApi.fnv1_32(bytes, bytes.length);
	}

}
