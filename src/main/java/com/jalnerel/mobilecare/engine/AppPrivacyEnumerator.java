/*
 * Sets the child enum type "app_all_privacy_enum" and labels the entry with the item's name;
 * acceptItem returns false for every item, so nothing is accepted.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

public class AppPrivacyEnumerator extends PrivacyEnum {

    public AppPrivacyEnumerator(String[] keys, String[] values) {
        super(keys, values);
    }

    @Override
    public boolean isDone() {
        super.isDone();
        
        item.setChildEnumType("app_all_privacy_enum");
        entryHelper.label = item.getItemName();
        return true;
    }

    @Override
    public boolean acceptItem(ScanItem item) {
        return false;
    }

}
