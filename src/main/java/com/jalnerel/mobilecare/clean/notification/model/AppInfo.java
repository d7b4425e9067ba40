/*
 * Maps one row of the ORMLite table notification_clean, storing an app's package name, display
 * name and checked flag.
 */
package com.jalnerel.mobilecare.clean.notification.model;

import android.graphics.Bitmap;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "notification_clean")
public class AppInfo {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(canBeNull = false)
    public String pkgName;
    @DatabaseField(canBeNull = false)
    public String appName;
    @DatabaseField(canBeNull = false)
    public boolean isChecked;

    /**
     * Has no DatabaseField annotation, so the icon is never stored and must be set again after
     * loading.
     */
    public Bitmap icon;

}
