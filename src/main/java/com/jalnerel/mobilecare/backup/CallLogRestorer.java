package com.jalnerel.mobilecare.backup;

import android.os.Handler;

import com.jalnerel.mobilecare.helper.NewCallLogRestoreHelper;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The restore tab's call log (fragment/RestoreFragment): helper/NewCallLogRestoreHelper over the
 * cloud's call log files, its progress sent to the tab's handler (message 1, percent of 100) within
 * the range it is given, keeping the calls it added to the device.
 */
public class CallLogRestorer extends NewCallLogRestoreHelper {

    private final Handler handler;
    private final List<CallLogInfo> restored = new ArrayList<CallLogInfo>();
    private int progressOffset;
    private int progressRange;

    public CallLogRestorer(Handler handler) {
        super(AppContext.get());
        this.handler = handler;
    }

    public void reset() {
        restored.clear();
    }

    public void setProgressRange(int progressRange) {
        this.progressRange = progressRange;
    }

    public void setProgressOffset(int progressOffset) {
        this.progressOffset = progressOffset;
    }

    /** How many calls the files added to the device; -1 when one failed or was stopped. */
    public int restore(List<String> files) {
        int count = 0;
        for (String file : files) {
            if (onRestore(file) != 0) {
                return -1;
            }
            count += getRestoreCount();
        }
        return count;
    }

    public List<CallLogInfo> getRestoredCallLogs() {
        return restored;
    }

    public void cancel() {
        stop();
    }

    @Override
    protected CallLogInfo add2Local(CallLogInfo callLog) {
        CallLogInfo added = super.add2Local(callLog);
        if (added != null) {
            restored.add(added);
        }
        return added;
    }

    @Override
    public void updateProgress(int progress, int max) {
        handler.obtainMessage(1, progressOffset + progressRange * progress / max, 100).sendToTarget();
    }
}
