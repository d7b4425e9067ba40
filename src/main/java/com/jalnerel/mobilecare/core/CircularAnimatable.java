package com.jalnerel.mobilecare.core;

import java.io.Serializable;

/**
 * The battery screens' host (BatteryGroupActivity) as its embedded screens see it: they hand it
 * on in their intent's extras (hence Serializable; the embedded screens run in the same process
 * and the extras are never written out) and ask it to flip to the other screen.
 * animationType 0 flips to the charging screen, 1 back to the battery screen.
 */
public interface CircularAnimatable extends Serializable {
    int TO_CHARGING = 0;
    int TO_BATTERY = 1;

    void startCircularAnimation(int animationType, float fromDegree, float toDegree);
}
