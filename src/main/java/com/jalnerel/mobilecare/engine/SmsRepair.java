/*
 * Deletes SMS rows through the content resolver under the repair type "sms_enum". start removes
 * the row whose _id equals the item's package name and recurses into the item's children, while
 * clearAll deletes every SMS row.
 */
package com.jalnerel.mobilecare.engine;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;

public class SmsRepair extends BaseRepair {
    private ContentResolver cr;
    public SmsRepair() {
        mRepairType = "sms_enum";
        cr = ApplicationUtil.getAppContext().getContentResolver();
    }

    @Override
    public boolean start(ScanItem scanItem) {
        boolean result = false;
        // Returns true whenever the item needs repair, even if no row was deleted. Children are
        // only visited under a parent that needs repair.
        if (scanItem.needRepair()) {
            int smsrow = cr.delete(Uri.parse("content://sms"), "_id = ?", new String[]{scanItem.getPackageName()});
            Logger.d("Delete sms size:" + smsrow);
            if (scanItem.getChildCount() > 0) {
                for (ScanItem citem : scanItem.getChildren()) {
                    start(citem);
                }
            }
            result = true;
        }
        return result;
    }

    public boolean clearAll() {
        int smsrow = cr.delete(Uri.parse("content://sms"), null, null);;
        return  smsrow > 0 ? true : false;
    }
}
