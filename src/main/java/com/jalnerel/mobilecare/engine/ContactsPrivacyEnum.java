/*
 * Flags apps whose package info requests READ_CONTACTS, grouping them under a privacy item. That
 * item's child type, name and value come from entry 2 of the key and value arrays. isDone fills
 * the item and its display helper, including the contacts icon. acceptItem checks each app's
 * requested permissions.
 */
package com.jalnerel.mobilecare.engine;

import android.Manifest;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

public class ContactsPrivacyEnum extends PrivacyEnum {

    public ContactsPrivacyEnum(String[] keys, String[] values) {
        super(keys, values);
    }

    @Override
    public boolean isDone() {
        super.isDone();
        item.setChildEnumType(Integer.toString(2));
        item.setItemName(getKey(2));
        entryHelper.position = R.drawable.contacts128;
        entryHelper.label = item.getItemName();
        entryHelper.value = getValue(2);
        return true;
    }

    @Override
    public boolean acceptItem(ScanItem scanItem) {
        // requestedPermissions is null for an app that requests none, which is treated as no
        // match.
        String[] perms = scanItem.getPackageInfo().requestedPermissions;
        if (perms != null) {
            for (String p : perms) {
                if (Manifest.permission.READ_CONTACTS.equals(p)) {
                    return true;
                }
            }
        }
        return false;
    }

}
