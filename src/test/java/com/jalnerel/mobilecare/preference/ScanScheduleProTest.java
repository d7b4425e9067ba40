package com.jalnerel.mobilecare.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.Preference;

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
 * alarms for a Pro account only; a free account's switch is refused and nothing is scheduled.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanScheduleProTest {

    static int alarmsAfterSwitchingOn(int accountType, boolean accepted) throws Exception {
        java.lang.reflect.Field instance = AccountTypeHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        new AccountManagerConfig().setAccountType(accountType);
        ScanPreferenceActivity screen = Robolectric.setupActivity(ScanPreferenceActivity.class);
        Preference scheduled = screen.findPreference(screen.getString(R.string.key_scheduled_scan));
        assertEquals(accepted, scheduled.getOnPreferenceChangeListener().onPreferenceChange(scheduled, Boolean.TRUE));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // a target of 31 and above refuses a PendingIntent without a mutability flag
            assertTrue(alarm.operation.isImmutable());
        }
        return shadowOf(alarms).getScheduledAlarms().size();
    }

    @Test
    public void onlyAProAccountSchedulesTheScan() throws Exception {
        assertEquals(0, alarmsAfterSwitchingOn(0, false));
        assertTrue(alarmsAfterSwitchingOn(1, true) > 0);
    }
}
