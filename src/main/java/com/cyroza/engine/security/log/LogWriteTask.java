/*
 * Appends one line per run to temp_log in the app's private avl directory, in the form
 * #ACTION;<hex seconds>;<event name>. When a file path was given, the line gains ;<upper-case
 * MD5>, and every line ends in CRLF. Tasks from one LogExecutor run one after another on its
 * single thread. An I/O error is printed and that line is dropped.
 */
package com.cyroza.engine.security.log;

import android.content.Context;

import com.cyroza.engine.security.AVLA;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class LogWriteTask implements Runnable {
    Context context;
    String filePath;
    int eventType;
    final LogExecutor owner;

    public LogWriteTask(LogExecutor owner, Context context, int eventType, String filePath) {
        this.owner = owner;
        this.context = context;
        this.filePath = filePath;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        BufferedWriter bw;
        // getDir creates the avl directory when it does not exist yet.
        File logFile = new File(context.getDir("avl", Context.MODE_PRIVATE), "temp_log");
        // A failed createNewFile is only printed; opening the FileWriter below tries to create the
        // file again.
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter fw = null;
        bw = null;
        try {
            // Append mode keeps the lines written earlier.
            fw = new FileWriter(logFile, true);
            bw = new BufferedWriter(fw);
            // Timestamp is written as hex seconds
            String time = Long.toHexString(System.currentTimeMillis() / 1000);
            String md5 = null;
            if (filePath != null) {
                // The hash is computed only for events that carry a file, and it is upper-cased
                // before it is appended.
                md5 = AVLA.getInstance().GetFileMD5(filePath, 32).toUpperCase();
            }
            StringBuffer contentBuffer = new StringBuffer();
            // The hex time follows the prefix; for example, 255 seconds gives ff.
            contentBuffer.append("#ACTION;").append(time).append(";");
            // Event types outside 1 to 8 append no name, which leaves the line as #ACTION;<time>;
            // plus any hash.
            switch (eventType) {
                case 1:
                    contentBuffer.append("IgnoreEvent");
                    break;
                case 2:
                    contentBuffer.append("KillEvent");
                    break;
                case 3:
                    contentBuffer.append("ResultEvent");
                    break;
                case 4:
                    contentBuffer.append("FastScanEvent");
                    break;
                case 5:
                    contentBuffer.append("DeepScanEvent");
                    break;
                case 6:
                    contentBuffer.append("InstallScanEvent");
                    break;
                case 7:
                    contentBuffer.append("StopScanEvent");
                    break;
                case 8:
                    contentBuffer.append("SDCardScan");
                    break;
            }
            if (md5 != null) {
                contentBuffer.append(";").append(md5);
            }
            bw.write(contentBuffer.toString());
            bw.write("\r\n");
            bw.flush();
            // On success, closes the buffered writer first and then the file writer.
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            throw th;
        }
    }
}
