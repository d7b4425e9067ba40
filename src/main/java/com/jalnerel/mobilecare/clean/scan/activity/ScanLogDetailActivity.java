/*
 * Shows scan log records. initData loads the localized section labels, then initView either runs a
 * ScanLogLoadTask on the "param1" extra or starts a LogFileReaderThread. readLogFile splits a log
 * file into ScanLogRecord entries at separator lines, and localizeLine replaces the English
 * section names with local strings. onDestroy clears the entries and resets the ListenerRegistry
 * listener.
 */
package com.jalnerel.mobilecare.clean.scan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.framework.widget.ListenerRegistry;
import com.jalnerel.mobilecare.framework.widget.LoadingView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class ScanLogDetailActivity extends BaseActivity {
    TextView titleView;
    ListView listView;
    LoadingView loadingView;
    File logFile;
    ScanLogAdapter adapter;
    LayoutInflater inflater;

    /**
     * These are the localized names that localizeLine puts in place of the English log prefixes.
     */
    private String cacheLabel;
    private String taskLabel;
    private String privacyLabel;
    private String junkApkLabel;
    private String junkFilesLabel;
    private String residualFilesLabel;
    private String thumbnailLabel;
    private String deletedLabel;

    ArrayList<ScanLogRecord> entries = new ArrayList<>();

    boolean loaded = false;
    File currentFile = null;

    /**
     * This is the line number within a record at which readLogFile copies the summary: 5 when a
     * "param1" extra is given, otherwise 6.
     */
    int sectionIndex = 0;

    @Override
    protected void initData() {
        super.initData();
        cacheLabel = getLocalString("scan_log_cache");
        taskLabel = getLocalString("scan_log_task");
        privacyLabel = getLocalString("scan_log_privacy");
        junkApkLabel = getLocalString("scan_log_junk_apk");
        junkFilesLabel = getLocalString("scan_type_junkfiles_str");
        residualFilesLabel = getLocalString("junkfile_type_app_residual_file_str");
        thumbnailLabel = getLocalString("junkfile_type_thumbnail_file_str");
        deletedLabel = getLocalString("scan_log_deleted");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentLayout(R.layout.scan_log_detail_act);

        titleView = (TextView) findViewById(R.id.log_date_tv);
        listView = (ListView) findViewById(R.id.log_content_lv);
        loadingView = new LoadingView(this);

        inflater = LayoutInflater.from(this);
        if (getIntent().hasExtra("param1")) {
            // In this branch, param2 supplies the page title.
            sectionIndex = 5;
            new ScanLogLoadTask(this).executeTask(getIntent().getStringExtra("param1"));
            topTitle.setText(getIntent().getStringExtra("param2"));
        } else {
            sectionIndex = 6;
            new LogFileReaderThread(this).start();
        }
    }

    final Handler handler = new ReadHandler(this);

    /**
     * Reads the file line by line, and each "param1" line ends the current record, storing its
     * collected text, line count and trimmed summary. The counter i is 1 on a record's first line,
     * which becomes its header. When i reaches sectionIndex, the first sectionIndex lines are
     * copied into summary. Lines after the last separator are never added to entries.
     */
    private void readLogFile(File file) {
        DebugLog.info("readFile");
        String block = "";
        String summary = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            ScanLogRecord record = null;
            int i = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                String customLine = localizeLine(line);
                // a "param1" line closes the record collected so far
                if ("param1".equals(customLine)) {
                    // With sectionIndex 6, a record of eight lines before the separator closes
                    // with lineCount 8, its first line as header and its first six lines as
                    // summary.
                    record.content = block;
                    record.lineCount = i;
                    record.summary = summary.trim();
                    entries.add(record);
                    i = -1;
                    block = "";
                    customLine = "";
                    summary = "";
                }
                DebugLog.info("line: " + customLine);
                i++;
                if (i == 1) {
                    record = new ScanLogRecord(this);
                    record.header = customLine;
                }
                block = block + customLine + "\n";
                if (i == sectionIndex) {
                    summary = block;
                }
            }
        } catch (Exception e) {
            DebugLog.error(e.getMessage());
        } catch (Error e2) {
            DebugLog.error(e2.getMessage());
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * Null and empty lines come back unchanged. Only the first matching prefix applies, but
     * replace swaps every occurrence of that word in the line; "Cache: 12 MB" becomes the cache
     * label followed by ": 12 MB".
     */
    private String localizeLine(String line) {
        if (line == null || line.length() == 0) {
            return line;
        }
        String customLine = line;
        if (line.startsWith("Cache:")) {
            customLine = line.replace("Cache", cacheLabel);
        } else if (line.startsWith("Task:")) {
            customLine = line.replace("Task", taskLabel);
        } else if (line.startsWith("Privacy Record:")) {
            customLine = line.replace("Privacy Record", privacyLabel);
        } else if (line.startsWith("Junk APK:")) {
            customLine = line.replace("Junk APK", junkApkLabel);
        } else if (line.startsWith("Junkfiles:")) {
            customLine = line.replace("Junkfiles", junkFilesLabel);
        } else if (line.startsWith("ResidualFiles:")) {
            customLine = line.replace("ResidualFiles", residualFilesLabel);
        } else if (line.startsWith("Thumbnails:")) {
            customLine = line.replace("Thumbnails", thumbnailLabel);
        } else if (line.startsWith("Deleted:")) {
            customLine = line.replace("Deleted", deletedLabel);
        }
        return customLine;
    }

    @Override
    protected void onDestroy() {
        if (entries != null) {
            entries.clear();
        }
        ListenerRegistry.getInstance().setListener(null);
        super.onDestroy();
    }
}
