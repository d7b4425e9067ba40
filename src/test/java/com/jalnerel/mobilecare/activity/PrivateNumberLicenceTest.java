package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.jalnerel.mobilecare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 3, private contacts: on the locker's contacts tab the plus opens the private-number screen;
 * its import (adding a private number) is behind the licence check, which stops a free user
 * before any picker opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivateNumberLicenceTest {

    @Test
    public void addingAPrivateNumberStopsAtTheLicenceCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyPassword.create(app);
        Intent lockerIntent = PrivacyPassword.unlock(app);

        lockerIntent.putExtra("tab_index", 0);
        Activity locker = Robolectric.buildActivity(PrivacyLockerActivity.class, lockerIntent)
                .setup().get();
        PrivacyPassword.settle();
        // The user turns to the contacts tab.
        ((ViewPager) locker.findViewById(R.id.viewpager)).setCurrentItem(3);
        PrivacyPassword.settle();
        locker.findViewById(R.id.more_icon).performClick();
        PrivacyPassword.settle();
        Intent numbers = shadowOf(locker).getNextStartedActivity();
        assertEquals(PrivacyAddressPrivacyNumberActivity.class.getName(),
                numbers.getComponent().getClassName());

        Activity numberScreen = Robolectric.buildActivity(PrivacyAddressPrivacyNumberActivity.class,
                numbers).setup().get();
        PrivacyPassword.settle();
        numberScreen.findViewById(R.id.privacy_import_btn).performClick();
        PrivacyPassword.settle();
        assertNull(shadowOf(numberScreen).getNextStartedActivity());
    }
}
