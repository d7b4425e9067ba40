/*
 * Ignore-list page whose category name is the type string given at construction; the label is
 * stored next to it, but only the type is read here.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.privacy.IgnoreListFragment;
import com.jalnerel.mobilecare.util.Logger;

public class IgnoreListFilter extends IgnoreListFragment {
    final SettingIgnoreListActivity activity;
    final String type;
    final String label;

    IgnoreListFilter(SettingIgnoreListActivity activity, String type, String label) {
        this.activity = activity;
        this.type = type;
        this.label = label;
    }

    @Override
    public String getCategoryName() {
        // Logs the type at error level on each call, then returns it unchanged.
        Logger.logError("type:" + type);
        return type;
    }

}
