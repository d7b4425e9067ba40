/*
 * Privacy filter that flags apps requesting the READ_PHONE_STATE permission. init fills the shared
 * parent item and holder with category 3's name, description and identity icon, and isMatch is
 * then called for each scanned package.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.PackageInfo;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

public class ReadIdentifyFilter extends BasePrivacyAdvisorFilter {
    public ReadIdentifyFilter(String[] privacyCategorys, String[] privacyDesc) {
        super(privacyCategorys, privacyDesc);
    }

    @Override
    public boolean init() {
        super.init();
        mParent.setChildEnumType(Integer.toString(3));
        mParent.setItemName(getName(3));
        mHolder.mResIcon = R.drawable.icon_id;
        mHolder.mName = mParent.getItemName();
        mHolder.mDesc = getDesc(3);
        return true;
    }

    /**
     * Scans the requested-permission array for an exact match and stops at the first hit. A
     * package declaring no permissions has a null array and yields false, and getPackageInfo must
     * not return null.
     */
    @Override
    public boolean isMatch(ScanItem scanItem) {
        boolean bReadPhoneState = false;
        PackageInfo packageInfo = scanItem.getPackageInfo();
        String[] permissions = packageInfo.requestedPermissions;
        if(permissions != null) {
            for(String permission : permissions) {
                if("android.permission.READ_PHONE_STATE".equals(permission)) {
                    bReadPhoneState = true;
                    break;
                }
            }
        }
        return bReadPhoneState;
    }
}
