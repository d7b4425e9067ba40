package com.jalnerel.mobilecare.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The charging screen's figures: the percent out of the level text and the time until full. */
public class BatteryStatusHelperTest {

    @Test
    public void percentIsReadFromTheLevelText() {
        BatteryStatusHelper helper = new BatteryStatusHelper();
        assertEquals(57, helper.parsePercent("57%"));
        assertEquals(100, helper.parsePercent("100%"));
        assertEquals(0, helper.parsePercent("0%"));
        assertEquals(0, helper.parsePercent(""));
        assertEquals(0, helper.parsePercent(null));
        assertEquals(100, helper.parsePercent("250%"));
    }

    @Test
    public void remainingTimeIsHoursAndMinutes() {
        assertEquals("1:30", BatteryStatusHelper.formatRemaining(5400000L));
        assertEquals("0:05", BatteryStatusHelper.formatRemaining(300000L));
        assertEquals("--:--", BatteryStatusHelper.formatRemaining(-1L));
    }
}
