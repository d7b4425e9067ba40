/*
 * Flags apps that request READ_SMS as one privacy category, using slot 1 of the keys and values
 * given to the constructor for its label, value and icon.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.PackageInfo;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

public class SmsEnum extends PrivacyEnum {

    public SmsEnum(String[] keys, String[] values) {
        super(keys, values);
    }

    @Override
    public boolean isDone() {
        // The parent's result is ignored, so this category always reports ready.
        super.isDone();
        item.setChildEnumType(Integer.toString(1));
        item.setItemName(getKey(1));
        entryHelper.position = R.drawable.zfsms;
        entryHelper.label = item.getItemName();
        entryHelper.value = getValue(1);
        return true;
    }

    @Override
    public boolean acceptItem(ScanItem scanItem) {
        boolean result = false;
        PackageInfo info = scanItem.getPackageInfo();
        String[] requestedPermissions = info.requestedPermissions;
        // A null permission array means nothing was requested, so the app is rejected.
        if (requestedPermissions != null) {
            for (String item : requestedPermissions) {
                if (android.Manifest.permission.READ_SMS.equals(item)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
