package com.jalnerel.mobilecare.activity;

import android.graphics.drawable.Drawable;

import com.jalnerel.mobilecare.engine.LaunchScanItem;

/**
 * One game tile, holding the display name, icon and launch item for a package. selected starts
 * false.
 */
class BoxItem {

    final GameBoxActivity activity;

    public String packageName;

    public boolean selected;

    public Drawable icon;

    public String name;

    public String tag;

    public boolean installed;

    public LaunchScanItem launchItem;

    BoxItem(GameBoxActivity activity) {
        this.activity = activity;
        this.selected = false;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
