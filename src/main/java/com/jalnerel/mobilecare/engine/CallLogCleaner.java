/*
 * Deletes call log entries for items marked for repair, where the item's package name holds the
 * row _id. Children are handled the same way through recursion. clearCallLog deletes the whole
 * log.
 */
package com.jalnerel.mobilecare.engine;

import android.content.ContentResolver;
import android.provider.CallLog;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;

public class CallLogCleaner extends EmptyEnum {

    private ContentResolver resolver;

    public CallLogCleaner() {
        name = "call_log_enum";
        resolver = AppEnv.getContext().getContentResolver();
    }

    @Override
    public boolean accepts(ScanItem item) {
        boolean success = false;
        if (item.needRepair()) {
            int result = resolver.delete(CallLog.Calls.CONTENT_URI,
                    "_id=?",
                    new String[]{item.getPackageName()});
            // Children are handled only when the parent is marked for repair, and their results
            // don't change the return value.
            if (item.getChildCount() > 0) { //若有子类型，清除子类型
                for (ScanItem child : item.getChildren()) {
                    accepts(child);
                }
            }
            // True only if the parent's own row was deleted.
            success = result != 0;
        }
        return success;
    }

    /**
     * delete the entire Call log
     */
    public boolean clearCallLog() {
        int result = resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        // True if at least one row was removed. An already empty log gives false.
        return result > 0;
    }

}
