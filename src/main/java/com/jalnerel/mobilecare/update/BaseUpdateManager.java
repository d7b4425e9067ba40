/*
 * Base for update checkers. It holds the config singleton, the app context and the
 * UpdateInfoHandler that getUpdateFile obtains from UpdateFileManager, and subclasses supply the
 * check-time and need-update rules. getUpdateInfo returns null until getUpdateFile has stored a
 * handler, so getUpdateFile has to run first.
 */
package com.jalnerel.mobilecare.update;

import android.content.Context;

import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public abstract class BaseUpdateManager {
    protected MobileCareConfig mMobileCareConfig = MobileCareConfig.getInstance();
    protected UpdateInfoHandler mUpdateInfoHandler;
    protected Context mContext = ApplicationUtil.getAppContext();

    public static class CheckResult {
        public boolean isSuccess = true;
        public boolean needUpdate = false;
        public boolean isNetworkError = false;
        public boolean isChecked = false;
        public boolean isForceUpdate = false;
        public String[] updateTips = null;
        public String updateUrl = null;

        /**
         * The private constructor still lets the enclosing class create results, but code outside
         * it cannot.
         */
        private CheckResult() {
        }
    }

    protected abstract void updateCheckTime();

    protected abstract boolean checkTimeExpired();

    protected abstract boolean needUpdate();

    protected int getUpdateFile() {
        UpdateFileManager.UpdateFileInfo updateFile = UpdateFileManager.getUpdateFile(false);
        mUpdateInfoHandler = updateFile.getUpdateInfoHandler();
        // The handler is kept in a field for later getUpdateInfo calls, and only the status code
        // is returned.
        return updateFile.getStatusCode();
    }

    protected UpdateInfo getUpdateInfo() {
        return mUpdateInfoHandler == null ? null : mUpdateInfoHandler.getUpdateInfo();
    }

    public CheckResult getUpdateState(boolean online, boolean needForceUpdate) {
        // Both arguments are ignored here; the result always carries the defaults of success and
        // no update.
        return new CheckResult();
    }
}
