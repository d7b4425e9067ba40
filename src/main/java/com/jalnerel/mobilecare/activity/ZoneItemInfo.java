/*
 * Data for one zone list row; targetActivity is the class that StartActivityAnimationListener
 * launches.
 */
package com.jalnerel.mobilecare.activity;

class ZoneItemInfo {
    int iconRes;
    String title;
    String summary;
    String buttonText;
    Class<?> targetActivity;
}
