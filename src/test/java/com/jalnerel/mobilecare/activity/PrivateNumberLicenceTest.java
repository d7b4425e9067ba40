package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.jni.CryptoApi;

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

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void addingAPrivateNumberStopsAtTheLicenceCheck() throws Exception {
        CryptoApi.init();
        Application app = RuntimeEnvironment.getApplication();
        PrivacyPasswordActivity create = Robolectric.buildActivity(PrivacyPasswordActivity.class,
                PrivacyPasswordActivity.baseIntent(app)).setup().get();
        settle();
        create.onPasswordEntered("2580");
        create.onPasswordEntered("2580");
        settle();
        assertEquals(PrivacyPasswordQuestionActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        PrivacyPasswordActivity unlock = Robolectric.buildActivity(PrivacyPasswordActivity.class,
                PrivacyPasswordActivity.intentForLocker(app)).setup().get();
        settle();
        unlock.onPasswordEntered("2580");
        settle();
        Intent lockerIntent = shadowOf(unlock).getNextStartedActivity();

        lockerIntent.putExtra("tab_index", 0);
        Activity locker = Robolectric.buildActivity(PrivacyLockerActivity.class, lockerIntent)
                .setup().get();
        settle();
        // The user turns to the contacts tab.
        ((ViewPager) locker.findViewById(R.id.viewpager)).setCurrentItem(3);
        settle();
        locker.findViewById(R.id.more_icon).performClick();
        settle();
        Intent numbers = shadowOf(locker).getNextStartedActivity();
        assertEquals(PrivacyAddressPrivacyNumberActivity.class.getName(),
                numbers.getComponent().getClassName());

        Activity numberScreen = Robolectric.buildActivity(PrivacyAddressPrivacyNumberActivity.class,
                numbers).setup().get();
        settle();
        numberScreen.findViewById(R.id.privacy_import_btn).performClick();
        settle();
        assertNull(shadowOf(numberScreen).getNextStartedActivity());
    }
}
