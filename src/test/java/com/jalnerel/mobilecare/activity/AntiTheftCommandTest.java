package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.helper.FileCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The alarm command to a lost phone: send is enabled once a number and a password are typed, and
 * after confirming, the command "number#alarm#password" goes encrypted by SMS to that number.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftCommandTest {

    @Test
    public void confirmedAlarmCommandIsSentEncryptedBySms() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AntiTheftCommandActivity.class).putExtra(AntiTheftCommandActivity.EXTRA_FUNC_TYPE, 0);
        AntiTheftCommandActivity screen = Robolectric.buildActivity(AntiTheftCommandActivity.class, intent).setup().get();
        assertFalse(screen.findViewById(R.id.btn_cmd_submit).isEnabled());
        ((EditText) screen.findViewById(R.id.input_number)).setText("5551234567");
        ((EditText) screen.findViewById(R.id.input_password)).setText("4321");
        assertTrue(screen.findViewById(R.id.btn_cmd_submit).isEnabled());
        screen.findViewById(R.id.btn_cmd_submit).performClick();

        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234567", sms.getDestinationAddress());
        assertEquals("5551234567#alarm#4321", FileCipher.decryptString(sms.getText()));
    }
}
