package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The threat log lists what the protection logged as a threat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreatLogTest {

    @Test
    public void loggedThreatIsListed() throws Exception {
        LogHelper.logThreat("Malware detected: Trojan/Android.SmsPay.a", "/data/app/sms.apk");
        ThreatLogActivity log = Robolectric.buildActivity(ThreatLogActivity.class).setup().get();
        ListView list = (ListView) log.findViewById(R.id.log_list);
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_name);
        assertEquals("Malware detected: Trojan/Android.SmsPay.a", name.getText().toString());
    }
}
