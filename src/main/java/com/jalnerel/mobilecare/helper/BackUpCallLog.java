/*
 * Writes a call-log backup into a destination file. Entries can be skipped when their id is
 * already recorded by CallLogDao. Each remaining entry is re-queried by id, converted to JSON,
 * passed through handleDatas and appended to the file. Counts and progress update after each
 * write, and mCancel can stop the loop between steps.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;

import com.jalnerel.mobilecare.dao.CallLogDao;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * create call log backup datas
 * 
 */
public class BackUpCallLog extends BaseBackUpHelper {
	
	/**
	 * When true, ids already in the local call-log table are skipped. It is switched off for good
	 * if that table is empty.
	 */
	private boolean isMatch = false;
	private List<CallLogInfo> mBackupList;
	
	public BackUpCallLog(List<CallLogInfo> list, Handler mHandler, boolean isMatch) {
		super(mHandler);
		this.mBackupList = list;
		this.isMatch = isMatch;
	}
	
	@Override
	public void resetInit() {
		super.resetInit();
	}
	
	@Override
	protected boolean isNeedBackup() {
		MobileCareConfig config = new MobileCareConfig();
		return config.isBackupCalllog();
	}

	@Override
	protected boolean createBackUpData(File destFile) throws Exception {
		// An empty list counts as success with nothing written, and the counters keep their old
		// values.
		if (mBackupList == null || mBackupList.size() == 0) {
			return true;
		}
		
		CryptoApi.loadLib();
		CallLogUtils callLogUtils = new CallLogUtils();
		CallLogJSONUtils callLogJsonUtils = new CallLogJSONUtils();
		
		List<Long> nobackupIDs = new ArrayList<Long>();
		CallLogDao callLogDao;
		if (isMatch) {
			callLogDao = new CallLogDao(ApplicationUtil.getAppContext());
			List<CallLogInfo> dbCallLogs = callLogDao.queryCallsLog();
			if (dbCallLogs != null && dbCallLogs.size() > 0) {
				for (CallLogInfo c : dbCallLogs) {
					nobackupIDs.add(c.calllogId);
				}
			} else {
				// With no stored records there is nothing to match against, so every entry is
				// backed up.
				isMatch = false;
			}
		}
		
		int current = 0;
		int max = mBackupList.size();
		
		mBackupCount = 0;
		mAddBackupCount = 0;
		
		for (CallLogInfo callLog:mBackupList) {
			if (mCancel) {
				return false;
			}
			// Counts every visited entry, including skipped ones. If max is 10 and the first three
			// are skipped, the first write reports progress 4 of 10.
			current = current + 1;
			
			if (isMatch) {
				if (nobackupIDs.contains(callLog.calllogId)) {
					continue;
				}
			}
			
			// Read before callLog is replaced by the re-queried record, so the added-count test
			// uses the list entry's change type.
			int changetType = callLog.changeType;
			
			/** Get callLog Object  ***/
			callLog = callLogUtils.queryCallLogById(callLog.calllogId);
			
			// Entries that can no longer be found are skipped without failing the backup.
			if (callLog != null) {
				String jsonStr = callLogJsonUtils.createJson(callLog);
				if (!chekNullJson(jsonStr)) {
					return false;
				}

				byte[] jsonBytes = handleDatas(jsonStr.getBytes());

				// Checked again after handleDatas so a cancel requested during that step stops the
				// loop before anything more is written.
				if (mCancel) {
					return false;
				} else if (jsonBytes == null || jsonBytes.length == 0) {
					return false;
				}
				
				// A failed append aborts the whole backup, and anything already written stays in
				// destFile.
				boolean flag = appendBackUpDataToFile(jsonBytes, destFile);
				if (!flag) {
					return false;
				}
				// change type 1 counts as a newly added entry
				if (changetType == 1) {
					mAddBackupCount = mAddBackupCount + 1;
				}
				mBackupCount = mBackupCount + 1;
				publishProgress(current, max);
			}
		}
		return true;
	}
}
