/*
 * One-method callback that receives a single boolean named opened.
 */
package com.jalnerel.mobilecare.customview;

public interface DrawerToggleCallback {
    void onToggled(boolean opened);
}
