/*
 * Writes scan logs as text files under the app's scanLog directory, one file per type and day,
 * appended to across sessions. createLog opens the stream, first deleting the oldest file when 30
 * or more exist, and writes the current time. writeLine appends lines while the stream is open,
 * and close ends it. The other methods list the files, read the type from a file name, and find
 * the newest file of a type.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;

import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class ScanLogger {

    private final int maxLogFiles = 30;
    private Context context = AppEnv.getContext();
    private File logDir = new File(context.getFilesDir() + "/scanLog/");
    private FileOutputStream logStream = null;
    private File curLogFile;

    {
        // The instance initialiser runs after the field initialisers above, so logDir is already
        // set when it is created here.
        if (!logDir.exists()) logDir.mkdirs();
    }

    /**
     * Returns true only when this call opened the stream; it returns false if a stream was already
     * open or opening failed.
     */
    public boolean createLog(int type) {
        //Create 1 log for item scan
        if (logStream == null) {
            deleteOldest();
            long current = System.currentTimeMillis();

            // The name embeds the start of the day from DateUtils, so calls on the same day append
            // to one file per type.
            long today = DateUtils.truncateToDay(current);
            curLogFile = new File(logDir, type + "_" + today + ".log");
            synchronized (curLogFile) {
                if (logStream != null) return false;
                try {
                    logStream = new FileOutputStream(curLogFile, true);
                } catch (Exception e) {
                    Logger.logInfo("create log file error");
                    e.printStackTrace();
                }
            }
            if (logStream != null) {
                writeLine(DateUtils.formatMillis(current, "yyyy-MM-dd HH:mm:ss") + "\n");
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the text before the first underscore, e.g. "2_123.log" gives 2; Integer.valueOf throws
     * on a non-numeric prefix.
     */
    public int parseLogType(String logFileName){
        if (logFileName != null && logFileName.indexOf("_") != -1) {
            String type = logFileName.split("_")[0];
            return Integer.valueOf(type);
        }
        return -1;
    }

    public void writeLine(String line) {
        if (logStream != null)
            synchronized (curLogFile) {
                try {
                    // Each line gets CRLF appended and is flushed at once, so it reaches the file
                    // before the call returns.
                    logStream.write((line + "\r\n").getBytes());
                    logStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Among names starting with the type's text, picks the one modified last; returns null when
     * none matches or the directory cannot be listed.
     */
    public File findLatestLog(int type) {
        File result = null;
        String[] list = listLogFiles();
        if (list != null && list.length != 0) {
            File logDir = getLogDir();
            for (String name : list) {
                if (name.startsWith(String.valueOf(type))) {
                    File cur = new File(logDir, name);
                    if (result == null)
                        result = cur;
                    else if (result.lastModified() < cur.lastModified())
                        result = cur;
                }
            }
        }
        return result;
    }

    public void close() {
        // Requires a prior createLog, which sets the curLogFile used as the lock here.
        synchronized (curLogFile) {
            IoUtils.closeQuietly(logStream);
            logStream = null;
        }
    }

    public String[] listLogFiles() {
        return logDir.list();
    }

    public File getLogDir() {
        return logDir;
    }

    /**
     * With 30 or more entries, deletes the single entry with the oldest modification time per
     * call; with fewer entries the directory is left untouched.
     */
    private void deleteOldest() {
        File oldest = null;
        String[] lst = logDir.list();
        if (lst != null && lst.length >= maxLogFiles) {
            for (String name : lst) {
                File cur = new File(logDir, name);
                if (oldest == null || oldest.lastModified() > cur.lastModified())
                    oldest = cur;
            }

            oldest.delete();
        }
    }
}
