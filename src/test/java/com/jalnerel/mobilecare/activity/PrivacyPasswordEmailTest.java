package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 2, email recovery of the privacy password: the bound address is stored encrypted with the
 * password; the locker's forgotten-password path opens the mail screen, whose request reaches the
 * stand-in server, which keeps the mail; the password it carries opens the locker, whichever
 * locker set the password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyPasswordEmailTest {

    @Before
    public void forgetTheStores() throws Exception {
        PrivacyPassword.forgetStores();
    }

    @Test
    public void aBoundEmailReceivesTheRecoveryMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyPassword.create(app);
        assertMailedPasswordOpensTheLocker(app, "owner@example.com");
    }

    @Test
    public void theMailOpensALockerWhosePasswordTheHubSet() throws Exception {
        PrivacyPassword.hub();
        assertMailedPasswordOpensTheLocker(RuntimeEnvironment.getApplication(), "hub@example.com");
    }

    private static void assertMailedPasswordOpensTheLocker(Application app, String email) throws Exception {
        StubServer server = StubServer.start();
        PasswordInfo info = PrivacyLockerStore.getInstance().getPasswordInfo();

        PrivacyBindEmailActivity bind = Robolectric.buildActivity(PrivacyBindEmailActivity.class,
                PrivacyBindEmailActivity.createIntent(app, info, false)).setup().get();
        ((EditText) bind.findViewById(R.id.et_email)).setText(email);
        bind.findViewById(R.id.btn_ok).performClick();
        assertTrue(bind.isFinishing());
        PasswordInfo bound = PrivacyLockerStore.getInstance().getPasswordInfo();
        assertEquals(email, FileCipher.decryptString(bound.mDef4));

        PrivacyLockerActivity drawerEntry = Robolectric.buildActivity(PrivacyLockerActivity.class).setup().get();
        PrivacyPasswordActivity unlock = Robolectric.buildActivity(PrivacyPasswordActivity.class,
                shadowOf(drawerEntry).getNextStartedActivity()).setup().get();
        PrivacyPassword.settle();
        unlock.onSetupViews();
        Intent recovery = shadowOf(unlock).getNextStartedActivity();
        assertEquals(PrivacyGetPwdFromEmailActivity.class.getName(),
                recovery.getComponent().getClassName());

        PrivacyGetPwdFromEmailActivity mail = Robolectric.buildActivity(
                PrivacyGetPwdFromEmailActivity.class, recovery).setup().get();
        mail.findViewById(R.id.btn_ok).performClick();
        for (int i = 0; i < 100 && !server.table("mail").containsKey(email); i++) {
            PrivacyPassword.settle();
        }
        @SuppressWarnings("unchecked")
        List<JsonObject> outbox = (List<JsonObject>) server.table("mail").get(email);
        assertNotNull(outbox);
        assertEquals(1, outbox.size());
        String content = outbox.get(0).get("content").getAsString();
        Matcher password = Pattern.compile("(\\d{6})$").matcher(content);
        assertTrue(content, password.find());

        type(unlock, PrivacyPassword.PIN + "1");
        assertFalse(unlock.isFinishing());
        assertNull(shadowOf(unlock).peekNextStartedActivity());
        type(unlock, password.group(1));
        for (int i = 0; i < 30 && shadowOf(unlock).peekNextStartedActivity() == null; i++) {
            PrivacyPassword.settle();
        }
        assertTrue(unlock.isFinishing());
        assertEquals(PrivacyLockerActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the digits on the screen's keypad, then its confirm key. */
    private static void type(PrivacyPasswordActivity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            screen.findViewById(R.id.layout_keypad).findViewsWithText(keys, String.valueOf(digit),
                    View.FIND_VIEWS_WITH_TEXT);
            AccountManagerTest.tap(keys.get(0));
        }
        AccountManagerTest.tap(screen.findViewById(R.id.btn_confirm));
    }
}
