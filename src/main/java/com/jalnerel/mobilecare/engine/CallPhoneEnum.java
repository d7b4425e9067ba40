/*
 * Flags apps that request the CALL_PHONE permission as one privacy category. isDone fills the
 * shared item and entryHelper from slot 0 of the keys and values passed to the constructor, and
 * acceptItem tests each scanned package's requested permissions.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.PackageInfo;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

public class CallPhoneEnum extends PrivacyEnum {

    public CallPhoneEnum(String[] keys, String[] values) {
        super(keys, values);
    }

    @Override
    public boolean isDone() {
        // The parent's result is ignored, so this category always reports ready.
        super.isDone();
        item.setChildEnumType(Integer.toString(0));
        item.setItemName(getKey(0));
        entryHelper.position = R.drawable.zfcall;
        entryHelper.label = item.getItemName();
        entryHelper.value = getValue(0);
        return true;
    }

    @Override
    public boolean acceptItem(ScanItem scanItem) {
        boolean result = false;
        PackageInfo info = scanItem.getPackageInfo();
        String[] requestedPermissions = info.requestedPermissions;
        // A package that requests no permissions has a null array and is rejected.
        if (requestedPermissions != null) {
            for (String item : requestedPermissions) {
                if (android.Manifest.permission.CALL_PHONE.equals(item)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
