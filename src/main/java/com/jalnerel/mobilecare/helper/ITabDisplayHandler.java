/*
 * Serializable callback that rotates a tab view at a position between two angles, with tag names
 * for two views.
 */
package com.jalnerel.mobilecare.helper;

import java.io.Serializable;

public interface ITabDisplayHandler extends Serializable{
    final class TabHostSubClazzSimpleName {
        public static final String TAG_BATTERY = "BatteryView";
        public static final String TAG_CHARGING = "ChargingView";
    }

    public void applyRotation(int position, float start, float end);
}
