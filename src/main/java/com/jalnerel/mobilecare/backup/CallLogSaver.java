package com.jalnerel.mobilecare.backup;

import android.os.Handler;

import com.jalnerel.mobilecare.dao.CallLogDao;
import com.jalnerel.mobilecare.helper.CallLogUtils;
import com.jalnerel.mobilecare.helper.CloudCallLogMatchHelper;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The backup tab's match of the cloud copy of the call log (fragment/BackUpFragment):
 * helper/CloudCallLogMatchHelper over the cloud's call log files, its progress sent to the tab's
 * handler (message 1, percent of 100) within the slice it is given.
 */
public class CallLogSaver extends CloudCallLogMatchHelper {

    private final Handler handler;
    private List<CallLogInfo> items = new ArrayList<CallLogInfo>();
    private int progressStart;
    private int progressEnd;

    public CallLogSaver(Handler handler) {
        super(AppContext.get());
        this.handler = handler;
    }

    public void reset() {
        items = new ArrayList<CallLogInfo>();
    }

    public void setProgressStart(int progressStart) {
        this.progressStart = progressStart;
    }

    public void setProgressEnd(int progressEnd) {
        this.progressEnd = progressEnd;
    }

    /**
     * Matches the device's call log with each cloud file, which keeps the matched calls in
     * CallLogDao, and returns how many of the device's calls the cloud copy lacks. A file that is
     * not matched (failed, or stopped) throws.
     */
    public int saveChanges(List<String> files) {
        for (String file : files) {
            int result = onMatch(file);
            if (result != 0) {
                throw new IllegalStateException("cloud call log not matched: " + result);
            }
        }
        items = new CallLogUtils().queryAllCallLog(1);
        List<CallLogInfo> matched = new CallLogDao(AppContext.get()).queryCallsLog();
        return items.size() - (matched == null ? 0 : matched.size());
    }

    /** The device's call log, for the backup to write what the cloud copy lacks of it. */
    public List<CallLogInfo> getItems() {
        return items;
    }

    public void cancel() {
        stop();
    }

    @Override
    public void updateProgress(int progress, int max) {
        handler.obtainMessage(1, progressStart + (progressEnd - progressStart) * progress / max, 100).sendToTarget();
    }
}
