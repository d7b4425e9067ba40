/*
 * Stores whether the flashlight is on as a single boolean through IConfig's getBool and setBool.
 */
package com.jalnerel.mobilecare.dao;

public class FlashlightConfig extends IConfig {

    private final String PREFERENCES_IS_TURN_ON = "is_turn_on";

    public void setFlashlightOpen(boolean value) {
        setBool(PREFERENCES_IS_TURN_ON, value);
    }

    public boolean isFlashlightOpen() {
        return getBool(PREFERENCES_IS_TURN_ON);
    }

}
