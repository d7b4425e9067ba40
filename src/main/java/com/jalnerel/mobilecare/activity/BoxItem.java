/*
 * Data holder for one entry in the game box grid. It keeps the package, display name, icon, tag,
 * install and selection flags, and the LaunchScanItem used to launch it.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.drawable.Drawable;

import com.jalnerel.mobilecare.engine.LaunchScanItem;

class BoxItem {

    final GameBoxActivity activity;

    public String packageName;

    public boolean selected;

    public Drawable icon;

    public String name;

    public String tag;

    public boolean installed;

    public LaunchScanItem launchItem;

    /** True for a real game (it launches through BoosterActivity); the play-now entry is not. */
    public boolean lock;

    /** The address the play-now entry opens. */
    private String description;

    BoxItem(GameBoxActivity activity) {
        this.activity = activity;
        // Items start unselected. The other flags start false by Java defaults, and the references
        // stay null until the creator fills them.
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

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
