package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.preference.PrivacyPreferenceActivity;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.HashUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The privacy password: on first use the password entered twice is stored (hashed) in the
 * locker's store and the security question screen follows; later the locker entry lets the
 * right password through to the locker and keeps the screen on a wrong one. The hub's locker
 * shares that password and its security question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyPasswordTest {

    @Before
    public void forgetTheStores() throws Exception {
        PrivacyPassword.forgetStores();
    }

    @Test
    public void aNewPasswordIsStoredAndThenOpensTheLocker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent question = PrivacyPassword.create(app);
        assertEquals(HashUtil.hash(PrivacyPassword.PIN),
                PrivacyLockerStore.getInstance().getPasswordInfo().mPassword);
        assertEquals(PrivacyPasswordQuestionActivity.class.getName(),
                question.getComponent().getClassName());

        PrivacyPasswordActivity unlock = PrivacyPassword.entry(app);
        unlock.onPasswordEntered("1111");
        PrivacyPassword.settle();
        assertFalse(unlock.isFinishing());

        unlock.onPasswordEntered(PrivacyPassword.PIN);
        PrivacyPassword.settle();
        assertTrue(unlock.isFinishing());
        Intent locker = shadowOf(unlock).getNextStartedActivity();
        assertNotNull(locker);
        assertEquals(PrivacyLockerActivity.class.getName(), locker.getComponent().getClassName());
        assertEquals(3, locker.getIntExtra("tab_index", 0));
        assertEquals(HashUtil.hash(PrivacyPassword.PIN),
                ((PasswordInfo) locker.getSerializableExtra("param1")).mPassword);
    }

    @Test
    public void aFirstOpenAsksToSetAPassword() throws Exception {
        CryptoApi.init();
        PrivacyPasswordActivity create = Robolectric.buildActivity(PrivacyPasswordActivity.class,
                PrivacyPasswordActivity.baseIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView tip = (TextView) create.findViewById(R.id.tip_str);
        // The store's load ends (its dialog gone) with no password stored.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Set a password for your private data", tip.getText().toString());
    }

    @Test
    public void twoDifferentEntriesOfANewPasswordAreToldTheyDontMatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyPasswordActivity create = Robolectric.buildActivity(PrivacyPasswordActivity.class,
                PrivacyPasswordActivity.baseIntent(app)).setup().get();
        create.onPasswordEntered(PrivacyPassword.PIN);
        create.onPasswordEntered("1111");
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_view);
        assertEquals("The two passwords don't match", message.getText().toString());
    }

    @Test
    public void theQuestionSetInThePrivacySettingsIsOfferedAtTheHubsLocker() throws Exception {
        PrivacyMainActivity host = PrivacyPassword.hub();
        PrivacyPreferenceActivity settings = Robolectric.buildActivity(PrivacyPreferenceActivity.class,
                new Intent(host, PrivacyPreferenceActivity.class).putExtra("param1", true)).setup().get();
        PrivacyPassword.settle();
        AccountManagerTest.tap(settings.findViewById(R.id.privacy_reset_password));
        PrivacyPasswordProtectionActivity question = Robolectric.buildActivity(PrivacyPasswordProtectionActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) question.findViewById(R.id.answer)).setText("Rex");
        question.findViewById(R.id.btn_right).performClick();
        PrivacyPassword.settle();

        PrivacyMainActivity locker = Robolectric.buildActivity(PrivacyMainActivity.class).setup().get();
        View forgot = locker.findViewById(R.id.view_forgot_password);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        Intent verify = shadowOf(locker).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyPasswordProtectionActivity.TYPE_VERIFY, verify.getIntExtra("type", 0));
    }
}
