/*
 * Shows the entries of one scan log as a list. initView picks how many leading lines form each
 * entry's header: 5 when the intent carries a "param1" path, 6 otherwise. It then starts a loader,
 * either an async task given that path or a reader thread. loadLogFile splits a log file into
 * ScanLogDetailItem objects at separator lines, and translateLine swaps English category prefixes
 * for the localized labels that initComponents caches. Items collect in the entries list, which
 * onDestroy clears.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.ValueHolder;
import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * 日志详情页,用于显示单次扫描的具体日志
 */
public class ScanLogDetailActivity extends BaseActivity {

	/**
	 * One adapter row per entry in this list. loadLogFile fills it, and onDestroy clears it.
	 */
	LoadingIndicator helper;
	LayoutInflater inflater;
	ScanLogDetailAdapter adapter;

	ListView listView;
	TextView titleView;
	File currentFile = null;
	private String cacheLabel;
	private String taskLabel;
	private String privacyLabel;
	private String junkApkLabel;
	private String junkFilesLabel;
	private String residualLabel;
	private String thumbnailLabel;
	private String deletedLabel;

	/**
	 * Items are appended in file order, and nothing in this class removes them except the clear in
	 * onDestroy.
	 */
	ArrayList<ScanLogDetailItem> entries = new ArrayList<ScanLogDetailItem>();
	boolean loaded = false;
	/**
	 * Header length in lines, read by loadLogFile; initView sets it to 5 or 6 before starting
	 * either loader.
	 */
	int sectionLine = 0;


	File logFile;

	final Handler handler = new ScanLogDetailHandler(this);

	@Override
	protected void initComponents() {
		super.initComponents();
		// translateLine reads these labels, so they must be filled before any log line is
		// translated.
		cacheLabel = getLocalizedString("scan_log_cache");
		taskLabel = getLocalizedString("scan_log_task");
		privacyLabel = getLocalizedString("scan_log_privacy");
		junkApkLabel = getLocalizedString("scan_log_junk_apk");
		junkFilesLabel = getLocalizedString("scan_type_junkfiles_str");
		residualLabel = getLocalizedString("junkfile_type_app_residual_file_str");
		thumbnailLabel = getLocalizedString("junkfile_type_thumbnail_file_str");
		deletedLabel = getLocalizedString("scan_log_deleted");
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		
		initLayout(R.layout.activity_scan_log_detail);
		titleView = this.findViewById(R.id.tool_name);
		listView = this.findViewById(R.id.log_detail_list);
		helper = new LoadingIndicator(this);
		inflater = LayoutInflater.from(this);

		// The header length depends on the source: 5 lines for a log passed by path, with the page
		// title taken from the "param2" extra, and 6 for the log the reader thread loads.
		if (getIntent().hasExtra("param1")) {
			sectionLine = 5;

			new ScanLogDetailLoadTask(this).execute(getIntent().getStringExtra("param1"));
			titleText.setText(getIntent().getStringExtra("param2"));
		} else {
			sectionLine = 6;
			
			Thread readerThread = new ScanLogLoaderThread(this);
			readerThread.start();
		}
	}
	
	/**
	 * 读取日志文件转化为List用于显示
	 */
	void loadLogFile(File file) {
		BufferedReader br = null;
		try {
			Logger.debug("readFile");
			br = new BufferedReader(new FileReader(file));
			String line;
			String content = "";
			String showHeader = "";
			int lineCount = 0;
			ScanLogDetailItem entry = null;
			while ((line = br.readLine()) != null) {
				line = this.translateLine(line);
				if ("param1".equals(line)) {
					entry.path = content;
					entry.size = lineCount;
					entry.name = showHeader.trim();
					this.entries.add(entry);
					content = "";
					lineCount = -1;
					showHeader = "";
					line = "";
				}
				Logger.debug("line: " + line);
				if (++lineCount == 1) {
					entry = new ScanLogDetailItem(this);
					entry.date = line;
				}
				content += line + "\n";
				// Snapshot of the first `sectionLine` lines. For example, with 5 it is taken after
				// the fifth line following a separator.
				if (lineCount == sectionLine) {
					showHeader = content;
				}
			}

		} catch (Exception e) {
			Logger.error(e.getMessage());
		} catch (Error e) {
			Logger.error(e.getMessage());
		} finally {
			IoUtils.closeQuietly(br);
		}
	}
	
	/**
	 * Localizes the category word at the start of a line; for example, "Cache: 12 MB" becomes the
	 * cache label followed by ": 12 MB". Only the first matching prefix is handled, but replace
	 * swaps every occurrence of that word in the line. Null and empty lines pass through
	 * unchanged.
	 */
	private String translateLine(String line) {
		if (line == null || line.length() == 0) {
			return line;
		}

		if (line.startsWith("Cache:")) {
			line = line.replace("Cache", cacheLabel);
		} else if (line.startsWith("Task:")) {
			line = line.replace("Task", taskLabel);
		} else if (line.startsWith("Privacy Record:")) {
			line = line.replace("Privacy Record", privacyLabel);
		} else if (line.startsWith("Junk APK:")) {
			line = line.replace("Junk APK", junkApkLabel);
		} else if (line.startsWith("Junkfiles:")) {
			line = line.replace("Junkfiles", junkFilesLabel);
		} else if (line.startsWith("ResidualFiles:")) {
			line = line.replace("ResidualFiles", residualLabel);
		} else if (line.startsWith("Thumbnails:")) {
			line = line.replace("Thumbnails", thumbnailLabel);
		} else if (line.startsWith("Deleted:")) {
			line = line.replace("Deleted", deletedLabel);
		}
		return line;
	}

	@Override
	protected void onDestroy() {
		// Empties the entry list and resets the shared ValueHolder slot to null before the
		// activity goes away.
		if (entries != null) {
			entries.clear();
		}
		ValueHolder.getInstance().setValue(null);
		super.onDestroy();
	}

}
