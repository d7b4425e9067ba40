package com.jalnerel.mobilecare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ReadOnlyProvider;
import com.jalnerel.mobilecare.activity.AntiTheftCommandActivity;
import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;
import com.jalnerel.mobilecare.storage.AntiTheftPrefs;
import com.jalnerel.mobilecare.storage.LocationStore;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.helper.FileCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Map;

/**
 * The locate command of the command screen (number#loction#password, encrypted by SMS) reaching the
 * lost phone: with a wrong password nothing happens; with the right one the lost phone sends the
 * server a map link of where it is, and the owner's phone fetches it by the number into its history.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftLocateTest {

    /** The system's SMS outbox, holding the one command just sent. */
    public static class Outbox extends ReadOnlyProvider {
        static String body;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"address", "subject", "body", "date"});
            cursor.addRow(new Object[] {"15551234567", null, body, System.currentTimeMillis()});
            return cursor;
        }
    }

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
        // With no fix and both location providers off, it reports location off ("2"), also while Wi-Fi is on.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        receive(app, FileCipher.encryptString("15550001111#loction#1234"));
        for (int i = 0; i < 400 && located.get("15550001111") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("2", located.get("15550001111"));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        receive(app, "alarm#9999");
        receive(app, FileCipher.encryptString("15551234567#loction#9999"));
        Thread.sleep(1000);
        assertFalse(new AntiTheftPrefs().isLockScreen());
        assertNull(located.get("15551234567"));

        // The owner's command screen sends the locate command to the lost phone.
        Intent locate = new Intent(app, AntiTheftCommandActivity.class).putExtra(AntiTheftCommandActivity.EXTRA_FUNC_TYPE, 1);
        AntiTheftCommandActivity screen = Robolectric.buildActivity(AntiTheftCommandActivity.class, locate).setup().get();
        ((EditText) screen.findViewById(R.id.input_number)).setText("15551234567");
        ((EditText) screen.findViewById(R.id.input_password)).setText("1234");
        screen.findViewById(R.id.btn_cmd_submit).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        String command = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        // The system keeps the sent SMS in its outbox, which the app watches for its command.
        Outbox.body = command;
        Robolectric.setupContentProvider(Outbox.class, "sms");
        app.getContentResolver().notifyChange(Uri.parse("content://sms"), null);
        shadowOf(Looper.getMainLooper()).idle();
        receive(app, command);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        for (int i = 0; i < 200 && located.get("15551234567") == null; i++) {
            try {
                gps.simulateLocation(here);
            } catch (java.util.concurrent.RejectedExecutionException e) {
                // A fix already ended the locator's looper before its listener was removed; the
                // host refuses to hand a fix to a looper that quits.
            }
            Thread.sleep(50);
        }
        String link = "http://maps.google.com/maps?q=31.2,121.5";
        assertEquals(link, located.get("15551234567"));
        // The owner's phone asks the server for it (after 15 s) and keeps it in its history.
        LocationStore history = LocationStore.getInstance(app);
        for (int i = 0; i < 400 && history.getAllLocations().get(0).getLoc_status() != 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(link, history.getAllLocations().get(0).getLoc_result());
    }
}
