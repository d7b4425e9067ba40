/*
 * Privacy filter for category 4 that flags apps requesting either fine or coarse location. init
 * labels the parent item and holder from index 4 of the category and description arrays before
 * isMatch runs on each scanned package.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.PackageInfo;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

public class ReadLocationFilter extends BasePrivacyAdvisorFilter {
    public ReadLocationFilter(String[] privacyCategorys, String[] privacyDesc) {
        super(privacyCategorys, privacyDesc);
    }

    @Override
    public boolean init() {
        super.init();
        mParent.setChildEnumType(Integer.toString(4));
        mParent.setItemName(getName(4));
        mHolder.mResIcon = R.drawable.icon_location;
        mHolder.mName = mParent.getItemName();
        mHolder.mDesc = getDesc(4);
        return true;
    }

    /**
     * Either location permission alone is enough: a package listing only ACCESS_COARSE_LOCATION
     * matches just as one listing ACCESS_FINE_LOCATION does. A null permission array means nothing
     * was requested and returns false.
     */
    @Override
    public boolean isMatch(ScanItem scanItem) {
        boolean bReadLocation = false;
        PackageInfo packageInfo = scanItem.getPackageInfo();
        String[] permissions = packageInfo.requestedPermissions;
        if(permissions != null) {
            for(String permission : permissions) {
                if("android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
                    bReadLocation = true;
                    break;
                } else if("android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
                    bReadLocation = true;
                    break;
                }
            }
        }
        return bReadLocation;
    }
}
