package com.jalnerel.mobilecare.helper;

/**
 * Interface for Getting package addition/removal.
 */
public interface PackageListener {

    /**
     * Called when package added.
     * @param pkgName package name
     */
    void onPackageAdded(String pkgName);

    /**
     * Called when package removed.
     * @param pkgName package name
     */
    void onPackageRemoved(String pkgName);
}
