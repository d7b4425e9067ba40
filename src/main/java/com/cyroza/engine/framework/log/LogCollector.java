package com.cyroza.engine.framework.log;

import android.content.Context;

import com.cyroza.engine.security.log.LogEntry;
import com.cyroza.engine.security.log.ScanReport;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects log lines in memory and appends them to the profile's log file on flush. The file
 * starts with the profile's device facts.
 */
public class LogCollector {
    private final Context context;
    private final LogProfile profile;
    private final List<String> lines = new ArrayList<String>();

    LogCollector(Context context, LogProfile profile) {
        this.context = context;
        this.profile = profile;
    }

    public synchronized void writeEntry(LogEntry e) {
        lines.add("#ENTRY;" + e.time + ";" + e.kind + ";" + e.name + ";" + e.text + ";" + e.description
                + ";" + e.label + ";" + e.source);
    }

    public synchronized void writeReport(ScanReport r) {
        lines.add("#REPORT;" + r.pkgName + ";" + r.appName + ";" + r.appVersion + ";" + r.filePath + ";"
                + r.md5 + ";" + r.vendor + ";" + r.url + ";" + r.remark);
    }

    public synchronized void flush() {
        String path = profile.getLogPath();
        if (path == null || lines.isEmpty()) {
            return;
        }
        java.io.File file = new java.io.File(path);
        boolean fresh = !file.exists();
        try {
            FileWriter w = new FileWriter(file, true);
            try {
                if (fresh) {
                    w.write("#" + profile.getProfileName());
                    for (Object o : profile.collectInfo(context).entrySet()) {
                        Map.Entry e = (Map.Entry) o;
                        w.write(";" + e.getKey() + "=" + e.getValue());
                    }
                    w.write("\r\n");
                }
                for (String line : lines) {
                    w.write(line);
                    w.write("\r\n");
                }
            } finally {
                w.close();
            }
            lines.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
