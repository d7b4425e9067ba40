/*
 * Privacy filter for category 1 that flags apps requesting READ_SMS. init copies that category's
 * name, description and message icon into the parent item and holder used when results are listed.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.PackageInfo;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

public class SmsAccessFilter extends BasePrivacyAdvisorFilter {
    public SmsAccessFilter(String[] privacyCategorys, String[] privacyDesc){
        super(privacyCategorys, privacyDesc);
    }

    @Override
    public boolean init() {
        super.init();
        mParent.setChildEnumType(Integer.toString(1));
        mParent.setItemName(getName(1));
        mHolder.mResIcon = R.drawable.icon_message;
        mHolder.mName = mParent.getItemName();
        mHolder.mDesc = getDesc(1);
        return true;
    }

    /**
     * Walks the requested permissions until READ_SMS is found. A null array, meaning the package
     * requested none, gives false, and getPackageInfo must not return null.
     */
    @Override
    public boolean isMatch(ScanItem scanItem) {
        boolean bReadSms = false;
        PackageInfo packageInfo = scanItem.getPackageInfo();
        String[] permissions = packageInfo.requestedPermissions;
        if(permissions != null) {
            for(String permission : permissions) {
                if("android.permission.READ_SMS".equals(permission)) {
                    bReadSms = true;
                    break;
                }
            }
        }
        return bReadSms;
    }
}
