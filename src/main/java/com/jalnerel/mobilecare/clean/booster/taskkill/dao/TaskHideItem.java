package com.jalnerel.mobilecare.clean.booster.taskkill.dao;

/** An app put to sleep by the power booster, hidden from the running apps until expireDeepTime. */
public class TaskHideItem {
    public String pkgName;
    /** When the app may show again, in System.currentTimeMillis() time. */
    public long expireDeepTime;
}
