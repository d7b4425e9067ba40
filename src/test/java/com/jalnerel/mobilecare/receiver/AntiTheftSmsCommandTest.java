package com.jalnerel.mobilecare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;
import com.jalnerel.mobilecare.storage.AntiTheftPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The anti-theft command by SMS: with anti-theft on, "alarm#<password>" from any phone locks this
 * one behind the lock screen, and the password unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftSmsCommandTest {

    /** A GSM SMS-DELIVER PDU in the default 7-bit alphabet (ASCII letters, digits and '#'). */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x91); // international number
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // 7-bit alphabet
        byte[] time = {0x52, 0x21, 0x51, 0x21, 0x43, 0x65, 0x00};
        pdu.write(time, 0, time.length);
        pdu.write(text.length());
        int bits = 0;
        int value = 0;
        for (char c : text.toCharArray()) {
            value |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(value & 0xff);
                value >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(value & 0xff);
        }
        return pdu.toByteArray();
    }

    static List<View> windows(Context context) {
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    @Test
    public void alarmCommandLocksThePhoneUntilThePasswordIsEntered() {
        Application app = RuntimeEnvironment.getApplication();
        AntiTheftPass pass = new AntiTheftPass();
        pass.setPass("1234");
        AntiTheftPassStore.getInstance(app).savePass(pass);
        new AntiTheftConfig().setAntiTheftStatus(true);
        Robolectric.buildService(MobileCareService.class).create();
        // The alarm tone plays as a one-second sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu("15551234567", "alarm#1234")})
                .putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new AntiTheftPrefs().isLockScreen());
        List<View> windows = windows(app);
        View lock = windows.get(windows.size() - 1);
        EditText password = lock.findViewById(R.id.password_field);
        assertNotNull(password);
        assertEquals("Unlock", ((TextView) lock.findViewById(R.id.unlock_button)).getText().toString());
        assertFalse(lock.findViewById(R.id.unlock_button).isEnabled());
        password.setText("1234");
        lock.findViewById(R.id.unlock_button).performClick();
        assertFalse(new AntiTheftPrefs().isLockScreen());
        assertEquals(windows.size() - 1, windows(app).size());
    }
}
