package com.jalnerel.mobilecare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Telephony;

import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;
import com.jalnerel.mobilecare.storage.AntiTheftPrefs;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.helper.FileCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Map;

/**
 * The locate command of the command screen (number#loction#password, encrypted) reaching the lost
 * phone: with a wrong password nothing happens, with the right one the phone sends the server a
 * map link of where it is, for the owner's phone to fetch by its number.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftLocateTest {

    private static void receive(Application app, String text) {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{AntiTheftSmsCommandTest.deliverPdu("15559876543", text)})
                .putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheRightPasswordSendsTheLocation() throws Exception {
        Map<String, Object> located = StubServer.start().table("phonelocation");
        Application app = RuntimeEnvironment.getApplication();
        AntiTheftPass pass = new AntiTheftPass();
        pass.setPass("1234");
        AntiTheftPassStore.getInstance(app).savePass(pass);
        new AntiTheftConfig().setAntiTheftStatus(true);
        Robolectric.buildService(MobileCareService.class).create();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager gps = shadowOf(lm);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        receive(app, "alarm#9999");
        receive(app, FileCipher.encryptString("15551234567#loction#9999"));
        Thread.sleep(1000);
        assertFalse(new AntiTheftPrefs().isLockScreen());
        assertNull(located.get("15551234567"));

        receive(app, FileCipher.encryptString("15551234567#loction#1234"));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        for (int i = 0; i < 200 && located.get("15551234567") == null; i++) {
            gps.simulateLocation(here);
            Thread.sleep(50);
        }
        assertEquals("http://maps.google.com/maps?q=31.2,121.5", located.get("15551234567"));
    }
}
