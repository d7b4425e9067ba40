/*
 * Flags apps that request fine or coarse location access as one privacy category, using slot 4 of
 * the keys and values given to the constructor for its label, value and the map icon.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.PackageInfo;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

public class LocationEnum extends PrivacyEnum {

    public LocationEnum(String[] keys, String[] values) {
        super(keys, values);
    }

    @Override
    public boolean isDone() {
        super.isDone();
        // The parent's result is ignored, so this category always reports ready.
        item.setChildEnumType(Integer.toString(4));
        item.setItemName(getKey(4));
        entryHelper.position = R.drawable.zfmap;
        entryHelper.label = item.getItemName();
        entryHelper.value = getValue(4);
        return true;
    }

    @Override
    public boolean acceptItem(ScanItem scanItem) {
        boolean result = false;
        PackageInfo info = scanItem.getPackageInfo();
        String[] requestedPermissions = info.requestedPermissions;
        // Either location permission alone is enough; a null permission array means none was
        // requested.
        if (requestedPermissions != null) {
            for (String item : requestedPermissions) {
                if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(item)) {
                    result = true;
                    break;
                } else if (android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(item)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
