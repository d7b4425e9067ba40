package com.jalnerel.mobilecare.backup;

import android.os.Handler;

import com.jalnerel.mobilecare.helper.CallLogBackupHelper;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The backup tab's call log file (fragment/BackUpFragment): helper/CallLogBackupHelper over the
 * given calls, its progress sent to the tab's handler (message 1, percent of 100) within the range
 * it is given. Whether or not the backup is full, the helper leaves out the calls that the cloud
 * copy (CallLogDao) holds unchanged, so none is sent twice.
 */
public class CallLogBackupTask extends CallLogBackupHelper {

    private final List<CallLogInfo> callLogs;
    private final Handler handler;
    private final ArrayList<Long> ids = new ArrayList<Long>();
    private int progressStart;
    private int progressRange;

    public CallLogBackupTask(List<CallLogInfo> callLogs, Handler handler, boolean fullBackup) {
        super(AppContext.get());
        this.callLogs = callLogs;
        this.handler = handler;
    }

    /** Takes the ids of the given calls, the ones the file is written from. */
    public void prepare() {
        ids.clear();
        if (callLogs != null) {
            for (CallLogInfo callLog : callLogs) {
                ids.add(callLog.calllogId);
            }
        }
    }

    public void setProgressRange(int progressRange) {
        this.progressRange = progressRange;
    }

    public void setProgressStart(int progressStart) {
        this.progressStart = progressStart;
    }

    /** Writes the zipped file; with nothing to write no file is made, and that succeeds too. */
    public boolean writeTo(File file) {
        if (onBackup(null) != 0) {
            return false;
        }
        return getBackupFile() == null || getBackupFile().renameTo(file);
    }

    public int getItemCount() {
        return getBackupCount();
    }

    public int getNewItemCount() {
        return getBackupCount();
    }

    public void cancel() {
        stop();
    }

    @Override
    protected ArrayList<Long> getBackupContentIds() {
        return ids;
    }

    @Override
    public void updateProgress(int progress) {
        handler.obtainMessage(1, progressStart + progressRange * progress / 100, 100).sendToTarget();
    }
}
