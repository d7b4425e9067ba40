/*
 * Assembles the ordered list of BaseScan jobs for each scan entry point: the main scan, a fixed PC
 * scan, and the auto and widget scans. Each job pairs a name and a repair handler with one or more
 * enumerators, or with a database for residual files. All jobs built in one call share a single
 * ScanIgnore. Apart from the PC list, which jobs appear depends on ScanConfig switches read when
 * the method runs, while getIconNameDescByType separately maps a result category to its icon and
 * strings.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.ScanConfig;
import com.jalnerel.mobilecare.engine.AppResidualFilesDatabase;
import com.jalnerel.mobilecare.engine.BaseScan;
import com.jalnerel.mobilecare.engine.BigFileFilter;
import com.jalnerel.mobilecare.engine.BrowserHistoryEnum;
import com.jalnerel.mobilecare.engine.CacheEnum;
import com.jalnerel.mobilecare.engine.CacheRepair;
import com.jalnerel.mobilecare.engine.ClipboardHistoryEnum;
import com.jalnerel.mobilecare.engine.EmptyFolderFilter;
import com.jalnerel.mobilecare.engine.ExternalCacheEnum;
import com.jalnerel.mobilecare.engine.FileRepair;
import com.jalnerel.mobilecare.engine.LogFileEnum;
import com.jalnerel.mobilecare.engine.LostFileEnum;
import com.jalnerel.mobilecare.engine.PrivacyRecordRepair;
import com.jalnerel.mobilecare.engine.ScanIgnore;
import com.jalnerel.mobilecare.engine.TaskKillerEnum;
import com.jalnerel.mobilecare.engine.TaskRepair;
import com.jalnerel.mobilecare.engine.TempFileFilter;
import com.jalnerel.mobilecare.engine.TrashFileEnum;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

public class ScanListHelper {

	/**
	 * Appends up to five jobs in a fixed order: Task, Cache, PrivacyRecord, Junkfiles,
	 * ResidualFiles. The caller's list is only added to, so any existing entries stay ahead of the
	 * new ones.
	 */
	public void initMainScanList(List<BaseScan> mScanList) {
		ScanConfig scanConfig = new ScanConfig();
		ScanIgnore mIgnore = new ScanIgnore();
		//Task scan
		if (scanConfig.isScanTask()) {
			BaseScan scan = new BaseScan("Task", mIgnore);
			scan.setIRepair(new TaskRepair());
			// Limits the task scan to third-party apps and leaves this app out; every builder here
			// sets up the task scan the same way.
			TaskKillerEnum mTaskEnum = new TaskKillerEnum();
			mTaskEnum.setOnlyThird(true);
			mTaskEnum.setSkipSelf(true);
			scan.addEnum(mTaskEnum);
			mScanList.add(scan);
		}

		//Cache scan
		if (scanConfig.isScanCache()) {
			BaseScan scan = new BaseScan("Cache", mIgnore);
			scan.setIRepair(new CacheRepair());
			scan.addEnum(new CacheEnum());
			// The main scan also covers external cache, passing false to ExternalCacheEnum, while
			// the other builders use CacheEnum alone.
			scan.addEnum(new ExternalCacheEnum(false));
			mScanList.add(scan);
		}

		//Privacy record scan
		if (scanConfig.isScanPrivacyRecord()) {
			// Groups browser and clipboard history under one job repaired by PrivacyRecordRepair;
			// only the main builder adds it.
			BaseScan scan = new BaseScan("PrivacyRecord", mIgnore);
			scan.setIRepair(new PrivacyRecordRepair());
			scan.addEnum(new BrowserHistoryEnum());
			scan.addEnum(new ClipboardHistoryEnum());
			mScanList.add(scan);
		}

		//Shit file scan
		int scanModel = scanConfig.getScanModel();
		Logger.i("scanmodel: " + scanModel);
		TrashFileEnum mTrashFileEnum = new TrashFileEnum();
		// The configured scan model value is passed straight through as the directory depth limit.
		mTrashFileEnum.setScanMaxDepth(scanModel);

		if (scanConfig.isScanJunkFile()) {
			mTrashFileEnum.addIScanFilter(new LostFileEnum());
			mTrashFileEnum.addIScanFilter(new LogFileEnum());
			mTrashFileEnum.addIScanFilter(new TempFileFilter());
			mTrashFileEnum.addIScanFilter(new EmptyFolderFilter());
		}

		if (scanConfig.isScanBigFile()) {
			mTrashFileEnum.addIScanFilter(new BigFileFilter());
		}
		// The trash enumerator is always built, but its job is added only if a filter was
		// registered. With junk off and big files on, the job holds only BigFileFilter; with both
		// off, no Junkfiles job is added.
		if (mTrashFileEnum.getScanFilter().size() > 0) {
			BaseScan scan = new BaseScan("Junkfiles", mIgnore);
			scan.addEnum(mTrashFileEnum);
			scan.setIRepair(new FileRepair());
			mScanList.add(scan);
		}

		//residual scan
		if (scanConfig.isScanResidualFiles()) {
			BaseScan scan = new BaseScan("ResidualFiles",mIgnore);
			scan.setIRepair(new FileRepair());
			// Residual files come from a lookup database in a raw resource rather than from an
			// enumerator.
			scan.addDatabase(new AppResidualFilesDatabase(R.raw.app_residual));
			mScanList.add(scan);
		}
	}

	/**
	 * Reads no ScanConfig: it always appends Task, Cache and Junkfiles, with every junk filter
	 * except big files and a fixed depth of 3.
	 */
	public void initPCScanList(List<BaseScan> mScanList){
		ScanIgnore mIgnore = new ScanIgnore();
		int scanMaxDepth = 3;
		//Task scan
		BaseScan scan = new BaseScan("Task", mIgnore);
		scan.setIRepair(new TaskRepair());
		TaskKillerEnum mTaskEnum = new TaskKillerEnum();
		mTaskEnum.setOnlyThird(true);
		mTaskEnum.setSkipSelf(true);
		scan.addEnum(mTaskEnum);
		mScanList.add(scan);

		//Cache scan
		BaseScan cacheScan = new BaseScan("Cache", mIgnore);
		cacheScan.setIRepair(new CacheRepair());
		cacheScan.addEnum(new CacheEnum());
		mScanList.add(cacheScan);

        //Shit file scan
        BaseScan junkScan = new BaseScan("Junkfiles", mIgnore);
        junkScan.setIRepair(new FileRepair());
        TrashFileEnum mTrashFileEnum = new TrashFileEnum();
        mTrashFileEnum.setScanMaxDepth(scanMaxDepth);
        mTrashFileEnum.addIScanFilter(new LostFileEnum());
        mTrashFileEnum.addIScanFilter(new LogFileEnum());
        mTrashFileEnum.addIScanFilter(new TempFileFilter());
        mTrashFileEnum.addIScanFilter(new EmptyFolderFilter());
        junkScan.addEnum(mTrashFileEnum);
        mScanList.add(junkScan);
	}

	/**
	 * Same as the main builder minus the privacy record, external cache, empty folder, big file
	 * and residual scans.
	 */
	public void initAutoScanList(List<BaseScan> mScanList) {
		ScanConfig scanConfig = new ScanConfig();
		ScanIgnore mIgnore = new ScanIgnore();
		//Task scan
		if (scanConfig.isScanTask()) {
			BaseScan scan = new BaseScan("Task", mIgnore);
			scan.setIRepair(new TaskRepair());
			TaskKillerEnum mTaskEnum = new TaskKillerEnum();
			mTaskEnum.setOnlyThird(true);
			mTaskEnum.setSkipSelf(true);
			scan.addEnum(mTaskEnum);
			mScanList.add(scan);
		}

		//Cache scan
		if (scanConfig.isScanCache()) {
			BaseScan scan = new BaseScan("Cache", mIgnore);
			scan.setIRepair(new CacheRepair());
			scan.addEnum(new CacheEnum());
			mScanList.add(scan);
		}

		//Shit file scan
		int scanModel = scanConfig.getScanModel();
		TrashFileEnum mTrashFileEnum = new TrashFileEnum();
		mTrashFileEnum.setScanMaxDepth(scanModel);

		if (scanConfig.isScanJunkFile()) {
			mTrashFileEnum.addIScanFilter(new LostFileEnum());
			mTrashFileEnum.addIScanFilter(new LogFileEnum());
			mTrashFileEnum.addIScanFilter(new TempFileFilter());
		}

		// Only the junk switch adds filters here, so the Junkfiles job exists exactly when
		// isScanJunkFile is true.
		if (mTrashFileEnum.getScanFilter().size() > 0) {
			BaseScan scan = new BaseScan("Junkfiles", mIgnore);
			scan.setIRepair(new FileRepair());
			scan.addEnum(mTrashFileEnum);
			mScanList.add(scan);
		}
	}

	/**
	 * Builds the same jobs as initAutoScanList, step for step, from the same config switches.
	 */
	public void initWidgetScanList(List<BaseScan> mScanList) {
		ScanConfig scanConfig = new ScanConfig();
		ScanIgnore mIgnore = new ScanIgnore();
		//Task scan
		if (scanConfig.isScanTask()) {
			BaseScan scan = new BaseScan("Task", mIgnore);
			scan.setIRepair(new TaskRepair());
			TaskKillerEnum mTaskEnum = new TaskKillerEnum();
			mTaskEnum.setOnlyThird(true);
			mTaskEnum.setSkipSelf(true);
			scan.addEnum(mTaskEnum);
			mScanList.add(scan);
		}

		//Cache scan
		if (scanConfig.isScanCache()) {
			BaseScan scan = new BaseScan("Cache", mIgnore);
			scan.setIRepair(new CacheRepair());
			scan.addEnum(new CacheEnum());
			mScanList.add(scan);
		}

		//Shit file scan
		int scanModel = scanConfig.getScanModel();
		TrashFileEnum mTrashFileEnum = new TrashFileEnum();
		mTrashFileEnum.setScanMaxDepth(scanModel);

		if (scanConfig.isScanJunkFile()) {
			mTrashFileEnum.addIScanFilter(new LostFileEnum());
			mTrashFileEnum.addIScanFilter(new LogFileEnum());
			mTrashFileEnum.addIScanFilter(new TempFileFilter());
		}

		if (mTrashFileEnum.getScanFilter().size() > 0) {
			BaseScan scan = new BaseScan("Junkfiles", mIgnore);
			scan.setIRepair(new FileRepair());
			scan.addEnum(mTrashFileEnum);
			mScanList.add(scan);
		}
	}

	/**
	 * Returns a three-element array of drawable id, description string id and name string id. An
	 * unknown or null category leaves all three at 0.
	 */
	public int[] getIconNameDescByType(String catgory) {
		int[] iconDescName = new int[3];
		if ("temp_file_enum".equals(catgory)) {
			iconDescName[0] = R.drawable.icon_tempfiles;
			iconDescName[1] = R.string.junkfile_type_temp_file_desc_str;
			iconDescName[2] = R.string.junkfile_type_temp_file_str;
		} else if ("log_file_enum".equals(catgory)) {
			iconDescName[0] = R.drawable.icon_logfiles;
			iconDescName[1] = R.string.junkfile_type_log_file_desc_str;
			iconDescName[2] = R.string.junkfile_type_log_file_str;
		} else if ("lost_file_enum".equals(catgory)) {
			iconDescName[0] = R.drawable.icon_failurefiles;
			iconDescName[1] = R.string.junkfile_type_lost_file_desc_str;
			iconDescName[2] = R.string.junkfile_type_lost_filestr;
		} else if ("thumbnail_file_enum".equals(catgory)) {
			iconDescName[0] = R.drawable.icon_thumbnail;
			iconDescName[1] = R.string.junkfile_type_thumbnail_desc_str;
			iconDescName[2] = R.string.junkfile_type_thumbnail_file_str;
		} else if ("browser_history_enum".equals(catgory)) {
			iconDescName[0] = R.drawable.icon_browsinghistory;
			iconDescName[1] = R.string.junkfile_type_browser_history_desc_str;
			iconDescName[2] = R.string.junkfile_type_browser_history_str;
		} else if ("clipboard_history_enum".equals(catgory)) {
			// Clipboard history reuses the browsing-history icon.
			iconDescName[0] = R.drawable.icon_browsinghistory;
			iconDescName[1] = R.string.junkfile_type_clipboard_history_desc_str;
			iconDescName[2] = R.string.junkfile_type_clipboard_history_str;
		} else if ("big_file_enum".equals(catgory)) {
			// For big files and empty folders, the description string id fills both the
			// description slot and the name slot.
			iconDescName[0] = R.drawable.ic_file;
			iconDescName[1] = R.string.junkfile_type_app_big_file_desc_str;
			iconDescName[2] = R.string.junkfile_type_app_big_file_desc_str;
		} else if ("empty_folder_enum".equals(catgory)) {
			iconDescName[0] = R.drawable.ic_empty_floder;
			iconDescName[1] = R.string.junkfile_type_app_empty_folder_desc_str;
			iconDescName[2] = R.string.junkfile_type_app_empty_folder_desc_str;
		} else if ("residual_files_enum".equals(catgory)) {
			iconDescName[0] = R.drawable.ic_file;
			iconDescName[1] = R.string.junkfile_type_app_residual_file_desc_str;
			iconDescName[2] = R.string.junkfile_type_app_residual_file_str;
		}
		return iconDescName;
	}

}
