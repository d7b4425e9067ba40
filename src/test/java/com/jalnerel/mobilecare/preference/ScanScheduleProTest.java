package com.jalnerel.mobilecare.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The scheduled scan is a Pro feature: switching it on in the scan settings schedules the weekday
 * alarms for a Pro account only; a free account's switch is refused and nothing is scheduled. A day
 * ticked once the switch is on gets its alarm too, and reopening the settings shows the days.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanScheduleProTest {

    static ScanPreferenceActivity switchOn(int accountType) throws Exception {
        java.lang.reflect.Field instance = AccountTypeHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        new AccountManagerConfig().setAccountType(accountType);
        ScanPreferenceActivity screen = Robolectric.setupActivity(ScanPreferenceActivity.class);
        screen.getListView().performItemClick(null, 0, 0); // the switch's row, as tapped
        return screen;
    }

    static int alarms() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // a target of 31 and above refuses a PendingIntent without a mutability flag
            assertTrue(alarm.operation.isImmutable());
        }
        return shadowOf(alarms).getScheduledAlarms().size();
    }

    @Test
    public void onlyAProAccountSchedulesTheScan() throws Exception {
        switchOn(0);
        assertEquals(0, alarms());
        ScanPreferenceActivity screen = switchOn(1);
        assertEquals(1, alarms()); // Monday
        screen.findViewById(R.id.scan_day_layout4).performClick(); // Wednesday
        assertEquals(2, alarms());
        assertTrue(Robolectric.setupActivity(ScanPreferenceActivity.class).findViewById(R.id.scan_day_layout4).isShown());
    }
}
