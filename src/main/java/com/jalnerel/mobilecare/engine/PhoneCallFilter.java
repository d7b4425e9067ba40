package com.jalnerel.mobilecare.engine;

import android.Manifest;
import android.content.pm.PackageInfo;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

/**
 * The privacy advisor's phone-call category (index 0): apps that request CALL_PHONE.
 */
public class PhoneCallFilter extends BasePrivacyAdvisorFilter {

    public PhoneCallFilter(String[] categorys, String[] descs) {
        super(categorys, descs);
    }

    @Override
    public boolean init() {
        super.init();
        mParent.setChildEnumType(Integer.toString(INDEX_PHONE_CALL));
        mParent.setItemName(getName(INDEX_PHONE_CALL));
        mHolder.mResIcon = R.drawable.icon_phonecall;
        mHolder.mName = mParent.getItemName();
        mHolder.mDesc = getDesc(INDEX_PHONE_CALL);
        return true;
    }

    @Override
    public boolean isMatch(ScanItem item) {
        PackageInfo packageInfo = item.getPackageInfo();
        String[] permissions = packageInfo.requestedPermissions;
        if (permissions != null) {
            for (String permission : permissions) {
                if (Manifest.permission.CALL_PHONE.equals(permission)) {
                    return true;
                }
            }
        }
        return false;
    }
}
