package com.jalnerel.mobilecare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalnerel.mobilecare.helper.AutoScanHelper;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.message.MessageCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The scheduled scan: the chosen weekdays each get a weekly alarm; when one fires, the receiver
 * starts the application service (which hosts AutoScanService) and sends AUTO_SCAN with the
 * scan mode 3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoScanScheduleTest {

    @Test
    public void weekdayAlarmsFireTheAutoScanMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EventBus.getInstance().register(app);
        final List<Integer> modes = new ArrayList<Integer>();
        EventBus.getInstance().addListener(MessageCenter.AUTO_SCAN, new IntentListener() {
            @Override
            public void onEvent(Intent intent) {
                modes.add(intent.getIntExtra("param1", -1));
            }
        });

        AutoScanHelper.scheduleAutoScan("2,4", "12:00");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AutoScanReceiver().onReceive(app, fired);
        Intent service = shadowOf((Application) app).getNextStartedService();
        assertNotNull(service);
        assertEquals("com.jalnerel.mobilecare.service.MobileCareService", service.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, modes.size());
        assertEquals(3, (int) modes.get(0));

        AutoScanHelper.cancelAutoScan();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
