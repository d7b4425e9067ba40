package com.jalnerel.mobilecare.model;

import android.graphics.drawable.Drawable;

/**
 * One consumer's share of the battery use: an app (drain type APP, with its package and uid) or a
 * part of the device (screen, Wi-Fi, cell radio...), its name, the percent of the total it drew
 * and, for an app, its ApplicationInfo flags (the stopped bit tells whether it can be stopped).
 */
public class BatterySipper {
    /** What a sipper stands for, as the system's battery statistics name it. */
    public enum DrainType {
        IDLE, CELL, PHONE, WIFI, BLUETOOTH, SCREEN, APP, KERNEL, MEDIASERVER, USER, UNACCOUNTED, OVERCOUNTED
    }

    public String appName;
    public double totalPercent;
    /** The app's package; null for a part of the device. */
    public String defaultPackageName;
    /** True for a system entry (a part of the device or a system process): it has no stop button. */
    public boolean isSystemTag;
    public Drawable appIcon;
    /** ApplicationInfo.flags of the app; 0 for a part of the device. */
    public int flags;

    private final DrainType drainType;
    private final int uid;

    public BatterySipper() {
        this(DrainType.APP, -1);
    }

    public BatterySipper(DrainType drainType, int uid) {
        this.drainType = drainType;
        this.uid = uid;
    }

    public DrainType getDrainType() {
        return drainType;
    }

    /** The app's uid, or -1 when the sipper is no app. */
    public int getAppUid() {
        return uid;
    }
}
