package com.jalnerel.mobilecare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnerel.mobilecare.model.BatterySipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The power consumption screen's list: the device's parts by their share of the power profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PowerUtilsTest {

    @Test
    public void sharesAreSystemEntriesLargestFirstAndAddUpToAtMostAll() {
        List<BatterySipper> list = new PowerUtils().getBatteryStats();
        double sum = 0;
        double previous = Double.MAX_VALUE;
        for (BatterySipper sipper : list) {
            assertTrue(sipper.isSystemTag);
            assertEquals(-1, sipper.getAppUid());
            assertTrue(sipper.totalPercent <= previous);
            previous = sipper.totalPercent;
            sum += sipper.totalPercent;
        }
        assertTrue(sum <= 100.0001);
    }

    @Test
    public void sharesUnderTheMinimumAreLeftOut() {
        PowerUtils utils = new PowerUtils();
        utils.setMinPercentOfTotal(101);
        assertTrue(utils.getBatteryStats().isEmpty());
    }
}
