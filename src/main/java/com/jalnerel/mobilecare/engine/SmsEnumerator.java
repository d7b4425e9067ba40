package com.jalnerel.mobilecare.engine;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

public class SmsEnumerator extends EmptyEnum {
    
    private ContentResolver resolver;
    
    public SmsEnumerator() {
        name = "sms_enum";
        resolver = AppEnv.getContext().getContentResolver();
    }

    @Override
    public boolean accepts(ScanItem item) {
        // An item that does not need repair deletes nothing, and its children are not visited.
        if (!item.needRepair()) {
            return false;
        }
        
        Uri smsUri = Uri.parse("content://sms");
        int affected = resolver.delete(smsUri, "_id = ?", new String[]{item.getPackageName()});
        Logger.logDebug("Delete sms size:" + affected);
        
        // Each child is processed, and its own return value is ignored.
        if (item.getChildCount() > 0) {
            List<ScanItem> childs = item.getChildren();
            for (ScanItem child : childs) {
                accepts(child);
            }
        }
        
        return true;
    }

    public boolean clearAllSms() {
        Uri smsUri = Uri.parse("content://sms");
        int affected = resolver.delete(smsUri, null, null);
        // True only if at least one row was deleted.
        return affected > 0;
    }
}
